/*
 * Robolectric tests of unlocking by fingerprint. Each lock screen is opened with stored code
 * "1234" and a simulated sensor, a recognised finger is laid on it, and whether the activity
 * finishes shows whether it unlocked. Other tests check the order in which FingerprintHelper
 * reports missing requirements by numeric code. They also check that FingerprintResultsHandler
 * forwards a success with code 4000 and forwards nothing after stopListening. The fields share one
 * application, the "share" preferences and the shadow of the single FingerprintManager, so every
 * lock() call sets the sensor state again rather than relying on earlier cases.
 */
package com.calbetra.gate.locker.screen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;

import com.calbetra.gate.locker.screen.DefaultLock.MainLockActivity;
import com.calbetra.gate.locker.screen.DigitalLock.DigiatalLockActivity;
import com.calbetra.gate.locker.screen.DoorLock.DoorLock;
import com.calbetra.gate.locker.screen.LatestGate.StylishLockActivity;
import com.calbetra.gate.locker.screen.SteelGate.SteelGateLock;
import com.cyvodor.fingerprintassistant.FingerprintHelper;
import com.cyvodor.fingerprintassistant.FingerprintResultsHandler;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("share", 0);
    private final FingerprintManager manager = app.getSystemService(FingerprintManager.class);
    private final ShadowFingerprintManager sensor = Shadow.extract(manager);

    /**
     * Stores the code, sets whether a sensor exists and enrols one fingerprint before setup,
     * because setup runs create, start and resume, where the screen sees this state.
     */
    private <T extends Activity> ActivityController<T> lock(Class<T> screen, boolean sensed) {
        prefs.edit().putString("password", "1234").commit();
        sensor.setIsHardwareDetected(sensed);
        sensor.setDefaultFingerprints(1);
        return Robolectric.buildActivity(screen).setup();
    }

    /** Lays a recognised finger on the sensor; no listener at all is fine too. */
    private void touch() {
        // The shadow throws IllegalStateException when no authenticate call is pending, for
        // example after a pause cancelled it. That case simply means nothing unlocks.
        try {
            sensor.authenticationSucceeds();
        } catch (IllegalStateException nobodyListens) {
            // nothing to hand the result to
        }
        // Idling ten seconds runs the posted callback and any delayed closing of the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void recognisedFingerOpensLockScreensOnlyWithFingerEnable() {
        // Each screen is tried with "fingerenable" off and then on. SteelGateLock has its own test
        // because the sensor flag matters there too.
        for (Class<? extends Activity> screen : List.of(MainLockActivity.class,
                StylishLockActivity.class, DigiatalLockActivity.class, DoorLock.class)) {
            for (boolean enabled : new boolean[] {false, true}) {
                prefs.edit().putBoolean("fingerenable", enabled).commit();
                ActivityController<? extends Activity> lock = lock(screen, true);
                touch();
                // isFinishing must equal the flag: with "fingerenable" false, a recognised finger
                // must leave the screen open.
                assertEquals(screen + " enabled " + enabled, enabled, lock.get().isFinishing());
                // Pausing ends this screen's listening before the next screen registers with the
                // same shadow sensor.
                lock.pause();
            }
        }
    }

    @Test
    public void fingerOpensSteelGateOnlyWithFingerEnableAndSensor() {
        // Each row is sensor present, "fingerenable", expected to finish. Only the row with both
        // true opens.
        boolean[][] cases = {{true, false, false}, {false, true, false}, {true, true, true}};
        for (boolean[] c : cases) {
            prefs.edit().putBoolean("fingerenable", c[1]).commit();
            Activity lock = lock(SteelGateLock.class, c[0]).get();
            touch();
            assertEquals("sensor " + c[0] + ", enabled " + c[1], c[2], lock.isFinishing());
        }
    }

    @Test
    public void pauseStopsListening() {
        prefs.edit().putBoolean("fingerenable", true).commit();
        ActivityController<MainLockActivity> lock = lock(MainLockActivity.class, true);
        lock.pause();
        // After pause no authentication is pending, so the shadow throws. touch() then swallows
        // the same exception and the screen must stay open.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        touch();
        assertFalse(lock.get().isFinishing());
    }

    @Test
    public void helperReportsFirstMissingRequirement() {
        // Each step supplies one more requirement, so the returned code names the first one still
        // missing: 100 no sensor, 200 permission denied, 700 keyguard not secure, 300 no enrolled
        // print, 500 no AndroidKeyStore provider, 600 ready.
        FingerprintHelper helper = new FingerprintHelper(app, "key");
        shadowOf(app).denyPermissions(Manifest.permission.USE_FINGERPRINT);
        assertEquals(100, helper.checkAndEnableFingerPrintService());
        sensor.setIsHardwareDetected(true);
        assertEquals(200, helper.checkAndEnableFingerPrintService());
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        assertEquals(700, helper.checkAndEnableFingerPrintService());
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        assertEquals(300, helper.checkAndEnableFingerPrintService());
        sensor.setDefaultFingerprints(1);
        assertEquals("no AndroidKeyStore here", 500, helper.checkAndEnableFingerPrintService());
        // Registers a keystore provider for the key and cipher setup. It is removed in finally so
        // later tests in the same JVM run without it.
        Security.addProvider(new AndroidKeyStoreProvider());
        try {
            assertEquals(600, helper.checkAndEnableFingerPrintService());
            // Expects the cipher handed out in the CryptoObject to carry an IV once the helper has
            // set it up.
            assertNotNull(helper.getCryptoObject().getCipher().getIV());
        } finally {
            Security.removeProvider("AndroidKeyStore");
        }
    }

    @Test
    public void resultsHandlerHandsSuccessToLockScreen() {
        DigiatalLockActivity lock = lock(DigiatalLockActivity.class, false).get();
        List<Integer> codes = new ArrayList<>();
        // The handler wraps the screen's own onAuthentication and records each last argument. It
        // is started by hand with a null CryptoObject, so only the forwarding path is exercised.
        FingerprintResultsHandler handler = new FingerprintResultsHandler((err, text, result, code) -> {
            codes.add(code);
            lock.onAuthentication(err, text, result, code);
        });
        handler.startListening(manager, null);
        assertTrue(handler.isAlreadyListening());
        touch();
        // Exactly one callback, carrying 4000, the success code.
        assertEquals(List.of(4000), codes);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void stoppedHandlerHearsNoLaterSuccess() {
        List<Integer> codes = new ArrayList<>();
        FingerprintResultsHandler handler = new FingerprintResultsHandler((e, t, r, code) -> codes.add(code));
        handler.startListening(manager, null);
        // stopListening cancels the signal, so the shadow has no pending authentication and
        // touch() finds no listener.
        handler.stopListening();
        assertFalse(handler.isAlreadyListening());
        touch();
        assertTrue(codes.isEmpty());
    }
}
