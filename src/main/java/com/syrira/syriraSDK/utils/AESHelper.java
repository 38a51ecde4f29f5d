package com.syrira.syriraSDK.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handles data encription. This structure only supports 16-character keys (128-bit keys)
 *
 */
public final class AESHelper {
    //private constants
    private final String AES_MODE = "AES/CBC/PKCS7Padding";
    private final String CHARSET = "UTF-8";
    private final String ENCRYPTION_TYPE = "AES-128-cbc";
    private final int MAX_LENGTH = 16;
    //private attributes
    //encryption key
    private String mPassword;
    //raw bytes of the key, also used as the IV
    private byte[] keyBytes;

    /**
     * Public constructor. Keys shorter than 16 characters are padded with '0', longer ones are truncated
     *
     * @param password The 16-character key
     */
    public AESHelper(final String password) {
        if (password.length() == MAX_LENGTH) {
            mPassword = password;
        }
        String pad = "";
        // Always builds exactly 16 characters: each index past the end of the password throws and
        // appends '0', so "abc" becomes "abc0000000000000", and characters past the 16th are
        // dropped. A null password throws before this loop.
        for (int i = 0; i < 16; i++) {
            try {
                pad = pad.concat(String.valueOf(password.charAt(i)));
            } catch (StringIndexOutOfBoundsException ex) {
                pad = pad.concat("0");
            }
        }
        mPassword = pad;
    }


    private byte[] decrypt(SecretKeySpec key, byte[] iv, byte[] encryptedData)
            throws javax.crypto.IllegalBlockSizeException,
            javax.crypto.BadPaddingException,
            java.security.InvalidAlgorithmParameterException,
            java.security.InvalidKeyException,
            java.security.NoSuchAlgorithmException,
            javax.crypto.NoSuchPaddingException {
        Cipher c = Cipher.getInstance(AES_MODE);
        c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return c.doFinal(encryptedData);
    }

    private byte[] encrypt(SecretKeySpec key, byte[] iv, byte[] message)
            throws javax.crypto.IllegalBlockSizeException,
            javax.crypto.BadPaddingException,
            java.security.InvalidAlgorithmParameterException,
            java.security.InvalidKeyException,
            java.security.NoSuchAlgorithmException,
            javax.crypto.NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(message);
    }

    private SecretKeySpec generateKey() {
        // keyBytes is only set here, so generateKey must run before keyBytes is read as the IV.
        // getBytes() uses the platform default charset, and only 16 single-byte characters give
        // the 16 bytes that AES-128 needs.
        keyBytes = mPassword.getBytes();
        return new SecretKeySpec(keyBytes, ENCRYPTION_TYPE);
    }

    /**
     * Performs data decryption
     *
     * @param encryptedText Encrypted data
     * @return The decrypted text, or the input unchanged if decryption fails
     */
    public String decrypt(String encryptedText) {
        if (encryptedText == null) return null;

        String data = encryptedText;
        try {
            final SecretKeySpec key = generateKey();
            // Malformed Base64 throws IllegalArgumentException. It is caught below, so the input
            // comes back unchanged.
            byte[] a = Base64.decode(encryptedText, Base64.NO_WRAP);

            // The IV is the key bytes, so encrypt and decrypt must take it the same way to
            // round-trip.
            byte[] iv = keyBytes;
            byte[] b = decrypt(key, iv, a);
            data = new String(b, CHARSET);
        } catch (Exception e) {
            // on failure the input is returned as it is
        }

        return data;
    }

    /**
     * Performs data encryption
     *
     * @param plainText The data to encrypt
     * @return The encrypted data
     */
    public String encrypt(String plainText) {
        // Stays null if encryption fails. A null plainText throws NullPointerException, which is
        // not caught here.
        String encodedBytes = null;
        try {
            SecretKeySpec key = generateKey();
            byte[] iv = keyBytes;
            byte[] bytes = plainText.getBytes(CHARSET);
            byte[] encrypted = encrypt(key, iv, bytes);
            // NO_WRAP keeps the result on a single line with no trailing newline.
            encodedBytes = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodedBytes;
    }

}
