package driver.insoftdev.androidpassenger.model.voucher;

import com.google.gson.annotations.SerializedName;

/**
 * A step of a loyalty campaign: reach value (meters or money) to claim a voucher worth value_voucher
 */
public class VoucherRuleThreshold {
    @SerializedName(value = "id_treshold", alternate = {"id_threshold"})
    public Integer id_treshold;
    public String name;
    public Double value;
    public Double value_voucher;
}
