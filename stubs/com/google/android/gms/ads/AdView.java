// Small replacement written for this project, standing in for the outside library
// Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Empty view: no ad is loaded.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
