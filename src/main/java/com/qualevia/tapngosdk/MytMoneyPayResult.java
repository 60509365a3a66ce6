package com.qualevia.tapngosdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qualevia.tapngosdk.constants.PaymentResultMessage;
import com.qualevia.tapngosdk.elements.TradeStatus;
import com.qualevia.tapngosdk.security.SignGenerator;

import java.util.HashMap;

/**
 * After invoke <br> <br>
 * {@link MytMoneyPayment#doPayment(Activity, IPaymentAuthFailListener)} <br> <br>
 * developers can get MytMoneyPayResult in <br>onPaymentSuccess(MytMoneyPayResult result){} <br>or<br>
 * onPaymentFail(MytMoneyPayResult result){} <br> <br>
 * If there is something about the payment result, these data may be used as a receipt.
 *
 */

public class MytMoneyPayResult {
    String resultCode;
    String message;
    String recurrentToken;
    String merTradeNo;
    String tradeNo;
    TradeStatus tradeStatus;

    public MytMoneyPayResult(Intent i, Context context) {
        if (i != null) {
            if (!isResultValid(i)) {
                this.resultCode = "SS300";
                this.message = PaymentResultMessage.getMessage(resultCode, context);
                return;
            }

            String strResultCode = i.getStringExtra("resultCode");
            String strRecurrentToken = i.getStringExtra("recurrentToken");
            String strMerTradeNo = i.getStringExtra("merTradeNo");
            String strTradeNo = i.getStringExtra("tradeNo");
            String strTradeStatus = i.getStringExtra("tradeStatus");
            String strMsg = i.getStringExtra("msg");

            if (!TextUtils.isEmpty(strResultCode)) {
                this.resultCode = strResultCode;
            }
            if (!TextUtils.isEmpty(strRecurrentToken)) {
                this.recurrentToken = strRecurrentToken;
            }
            if (!TextUtils.isEmpty(strMerTradeNo)) {
                this.merTradeNo = strMerTradeNo;
            }
            if (!TextUtils.isEmpty(strTradeNo)) {
                this.tradeNo = strTradeNo;
            }
            if (!TextUtils.isEmpty(strTradeStatus)) {
                this.tradeStatus = getTradeStatusFromStr(strTradeStatus);
            } else {
                this.tradeStatus = TradeStatus.UNKNOWN;
            }
            if (!TextUtils.isEmpty(strMsg)) {
                this.message = strMsg;
            }
        }
    }

    public MytMoneyPayResult(String resultCode, String merTradeNo, String message) {
        this.resultCode = resultCode;
        this.merTradeNo = merTradeNo;
        this.message = message;
    }

    public MytMoneyPayResult(String resultCode, String merTradeNo, Context context) {
        this.resultCode = resultCode;
        this.merTradeNo = merTradeNo;
        this.message = PaymentResultMessage.getMessage(resultCode, context);
    }

    public MytMoneyPayResult(String resultCode, Context context) {
        this.resultCode = resultCode;
        this.message = PaymentResultMessage.getMessage(resultCode, context);
    }

    public String getResultCode() {
        return this.resultCode;
    }

    /**
     * @return If it is the payment type is PaymentType.RECURRENT_PAYMENT, the value is recurrent token for you to call recurrent API. <br>
     *         If it is PaymentType.SINGLE_AND_RECURRENT_PAYMENT for single payment, use this to store customer information and call recurrent API.
     *         If it do not contain recurrent payment, it will be null.
     */
    public String getRecurrentToken() {
        return this.recurrentToken;
    }


    /**
     * @return merchant trade no, merchant should create unique trade number by themselves.
     */
    public String getMerTradeNo() {
        return this.merTradeNo;
    }

    /**
     * @return Tap n Go trade record referenceValue.
     */
    public String getTradeNo() {
        return this.tradeNo;
    }

    /**
     * @return {@link TradeStatus}
     */
    public TradeStatus getTradeStatus() {
        return this.tradeStatus;
    }

    /**
     * @return result message for merchant to show at UI or send notification to the end user.
     */
    public String getMessage() {
        return this.message;
    }

    private TradeStatus getTradeStatusFromStr(String tradeStatus) {
        if (tradeStatus.equals("TRADE_FINISHED")) {
            return TradeStatus.TRADE_FINISHED;
        } else if (tradeStatus.equals("TRADE_CLOSED")) {
            return TradeStatus.TRADE_CLOSED;
        } else if (tradeStatus.equals("WAIT_TO_PLAY")) {
            return TradeStatus.WAIT_TO_PAY;
        } else {
            return TradeStatus.UNKNOWN;
        }
    }

    private boolean isResultValid(Intent i) {
        String sign = i.getStringExtra("sign");
        if (TextUtils.isEmpty(sign)) {
            return false;
        } else {
            return isSignCorrect(sign, getMapFromIntent(i));
        }
    }

    private HashMap<String, String> getMapFromIntent(Intent i) {
        String strResultCode = i.getStringExtra("resultCode");
        String strRecurrentToken = i.getStringExtra("recurrentToken");
        String strMerTradeNo = i.getStringExtra("merTradeNo");
        String strTradeNo = i.getStringExtra("tradeNo");
        String strTradeStatus = i.getStringExtra("tradeStatus");
        String strMsg = i.getStringExtra("msg");

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("resultCode", strResultCode == null ? "" : strResultCode);
        map.put("recurrentToken", strRecurrentToken == null ? "" : strRecurrentToken);
        map.put("merTradeNo", strMerTradeNo == null ? "" : strMerTradeNo);
        map.put("tradeNo", strTradeNo == null ? "" : strTradeNo);
        map.put("tradeStatus", strTradeStatus == null ? "" : strTradeStatus);
        map.put("msg", strMsg == null ? "" : strMsg);

        return map;
    }

    private boolean isSignCorrect(String sign, HashMap<String, String> resultHashMap) {
        SignGenerator signGenerator = new SignGenerator(SignGenerator.HashType.HashTypeSHA256, null);
        try {
            String rightSign = signGenerator.generateSignature(resultHashMap);
            if (sign.equals(rightSign)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
