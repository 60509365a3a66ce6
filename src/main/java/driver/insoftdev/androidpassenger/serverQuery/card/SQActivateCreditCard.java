/*
 * Marks one saved card as active by sending the card id as the last path segment, for example
 * id_card 42 gives card_details/set_active/42. When the request finishes, any error other than
 * SQError.NoErr gets a localized update-failure line put in front of it. The caller's callback
 * then runs, and the caller reads errorString to learn the outcome.
 */
package driver.insoftdev.androidpassenger.serverQuery.card;

import android.content.Context;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.payment.SCCardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

public class SQActivateCreditCard extends ServerQuery {

    public SCCardDetails card;

    public SQActivateCreditCard(Context context) {
        super(context, 2);
    }

    public void activate(Integer id_card, SQResult result){
        String path = "card_details/set_active/"+String.valueOf(id_card);
        super.setPath(path);
        super.start(() -> {
            // The prefix is added only on failure, so a successful call leaves errorString equal
            // to NoErr.
            if (!this.errorString.equalsIgnoreCase(SQError.NoErr)) {
                this.errorString = Localization.capitalizedSentence(R.string.update_credit_card_failed) + "\n" + this.errorString;
            }
            result.onComplete();
        });
    }

}
