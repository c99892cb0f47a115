/*
 * Decrypts Base64-encoded RSA ciphertext with a private key taken from the PRIVATE_KEY string.
 * decrypt(Context, String) chains the steps. parsePrivateKey strips the PEM marker lines and
 * newlines and Base64-decodes the rest into a PKCS#8 key. base64Decode turns the input into cipher
 * bytes, and decrypt(PrivateKey, byte[]) runs RSA with PKCS#1 v1.5 padding.
 */
package com.obvolio.radar.tv.crypto;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {
    /**
     * Read again and parsed on every call to decrypt(Context, String).
     */
    public static String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY"
            ;

    public static String decrypt(PrivateKey key, byte[] data) throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Only one block is handled, so the ciphertext must be exactly the key's size, for example
        // 256 bytes for a 2048-bit key, or doFinal throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] plainData = cipher.doFinal(data);
        // The plaintext bytes become text through the platform default charset.
        return new String(plainData);
    }

    public static byte[] base64Decode(String data) {
        // Null data throws at getBytes, and malformed Base64 makes Base64.decode throw
        // IllegalArgumentException.
        byte[] decodedContent = Base64.decode(data.getBytes(Charset.forName
                ("UTF-8")),
                Base64.DEFAULT);
        return decodedContent;
    }

    public static PrivateKey parsePrivateKey(byte[] key) throws IOException,
            NoSuchAlgorithmException,
            InvalidKeySpecException {
        // The pattern matches one word between the dashes and PRIVATE KEY, for example -----BEGIN
        // PRIVATE KEY-----. The remaining body must be a PKCS#8 encoding, or generatePrivate
        // throws InvalidKeySpecException.
        String privateKey = new String(key).replaceAll("-----\\w+ PRIVATE KEY-----", "").replace
                ("\n", "");
        byte[] bytes = Base64.decode(privateKey.getBytes(), Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKeyFromString = keyFactory.generatePrivate(new PKCS8EncodedKeySpec
                (bytes));
        return privateKeyFromString;
    }

    public static String decrypt(Context context, String data)
            throws IOException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        return decrypt(parsePrivateKey(PRIVATE_KEY.getBytes()), base64Decode(data));
    }

}
