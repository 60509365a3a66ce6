/*
 * Lazily builds a static map from result codes to text loaded from string resources, then answers
 * lookups from it. The first getMessage call fills the map using the Context passed at that time.
 * Later calls ignore their context and read the same map.
 */
package com.qualevia.tapngosdk.constants;

import android.content.Context;

import com.qualevia.tapngosdk.R;

import java.util.HashMap;
import java.util.Map;

public class PaymentResultMessage {

    /**
     * Null until the first getMessage call and never rebuilt afterwards. The text therefore stays
     * in the language of the resources that were current at that first call.
     */
    private static Map<String,String> paymentResultMessageMap;

    /**
     * Creates a fresh map with one entry per code. Each resource name matches its code value; for
     * example, the key SS100 gets R.string.SS100.
     */
    private static void setupMessage(Context context) {

        // The field is assigned before it is filled. If a resource lookup throws partway through,
        // the field keeps the partly filled map, and getMessage will not call setupMessage again.
        paymentResultMessageMap= new HashMap<>();

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_APP_ID_FORMAT_INCORRECT ,getStringFromResource(R.string.SS100, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_API_KEY_FORMAT_INCORRECT,getStringFromResource(R.string.SS101, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_PUBLIC_KEY_FORMAT_INCORRECT,getStringFromResource(R.string.SS102, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_MERTRADE_NO_FORMAT_INCORRECT,getStringFromResource(R.string.SS103, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_TOTAL_PRICE_FORMAT_INCORRECT,getStringFromResource(R.string.SS104, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_CURRENCY_FORMAT_INCORRECT,getStringFromResource(R.string.SS105, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_REMARK_FORMAT_INCORRECT,getStringFromResource(R.string.SS106, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_PAYMENT_TYPE_FORMAT_INCORRECT,getStringFromResource(R.string.SS107, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_EXTRA_FORMAT_INCORRECT,getStringFromResource(R.string.SS108, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_NOTIFY_URL_FORMAT_INCORRECT,getStringFromResource(R.string.SS109, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_CANNOT_FIND_WALLET_APP,getStringFromResource(R.string.SS200, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_WALLET_RESPONSE_SIGN_INVALID,getStringFromResource(R.string.SS300, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_WALLET_RESPONSE_VALUE_INVALID,getStringFromResource(R.string.SS301, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_PAYMENT_REQUEST_TIMEOUT,getStringFromResource(R.string.SS400, context));

        paymentResultMessageMap.put(PaymentResultCode.SDK_ERROR_CODE_UNKNOWN,getStringFromResource(R.string.SS999, context));



        paymentResultMessageMap.put(PaymentResultCode.MER_SER_ERROR_CODE_PAYAUTH_API_TIMEOUT ,getStringFromResource(R.string.SM100, context));

        paymentResultMessageMap.put(PaymentResultCode.MER_SER_ERROR_CODE_PAYAUTH_API_ERROR,getStringFromResource(R.string.SM101, context));

        paymentResultMessageMap.put(PaymentResultCode.MER_SER_ERROR_CODE_PAYAUTH_API_RESPONSE_SIGN_INVALID,getStringFromResource(R.string.SM102, context));

        paymentResultMessageMap.put(PaymentResultCode.MER_SER_ERROR_CODE_PAYAUTH_API_TIME_NOT_ALLOW,getStringFromResource(R.string.SM103, context));

        paymentResultMessageMap.put(PaymentResultCode.MER_SER_ERROR_CODE_UNKNOWN,getStringFromResource(R.string.SM999, context));



        paymentResultMessageMap.put(PaymentResultCode.WAL_APP_ERROR_CODE_RESULT_CANCELED,getStringFromResource(R.string.SA998, context));

        paymentResultMessageMap.put(PaymentResultCode.WAL_APP_ERROR_CODE_UNKNOWN ,getStringFromResource(R.string.SA999, context));



        paymentResultMessageMap.put(PaymentResultCode.WAL_PAY_ERROR_CODE_UNKNOWN ,getStringFromResource(R.string.SP999, context));

    }

    /**
     * Returns the text for errorCode, or null when the map has no entry for it, for example
     * PAYMENT_RESULT_SUCCESS or SS500. A null errorCode also returns null, because HashMap allows
     * null lookups. The context is used only when the map is still null, and then it must be
     * non-null.
     */
    public static String getMessage(String errorCode, Context context) {

        if (paymentResultMessageMap == null) {
            setupMessage(context);
        }

        return paymentResultMessageMap.get(errorCode);
    }

    /**
     * Resolves the id through the context's current Resources, so the returned language follows
     * that context's configuration.
     */
    private static String getStringFromResource(int stringId, Context context) {
        return context.getResources().getString(stringId);
    }

}
