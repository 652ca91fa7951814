/*
 * Lets the user choose a digit PIN on the digital_door layout and saves it under "password" in the
 * "share" preferences, the key the lock screen reads. Keypad taps append digits to password. The
 * clear image removes the last digit and refreshes et1, which is the only place et1 is updated.
 * The OK image confirms in two passes through boolCnfmBtn. initializer must run first, because the
 * listeners use the keypad, prefs and starting state it sets.
 */
package com.calbetra.gate.locker.screen.DigitalLock;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.calbetra.gate.locker.screen.R;

public class Digitallockset extends Activity {

	String password;
	TextView et1;
	ImageView[] keypad = new ImageView[10];
	MediaPlayer med = new MediaPlayer();
	ImageView okBtn;
	/**
	 * Boxed Boolean; initializer sets it to false before any OK press can unbox it.
	 */
	Boolean boolCnfmBtn;
	TextView txtConfirm, txtPassword;
	String confirmPassword;
	ImageView clr_btn;

	SharedPreferences prefs;

	private AdView adview;
	private LinearLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.digital_door);
		initializer();

		// keypad is filled by initializer, so this loop must come after that call.
		for (int i1 = 0; i1 < 10; i1++) {
			final ImageView keyView = keypad[i1];
			// A final copy lets each anonymous listener keep its own digit.
			final int digit = i1;
			keyView.setOnClickListener((new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// "vibr" enables a 200 ms vibration and "visible" enables the click sound;
					// both default to off.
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
					// Digits are appended as text: from "", pressing 5 then 0 gives "50".
					password = password + digit;
				}
			}));
		}

		clr_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The guard stops substring(0, -1) from throwing on an empty entry.
				if (password.length() != 0)
					password = password.substring(0, password.length() - 1);
				et1.setText(password);
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The first press moves the entry into confirmPassword. Example: 2580, OK, then
				// 2580, OK saves; 2580, OK, then 2581, OK resets.
				if (!boolCnfmBtn) {
					confirmPassword = password;
					password = "";
					boolCnfmBtn = true;
					txtPassword.setVisibility(View.GONE);
					txtConfirm.setVisibility(View.VISIBLE);
				} else {
					// An empty entry is never saved, even if both passes were empty.
					if (password.length() != 0 && password.equals(confirmPassword)) {

						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("password", password);
						// commit stores the PIN synchronously before finish closes the screen.
						editor.commit();
						Toast.makeText(getApplicationContext(),
								"PasswordSet", Toast.LENGTH_SHORT)
								.show();
						finish();

					} else {
						// A mismatch returns to the first stage with both entries cleared.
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
		txtConfirm = (TextView) findViewById(R.id.txt_confirm_Password);
		txtPassword = (TextView) findViewById(R.id.txt_set_Password);
		okBtn = (ImageView) findViewById(R.id.img_btn_unlock);

		prefs = this.getSharedPreferences("share", MODE_PRIVATE);
		password = "";
		boolCnfmBtn = false;
		// Discards the placeholder player and loads the click sound; onDestroy releases it.
		med.release();
		med = MediaPlayer.create(getApplicationContext(), R.raw.click);
		clr_btn = (ImageView) findViewById(R.id.img_btn_clear);
		et1 = (TextView) findViewById(R.id.et_1);
	}

	/**
	 * True only when an active network exists and is connected or connecting; false when there is
	 * none.
	 */
	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
}
