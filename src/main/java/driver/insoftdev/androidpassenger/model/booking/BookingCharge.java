/*
 * Serializable, Gson-mapped breakdown of one booking's money. It holds base and duration charges,
 * extras, the cash and credit split, commission, discounts, fees and VAT, plus the share owed to
 * and earned by the driver and the company. Every amount is a boxed Double, and the constructor
 * sets almost all of them to 0.0. This lets arithmetic on a new charge unbox without a
 * NullPointerException.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BookingCharge implements Serializable{
	
	@Expose
	public Integer id_booking_charge;
	@Expose
	public Double base_journey_charge;
	@Expose
	public Double driver_base_journey_charge;
	@Expose
	public Double duration_charge;
	@Expose
	public Double extra_car_type;
	@Expose
	public Double extra_waiting_time;
	@Expose
	public Double extra_baby_seat;
	@Expose
	public Double extra_stow;
	@Expose
	public Double exception;
	@Expose
	public Double cash;
	@Expose
	public Double credit;
	@Expose
	public Double commission;
	@Expose
	public Double discount;
	@Expose
	public Double driver_tip;
	@Expose
	public Double total_journey;
	@Expose
	public Double driver_total_journey;
	@Expose
	public Double zone_extra_charge;
	@Expose
	public Double voucher_discount;
	@Expose
	public Double administration_fee;
	@Expose
	public Double driver_earnings;
	@Expose
	public Double company_earnings;
	@Expose
	public Double pay_to_driver;
	@Expose
	public Double pay_to_company;
	@Expose
	public Double vat;
	@Expose
	public Double driver_charges;
	@Expose
	public Double time_frame;
	/**
	 * autorized_amount is the one amount the constructor leaves null, so it needs a null check
	 * before it is unboxed.
	 */
	@Expose
	public Double autorized_amount;
	@Expose
	public Double extra_card_payment;
	@Expose
	public Double payment_method_discount;
	/**
	 * charge1 to charge5 start at 0.0 here and are zeroed again in the constructor.
	 */
	@Expose
	public Double charge1 = 0.0;
	@Expose
	public Double charge2 = 0.0;
	@Expose
	public Double charge3 = 0.0;
	@Expose
	public Double charge4 = 0.0;
	@Expose
	public Double charge5 = 0.0;
	
	
	
	/**
	 * Being static, these two strings are shared by all instances and skipped by Gson
	 * serialization.
	 */
	public static String VatValue = "value";
	public static String VatPercent = "percent";
	
	/**
	 * Zeroes each amount except autorized_amount; id_booking_charge also stays null until
	 * assigned.
	 */
	public BookingCharge() {
		
		charge1 = 0.0;
		charge2 = 0.0;
		charge3 = 0.0;
		charge4 = 0.0;
		charge5 = 0.0;
		extra_card_payment = 0.0;
		base_journey_charge = 0.0;
		driver_base_journey_charge = 0.0;
		
		extra_baby_seat = 0.0;
		extra_stow = 0.0;
		duration_charge = 0.0;
		extra_waiting_time = 0.0;
		extra_car_type = 0.0;
		exception = 0.0;
		cash = 0.0;
		credit = 0.0;
		commission = 0.0;
		discount = 0.0;
		driver_tip = 0.0;
		total_journey = 0.0;
		driver_total_journey = 0.0;
		zone_extra_charge = 0.0;
		voucher_discount = 0.0;
		administration_fee = 0.0;
		vat = 0.0;
		driver_charges = 0.0;
		driver_earnings = 0.0;
		company_earnings = 0.0;
		pay_to_driver = 0.0;
		pay_to_company = 0.0;
		time_frame = 0.0;
		payment_method_discount = 0.0;		
	}
	
	
	
	
}
