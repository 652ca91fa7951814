// Small replacement written for this project, standing in for the outside library
// FingerPrintAuthHelper (com.multidots.fingerprintauth), which no registry here serves.
package com.multidots.fingerprintauth;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Results of FingerPrintAuthHelper.startAuth.
 */
public interface FingerPrintAuthCallback {
    void onNoFingerPrintHardwareFound();

    void onNoFingerPrintRegistered();

    void onBelowMarshmallow();

    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    void onAuthFailed(int errorCode, String errorMessage);
}
