// Small replacement written for this project, standing in for the outside library
// Reprint (com.github.ajalt.reprint), which no registry here serves.
package com.github.ajalt.reprint.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint authentication through the framework FingerprintManager.
 */
public class Reprint {
    // tag reported for the only module, the framework fingerprint sensor
    private static final int MODULE_TAG = 1;

    private static FingerprintManager sManager;
    private static CancellationSignal sCancellationSignal;

    public static void initialize(Context context) {
        // FingerprintManager exists only from API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sManager = (FingerprintManager) context.getApplicationContext()
                    .getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    /**
     * Reports the outcome once: success, or a failure with its reason. Non-fatal failures
     * (not recognised, help) keep the sensor listening.
     */
    public static void authenticate(final AuthenticationListener listener) {
        if (sManager == null || !sManager.isHardwareDetected()) {
            listener.onFailure(AuthenticationFailureReason.NO_HARDWARE, true,
                    "No fingerprint sensor", MODULE_TAG, 0);
            return;
        }
        if (!sManager.hasEnrolledFingerprints()) {
            listener.onFailure(AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED, true,
                    "No fingerprint registered", MODULE_TAG, 0);
            return;
        }
        sCancellationSignal = new CancellationSignal();
        sManager.authenticate(null, sCancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult r) {
                listener.onSuccess(MODULE_TAG);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false,
                        "Fingerprint not recognized", MODULE_TAG, 0);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                listener.onFailure(AuthenticationFailureReason.SENSOR_FAILED, false,
                        helpString, MODULE_TAG, helpCode);
            }

            @Override
            public void onAuthenticationError(int errCode, CharSequence errString) {
                listener.onFailure(AuthenticationFailureReason.UNKNOWN, true,
                        errString, MODULE_TAG, errCode);
            }
        }, null);
    }

    /** Stops the sensor listening that authenticate started, if any. */
    public static void cancelAuthentication() {
        if (sCancellationSignal != null) {
            sCancellationSignal.cancel();
            sCancellationSignal = null;
        }
    }
}
