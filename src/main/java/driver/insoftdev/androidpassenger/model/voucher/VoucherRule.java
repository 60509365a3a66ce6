package driver.insoftdev.androidpassenger.model.voucher;

/**
 * A loyalty campaign (server model "VoucherRule"): what is counted and what kind of voucher it gives
 */
public class VoucherRule {
    public String type;          // what is counted: "distance" (meters) or "price"
    public Integer type_voucher; // Voucher.TYPE_VALUE or a percentage voucher
    public String from_date;     // server date, start of the campaign
    public String to_date;       // server date, end of the campaign
}
