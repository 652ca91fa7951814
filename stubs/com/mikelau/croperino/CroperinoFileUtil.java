// Small replacement written for this project, standing in for the outside library
// Croperino (com.mikelau.croperino), which no registry here serves.
package com.mikelau.croperino;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage permission and the temp file holding the picked, then cropped, image.
 */
public class CroperinoFileUtil {
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static File mFileTemp;

    public static void verifyStoragePermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, p)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }

    // Temp file: <external storage><directory>/<imageName> from the last CroperinoConfig.
    public static void setupDirectory(Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory() + CroperinoConfig.sDirectory);
        dir.mkdirs();
        mFileTemp = new File(dir, CroperinoConfig.sImageName);
    }

    // Copies the picked image (data.getData()) into the temp file.
    public static void newGalleryFile(Intent data, Activity activity) {
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(mFileTemp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File getmFileTemp() {
        return mFileTemp;
    }
}
