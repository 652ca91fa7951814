/*
 * Initializes the Reprint fingerprint library once, when the application process starts.
 */
package com.calbetra.gate.locker.screen;

import android.app.Application;

import com.github.ajalt.reprint.core.Reprint;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Reprint.initialize(this);
    }
}
