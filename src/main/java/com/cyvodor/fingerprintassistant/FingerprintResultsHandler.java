package com.cyvodor.fingerprintassistant;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Listens to the fingerprint sensor and hands every outcome to one FingerprintAuthListener:
 * success as (0, null, result, 4000), error as (errMsgId, errString, null, 0),
 * help as (0, helpString, null, helpMsgId), not recognised as (-1, message, null, 0).
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintResultsHandler extends FingerprintManager.AuthenticationCallback {
    // last argument of onAuthentication for a recognised finger
    private static final int AUTH_SUCCESS = 4000;

    private final FingerprintAuthListener listener;
    /**
     * This is replaced on every start and set to null after a stop.
     */
    private CancellationSignal cancellationSignal;
    private boolean listening;

    public FingerprintResultsHandler(FingerprintAuthListener listener) {
        this.listener = listener;
    }

    public boolean isAlreadyListening() {
        return listening;
    }

    public void startListening(FingerprintManager manager,
                               FingerprintManager.CryptoObject cryptoObject) {
        // A cancelled CancellationSignal stays cancelled, so every session needs a new one.
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        listening = true;
    }

    public void stopListening() {
        // Calling stop without a start, or twice, only clears the flag.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        listening = false;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // the session ends with a success or an error
        listening = false;
        listener.onAuthentication(0, null, result, AUTH_SUCCESS);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        listening = false;
        listener.onAuthentication(errMsgId, errString, null, 0);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help does not end the session, so listening stays true. The help code goes in the last
        // slot.
        listener.onAuthentication(0, helpString, null, helpMsgId);
    }

    @Override
    public void onAuthenticationFailed() {
        // -1 marks an unrecognised finger. The sensor keeps listening afterwards, so listening
        // stays true.
        listener.onAuthentication(-1, "Fingerprint not recognized", null, 0);
    }
}
