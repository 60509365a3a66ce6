/*
 * Builds a payment-authorisation result from an XML reply. The raw text from the first <content>
 * tag through its closing tag is kept as it was received. A pull parser then walks the whole
 * document and uses boolean flags to track which elements are open, storing text into fields. The
 * sign element found outside content is then compared with an HMAC-SHA512 of the kept content,
 * keyed by the API key. Parse and signature failures are reported through resultCode rather than
 * thrown.
 */
package com.qualevia.tapngosdk.api.response;

import android.content.Context;

import com.qualevia.tapngosdk.constants.Constants;
import com.qualevia.tapngosdk.security.SignGenerator;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PaymentAuthResponse extends ApiResponse {

    public String appId;
    public String merTradeNo;
    public String paymentInfoId;
    public String sign;
    public String content;

    /**
     * Each flag is true between the start and end tag of the same name, so a text event is routed
     * by which elements are currently open.
     */
    private boolean bContent = false;
    private boolean bChiMessage = false;
    private boolean bEngMessage = false;
    private boolean bInternal = false;
    private boolean bAppId = false;
    private boolean bMerTradeNo = false;
    private boolean bPaymentInfoId = false;
    private boolean bResultCode = false;
    private boolean bSign = false;

    public static PaymentAuthResponse getSuccessResponse(String responseXml, String apiKey,Context Context){
        PaymentAuthResponse response = new PaymentAuthResponse(responseXml, apiKey, Context);
        return response;
    }

    public static PaymentAuthResponse getFailResponse(Context Context){
        PaymentAuthResponse response = new PaymentAuthResponse(Context);
        response.responseSuccess=false;
        return response;
    }

    /**
     * Only resultCode is set; the parsed fields stay null.
     */
    private PaymentAuthResponse(Context Context){
        resultCode= Constants.API_ERRORCODE_UNKNOWN;
    }

    private PaymentAuthResponse(String responseXml, String apiKey, Context context) {

        // True here means a reply was received, even if resultCode is later replaced by an error
        // code.
        responseSuccess = true;
        try {
            parseXml(responseXml);
            // Runs only when parsing finished, and a mismatch overwrites any resultCode read from
            // the XML.
            if (!isSignCorrect(apiKey)) {
                resultCode=Constants.API_ERRORCODE_SIGNATURE;
            }
        } catch (XmlPullParserException e) {
            resultCode=Constants.API_ERRORCODE_UNKNOWN;
        } catch (IOException e) {
            resultCode=Constants.API_ERRORCODE_UNKNOWN;
        }

    }

    private void parseXml(String responseXml) throws XmlPullParserException, IOException {

        // Example: for "<r><content><a/></content></r>" the begin is 3 and the end tag starts at
        // 16, so contentEndPos is 26 and substring(3,26) is "<content><a/></content>".
        int contentBeginTagPos = responseXml.indexOf("<content>");
        int contentEndTagPos = responseXml.indexOf("</content>", contentBeginTagPos);
        int contentEndPos = contentEndTagPos + 10;   // 10 = "</content>".length()

        // A begin of -1 makes the end search start from 0, so both positions must be checked.
        if (contentBeginTagPos < 0 || contentEndTagPos < 0) {
            throw new XmlPullParserException("content element missing");
        }
        // The tags and whitespace are kept exactly as received because the signature is computed
        // over this text.
        content = responseXml.substring(contentBeginTagPos, contentEndPos);

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(responseXml));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType==XmlPullParser.START_TAG) {
                    setTagStartEnd(xpp.getName(), true);
                } else if(eventType== XmlPullParser.END_TAG) {
                    setTagStartEnd(xpp.getName(), false);
                } else if(eventType== XmlPullParser.TEXT) {
                    // Whitespace between tags also arrives as TEXT, but it is dropped when no leaf
                    // flag is set.
                    putTextToKey(xpp.getText());
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {

            throw e;

        } catch (IOException e) {

            throw e;

        }

    }

    private void setTagStartEnd(String tag, boolean isStart) {

        // Names are compared case-sensitively, and unknown tags leave every flag unchanged.
        if (tag.equals("content")) {
            bContent = isStart;
        } else if (tag.equals("chiMessage")) {
            bChiMessage = isStart;
        } else if (tag.equals("engMessage")) {
            bEngMessage = isStart;
        } else if (tag.equals("internal")) {
            bInternal = isStart;
        } else if (tag.equals("appId")) {
            bAppId = isStart;
        } else if (tag.equals("merTradeNo")) {
            bMerTradeNo = isStart;
        } else if (tag.equals("paymentInfoId")) {
            bPaymentInfoId = isStart;
        } else if (tag.equals("resultCode")) {
            bResultCode = isStart;
        } else if (tag.equals("sign")) {
            bSign = isStart;
        }
    }

    private void putTextToKey(String text) {
        // Message and id fields are taken only while inside content, whereas sign is taken only
        // outside it, so a sign element nested in content is ignored.
        if (bContent) {
            if (bChiMessage) {
                messageZh = text;
            } else if (bEngMessage) {
                messageEn = text;
            } else if (bInternal) {
                messageInteral = text;
            } else if (bAppId) {
                appId = text;
            } else if (bMerTradeNo) {
                merTradeNo = text;
            } else if (bPaymentInfoId) {
                paymentInfoId = text;
            } else if (bResultCode) {
                // This fills the inherited resultCode, which the constructor may replace after the
                // signature check.
                resultCode = text;
            }
        } else {
            if (bSign) {
                sign = text;
            }
        }
    }

    private boolean isSignCorrect(String apiKey) {

        SignGenerator signGenerator = new SignGenerator(SignGenerator.HashType.HashTypeHMACSHA512, apiKey);
        String generatedSignature = null;
        String receivedSignature = sign;

        try {
            generatedSignature = signGenerator.generateSignatureForString(content);

        } catch (Exception e) {
            // Any failure while generating the signature counts as a mismatch.
            return false;
        }

        // A reply with no sign element leaves receivedSignature null and fails the check.
        if (receivedSignature != null && receivedSignature.equals(generatedSignature)) {
            return true;
        } else {
            return false;
        }

    }

}
