/*
 * Shows a full-screen PIN and fingerprint lock as a system overlay window, and plays a
 * gate-opening animation when the user gets through. onCreate adds the inflated layout to the
 * window manager, wires the ten keypad digits and starts whichever fingerprint sources the "share"
 * preferences enable. Every success route leads to rotateCircles: a correct PIN, an empty stored
 * code, Reprint success, the FingerPrintAuthHelper callback or the FingerprintAuthListener
 * callback. rotateCircles spins the circles and slides the rods, then doorTranslate slides the
 * doors apart and finishes the activity, and onDestroy removes the overlay. The keystore helpers
 * share fields: keyStore must be set before createNewKey and initCipher, and cipher must be set
 * before initCipher and initCryptObject.
 */
package com.calbetra.gate.locker.screen.DefaultLock;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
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

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Implements the callback interfaces of two fingerprint libraries so that both report their
 * results back to this activity.
 */
public class MainLockActivity extends Activity implements FingerPrintAuthCallback, FingerprintAuthListener {
    /**
     * Index i holds the view for digit i, and the listener set on index i appends i to the entered
     * code.
     */
    ImageView[] keypad = new ImageView[10];
    ImageView secimg, leftDoor, rightDoor, topRod, bottomRod, topRodRing, bottomRodRing, leftCircle, rightCircle, topRodDown,
            bottomRodDown, okBtn, img, ivforget, gal_image;
    RelativeLayout relMainKeypad;
    /**
     * Holds the digits typed so far. It is cleared whenever its length reaches or passes the
     * stored code's length, so it never holds more than one attempt.
     */
    String password = "";
    /**
     * Replaced in initializer by a player for the click sound, after this first instance is
     * released.
     */
    MediaPlayer med = new MediaPlayer();
    /**
     * prefs is the "share" file loaded in initializer and read for the code and for the vibration,
     * sound and fingerprint switches.
     */
    SharedPreferences prefs, prefs1;
    Intent intent;
    EditText etmaster_edit, edit_dialog;
    /**
     * Index into GateGallery.image_ids read from the default preferences, 0 when unset.
     */
    int position;
    Bitmap bitmap;
    static final int[] COLORS = {0xFF0000, 0x00FF00};
    boolean whichColor = true;
    int currentColor = 0;
    /**
     * Window manager that owns the overlay; onDestroy removes wrapperView through it.
     */
    private WindowManager winMan;
    /**
     * Root of the inflated lock layout; every view lookup goes through it rather than through the
     * activity's own content view.
     */
    private RelativeLayout wrapperView;
    private LinearLayout adLayout;
    private AdView adview;
    boolean fingerenabled;

    /**
     * Started in onResume when "fingerenable" is true and stopped in onPause; it reports success
     * to onAuthSuccess.
     */
    private FingerPrintAuthHelper mFingerPrintAuthHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // TYPE_SYSTEM_ERROR draws above ordinary app windows, and SHOW_WHEN_LOCKED with
        // DISMISS_KEYGUARD let the window appear over the system keyguard and dismiss it.
        // NOT_FOCUSABLE keeps key input away from this window.
        final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);
        winMan = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wrapperView = new RelativeLayout(getBaseContext());
        // The same parameters are applied to the activity's own window, so the activity also shows
        // over the keyguard.
        getWindow().setAttributes(localLayoutParams);
        View.inflate(this, R.layout.lock_activity, wrapperView);
        // Added here and removed only in onDestroy, so the lock stays on screen until the activity
        // finishes.
        winMan.addView(wrapperView, localLayoutParams);
        // The keyguard and fingerprint services exist only from API 23; below that, both fields
        // stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);


        }


        ivforget = (ImageView) wrapperView.findViewById(R.id.forget_pass);
        etmaster_edit = (EditText) wrapperView.findViewById(R.id.mas_edittext);

        // Must run before the lines below, because it looks up relMainKeypad, gal_image and the
        // keypad views and loads prefs, all of which those lines use.
        initializer();

        relMainKeypad.setBackgroundColor(ContextCompat.getColor(this, R.color.DarkGray));


        // When the static URI in MainActivity is set, it replaces the gallery image. onResume
        // repeats this step so that a change made while paused shows up.
        if (MainActivity.newuri != null) {
            gal_image.setImageURI(MainActivity.newuri);

        }



        mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
        // Reprint runs only when "fingerenable1" is set. Success starts the unlock animation, and
        // each failure shows the library's message as a toast.
        if (prefs.getBoolean("fingerenable1", false)) {
            Reprint.authenticate(new AuthenticationListener() {
                @Override
                public void onSuccess(int moduleTag) {
                    rotateCircles();
                }

                @Override
                public void onFailure(AuthenticationFailureReason failureReason,
                                      boolean fatal, CharSequence errorMessage,
                                      int moduleTag, int errorCode) {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            });

        }

        // Reads the stored code with an empty default, so a missing key and an empty code both
        // unlock at once without any input.
        if (prefs.getString("password", "").contentEquals("")) {
            rotateCircles();
        }
        // Each listener captures its own final copy of i in digit, because the loop variable
        // itself cannot be used inside the anonymous class.
        for (int i = 0; i < 10; i++) {

            final int digit = i;
            keypad[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Optional feedback: a 200 ms vibration when "vibr" is set, and the click
                    // sound when "visible" is set.
                    if (prefs.getBoolean("vibr", false)) {
                        ((Vibrator) getApplicationContext().getSystemService(getApplicationContext().VIBRATOR_SERVICE)).vibrate(200);
                    }
                    if (prefs.getBoolean("visible", false)) {
                        med.start();
                    }
                    Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.fade_in);
                    final ImageView keyView = keypad[digit];


                    keyView.startAnimation(animFadein);


                    password += digit;

                    // Unlike the check in onCreate, a missing key defaults to "1234" here.
                    String check = prefs.getString("password", "1234");

                    // Compares only once enough digits are typed. For example, with a stored code
                    // of "2580", taps 2, 5 and 8 just build "258". A fourth tap of 0 makes "2580":
                    // the lengths and the codes match, so the unlock starts and the buffer is
                    // cleared. A fourth tap of 1 gives "2581" instead, which clears the buffer,
                    // flashes the keypad red and shows the error toast.
                    if (password.length() == check.length()) {
                        if (check.equals(password)) {


                            rotateCircles();

                        }

                        if (!check.equals(password)) {
                            password = "";
                             updateColor();
                            Toast.makeText(getApplicationContext(), "Incorrect Password", Toast.LENGTH_SHORT).show();
                        } else {
                            password = "";
                        }
                    } else if (password.length() > check.length()) {
                        password = "";
                        relMainKeypad.setBackgroundColor(ContextCompat.getColor(MainLockActivity.this, R.color.Blue));

                        Toast.makeText(getApplicationContext(), "Incorrect Password length", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
        }
    }

    /**
     * Looks up every view from wrapperView, loads the preferences and the click sound, and decodes
     * the selected gate image. onCreate calls it once, before using any of these fields.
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
        leftDoor = (ImageView) wrapperView.findViewById(R.id.img_left_door);
        rightDoor = (ImageView) wrapperView.findViewById(R.id.img_right_door);
        topRod = (ImageView) wrapperView.findViewById(R.id.img_top_rod);
        bottomRod = (ImageView) wrapperView.findViewById(R.id.img_bottom_rod);
        topRodRing = (ImageView) wrapperView.findViewById(R.id.img_top_ring);
        bottomRodRing = (ImageView) wrapperView.findViewById(R.id.img_bottom_ring);
        leftCircle = (ImageView) wrapperView.findViewById(R.id.img_left_cirle);
        rightCircle = (ImageView) wrapperView.findViewById(R.id.img_right_circle);
        okBtn = (ImageView) wrapperView.findViewById(R.id.img_btn_unlock);
        topRodDown = (ImageView) wrapperView.findViewById(R.id.img_top_rod_down);
        bottomRodDown = (ImageView) wrapperView.findViewById(R.id.img_bottom_rod_down);
        relMainKeypad = (RelativeLayout) wrapperView.findViewById(R.id.main_rel_keypad);
        prefs = getSharedPreferences("share", MODE_PRIVATE);
        password = "";

        img = (ImageView) wrapperView.findViewById(R.id.img_back_keypad);


        // Raised so that the rings draw over the rods they sit on.
        topRodRing.bringToFront();
        bottomRodRing.bringToFront();

        // The player created at field initialisation is released before the click-sound player
        // replaces it.
        med.release();
        med = MediaPlayer.create(getApplicationContext(), R.raw.click);

        secimg = (ImageView) wrapperView.findViewById(R.id.forget_pass);

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MainLockActivity.this);
        // The stored position chooses the GateGallery.image_ids entry to decode; a value outside
        // that array's range would throw at the decode below.
        position = preferences.getInt("position", 0);

        gal_image = (ImageView) wrapperView.findViewById(R.id.gal_image);
        bitmap = BitmapFactory.decodeResource(getResources(),
                GateGallery.image_ids[position]);

    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        // A view added through the window manager stays attached until it is removed, so this step
        // is what takes the lock off screen.
        winMan.removeView(wrapperView);
        Reprint.cancelAuthentication();
        if (med != null)
            med.release();
    }

    /**
     * Starts the unlock sequence. Each circle turns a full 360 degrees about its centre in 1200 ms
     * and repeats once, so it spins twice over 2400 ms, and the right circle turns the opposite
     * way. Only the left circle's animation has a listener, and that listener drives the next
     * steps.
     */
    public void rotateCircles() {
        RotateAnimation rAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rAnim.setRepeatCount(1);
        rAnim.setInterpolator(new LinearInterpolator());
        rAnim.setDuration(1200);

        RotateAnimation rAnim2 = new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rAnim2.setRepeatCount(1);
        rAnim2.setInterpolator(new LinearInterpolator());
        rAnim2.setDuration(1200);

        leftCircle.startAnimation(rAnim);
        rightCircle.startAnimation(rAnim2);


        rAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // slide the rods out while the circles turn
                rodTranslate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // After both turns, the circles, rings and lowered rods are hidden so they don't show
            // over the opening doors, and then the doors start moving.
            @Override
            public void onAnimationEnd(Animation animation) {

                leftCircle.setVisibility(View.INVISIBLE);
                rightCircle.setVisibility(View.INVISIBLE);
                topRodRing.setVisibility(View.INVISIBLE);
                bottomRodRing.setVisibility(View.INVISIBLE);

                topRodDown.setVisibility(View.INVISIBLE);
                bottomRodDown.setVisibility(View.INVISIBLE);

                doorTranslate();
            }
        });
    }

    /**
     * Slides the doors apart over 1500 ms and finishes the activity when they stop.
     * TranslateAnimation values are offsets from each view's laid-out position, and fillAfter
     * keeps the views at their final offsets until finish.
     */
    void doorTranslate() {
        final float LxCurrentPos = leftDoor.getLeft();
        final float LyCurrentPos = leftDoor.getTop();


        final float rightDoorLeft = rightDoor.getLeft();
        final float rightDoorTop = rightDoor.getTop();

        // The left door's X offset runs from its own left-edge value to -600. For a door laid out
        // at left 0, that is 0 to -600 pixels, which moves it off to the left.
        Animation anim = new TranslateAnimation(LxCurrentPos, -600, LyCurrentPos, LyCurrentPos);

        anim.setDuration(1500);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);


        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

               // Ending the animation closes the activity, and onDestroy then removes the overlay.
               finish();
            }
        });

        // The offset runs from the left door's left edge to 600 px past it, so with left 0 the
        // views move from 0 to +600. This single animation object is shared by the right door, the
        // keypad and the background image.
        Animation anim2 = new TranslateAnimation(LxCurrentPos, 600 + LxCurrentPos, LyCurrentPos, LyCurrentPos);
        anim2.setDuration(1500);
        anim2.setFillAfter(true);
        anim2.setFillEnabled(true);

        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The shared animation also finishes the activity, so whichever of the two
                // animations ends first closes the lock.
                finish();
            }
        });

        rightDoor.startAnimation(anim2);
        leftDoor.startAnimation(anim);
        relMainKeypad.startAnimation(anim2);
        img.startAnimation(anim2);

    }

    /**
     * Slides the top rod left and the bottom rod right over 1500 ms, started from rotateCircles
     * while the circles turn. Both offsets are taken from the top rod. For example, with a top rod
     * at left 50 and top 40, the top rod's X offset runs 50 to -700 and the bottom rod's runs 50
     * to 750. Both keep a fixed Y offset of 25 throughout.
     */
    void rodTranslate() {
        final float LxCurrentPos = topRod.getLeft();
        final float LyCurrentPos = topRod.getTop() - 15;

        final float bottomRodLeft = bottomRod.getLeft();
        final float bottomRodTop = bottomRod.getTop() - 15;

        Animation anim = new TranslateAnimation(LxCurrentPos, -700, LyCurrentPos, LyCurrentPos);
        anim.setDuration(1500);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        Animation anim2 = new TranslateAnimation(LxCurrentPos, 700 + LxCurrentPos, LyCurrentPos, LyCurrentPos);
        anim2.setDuration(1500);
        anim2.setFillAfter(true);
        anim2.setFillEnabled(true);

        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        topRod.startAnimation(anim);
        bottomRod.startAnimation(anim2);
    }

    /**
     * Restores the gallery image and restarts fingerprint listening each time the activity returns
     * to the foreground; onPause stops the multidots helper again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (MainActivity.newuri != null) {
            gal_image.setImageURI(MainActivity.newuri);

        }


        if (prefs.getBoolean("fingerenable", false)) {
            mFingerPrintAuthHelper.startAuth();
        }

        // The assistant-library listener starts only on API 23+, once a results handler exists and
        // is not already listening, so repeated resumes don't open a second session.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != fingerprintResultsHandler) {

            if (!fingerprintResultsHandler.isAlreadyListening()) {

                fingerprintResultsHandler.startListening(fingerPrintHelper.getFingerprintManager(), fingerPrintHelper.getCryptoObject());

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startAuth in onResume, but is called whether or not startAuth ran.
        mFingerPrintAuthHelper.stopAuth();
    }


    /**
     * Volume up, volume down and Home are consumed by showing a toast and returning true. Every
     * other key goes to the default handling, so Back, for example, keeps the usual Activity
     * behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                Toast.makeText(getApplicationContext(), "Volume up Pressed", Toast.LENGTH_SHORT).show();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Toast.makeText(getApplicationContext(), "Volume down Pressed", Toast.LENGTH_SHORT).show();

                break;
            case KeyEvent.KEYCODE_HOME:
                Toast.makeText(getApplicationContext(), "Home button Pressed", Toast.LENGTH_SHORT).show();

                break;


            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Reports whether the base activity of the most recent task belongs to another package.
     * getRunningTasks(1) asks for only that one task, and an empty list or any exception gives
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

    private Looper looper;

    /**
     * Flashes the keypad red after a wrong code and sets it to Color.GRAY 1000 ms later, rather
     * than the DarkGray set in onCreate. The Handler binds to the calling thread's looper, which
     * is the main thread when called from a click.
     */
    private void updateColor() {
        relMainKeypad.setBackgroundColor(Color.RED);
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                relMainKeypad.setBackgroundColor(Color.GRAY);

            }
        }, 1000);

    }

    // Biometric implementation

    static final int WAITTIME = 1000;
    private static final String KEY_NAME = "androidHive";
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private TextView textView;

    private KeyguardManager keyguardManager;


    /**
     * Static fields are shared by every instance of the activity; the signal holds the current
     * authenticate call made by FingerprintHandler.
     */
    private static CancellationSignal mCancellationSignal;

    private static Context mContext;

    private static FingerprintManager.AuthenticationCallback mAuthenticationCallback;


    private static FingerprintManager mFingerprintManager;

    /**
     * Alias of the AES key in the Android keystore, used by createNewKey and initCipher.
     */
    private static final String KEY_ALIAS = "GateLock_fingerprintkey";

    /**
     * Provider name passed to both KeyStore.getInstance and KeyGenerator.getInstance.
     */
    private String KEYSTORE = "AndroidKeyStore";


    /**
     * Loads the keystore, fetches the key under KEY_ALIAS and initialises the cipher only for
     * ENCRYPT_MODE; any other mode returns true with the cipher untouched. A permanently
     * invalidated key, such as one invalidated by a change in enrolled fingerprints, is replaced
     * with a fresh one and false is returned, so a second call is needed to init with the new key.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher(int opmode) {
        print("Initializing cipher...");

        // Initialize a cipher for the operation
        try {
            keyStore.load(null);
            // If the alias is absent, getKey returns null, init then throws, and the generic catch
            // returns false.
            SecretKey keyspec = (SecretKey) keyStore.getKey(KEY_ALIAS, null);

            if (opmode == Cipher.ENCRYPT_MODE) {
                cipher.init(opmode, keyspec);
            }

            return true;

        } catch (KeyPermanentlyInvalidatedException keyInvalidated) {

            print(keyInvalidated.getMessage());

            // Create new key
            createNewKey(true);

        } catch (Exception e) {

            print(e.getMessage());
        }

        return false;
    }

    /**
     * Wraps whatever cipher is currently in the field in a CryptoObject for fingerprint
     * authentication; initCipher is what prepares that cipher.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCryptObject() {

        print("Initializing crypt object...");

        try {
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            return true;
        } catch (Exception e) {

            print(e.getMessage());
        }

        return false;
    }


    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintManager fingerprintManager;
    private FingerprintHelper fingerPrintHelper;
    private FingerprintHandler fingerprintHandler;
    private FingerprintResultsHandler fingerprintResultsHandler;


    @RequiresApi(api = Build.VERSION_CODES.M)
    public class FingerprintHandler {

        public FingerprintHandler() {
        }

        // Android 6.0 or above
        public void setOnAuthenticationListener(FingerprintManager.AuthenticationCallback callback) {
            // Kept statically; startListening passes this callback to authenticate.
            mAuthenticationCallback = callback;
        }

        /**
         * Starts a scan only if isFingerScannerAvailableAndSet passes, and keeps a new
         * CancellationSignal so that stopListening can end the scan. Errors are logged, not
         * rethrown.
         */
        public void startListening(FingerprintManager.CryptoObject cryptoObject) {

            if (isFingerScannerAvailableAndSet()) {
                if (fingerenabled) {
                }


                try {

                    mCancellationSignal = new CancellationSignal();
                    mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 1, mAuthenticationCallback, new Handler(looper));


                } catch (
                        Exception e) {

                    Log.e("error", "Authentication exception" + e);
                    e.printStackTrace();

                }


            }


        }

        /**
         * Cancels the scan started by startListening and drops the signal. If no scan was started,
         * the null signal throws inside the try and the exception is only printed.
         */
        public void stopListening() {
            if (isFingerScannerAvailableAndSet()) {

                if (fingerenabled) {
                }
                try {
                    mCancellationSignal.cancel();
                    mCancellationSignal = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        /**
         * Checks, in order, for API 23+, the USE_FINGERPRINT permission, a non-null static
         * mFingerprintManager, detected hardware and at least one enrolled finger. The first check
         * that fails logs its reason and returns false.
         */
        public boolean isFingerScannerAvailableAndSet() {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.e("error", "Android version less than 6.0");
                return false;

            }

            if (ActivityCompat.checkSelfPermission(MainLockActivity.this, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("error", "Fingerprint permission needed");
                return false;
            }

            if (mFingerprintManager == null) {
                Log.e("error", "mFingerprintManager is null");
                return false;
            }

            if (!mFingerprintManager.isHardwareDetected()) {

                Log.e("error", "No HardwareDetected");
                return false;
            }

            if (!mFingerprintManager.hasEnrolledFingerprints()) {

                Log.e("error", "No Enrolled Fingerprints");
                return false;
            }
            return true;
        }

    }


    /**
     * Creates the AES key under KEY_ALIAS if it is absent. The key is for encrypting and
     * decrypting, uses CBC with PKCS7 padding, and requires user authentication for each use.
     * Passing true deletes the old entry first, so a fresh key is generated. Returns true whether
     * the key was created or already existed, and false on any exception; keyStore must already be
     * loaded.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean createNewKey(boolean invalidatedByBiometricEnrollment) {

        print("Creating new key...");

        // Set the alias of the entry in Android KeyStore where the key will appear
        // and the constrains (purposes) in the constructor of the Builder
        try {
            if (invalidatedByBiometricEnrollment) {

                keyStore.deleteEntry(KEY_ALIAS);
            }

            if (!keyStore.containsAlias(KEY_ALIAS)) {

                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(true)
                        .build());

                keyGenerator.generateKey();
                print("Key created.");

            } else {

                print("Key exists.");
            }
            return true;

        } catch (Exception e) {

            print(e.getMessage());

            return false;
        }
    }

    /**
     * Opens the AndroidKeyStore and loads it, since load(null) must happen before any lookup. Each
     * checked failure is logged and returns false, which can leave keyStore set but unloaded.
     */
    private boolean getKeyStore() {

        print("Getting keystore...");

        try {
            keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);

            return true;

        } catch (KeyStoreException e) {

            print(e.getMessage());

        } catch (CertificateException e) {

            print(e.getMessage());

        } catch (NoSuchAlgorithmException e) {

            print(e.getMessage());

        } catch (IOException e) {

            print(e.getMessage());
        }

        return false;
    }

    /**
     * The transformation "AES/CBC/PKCS7Padding" matches the block mode and padding the key is
     * generated with; a mismatch would make cipher.init reject the key.
     */
    private boolean getCipher() {

        print("Getting cipher...");

        try {
            // Cipher is essential to creating a CryptoObject instance
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            return true;
        } catch (NoSuchAlgorithmException e) {

            print(e.getMessage());

        } catch (NoSuchPaddingException e) {

            print(e.getMessage());
        }

        return false;
    }

    /**
     * Every diagnostic goes to the error log under the tag "error", whatever its severity.
     */
    private void print(String s) {
        Log.e("error", s);
    }

    /**
     * The multidots availability callbacks are empty, so nothing is shown when hardware or
     * enrolled fingers are missing or the OS is below API 23.
     */
    @Override
    public void onNoFingerPrintHardwareFound() {

    }

    @Override
    public void onNoFingerPrintRegistered() {

    }

    @Override
    public void onBelowMarshmallow() {

    }

    /**
     * Multidots success starts the same unlock animation as a correct PIN.
     */
    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        rotateCircles();

    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
    }

    /**
     * Called by the assistant library. Only msgType 4000 unlocks; every other message is ignored.
     */
    @Override
    public void onAuthentication(int authStatus, CharSequence errSeq, FingerprintManager.AuthenticationResult result, int msgType) {
        switch (msgType) {
            // authentication completed
            case 4000:
                rotateCircles();

                break;
        }
    }

    /**
     * Short toast built with the application context, so it does not depend on this activity's
     * window.
     */
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

    }
}
