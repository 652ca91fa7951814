/*
 * Shows the unlock keypad in an overlay window that sits above other screens and closes once the
 * stored code is typed. onCreate adds an inflated layout to the WindowManager, so every view is
 * looked up through wrapperView rather than the activity's own content. Each key press appends its
 * index to password and compares it with the code stored under "password" in the "share"
 * preferences, which defaults to "1234". A match finishes the activity, and its onDestroy removes
 * the overlay. A wrong code of the right length clears the entry and flashes the keypad red
 * through updateColor.
 */
package com.calbetra.gate.locker.screen.HitDoorLock;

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
import android.media.MediaPlayer;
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

import com.google.android.gms.ads.AdView;
import com.calbetra.gate.locker.screen.GateSelection.GateGallery;
import com.calbetra.gate.locker.screen.MainActivity;
import com.calbetra.gate.locker.screen.R;

import java.util.List;

public class HitDoorLock extends Activity {
	
	ImageView[] keypad = new ImageView[12];
	MediaPlayer med = new MediaPlayer();
	Handler handler;
	private Runnable r;
	private AdView adview;
	private LinearLayout adLayout;

	// Get an instance of the WindowManager
	private WindowManager winMan;
	private RelativeLayout wrapperView;
	
	Intent intent;
	ImageView okBtn,ivforget,gal_image,gal_anim;
	int i,position;
	RelativeLayout relMainKeypad;
	String password,masterpassword,maspass;
	SharedPreferences prefs;
	Bitmap bitmap,bitmap1,bitma;
	
	LinearLayout linlay;
	EditText etmaster_edit;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				               WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// Set the parameters of the window
		
		WindowManager.LayoutParams param = new WindowManager.LayoutParams(
					// Cover the entire screen
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, 
					// Maintain these flags as usual
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
					WindowManager.LayoutParams.FLAG_FULLSCREEN |
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, 
					// Transparent
					PixelFormat.TRANSLUCENT
			);

		// Get an instance of the WindowManager in context
				winMan = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
						
				wrapperView = new RelativeLayout(getBaseContext());
				getWindow().setAttributes(param);
				 View.inflate(this, R.layout.hit_door_lock, wrapperView);
				// The overlay is attached to the window manager, not to the activity's content
				// view, so it stays on screen until onDestroy removes it.
				winMan.addView(wrapperView, param);
				ivforget=(ImageView)wrapperView.findViewById(R.id.forget_pass);
		etmaster_edit=(EditText)wrapperView.findViewById(R.id.mas_edittext);
		
		// initializer finds its views inside wrapperView, so it needs the inflate call above to
		// have run first.
		initializer();
		 if(MainActivity.newuri!=null){
			 gal_image.setImageURI(MainActivity.newuri);
		 }
		
		// If no code is stored, "1234" is used. A stored empty code opens the lock at once.
		if(prefs.getString("password","1234").equals("")){
			linlay.setVisibility(View.GONE);
			// finish does not return early, so the key listeners below are still attached before
			// the activity is destroyed.
			finish();
		}
		
		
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
					Animation animFadein = AnimationUtils
							.loadAnimation(getApplicationContext(),
								R.anim.rotate);
						keyView.startAnimation(animFadein);
						password = password + keyNumber;
					String check = prefs.getString("password", "1234");
				// With the stored code "1234", the comparison runs once four characters exist;
				// "12" followed by key 10 gives "1210", which is a mismatch.
				if (password.length() == check.length()) {
					// Correct code hides the keypad and closes the lock
					if (check.equals(password)) {
						linlay.setVisibility(View.GONE);
						relMainKeypad.setVisibility(View.INVISIBLE);
						finish();
					}
					
					
					
					// Both branches empty the entry: on a match the activity is already finishing,
					// and on a mismatch the next attempt starts fresh.
					if(!check.equals(password)){
						password="";
						updateColor();
					}
					else{
						password="";
					}
				} else if (password.length() > check.length()) {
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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A MAIN intent delivered to the running instance is received but changes nothing.
		if (Intent.ACTION_MAIN.equals(intent.getAction())) {
		}
	}

	
	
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
		keypad[10] = (ImageView) wrapperView.findViewById(R.id.img_btn10);
		keypad[11] = (ImageView) wrapperView.findViewById(R.id.img_btn11);

		okBtn = (ImageView) wrapperView.findViewById(R.id.img_btn_unlock);
		gal_image = (ImageView) wrapperView.findViewById(R.id.gal_image);
		gal_anim = (ImageView) wrapperView.findViewById(R.id.gal_anim);
		
		relMainKeypad = (RelativeLayout) wrapperView.findViewById(R.id.main_rel_keypad);
		
		linlay=(LinearLayout)wrapperView.findViewById(R.id.main_linear_keypad);
		
		prefs = getSharedPreferences("share", Context.MODE_PRIVATE);
		password = "";
		med.release();
		med = MediaPlayer.create(getApplicationContext(), R.raw.click);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// position comes from the default preferences, not from "share", and must be a valid index
		// into GateGallery.image_ids for the decode below to run.
		position = preferences.getInt("position", 0);
		bitmap=BitmapFactory.decodeResource(getResources(), GateGallery.image_ids[position]);
		
	}

	public void onDestroy(){
		super.onDestroy();
		// Without this removal the keypad would stay drawn over the screen after the activity
		// ends.
		winMan.removeView(wrapperView);
		if (med != null)
			med.release();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the chosen gallery image each time the activity returns to the foreground, so
		// a URI set after onCreate is picked up.
		if(MainActivity.newuri!=null){
			gal_image.setImageURI(MainActivity.newuri);
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the volume keys, so they only show a toast and do not change the
		// volume; other keys go to the default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			Toast.makeText(getApplicationContext(), "Volume up Pressed",
					Toast.LENGTH_SHORT).show();
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Toast.makeText(getApplicationContext(), "Volume down Pressed",
					Toast.LENGTH_SHORT).show();
			return true;
				
		case KeyEvent.KEYCODE_HOME:
			Toast.makeText(getApplicationContext(), "Home button Pressed",
					Toast.LENGTH_SHORT).show();
			return true;
			
			
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	
	
	
	public boolean isApplicationSentToBackground(final Context context) {
	    try {
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        // getRunningTasks(1) returns at most the most recent task; true is returned only when
	        // its base activity belongs to another package, and any exception falls through to
	        // false.
	        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	        if (!tasks.isEmpty()) {
	            ComponentName topActivity = tasks.get(0).baseActivity;
	            if (!topActivity.getPackageName().equals(context.getPackageName())) {
	                return true;
	            }
	        }
	    } catch (Exception e){e.toString();}
	    return false;
	}
	
	

	// Flashes the keypad background red for a second after a wrong code
	private void updateColor()
	{
		linlay.setBackgroundColor(Color.RED);
		
		// The Handler is created on the thread running the click listener, so the reset runs on
		// the UI thread. If two wrong codes come less than a second apart, the first delayed reset
		// clears the red early, because each post runs on its own schedule.
		new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
			linlay.setBackgroundColor(Color.TRANSPARENT);
		}}, 1000);
			
	}



}
