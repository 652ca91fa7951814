/*
 * An activity that sets a lock code from three tap wheels, each showing one of four images at a
 * time. Tapping a frame makes its image the visible one in its group, records that position in
 * digit1, digit2 or digit3, and gives optional vibration, a click sound and a rotate animation.
 * The OK image reads the wheels twice. The first press stores the code and resets the wheels, and
 * the second press compares the new reading with the first. It saves to the "share" preferences on
 * a match, or returns to the first prompt on a mismatch. initializer must fill the views,
 * preferences and player before onCreate attaches the listeners.
 */
package com.calbetra.gate.locker.screen.LatestGate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.calbetra.gate.locker.screen.R;

public class StylishLockset extends Activity
{
	private LinearLayout adLayout;
	private AdView adview;
	ImageView okBtn, clr_btn;
	/**
	 * Parallel arrays: keypad[i] is the image inside keyFrames[i], and both are filled by
	 * initializer in the same order.
	 */
	ImageView[] keypad = new ImageView[12];
	FrameLayout[] keyFrames = new FrameLayout[12];
	TextView txtConfirm, txtPassword, et1;
	String password, confirmPassword;
	/**
	 * False while the first entry is awaited and true while the confirmation is awaited.
	 * initializer sets it to false, so the unboxing in the OK handler does not meet null.
	 */
	Boolean boolCnfmBtn;
	/**
	 * Current position of each wheel: digit1 is 1-4, digit2 is 5-8, digit3 is 9-12. These start
	 * values match the images shown first, so an untouched wheel still counts, e.g. tapping only
	 * the second position of wheel one gives "259".
	 */
	int digit1 = 1, digit2 = 5, digit3 = 9;
	SharedPreferences prefs;
	/**
	 * Starts as an empty player. initializer releases it and replaces it with the click sound, and
	 * onDestroy releases that one.
	 */
	MediaPlayer med = new MediaPlayer();

	FrameLayout frame1, fra2, fra3, fra4, fra5, fra6, fra7, fra8, fra9,
			fra10, fra11, fra12, fra, fra13, fra14, fra15, fra16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest_doorlock_set);
		initializer();

		// One listener per frame. The final locals bind each listener to the image and frame at
		// its own index.
		for (int i = 0; i < 12; i++) {

			final ImageView keyImage = keypad[i];
			final FrameLayout keyFrame = keyFrames[i];
			keyFrame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The "vibr" preference defaults to false, so there is no vibration until it
					// is stored as true. Each tap vibrates for 200 ms.
					if (prefs.getBoolean("vibr", false)) {
						Vibrator v1 = (Vibrator) getApplicationContext()
								.getSystemService(Context.VIBRATOR_SERVICE);
						v1.vibrate(200);
					}
					// The click sound is gated by the "visible" preference key, which also
					// defaults to false.
					if (prefs.getBoolean("visible", false)) {
						med.start();
					}

					// each wheel shows one of four positions; show the tapped one and hide the rest
					switch (v.getId()) {
					case R.id.fra1: {
						// Tapping the position already shown changes nothing, although the sound,
						// vibration and animation still run.
						if (findViewById(R.id.img_btn_1).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_1).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_2).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_3).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_4).setVisibility(View.INVISIBLE);
							digit1 = 1;
						}
						break;
					}
					case R.id.fra2: {
						if (findViewById(R.id.img_btn_2).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_2).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_1).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_3).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_4).setVisibility(View.INVISIBLE);
							digit1 = 2;
						}
						break;
					}
					case R.id.fra3: {
						if (findViewById(R.id.img_btn_3).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_3).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_2).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_1).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_4).setVisibility(View.INVISIBLE);
							digit1 = 3;
						}
						break;

					}
					case R.id.fra4: {
						if (findViewById(R.id.img_btn_4).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_4).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_2).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_3).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_1).setVisibility(View.INVISIBLE);
							digit1 = 4;
						}
						break;
					}
					// Wheel two covers frames fra5 to fra8 and sets digit2 to 5 to 8, so it is
					// always a single character.
					case R.id.fra5: {
						if (findViewById(R.id.img_btn_5).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_5).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_6).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_7).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_8).setVisibility(View.INVISIBLE);
							digit2 = 5;
						}
						break;

					}
					case R.id.fra6: {
						if (findViewById(R.id.img_btn_6).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_6).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_5).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_7).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_8).setVisibility(View.INVISIBLE);
							digit2 = 6;
						}
						break;

					}
					case R.id.fra7: {
						if (findViewById(R.id.img_btn_7).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_7).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_6).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_5).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_8).setVisibility(View.INVISIBLE);
							digit2 = 7;
						}
						break;

					}
					case R.id.fra8: {
						if (findViewById(R.id.img_btn_8).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_8).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_6).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_7).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_5).setVisibility(View.INVISIBLE);
							digit2 = 8;
						}
						break;

					}
					// Wheel three sets digit3 to 9 to 12, and 10 to 12 add a second character to
					// the code.
					case R.id.fra9: {
						if (findViewById(R.id.img_btn_9).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_9).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_10).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_11).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_12).setVisibility(View.INVISIBLE);
							digit3 = 9;
						}
						break;

					}
					case R.id.fra10: {
						if (findViewById(R.id.img_btn_10).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_10).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_9).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_11).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_12).setVisibility(View.INVISIBLE);
							digit3 = 10;
						}
						break;

					}
					case R.id.fra11: {
						if (findViewById(R.id.img_btn_11).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_11).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_10).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_9).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_12).setVisibility(View.INVISIBLE);
							digit3 = 11;
						}
						break;

					}
					case R.id.fra12: {
						if (findViewById(R.id.img_btn_12).getVisibility() == View.INVISIBLE) {
							findViewById(R.id.img_btn_12).setVisibility(
									View.VISIBLE);
							findViewById(R.id.img_btn_10).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_11).setVisibility(View.INVISIBLE);
							findViewById(R.id.img_btn_9).setVisibility(View.INVISIBLE);
							digit3 = 12;
						}
						break;

					}
					}

					// After the switch, the tapped position is the visible image in its wheel, so
					// the animation plays on the image just shown. It is loaded again on every
					// tap.
					Animation anim_fadein = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.rotate);
					// keyImage is the image at the same index as the tapped frame, since
					// initializer fills keypad and keyFrames in the same order.
					keyImage.startAnimation(anim_fadein);

				}
			});

		}

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first press stores the entered code and switches to the confirm prompt. The
				// second press compares and then either saves or starts over.
				// The code is what the wheels show, tapped or not: three numbers run together with
				// no separator, e.g. 3, 7 and 12 give "3712", so it has three to five characters.
				password = String.valueOf(digit1) + String.valueOf(digit2)
						+ String.valueOf(digit3);
				// Auto-unboxing of boolCnfmBtn chooses the branch.
				if (boolCnfmBtn == false) {
					// The code is captured before the wheels are reset below.
					confirmPassword = password;
					password = "";
					boolCnfmBtn = true;
					// GONE removes the set prompt from the layout, so the confirm prompt takes its
					// place.
					txtPassword.setVisibility(View.GONE);
					txtConfirm.setVisibility(View.VISIBLE);
					// resets the key pad position
					findViewById(R.id.img_btn_1).setVisibility(
							View.VISIBLE);
					findViewById(R.id.img_btn_2).setVisibility(View.INVISIBLE);
					findViewById(R.id.img_btn_3).setVisibility(View.INVISIBLE);
					findViewById(R.id.img_btn_4).setVisibility(View.INVISIBLE);
					digit1 = 1;
					// Each wheel goes back to its first image and starting value (1, 5, 9),
					// matching the field defaults, so both readings start from the same state.
					findViewById(R.id.img_btn_5).setVisibility(
							View.VISIBLE);
					findViewById(R.id.img_btn_6).setVisibility(View.INVISIBLE);
					findViewById(R.id.img_btn_7).setVisibility(View.INVISIBLE);
					findViewById(R.id.img_btn_8).setVisibility(View.INVISIBLE);
					digit2 = 5;
					findViewById(R.id.img_btn_9).setVisibility(
							View.VISIBLE);
					findViewById(R.id.img_btn_10).setVisibility(View.INVISIBLE);
					findViewById(R.id.img_btn_11).setVisibility(View.INVISIBLE);
					findViewById(R.id.img_btn_12).setVisibility(View.INVISIBLE);
					digit3 = 9;

				} else if (password.equals(confirmPassword)) {
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("password", password);
					// commit writes synchronously, so the code is stored before finish() ends the
					// activity.
					edit.commit();
					finish();
				} else {
					// On a mismatch both entries are cleared and the set prompt returns. The
					// wheels keep their current positions and digit values, so the next OK rebuilds
					// password from them.
					boolCnfmBtn = false;
					password = "";
					confirmPassword = "";
					txtPassword.setVisibility(View.VISIBLE);
					txtConfirm.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (med != null)
			med.release();
	}

	/**
	 * Must run before the listeners in onCreate are attached, because those listeners read keypad,
	 * keyFrames, okBtn and prefs.
	 */
	void initializer() {
		// The order img_btn_1 to 12 here must match fra1 to fra12 below, because the tap listener
		// pairs them by index.
		keypad[0] = (ImageView) findViewById(R.id.img_btn_1);
		keypad[1] = (ImageView) findViewById(R.id.img_btn_2);
		keypad[2] = (ImageView) findViewById(R.id.img_btn_3);
		keypad[3] = (ImageView) findViewById(R.id.img_btn_4);
		keypad[4] = (ImageView) findViewById(R.id.img_btn_5);
		keypad[5] = (ImageView) findViewById(R.id.img_btn_6);
		keypad[6] = (ImageView) findViewById(R.id.img_btn_7);
		keypad[7] = (ImageView) findViewById(R.id.img_btn_8);
		keypad[8] = (ImageView) findViewById(R.id.img_btn_9);
		keypad[9] = (ImageView) findViewById(R.id.img_btn_10);
		keypad[10] = (ImageView) findViewById(R.id.img_btn_11);
		keypad[11] = (ImageView) findViewById(R.id.img_btn_12);

		keyFrames[0] = (FrameLayout) findViewById(R.id.fra1);
		keyFrames[1] = (FrameLayout) findViewById(R.id.fra2);
		keyFrames[2] = (FrameLayout) findViewById(R.id.fra3);
		keyFrames[3] = (FrameLayout) findViewById(R.id.fra4);
		keyFrames[4] = (FrameLayout) findViewById(R.id.fra5);
		keyFrames[5] = (FrameLayout) findViewById(R.id.fra6);
		keyFrames[6] = (FrameLayout) findViewById(R.id.fra7);
		keyFrames[7] = (FrameLayout) findViewById(R.id.fra8);
		keyFrames[8] = (FrameLayout) findViewById(R.id.fra9);
		keyFrames[9] = (FrameLayout) findViewById(R.id.fra10);
		keyFrames[10] = (FrameLayout) findViewById(R.id.fra11);
		keyFrames[11] = (FrameLayout) findViewById(R.id.fra12);

		txtConfirm = (TextView) findViewById(R.id.txt_confirm_Password);
		txtPassword = (TextView) findViewById(R.id.txt_set_Password);
		okBtn = (ImageView) findViewById(R.id.img_btn_unlock);
		// One private preferences file holds the "vibr" and "visible" flags read on each tap and
		// the "password" written on a match.
		prefs = getSharedPreferences("share", MODE_PRIVATE);
		// Rebuilt from the wheels on OK.
		password = "";
		boolCnfmBtn = false;
		
		// The placeholder player from the field initializer is released before the field is
		// pointed at the click sound.
		med.release();
		med = MediaPlayer.create(getApplicationContext(), R.raw.click);
		
		clr_btn =  (ImageView) findViewById(R.id.img_btn_clear);
		et1 = (TextView) findViewById(R.id.et_1);
		
		// fra is the same view as keyFrames[0].
		frame1 = (FrameLayout) findViewById(R.id.frame1);
		fra = (FrameLayout) findViewById(R.id.fra1);
		
		
	}
	

	/**
	 * Returns false when there is no active network (getActiveNetworkInfo gives null). Otherwise
	 * it returns whether that network is connected or connecting.
	 */
	public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
	
	
	/**
	 * Empty body. The frame and OK clicks go to the anonymous listeners set in onCreate, not to
	 * this method.
	 */
	public void onClick(View v) {
	}

}
