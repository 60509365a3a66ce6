/*
 * Pay statement that carries a total price, currency and optional notifyUrl on top of the base
 * fields. validPayState runs the base checks, then price, currency and notifyUrl in that order,
 * and returns the first failure it finds. getPayload encrypts merTradeNo, the formatted price,
 * currency, notifyUrl, remark and the system language with RSA OAEP under publicKey. authPayment
 * hands over to the base request flow.
 */
package com.qualevia.tapngosdk.payment;

import android.content.Context;

import com.qualevia.tapngosdk.constants.Constants;
import com.qualevia.tapngosdk.elements.PayStateValidationResult;
import com.qualevia.tapngosdk.elements.PaymentType;
import com.qualevia.tapngosdk.security.PayloadGenerator;
import com.qualevia.tapngosdk.utils.NumberFormatUtils;

import java.util.HashMap;

public class SingleAndRecurrentPayStatement extends PayStatement implements IPayStatement {

    private double totalPrice;
    private String currency;
    private String notifyUrl;

    public SingleAndRecurrentPayStatement(String appId,
                                          String apiKey, String publicKey,
                                          String merTradeNo, PaymentType paymentType,
                                          String extra,
                                          String remark, double totalPrice, String currency, String notifyUrl) {
        super(appId,
                apiKey, publicKey,
                merTradeNo, paymentType,
                extra,
                remark);

        this.totalPrice = totalPrice;
        // Same as the recurrent statement: uppercased when present, null kept as null.
        this.currency = currency != null ? currency.toUpperCase() : null;
        this.notifyUrl = notifyUrl;
    }

    @Override
    public PayStateValidationResult validPayState() {
        PayStateValidationResult payStateValidationResult = super.validatePayState();
        if (payStateValidationResult != PayStateValidationResult.VALID) {
            return payStateValidationResult;
        }
        // Only zero and values above 99999999.99 are rejected: 99999999.99 passes and 100000000
        // fails.
        if (totalPrice == 0 || totalPrice > 99999999.99) return PayStateValidationResult.INVALID_TOTAL_PRICE;

        if (currency == null || currency.length() != 3) {
            return PayStateValidationResult.INVALID_CURRENCY;
        }

        // notifyUrl is optional; only a non-null value longer than 80 characters fails.
        if (notifyUrl != null && notifyUrl.length() > 80) {
            return PayStateValidationResult.INVALID_NOTIFYURL;
        }

        return PayStateValidationResult.VALID;
    }

    @Override
    public String getPayload() {


        PayloadGenerator payloadGenerator = new PayloadGenerator(PayloadGenerator.EncryptionType.RSA_ECB_OAEPWithSHA1AndMGF1Padding, super.publicKey);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("merTradeNo", super.merTradeNo);
        // The price is sent as text from NumberFormatUtils, not as a double.
        map.put("totalPrice", NumberFormatUtils.formatDoubleTo2DecimalString(totalPrice));
        map.put("currency", currency);
        // notifyUrl may be null here, which HashMap stores as a null value.
        map.put("notifyUrl", notifyUrl);
        map.put("remark", super.remark);
        map.put("lang", Constants.getSystemLanguage());

        String encryptedString = null;
        try {
            encryptedString = payloadGenerator.generatePayload(map);
        } catch (Exception e) {
            // An encryption failure gives a null payload, which the base class still sends.
            return null;
        }

        return encryptedString;
    }

    @Override
    public void authPayment(IAuthPaymentListener authPaymentListener, Context context) {
        super.authPayment(authPaymentListener, context);
    }
}
