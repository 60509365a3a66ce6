/*
 * Shared fixed values for the SDK: wallet package and activity names, the intent action,
 * payment-authorisation endpoints and API error codes. It also has helpers for the OS version, the
 * SDK version and the system language.
 */
package com.qualevia.tapngosdk.constants;

import android.os.Build;

import java.util.Locale;

public class Constants {

    public static final String PAY_INITIATOR = "APP";

    public static final String LOG_TAG = "testing";

    public static final String WALLET_PACKAGE_NAME ="com.qualevia.mytmoney.mauritius";

    public static final String WALLET_AUTH_CLASS_NAME = "com.pccwmobile.tapandgo.activity.ptom.MerchantPaymentActivity";

    public static final String PAYMENT_INTENT_ACTION = "com.qualevia.action.TAP_N_GO_PAY";

    public static final String OS = "A";

    public static final String PAYMENT_AUTH_API_PROD_URL = "https://gateway.wallet-pay.example/paymentApimt/payment/payAuth";

    public static final String PAYMENT_AUTH_API_SANDBOX_URL = "https://gateway.wallet-pay.example/paymentApimt/payment/payAuth";

    public static final String API_ERRORCODE_SIGNATURE = "API997";

    public static final String API_ERRORCODE_TIMEOUT = "API998";

    public static final String API_ERRORCODE_UNKNOWN = "API999";


    public static final String PAYMENT_AUTH_API_ERRORCODE_TIME_NOT_ALLOW = "461";

    /**
     * Returns Build.VERSION.RELEASE, the user-visible Android version string;
     * PaymentAuthApiRequest sends it as osVer.
     */
    public static String getOSVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getSDKVersion() {
        return "1.0.0";
    }

    /**
     * A default locale whose language starts with zh returns zh; any other language, for example
     * fr, returns en.
     */
    public static String getSystemLanguage() {
        if (Locale.getDefault().getLanguage().startsWith("zh")) {
            return "zh";
        } else {
            return "en";
        }
    }

}
