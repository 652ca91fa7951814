/*
 * Shows a full-screen door lock as a system overlay window and opens it by PIN or fingerprint,
 * then plays a short door-opening animation and closes. onCreate adds an inflated layout to the
 * WindowManager and wires its views through initializer. It then gives each of the 12 keypad
 * images a click handler that builds the entered code and compares it with the "password" string
 * in the "share" preferences. Each unlock path (an empty stored password, either fingerprint
 * library, or a matching code) hides the knob and keypad and calls dooranimation, whose last step
 * calls finish; onDestroy then removes the overlay and releases the click sound.
 */
package com.calbetra.gate.locker.screen.DoorLock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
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
import com.calbetra.gate.locker.screen.MainActivity;
import com.calbetra.gate.locker.screen.R;

public class DoorLock extends Activity implements FingerPrintAuthCallback,
		FingerprintAuthListener {
	/**
	 * Indexed by the digit string each key appends: slot 0 holds the img_btn_12 view and slots 1
	 * to 11 hold img_btn_1 to img_btn_11.
	 */
	ImageView[] keypad = new ImageView[12];
	ImageView okBtn, ivforget;

	EditText etmaster_edit;
	ImageView knob, gal_anim, gal_image, door;
	/**
	 * password holds the digits typed so far; it is cleared after each full-length comparison or
	 * when the entry grows too long.
	 */
	String password, maspass;
	String masterpassword;
	Boolean boolCnfmBtn;
	RelativeLayout re, relMainKeypad;
	LinearLayout linlay, main_door_lock1;
	TextView txtPassword, txtConfirm;
	MediaPlayer med = new MediaPlayer();
	private WindowManager winMan;
	Handler handler;
	/**
	 * Index of the next door-animation frame, shared by every runnable that dooranimation posts.
	 */
	int frame = 0;
	Intent intent;
	SharedPreferences prefs;
    ImageView imgview;
	int position;
	Animation animation1, animation2;
	Bitmap bitma, bitmap, bitmap1;
	private RelativeLayout wrapperView;
	private Runnable r;
	private FingerPrintAuthHelper mFingerPrintAuthHelper;
	private LinearLayout adLayout;
	private AdView adview;
	private FingerprintHelper fingerPrintHelper;
	private FingerprintResultsHandler fingerprintResultsHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD let the window appear over the keyguard,
		// while FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets it take touches on its own area
		// without holding input focus.
		final android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(
				android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				PixelFormat.TRANSLUCENT);
		winMan = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		wrapperView = new RelativeLayout(getBaseContext());
		getWindow().setAttributes(params);
		// The layout is inflated into wrapperView rather than set as content, so every view lookup
		// in initializer goes through wrapperView.
		View.inflate(DoorLock.this, R.layout.door_lock, wrapperView);

		// The overlay is attached through the application's WindowManager; onDestroy removes it
		// again.
		winMan.addView(wrapperView, params);
		// initializer must run before the lines below, because they read gal_image, knob, linlay
		// and prefs.
		initializer();

		if (MainActivity.newuri != null) {
			gal_image.setImageURI(MainActivity.newuri);

		}

        mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this,this);
        // With an empty stored password the door opens at once, without any input.
        if (prefs.getString("password", "").equals("")) {
			knob.setVisibility(View.GONE);
			linlay.setVisibility(View.GONE);
			dooranimation();

		}
        // Reprint fingerprint unlock is controlled by its own "fingerenable1" flag; failures are
        // ignored, so the keypad stays usable.
        if (prefs.getBoolean("fingerenable1", false)) {

                    Reprint.authenticate(new AuthenticationListener() {
                        @Override
                        public void onSuccess(int moduleTag) {
                            knob.setVisibility(View.GONE);
                            linlay.setVisibility(View.GONE);
                            dooranimation();
                        }

                        @Override
                        public void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {

                        }
                    });


                }



		for (int i = 0; i < 12; i++) {
			final ImageView keyView = keypad[i];
			final int keyNumber = i;
			// Each press gives optional vibration and click-sound feedback, spins the key, appends
			// its index and checks the entry against the stored code.
			keyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (prefs.getBoolean("vibr", false)) {
						Vibrator vibrator = (Vibrator) getApplicationContext()
								.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(200);

					}
					if (prefs.getBoolean("visible", false)) {
						med.start();
					}
					Animation animFadein = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.rotate);
					keyView.startAnimation(animFadein);
					// The key's index is appended as text, so keys 10 and 11 add two characters:
					// pressing key 1 and then key 10 gives "110", length 3.
					password += keyNumber;


					// The fallback "1234" applies only when no "password" entry exists.
					String check = prefs.getString("password", "1234");

					// The comparison runs only once the entry reaches the stored length: for a
					// stored "1234", the fourth single-digit press triggers it. A match opens the
					// door, a mismatch flashes the knob, and either way the entry is cleared.
					if (password.length() == check.length()) {
						if (check.equals(password)) {
							knob.setVisibility(View.GONE);
							linlay.setVisibility(View.GONE);
							dooranimation();
						}
						if (!check.equals(password)) {
							password = "";
							updateColor();

						} else
							password = "";
					} else if (password.length() > check.length()) {
						// A two-character key can jump past the stored length: "123" plus key 10
						// gives "12310", length 5 against 4, which lands here and discards the
						// entry.
						password = "";
						Toast.makeText(getApplicationContext(),
								"Incorrect Password length",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		}

	}




    /**
     * Shows the ten frames d_1 to d_10 50 ms apart, then finishes the activity. Each run shows
     * images[frame] and calls dooranimation again, which makes a fresh Handler and Runnable and
     * posts it. Starting from frame 0, frames appear at 50, 100, … 500 ms, and the eleventh run at
     * 550 ms calls finish.
     */
    public void dooranimation() {
		// Clearing the background leaves only the frame images visible.
		gal_anim.setBackgroundResource(0);
		handler = new Handler();
		final int[] images = {R.drawable.d_1, R.drawable.d_2, R.drawable.d_3,
						R.drawable.d_4, R.drawable.d_5, R.drawable.d_6,
						R.drawable.d_7, R.drawable.d_8, R.drawable.d_9,
						R.drawable.d_10};
		r = new Runnable() {
				@Override
				public void run() {
					if (frame < images.length) {
						gal_anim.setImageResource(images[frame]);
						frame++;
						// schedule the next frame
						dooranimation();
					} else {
						try {
							handler.removeCallbacks(r);
							// finish leads to onDestroy, which takes the overlay window down.
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			};
		handler.postDelayed(r, 50);

	}

	/**
	 * Looks up all views inside wrapperView, opens the "share" preferences and resets the entry
	 * state. The MediaPlayer made in the field initializer is released before the click sound
	 * replaces it.
	 */
	void initializer() {
		keypad[0] = (ImageView) wrapperView.findViewById(R.id.img_btn_12);
		keypad[1] = (ImageView) wrapperView.findViewById(R.id.img_btn_1);
		keypad[2] = (ImageView) wrapperView.findViewById(R.id.img_btn_2);
		keypad[3] = (ImageView) wrapperView.findViewById(R.id.img_btn_3);
		keypad[4] = (ImageView) wrapperView.findViewById(R.id.img_btn_4);
		keypad[5] = (ImageView) wrapperView.findViewById(R.id.img_btn_5);
		keypad[6] = (ImageView) wrapperView.findViewById(R.id.img_btn_6);
		keypad[7] = (ImageView) wrapperView.findViewById(R.id.img_btn_7);
		keypad[8] = (ImageView) wrapperView.findViewById(R.id.img_btn_8);
		keypad[9] = (ImageView) wrapperView.findViewById(R.id.img_btn_9);
		keypad[10] = (ImageView) wrapperView.findViewById(R.id.img_btn_10);
		keypad[11] = (ImageView) wrapperView.findViewById(R.id.img_btn_11);

		okBtn = (ImageView) wrapperView.findViewById(R.id.img_btn_unlock);

		gal_image = (ImageView) wrapperView.findViewById(R.id.gal_image);
		knob = (ImageView) wrapperView.findViewById(R.id.knob);
		gal_anim = (ImageView) wrapperView.findViewById(R.id.gal_anim);
		re = (RelativeLayout) wrapperView.findViewById(R.id.rel_lay1);
		linlay = (LinearLayout) wrapperView.findViewById(R.id.main_door_lock);

		prefs = getSharedPreferences("share", MODE_PRIVATE);
		password = "";
		boolCnfmBtn = false;
		med.release();
		med = MediaPlayer.create(getApplicationContext(), R.raw.click);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with addView in onCreate. Reprint authentication is also cancelled here.
		winMan.removeView(wrapperView);
		Reprint.cancelAuthentication();
		if (med != null)
			med.release();

	}

	@Override
	protected void onResume() {
		super.onResume();
        // Decodes the chosen picture from its file path on every resume, replacing any image set
        // from newuri in onCreate.
        if(MainActivity.picturePath!=null){
            gal_image.setImageBitmap(BitmapFactory.decodeFile(MainActivity.picturePath));
        }

        // The second fingerprint path is controlled by "fingerenable". It is started here and
        // stopped in onPause, so it listens only while the activity is in the foreground.
        if (prefs.getBoolean("fingerenable", false)) {
            mFingerPrintAuthHelper.startAuth();
        }
        // Listening needs API 23 (M) or later and a handler that is present and not already
        // listening.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintResultsHandler != null && !fingerprintResultsHandler.isAlreadyListening()) {
            fingerprintResultsHandler.startListening(fingerPrintHelper.getFingerprintManager(),fingerPrintHelper.getCryptoObject());
        }

	}

	@Override
	protected void onPause() {
		super.onPause();

		mFingerPrintAuthHelper.stopAuth();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintResultsHandler != null) {
			fingerprintResultsHandler.stopListening();
		}
	}

	/**
	 * Signals a wrong code by showing the ddoor image on the knob for one second before restoring
	 * the door image.
	 */
	private void updateColor() {
		knob.setImageResource(R.drawable.ddoor);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				knob.setImageResource(R.drawable.door);
			}
		}, 1000);
	}

	/**
	 * Hardware and setup callbacks do nothing, which leaves the keypad as the way in.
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

	@Override
	public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
		knob.setVisibility(View.GONE);
		linlay.setVisibility(View.GONE);
		dooranimation();

	}

	@Override
	public void onAuthFailed(int errorCode, String errorMessage) {

	}

	@Override
	public void onAuthentication(int helpOrErrorCode, CharSequence infoString,
			FingerprintManager.AuthenticationResult authenticationResult, int authCode) {
		// Only authCode 4000 unlocks; every other code is ignored.
		switch (authCode) {
			case 4000:
				knob.setVisibility(View.GONE);
				linlay.setVisibility(View.GONE);
				dooranimation();
				break;
		}

	}

	public void showToast(String s) {
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
	}

}
