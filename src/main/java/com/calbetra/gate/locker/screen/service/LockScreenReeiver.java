/*
 * Turns screen and boot broadcasts into a launch of the user's chosen lock activity. On each
 * broadcast it reads the saved "position" from the default shared preferences, picks one of six
 * lock activities and then branches on the intent action. Screen-off and boot-completed start that
 * activity in a new task; screen-on sets the shared wasScreenOn flag and builds the same intent.
 * MyService registers an instance for screen on/off and reads the same "position" key, so both
 * pick the same activity.
 */
package com.calbetra.gate.locker.screen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.calbetra.gate.locker.screen.DefaultLock.MainLockActivity;
import com.calbetra.gate.locker.screen.DigitalLock.DigiatalLockActivity;
import com.calbetra.gate.locker.screen.DoorLock.DoorLock;
import com.calbetra.gate.locker.screen.HitDoorLock.HitDoorLock;
import com.calbetra.gate.locker.screen.LatestGate.StylishLockActivity;
import com.calbetra.gate.locker.screen.SteelGate.SteelGateLock;

public class LockScreenReeiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance and readable from other classes without a
     * reference; it starts true, becomes false on SCREEN_OFF and true on SCREEN_ON, and
     * boot-completed leaves it unchanged.
     */
    public static boolean wasScreenOn = true;
    int position ;
    /**
     * Never assigned here, so it keeps the int default of 0; as the fallback for a missing
     * "position" entry it makes a fresh install choose MainLockActivity.
     */
    int defaultPosition ;
    SharedPreferences prefs;
    TelephonyManager telephony;
    Context con ;

    @Override
    public void onReceive(Context context,final Intent intent) {
        // Keeps the context of the most recent broadcast on this instance; it is overwritten on
        // every call.
        con = context;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Read on every broadcast rather than cached, so a choice saved under "position" takes
        // effect at the next screen event without re-registering the receiver. Example: a stored 3
        // selects the DigiatalLockActivity branch, while no stored value gives 0 and the
        // MainLockActivity branch.
        position = pref.getInt("position",defaultPosition);

        // Each position maps to one lock activity: 0 MainLockActivity, 1 SteelGateLock, 2
        // StylishLockActivity, 3 DigiatalLockActivity, 4 DoorLock, 5 HitDoorLock. Any other value does
        // nothing.
        if (position==0){
            // Launching on screen-off puts the lock activity in front while the display is dark,
            // so it is what the user sees when the screen comes back on.
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")){
                wasScreenOn = false;
                Intent screenIntent = new Intent(context, MainLockActivity.class);
                // NEW_TASK is needed because a receiver's context is not an activity; combined
                // with CLEAR_TASK, any existing task holding the activity is cleared before it
                // starts, and SINGLE_TOP with CLEAR_TOP keeps a second copy from stacking on top
                // of a running one.
                screenIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Without NEW_TASK in the flags above, starting an activity from this non-activity
                // context would throw an AndroidRuntimeException.
                context.startActivity(screenIntent);
            }
            else if (intent.getAction().equals("android.intent.action.SCREEN_ON")){
                // Marks the screen as on for any code that checks the static flag; the intent
                // below carries the same flags as the screen-off case.
                wasScreenOn = true;
                Intent screenIntent = new Intent(context, MainLockActivity.class);

                screenIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
                // On boot-completed the lock is shown right after start-up; wasScreenOn is not
                // touched on this path.
                Intent screenIntent = new Intent(context, MainLockActivity.class);

                screenIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(screenIntent);
            }
        }
        else if (position==1){
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")){
                wasScreenOn = false;
                Intent screenIntent = new Intent(context, SteelGateLock.class);
                // Positions 1 to 5 use a different flag set from position 0: EXCLUDE_FROM_RECENTS
                // keeps the lock out of the recent-apps list and NO_ANIMATION shows it with no
                // transition, while NEW_TASK with CLEAR_TOP brings an existing instance forward
                // instead of adding another.
                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(screenIntent);
            }
            else if (intent.getAction().equals("android.intent.action.SCREEN_ON")){
                wasScreenOn = true;
                Intent screenIntent = new Intent(context, SteelGateLock.class);

                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
                // Same boot-completed handling as position 0, with the steel-gate activity and the
                // shorter flag set.
                Intent screenIntent = new Intent(context, SteelGateLock.class);

                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(screenIntent);
            }
        }
        else if (position==4){
            // The chain tests 4 before 3 and 2; since position holds a single value, the order of
            // the checks does not change which branch runs.
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")){
                wasScreenOn = false;
                // Position 4 targets DoorLock; the three actions are handled exactly as in the
                // other branches.
                Intent screenIntent = new Intent(context, DoorLock.class);
                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(screenIntent);
            }
            else if (intent.getAction().equals("android.intent.action.SCREEN_ON")){
                wasScreenOn = true;
                Intent screenIntent = new Intent(context, DoorLock.class);

                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
                Intent screenIntent = new Intent(context, DoorLock.class);

                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(screenIntent);
            }
        }
        else if (position==3){
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")){
                wasScreenOn = false;
                // Position 3 targets DigiatalLockActivity with the same flags as positions 1, 2, 4
                // and 5.
                Intent screenIntent = new Intent(context, DigiatalLockActivity.class);
                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(screenIntent);
            }
            else if (intent.getAction().equals("android.intent.action.SCREEN_ON")){
                wasScreenOn = true;
                Intent screenIntent = new Intent(context, DigiatalLockActivity.class);

                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
                Intent screenIntent = new Intent(context, DigiatalLockActivity.class);

                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(screenIntent);
            }
        }
        else if (position==2){
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")){
                wasScreenOn = false;
                // Position 2 targets StylishLockActivity; screen-off clears wasScreenOn before the
                // launch, as in every branch.
                Intent screenIntent = new Intent(context, StylishLockActivity.class);
                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(screenIntent);
            }
            else if (intent.getAction().equals("android.intent.action.SCREEN_ON")){
                wasScreenOn = true;
                Intent screenIntent = new Intent(context, StylishLockActivity.class);
                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
                Intent screenIntent = new Intent(context, StylishLockActivity.class);
                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(screenIntent);
            }
        }
        else if (position==5){
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")){
                wasScreenOn = false;
                // Position 5 is the last mapped choice and targets HitDoorLock.
                Intent screenIntent = new Intent(context, HitDoorLock.class);
                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(screenIntent);
            }
            else if (intent.getAction().equals("android.intent.action.SCREEN_ON")){
                wasScreenOn = true;
                Intent screenIntent = new Intent(context, HitDoorLock.class);

                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
                Intent screenIntent = new Intent(context, HitDoorLock.class);

                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Boot-completed for position 5 mirrors the other branches: launch without
                // changing wasScreenOn.
                context.startActivity(screenIntent);
            }
        }
    }

}
