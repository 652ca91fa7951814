/*
 * Drives each set-password screen under Robolectric through its own buttons and checks the
 * "password" value in the "share" preferences. Two equal entries store the code and finish the
 * activity. Unequal or empty pairs return to the first-entry prompt, the clear key drops the last
 * digit, and StylishLockset builds its code from wheel taps. One more test checks that
 * MainActivity's set_points button starts the screen chosen by the default preferences' "position"
 * value.
 */
package com.calbetra.gate.locker.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.calbetra.gate.locker.screen.DefaultLock.SetPassword;
import com.calbetra.gate.locker.screen.DigitalLock.Digitallockset;
import com.calbetra.gate.locker.screen.DoorLock.DoorlockActivity;
import com.calbetra.gate.locker.screen.HitDoorLock.HitDoor;
import com.calbetra.gate.locker.screen.LatestGate.StylishLockset;
import com.calbetra.gate.locker.screen.SteelGate.SteelGateSet;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The five screens entered with numbered keys; StylishLockset uses wheels (fra ids) instead
     * and is tested on its own.
     */
    private static final List<Class<? extends Activity>> DIGIT_SCREENS = Arrays.asList(
            SetPassword.class, SteelGateSet.class, Digitallockset.class, DoorlockActivity.class, HitDoor.class);

    /**
     * Clearing before building matters inside the loops, because a password saved by the previous
     * screen would otherwise make saved() non-null; setup() takes the activity through to resumed
     * so its views exist.
     */
    private Activity launch(Class<? extends Activity> screen) {
        app.getSharedPreferences("share", 0).edit().clear().commit();
        return Robolectric.buildActivity(screen).setup().get();
    }

    private String saved() {
        return app.getSharedPreferences("share", 0).getString("password", null);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Types the digits with the screen's own keys (DoorlockActivity: img_btn_N, 0 is img_btn_12), then OK. */
    private void enter(Activity a, String code) {
        for (char c : code.toCharArray()) {
            int d = c - '0';
            // For example, digit 5 on DoorlockActivity looks up img_btn_5 and 0 looks up
            // img_btn_12, while other screens look up img_btn5 and img_btn0.
            String key = a instanceof DoorlockActivity ? "img_btn_" + (d == 0 ? 12 : d) : "img_btn" + d;
            tap(a, a.getResources().getIdentifier(key, "id", app.getPackageName()));
        }
        // OK is pressed even for an empty code, so enter(a, "") submits whatever the field already
        // holds.
        tap(a, R.id.img_btn_unlock);
    }

    /**
     * The class name passed as the assertion message shows which screen of a loop failed.
     */
    private void assertBackAtFirstEntry(Activity a) {
        String name = a.getClass().getSimpleName();
        assertNull(name, saved());
        assertFalse(name, a.isFinishing());
        assertEquals(name, View.VISIBLE, a.findViewById(R.id.txt_set_Password).getVisibility());
        assertEquals(name, View.GONE, a.findViewById(R.id.txt_confirm_Password).getVisibility());
    }

    @Test
    public void setPointsOpensTheScreenOfTheStoredPosition() {
        List<Class<?>> screens = Arrays.asList(SetPassword.class, SteelGateSet.class, StylishLockset.class,
                Digitallockset.class, DoorlockActivity.class, HitDoor.class);
        for (int p = 0; p < 6; p++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("position", p).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Drops any activity MainActivity started while being set up, so the next started
            // activity is the one the tap launched.
            shadowOf(app).clearNextStartedActivities();
            tap(main, R.id.set_points);
            assertEquals(screens.get(p).getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void equalEntriesSavePasswordAndClose() {
        for (Class<? extends Activity> screen : DIGIT_SCREENS) {
            Activity a = launch(screen);
            enter(a, "2580");
            enter(a, "2580");
            assertEquals(screen.getSimpleName(), "2580", saved());
            assertTrue(screen.getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void unequalEntriesGoBackToFirstEntry() {
        for (Class<? extends Activity> screen : DIGIT_SCREENS) {
            Activity a = launch(screen);
            enter(a, "12");
            enter(a, "13");
            assertBackAtFirstEntry(a);
            // Two empty entries must count as a failure too, even though they are equal.
            enter(a, "");
            enter(a, "");
            assertBackAtFirstEntry(a);
            // After two resets a matching pair still saves, so the mismatch path leaves the screen
            // usable.
            enter(a, "4");
            enter(a, "4");
            assertEquals(screen.getSimpleName(), "4", saved());
        }
        Activity s = launch(StylishLockset.class);
        tap(s, R.id.fra2);
        tap(s, R.id.img_btn_unlock);
        tap(s, R.id.fra7);
        tap(s, R.id.img_btn_unlock);
        assertBackAtFirstEntry(s);
    }

    @Test
    public void clearKeyRemovesLastDigit() {
        for (Class<? extends Activity> screen : Arrays.asList(SetPassword.class, SteelGateSet.class, Digitallockset.class)) {
            Activity a = launch(screen);
            tap(a, R.id.img_btn_clear);
            tap(a, R.id.img_btn1);
            tap(a, R.id.img_btn2);
            tap(a, R.id.img_btn3);
            tap(a, R.id.img_btn_clear);
            assertEquals(screen.getSimpleName(), "12", ((TextView) a.findViewById(R.id.et_1)).getText().toString());
            // The field still shows 12 after the clear, so pressing OK alone takes 12 as the first
            // entry and the next call confirms it.
            enter(a, "");
            enter(a, "12");
            assertEquals(screen.getSimpleName(), "12", saved());
        }
    }

    @Test
    public void stylishWheelsMakeTheCode() {
        Activity a = launch(StylishLockset.class);
        for (int round = 0; round < 2; round++) {
            tap(a, R.id.fra2);
            tap(a, R.id.fra7);
            tap(a, R.id.fra11);
            // After these three taps the test expects wheel image 2 shown and image 1 hidden, and
            // the two rounds to store 2711.
            assertEquals(View.VISIBLE, a.findViewById(R.id.img_btn_2).getVisibility());
            assertEquals(View.INVISIBLE, a.findViewById(R.id.img_btn_1).getVisibility());
            tap(a, R.id.img_btn_unlock);
        }
        assertEquals("2711", saved());
        assertTrue(a.isFinishing());
        // A fresh launch with cleared preferences; going by the message, the expected 159 comes
        // from what the wheels show, not only from the single fra1 tap.
        Activity shown = launch(StylishLockset.class);
        tap(shown, R.id.fra1);
        tap(shown, R.id.img_btn_unlock);
        tap(shown, R.id.img_btn_unlock);
        assertEquals("the wheels still show 1, 5, 9", "159", saved());
    }
}
