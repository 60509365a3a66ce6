/*
 * Groups a driver with a car, the driver-to-car link and a car type as plain public fields with no
 * behavior.
 */
package driver.insoftdev.androidpassenger.managers.tracking;

import driver.insoftdev.androidpassenger.model.Car;
import driver.insoftdev.androidpassenger.model.Driver;
import driver.insoftdev.androidpassenger.model.DriverToCar;
import driver.insoftdev.androidpassenger.model.booking.CarType;

public class DriverProfile {
    public Driver driver;
    public Car car;
    public DriverToCar driverToCar;
    public CarType carType;
}
