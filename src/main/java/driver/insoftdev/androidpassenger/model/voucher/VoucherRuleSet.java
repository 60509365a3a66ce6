package driver.insoftdev.androidpassenger.model.voucher;

import java.util.List;

/**
 * The loyalty campaign available for the client (voucher_rule/vouchers_for_client)
 */
public class VoucherRuleSet {
    public VoucherRule voucher_rule;
    public VoucherRuleDetails details;
    public List<VoucherRuleThreshold> voucher_thresholds;
}
