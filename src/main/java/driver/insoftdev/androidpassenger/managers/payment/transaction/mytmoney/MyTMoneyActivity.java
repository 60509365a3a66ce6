/*
 * Runs one MytMoney SDK payment for the transaction held in the static
 * MyTMoneyTransaction.currentTransaction. It uses the app ID, keys and currency from AppSettings,
 * reports the outcome through that transaction's callback and then closes with no transition
 * animation. The static transaction is the only input, so it must be set before this activity
 * starts.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction.mytmoney;

import android.os.Bundle;

import com.qualevia.tapngosdk.MytMoneyPayResult;
import com.qualevia.tapngosdk.MytMoneyPayment;
import com.qualevia.tapngosdk.MytMoneyPaymentActivity;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

public class MyTMoneyActivity extends MytMoneyPaymentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no pending transaction there is nothing to pay, so the activity closes at once and
        // skips the payment setup below.
        if (MyTMoneyTransaction.currentTransaction == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        // A non-null saved state means the activity is being recreated, and returning here keeps
        // doPayment from starting a second payment.
        if (savedInstanceState != null) {
            return;
        }

        MytMoneyPayment payment = new MytMoneyPayment(AppSettings.getInstance().CSMyTMoneyAppID, AppSettings.getInstance().CSMyTMoneyApiKey, AppSettings.getInstance().CSMyTMoneyPublicKey);
        payment.setSinglePayment(MyTMoneyTransaction.currentTransaction.merchantTradeNumber, MyTMoneyTransaction.currentTransaction.amount, AppSettings.getInstance().CSLocalizationCurrencyCode, MyTMoneyTransaction.currentTransaction.description, null);

        doPayment(payment);
    }

    @Override
    protected void onPaymentSuccess(MytMoneyPayResult mytMoneyPayResult) {
        // Handle payment success
        if (MyTMoneyTransaction.currentTransaction != null){
            // On success the SDK's trade number becomes the id and the error is null.
            MyTMoneyTransaction.currentTransaction.callback.onComplete(mytMoneyPayResult.getTradeNo(), null);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPaymentFail(MytMoneyPayResult mytMoneyPayResult) {
        // Handle payment failure
        if (MyTMoneyTransaction.currentTransaction != null){
            // On failure the id is null and the SDK message is wrapped in an SQError.
            MyTMoneyTransaction.currentTransaction.callback.onComplete(null, SQError.fromMessage(mytMoneyPayResult.getMessage()));
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
