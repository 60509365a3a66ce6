/*
 * Starts a charge by filling a static Details record with a trade number, description, amount and
 * callback, then opening MyTMoneyActivity from the app's default context. The static
 * currentTransaction is the only link from charge to that activity; each charge replaces it, and
 * the wrapped callback clears it.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction.mytmoney;

import android.content.Intent;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.payment.transaction.PaymentTransaction;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;

import java.util.Date;
import java.util.List;
import java.util.Random;

public class MyTMoneyTransaction extends PaymentTransaction {

    public static Details currentTransaction;

    class Details {
        String merchantTradeNumber, description;
        Double amount;
        ChargeCompleteCallback callback;
    }

    @Override
    public void charge(CardDetails accountDetails, String notes, Double amount, List<Booking_Obj> bookings, ChargeCompleteCallback hndl) {
        currentTransaction = new Details();
        if (bookings != null && bookings.size() > 0) {
            currentTransaction.description = bookings.get(0).Booking.id_booking.toString();
            // Trade number is the first booking's id followed by epoch seconds, so booking 42
            // charged at 1000 seconds gives "421000".
            currentTransaction.merchantTradeNumber = bookings.get(0).Booking.id_booking.toString() + (new Date().getTime() / 1000);
        }
        else {
            currentTransaction.description = "payment";
            currentTransaction.merchantTradeNumber = "" + new Random().nextInt();
        }
        currentTransaction.amount = amount;
        // Clearing the static slot before forwarding to hndl means a finished charge leaves no
        // stale state.
        currentTransaction.callback = (id, error) -> {
            currentTransaction = null;
            hndl.onComplete(id, error);
        };

        Intent intent = new Intent(AppSettings.getDefaultContext(), MyTMoneyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        AppSettings.getDefaultContext().startActivity(intent);
    }

    @Override
    public boolean requiresCreditCard() {
        return false;
    }
}
