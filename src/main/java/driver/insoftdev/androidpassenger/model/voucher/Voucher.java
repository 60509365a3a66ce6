package driver.insoftdev.androidpassenger.model.voucher;

import driver.insoftdev.androidpassenger.Utilities;

import java.util.Date;
import java.util.Locale;

/**
 * A discount voucher (server model "Voucher"), plus the values the app keeps locally for it
 * (active_local, uses_local, discount_local) in the saved voucher list.
 */
public class Voucher {
    // type of a voucher whose value is an amount of money; any other type is a percentage
    public static final int TYPE_VALUE = 1;

    public Integer id_voucher;
    public String code;
    public String status;   // "1" active, "0" inactive
    public String start;    // server date "yyyy-MM-dd HH:mm:ss"
    public String stop;     // server date "yyyy-MM-dd HH:mm:ss"
    // kept as text: SQGetVouchers turns JSON nulls into "" before reading
    public String type;     // TYPE_VALUE or a percentage
    public String value;    // the amount or the percentage

    // local values
    public Integer active_local = 0; // 1 for the voucher used on the next bookings
    public Integer uses_local = 0;
    public Double discount_local = 0.0;

    /**
     * @return boolean, true if the voucher is active and its stop date has not passed
     */
    public boolean isValidVoucher() {
        if (status == null || !status.trim().equals("1"))
            return false;

        Date stopDate = Utilities.getDateFromString(stop);
        return stopDate == null || stopDate.compareTo(new Date()) > 0;
    }

    /**
     * @return String, the discount as a price (value vouchers) or as a percentage, e.g. "£5.00" or "10.00%"
     */
    public String getDiscountString() {
        double discount = 0;
        try {
            if (value != null && !value.trim().equals(""))
                discount = Double.parseDouble(value.trim());
        } catch (NumberFormatException ignored) {
        }

        if (String.valueOf(TYPE_VALUE).equals(type != null ? type.trim() : null)) {
            return Utilities.formatPrice(discount);
        }
        return String.format(Locale.getDefault(), "%.2f", discount) + "%";
    }
}
