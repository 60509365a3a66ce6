/*
 * Pages through the client's bookings, newest pickup first and five per page, using the SQPaged
 * paging logic. The constructor fixes the path, the client filter, the ordering and the page size.
 * fetchBookings requests one page and passes a typed list to the caller.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.serverQuery.base.SQPaged;

import java.util.ArrayList;
import java.util.List;

public class SQGetBookingsPaged extends SQPaged {
    public SQGetBookingsPaged() {
        super(AppSettings.getDefaultContext(), Booking_Obj.class, 0);
        this.setPath("booking/complex");

        // Without a logged-in client, no client filter is added and the query is not narrowed to
        // one client.
        if(AccountManager.getInstance().client!=null)
            addQuery("Client.id", AccountManager.getInstance().client.id_client, "=");

        addURLParam("order", "(Booking.pickup_time DESC)");
        setResultsPerPage(5);
    }

    public void fetchBookings(int page, BookingsPagingCallback callback) {
        super.start(page, (entities, selectTool, entitiesCount, errString) -> {
            List<Booking_Obj> typedList = new ArrayList<>();
            // A null entity list becomes an empty list, so the callback always receives a non-null
            // list.
            if(entities!=null) {
                typedList.addAll((List<Booking_Obj>) entities);
            }
            if(callback!=null) {
                // page is passed back so the caller can match each result to its request.
                callback.onComplete((List<Booking_Obj>) typedList, entitiesCount, page, errString);
            }
        });
    }

    public interface BookingsPagingCallback {
        void onComplete(List<Booking_Obj> entities, int count, int currentPage, String error);
    }
}
