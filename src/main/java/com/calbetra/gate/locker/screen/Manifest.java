/*
 * Holds the custom provider read permission name as a string constant.
 */
package com.calbetra.gate.locker.screen;

public final class Manifest {
    public static final class permission {
        public static final String READ="com.calbetra.gate.locker.screen.provider.READ";
    }
}
