/*
 * Computes an unkeyed SHA-256 digest of UTF-8 text and returns it as Base64 without line breaks,
 * reusing one MessageDigest created in the constructor.
 */
package com.qualevia.tapngosdk.security.hash.spi;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAGenerator implements IHashGenerator {

    public enum SHAAlgorithm {
        SHA256
    }

    private static final String SHA256_ALGORITHM = "SHA-256";

    private MessageDigest messageDigest;

    public SHAGenerator(SHAAlgorithm shaAlgorithm) {
        try {
            messageDigest = MessageDigest.getInstance(getAlgorithmStr(shaAlgorithm));
        } catch (NoSuchAlgorithmException e) {
        }
    }

    public byte[] hash(byte[] toHash) {
        // digest completes the hash and resets the MessageDigest, so successive calls do not mix
        // inputs.
        return messageDigest.digest(toHash);
    }

    public String hashStr(String toHash) {
        try {
            byte[] toHashByte = toHash.getBytes("UTF-8");
            byte[] hashedByte = hash(toHashByte);
            // The 32-byte digest becomes ceil(32/3)*4 = 44 characters, ending in one '=' pad.
            return Base64.encodeToString(hashedByte, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private String getAlgorithmStr(SHAAlgorithm shaAlgorithm) {
        switch (shaAlgorithm) {
            case SHA256:
                return SHA256_ALGORITHM;
            default:
                return "";
        }
    }
}
