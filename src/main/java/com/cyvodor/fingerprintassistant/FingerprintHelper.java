/*
 * Prepares fingerprint authentication by checking device prerequisites. When all of them pass, it
 * creates an AES key in the Android keystore and a cipher, and wraps the cipher in a crypto
 * object. Callers build it with a context and key alias, call checkAndEnableFingerPrintService,
 * act on the status code, and then use getCryptoObject and getFingerprintManager. Before that
 * check runs, both getters return null. generateKey must run before cipherInit, because the cipher
 * is initialized with the key stored under the same alias.
 */
package com.cyvodor.fingerprintassistant;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Helping class to implement FingerPrint
 */
public class FingerprintHelper {
    /**
     * Keystore alias, set once by the constructor and used by both key generation and cipher
     * setup.
     */
    private String KEY_NAME ;
    private final String TAG = FingerprintHelper.class.getSimpleName();

    // General
    private Context mContext;

    // Encryption
    private KeyStore keyStore;
    private Cipher cipher;

    // Helper
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintManager fingerprintManager;

    public FingerprintHelper(Context context, String keyname)
    {
        this.mContext = context;
        KEY_NAME=keyname;
    }
    /**
     * Public Method to check critical requirements to use Fingerprint Reading
     * return codes
     * 100         ---->    No fingerprint hardware
     * 200         ---->    Fingerprint permission not granted
     * 300         ---->    No fingerprints enrolled
     * 400         ---->    Android version below Marshmallow
     * 500         ---->    Key generation or cipher setup failed
     * 600         ---->    Completely Fine
     * 700         ---->    No secure lock screen
     *
     * @return integer code value
     */
    public int checkAndEnableFingerPrintService()
    {
        // Starts at 400 so the pre-Marshmallow path needs no other assignment.
        int statusCode=400;
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);

        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M )
        {
            statusCode=400;
        }
        else
        {
            // The checks run in this order and the first failure decides the code. For example, a
            // device with a sensor and permission but neither a secure lock screen nor enrolled
            // fingerprints gets 700, not 300.
            if (!fingerprintManager.isHardwareDetected()) {
                // Device doesn't support fingerprint authentication
                statusCode=100;
            }
            else if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // User hasn't granted permission to use fingerprint
                statusCode=200;
            }
            else if (!keyguardManager.isKeyguardSecure()) {
                // Device has no Password lock
                statusCode=700;
            }
            else if (!fingerprintManager.hasEnrolledFingerprints()) {
                // No fingerprints are registered
                statusCode=300;
            }
            else
            {
                // A key is made and the cipher set up only when every check passes. A failure in
                // either step gives 500, and cryptoObject keeps its previous value.
                if (generateKey())
                {
                    if (cipherInit())
                    {
                        // Everything is ready for fingerprint authentication
                        cryptoObject = new FingerprintManager.CryptoObject(cipher);
                        statusCode=600;
                    }
                    else
                    {
                        // Cipher Failed
                        statusCode=500;
                    }
                }
                else
                {
                    // KeyGen Failed
                    statusCode=500;
                }
            }
        }
        return statusCode;
    }

    public FingerprintManager.CryptoObject getCryptoObject() {
        return cryptoObject;
    }

    public FingerprintManager getFingerprintManager() {
        return fingerprintManager;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean generateKey() {
        // Generate Key
        try {
            // Failure to get the keystore is printed and returned as false, which the caller turns
            // into 500.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            return false;
        }

        try {
            // A KeyStore must be loaded before use; the Android keystore takes null because it
            // needs no stream or password.
            keyStore.load(null);
            // The AES key is usable for encrypt and decrypt with CBC mode and PKCS7 padding,
            // matching the cipher built in cipherInit. Because user authentication is required,
            // the key works only after the user authenticates, here through the crypto object.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean cipherInit() {
        try {
            // Builds the transformation AES/CBC/PKCS7Padding from the keystore constants, the same
            // mode and padding the key allows.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            return false;
        }

        try {
            // Loads the keystore that generateKey stored in the field before reading the key under
            // KEY_NAME.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            return false;
        }
    }
}
