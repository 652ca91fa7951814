// Small replacement written for this project, standing in for the outside library
// StartApp SDK (com.startapp.android.publish), which no registry here serves.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/**
 * Does nothing: no ad is shown on back press.
 */
public class StartAppAd {
    public static void onBackPressed(Activity activity) {
    }
}
