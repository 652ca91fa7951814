package com.calbetra.gate.locker.screen;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Declared so the user can enable it in accessibility settings; it reacts to no event.
 */
public class MyAccessibilityService extends AccessibilityService {

    /**
     * AccessibilityService requires both callbacks, so they are declared even though they stay
     * empty.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
