// Small replacement written for this project, standing in for the outside library
// Croperino (com.mikelau.croperino), which no registry here serves.
package com.mikelau.croperino;

/**
 * Names the temp file used by CroperinoFileUtil.
 */
public class CroperinoConfig {
    static String sImageName;
    static String sDirectory;

    // directory is relative to the external storage root; rawDirectory (its full form) is unused
    public CroperinoConfig(String imageName, String directory, String rawDirectory) {
        sImageName = imageName;
        sDirectory = directory;
    }
}
