// Small replacement written for this project, standing in for the outside library
// Reprint (com.github.ajalt.reprint), which no registry here serves.
package com.github.ajalt.reprint.core;

/**
 * Outcome of one Reprint.authenticate call.
 */
public interface AuthenticationListener {
    void onSuccess(int moduleTag);

    void onFailure(AuthenticationFailureReason failureReason, boolean fatal,
                   CharSequence errorMessage, int moduleTag, int errorCode);
}
