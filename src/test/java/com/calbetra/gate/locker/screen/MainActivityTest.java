/*
 * Robolectric tests of the settings screen MainActivity. Four toggles read and write "enable",
 * "vibr", "visible" and "fingerenable" in the "share" preferences and show on or off images. The
 * service toggle starts and stops MyService, and the fingerprint toggle refuses with a toast
 * naming what the device lacks. Other buttons lead to the gate gallery, the code setup, picking
 * and cropping a lock picture, removing it, and a store page. The picked picture is held in the
 * static MainActivity.newuri, which lock screens read as well.
 */
package com.calbetra.gate.locker.screen;

import static android.Manifest.permission.USE_FINGERPRINT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.calbetra.gate.locker.screen.DefaultLock.MainLockActivity;
import com.calbetra.gate.locker.screen.DigitalLock.Digitallockset;
import com.calbetra.gate.locker.screen.GateSelection.GateGallery;
import com.calbetra.gate.locker.screen.service.MyService;
import com.mikelau.croperino.CropImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("share", 0);

    @After
    public void clearPicture() {
        // newuri is static and outlives each activity, so it is reset to keep a picture from
        // reaching the next test.
        MainActivity.newuri = null;
    }

    private MainActivity launch() {
        // setup runs through resume, so start-up work such as starting or stopping the service has
        // already happened.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static int shown(Activity a, int id) {
        // Images are compared by the resource they were created from, such as R.drawable.on.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void finger(Activity a, boolean sensor, boolean perm, boolean print, boolean secure) {
        // Sets each fingerprint requirement on the shadows. A false argument makes that
        // requirement missing; print enrols one fingerprint or none.
        ShadowFingerprintManager f = Shadow.extract(a.getSystemService(FingerprintManager.class));
        f.setIsHardwareDetected(sensor);
        f.setDefaultFingerprints(print ? 1 : 0);
        if (perm) shadowOf(app).grantPermissions(USE_FINGERPRINT);
        else shadowOf(app).denyPermissions(USE_FINGERPRINT);
        shadowOf(a.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(secure);
    }

    @Test
    public void startShowsEachSavedToggle() {
        // Neighbouring toggles get opposite values, so each image must come from its own key in
        // both passes.
        for (boolean b : new boolean[] {true, false}) {
            prefs.edit().putBoolean("enable", b).putBoolean("vibr", !b)
                    .putBoolean("visible", b).putBoolean("fingerenable", !b).commit();
            MainActivity a = launch();
            int on = R.drawable.on, off = R.drawable.off;
            assertEquals(b ? on : off, shown(a, R.id.enable_toggle_btn));
            assertEquals(b ? off : on, shown(a, R.id.enable_vibration_btn));
            assertEquals(b ? on : off, shown(a, R.id.enable_sound));
            assertEquals(b ? off : on, shown(a, R.id.enable_toggle_btn1));
        }
    }

    @Test
    public void serviceToggleStartsAndStopsMyService() {
        ShadowApplication s = shadowOf(app);
        MainActivity a = launch();
        // With "enable" unset, the activity is expected to stop the service as soon as it starts.
        assertNotNull("onStart stops the service when off", s.getNextStoppedService());
        tap(a, R.id.enable_toggle_btn);
        assertTrue(prefs.getBoolean("enable", false));
        assertEquals(MyService.class.getName(), s.getNextStartedService().getComponent().getClassName());
        assertEquals("Service start", toast());
        tap(a, R.id.enable_toggle_btn);
        assertFalse(prefs.getBoolean("enable", true));
        assertEquals(MyService.class.getName(), s.getNextStoppedService().getComponent().getClassName());
        assertEquals("Service stop", toast());
        // Relaunching with "enable" true must start the service again.
        prefs.edit().putBoolean("enable", true).commit();
        launch();
        assertEquals(MyService.class.getName(), s.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void vibrationToggleSavesAndPulses() {
        MainActivity a = launch();
        tap(a, R.id.enable_vibration_btn);
        assertTrue(prefs.getBoolean("vibr", false));
        // Turning vibration on gives one 200 ms pulse.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
        tap(a, R.id.enable_vibration_btn);
        assertFalse(prefs.getBoolean("vibr", true));
    }

    @Test
    public void soundToggleSavesAndClicks() {
        // Registers the click sound so the activity's "med" player can be prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.click), new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivity a = launch();
        tap(a, R.id.enable_sound);
        assertTrue(prefs.getBoolean("visible", false));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(a, "med")).isPlaying());
        tap(a, R.id.enable_sound);
        assertFalse(prefs.getBoolean("visible", true));
    }

    @Test
    public void fingerprintToggleOnWhenReadyThenOff() {
        MainActivity a = launch();
        finger(a, true, true, true, true);
        tap(a, R.id.enable_toggle_btn1);
        assertTrue(prefs.getBoolean("fingerenable", false));
        tap(a, R.id.enable_toggle_btn1);
        assertFalse(prefs.getBoolean("fingerenable", true));
    }

    @Test
    public void fingerprintToggleRefusesWhatIsMissing() {
        MainActivity a = launch();
        String[] toasts = {"Your Device does not have a Fingerprint Sensor",
                "Fingerprint authentication permission not enabled",
                "Register at least one fingerprint in Settings",
                "Lock screen security not enabled in Settings"};
        for (int i = 0; i < 4; i++) {
            // Pass i leaves exactly requirement i missing: 0 no sensor, 1 permission denied, 2 no
            // print enrolled, 3 keyguard not secure. Each pass must show its own toast and leave
            // "fingerenable" unwritten.
            finger(a, i != 0, i != 1, i != 2, i != 3);
            tap(a, R.id.enable_toggle_btn1);
            assertEquals(toasts[i], toast());
            assertFalse(prefs.contains("fingerenable"));
        }
        ActivityController<MainActivity> none = Robolectric.buildActivity(MainActivity.class);
        // Removes the fingerprint service before setup, so the activity finds none. This must be
        // treated like a missing sensor.
        ShadowContextImpl base = Shadow.extract(none.get().getBaseContext());
        base.removeSystemService(Context.FINGERPRINT_SERVICE);
        tap(none.setup().get(), R.id.enable_toggle_btn1);
        assertEquals(toasts[0], toast());
        assertFalse(prefs.contains("fingerenable"));
    }

    @Test
    public void gateStyleStoresPositionForSetPassword() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        tap(c.get(), R.id.newwall);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(GateGallery.class.getName(), i.getComponent().getClassName());
        GateGallery g = Robolectric.buildActivity(GateGallery.class, i).setup().get();
        ((GridView) g.findViewById(R.id.gate_grid)).performItemClick(null, 3, 3);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("position", -1));
        assertTrue(g.isFinishing());
        // MainActivity is paused and resumed before set_points is tapped; with position 3 stored,
        // set_points must open Digitallockset.
        c.pause().resume();
        tap(c.get(), R.id.set_points);
        assertEquals(Digitallockset.class.getName(), nextActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockPictureIsCroppedSquareAndShownOnLockScreen() throws Exception {
        MainActivity a = launch();
        ShadowActivity s = shadowOf(a);
        tap(a, R.id.gate_gall);
        ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
        // Request code 2 is the gallery pick and 3 is the crop.
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40×20 image; the crop is expected to yield a 20×20 square, matching the shorter
            // side.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowActivity.IntentForResult crop = s.getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The crop activity is built and set up before its result arrives with null data; the
        // cropped file is then found at newuri.
        Robolectric.buildActivity(CropImage.class, crop.intent).setup();
        s.receiveResult(crop.intent, Activity.RESULT_OK, null);
        Bitmap b = BitmapFactory.decodeFile(MainActivity.newuri.getPath());
        assertEquals(20, b.getWidth());
        assertEquals(20, b.getHeight());
        // A lock screen opened afterwards must show the same 20×20 picture in gal_image.
        MainLockActivity lock = Robolectric.buildActivity(MainLockActivity.class).setup().get();
        ImageView gal = ((View) ReflectionHelpers.getField(lock, "wrapperView"))
                .findViewById(R.id.gal_image);
        Bitmap shown = ((BitmapDrawable) gal.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void removePictureForgetsItOrSaysNoneChosen() {
        MainActivity a = launch();
        // Any non-null uri counts as chosen. The first tap clears it with one toast, and the
        // second reports that none is chosen.
        MainActivity.newuri = Uri.parse("file:///pic.jpg");
        tap(a, R.id.user_guide);
        assertNull(MainActivity.newuri);
        assertEquals("Your Picture is Removed from Locker", toast());
        tap(a, R.id.user_guide);
        assertEquals("You have not selected any Image", toast());
    }

    @Test
    public void rateUsOpensStorePage() {
        tap(launch(), R.id.rate_us);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // Only the view intent and the package id in its query are checked.
        assertTrue(i.getDataString().contains("id=com.calbetra.gate.locker.screen"));
    }

    @Test
    public void backLeavesSettings() {
        MainActivity a = launch();
        // Back must finish the settings screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
