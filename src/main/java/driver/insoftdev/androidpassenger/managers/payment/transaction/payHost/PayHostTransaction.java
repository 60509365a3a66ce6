/*
 * Charges a card through the PayHost SOAP API. It builds a SinglePaymentRequest envelope from the
 * card, the account's mobile number and email and the amount, posts it with OkHttp and parses the
 * XML reply. A Completed status reports the transaction id, and an error status reports the
 * reply's description. ThreeDSecureRedirectRequired passes the redirect URL and parameters to
 * PayHostRedirectDialog, whose JSON result is mapped through the status constants. Results reach
 * the caller through paymentFinished, which moves the handler call onto the UI thread.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction.payHost;

import android.text.TextUtils;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.payment.transaction.PaymentTransaction;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * PayGate
 */
public class PayHostTransaction extends PaymentTransaction {

    /*
     * The Transaction Status constants
     */
    private static final int TRANSACTION_INVALID = -1,
            TRANSACTION_DONE = 0,
            TRANSACTION_APPROVED = 1,
            TRANSACTION_DECLINED = 2,
            TRANSACTION_CANCELLED = 3,
            TRANSACTION_USER_CANCELLED = 4,
            TRANSACTION_RECEIVED_BY_PAYGATE = 5,
            TRANSACTION_SETTLEMENT_VOIDED = 7;

    //Escape a value for use as xml text content
    private static String xmlEscape(String value) {
        // htmlEncode escapes <, >, &, and quotes, which is also valid escaping for XML text
        // content; null is returned unchanged.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    public void charge(CardDetails accountDetails, String notes, Double amount, List<Booking_Obj> bookings, ChargeCompleteCallback hndl) {
        // Wraps the caller's handler so it runs on the UI thread, because the OkHttp callbacks
        // below run on a worker thread; a null handler is skipped.
        ChargeCompleteCallback paymentFinished = (id, error) -> { AppSettings.getDefaultActivity().runOnUiThread(() -> {
            if (hndl != null) {
                hndl.onComplete(id, error);
            }
        }); };

        // Any exception while composing or enqueuing the request, such as a null card owner, is
        // reported through paymentFinished rather than thrown.
        try {
        //Initialize request network objects
        OkHttpClient client = new OkHttpClient();
        //Set request media type
        MediaType mediaType = MediaType.parse("application/xml");

        StringBuilder productList = new StringBuilder();

        //Get client account info
        Client ac = AccountManager.getInstance().client;

        //Split card owner into first name and surname
        String clientName = accountDetails.card_owner;
        String clientSurname = "";
        // Only the first two space-separated words are used. "A B" gives first name A and surname
        // B, "A B C" gives A and B, and a single word stays whole as the first name with an empty
        // surname.
        String[] names = clientName.split(" ");
        if (names.length > 1) {
            clientName = names[0];
            clientSurname = names[1];
        }

        // The amount is sent as an integer in cents, so 12.5 becomes 1250.
        int transactionAmount = (int) Math.round(amount * 100);

        String currency = AppSettings.getInstance().CSLocalizationCurrencyCode;

        // Expiry is written as a two-digit month followed by a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("MMyyyy");

        // The order id is the first booking's id when bookings exist, otherwise a random int that
        // may be negative.
        String orderId = "" + new Random().nextInt();
        if (bookings != null && bookings.size() > 0) {
            orderId = "" + bookings.get(0).Booking.id_booking;
        }

        // A single order line carries the whole amount with quantity 1, using the order id as
        // product code and the escaped notes as description.
        productList.append("<ns1:OrderItems><ns1:ProductCode>").append(orderId).append("</ns1:ProductCode>" +
                "<ns1:ProductDescription>").append(xmlEscape(notes)).append("</ns1:ProductDescription>" +
                "<ns1:ProductCategory>travel service</ns1:ProductCategory><ns1:ProductRisk>low</ns1:ProductRisk>" +
                "<ns1:OrderQuantity>1</ns1:OrderQuantity><ns1:UnitPrice>").append(transactionAmount).append("</ns1:UnitPrice>" +
                "<ns1:Currency>").append(currency).append("</ns1:Currency></ns1:OrderItems>");

        ///Compose xml request
        RequestBody body = RequestBody.create(mediaType,
                "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                        "xmlns:ns1=\"http://www.paygate.co.za/PayHOST\">" +
                        "<SOAP-ENV:Body>" +
                        "<ns1:SinglePaymentRequest>" +
                        "<ns1:CardPaymentRequest>" +
                        "<ns1:Account>" +
                        "<ns1:PayGateId>" + AppSettings.getInstance().CSPaymentPayHostID + "</ns1:PayGateId>" +
                        "<ns1:Password>" + AppSettings.getInstance().CSPaymentPayHostPassword + "</ns1:Password>" +
                        "</ns1:Account>" +

                        "<ns1:Customer>" +
                        "<ns1:FirstName>" + xmlEscape(clientName) + "</ns1:FirstName>" +
                        "<ns1:LastName>" + xmlEscape(clientSurname) + "</ns1:LastName>" +
                        "<ns1:Mobile>" + xmlEscape(String.valueOf(ac.mobile_number)) + "</ns1:Mobile>" +
                        "<ns1:Email>" + xmlEscape(String.valueOf(ac.email)) + "</ns1:Email>" +
                        "</ns1:Customer>" +

                        "<ns1:CardNumber>" + accountDetails.card_number + "</ns1:CardNumber>" +
                        "<ns1:CardExpiryDate>" + sdf.format(accountDetails.getExpiryDate()) + "</ns1:CardExpiryDate>" +
                        "<ns1:CVV>" + accountDetails.cvc + "</ns1:CVV>" +
                        "<ns1:Redirect>" +
                        "<ns1:NotifyUrl>" + PayHostRedirectDialog.NOTIFY_URL + "</ns1:NotifyUrl>" +
                        "<ns1:ReturnUrl>" + PayHostRedirectDialog.RETURN_URL + "</ns1:ReturnUrl>" +
                        "</ns1:Redirect>" +
                        "<ns1:Order>" +
                        "<ns1:MerchantOrderId>" + orderId + "</ns1:MerchantOrderId>" +
                        "<ns1:Currency>" + currency +"</ns1:Currency>" +
                        "<ns1:Amount>" + transactionAmount + "</ns1:Amount>" +
                        productList.toString() +
                        "</ns1:Order>" +
                        "</ns1:CardPaymentRequest>" +
                        "</ns1:SinglePaymentRequest>" +
                        "</SOAP-ENV:Body>" +
                        "</SOAP-ENV:Envelope>");

        // The envelope above reads PayHostRedirectDialog.RETURN_URL as it stands at this moment;
        // the dialog later watches for RETURN_URL to start its timeout.
        Request request = new Request.Builder()
                .url("https://secure.paygate.co.za/PayHost/process.trans")
                .post(body)
                .addHeader("content-type", "application/xml")
                .addHeader("cache-control", "no-cache")
                .build();

        // enqueue returns at once, and both callbacks run on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as no connection or a timeout report the exception
                // message.
                paymentFinished.onComplete(null, SQError.fromMessage(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory; an IOException from reading it propagates
                // out of onResponse.
                String strResponse = response.body().string();

                //Parse response xml root
                Document document;
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                try {
                    // Rejecting DOCTYPE declarations and not expanding entity references keeps
                    // entity content out of the parsed reply; a parser without this feature just
                    // skips the setting.
                    dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    //Feature not supported by the platform parser
                }
                dbFactory.setExpandEntityReferences(false);
                DocumentBuilder documentBuilder = null;
                try {
                    documentBuilder = dbFactory.newDocumentBuilder();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                try {
                    // Malformed XML gives the generic unexpected_error message.
                    document = documentBuilder.parse(new ByteArrayInputStream(strResponse.getBytes()));
                } catch (SAXException e) {
                    e.printStackTrace();
                    paymentFinished.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.unexpected_error)));
                    return;
                }
                //Normalize xml body
                Element root = document.getDocumentElement();
                // normalize merges adjacent text nodes so each getTextContent call sees a whole
                // value.
                root.normalize();

                //Retrieve payment status code
                String statusName = null;
                try {
                    // The parser is not namespace-aware, so tag names must match the reply's
                    // literal ns2: prefix. A missing element makes item(0) null and the call
                    // throw, and statusName then stays null, which routes to the error branch.
                    statusName = root.getElementsByTagName("ns2:StatusName").item(0).getTextContent();
                }
                catch (Exception e) {}

                //Payment status code checkup
                if (statusName != null && !statusName.toLowerCase().equals("error")) {
                    //Payment successful
                    if (statusName.equals("Completed")) {
                        // Only the exact spelling Completed counts as paid; the id is null if
                        // TransactionId is absent.
                        String transactionID = null;
                        try {
                            transactionID = root.getElementsByTagName("ns2:TransactionId").item(0).getTextContent();
                        }
                        catch (Exception e) {}
                        paymentFinished.onComplete(transactionID, null);
                    }
                    else {
                        // Any status other than error, Completed or this 3-D Secure redirect ends
                        // with unexpected_error.
                        if (statusName.equalsIgnoreCase("ThreeDSecureRedirectRequired")) {
                            //Perform 3D secure
                            try {
                                // Navigation here is positional. The redirect element is the
                                // second child of CardPaymentResponse, its first child's text is
                                // the URL, and each UrlParams holds its key and value as its first
                                // two children. Whitespace text nodes between elements would shift
                                // these indexes.
                                Node cardResponse = root.getElementsByTagName("ns2:CardPaymentResponse").item(0);
                                Node redirect = cardResponse.getChildNodes().item(1);
                                NodeList paramNodes = root.getElementsByTagName("ns2:UrlParams");
                                HashMap<String, String> redirectParams = new HashMap<>(paramNodes.getLength());
                                for (int i = 0; i < paramNodes.getLength(); i++) {
                                    // For example, <Key>A</Key><Value>B</Value> maps A to B; a
                                    // duplicate key keeps its last value.
                                    redirectParams.put(paramNodes.item(i).getChildNodes().item(0).getTextContent(), paramNodes.item(i).getChildNodes().item(1).getTextContent());
                                }
                                // A new dialog is created for each redirect and made
                                // non-cancelable before it is shown.
                                PayHostRedirectDialog callback = new PayHostRedirectDialog();
                                callback.setCancelable(false);
                                callback.show(redirectParams, redirect.getChildNodes().item(0).getTextContent(), (results, error) -> {
                                    String id = null;
                                    // The JSON is read only when the dialog reports NoErr; a
                                    // timeout or decode message passes straight through as the
                                    // error.
                                    if (error.equals(SQError.NoErr)) {
                                        // A missing TRANSACTION_STATUS defaults to -1, the
                                        // TRANSACTION_INVALID value, and so ends with
                                        // unexpected_error.
                                        Integer status = results.optInt("TRANSACTION_STATUS", -1);
                                        if (status == TRANSACTION_APPROVED) {
                                            // Approval reports PAY_REQUEST_ID as the id, or an
                                            // empty string if absent, with no error.
                                            id = results.optString("PAY_REQUEST_ID", "");
                                        }
                                        else {
                                            // Other statuses map to localized messages.
                                            // TRANSACTION_USER_CANCELLED (4) gives you_cancelled,
                                            // while DONE, RECEIVED_BY_PAYGATE and
                                            // SETTLEMENT_VOIDED all fall through to
                                            // unexpected_error.
                                            if (status == TRANSACTION_USER_CANCELLED) {
                                                error = Localization.capitalizedSentence(R.string.you_cancelled);
                                            }
                                            else if (status == TRANSACTION_CANCELLED) {
                                                error = Localization.capitalizedSentence(R.string.transaction_cancelled);
                                            }
                                            else if (status == TRANSACTION_DECLINED) {
                                                error = Localization.capitalizedSentence(R.string.transaction_declined);
                                            }
                                            else {
                                                error = Localization.capitalizedSentence(R.string.unexpected_error);
                                            }
                                        }
                                    }
                                    // NoErr becomes a null error; any other message is wrapped in
                                    // an SQError.
                                    paymentFinished.onComplete(id, !error.equals(SQError.NoErr) ? SQError.fromMessage(error) : null);
                                });
                            }
                            catch (Exception ex) {
                                // A missing node while reading the redirect data throws here and
                                // fails the charge with that exception's message.
                                paymentFinished.onComplete(null, SQError.fromMessage(ex.getLocalizedMessage()));
                            }
                        }
                        else {
                            paymentFinished.onComplete(null, SQError.fromMessage(Localization.capitalizedSentence(R.string.unexpected_error)));
                        }
                    }
                }
                else {
                    // For an error status the message is taken from ns2:ResultDescription first,
                    // then payhost:error, then the generic unexpected_error text.
                    String error = null;
                    try {
                        error = root.getElementsByTagName("ns2:ResultDescription").item(0).getTextContent();
                    }
                    catch (Exception e) {}
                    if (error == null) {
                        try {
                            error = root.getElementsByTagName("payhost:error").item(0).getTextContent();
                        }
                        catch (Exception e) {}
                    }
                    if (error == null){
                        error = Localization.capitalizedSentence(R.string.unexpected_error);
                    }
                    paymentFinished.onComplete(null, SQError.fromMessage(error));
                }
            }
        });
        }
        catch (Exception ex) {
            paymentFinished.onComplete(null, SQError.fromMessage(ex.getLocalizedMessage()));
        }
    }

    @Override
    public boolean requiresCreditCard() {
        // Returns true because charge reads the card number, expiry and CVV directly from
        // CardDetails.
        return true;
    }
}
