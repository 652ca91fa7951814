/*
 * Lets the user choose a new unlock code by typing it twice on a twelve-key pad. initializer binds
 * the views, opens the "share" preferences and prepares the click sound. Each key listener appends
 * its index to password. The OK listener runs a two-step flow: the first press moves the entry
 * into confirmPassword, and the second press saves the code under "password" only when both
 * entries match and are non-empty. The "vibr" and "visible" preferences decide, on each press,
 * whether to vibrate and whether to play the sound.
 */
package com.calbetra.gate.locker.screen.HitDoorLock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.calbetra.gate.locker.screen.R;

public class HitDoor extends Activity {
	/**
	 * The index in this array is the value a key appends, so keys 10 and 11 each add two
	 * characters.
	 */
	ImageView[] keypad = new ImageView[12];
	TextView txtConfirm, txtPassword;
	MediaPlayer med = new MediaPlayer();
	Bitmap bitmap;
	ImageView okBtn;
	int i,position;
	RelativeLayout rel;
	TextView et1, et2, et3, et4;
	String password, confirmPassword;
	/**
	 * False while the first entry is being typed, true while the confirming entry is typed.
	 */
	Boolean boolCnfmBtn;
	SharedPreferences prefs;
	private AdView adview;
	private LinearLayout adLayout;
	ImageView clr_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hit_door);
		// Must run before the loop below, which reads keypad[i] and would otherwise attach
		// listeners to null.
		initializer();
		
		for (int i = 0; i < 12; i++) {
			final ImageView keyView = keypad[i];
			final int keyNumber = i;
			keyView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (prefs.getBoolean("vibr", false)) {
						((Vibrator) getApplicationContext().getSystemService(
								VIBRATOR_SERVICE)).vibrate(200);
					}
					if (prefs.getBoolean("visible", false)) {
						med.start();
					}
					Animation animFadein = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.fade_in);
					keyView.startAnimation(animFadein);
					// Digits are appended as decimal text; pressing 1 then 10 yields "110".
					password = password + keyNumber;
				}
			});
		}

		// First press stores the entry, second press confirms it against the first
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (boolCnfmBtn == false) {
					confirmPassword = password;
					password = "";
					boolCnfmBtn = true;
					// Swaps the "set" prompt for the "confirm" prompt.
					txtPassword.setVisibility(View.GONE);
					txtConfirm.setVisibility(View.VISIBLE);
				} else {
					// Two empty entries are not saved; like a mismatch, they start over.
					if (password.length() != 0 && password.equals(confirmPassword)) {
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("password", password);
						// commit writes synchronously before finish closes the screen, so
						// HitDoorLock, which reads "password" from the same "share" file, sees the
						// new code.
						edit.commit();

						Toast.makeText(getApplicationContext(),
								"PasswordSet" + password, Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						boolCnfmBtn = false;
						password = "";
						confirmPassword = "";
						txtPassword.setVisibility(View.VISIBLE);
						txtConfirm.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MediaPlayer.create returns null when the sound cannot be loaded, hence the check before
		// release.
		if (med != null)
			med.release();
	}

	void initializer() {
		keypad[0] = (ImageView) findViewById(R.id.img_btn0);
		keypad[1] = (ImageView) findViewById(R.id.img_btn1);
		keypad[2] = (ImageView) findViewById(R.id.img_btn2);
		keypad[3] = (ImageView) findViewById(R.id.img_btn3);
		keypad[4] = (ImageView) findViewById(R.id.img_btn4);
		keypad[5] = (ImageView) findViewById(R.id.img_btn5);
		keypad[6] = (ImageView) findViewById(R.id.img_btn6);
		keypad[7] = (ImageView) findViewById(R.id.img_btn7);
		keypad[8] = (ImageView) findViewById(R.id.img_btn8);
		keypad[9] = (ImageView) findViewById(R.id.img_btn9);
		keypad[10] = (ImageView) findViewById(R.id.img_btn10);
		keypad[11] = (ImageView) findViewById(R.id.img_btn11);
		
		txtConfirm = (TextView) findViewById(R.id.txt_confirm_Password);
		txtPassword = (TextView) findViewById(R.id.txt_set_Password);
		okBtn = (ImageView) findViewById(R.id.img_btn_unlock);
		prefs = getSharedPreferences("share", Context.MODE_PRIVATE);
		password = "";
		boolCnfmBtn = false;
		// The player built at field initialization is released before it is replaced, so its
		// resources are not left held.
		med.release();
		med = MediaPlayer.create(getApplicationContext(), R.raw.click);
		clr_btn=(ImageView)findViewById(R.id.img_btn_clear);
		
		et1=(TextView)findViewById(R.id.et_1);
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which yields false here.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
