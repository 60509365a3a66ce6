/*
 * Payment string constants in three groups: broad method types, specific providers or methods, and
 * discount kinds. None of the fields are final, so any code can reassign them.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSPaymentMethod {
    // Payment Method Type
    public static String TypeOther = "other";
    public static String TypeCard = "card";
    public static String TypeCash = "cash";
    public static String TypeWallet = "wallet";

    /**
     * In this provider group, Cash and Wallet hold the same strings as TypeCash and TypeWallet, so
     * a matching string alone does not show which group it came from.
     */
    public static String Invalid = "invalid";
    public static String Braintree = "braintree";
    public static String Stripe = "stripe";
    public static String Cash = "cash";
    public static String Wallet = "wallet";
    public static String Paypal = "payPal";
    public static String JudoPay = "judoPay";
    public static String WorldPay = "worldPay";
    public static String PayHost = "payHost";
    public static String PayTabs = "payTabs";
    public static String MCB = "mcb";
    public static String Instapago = "instapago";
    public static String MyTMoney = "mytmoney";
    public static String BankTransfer = "bankTransfer";
    public static String Account = "clientCredit";

    /**
     * Discount kinds: no discount, a percentage, or a fixed amount.
     */
    public static String DiscountNone = "none";
    public static String DiscountPercentage = "percentage";
    public static String DiscountFixed = "fixed";
}
