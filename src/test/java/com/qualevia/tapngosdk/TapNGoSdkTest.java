/*
 * Robolectric tests for the MyTMoney and TapNGo payment SDK. They cover result-code messages,
 * checks on payment statements before anything is sent, the encrypted payload and HMAC-signed
 * form, the HTTP call with its answer-signature check, and how wallet activity results become
 * success or failure callbacks. One RSA key pair is generated lazily and shared. Its public half
 * goes into statements, and its private half lets decrypt read their payloads, so publicKey must
 * run before decrypt. The two payer activities record every callback in order so the tests can
 * assert on sequences.
 */
package com.qualevia.tapngosdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.qualevia.tapngosdk.api.PaymentAuthApi;
import com.qualevia.tapngosdk.api.request.PaymentAuthApiRequest;
import com.qualevia.tapngosdk.api.response.PaymentAuthResponse;
import com.qualevia.tapngosdk.constants.PaymentResultCode;
import com.qualevia.tapngosdk.constants.PaymentResultMessage;
import com.qualevia.tapngosdk.elements.PaymentType;
import com.qualevia.tapngosdk.elements.TradeStatus;
import com.qualevia.tapngosdk.payment.RecurrentPayStatement;
import com.qualevia.tapngosdk.payment.SingleAndRecurrentPayStatement;
import com.qualevia.tapngosdk.payment.SinglePayStatement;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import driver.insoftdev.androidpassenger.AppHarness;

/** The TapNGo / MyTMoney SDK's own calls. */
@RunWith(RobolectricTestRunner.class)
public class TapNGoSdkTest {
    /**
     * Valid credentials used as the baseline; each bad statement below changes one field against
     * them.
     */
    private static final String APP_ID = "MT00000001", API_KEY = "k".repeat(88);
    /**
     * Shared by every test in the JVM; decrypt reads its private key and fails while it is still
     * null.
     */
    private static KeyPair keys;

    /** A 4096-bit key: its X.509 form has the 736 Base64 characters the statements require. */
    private static String publicKey() throws Exception {
        // A 4096-bit RSA key is slow to generate, so it is built once and reused by every later
        // call.
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(4096);
            keys = generator.generateKeyPair();
        }
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /**
     * Stores successes and failures in call order, so the assertions can check the exact sequence
     * of result codes.
     */
    public static class MytMoneyPayer extends MytMoneyPaymentActivity {
        final List<MytMoneyPayResult> paid = new ArrayList<>(), failed = new ArrayList<>();
        @Override protected void onPaymentSuccess(MytMoneyPayResult r) { paid.add(r); }
        @Override protected void onPaymentFail(MytMoneyPayResult r) { failed.add(r); }
    }

    public static class TapNGoPayer extends TapNGoPaymentActivity {
        final List<TapNGoPayResult> paid = new ArrayList<>(), failed = new ArrayList<>();
        @Override protected void onPaymentSuccess(TapNGoPayResult r) { paid.add(r); }
        @Override protected void onPaymentFail(TapNGoPayResult r) { failed.add(r); }
    }

    /**
     * Registers the wallet package and its merchant payment activity with Robolectric's package
     * manager. Payments made before this call are expected to fail with SS200.
     */
    private static void installWallet() {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.qualevia.mytmoney.mauritius";
        wallet.applicationInfo = new ApplicationInfo();
        wallet.applicationInfo.packageName = wallet.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName(wallet.packageName, "com.pccwmobile.tapandgo.activity.ptom.MerchantPaymentActivity"));
    }

    private static String message(String code) {
        return PaymentResultMessage.getMessage(code, RuntimeEnvironment.getApplication());
    }

    /**
     * The cancel code must resolve to the SA998 string resource and differ from the unknown-error
     * message.
     */
    @Test
    public void resultCodesMapToTheSdkStrings() {
        Context context = RuntimeEnvironment.getApplication();
        String cancelled = PaymentResultMessage.getMessage(PaymentResultCode.WAL_APP_ERROR_CODE_RESULT_CANCELED, context);
        assertEquals(context.getString(R.string.SA998), cancelled);
        assertNotEquals(cancelled, PaymentResultMessage.getMessage(PaymentResultCode.SDK_ERROR_CODE_UNKNOWN, context));
    }

    /**
     * Each doPayment adds one failure. The expected codes follow the call order: the valid
     * statement before the wallet is installed, the statement with nothing set, then bad[0] to
     * bad[7].
     */
    @Test
    public void statementsAreCheckedBeforeAnythingIsSent() throws Exception {
        MytMoneyPayer payer = Robolectric.buildActivity(MytMoneyPayer.class).setup().get();
        TapNGoPayer tapNGo = Robolectric.buildActivity(TapNGoPayer.class).setup().get();
        MytMoneyPayment valid = new MytMoneyPayment(APP_ID, API_KEY, publicKey());
        // Lowercase "mur" is accepted; this statement fails only because no wallet is installed
        // yet.
        valid.setSinglePayment("T1", 10, "mur", "ride", null);
        payer.doPayment(valid);
        TapNGoPayment tapValid = new TapNGoPayment(APP_ID, API_KEY, publicKey());
        tapValid.setSinglePayment("T1", 10, "MUR", "ride", null);
        tapNGo.doPayment(tapValid);
        installWallet();

        // No payment was set on this statement, which the test expects to report SS500.
        payer.doPayment(new MytMoneyPayment(APP_ID, API_KEY, publicKey()));
        MytMoneyPayment[] bad = {new MytMoneyPayment("MT1", API_KEY, publicKey()), new MytMoneyPayment(APP_ID, "short", publicKey()),
                new MytMoneyPayment(APP_ID, API_KEY, "not a key"), new MytMoneyPayment(APP_ID, API_KEY, publicKey()),
                new MytMoneyPayment(APP_ID, API_KEY, publicKey()), new MytMoneyPayment(APP_ID, API_KEY, publicKey()),
                new MytMoneyPayment(APP_ID, API_KEY, publicKey()), new MytMoneyPayment(APP_ID, API_KEY, publicKey())};
        // bad[0] to bad[2] carry a valid single payment, so only the short app id (SS100), the
        // short key (SS101) and the unparsable public key (SS102) make them fail.
        for (int i = 0; i < 3; i++) bad[i].setSinglePayment("T1", 10, "MUR", "ride", null);
        // The remaining cases expect a zero amount to give SS104, currency "EURO" SS105, an
        // 85-character notify URL SS109, an empty trade number SS103 and an 81-character remark
        // SS106.
        bad[3].setSinglePayment("T1", 0, "MUR", "ride", null);
        bad[4].setRecurrentPayment("T1", "EURO", "ride");
        bad[5].setSingleAndRecurrentPayment("T1", 5, "MUR", "ride", "https://merchant.example/" + "n".repeat(60));
        bad[6].setRecurrentPayment("", "MUR", "ride");
        bad[7].setSingleAndRecurrentPayment("T1", 5, "MUR", "r".repeat(81), null);
        for (MytMoneyPayment p : bad) payer.doPayment(p);
        TapNGoPayment tapBad = new TapNGoPayment(APP_ID, API_KEY, publicKey());
        // A two-letter currency must be rejected by TapNGo with the same SS105 as MyTMoney.
        tapBad.setRecurrentPayment("T1", "MU", "ride");
        tapNGo.doPayment(tapBad);

        List<String> codes = new ArrayList<>();
        for (MytMoneyPayResult r : payer.failed) codes.add(r.getResultCode());
        assertEquals(List.of("SS200", "SS500", "SS100", "SS101", "SS102", "SS104", "SS105", "SS109", "SS103", "SS106"), codes);
        assertEquals(message("SS200"), payer.failed.get(0).getMessage());
        assertEquals("SS200", tapNGo.failed.get(0).getResultCode());
        assertEquals("SS105", tapNGo.failed.get(1).getResultCode());
        // No statement succeeds, not even after the wallet is installed, because every later one
        // is invalid.
        assertTrue(payer.paid.isEmpty());
    }

    /**
     * Rebuilds the expected form signature. Keys are sorted, the "sign" entry and empty values are
     * skipped, and the pairs are joined with "&". For example, {os=A, appId=X, sign=s, note=""}
     * signs "appId=X&os=A".
     */
    private static String hmac(Map<String, String> form) throws Exception {
        StringJoiner plain = new StringJoiner("&");
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) plain.add(e.getKey() + "=" + e.getValue());
        }
        return hmac(plain.toString());
    }

    /**
     * HMAC-SHA512 keyed with the API key's UTF-8 bytes, Base64 encoded; the response check below
     * reuses it on raw XML.
     */
    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(API_KEY.getBytes(UTF_8), "HmacSHA512"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(UTF_8)));
    }

    /**
     * OAEP with SHA-1 and MGF1 must match the statements' encryption. The MIME decoder also
     * accepts Base64 that has been split into lines.
     */
    private static JSONObject decrypt(String payload) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new JSONObject(new String(cipher.doFinal(Base64.getMimeDecoder().decode(payload)), UTF_8));
    }

    /**
     * Expects the remark to be trimmed and the currency upper-cased. The single statement sends
     * 12.5 as "12.5" while the combined one sends "12.50". The recurrent payload has no price.
     */
    @Test
    public void eachStatementSendsItsPayloadEncryptedAndTheFormSigned() throws Exception {
        String key = publicKey();
        JSONObject single = decrypt(new SinglePayStatement(APP_ID, API_KEY, key, "T1", PaymentType.SINGLE_PAYMENT, null, " ride ", 12.5, "mur", null).getPayload());
        assertEquals("T1", single.getString("merTradeNo"));
        assertEquals("12.5", single.getString("totalPrice"));
        assertEquals("MUR", single.getString("currency"));
        assertEquals("ride", single.getString("remark"));
        JSONObject both = decrypt(new SingleAndRecurrentPayStatement(APP_ID, API_KEY, key, "T2", PaymentType.SINGLE_AND_RECURRENT_PAYMENT, null, "ride", 12.5, "MUR", "https://m.example/n").getPayload());
        assertEquals("12.50", both.getString("totalPrice"));
        assertEquals("https://m.example/n", both.getString("notifyUrl"));
        JSONObject recurrent = decrypt(new RecurrentPayStatement(APP_ID, API_KEY, key, "T3", PaymentType.RECURRENT_PAYMENT, null, "ride", "MUR").getPayload());
        assertEquals("T3", recurrent.getString("merTradeNo"));
        assertTrue(!recurrent.has("totalPrice"));

        // Each PaymentType must appear in the form as its short code S, R or SR, with os fixed to
        // "A".
        PaymentType[] types = {PaymentType.SINGLE_PAYMENT, PaymentType.RECURRENT_PAYMENT, PaymentType.SINGLE_AND_RECURRENT_PAYMENT};
        String[] sent = {"S", "R", "SR"};
        for (int i = 0; i < 3; i++) {
            // The empty argument lands in the form as an empty value, which hmac leaves out of the
            // signed text.
            HashMap<String, String> form = new PaymentAuthApiRequest(APP_ID, API_KEY, "T1", "cipher", types[i], "", "1.0.0").getBodyMap();
            assertEquals(sent[i], form.get("paymentType"));
            assertEquals("A", form.get("os"));
            assertEquals(hmac(form), form.get("sign"));
        }
    }

    /**
     * A local server on an ephemeral port (port 0) stands in for the gateway. The anonymous
     * request subclass overrides getUrl to point there.
     */
    @Test
    public void httpOperatorPostsTheFormAndTheAnswersSignatureIsChecked() throws Exception {
        // The answer's sign is the HMAC of the exact content element text. Any change to that text
        // without re-signing must be rejected.
        String content = "<content><resultCode>0</resultCode><appId>EXT-7</appId><merTradeNo>T1</merTradeNo><paymentInfoId>PI-9</paymentInfoId></content>";
        // Arrays let the handler lambda read answer and status values that the test changes
        // between calls.
        String[] answer = {"<response>" + content + "<sign>" + hmac(content) + "</sign></response>"};
        int[] status = {200};
        List<String> received = new ArrayList<>();
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/payAuth", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] out = answer[0].getBytes(UTF_8);
            exchange.sendResponseHeaders(status[0], out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        gateway.start();
        String url = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/payAuth";
        PaymentAuthApiRequest request = new PaymentAuthApiRequest(APP_ID, API_KEY, "T1", "cipher", PaymentType.SINGLE_PAYMENT, "", "1.0.0") {
            @Override public String getUrl() { return url; }
        };
        List<PaymentAuthResponse> responses = new ArrayList<>();
        PaymentAuthApi api = new PaymentAuthApi(r -> responses.add((PaymentAuthResponse) r), RuntimeEnvironment.getApplication());
        try {
            api.call(request);
            // The API answers asynchronously, so the test polls for up to ten seconds instead of
            // asserting at once.
            assertTrue(AppHarness.waitFor(() -> responses.size() == 1, 10000));
            assertTrue(received.get(0), received.get(0).startsWith("POST application/x-www-form-urlencoded"));
            assertTrue(received.get(0).contains("appId=MT00000001") && received.get(0).contains("paymentType=S") && received.get(0).contains("sign="));
            assertEquals("0", responses.get(0).resultCode);
            assertEquals("PI-9", responses.get(0).paymentInfoId);
            assertEquals("EXT-7", responses.get(0).appId);

            // The content changes but the old signature is kept, so the second call is expected to
            // give API997.
            answer[0] = answer[0].replace("PI-9", "PI-1");
            api.call(request);
            assertTrue(AppHarness.waitFor(() -> responses.size() == 2, 10000));
            // A 500 status is expected to give API999 with responseSuccess false, whatever the
            // body holds.
            status[0] = 500;
            api.call(request);
            assertTrue(AppHarness.waitFor(() -> responses.size() == 3, 10000));
            assertEquals("API997", responses.get(1).resultCode);
            assertEquals("API999", responses.get(2).resultCode);
            assertTrue(!responses.get(2).responseSuccess);
        } finally {
            gateway.stop(0);
        }
    }

    /**
     * Builds a wallet result Intent. The fields are sorted and each becomes an extra, and the
     * non-empty ones are joined for signing. For code "0", TN-1 and an empty msg, the signed text
     * is "merTradeNo=T1&resultCode=0&tradeNo=TN-1&tradeStatus=TRADE_FINISHED".
     */
    private static Intent walletResult(String code, String tradeNo, String msg, boolean signed) throws Exception {
        Map<String, String> fields = new TreeMap<>(Map.of("resultCode", code, "merTradeNo", "T1", "tradeNo", tradeNo, "tradeStatus", "TRADE_FINISHED", "msg", msg));
        Intent data = new Intent();
        StringJoiner plain = new StringJoiner("&");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            data.putExtra(e.getKey(), e.getValue());
            if (!e.getValue().isEmpty()) plain.add(e.getKey() + "=" + e.getValue());
        }
        // The signature is a Base64 SHA-256 digest, not an HMAC. When unsigned, the digest of
        // "forged" stands in, so the check fails.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((signed ? plain.toString() : "forged").getBytes(UTF_8));
        return data.putExtra("sign", Base64.getEncoder().encodeToString(digest));
    }

    /**
     * Only request code 100 is handled. A cancel with no data fails with the SA998 message. A
     * signed code "0" succeeds. A signed non-zero code fails and keeps the wallet's msg. A forged
     * signature fails with SS300. The call with request code 7 adds to neither list, which leaves
     * paid at 1 and failed at 3.
     */
    @Test
    public void walletResultsAreMappedByOnActivityResult() throws Exception {
        MytMoneyPayer payer = Robolectric.buildActivity(MytMoneyPayer.class).setup().get();
        payer.onActivityResult(100, Activity.RESULT_CANCELED, null);
        payer.onActivityResult(100, Activity.RESULT_OK, walletResult("0", "TN-1", "", true));
        payer.onActivityResult(100, Activity.RESULT_OK, walletResult("SP999", "", "Insufficient balance", true));
        payer.onActivityResult(100, Activity.RESULT_OK, walletResult("0", "TN-2", "", false));
        payer.onActivityResult(7, Activity.RESULT_OK, walletResult("0", "TN-3", "", true));
        assertEquals(1, payer.paid.size());
        assertEquals("TN-1", payer.paid.get(0).getTradeNo());
        assertEquals(TradeStatus.TRADE_FINISHED, payer.paid.get(0).getTradeStatus());
        assertEquals(3, payer.failed.size());
        assertEquals(message("SA998"), payer.failed.get(0).getMessage());
        assertEquals("Insufficient balance", payer.failed.get(1).getMessage());
        assertEquals("SS300", payer.failed.get(2).getResultCode());

        // TapNGo must map the same Intents the same way, reporting cancellation by its SA998 code.
        TapNGoPayer tapNGo = Robolectric.buildActivity(TapNGoPayer.class).setup().get();
        tapNGo.onActivityResult(100, Activity.RESULT_OK, walletResult("0", "TN-4", "", true));
        tapNGo.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals("TN-4", tapNGo.paid.get(0).getTradeNo());
        assertEquals("SA998", tapNGo.failed.get(0).getResultCode());
    }
}
