/*
 * Runs the lock-screen setup as a started service. On creation it turns the system keyguard off,
 * reads the saved "position" choice to build an intent for the matching lock activity, and
 * registers a LockScreenReeiver for screen on/off broadcasts. onDestroy reverses both,
 * unregistering that receiver and re-enabling the keyguard. A nested phone-state listener keeps
 * the static phoneRinging flag in step with call state.
 */
package com.calbetra.gate.locker.screen.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calbetra.gate.locker.screen.DefaultLock.MainLockActivity;
import com.calbetra.gate.locker.screen.DigitalLock.DigiatalLockActivity;
import com.calbetra.gate.locker.screen.DoorLock.DoorLock;
import com.calbetra.gate.locker.screen.HitDoorLock.HitDoorLock;
import com.calbetra.gate.locker.screen.LatestGate.StylishLockActivity;
import com.calbetra.gate.locker.screen.SteelGate.SteelGateLock;

public class MyService extends Service {
    Intent intentservice;
    Intent intent;

    /**
     * Static and boxed, starting at false, so other classes can read it without a service
     * reference and without a null unboxing.
     */
    public static Boolean phoneRinging = false;

    BroadcastReceiver mReceiver;
    KeyguardManager.KeyguardLock keyguardLock;
    int position ,pos ;
    int defaultPosition ;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service is only usable when started.
        return null;
    }

    @Override
    public void onCreate() {

        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The "IN" string is the tag of this keyguard lock; the lock object is kept in a field
        // because onDestroy must re-enable through the same instance.
        keyguardLock = km.newKeyguardLock("IN");
        keyguardLock.disableKeyguard();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyService.this);
        // Same key and 0 fallback as the receiver, so the service and receiver resolve the same
        // lock activity.
        position = pref.getInt("position",defaultPosition);

        if (position==0){
            intent = new Intent(MyService.this, MainLockActivity.class);
        }
        if (position==1){
            intent = new Intent(MyService.this, SteelGateLock.class);
        }
        if (position==2){
            intent = new Intent(MyService.this, StylishLockActivity.class);
        }
        if (position==3){
            intent = new Intent(MyService.this, DigiatalLockActivity.class);
        }
        if (position==4){
            intent = new Intent(MyService.this, DoorLock.class);
        }
        if (position==5){
            intent = new Intent(MyService.this, HitDoorLock.class);
        }
        // Keeps a copy of the position read at creation in a separate field.
        pos = position;


        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Screen on/off broadcasts reach only receivers registered at runtime, which is why the
        // receiver is registered here with this filter.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new LockScreenReeiver();
        registerReceiver(mReceiver, filter);

        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // Must unregister the same instance registered in onCreate; unregistering one that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
        // Gives the system keyguard back, as disabled in onCreate.
        keyguardLock.reenableKeyguard();
        super.onDestroy();
    }

    /**
     * Maps call state to phoneRinging: both ringing and off-hook count as a call in progress, and
     * only idle clears the flag.
     */
    class StateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    phoneRinging = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    phoneRinging = true;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    phoneRinging = true;
                    break;
            }
        }
    }
}
