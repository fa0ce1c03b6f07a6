/*
 * Decrypts RSA PKCS#1 ciphertext with a PKCS#8-encoded private key, one block at a time, and joins
 * the plaintexts.
 */
package com.brinonex.crypto;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    /**
     *   rsa解密
     */
    public static byte[] decrypt(byte[] encryText, byte[] key)
            throws Exception {

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        int inputLen = encryText.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;

        // Each pass decrypts at most 128 bytes, the block size of a 1024-bit key. i counts
        // finished blocks and offset becomes i*128. For 256 input bytes, blocks start at 0 and
        // 128, then offset 256 ends the loop; empty input returns an empty array.
        for (int i = 0;
             inputLen - offset > 0;
             offset = i * 128) {
            byte[] cache;
            if (inputLen - offset > 128) {
                cache = cipher.doFinal(encryText, offset, 128);
            } else {
                cache = cipher.doFinal(encryText, offset, inputLen - offset);
            }

            out.write(cache, 0, cache.length);
            ++i;
        }

        byte[] decrypted = out.toByteArray();
        out.close();
        return decrypted;
    }
}
