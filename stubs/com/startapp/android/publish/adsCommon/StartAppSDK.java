// Small replacement written for this project, standing in for the outside library
// StartApp SDK (com.startapp.android.publish), which no registry here serves.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Does nothing: no ads in this build.
 */
public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
