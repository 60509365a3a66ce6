/*
 * Describes one payment method and derives its behaviour and icon by comparing its name with
 * CSPaymentMethod constants. canPayAtTheEnd tests the name against a fixed set of three,
 * getDefaultIcon maps it to a drawable resource, and iconIsTemplate combines the icon field with
 * the name. Every one of them calls equals on the name, so name must be set before use.
 */
package driver.insoftdev.androidpassenger.managers.model;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;

public class PaymentMethod {
    public String name;
    public String friendlyName;
    public String icon;
    public String type;
    public String discount_type;
    public Double discount_value;
    public String paymentDescription;
    public Boolean enabled;

    public Boolean canPayAtTheEnd() {
        return canPayAtTheEnd(name);
    }

    /**
     * Static so a bare name can be tested without an instance; true only for Braintree, Stripe or
     * Wallet, while the Cash constant gives false and a null name throws NullPointerException.
     */
    public static Boolean canPayAtTheEnd(String paymenyMethodName) {
        return paymenyMethodName.equals(CSPaymentMethod.Braintree) || paymenyMethodName.equals(CSPaymentMethod.Stripe) || paymenyMethodName.equals(CSPaymentMethod.Wallet);
    }

    /**
     * Checks the names in order and falls back to credit_card_icon for any name not listed, so an
     * unlisted method still gets an icon.
     */
    public int getDefaultIcon() {
        if (name.equals(CSPaymentMethod.Cash)) {
            return R.drawable.pay_cash;
        } else if (name.equals(CSPaymentMethod.Instapago)) {
            return R.drawable.pay_instapago;
        } else if (name.equals(CSPaymentMethod.Account)) {
            return R.drawable.pay_account;
        } else if (name.equals(CSPaymentMethod.Braintree)) {
            return R.drawable.pay_braintree;
        } else if (name.equals(CSPaymentMethod.Paypal)) {
            return R.drawable.pay_paypal;
        } else if (name.equals(CSPaymentMethod.Stripe)) {
            return R.drawable.pay_stripe;
        } else if (name.equals(CSPaymentMethod.WorldPay)) {
            return R.drawable.pay_worldpay;
        } else if (name.equals(CSPaymentMethod.BankTransfer)) {
            return R.drawable.pay_bank_transfer;
        } else if (name.equals(CSPaymentMethod.MyTMoney)) {
            return R.drawable.pay_tapngo;
        } else if (name.equals(CSPaymentMethod.PayHost)) {
            return R.drawable.pay_paygate;
        } else if (name.equals(CSPaymentMethod.PayTabs)) {
            return R.drawable.pay_tabs_icon;
        } else if (name.equals(CSPaymentMethod.Wallet)) {
            return R.drawable.balance_icon;
        }
        return R.drawable.credit_card_icon;
    }

    /**
     * True only when icon is null or empty and the name is Cash, Account or BankTransfer; a
     * non-empty icon always makes it false.
     */
    public Boolean iconIsTemplate() {
        return ((icon == null || icon.isEmpty()) && (name.equals(CSPaymentMethod.Cash) || name.equals(CSPaymentMethod.Account) || name.equals(CSPaymentMethod.BankTransfer)));
    }
}
