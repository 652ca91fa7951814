// Small replacement written for this project, standing in for the outside library
// Reprint (com.github.ajalt.reprint), which no registry here serves.
package com.github.ajalt.reprint.core;

/**
 * Why an authentication did not succeed.
 */
public enum AuthenticationFailureReason {
    NO_HARDWARE,
    NO_FINGERPRINTS_REGISTERED,
    // finger read but not recognised
    AUTHENTICATION_FAILED,
    // sensor asked for another try (dirty, partial, too fast...)
    SENSOR_FAILED,
    // framework error; the session is over
    UNKNOWN
}
