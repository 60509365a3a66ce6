/*
 * Computes HMAC-SHA512 over UTF-8 text and returns it as unwrapped Base64. The Mac is created and
 * keyed once in the constructor from the key's UTF-8 bytes. Each hash call finishes and resets it,
 * so one instance can hash many inputs in turn.
 */
package com.qualevia.tapngosdk.security.hash.spi;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSHAGenerator implements IHashGenerator {
    public enum HmacSHAAlgorithm {
        HmacSHA512
    }
    private static final String HMAC_SHA512_ALGORITHM = "HmacSHA512";

    private Mac mac;

    public HmacSHAGenerator(HmacSHAAlgorithm hmacSHAAlgorithm, String key) {
        try {
            String algorithm = getAlgorithmStr(hmacSHAAlgorithm);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), algorithm);
            mac = Mac.getInstance(algorithm);
            mac.init(secretKeySpec);
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e)
        {

        }
    }

    public byte[] hash(byte[] toHash) {

        // doFinal returns the 64-byte tag and resets the Mac to its initial keyed state for the
        // next input.
        return mac.doFinal(toHash);
    }

    public String hashStr(String toHash) {
        try {
            byte[] toHashByte = toHash.getBytes("UTF-8");
            byte[] hashedByte = hash(toHashByte);
            return encodeHashedByte (hashedByte);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private String getAlgorithmStr(HmacSHAAlgorithm hmacSHAAlgorithm) {
        switch (hmacSHAAlgorithm) {
            case HmacSHA512:
                return HMAC_SHA512_ALGORITHM;
            default:
                return "";
        }
    }

    private String encodeHashedByte(byte[] hashedByte) {
        // A 64-byte tag encodes to ceil(64/3)*4 = 88 characters with no line breaks.
        String encdedStr = Base64.encodeToString(hashedByte, Base64.NO_WRAP);
        return encdedStr;
    }
}
