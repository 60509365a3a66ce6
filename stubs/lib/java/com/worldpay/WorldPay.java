/*
 * Stand-in for the old Worldpay Android library (com.worldpay), which the registry does not serve.
 * Not the real library and no gateway: a plain billing stand-in written from the app's use
 * (managers/payment/transaction/WordPayTransaction.java).
 */
package com.worldpay;

import android.content.Context;
import android.os.AsyncTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns card details into a token. Without a gateway it answers: onError for a missing client key
 * or card details that fail the {@link Card#setValidationType(int) checks}; otherwise
 * onResponseError "The card was declined", unless a test has called
 * {@link #setApprove(boolean) setApprove(true)}, and then onSuccess with a token derived from the
 * card and the client key (the same card gives the same token).
 */
public class WorldPay {

    private static final WorldPay INSTANCE = new WorldPay();
    private static volatile boolean approve = false;

    private String clientKey;
    private boolean reusable;

    private WorldPay() {
    }

    public static WorldPay getInstance() {
        return INSTANCE;
    }

    /** Test switch: whether the next token requests are approved (default false: declined). */
    public static void setApprove(boolean approveCards) {
        approve = approveCards;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /** Whether tokens may be used more than once (marks the token; nothing else changes here). */
    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    /**
     * A task that asks for a token for {@code card} and tells {@code response} on the main thread.
     * The caller runs it with execute().
     */
    public AsyncTask<Void, Void, HttpServerResponse> createTokenAsyncTask(Context context, Card card,
                                                                       WorldPayResponse response) {
        final String key = clientKey;
        final boolean reusableToken = reusable;
        return new AsyncTask<Void, Void, HttpServerResponse>() {
            @Override
            protected HttpServerResponse doInBackground(Void... voids) {
                return answer(key, reusableToken, card);
            }

            @Override
            protected void onPostExecute(HttpServerResponse result) {
                if (response == null) {
                    return;
                }
                if (result.requestError) {
                    response.onError(new WorldPayError(result.message));
                } else if (result.statusCode == 200) {
                    response.onSuccess(new ResponseCard(result.token));
                } else {
                    response.onResponseError(new ResponseError(result.message));
                }
            }
        };
    }

    private static HttpServerResponse answer(String key, boolean reusableToken, Card card) {
        if (key == null || key.trim().isEmpty()) {
            return new HttpServerResponse(0, null, "Client key is required", true);
        }
        if (card == null) {
            return new HttpServerResponse(0, null, "Card details are required", true);
        }
        String invalid = card.validate();
        if (invalid != null) {
            return new HttpServerResponse(0, null, invalid, true);
        }
        if (!approve) {
            return new HttpServerResponse(400, null, "The card was declined", false);
        }
        String source = key + "|" + card.digits() + "|" + card.getExpiryMonth() + "/" + card.getExpiryYear()
                + "|" + card.getHolderName();
        String token = (reusableToken ? "TEST_RU_" : "TEST_SU_") + sha256Hex(source).substring(0, 32);
        return new HttpServerResponse(200, token, null, false);
    }

    private static String sha256Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
