/*
 * Shows a full-screen lock overlay whose twelve keys act as three groups of four selectors, and
 * unlocks it by playing a ten-frame door animation and then finishing the activity. onCreate
 * attaches the inflated layout directly to the WindowManager and gives every key frame one click
 * handler. That handler updates one of three digit fields and compares their concatenation with
 * the stored "password" preference. Fingerprint success from Reprint, from the helper started in
 * onResume and stopped in onPause, or from the results handler takes the same unlock path: hide
 * the keypad layout, then call dooranimation. onDestroy removes the overlay view and releases the
 * click sound.
 */
package com.calbetra.gate.locker.screen.LatestGate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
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

public class StylishLockActivity extends Activity implements FingerPrintAuthCallback,
		FingerprintAuthListener {

	Bitmap bit;
	FrameLayout fra, fra2, fra3, fra4, fra5, fra6, fra7, fra8, fra9, fra10,
			fra11, fra12, frame1, fra13, fra14, fra15, fra16;
	ImageView lathandle, latbar, clr_btn, okBtn, gal_img, gal_anim;
	LinearLayout lin;
	RelativeLayout rellay;
	@SuppressWarnings("unused")
	private FingerPrintAuthHelper mFingerPrintAuthHelper;
    private FingerprintHelper fingerPrintHelper;
    private FingerprintResultsHandler fingerprintResultsHandler;
	SharedPreferences prefs;
	String password;
	String confirmPassword;
	TextClock textClock;
	TextView txtPassword, txtConfirm, et1;
	/**
	 * Index i in keypad and keyFrames holds the image and the touch frame of the same key;
	 * initializer fills both arrays in order from img_btn_1/fra1 to img_btn_12/fra12.
	 */
	ImageView keypad[] = new ImageView[12];
	FrameLayout keyFrames[] = new FrameLayout[12];
	Boolean boolCnfmBtn;
	/**
	 * Current selection of each key group. Keys 1–4 set digit1 to 1..4, keys 5–8 set digit2 to
	 * 5..8, and keys 9–12 set digit3 to 9..12. The starting values 1, 5 and 9 are the first key of
	 * each group.
	 */
	int digit1 = 1, digit2 = 5, digit3 = 9;
	/**
	 * The instance created here is released in initializer and replaced with one built from
	 * R.raw.click, so click handlers must only run after initializer.
	 */
	MediaPlayer clickSound = new MediaPlayer();

	Handler handler;
	/**
	 * A field rather than a local because each step of dooranimation builds a new Runnable, and
	 * this counter is what carries progress from one frame to the next.
	 */
	int imageIndex = 0;
	private Runnable animationRunnable;
	/**
	 * The overlay is added through this WindowManager, not through setContentView. It therefore
	 * lives outside the activity's own window and has to be removed explicitly in onDestroy.
	 */
	private WindowManager winMan;
	/**
	 * Root of every view lookup in this class. All findViewById calls go through it, because the
	 * activity window itself has no content set.
	 */
	private RelativeLayout wrapperView;

	private AdView adview;
	private LinearLayout adLayout;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Builds the overlay parameters. The system-error window type and FLAG_SHOW_WHEN_LOCKED
		// put the view above other content, including the keyguard. FLAG_NOT_FOCUSABLE means the
		// overlay does not take key focus.
		final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				PixelFormat.TRANSLUCENT);

		winMan = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wrapperView = new RelativeLayout(getBaseContext());

		getWindow().setAttributes(localLayoutParams);
		// The layout must be inflated into wrapperView before addView and initializer, because
		// initializer looks up every key from this tree.
		View.inflate(this, R.layout.latest_doorlock_lock, wrapperView);

		winMan.addView(wrapperView, localLayoutParams);

		// Must run before the preference checks below, since it is what assigns prefs, lin,
		// gal_img and gal_anim.
		initializer();
		
		if(MainActivity.newuri!=null)
			gal_img.setImageURI(MainActivity.newuri);
		
		mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);

        // With no stored password, the lock opens at once: the keypad layout is hidden and the
        // door animation starts without any input.
        if (prefs.getString("password", "").equals("")) {
            lin.setVisibility(View.GONE);
            dooranimation();
        }

        // Reprint is controlled by "fingerenable1", while the helper started in onResume is
        // controlled by "fingerenable", so the two preferences switch separate fingerprint paths.
        // A failure here is ignored and leaves the keypad usable.
        if (prefs.getBoolean("fingerenable1",false)) {
            Reprint.authenticate(new AuthenticationListener() {
                @Override
                public void onSuccess(int moduleTag) {
                    lin.setVisibility(View.INVISIBLE);
                    dooranimation();
                }

                @Override
                public void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {

                }
            });
        }
		
		// The loop relies on keypad[i] and keyFrames[i] being the same key. That pairing is set by
		// index in initializer, and the click switch matches on the frame's id.
		for (int i = 0; i < 12; i++) {

			final ImageView key = keypad[i];
			final FrameLayout keyFrame = keyFrames[i];
			keyFrame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Vibration and the click sound each depend on their own preference and run on
					// every tap, even when the tap does not change a digit.
					if (prefs.getBoolean("vibr", false)) {
						Vibrator v2 = (Vibrator) getApplicationContext()
								.getSystemService(VIBRATOR_SERVICE);
						v2.vibrate(200);
					}
					if(prefs.getBoolean("visible", false)){
						clickSound.start();
					}
					switch (v.getId()) {
					case R.id.fra1:
						// Each case works like a radio button within its group of four. The digit
						// changes only if the tapped key's image is currently INVISIBLE. The code
						// then shows that image and hides the other three in the group. Tapping
						// the key that is already shown leaves everything as it is.
						switch (wrapperView.findViewById(R.id.img_btn_1).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_1).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_2).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_3).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_4).setVisibility(View.INVISIBLE);
							digit1 = 1;
							break;
						default:
							break;
						}
						break;
					case R.id.fra2:
						switch (wrapperView.findViewById(R.id.img_btn_2).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_2).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_1).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_3).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_4).setVisibility(View.INVISIBLE);
							digit1 = 2;
							break;
						}

						break;
					case R.id.fra3:
						switch (wrapperView.findViewById(R.id.img_btn_3).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_3).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_2).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_1).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_4).setVisibility(View.INVISIBLE);
							digit1 = 3;
							break;
						}

						break;
					case R.id.fra4:

						switch (wrapperView.findViewById(R.id.img_btn_4).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_4).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_2).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_3).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_1).setVisibility(View.INVISIBLE);
							digit1 = 4;
							break;
						}

						break;
					case R.id.fra5:

						switch (wrapperView.findViewById(R.id.img_btn_5).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_5).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_6).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_7).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_8).setVisibility(View.INVISIBLE);
							digit2 = 5;
							break;
						}

						break;
					case R.id.fra6:

						switch (wrapperView.findViewById(R.id.img_btn_6).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_6).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_5).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_7).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_8).setVisibility(View.INVISIBLE);
							digit2 = 6;
							break;
						}
						break;
					case R.id.fra7:

						switch (wrapperView.findViewById(R.id.img_btn_7).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_7).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_6).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_5).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_8).setVisibility(View.INVISIBLE);
							digit2 = 7;
							break;
						}

						break;
					case R.id.fra8:

						switch (wrapperView.findViewById(R.id.img_btn_8).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_8).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_6).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_7).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_5).setVisibility(View.INVISIBLE);
							digit2 = 8;
							break;
						}

						break;
					case R.id.fra9:
						switch (wrapperView.findViewById(R.id.img_btn_9).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_9).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_10).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_11).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_12).setVisibility(View.INVISIBLE);
							digit3 = 9;
							break;
						}

						break;
					case R.id.fra10:
						switch (wrapperView.findViewById(R.id.img_btn_10).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_10).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_9).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_11).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_12).setVisibility(View.INVISIBLE);
							digit3 = 10;
							break;
						}

						break;
					case R.id.fra11:
						switch (wrapperView.findViewById(R.id.img_btn_11).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_11).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_10).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_9).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_12).setVisibility(View.INVISIBLE);
							digit3 = 11;
							break;
						}

						break;
					case R.id.fra12:
						switch (wrapperView.findViewById(R.id.img_btn_12).getVisibility()) {
						case View.INVISIBLE:
							wrapperView.findViewById(R.id.img_btn_12).setVisibility(View.VISIBLE);
							wrapperView.findViewById(R.id.img_btn_10).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_11).setVisibility(View.INVISIBLE);
							wrapperView.findViewById(R.id.img_btn_9).setVisibility(View.INVISIBLE);
							digit3 = 12;
							break;
						}

						break;
					}
				
					 // load the animation
					 Animation animFadein =
					 AnimationUtils.loadAnimation(getApplicationContext(),
					 R.anim.rotate);

					// start the animation

					key.startAnimation(animFadein);
					// Digits are joined as decimal text, so the result is three or four characters
					// long. For example, 1, 5 and 9 give "159". Selecting keys 2, 6 and 11 gives
					// "2611", because digit3 can be 10–12.
					password = String.valueOf(digit1) + String.valueOf(digit2)
							+ String.valueOf(digit3);

					// "1234" is the fallback when no password is stored, but the empty-password
					// branch in onCreate has usually unlocked the screen before any tap. A
					// four-character stored value like "2611" can only be matched when digit3 is
					// 10 or more.
					final String check = prefs.getString("password", "1234");
					// On equal length, a match unlocks and a mismatch clears password. A shorter
					// guess does nothing, and a longer one clears password and shows a toast.
					// password is rebuilt from all three digits on the next tap in every case, so
					// clearing it only affects its value between taps.
					if (password.length() == check.length()) {
						if (check.equals(password)) {
							lin.setVisibility(View.GONE);
							dooranimation();
						}else
							password="";
					} else if (password.length() > check.length()){
						password = "";
						Toast.makeText(getApplicationContext(),
								"Incorrect Password length", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this removal, the overlay added through winMan would stay on screen after the
		// activity finishes.
		winMan.removeView(wrapperView);
		Reprint.cancelAuthentication();
		if (clickSound != null)
			clickSound.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(MainActivity.newuri!=null)
			gal_img.setImageURI(MainActivity.newuri);
		// Fingerprint listening starts on every resume while "fingerenable" is set, and stops in
		// onPause. The API check and the null check keep the second helper off devices below
		// Android M and off runs where it was never set up.
		if (prefs.getBoolean("fingerenable", false)) {
			// Started again on every resume and stopped in onPause, so the helper listens only
			// while the activity is in the foreground.
			mFingerPrintAuthHelper.startAuth();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintResultsHandler != null) {
			if (!fingerprintResultsHandler.isAlreadyListening())
				fingerprintResultsHandler.startListening(fingerPrintHelper.getFingerprintManager(),
						fingerPrintHelper.getCryptoObject());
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

	// plays the door frames one by one every 100 ms, then closes the lock screen
	public void dooranimation(){
		// Clears any background so that only the image frames set below are visible.
		gal_anim.setBackgroundResource(0);
		// Each call creates a fresh Handler and Runnable. run() calls dooranimation again for the
		// next frame, so the sequence is a chain of calls spaced 100 ms apart rather than one
		// repeating task.
		handler = new Handler();
		final int[] images ={R.drawable.d1,R.drawable.d2,R.drawable.d3,R.drawable.d4,R.drawable.d5,
				R.drawable.d6,R.drawable.d7,R.drawable.d8,R.drawable.d9,R.drawable.d10};
		animationRunnable = new Runnable() {
			@Override
			public void run() {
				// Frames d1 to d10 are shown with imageIndex 0 to 9. The call after the tenth
				// frame finds imageIndex equal to 10 and finishes the activity. The first frame
				// appears 100 ms after the first call, and finish runs about 1.1 s after it.
				if (imageIndex < images.length) {
					gal_anim.setImageResource(images[imageIndex]);
					imageIndex++;
					dooranimation();
				} else {
					try {
						handler.removeCallbacks(animationRunnable);
						// finish leads to onDestroy, which removes the overlay view and cancels
						// Reprint.
						finish();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		handler.postDelayed(animationRunnable, 100);
	}

	void initializer() {
		keypad[0] = (ImageView) wrapperView.findViewById(R.id.img_btn_1);
		keypad[1] = (ImageView) wrapperView.findViewById(R.id.img_btn_2);
		keypad[2] = (ImageView) wrapperView.findViewById(R.id.img_btn_3);
		keypad[3] = (ImageView) wrapperView.findViewById(R.id.img_btn_4);
		keypad[4] = (ImageView) wrapperView.findViewById(R.id.img_btn_5);
		keypad[5] = (ImageView) wrapperView.findViewById(R.id.img_btn_6);
		keypad[6] = (ImageView) wrapperView.findViewById(R.id.img_btn_7);
		keypad[7] = (ImageView) wrapperView.findViewById(R.id.img_btn_8);
		keypad[8] = (ImageView) wrapperView.findViewById(R.id.img_btn_9);
		keypad[9] = (ImageView) wrapperView.findViewById(R.id.img_btn_10);
		keypad[10] = (ImageView) wrapperView.findViewById(R.id.img_btn_11);
		keypad[11] = (ImageView) wrapperView.findViewById(R.id.img_btn_12);
		keyFrames[0] = (FrameLayout) wrapperView.findViewById(R.id.fra1);
		keyFrames[1] = (FrameLayout) wrapperView.findViewById(R.id.fra2);
		keyFrames[2] = (FrameLayout) wrapperView.findViewById(R.id.fra3);
		keyFrames[3] = (FrameLayout) wrapperView.findViewById(R.id.fra4);
		keyFrames[4] = (FrameLayout) wrapperView.findViewById(R.id.fra5);
		keyFrames[5] = (FrameLayout) wrapperView.findViewById(R.id.fra6);
		keyFrames[6] = (FrameLayout) wrapperView.findViewById(R.id.fra7);
		keyFrames[7] = (FrameLayout) wrapperView.findViewById(R.id.fra8);
		keyFrames[8] = (FrameLayout) wrapperView.findViewById(R.id.fra9);
		keyFrames[9] = (FrameLayout) wrapperView.findViewById(R.id.fra10);
		keyFrames[10] = (FrameLayout) wrapperView.findViewById(R.id.fra11);
		keyFrames[11] = (FrameLayout) wrapperView.findViewById(R.id.fra12);
		gal_anim = (ImageView) wrapperView.findViewById(R.id.gal_anim);
		gal_img = (ImageView) wrapperView.findViewById(R.id.gal_image);
		rellay = (RelativeLayout) wrapperView.findViewById(R.id.rel_lay1);
		lin = (LinearLayout) wrapperView.findViewById(R.id.main_door_lock);
		okBtn = (ImageView) wrapperView.findViewById(R.id.img_btn_unlock);
		// All settings read in this class ("password", "vibr", "visible", "fingerenable",
		// "fingerenable1") come from the private "share" preferences file.
		prefs = getSharedPreferences("share", Activity.MODE_PRIVATE);
		password = "";
		boolCnfmBtn = false;
		// Releases the MediaPlayer made in the field initializer before replacing it with one that
		// already has the click sound loaded.
		clickSound.release();
		clickSound=MediaPlayer.create(getApplicationContext(), R.raw.click);
	}

	/**
	 * Returns true only when an active network exists and reports connected or connecting. A null
	 * NetworkInfo, meaning no active network, gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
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

	/**
	 * Success callback from the helper started in onResume. It unlocks the same way as a correct
	 * code.
	 */
	@Override
	public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
		lin.setVisibility(View.GONE);
		dooranimation();
	}

	@Override
	public void onAuthFailed(int errorCode, String errorMessage) {
		// Every error code reaches the default branch, so a failed attempt leaves the keypad in
		// place and keeps the helper's listening state unchanged.
		switch (errorCode) {
			default:
				break;
		}
	}

	@Override
	public void onAuthentication(int helpOrErrorCode, CharSequence infoString, FingerprintManager.AuthenticationResult AuthenticationResult, int authCode) {
		// Only auth code 4000 unlocks. All other codes, including help and error messages, are
		// ignored.
		switch (authCode) {
			case 4000: // authentication success
				lin.setVisibility(View.GONE);
				dooranimation();
				break;
			default:
				break;
		}
	}

	/**
	 * Short toast shown with the application context, so it does not depend on the activity's own
	 * window.
	 */
	public void showToast(String s) {
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
	}

}
