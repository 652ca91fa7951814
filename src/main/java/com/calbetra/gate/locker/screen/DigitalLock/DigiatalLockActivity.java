/*
 * Shows a full-screen lock view, added as a system overlay through the WindowManager, with a
 * ten-digit keypad and optional fingerprint unlock. A correct PIN, an accepted fingerprint, or no
 * stored PIN at all hides the keypad and calls dooranimation. dooranimation plays a ten-frame gate
 * animation and then finishes the activity. The PIN is read from the "password" key in the "share"
 * preferences and is checked as soon as the typed length equals its length. "fingerenable1" starts
 * Reprint authentication in onCreate, while "fingerenable" starts the multidots helper in onResume
 * and stops it in onPause. onDestroy removes the overlay and cancels Reprint.
 */
package com.calbetra.gate.locker.screen.DigitalLock;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class DigiatalLockActivity extends Activity implements
		FingerPrintAuthCallback, FingerprintAuthListener {
	/**
	 * password holds the digits typed since the last reset.
	 */
	String password, maspass, masterpassword;
	LinearLayout lin0, lin456, lin123, lin789;
	SharedPreferences prefs;
	ImageView[] keypad = new ImageView[10];
	RelativeLayout relMainKeypad;
	MediaPlayer med = new MediaPlayer();
	ImageView okBtn, ivforget, gal_image, gal_anim;
	/**
	 * Frame index for dooranimation; it is never reset, so the frames play once per activity
	 * instance. initializer also uses it, while it is still 0, as the default for "position".
	 */
	int frame = 0;
	private WindowManager winMan;
	private RelativeLayout wrapperView;
	private FingerPrintAuthHelper mFingerPrintAuthHelper;
	private FingerprintHelper fingerPrintHelper;
	EditText etmaster_edit;
	Bitmap bitmap, bitmap1;
	Intent intent;
	int position;
	private AdView adview;
	private LinearLayout adLayout;
	LinearLayout linhandle, linlay;

	Handler handler = new Handler();
	Runnable r;
	private FingerprintResultsHandler fingerprintResultsHandler;
	Bitmap bitma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// For hide status bar
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The overlay is not focusable and not touch-modal, sits in screen coordinates, and is
		// shown over the keyguard with the keyguard dismissed.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				PixelFormat.TRANSLUCENT);
		winMan = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		// All views live in wrapperView rather than the content view, so initializer looks
		// everything up through it after the layout is inflated.
		wrapperView = new RelativeLayout(getBaseContext());
		getWindow().setAttributes(params);
		View.inflate(this, R.layout.digitallock_activity, wrapperView);

		winMan.addView(wrapperView, params);

		initializer();

		// A static URI set in MainActivity replaces the gallery image when it is present.
		if (MainActivity.newuri != null) {
			gal_image.setImageURI(MainActivity.newuri);

		}

		mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(
				DigiatalLockActivity.this, DigiatalLockActivity.this);

		// With no stored PIN, the keypad is skipped and the gate opens immediately.
		if (prefs.getString("password", "").equals("")) {
			linhandle.setVisibility(View.GONE);
			linlay.setVisibility(View.INVISIBLE);
			dooranimation();

		}


		// Reprint failures are ignored, so the keypad stays usable after a rejected finger.
		if (prefs.getBoolean("fingerenable1", false))
        {
				Reprint.authenticate(new AuthenticationListener() {
					@Override
					public void onSuccess(int moduleTag) {
						linhandle.setVisibility(View.GONE);
						linlay.setVisibility(View.INVISIBLE);
						dooranimation();

					}

					@Override
					public void onFailure(AuthenticationFailureReason failureReason,
										  boolean fatal, CharSequence errorMessage, int moduleTag,
										  int errorCode) {

					}
				});
		}

		for (int i1 = 0; i1 < 10; i1++) {
			final int digit = i1;
			final ImageView keyView = keypad[i1];
			keyView.setOnClickListener((new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (prefs.getBoolean("vibr", false)) {
						((Vibrator) getApplicationContext().getSystemService(
								Context.VIBRATOR_SERVICE)).vibrate(200);
					}
					if (prefs.getBoolean("visible", false)) {
						med.start();
					}
					Animation animFadein = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.fade_in);
					keyView.startAnimation(animFadein);

					password = password + digit;
					// "1234" is used only when the key is absent.
					String check = prefs.getString("password", "1234");

					// Example: with "4821" stored, typing 4, 8, 2 does nothing; the fourth digit
					// triggers the comparison, and a mismatch clears the entry and flashes the
					// rows red. A typed entry longer than the stored value is cleared with a
					// toast.
					if (password.length() == (check.length())) {
						if (check.equals(password)) {

							linhandle.setVisibility(View.GONE);
							linlay.setVisibility(View.GONE);
							dooranimation();
						}

						// Both outcomes clear password, so every attempt starts from an empty
						// entry.
						if (!check.equals(password)) {
							password = "";
							updateColor();
						} else {
							password = "";
						}
					} else if (password.length() > (check.length())) {
						password = "";
						Toast.makeText(getApplicationContext(),
								"Incorrect Password length", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}));
		}

		// OK only discards an entry that does not equal the stored PIN; the digit listener already
		// handles correct entries.
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String check = prefs.getString("password", "1234");
				if (!check.equals(password)) {
					password = "";
				}
			}
		});
	}

	/**
	 * Each call creates a new Handler and Runnable and posts it 100 ms later. The runnable shows
	 * one frame and calls dooranimation again. Frames 0 to 9 show at 100 ms steps, and the
	 * eleventh run finds frame equal to 10 and finishes, about 1.1 s after the first call.
	 */
	public void dooranimation() {
		// Clears the background so only the frames set as image resources are visible.
		gal_anim.setBackgroundResource(0);
		handler = new Handler();
		final int[] images = { R.drawable.p1, R.drawable.p2, R.drawable.p3,
				R.drawable.p4, R.drawable.p5, R.drawable.p6, R.drawable.p7,
				R.drawable.p8, R.drawable.p9, R.drawable.p10 };

		r = new Runnable() {

			@Override
			public void run() {

				if (frame < images.length) {

					gal_anim.setImageResource(images[frame]);
					frame++;
					// schedule the next frame only while frames remain
					dooranimation();
				} else {
					try {
						// Drops any pending post of the current runnable before closing the
						// activity.
						handler.removeCallbacks(r);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};

		handler.postDelayed(r, 100);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (Intent.ACTION_MAIN.equals(intent.getAction())) {

		}

	}

	/**
	 * Must run after the layout is inflated into wrapperView, since every lookup goes through that
	 * view.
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
		gal_image = (ImageView) wrapperView.findViewById(R.id.gal_image);
		relMainKeypad = (RelativeLayout) wrapperView
				.findViewById(R.id.main_rel_keypad);

		gal_anim = (ImageView) wrapperView.findViewById(R.id.gal_anim);

		linlay = (LinearLayout) wrapperView
				.findViewById(R.id.main_linear_keypad);
		linhandle = (LinearLayout) wrapperView.findViewById(R.id.linhandle);
		lin123 = (LinearLayout) wrapperView.findViewById(R.id.linear_123);
		lin456 = (LinearLayout) wrapperView.findViewById(R.id.linear_456);
		lin789 = (LinearLayout) wrapperView.findViewById(R.id.linear_789);
		lin0 = (LinearLayout) wrapperView.findViewById(R.id.linear_0);

		// The same "share" preferences that the set-password screens write.
		prefs = this.getSharedPreferences("share", MODE_PRIVATE);
		password = "";

		med.release();
		med = MediaPlayer.create(getApplicationContext(), R.raw.click);

		// "position" comes from the default preferences, not "share", and indexes
		// GateGallery.image_ids; it defaults to frame, which is 0 here.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		position = preferences.getInt("position", frame);

		bitmap = BitmapFactory.decodeResource(getResources(),
				GateGallery.image_ids[position]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the overlay view; because it was added through the WindowManager, it would
		// otherwise outlive the activity.
		winMan.removeView(wrapperView);
		Reprint.cancelAuthentication();
		if (med != null)
			med.release();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (MainActivity.newuri != null) {
			gal_image.setImageURI(MainActivity.newuri);

		}

		// The helper is started here and stopped in onPause, so the sensor is only listened to
		// while the activity is in the foreground.
		if (prefs.getBoolean("fingerenable", false)) {
			mFingerPrintAuthHelper.startAuth();
		}
		// Listening starts only on API 23 or later, and only when a results handler exists and is
		// not already listening.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& fingerprintResultsHandler != null
				&& !fingerprintResultsHandler.isAlreadyListening()) {
			fingerprintResultsHandler.startListening(
					fingerPrintHelper.getFingerprintManager(),
					fingerPrintHelper.getCryptoObject());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFingerPrintAuthHelper.stopAuth();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& fingerprintResultsHandler != null) {
			fingerprintResultsHandler.stopListening();
		}
	}

	/**
	 * Volume up, volume down and home are consumed (returning true) with a toast; other keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			Toast.makeText(getApplicationContext(), "Volume up Pressed", Toast.LENGTH_SHORT)
					.show();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Toast.makeText(getApplicationContext(), "Volume down Pressed", Toast.LENGTH_SHORT)
					.show();
			break;
		case KeyEvent.KEYCODE_HOME:
			Toast.makeText(getApplicationContext(), "Home button Pressed", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Returns true when the base activity of the top task belongs to another package. An empty
	 * task list or any exception, such as a refused permission, gives false.
	 */
	public boolean isApplicationSentToBackground(final Context context) {

		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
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
	 * Turns all four keypad rows red, then back to black after 1000 ms.
	 */
	private void updateColor() {

		lin123.setBackgroundColor(Color.RED);
		lin456.setBackgroundColor(Color.RED);
		lin789.setBackgroundColor(Color.RED);
		lin0.setBackgroundColor(Color.RED);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				lin123.setBackgroundColor(Color.BLACK);
				lin456.setBackgroundColor(Color.BLACK);
				lin789.setBackgroundColor(Color.BLACK);
				lin0.setBackgroundColor(Color.BLACK);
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

	/**
	 * Uses the same unlock path as a correct PIN.
	 */
	@Override
	public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
		linhandle.setVisibility(View.GONE);
		linlay.setVisibility(View.INVISIBLE);
		dooranimation();

	}

	/**
	 * Every error code returns without action, so the keypad stays in use.
	 */
	@Override
	public void onAuthFailed(int errorCode, String errorMessage) {
		switch (errorCode) {
		default:
			return;
		}
	}

	@Override
	public void onAuthentication(int helpOrErrorCode,
			CharSequence errorMessage,
			FingerprintManager.AuthenticationResult result, int code) {
		// Only code 4000 unlocks; every other code is ignored.
		switch (code) {
		case 4000:
			linhandle.setVisibility(View.GONE);
			linlay.setVisibility(View.INVISIBLE);
			dooranimation();

			break;
		default:
			break;
		}
	}

	/**
	 * Shows the given text as a short toast.
	 */
	public void showToast(String word) {
		Toast.makeText(getApplicationContext(), word, Toast.LENGTH_SHORT)
				.show();
	}

}
