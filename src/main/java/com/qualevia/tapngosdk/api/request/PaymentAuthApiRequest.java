/*
 * Holds a merchant's payment-authorisation fields and turns them into a signed request body.
 * Callers take the endpoint from getUrl and the parameters from getBodyMap. getBodyMap adds the OS
 * code, OS version and a fresh timestamp, then signs the whole map with HMAC-SHA512, using apiKey
 * as the key.
 */
package com.qualevia.tapngosdk.api.request;

import android.util.Log;

import com.qualevia.tapngosdk.MytMoneySdkSettings;
import com.qualevia.tapngosdk.constants.Constants;
import com.qualevia.tapngosdk.elements.PaymentType;
import com.qualevia.tapngosdk.security.SignGenerator;
import com.qualevia.tapngosdk.utils.TimeFormatUtils;

import java.util.HashMap;

public class PaymentAuthApiRequest extends ApiRequest implements IHttpRequest {

    /**
     * 商戶號碼
     */
    private String appId;

    /**
     * 商戶訂單號碼
     */
    private String merTradeNo;

    /**
     * 購買的貨品列表
     */
    private String payload;

    /**
     * 付款類型
     */
    private PaymentType paymentType;

    /**
     * 參數表
     */
    private String extras;



    private String sdkVer;

    private String apiKey;



    private String TAG = "@PaymentAuthApiRequest";


    public PaymentAuthApiRequest(String appId,String apiKey,String merTradeNo,String payload,PaymentType paymentType,String extras,String sdkVer){
        this.appId = appId;
        this.apiKey = apiKey;
        this.merTradeNo = merTradeNo;
        this.payload = payload;
        this.paymentType = paymentType;
        this.extras = extras;
        this.sdkVer = sdkVer;
    }

    @Override
    public String getUrl() {
        // The sandbox flag is queried, but the same endpoint is used in both modes
        return MytMoneySdkSettings.isSandboxModeEnabled()
                ? Constants.PAYMENT_AUTH_API_SANDBOX_URL
                : Constants.PAYMENT_AUTH_API_PROD_URL;
    }

    /**
     * Each call builds a new map with a new timestamp, so two calls give different signs. Every
     * field must be in the map before signing, because the sign covers the map as it stands at
     * that moment.
     */
    @Override
    public HashMap<String,String> getBodyMap() {
        String localSdkVer= sdkVer;
        HashMap<String,String> map = new HashMap<>();
        map.put("appId",appId);
        map.put("merTradeNo",merTradeNo);
        // A null paymentType makes this enum switch throw NullPointerException. Any constant not
        // listed here leaves the paymentType key out of the map.
        switch(paymentType){
            case SINGLE_PAYMENT:
                map.put("paymentType","S");
                break;
            case RECURRENT_PAYMENT:
                map.put("paymentType","R");
                break;
            case SINGLE_AND_RECURRENT_PAYMENT:
                map.put("paymentType","SR");
                break;
        }
        map.put("payload",payload);
        map.put("extras",extras);
        map.put("sdkVer",localSdkVer);
        map.put("os", Constants.OS);
        map.put("osVer",Constants.getOSVersion());
        map.put("timestamp", TimeFormatUtils.getCurrentTimestamp());
        Log.i(TAG, "map-" + map);
        // The sign is computed before the sign key itself is added, so it covers every other field
        // but not itself.
        map.put("sign",getAuthPaymentSign(map));
        Log.i(TAG, "requestMap -" + map);
        return map;



    }

    /**
     * Any exception from signature generation is caught and turned into null, and getBodyMap then
     * stores that null under sign.
     */
    private String getAuthPaymentSign(HashMap<String, String> map) {

        SignGenerator signGenerator = new SignGenerator(SignGenerator.HashType.HashTypeHMACSHA512, apiKey);
        String signedSignature = null;
        try {
            signedSignature = signGenerator.generateSignature(map);

        } catch (Exception e) {
            signedSignature = null;
        }

        return signedSignature;

    }



    public String getApiKey() {
        return apiKey;
    }
}
