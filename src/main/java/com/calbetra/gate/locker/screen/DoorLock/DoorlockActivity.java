/*
 * Lets the user choose the lock code on the same 12-key pad, asking for it twice before saving.
 * Key presses only append to password. okBtn drives a two-step state held in boolCnfmBtn: the
 * first press moves the entry into confirmPassword and shows the confirm prompt. The second press
 * compares the two entries and either stores the code under "password" in the "share" preferences,
 * which DoorLock reads, or starts over.
 */
package com.calbetra.gate.locker.screen.DoorLock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetra.gate.locker.screen.R;

public class DoorlockActivity extends Activity {
     /**
      * Slot i appends the string form of i; slot 0 is the img_btn_12 view.
      */
     ImageView[] keypad= new ImageView[12];
     ImageView okBtn;
     String password, confirmPassword;
     /**
      * False while the first entry is typed, true while the confirmation is typed.
      */
     Boolean boolCnfmBtn;

     TextView txtPassword, txtConfirm;
     MediaPlayer med = new MediaPlayer();
     SharedPreferences prefs;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.doorlockactivity);
         initializer();
         for (int i = 0; i < 12; i++) {
             final ImageView keyView = keypad[i];
             final int keyNumber = i;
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

                     Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                             R.anim.rotate);
                     keyView.startAnimation(animFadein);
                     // There is no length check here; the code is judged only when okBtn is
                     // pressed. Keys 10 and 11 add two characters each.
                     password += keyNumber;
                 }
             });
         }

         okBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {

                 Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                         R.anim.rotate);
                 okBtn.startAnimation(animFadein);
                 // On the first press the typed code becomes the one to confirm, and the pad is
                 // cleared for retyping. Example: typing 5, 8, 0 and pressing OK puts "580" in
                 // confirmPassword.
                 if (!boolCnfmBtn){
                     confirmPassword = password;
                     password = "";
                     boolCnfmBtn = true;
                     txtPassword.setVisibility(View.GONE);
                     txtConfirm.setVisibility(View.VISIBLE);
                 }else{
                     // An empty code is never saved. Continuing the example, typing 5, 8, 0 again
                     // and pressing OK saves "580"; commit writes synchronously before finish
                     // closes the screen.
                     if(password.length() != 0 && password.equals(confirmPassword)){
                         SharedPreferences.Editor edit = prefs.edit();
                         edit.putString("password", password);
                         edit.commit();
                         Toast.makeText(getApplicationContext(), "PasswordSet", Toast.LENGTH_SHORT).show();
                         finish();
                     } else {
                         // On a mismatch or an empty entry both codes are cleared and the first
                         // prompt comes back.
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
        // Releases the click sound created in initializer.
        if (med != null)
            med.release();
    }

    /**
     * Binds views from the content layout, so it must follow setContentView. It also loads the
     * preferences, resets the two-step state and replaces the placeholder MediaPlayer with the
     * click sound.
     */
    void initializer() {
        keypad[0] = (ImageView) findViewById(R.id.img_btn_12);
        keypad[1] = (ImageView) findViewById(R.id.img_btn_1);
        keypad[2] = (ImageView) findViewById(R.id.img_btn_2);
        keypad[3] = (ImageView) findViewById(R.id.img_btn_3);
        keypad[4] = (ImageView) findViewById(R.id.img_btn_4);
        keypad[5] = (ImageView) findViewById(R.id.img_btn_5);
        keypad[6] = (ImageView) findViewById(R.id.img_btn_6);
        keypad[7] = (ImageView) findViewById(R.id.img_btn_7);
        keypad[8] = (ImageView) findViewById(R.id.img_btn_8);
        keypad[9] = (ImageView) findViewById(R.id.img_btn_9);
        keypad[10] = (ImageView) findViewById(R.id.img_btn_10);
        keypad[11] = (ImageView) findViewById(R.id.img_btn_11);
        txtConfirm = (TextView) findViewById(R.id.txt_confirm_Password);
        txtPassword = (TextView) findViewById(R.id.txt_set_Password);
        okBtn = (ImageView) findViewById(R.id.img_btn_unlock);
        prefs = getSharedPreferences("share", MODE_PRIVATE);
        password = "";
        boolCnfmBtn = false;
        med.release();
        med = MediaPlayer.create(getApplicationContext(), R.raw.click);

    }

}
