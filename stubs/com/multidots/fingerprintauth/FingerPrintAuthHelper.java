// Small replacement written for this project, standing in for the outside library
// FingerPrintAuthHelper (com.multidots.fingerprintauth), which no registry here serves.
package com.multidots.fingerprintauth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Listens to the fingerprint sensor between startAuth and stopAuth.
 */
public class FingerPrintAuthHelper {
    // error code passed to onAuthFailed when a finger is read but not recognised
    private static final int NOT_RECOGNIZED = -1;

    private final Context mContext;
    private final FingerPrintAuthCallback mCallback;
    private CancellationSignal mCancellationSignal;

    private FingerPrintAuthHelper(Context context, FingerPrintAuthCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public static FingerPrintAuthHelper getHelper(Context context,
                                                  FingerPrintAuthCallback callback) {
        return new FingerPrintAuthHelper(context, callback);
    }

    public void startAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCallback.onBelowMarshmallow();
            return;
        }
        FingerprintManager fm = (FingerprintManager) mContext
                .getSystemService(Context.FINGERPRINT_SERVICE);
        if (fm == null || !fm.isHardwareDetected()) {
            mCallback.onNoFingerPrintHardwareFound();
            return;
        }
        if (!fm.hasEnrolledFingerprints()) {
            mCallback.onNoFingerPrintRegistered();
            return;
        }
        mCancellationSignal = new CancellationSignal();
        // This stub authenticates with no CryptoObject, so onAuthSuccess receives null; the
        // library instead builds a cipher-backed CryptoObject from a keystore key.
        fm.authenticate(null, mCancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult r) {
                mCallback.onAuthSuccess(r.getCryptoObject());
            }

            @Override
            public void onAuthenticationFailed() {
                mCallback.onAuthFailed(NOT_RECOGNIZED, "Fingerprint not recognized");
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                mCallback.onAuthFailed(helpCode, String.valueOf(helpString));
            }

            @Override
            public void onAuthenticationError(int errCode, CharSequence errString) {
                mCallback.onAuthFailed(errCode, String.valueOf(errString));
            }
        }, null);
    }

    public void stopAuth() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
