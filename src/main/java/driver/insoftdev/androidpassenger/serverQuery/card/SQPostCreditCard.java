/*
 * Saves one card. It encrypts the card locally, posts it wrapped under a "CardDetails" key, then
 * decrypts the server's echoed record into savedCard. If encryption fails, the method reports the
 * error through the callback and never sends a request. On success savedCard is set. On any
 * failure errorString starts with a localized save-failure line.
 */
package driver.insoftdev.androidpassenger.serverQuery.card;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.encryption.EncryptionManager;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.model.payment.SCCardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class SQPostCreditCard extends ServerQuery {

  public CardDetails savedCard;

  public SQPostCreditCard(){
    super(1);
  }

  public void saveCreditCard(CardDetails card, SQResult result) {
    super.setPath("card_details");
    // The card is encrypted before any network work. A null result means the method stops at once
    // with a save-failed plus unexpected-error message.
    SCCardDetails encryptedCard = EncryptionManager.encryptCard(card);
    if(encryptedCard == null){
      this.errorString = Localization.capitalizedSentence(R.string.save_credit_card_details_failed)
              + "\n" +
              Localization.capitalizedSentence(R.string.unexpected_error);
      // The early return still calls the callback (when non-null), so callers get one completion
      // either way.
      if (result != null) result.onComplete();
      return;
    }
    JSONObject postJ = new JSONObject();
    try {
      // The encrypted card is turned into JSON with Gson and nested, giving a body shaped like
      // {"CardDetails": {...}}.
      JSONObject jCard = new JSONObject(new Gson().toJson(encryptedCard));
      postJ.put("CardDetails", jCard);
    } catch (Exception e ){
    }
    super.setPostJson(postJ);
    super.start(() -> {
      if (super.errorString.equals(SQError.NoErr)) {
        try {
          // The saved card is expected at records.resource in the response. A missing key throws
          // and is reported as an unreadable server response.
          JSONObject jResp = super.serverResponse
                  .getJSONObject("records")
                  .getJSONObject("resource");
          Gson gson = new Gson();
          this.savedCard = EncryptionManager.decryptCard(gson.fromJson(jResp.toString(), SCCardDetails.class));
          // Decryption returning null is treated the same as a parse failure.
          if(this.savedCard == null){
            this.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
          }
        } catch (Exception e) {
          this.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
        }
      }
      // Every error case, including ones set inside the try above, gets the save-failure line in
      // front before the callback.
      if (!this.errorString.equalsIgnoreCase(SQError.NoErr)) {
        this.errorString = Localization.capitalizedSentence(R.string.save_credit_card_details_failed) + "\n" + this.errorString;
      }

      if (result != null) result.onComplete();
    });
  }
}
