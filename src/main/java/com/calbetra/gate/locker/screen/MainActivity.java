/*
 * Settings screen for a lock-screen app. Toggles for the lock service, fingerprint, vibration and
 * sound are stored as booleans in the private "share" preferences, and each toggle shows an on or
 * off image to match. The enable toggle starts or stops MyService, and onStart brings the service
 * and the fingerprint toggle back in line with the stored flags each time the screen appears.
 * onResume loads the chosen lock style index, which the set-points button uses to open the
 * matching setup screen. A background picture goes through Croperino's gallery and crop steps, and
 * the cropped file's Uri is kept in the static newuri. Helper methods report network,
 * accessibility-service and usage-access state.
 */
package com.calbetra.gate.locker.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoConfig;
import com.mikelau.croperino.CroperinoFileUtil;
import com.calbetra.gate.locker.screen.DefaultLock.MainLockActivity;
import com.calbetra.gate.locker.screen.DefaultLock.SetPassword;
import com.calbetra.gate.locker.screen.DigitalLock.Digitallockset;
import com.calbetra.gate.locker.screen.DoorLock.DoorlockActivity;
import com.calbetra.gate.locker.screen.GateSelection.GateGallery;
import com.calbetra.gate.locker.screen.HitDoorLock.HitDoor;
import com.calbetra.gate.locker.screen.LatestGate.StylishLockset;
import com.calbetra.gate.locker.screen.SteelGate.SteelGateSet;
import com.calbetra.gate.locker.screen.service.MyService;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.security.KeyStore;
import java.util.List;

import javax.crypto.Cipher;

public class MainActivity extends Activity {
    ImageView enableVibration;
    ImageView enablefinger,enableSound;
    EditText edit_dialog;
    String primaryEmailID;
    String srt, s;
    ImageView btn, image;
    /**
     * Each flag holds the action the next click will take, not the current state: true means the
     * option is off now and a click turns it on. For example, with "enable" stored true, onCreate
     * sets btnEnable to false and shows the on image.
     */
    boolean btnEnable,btnVibration, btnfinger ,btnSound;
    SharedPreferences prefs;
    SharedPreferences prefs1;
    /**
     * Index of the chosen lock style, reloaded in onResume. Values 0 to 5 select a setup screen in
     * the set-points handler; any other value opens nothing.
     */
    int position;
    private int PICK_IMAGE_REQUEST = 1;
    TextView setPassword;
    RelativeLayout img_layout,  rel;
    MainLockActivity mainLockActivity;
    TextView setBackground;
    TextView setPoints;
    /**
     * Created with the field so it is never null at first use; onCreate releases this empty player
     * and replaces it with one loaded with the click sound.
     */
    MediaPlayer med = new MediaPlayer();;
    final Context context = this;
    /**
     * Uri of the cropped background image. It is set when a crop succeeds and cleared by the
     * remove action, and being static it outlives this activity instance.
     */
    public static Uri newuri;
    public static String picturePath;
    public static boolean fingerlockk;
    RelativeLayout option_layout;
    private static final String KEY_NAME = "androidHive";
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private Button button;
    private TextView textView;
    private KeyStore keyStore;
    private Cipher cipher;
// [START declare_ad]
    private AdView adview;
    private LinearLayout adLayout;
    // [END declare_ad]
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initializes the StartApp ad SDK before the layout is inflated.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_main);
        // Release the default-constructed player before replacing it, so its native resources are
        // freed rather than leaked.
        med.release();
        med = MediaPlayer.create(getApplicationContext(), R.raw.click);
        // The fingerprint APIs exist only from Marshmallow on. On older versions both managers
        // stay null, and the fingerprint handler checks the version before touching them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        }
        enableVibration = (ImageView) findViewById(R.id.enable_vibration_btn);
        enablefinger = (ImageView) findViewById(R.id.enable_toggle_btn1);
        enableSound = (ImageView) findViewById(R.id.enable_sound);
        btn = (ImageView) findViewById(R.id.enable_toggle_btn);
        setPoints = (TextView) findViewById(R.id.set_points);
        image = (ImageView) findViewById(R.id.img11);
        rel = (RelativeLayout) findViewById(R.id.set_lock_layout);
        // The toggles read here use the keys enable, vibr and visible in this file. A missing key
        // reads as false, so a first launch shows everything off.
        prefs = getSharedPreferences("share", Context.MODE_PRIVATE);
        if (prefs.getBoolean("enable", false)) {
            btnEnable = false;
            btn.setImageResource(R.drawable.on);
        } else {
            btnEnable = true;
            btn.setImageResource(R.drawable.off);
        }
        if (prefs.getBoolean("vibr", false)) {
            btnVibration = false;
            enableVibration.setImageResource(R.drawable.on);

        } else {
            btnVibration = true;
            enableVibration.setImageResource(R.drawable.off);
        }
        if (prefs.getBoolean("visible", false)) {
            btnSound = false;
            enableSound.setImageResource(R.drawable.on);
        } else {
            btnSound = true;
            enableSound.setImageResource(R.drawable.off);
        }
        // Opens the setup screen for the current position. The ifs are independent, but at most
        // one can match: for example, position 3 opens Digitallockset and position 0 opens
        // SetPassword.
        setPoints.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (position == 0) {
                    Intent q = new Intent(getApplicationContext(), SetPassword.class);
                    startActivity(q);
                }
                if (position == 1) {
                    Intent i = new Intent(getApplicationContext(), SteelGateSet.class);
                    startActivity(i);
                }
                if (position == 2) {
                    Intent l = new Intent(getApplicationContext(), StylishLockset.class);
                    startActivity(l);
                }
                if (position == 3) {
                    Intent q = new Intent(getApplicationContext(), Digitallockset.class);
                    startActivity(q);
                }

                if (position == 4) {
                    Intent j = new Intent(getApplicationContext(), DoorlockActivity.class);
                    startActivity(j);
                }
                if (position == 5) {
                    Intent k = new Intent(getApplicationContext(), HitDoor.class);
                    startActivity(k);
                }
            }
        });
        // Toggles the lock service. commit writes the flag synchronously before the service is
        // started or stopped, so a later onStart reads the state just chosen.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (btnEnable) {
                    btn.setImageResource(R.drawable.on);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("enable", true);
                    editor.commit();
                    Intent i = new Intent(MainActivity.this, MyService.class);
                    startService(i);
                    Toast.makeText(getApplicationContext(), "Service start", Toast.LENGTH_SHORT).show();
                    btnEnable = false;
                } else {
                    btn.setImageResource(R.drawable.off);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("enable", false);
                    editor.commit();
                    Intent i = new Intent(MainActivity.this, MyService.class);
                    stopService(i);
                    Toast.makeText(getApplicationContext(), "Service stop", Toast.LENGTH_SHORT).show();
                    btnEnable = true;
                }
            }
        });

        // Turning fingerprint on requires Marshmallow or later, a sensor, the USE_FINGERPRINT
        // permission, at least one enrolled fingerprint and a secure lock screen, checked in that
        // order. Each failure shows a toast and does not store fingerenable as true.
        enablefinger.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (btnfinger) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The null check comes first so that isHardwareDetected is never called on
                        // a missing manager.
                        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                            Toast.makeText(getApplicationContext(), "Your Device does not have a Fingerprint Sensor", Toast.LENGTH_SHORT).show();
                        } else {
                            // Checks whether fingerprint permission is granted
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(), "Fingerprint authentication permission not enabled", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!fingerprintManager.hasEnrolledFingerprints()) {
                                    Toast.makeText(getApplicationContext(), "Register at least one fingerprint in Settings", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!keyguardManager.isKeyguardSecure()) {
                                        Toast.makeText(getApplicationContext(), "Lock screen security not enabled in Settings", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Reached only when every check passed; the image and
                                        // stored flag change together so onStart restores the same
                                        // state.
                                        enablefinger.setImageResource(R.drawable.on);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("fingerenable", true);
                                        editor.commit();
                                        btnfinger = false;
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), " FingerLock work on Marshmallow devices", Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("fingerenable1", false);
                        editor.commit();
                        btnfinger = false;
                    }
                } else {
                    // Turning fingerprint off needs no checks: it clears fingerenable and shows
                    // the off image.
                    enablefinger.setImageResource(R.drawable.off);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("fingerenable", false);
                    editor.commit();
                    btnfinger = true;
                }
            }
        });

// vibration on off
        enableVibration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (btnVibration) {
                    enableVibration.setImageResource(R.drawable.on);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("vibr", true);
                    editor.commit();
                    btnVibration = false;

                    // A 200 ms vibration when enabling gives immediate feedback that the setting
                    // took effect.
                    Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(200);
                } else {
                    enableVibration.setImageResource(R.drawable.off);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("vibr", false);
                    editor.commit();
                    btnVibration = true;
                }
            }
        });

        enableSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (btnSound) {
                    enableSound.setImageResource(R.drawable.on);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("visible", true);
                    editor.commit();
                    btnSound = false;
                    // Plays the click sound only when sound is being turned on, as audible
                    // confirmation.
                    med.start();
                } else {
                    enableSound.setImageResource(R.drawable.off);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("visible", false);
                    editor.commit();
                    btnSound = true;
                }
            }
        });


    }

    /**
     * Runs after onCreate and again whenever the activity comes back into view, so it re-reads the
     * flags and keeps the service in step with "enable": started when set, stopped otherwise. It
     * is also where btnfinger gets its value from fingerenable, since onCreate leaves it at the
     * default false until this runs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        btn = (ImageView) findViewById(R.id.enable_toggle_btn);
        enablefinger = (ImageView) findViewById(R.id.enable_toggle_btn1);
        prefs = getSharedPreferences("share", Context.MODE_PRIVATE);
        if (prefs.getBoolean("enable", false)) {
            btn.setImageResource(R.drawable.on);
            btnEnable = false;
            Intent i = new Intent(MainActivity.this, MyService.class);
            startService(i);
        } else {
            btn.setImageResource(R.drawable.off);
            btnEnable = true;
            Intent i = new Intent(MainActivity.this, MyService.class);
            stopService(i);
        }

        if (prefs.getBoolean("fingerenable", false)) {
            enablefinger.setImageResource(R.drawable.on);
            btnfinger = false;

        } else {
            enablefinger.setImageResource(R.drawable.off);
            btnfinger = true;
        }
    }
    /**
     * Lets the StartApp SDK handle the back event first, then the default behaviour finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
    /**
     * Reloads position from the default preferences on every resume, so a style chosen on another
     * screen takes effect on return. A missing key gives 0, which opens SetPassword.
     */
    @Override
    protected void onResume() {
        super.onResume();
        position = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt("position", 0);

    }
    /**
     * Frees the click player's native resources. The null check matters because MediaPlayer.create
     * returns null when it fails.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (med != null)
            med.release();
    }
    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Dispatches clicks by view id. Ids not listed fall to default and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newwall:
                Intent i = new Intent(MainActivity.this, GateGallery.class);
                startActivity(i);
                break;

            case R.id.gate_gall:
                // The output name uses the current time in milliseconds, IMG_<millis>.jpg, so each
                // pick gets a new file. Storage permission and the directory are set up before the
                // gallery opens; the picked image returns through onActivityResult.
                CroperinoConfig config = new CroperinoConfig("IMG_" + System.currentTimeMillis() + ".jpg", "/PhotoCrop/Pictures", "/sdcard/PhotoCrop/Pictures");
                CroperinoFileUtil.verifyStoragePermissions(this);
                CroperinoFileUtil.setupDirectory(this);
                Croperino.prepareGallery(this);
                break;
            case R.id.user_guide:
                // Removing only clears the static Uri, so no custom picture is set afterwards. The
                // toast tells the user whether anything was removed.
                if(newuri!=null){
                    newuri=null;
                    Toast.makeText(context, "Your Picture is Removed from Locker", Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(context, "You have not selected any Image", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.rate_us:
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.calbetra.gate.locker.screen"));
                startActivity(rateIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Shows a dialog with one text field that can't be dismissed by back or outside taps, so only
     * OK closes it. An empty answer just shows a warning; a non-empty one is committed under the
     * key security in prefs1. The dialog closes in both cases.
     */
    private void showSecurityQuestionDialog() {

        View dialoguelayout = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_box, null);
        edit_dialog = dialoguelayout.findViewById(R.id.dialog_edit);
        AlertDialog.Builder dialoguebuilder = new AlertDialog.Builder(MainActivity.this);
        dialoguebuilder.setView(dialoguelayout);
        dialoguebuilder.setCancelable(false);
        TextView mobilemodel = dialoguelayout.findViewById(R.id.mobilemodel);
        mobilemodel.setText("Write Your Answer");
        dialoguebuilder.setTitle("Security Question");

        dialoguebuilder.setCancelable(false);
        dialoguebuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                s = edit_dialog.getText().toString();
                if (s.length() == 0) {
                    Toast.makeText(context, "Please set Your Security Answer", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    SharedPreferences.Editor edit = prefs1.edit();
                    edit.putString("security", s);
                    edit.commit();
                    Toast.makeText(context, "Your Master Security Question is set.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

        });


        AlertDialog inputdialogue = dialoguebuilder.create();
        inputdialogue.show();
    }


    /**
     * Two-step image flow. Request 2 is the gallery pick: the chosen image is copied into
     * Croperino's temp file and the cropper is launched on it. Request 3 is the crop result, whose
     * file becomes newuri. A non-OK result at either step leaves newuri unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // image picked from gallery
            case 2:
                if (resultCode == RESULT_OK) {
                    CroperinoFileUtil.newGalleryFile(data, this);
                    Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(), this, true, 1, 1, 0, 0);
                }
                break;
            // cropped image ready
            case 3:
                if (resultCode == RESULT_OK) {
                    newuri=Uri.fromFile(CroperinoFileUtil.getmFileTemp());
                }
                break;
            default:
                break;

        }
    }

    /**
     * Builds the id the system uses for this app's service, package plus "/" plus the canonical
     * class name. It then looks for that id in the colon-separated list of enabled services,
     * ignoring case. For example, "a/a.X:pkg/pkg.MyAccessibilityService" splits into two entries
     * and only the second can match.
     */
    private boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        final String service = getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // The list is read only when the global accessibility switch is 1; a null list also gives
        // false.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;

    }
    /**
     * Reports whether usage-stats access is granted, starting from true. On KitKat it asks AppOps
     * about the get_usage_stats operation; on Lollipop and later it infers access from whether a
     * usage query returns anything. Below KitKat no check runs and true is returned. If the app's
     * own package info can't be found, the result is false.
     */
    private boolean checkAppsUsageAccess() {
        boolean granted = true;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsManager;
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP) {
                    appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
                    granted = (mode == AppOpsManager.MODE_ALLOWED);

                }else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                    // 1000*10 ms is a 10-second window ending now. A null or empty result from the
                    // query is taken to mean access is not granted.
                    final long INTERVAL_DAILY = 1000*10;
                    long currentTime = System.currentTimeMillis();
                    List<UsageStats> stats =   mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime - INTERVAL_DAILY, currentTime) ;
                    if (stats == null || stats.isEmpty()) {
                        granted = false;
                    }
                }else
                {
                    granted = false;
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            granted = false;
        }

        return granted;

    }

    }
