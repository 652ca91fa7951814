/*
 * Single callback delivering a fingerprint attempt's error code and text, result, and help code.
 */
package com.cyvodor.fingerprintassistant;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerprintAuthListener {
    void onAuthentication(int errCode, CharSequence errString, FingerprintManager.AuthenticationResult result, int helpCode);
}
