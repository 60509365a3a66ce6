/*
 * Holds a route's distance, duration, per-leg values and route points in Serializable fields.
 */
package driver.insoftdev.androidpassenger.model.mapData;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class ServerDistance implements Serializable
{
    @Expose
    public Double distance;
    @Expose
    public Double duration;
    @Expose
    public ArrayList<Double> legs;
    @Expose
    public ArrayList<ServerCoord> routePoints;
}
