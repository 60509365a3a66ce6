/*
 * Wraps booking form values, via-point structures and computed routes into event objects and posts
 * them on the default EventBus, where subscribers are matched by the posted object's class.
 */
package driver.insoftdev.androidpassenger.managers.notification;

import de.greenrobot.event.EventBus;

import driver.insoftdev.androidpassenger.managers.model.BookingDataHolder;
import driver.insoftdev.androidpassenger.managers.model.BookingDataViaStructure;
import driver.insoftdev.androidpassenger.model.mapData.ServerDistance;

public class EventBusManager {

    /**
     * Source codes passed with each post so that subscribers can tell whether the form, the map,
     * the manager or the details screen produced the data.
     */
    public static final int BookingDataSourceForm = 0;
    public static final int BookingDataSourceMap = 1;
    public static final int BookingDataSourceManager = 2;
    public static final int BookingDataSourceMoreDetails = 3;

    public static void postNewBookingData(Object object, int dataType, int source){
        BookingDataHolder data = new BookingDataHolder(object, dataType, source);

        EventBus.getDefault().post(data);
    }

    public static void postNewViaStructure(Object object, int source){
        BookingDataViaStructure data = new BookingDataViaStructure(object, source);

        EventBus.getDefault().post(data);
    }

    public static void postNewRoute(ServerDistance data){
        EventBus.getDefault().post(data);
    }
}
