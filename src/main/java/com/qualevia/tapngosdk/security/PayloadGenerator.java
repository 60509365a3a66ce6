/*
 * Turns a string map into an encrypted payload. The entries are written into a JSON object,
 * serialized, and encrypted with RSA/OAEP under the public key given at construction, yielding
 * Base64 text. The encryption type and key are fixed per instance, and each call builds a fresh
 * cipher.
 */
package com.qualevia.tapngosdk.security;

import com.qualevia.tapngosdk.security.cipher.spi.ICipher;
import com.qualevia.tapngosdk.security.cipher.spi.RSACipher;

import java.util.HashMap;

import org.json.JSONObject;

public class PayloadGenerator {
    public enum EncryptionType {
        RSA_ECB_OAEPWithSHA1AndMGF1Padding
    }

    String publicKey;
    EncryptionType encryptionType;

    public PayloadGenerator(EncryptionType encryptionType, String publicKey) {
        this.encryptionType = encryptionType;
        this.publicKey = publicKey;
    }

    public String generatePayload(HashMap<String, String> map) throws Exception {
        if(map == null) {
            throw new RuntimeException();
        }

        // The serialized JSON is the RSA plaintext, so with a 2048-bit key its UTF-8 form may be
        // at most 256 - 2*20 - 2 = 214 bytes under SHA-1 OAEP.
        String preEncrptionString = getPreEncrptionString(map);

        switch (this.encryptionType) {
            case RSA_ECB_OAEPWithSHA1AndMGF1Padding:
                ICipher cipher = new RSACipher(RSACipher.RSAAlgorithm.RSA_ECB_OAEP_WITH_SHA1_AND_MGF1_PADDING, publicKey, null);
                return cipher.encryptStr(preEncrptionString);
            default:
                throw new RuntimeException();
        }
    }

    private HashMap map;

    private String getPreEncrptionString(HashMap<String, String> map) {
        JSONObject json = new JSONObject();
        for(String key : map.keySet())
        {
            try {
                json.put(key, map.get(key));

            } catch (Exception e) {
            }
        }


        return json.toString();
    }
}
