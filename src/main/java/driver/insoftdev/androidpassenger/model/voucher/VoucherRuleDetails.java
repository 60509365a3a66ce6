package driver.insoftdev.androidpassenger.model.voucher;

/**
 * The client's progress in a loyalty campaign
 */
public class VoucherRuleDetails {
    public Integer id_threshold;   // the threshold the client reached, if any
    public Double value;           // the client's total so far (meters or money)
    public Double value_threshold; // the value of the reached threshold
}
