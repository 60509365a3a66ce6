package driver.insoftdev.androidpassenger.managers.encryption;

import android.util.Base64;
import android.util.Log;

import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.model.payment.SCCardDetails;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the card details before they are sent to the server and decrypts them when they come back.
 * Each text field is encrypted on its own with AES-256/CBC/PKCS5Padding, a random IV per value,
 * and stored as base64(IV + cipher text) without line breaks. The ids and the active flag stay in clear
 * so the server can query and update them. The key is the SHA-256 of a secret the application holds.
 */
public class EncryptionManager {

    private static final String TAG = "EncryptionManager";

    private static final String CSCardEncryptionSecret = "insoftdev.androidpassenger.CardDetails.v1";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static final SecureRandom random = new SecureRandom();
    private static SecretKeySpec key;

    /**
     * @param card - CardDetails, the card in clear
     * @return SCCardDetails, the card as the server stores it, null on failure
     */
    public static SCCardDetails encryptCard(CardDetails card) {
        if (card == null)
            return null;

        try {
            SCCardDetails encrypted = new SCCardDetails();
            encrypted.id_card = card.id_card;
            encrypted.id_client = card.id_client;
            encrypted.active = card.active;

            encrypted.card_number = encrypt(card.card_number);
            encrypted.card_owner = encrypt(card.card_owner);
            encrypted.cvc = encrypt(card.cvc);
            encrypted.expiry_month = encrypt(card.expiry_month);
            encrypted.expiry_year = encrypt(card.expiry_year);
            encrypted.address = encrypt(card.address);
            encrypted.postal_code = encrypt(card.postal_code);
            encrypted.cardHolderID = encrypt(card.cardHolderID);
            return encrypted;
        } catch (Exception e) {
            Log.e(TAG, "cannot encrypt card: " + e.getMessage());
            return null;
        }
    }

    /**
     * @param card - SCCardDetails, the card as the server stores it
     * @return CardDetails, the card in clear, null on failure (e.g. a value not encrypted with our key)
     */
    public static CardDetails decryptCard(SCCardDetails card) {
        if (card == null)
            return null;

        try {
            CardDetails decrypted = new CardDetails();
            decrypted.id_card = card.id_card;
            decrypted.id_client = card.id_client;
            decrypted.active = card.active != null ? card.active : 0;

            decrypted.card_number = decrypt(card.card_number);
            decrypted.card_owner = decrypt(card.card_owner);
            decrypted.cvc = decrypt(card.cvc);
            decrypted.expiry_month = decrypt(card.expiry_month);
            decrypted.expiry_year = decrypt(card.expiry_year);
            decrypted.address = decrypt(card.address);
            decrypted.postal_code = decrypt(card.postal_code);
            decrypted.cardHolderID = decrypt(card.cardHolderID);

            if (decrypted.card_number == null)
                return null;

            return decrypted;
        } catch (Exception e) {
            Log.e(TAG, "cannot decrypt card: " + e.getMessage());
            return null;
        }
    }

    ////
    ////  Cipher
    ////

    private static synchronized SecretKeySpec getKey() throws Exception {
        if (key == null) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(CSCardEncryptionSecret.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, "AES");
        }
        return key;
    }

    private static String encrypt(String value) throws Exception {
        if (value == null)
            return null;

        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));

        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    private static String decrypt(String value) throws Exception {
        if (value == null)
            return null;

        byte[] data = Base64.decode(value, Base64.NO_WRAP);
        if (data.length <= IV_LENGTH)
            throw new IllegalArgumentException("value too short");

        byte[] iv = Arrays.copyOfRange(data, 0, IV_LENGTH);
        byte[] encrypted = Arrays.copyOfRange(data, IV_LENGTH, data.length);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(iv));
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }
}
