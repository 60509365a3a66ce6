/*
 * Serializable, Gson-mapped booking record. It holds ids linking to company, client, car type,
 * driver, price rule and voucher, along with passenger contact details. It also carries pickup and
 * dropoff addresses with coordinates, times kept as strings, luggage and seat counts, pricing text
 * and free extra fields. Field initializers and the constructor give most fields an empty string
 * or zero, so a new booking carries no null counts or addresses. pickup_time, journey_distance,
 * duration and most ids start null.
 */
package driver.insoftdev.androidpassenger.model.booking;

import com.google.gson.annotations.Expose;

import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;

import java.io.Serializable;

/**
 * Model class for booking objects
 *
 */
public class Booking implements Serializable {
	
	
	@Expose
	public Integer id_booking;
	@Expose
	public Integer id_booking_charge;
	@Expose
	public Integer id_payment;
	@Expose
	public Integer id_car_type;
	@Expose
	public Integer id_driver_to_car;
	@Expose
	public Integer id_company;
	@Expose
	public Integer id_client;
	@Expose
	public Integer id_ref;
	@Expose
	public Integer id_service;
	@Expose
	public Integer id_price_rule;
	@Expose
	public Integer id_voucher;
	@Expose
	public String display_name;
	@Expose
	public String passenger_name;
	@Expose
	public String passenger_mobile;
	@Expose
	public String passenger_email;
	@Expose
	public String client_alternative_mobile = "";
	@Expose
	public String status;
	/**
	 * Default taken from Booking_Obj; when Gson uses the no-arg constructor, this value stays if
	 * the JSON lacks "source".
	 */
	@Expose
	public String source = Booking_Obj.CSBookingSourceNormal;
	/**
	 * Payment method defaults to the CSPaymentMethod.Cash constant until set otherwise.
	 */
	@Expose
	public String payment_method = CSPaymentMethod.Cash;
	@Expose
	public String pickup_time;
	@Expose
	public String pickup_address;
	@Expose	
	public String dropoff_address;
	@Expose
	public String pickup_details;
	@Expose
	public String dropoff_details;
	@Expose
	public String dropoff_time;
	@Expose
	public String confirmed_dropoff_time;
	@Expose
	public String passenger_alternative_mobile;
	@Expose
	public Integer passengers_number;
	/**
	 * Set to 1 both here and in the constructor, so every construction path yields 1.
	 */
	@Expose
	public Integer weight = 1;
	@Expose
	public Integer checkin_luggage;
	@Expose
	public Integer hand_luggage;
	@Expose
	public Integer infant_seats_number;
	@Expose
	public Integer child_seats_number;
	@Expose
	public Integer booster_seats_number;
	@Expose
	public Integer wheelchair;
	@Expose
	public String price_type;
	@Expose
	public String flight_type;
	@Expose
	public String airline_name;
	@Expose
	public String extra_field;
	@Expose
	public String voucher_code;
	@Expose
	public String voucher_error_message;
	@Expose
	public String optional_details;
	@Expose
	public String waiting_time;
	@Expose
	public Double pickup_lat;
	@Expose
	public Double pickup_lng;
	@Expose
	public Double dropoff_lat;
	@Expose
	public Double dropoff_lng;
	@Expose
	public Integer send_to_driver_account;
	@Expose
	public Integer pickup_duration_delay = 0;
	@Expose
	public Integer extra_duration_delay = 0;
	@Expose
	public String updated_at;
	@Expose
	public Double journey_distance;
	@Expose
	public Double duration;
	@Expose
	public String observations = "";
	@Expose
	public String op_observations = "";
	@Expose
	public String extra_field2;
	@Expose
	public String extra_field3;
	@Expose
	public String extra_field4;
	@Expose
	public String extra_field5;
	@Expose
	public String extra_field6;
	@Expose
	public String extra_field7;
	/**
	 * rank is text, defaulting to the string "0" rather than a number.
	 */
	@Expose
	public String rank = "0";
	@Expose
	public String req_invoice = "";
	@Expose
	public String landing_flight_number;
	@Expose
	public String landing_flight_time;
	@Expose
	public String legs;
	@Expose
	public Integer id_dropoff_zone;
	@Expose
	public Integer id_pickup_zone;
	@Expose
	public String departure_city = "";
	
	/**
	 * Runs after the field initializers and sets the remaining defaults.
	 */
	public Booking() {
		
		display_name = "";
		// pickup_time stays null, unlike the address strings, so readers must handle a missing
		// time.
		pickup_time = null;
		pickup_address = "";
		dropoff_address = "";
		pickup_details = "";
		dropoff_details = "";
		confirmed_dropoff_time = "";
		passenger_alternative_mobile = "";
		passengers_number = 0;
		weight = 1;
		checkin_luggage = 0;
		hand_luggage = 0;
		infant_seats_number = 0;
		child_seats_number = 0;
		booster_seats_number = 0;
		wheelchair = 0;
		// Distance and duration start null, so a journey not yet measured is distinct from one
		// measuring zero.
		journey_distance = null;
		duration = null;
		// waiting_time is text, starting as "0".
		waiting_time = "0";
		// Coordinates start at 0.0 rather than null, so a booking without a location reports the
		// point 0,0.
		pickup_lat = 0.0;
		pickup_lng = 0.0;
		dropoff_lat = 0.0;
		dropoff_lng = 0.0;
		send_to_driver_account = 0;
		updated_at = "";
		
	}

	
	
}
