/*
 * Holds a flight's airports and its arrival and departure dates; airports starts as an empty list.
 */
package driver.insoftdev.androidpassenger.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlightDetails {
    public List<Airport> airports = new ArrayList<>();
    public Date arrivalDate;
    public Date departureDate;
}
