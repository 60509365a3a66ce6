/*
 * A saved address with coordinates, alias, weight and flags that can be converted to and from a
 * route checkpoint. Building it from a checkpoint copies the address, the coordinates and the
 * automatic flag. isWithinRange compares two favorites by straight-line distance.
 */
package driver.insoftdev.androidpassenger.model.mapData;

import android.location.Location;

import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;

import java.io.Serializable;

public class FavoriteAddress implements Serializable
{
    public Integer id_favaddress;
    public String observations;
    public Integer id_client;
    public String address;
    public String alias;
    public Integer weight;
    public Integer didAskForAlias;
    public Double lat;
    public Double lng;
    public Integer automaticAddress;

    /**
     * Sets coordinates to 0.0, alias to empty, and weight and didAskForAlias to 0. The id fields,
     * observations, address and automaticAddress stay null.
     */
    public FavoriteAddress()
    {
        super();
        this.lat = 0.0;
        this.lng = 0.0;
        this.alias = "";
        this.weight = 0;
        this.didAskForAlias = 0;
    }

    public FavoriteAddress(RouteCheckpoint someRC)
    {
        this();
        this.address = someRC.address;
        this.lat = someRC.lat;
        this.lng = someRC.lng;
        this.didAskForAlias = 0;
        // Turns the checkpoint's boolean into 1 or 0 for the Integer field.
        this.automaticAddress = someRC.automaticAddress ? 1: 0;
    }

    /**
     * Returns true only when the distance in metres is strictly below meters. Both objects' lat
     * and lng and the meters value unbox here, so a null among them throws.
     */
    public boolean isWithinRange(Integer meters, FavoriteAddress otherFav)
    {
        Location l1 = new Location("");
        l1.setLatitude(this.lat);
        l1.setLongitude(this.lng);
        Location l2 = new Location("");
        l2.setLatitude(otherFav.lat);
        l2.setLongitude(otherFav.lng);
        return l1.distanceTo(l2) < meters;
    }

    public RouteCheckpoint toCheckpoint()
    {
        RouteCheckpoint rc = new RouteCheckpoint(this);
        return rc;
    }
}
