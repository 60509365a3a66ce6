/*
 * Pay statement for recurrent payments, which adds a required three-letter currency to the base
 * fields. validPayState runs the base checks first and checks currency only if all of them pass.
 * getPayload puts merTradeNo, currency, remark and the system language into a map and encrypts it
 * with RSA OAEP under publicKey. authPayment hands over to the base class, which calls getPayload
 * when it builds the request.
 */
package com.qualevia.tapngosdk.payment;

import android.content.Context;

import com.qualevia.tapngosdk.constants.Constants;
import com.qualevia.tapngosdk.elements.PayStateValidationResult;
import com.qualevia.tapngosdk.elements.PaymentType;
import com.qualevia.tapngosdk.security.PayloadGenerator;

import java.util.HashMap;

public class RecurrentPayStatement extends PayStatement implements IPayStatement {

    private String currency;

    public RecurrentPayStatement(String appId,
                                 String apiKey, String publicKey,
                                 String merTradeNo, PaymentType paymentType,
                                 String extra,
                                 String remark, String currency) {
        super(appId,
                apiKey, publicKey,
                merTradeNo, paymentType,
                extra,
                remark);

        // Uppercased once here, so "usd" is stored and sent as "USD"; a null currency stays null
        // and fails validation.
        this.currency = currency != null ? currency.toUpperCase() : null;
    }

    @Override
    public PayStateValidationResult validPayState() {
        PayStateValidationResult payStateValidationResult = super.validatePayState();
        if (payStateValidationResult != PayStateValidationResult.VALID) {
            return payStateValidationResult;
        }

        // Only the length is checked; any three characters pass.
        if (currency == null || currency.length() != 3) {
            return PayStateValidationResult.INVALID_CURRENCY;
        }

        return PayStateValidationResult.VALID;
    }

    @Override
    public String getPayload() {


        // The cipher key is the stored publicKey, which validation only checks for length.
        PayloadGenerator payloadGenerator = new PayloadGenerator(PayloadGenerator.EncryptionType.RSA_ECB_OAEPWithSHA1AndMGF1Padding, super.publicKey);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("merTradeNo", super.merTradeNo);
        map.put("currency", currency);
        map.put("remark", super.remark);
        map.put("lang", Constants.getSystemLanguage());

        String encryptedString = null;
        try {
            encryptedString = payloadGenerator.generatePayload(map);
        } catch (Exception e) {
            // Any failure in encryption gives a null payload instead of an exception.
            return null;
        }

        return encryptedString;
    }

    @Override
    public void authPayment(IAuthPaymentListener authPaymentListener, Context context) {
        // Overrides only to make the protected base method public through IPayStatement.
        super.authPayment(authPaymentListener, context);
    }

}
