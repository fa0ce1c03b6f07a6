/*
 * Decrypts AES-CBC ciphertext with PKCS5 padding, using the password's bytes directly as the key
 * together with a fixed IV.
 */
package com.brinonex.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public AesUtil() {
    }

    // AES/CBC 解密
    public static byte[] decrypt(String password, byte[] value) {
        try {
            // The IV is the same 16-byte constant on every call, matching the AES block size.
            // getBytes uses the platform default charset for both the IV and the key.
            IvParameterSpec iv = new IvParameterSpec("1269571569321021".getBytes());
            // The key must be 16, 24 or 32 bytes long. Any other length raises
            // InvalidKeyException, which is caught below.
            SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            return cipher.doFinal(value);

        }  catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // Reached after any caught exception, including a wrong key or bad padding, so null means
        // the decryption failed.
        return null;
    }
}
