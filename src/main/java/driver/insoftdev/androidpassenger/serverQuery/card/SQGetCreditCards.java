/*
 * Loads a client's saved cards filtered by CardDetails.id_client, decrypts each record and
 * collects the results in creditCards. A missing "records" array counts as an empty result.
 * Records that decrypt to null are dropped without error. On any failure, the final errorString
 * carries a localized get-failure line.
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
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SQGetCreditCards extends ServerQuery {

  /**
   * New cards are appended, so calling fetchCreditCards twice on one instance keeps the cards from
   * the first call.
   */
  public List<CardDetails> creditCards = new ArrayList<>();

  public SQGetCreditCards(){
    super(0);
  }

  public void fetchCreditCards(Integer id_client, SQResult result){
    super.setPath("card_details");
    // Adds a filter that keeps only rows whose CardDetails.id_client equals the given id.
    super.addQuery("CardDetails.id_client", id_client, "=");
    super.start(() -> {
      if(super.errorString.equalsIgnoreCase(SQError.NoErr)){
        Gson gson = CustomGson.get();
        JSONArray jArray;
        // If the response has no "records" array or it cannot be read, an empty array is used, so
        // the loop does nothing and no error is set.
        try {
          jArray = super.serverResponse.getJSONArray("records");
        } catch (Exception e){
          jArray = new JSONArray();
        }
        for( int i = 0; i<jArray.length();i++){
          CardDetails newC;
          try{
            // Each record is parsed with CustomGson into the encrypted form and then decrypted. A
            // null result skips the card.
            newC = EncryptionManager.decryptCard(gson.fromJson(jArray.getJSONObject(i).toString(), SCCardDetails.class));
            if(newC == null) continue;
            this.creditCards.add(newC);
          } catch (Exception e){
            // A bad record only sets the error text. The loop goes on, so later good records are
            // still added next to the error.
            this.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
          }
        }
      }
      if(!this.errorString.equalsIgnoreCase(SQError.NoErr)) {
        this.errorString = Localization.capitalizedSentence(R.string.get_credit_card_failed) + "\n" + this.errorString;
      }
      // The callback may be null, in which case the query runs without notifying anyone.
      if (result != null) result.onComplete();
    });
  }
}
