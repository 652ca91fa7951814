// Small replacement written for this project, standing in for the outside library
// Croperino (com.mikelau.croperino), which no registry here serves.
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Starts the image picker (result code 2) and the crop screen (result code 3).
 */
public class Croperino {

    public static void prepareGallery(Activity activity) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        activity.startActivityForResult(i, 2);
    }

    // save, color and bgColor are accepted for the callers; the crop is always saved in place.
    public static void runCropImage(File file, Activity ctx, boolean save, int aspectX,
                                    int aspectY, int color, int bgColor) {
        Intent i = new Intent(ctx, CropImage.class);
        i.putExtra(CropImage.IMAGE_PATH, file.getPath());
        i.putExtra(CropImage.ASPECT_X, aspectX);
        i.putExtra(CropImage.ASPECT_Y, aspectY);
        ctx.startActivityForResult(i, 3);
    }
}
