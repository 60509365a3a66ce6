/*
 * One wallet transaction with its amount, payment method and optional booking id; the two
 * constants give the type strings "topup" and "charge".
 */
package driver.insoftdev.androidpassenger.model;

public class WalletEntry {


    public static final String TypeRecharge = "topup";
    public static final String TypeBookingCharge = "charge";


    public Integer id_entry;
    public String created_at;
    public String transaction_id;
    public String details;
    public String action;
    public Double value;

    public String payment_method;
    public Integer id_booking;
}
