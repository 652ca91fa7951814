/*
 * Robolectric tests that drive each of the six lock screens through their keypad views. The right
 * code closes the screen, and a wrong code of equal length clears the entry and flashes a view.
 * Some screens toast on a wrong length, an empty stored code opens the screen at once, and taps
 * vibrate or click only when switched on. Views are found by building resource id names from a
 * per-screen prefix plus a key, under the screen's "wrapperView" field. Private fields are read by
 * reflection, so renaming an id or a field breaks these tests.
 */
package com.calbetra.gate.locker.screen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calbetra.gate.locker.screen.DefaultLock.MainLockActivity;
import com.calbetra.gate.locker.screen.DigitalLock.DigiatalLockActivity;
import com.calbetra.gate.locker.screen.DoorLock.DoorLock;
import com.calbetra.gate.locker.screen.HitDoorLock.HitDoorLock;
import com.calbetra.gate.locker.screen.LatestGate.StylishLockActivity;
import com.calbetra.gate.locker.screen.SteelGate.SteelGateLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    // screen, key id prefix, stored code, keys of the right code, keys of a wrong one, flashing view
    private static final Object[][] SCREENS = {
            {MainLockActivity.class, "img_btn", "1234", "1 2 3 4", "4 3 2 1", "main_rel_keypad"},
            {SteelGateLock.class, "img_btn", "1234", "1 2 3 4", "4 3 2 1", "main_rel_keypad"},
            {StylishLockActivity.class, "fra", "2610", "2 6 10", "3 6 10", null},
            {DigiatalLockActivity.class, "img_btn", "1234", "1 2 3 4", "4 3 2 1", "linear_123"},
            {DoorLock.class, "img_btn_", "1230", "1 2 3 12", "3 2 1 12", "knob"},
            {HitDoorLock.class, "img_btn", "1234", "1 2 3 4", "4 3 2 1", "main_linear_keypad"},
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("share", 0);

    /**
     * The cast is unchecked because SCREENS rows are plain Object arrays.
     */
    @SuppressWarnings("unchecked")
    private Activity open(Object screen, String code) {
        prefs.edit().putString("password", code).commit();
        // The code is stored before setup, so it is already in place while the screen is created
        // and resumed.
        return Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
    }

    private View view(Activity a, String name) {
        // Keypad views are looked up under the view held in the screen's "wrapperView" field, read
        // by reflection.
        View root = (View) ReflectionHelpers.getField(a, "wrapperView");
        // getIdentifier turns a name such as "img_btn1" into its id. It returns 0 for a name that
        // does not exist.
        return root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    private void tap(Activity a, Object prefix, Object keys) {
        // Keys are separated by spaces so a multi-digit key stays one tap: "2 6 10" taps fra2,
        // fra6 and fra10.
        for (String k : ((String) keys).split(" ")) view(a, prefix + k).performClick();
    }

    private static void idle(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets MediaPlayer.create load the click resource. */
    private void knowClickSound() {
        // Registers the click resource with the shadow player, with 100 ms duration and no
        // preparation delay, so the screen's player can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.click), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private static int look(View v) {
        // An ImageView is compared by the resource its drawable was created from. Any other view
        // is compared by its background colour, which must be a ColorDrawable.
        return v instanceof ImageView ? shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId()
                : ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void rightCodeOpensEachLockScreen() {
        for (Object[] s : SCREENS) {
            Activity a = open(s[0], (String) s[2]);
            tap(a, s[1], s[3]);
            // Ten seconds of idling lets any delayed closing run before the check.
            idle(10_000);
            assertTrue(s[0] + " opens", a.isFinishing());
        }
    }

    @Test
    public void wrongCodeOfSameLengthFlashesAndClearsEntry() {
        for (Object[] s : SCREENS) {
            Activity a = open(s[0], (String) s[2]);
            tap(a, s[1], s[4]);
            // The typed digits live in a private "password" field, which must be empty right after
            // the last wrong key.
            assertEquals(s[0] + " clears", "", ReflectionHelpers.getField(a, "password"));
            if (a instanceof MainLockActivity) {
                assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
            }
            // StylishLockActivity has no flashing view (null), so for it only clearing and staying
            // locked are checked.
            View flash = s[5] == null ? null : view(a, (String) s[5]);
            // The door screen's image view should show ddoor; the other views should turn red.
            int flashed = flash instanceof ImageView ? R.drawable.ddoor : Color.RED;
            if (flash != null) assertEquals(s[0] + " flashes", flashed, look(flash));
            // After the idle the flash must be undone: the door image returns to door, and the
            // other views are no longer red.
            idle(10_000);
            assertFalse(s[0] + " stays locked", a.isFinishing());
            if (flash instanceof ImageView) assertEquals(R.drawable.door, look(flash));
            else if (flash != null) assertNotEquals(Color.RED, look(flash));
        }
    }

    @Test
    public void longerCodeToastsIncorrectLength() {
        // Rows are screen, stored code and the single key tapped. Each tap must be rejected at
        // once with the length toast.
        Object[][] cases = {{DoorLock.class, "1", "img_btn_10"}, {HitDoorLock.class, "1", "img_btn10"},
                {StylishLockActivity.class, "159", "fra10"}};
        for (Object[] c : cases) {
            // Resets recorded toasts so each row reads only its own.
            ShadowToast.reset();
            Activity a = open(c[0], (String) c[1]);
            view(a, (String) c[2]).performClick();
            assertEquals(c[0] + "", "Incorrect Password length", ShadowToast.getTextOfLatestToast());
            // The entry is cleared, and after idling the screen is still open.
            assertEquals("", ReflectionHelpers.getField(a, "password"));
            idle(10_000);
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void emptyStoredCodeOpensAtOnce() {
        for (Object[] s : SCREENS) {
            // With an empty stored code, each screen must finish without any tap.
            Activity a = open(s[0], "");
            idle(10_000);
            assertTrue(s[0] + " opens", a.isFinishing());
        }
    }

    @Test
    public void tapsVibrateAndClickOnlyWhenSwitchedOn() {
        knowClickSound();
        Activity a = open(MainLockActivity.class, "1234");
        // The screen's click player, read from its "med" field.
        MediaPlayer click = ReflectionHelpers.getField(a, "med");
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        view(a, "img_btn1").performClick();
        // With "vibr" and "visible" unset, the first tap gives no vibration and no sound.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        assertFalse(click.isPlaying());
        // The switches are changed after the screen opened, so the second tap shows they are read
        // on each tap: 200 ms of vibration and the click playing.
        prefs.edit().putBoolean("vibr", true).putBoolean("visible", true).commit();
        view(a, "img_btn2").performClick();
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertTrue(click.isPlaying());
    }

    @Test
    public void closingLockScreenReleasesItsClick() {
        knowClickSound();
        prefs.edit().putString("password", "1234").commit();
        ActivityController<DigiatalLockActivity> c = Robolectric.buildActivity(DigiatalLockActivity.class).setup();
        MediaPlayer click = ReflectionHelpers.getField(c.get(), "med");
        // A full teardown must leave the player in the END state, that is released.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
    }

    @Test
    public void volumeAndHomeKeysOnlyToast() {
        Class<?>[] screens = {MainLockActivity.class, SteelGateLock.class, DigiatalLockActivity.class,
                HitDoorLock.class};
        for (Class<?> screen : screens) {
            Activity a = open(screen, "1234");
            int[] keys = {KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_HOME};
            String[] texts = {"Volume up Pressed", "Home button Pressed"};
            for (int i = 0; i < 2; i++) {
                // onKeyDown must return true for both volume up and home, each with its own toast.
                assertTrue(screen + " consumes " + texts[i],
                        a.onKeyDown(keys[i], new KeyEvent(KeyEvent.ACTION_DOWN, keys[i])));
                assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
