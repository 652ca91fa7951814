/*
 * Robolectric tests of how lock screens get launched. MyService disables the keyguard while it
 * runs and opens the chosen lock when the screen turns off. LockScreenReeiver maps the stored
 * "position" to one of six lock activities on screen off and on boot. LOCKS lists those activities
 * in index order, so position i must start LOCKS[i]. "position" is read from the default shared
 * preferences, the same place GateGallery writes it.
 */
package com.calbetra.gate.locker.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calbetra.gate.locker.screen.DefaultLock.MainLockActivity;
import com.calbetra.gate.locker.screen.DigitalLock.DigiatalLockActivity;
import com.calbetra.gate.locker.screen.DoorLock.DoorLock;
import com.calbetra.gate.locker.screen.HitDoorLock.HitDoorLock;
import com.calbetra.gate.locker.screen.LatestGate.StylishLockActivity;
import com.calbetra.gate.locker.screen.SteelGate.SteelGateLock;
import com.calbetra.gate.locker.screen.service.LockScreenReeiver;
import com.calbetra.gate.locker.screen.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final Class<?>[] LOCKS = {MainLockActivity.class, SteelGateLock.class,
            StylishLockActivity.class, DigiatalLockActivity.class, DoorLock.class, HitDoorLock.class};

    /**
     * commit writes synchronously, so the value is stored before the receiver or service runs.
     */
    private void position(int position) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("position", position).commit();
    }

    @Test
    public void serviceTurnsKeyguardOffAndOpensTheLockWhenTheScreenGoesOff() {
        // Position 5 is the last entry, HitDoorLock.
        position(5);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(km.newKeyguardLock("test"));
        // Once the service is created, the keyguard lock is expected to be disabled.
        assertFalse(lock.isEnabled());

        // Sent as a real broadcast: after idling, the service must have started the lock for
        // position 5.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HitDoorLock.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        service.destroy();
        // Destroying the service re-enables the keyguard. A later screen off starts nothing, so
        // the service no longer listens.
        assertTrue(lock.isEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void receiverOpensTheLockOfTheStoredPositionOnScreenOffAndBoot() {
        for (int position = 0; position < LOCKS.length; position++) {
            position(position);
            for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_BOOT_COMPLETED}) {
                // Calls the receiver directly. Both actions must start LOCKS[position] with
                // FLAG_ACTIVITY_NEW_TASK, which is required when an activity is started from a
                // non-activity context.
                new LockScreenReeiver().onReceive(app, new Intent(action));
                Intent started = shadowOf(app).getNextStartedActivity();
                assertEquals(action + " at " + position, LOCKS[position].getName(), started.getComponent().getClassName());
                assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            }
            // The static wasScreenOn is false after screen off and becomes true on screen on.
            // Screen on starts no activity.
            assertFalse(LockScreenReeiver.wasScreenOn);
            new LockScreenReeiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(LockScreenReeiver.wasScreenOn);
        }
    }

    @Test
    public void bootCompletedReachesTheReceiverThroughTheManifest() {
        position(2);
        // Only broadcast here, with no service created, so a manifest-declared receiver must pick
        // it up and start position 2's StylishLockActivity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StylishLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
