/*
 * Serializable Gson-mapped payment record. Its ids stay null until set, and its status starts as
 * CSPaymentStatus.Pending.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

import driver.insoftdev.androidpassenger.model.enums.CSPaymentStatus;

import java.io.Serializable;

public class Payment implements Serializable {
    @Expose
    public Integer id_payment;
    @Expose
    public String order_id;
    @Expose
    public String payment_status = CSPaymentStatus.Pending;
    public Payment() {
    }
}
