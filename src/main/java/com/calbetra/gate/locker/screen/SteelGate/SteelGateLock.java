/*
 * Shows a full-screen PIN lock as a window added straight to the WindowManager, so it is drawn
 * over the lock screen, and plays a ten-frame door animation that ends the activity once the user
 * is let through. Three routes lead to that animation: a typed PIN equal to the "password" entry
 * in the "share" preferences, a fingerprint match, or no stored password at all. The fingerprint
 * route uses Reprint and FingerPrintAuthHelper and is gated by the "fingerenable" flag. Each route
 * hides the same four views before calling dooranimation(), which steps the shared frame counter
 * on a Handler until it passes the last frame and calls finish(). onDestroy() removes the overlay
 * view and releases the click player.
 */
package com.calbetra.gate.locker.screen.SteelGate;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvodor.fingerprintassistant.FingerprintAuthListener;
import com.cyvodor.fingerprintassistant.FingerprintHelper;
import com.cyvodor.fingerprintassistant.FingerprintResultsHandler;
import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;
import com.google.android.gms.ads.AdView;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;
import com.calbetra.gate.locker.screen.GateSelection.GateGallery;
import com.calbetra.gate.locker.screen.MainActivity;
import com.calbetra.gate.locker.screen.R;

import java.util.List;

public class SteelGateLock extends Activity implements FingerPrintAuthCallback ,FingerprintAuthListener{
    ImageView okBtn, img, forget,leftDoor, rightDoor, leftCircle, rightCircle, topRod, bottomRod, topRodDown, bottomRodDown, bottomRodRing, topRodRing;
    EditText edit_dialog,etmaster_edit;
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    ImageView ivforget;
    ImageView gal_anim;
    private FingerprintHelper fingerPrintHelper;
    private FingerprintResultsHandler fingerprintResultsHandler;
    /**
     * Digit buttons indexed by their digit value, so keypad[i] appends i to the typed PIN; filled
     * by initializer() before any listener is attached.
     */
    ImageView[] keypad = new ImageView[10];
    /**
     * Replaced in initializer() by the click-sound player; the instance created here is released
     * there first.
     */
    MediaPlayer mp = new MediaPlayer();
    private WindowManager winMan;
    RelativeLayout rel;
    private RelativeLayout wrapperView;
    RelativeLayout relMainKeypad;
    private LinearLayout adLayout;
    private AdView adview;
    SharedPreferences prefs;
    SharedPreferences prefs1;
    /**
     * Digits typed so far, kept as a String and reset to "" after every full-length attempt.
     */
    String password;
    String maspass;
    /**
     * Index of the next door frame; it is never reset, so the animation runs only once per
     * activity instance.
     */
    int frame = 0;

    Handler handler;
    String answer;
    private Runnable doorRunnable;
    Intent intent;
    ImageView gal_img;
    Bitmap bitmapCopy;
    Bitmap bitmapAlt;
    int position;
    ImageView  secimg;
    String masterpassword;
    Bitmap bitmap;
    public SteelGateLock() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // overlay window drawn above the lock screen and other apps
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        winMan = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);

        wrapperView = new RelativeLayout(getBaseContext());
        getWindow().setAttributes(params);
        android.view.View.inflate(this, R.layout.steel_gate_lock, wrapperView);
        // The view added here is not owned by the activity window, so onDestroy() must remove it
        // or the overlay stays on screen.
        winMan.addView(wrapperView, params);

        ivforget = (ImageView) wrapperView.findViewById(R.id.forget_pass);
        etmaster_edit = (EditText) wrapperView.findViewById(R.id.mas_edittext);

        // Must run before anything below, because it sets prefs, the keypad array and the views
        // that these steps use.
        initializer();

        if (MainActivity.newuri != null) {
            gal_img.setImageURI(MainActivity.newuri);
        }

        mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);

        // With no stored PIN (the default here is ""), the keypad is hidden and the door opens at
        // once.
        if (prefs.getString("password", "").equals("")) {

            secimg.setVisibility(View.INVISIBLE);
            relMainKeypad.setVisibility(View.INVISIBLE);
            img.setVisibility(View.INVISIBLE);
            forget.setVisibility(View.INVISIBLE);

            dooranimation();

        }

        // Reprint only reports success here; a failed attempt leaves the keypad in place.
        if (prefs.getBoolean("fingerenable", false) == true) {
            Reprint.authenticate(new AuthenticationListener() {
                @Override
                public void onSuccess(int moduleTag) {
                    secimg.setVisibility(View.INVISIBLE);
                    relMainKeypad.setVisibility(View.INVISIBLE);
                    img.setVisibility(View.INVISIBLE);
                    forget.setVisibility(View.INVISIBLE);

                    dooranimation();
                }

                @Override
                public void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {

                }
            });
        }

        for (int i = 0; i < 10; i++) {
            final ImageView keyView = keypad[i];
            final int digit = i;
            keypad[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Optional feedback: a 200 ms vibration when "vibr" is set, and the click
                    // sound when "visible" is set.
                    if (prefs.getBoolean("vibr", false) == true) {
                        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                    }
                    if (prefs.getBoolean("visible", false) == true) {
                        mp.start();
                    }
                    Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.fade_in);
                    keyView.startAnimation(animFadein);  // <-- *View (button) that u want to animate
                    // The digit is appended as text, so the typed value keeps leading zeros, e.g.
                    // "0" then "7" gives "07".
                    password = password + digit;
                    // The stored PIN is read again on each tap and falls back to "1234" when the
                    // key is missing.
                    String check = prefs.getString("password", "1234");

                    // The PIN is checked only once the typed length reaches the stored length.
                    // With "1234" stored, typing 1,2,3,5 gives "1235", which has the same length
                    // and no match, so the entry is cleared and the keypad flashes red. Typing
                    // 1,2,3,4 opens the door and also clears the entry.
                    if (password.length() == check.length()) {
                        if (check.equals(password)) {
                            secimg.setVisibility(View.INVISIBLE);
                            relMainKeypad.setVisibility(View.INVISIBLE);
                            img.setVisibility(View.INVISIBLE);
                            forget.setVisibility(View.INVISIBLE);

                            dooranimation();
                        }

                        if (!check.equals(password)) {
                            password = "";
                            updateColor();
                        } else {
                            password = "";
                        }
                    } else if (password.length() > check.length()) {
                        password = "";
                        Toast.makeText(getApplicationContext(), "Incorrect Password length", Toast.LENGTH_SHORT).show();

                    }

                }

            });
        }
    }

    /**
     * Each call builds a fresh Handler and Runnable that show images[frame], advance frame and
     * call this method again 100 ms later. Ten frames take eleven posts, about 1.1 s, and the run
     * that finds frame == 10 calls finish() instead.
     */
    public void dooranimation() {
        // Clears any background so the door frames set as the image are not covered.
        gal_anim.setBackgroundResource(0);

        handler = new Handler();
        int[] images = {
                R.drawable.dor1, R.drawable.dor2, R.drawable.dor3, R.drawable.dor4, R.drawable.dor5, R.drawable.dor6, R.drawable.dor7, R.drawable.dor8,
                R.drawable.dor9, R.drawable.dor10};
        doorRunnable = new Runnable() {


            @Override
            public void run() {
                if (frame < images.length) {
                    gal_anim.setImageResource(images[frame]);
                    frame++;
                    dooranimation();
                } else {
                    try {
                        // Any exception from the removal or from finish() is only printed, so the
                        // chain simply stops.
                        handler.removeCallbacks(doorRunnable);
                        finish();
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };

        handler.postDelayed(doorRunnable, 100);
    }
    /**
     * Builds a non-cancellable dialog from dialogue_box_ans that shows the device brand and model.
     * Its OK handler reads the typed answer, checks it against the "security" entry of prefs1
     * (default "1234") and then calls this method again to reopen the dialog.
     */
    private void showSecurityQuestionDialog() {
        View dialoguelayout = LayoutInflater.from(this).inflate(R.layout.dialogue_box_ans, null);// inflating layout
        //creating builder of alert dialog
        edit_dialog = (EditText) dialoguelayout.findViewById(R.id.dialog_edit);
        AlertDialog.Builder dialoguebuilder =
                new AlertDialog.Builder(this);
        dialoguebuilder.setView(dialoguelayout);//set layout to alert dialog
        TextView mobilemodel = (TextView) dialoguelayout.findViewById(R.id.mobilemodel);
        mobilemodel.setText("Mobile Name: "+Build.BRAND+" "+ Build.MODEL);

        dialoguebuilder.setTitle("Security Question");
        dialoguebuilder.setCancelable(false);
        dialoguebuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer = edit_dialog.getText().toString();
                if (answer.length() == 0) {
                    String check = prefs1.getString("security", "1234");
                    if (check.equals(answer)) {

                        finish();
                    } else {
                        password = "";
                        Toast.makeText(getApplicationContext(), "Incorrect Answer", Toast.LENGTH_SHORT).show();
                    }
                    showSecurityQuestionDialog();
                }
            }
        });

        AlertDialog inputdialogue = dialoguebuilder.create();
        inputdialogue.show();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
        }
    }

    /**
     * Binds every view from wrapperView, loads the "share" preferences and the click sound, and
     * decodes the gate picture chosen in the gallery.
     */
    void initializer() {
        keypad[0] = (ImageView) wrapperView.findViewById(R.id.img_btn0);
        keypad[1] = (ImageView) wrapperView.findViewById(R.id.img_btn1);
        keypad[2] = (ImageView) wrapperView.findViewById(R.id.img_btn2);
        keypad[3] = (ImageView) wrapperView.findViewById(R.id.img_btn3);
        keypad[4] = (ImageView) wrapperView.findViewById(R.id.img_btn4);
        keypad[5] = (ImageView) wrapperView.findViewById(R.id.img_btn5);
        keypad[6] = (ImageView) wrapperView.findViewById(R.id.img_btn6);
        keypad[7] = (ImageView) wrapperView.findViewById(R.id.img_btn7);
        keypad[8] = (ImageView) wrapperView.findViewById(R.id.img_btn8);
        keypad[9] = (ImageView) wrapperView.findViewById(R.id.img_btn9);
        okBtn = (ImageView) wrapperView.findViewById(R.id.img_btn_unlock);
        // forget and secimg are both bound to R.id.forget_pass, so they are the same view.
        forget = (ImageView) wrapperView.findViewById(R.id.forget_pass);

        relMainKeypad = (RelativeLayout) wrapperView.findViewById(R.id.main_rel_keypad);

        prefs = getSharedPreferences("share", MODE_PRIVATE);
        password = "";
        img = (ImageView) wrapperView.findViewById(R.id.img_back_keypad);

        // Releases the player created with the field before a new one is made for the click sound.
        mp.release();
        mp = MediaPlayer.create(getApplicationContext(), R.raw.click);
        secimg = (ImageView) wrapperView.findViewById(R.id.forget_pass);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is the current frame, which is still 0 when this runs from onCreate, so
        // position falls back to the first gallery image.
        position = preferences.getInt("position", frame);

        gal_img =(ImageView)wrapperView.findViewById(R.id.gal_image);
        gal_anim =(ImageView)wrapperView.findViewById(R.id.gal_anim);

        // position must be a valid index into GateGallery.image_ids, or this throws.
        bitmap = BitmapFactory.decodeResource(getResources(), GateGallery.image_ids[position]);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        winMan.removeView(wrapperView);
        Reprint.cancelAuthentication();
        if (mp != null)
            mp.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainActivity.newuri != null) {
            gal_img.setImageURI(MainActivity.newuri);
        }
        if (prefs.getBoolean("fingerenable", false)) {
            mFingerPrintAuthHelper.startAuth();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The null check skips the second fingerprint handler until one has been assigned, and
            // isAlreadyListening() prevents a second start.
            if (fingerprintResultsHandler != null && !fingerprintResultsHandler.isAlreadyListening())
                fingerprintResultsHandler.startListening(fingerPrintHelper.getFingerprintManager(), fingerPrintHelper.getCryptoObject());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mFingerPrintAuthHelper.stopAuth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintResultsHandler != null)
                fingerprintResultsHandler.stopListening();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bPress = true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                Toast.makeText(getApplicationContext(), "Volume up Pressed", Toast.LENGTH_SHORT).show();
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Toast.makeText(getApplicationContext(), "Volume down Pressed", Toast.LENGTH_SHORT).show();
                break;

            case KeyEvent.KEYCODE_HOME:
                Toast.makeText(getApplicationContext(), "Home button Pressed", Toast.LENGTH_SHORT).show();
                bPress = true;
                break;

            default:
                bPress = super.onKeyDown(keyCode, event);
                break;
        }
        return bPress;
    }

    /**
     * Looks only at the top running task and returns true when its base activity belongs to
     * another package. An empty task list, or any exception, which is caught and ignored, gives
     * false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).baseActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }

    /**
     * Flashes the keypad background red for one second after a wrong PIN, then sets it to gray.
     */
    private void updateColor() {
        relMainKeypad.setBackgroundColor(Color.RED);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                relMainKeypad.setBackgroundColor(Color.GRAY);
            }
        }, 1000);
    }

    @Override
    public void onNoFingerPrintHardwareFound() {

    }

    @Override
    public void onNoFingerPrintRegistered() {

    }

    @Override
    public void onBelowMarshmallow() {

    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        if (!prefs.getBoolean("fingerenable", false)) {
            return;
        }
        secimg.setVisibility(View.INVISIBLE);
        relMainKeypad.setVisibility(View.INVISIBLE);
        img.setVisibility(View.INVISIBLE);
        forget.setVisibility(View.INVISIBLE);
        dooranimation();
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
    }

    @Override
    public void onAuthentication(int helpOrErrorCode, CharSequence infoString, FingerprintManager.AuthenticationResult authenticationResult, int authCode) {
        switch (authCode) {
            // authentication succeeded
            case 4000:
                secimg.setVisibility(View.INVISIBLE);
                relMainKeypad.setVisibility(View.INVISIBLE);
                img.setVisibility(View.INVISIBLE);
                forget.setVisibility(View.INVISIBLE);
                dooranimation();
                break;
            default:
                break;
        }
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
