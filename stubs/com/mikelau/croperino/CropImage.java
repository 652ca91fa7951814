// Small replacement written for this project, standing in for the outside library
// Croperino (com.mikelau.croperino), which no registry here serves.
package com.mikelau.croperino;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image file centred to the asked aspect and writes it back as JPEG.
 * No UI: it finishes at once, RESULT_OK when the file was rewritten.
 */
public class CropImage extends Activity {
    static final String IMAGE_PATH = "image-path";
    static final String ASPECT_X = "aspectX";
    static final String ASPECT_Y = "aspectY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(IMAGE_PATH);
        int ax = getIntent().getIntExtra(ASPECT_X, 1);
        int ay = getIntent().getIntExtra(ASPECT_Y, 1);
        Bitmap src = BitmapFactory.decodeFile(path);
        // unreadable file: finish with RESULT_CANCELED
        if (src == null) {
            finish();
            return;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if (w * ay > h * ax) {
            w = h * ax / ay;
        } else {
            h = w * ay / ax;
        }
        Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - w) / 2,
                (src.getHeight() - h) / 2, w, h);
        try {
            FileOutputStream out = new FileOutputStream(path);
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }
}
