/*
 * Produces a Base64 signature, either as a plain SHA-256 digest or as an HMAC-SHA512 keyed with
 * the constructor's key. generateSignature first flattens the map into a sorted key=value query
 * string, while generateSignatureForString hashes a string the caller has already built. Both then
 * pick the hash by the instance's type.
 */
package com.qualevia.tapngosdk.security;

import com.qualevia.tapngosdk.security.hash.spi.HmacSHAGenerator;
import com.qualevia.tapngosdk.security.hash.spi.IHashGenerator;
import com.qualevia.tapngosdk.security.hash.spi.SHAGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SignGenerator {

    private String TAG="@SignGenerator";
    public enum HashType {
        HashTypeSHA256, HashTypeHMACSHA512
    }

    HashType hashType;
    String key;

    public SignGenerator(HashType hashType, String key) {
        this.key = key;
        this.hashType = hashType;
    }

    /**
     * Without a key only HashTypeSHA256 works; the HMAC branch throws RuntimeException when the
     * key is null or empty.
     */
    public SignGenerator(HashType hashType) {
        this.hashType = hashType;
    }

    public String generateSignature(HashMap<String, String> map) throws Exception{

        if(map == null) {
            throw new RuntimeException();
        }

        String preSignedString = getPreSignString(map);

        switch (hashType) {
            case HashTypeSHA256:
                IHashGenerator shaGenerator = new SHAGenerator(SHAGenerator.SHAAlgorithm.SHA256);

                return shaGenerator.hashStr(preSignedString);

            case HashTypeHMACSHA512:

                // Checked before construction because HmacSHAGenerator calls getBytes on the key,
                // which throws NullPointerException for null.
                if(key == null || key.isEmpty()) {
                    throw new RuntimeException();
                }
                IHashGenerator hmacSHAGenerator =  new HmacSHAGenerator(HmacSHAGenerator.HmacSHAAlgorithm.HmacSHA512, key);

                return hmacSHAGenerator.hashStr(preSignedString);
            default:
                throw new RuntimeException();
        }
    }

    public String generateSignatureForString(String preSignedString) throws Exception
    {
        switch (hashType) {
            case HashTypeSHA256:
                IHashGenerator shaGenerator = new SHAGenerator(SHAGenerator.SHAAlgorithm.SHA256);
                return shaGenerator.hashStr(preSignedString);

            case HashTypeHMACSHA512:

                if(key == null || key.isEmpty()) {
                    throw new RuntimeException();
                }
                IHashGenerator hmacSHAGenerator =  new HmacSHAGenerator(HmacSHAGenerator.HmacSHAAlgorithm.HmacSHA512, key);
                return hmacSHAGenerator.hashStr(preSignedString);
            default:
                throw new RuntimeException();
        }
    }

    private String getPreSignString(HashMap<String, String> map) {
        List<String> keys = new ArrayList<String>(map.keySet());

        int keyCount = keys.size();

        // Sorting makes the output independent of HashMap iteration order; String order is
        // case-sensitive, so "B" comes before "a".
        Collections.sort(keys);

        String preSignedString = "";

        for(String key: keys) {
            // Entries with empty values are left out entirely, and a null value throws
            // NullPointerException here. Example: {b=2, a=1, c=} gives "a=1&b=2".
            if (!map.get(key).isEmpty()) {
                // The separator goes before every kept pair except the first, so no leading or
                // trailing & appears.
                if (!preSignedString.isEmpty()) {
                    preSignedString += "&";
                }

                preSignedString += (key + "=" + map.get(key));
            }
        }

        return preSignedString;
    }
}
