/*
 * Wraps a JCE RSA cipher around keys parsed from Base64 text: an X.509-encoded public key for
 * encryption and a PKCS#8-encoded private key for decryption. Both keys are parsed once in the
 * constructor, and a key that fails to parse is left null. Every operation creates and initializes
 * a new Cipher for the configured transformation and runs a single doFinal.
 */
package com.qualevia.tapngosdk.security.cipher.spi;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACipher implements ICipher {
    public static final String SECURITY_PROVIDER = "SunJCE";
    private static final String ALGORITHM_RSA_ECB_OAEP_WITH_SHA1_AND_MGF1_PADDING = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    private RSAAlgorithm algorithm;
    private PublicKey publicKey;
    private PrivateKey privateKey;

    public enum RSAAlgorithm {
        RSA_ECB_OAEP_WITH_SHA1_AND_MGF1_PADDING
    }

    public RSACipher(RSAAlgorithm algorithm, String publicKeyStr, String privateKeyStr) {
        this.algorithm = algorithm;
        this.publicKey = convertStringToPublicKey(publicKeyStr);
        this.privateKey =convertStringToPrivacyKey(privateKeyStr);
    }

    /**
     * Uses the public key; any exception, such as plaintext too long for one OAEP block, leaves
     * the result null.
     */
    public byte[] encrypt(byte[] toEncrypt) {
        byte[] result = null;
        try {
            result = doCipher(Cipher.ENCRYPT_MODE, publicKey, toEncrypt);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the private key and returns null on any failure.
     */
    public byte[] decrypt(byte[] toDecrypt) {
        byte[] result = null;
        try {
            result = doCipher(Cipher.DECRYPT_MODE, privateKey, toDecrypt);
        } catch (Exception e) {

        }
        return result;
    }

    public String decryptStr(String toDecrypt) {
        return null;
    }

    public String encryptStr(String toEncrypt){
        String encrypted = null;
        try {
            // Plaintext is encoded as UTF-8. Base64.DEFAULT breaks the output into 76-character
            // lines and ends it with a newline, unlike the NO_WRAP output of the hash generators.
            encrypted = Base64.encodeToString(encrypt(toEncrypt.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            encrypted = null;
        }

        return encrypted;
    }

    private PublicKey convertStringToPublicKey(String key) {
        PublicKey pubKey = null;
        try {
            // The string must be Base64 of the DER bytes only, without PEM header lines.
            byte[] data = Base64.decode(key, Base64.NO_WRAP);

            X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
            KeyFactory fact = null;

            fact = KeyFactory.getInstance("RSA"); // 組 RSA Key

            pubKey = fact.generatePublic(spec);
        } catch (Exception e) {
            pubKey = null;
        }
        return pubKey;
    }

    private PrivateKey convertStringToPrivacyKey(String key) {
        PrivateKey privateKey = null;
        try {
            byte[] decodeBase64Key = Base64.decode(key, Base64.NO_WRAP);
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(decodeBase64Key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
             privateKey = keyFactory.generatePrivate(priPKCS8);
        } catch (Exception e) {
            privateKey = null;
        }

        return privateKey;
    }

    private byte[] doCipher(int mode, Key key, byte[] ContentData)
            throws Exception {
        // A new Cipher per call keeps no state between calls. RSA in ECB mode processes exactly
        // one block, so the input must fit in a single modulus-sized block.
        Cipher cipher = Cipher.getInstance(getAlgorithmStr(algorithm));
        cipher.init(mode, key);

        return cipher.doFinal(ContentData);
    }

    private String getAlgorithmStr(RSAAlgorithm algorithm) {
        switch (algorithm) {
            case RSA_ECB_OAEP_WITH_SHA1_AND_MGF1_PADDING:
                return ALGORITHM_RSA_ECB_OAEP_WITH_SHA1_AND_MGF1_PADDING;
            default:
                return "";
        }
    }
}
