/*
 * Deletes one saved card by its id, using the path card_details/<id>, for example card_details/7.
 * The path must be set before start. After the request, any error other than SQError.NoErr gets a
 * localized delete-failure line put in front of it. The callback runs whether or not there was an
 * error, so callers check errorString.
 */
package driver.insoftdev.androidpassenger.serverQuery.card;

import android.content.Context;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.payment.SCCardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

public class SQDeleteCardDetails extends ServerQuery {

    public SCCardDetails card;

    public SQDeleteCardDetails(Context context) {
        super(context, 3);
    }

    public void delete(Integer id_card, SQResult result){
        super.setPath("card_details/"+String.valueOf(id_card));
        super.start(() -> {
            if (!this.errorString.equalsIgnoreCase(SQError.NoErr)) {
                this.errorString = Localization.capitalizedSentence(R.string.delete_credit_card_failed) + "\n" + this.errorString;
            }
            result.onComplete();
        });
    }
}
