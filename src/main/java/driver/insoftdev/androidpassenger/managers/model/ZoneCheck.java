/*
 * Bundles a zone check result: whether it is valid, whether airport details apply, and the
 * OperationalZone, each stored as passed.
 */
package driver.insoftdev.androidpassenger.managers.model;

import driver.insoftdev.androidpassenger.model.mapData.OperationalZone;

public class ZoneCheck {
    public boolean isValid;
    public boolean showAirportDetails;
    public OperationalZone zone;

    public ZoneCheck(boolean isValid, boolean showAirportDetails, OperationalZone zone) {
        this.isValid = isValid;
        this.showAirportDetails = showAirportDetails;
        this.zone = zone;
    }
}
