/*
 * Shows a booking route as a themed list: one row per SimpleBookingEntry (pickup first, dropoff
 * last, via stops between), plus an optional trailing "add" row. setupRouteView stores the
 * callbacks that the rows invoke, and update supplies the entries, so both must run before rows
 * can respond. update also builds the list adapter on its first call and only refreshes it
 * afterwards, because the adapter reads the shared bookingEntries field on every bind. Rows never
 * change the list themselves: taps, gestures and buttons only report the affected entry or
 * position to the stored callbacks. Touch handlers from the previous pass are unregistered on
 * every update through the shared gestures list.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.route;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.gestures.GestureListener;
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback;
import driver.insoftdev.androidpassenger.interfaces.SimpleBookingEntryCallback;
import driver.insoftdev.androidpassenger.interfaces.SwapSimpleBookingEntriesCallback;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.booking.AirportView;
import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleBookingEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleRouteView extends RelativeLayout
{

    // ------------ Variables

    // Call Backs
    SimpleBookingEntryCallback addressCallback;
    /**
     * Fired with no arguments when the icon on the trailing add row is tapped.
     */
    SQResult viaCallback;
    /**
     * Receives a filled entry whose checkpoint lacks a recipient name or phone number when its
     * trash button is clicked.
     */
    SimpleBookingEntryCallback removeAddressCallback;
    /**
     * Receives the row position, not the entry, when the delete button of an entry without a
     * checkpoint is clicked.
     */
    IntegerCallback removeEntryCallback;
    /**
     * Fired with the row's entry by touch event 5 on the row's address text.
     */
    SimpleBookingEntryCallback favoritesCalback;
    /**
     * Receives the first and last entries, in that order, from swapPickupWithDropoff.
     */
    SwapSimpleBookingEntriesCallback swapCallback;

    // Adapters
    BaseAdapter routeListViewAdapter;

    // Arrays
    List<SimpleBookingEntry> bookingEntries;

    // Views
    ListView routeListView;


    /**
     * One GestureListener per address row bound since the last update; update unregisters events 4
     * and 5 on each one before clearing the list.
     */
    ArrayList<GestureListener> gestures = new ArrayList<>();

    //////////////////// Initialization

    public SimpleRouteView(Context context)
    {
        // Every constructor calls init, so the child list exists whether the view is created in
        // code or inflated from XML.
        super(context);
        init();
    }

    public SimpleRouteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SimpleRouteView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // Passing this as the root attaches the layout's children directly to this view, and the
        // ListView is then looked up among them.
        inflate(getContext(), R.layout.simple_route_view, this);
        routeListView = (ListView)findViewById(R.id.listView);
    }

    //////////////////////////////////Initialization

    public void setupRouteView(final SimpleBookingEntryCallback addressCallback, final SQResult viaCallback,
            final SimpleBookingEntryCallback favoritesCalback, final SimpleBookingEntryCallback removeAddressCallback,
            final IntegerCallback removeEntryCallback,SwapSimpleBookingEntriesCallback swapCallback)
    {
        // Call Backs
        this.addressCallback = addressCallback;
        // These fields are read later, at click and gesture time, by the listeners created in the
        // adapter's getView.
        this.viaCallback = viaCallback;
        this.favoritesCalback = favoritesCalback;
        this.removeAddressCallback = removeAddressCallback;
        this.removeEntryCallback = removeEntryCallback;
        this.swapCallback = swapCallback;

        // Only the container background is set here; row colours are reapplied on every bind in
        // getView.
        setBackgroundColor(ColorManager.themeColor);

        // Adapters
        routeListView.setAdapter(routeListViewAdapter);



        // Configure Cells
        routeListView.setDivider(null);
    }

    public void remove()
    {
        // The parent is cast to ViewManager so this view can detach itself; nothing happens if it
        // has no parent.
        if (this.getParent() != null)
        ((ViewManager)this.getParent()).removeView(this);
    }

    public void update(List<SimpleBookingEntry> bookingEntry)
    {
        // The list reference is stored as given, and the adapter reads this field on every call,
        // so later changes to the same list show up on the next refresh.
        this.bookingEntries = bookingEntry;

        // Remove Old Gestures
        for(GestureListener gestureListener: gestures)
        {
            // Events 4 and 5 are the two registered per row in getView; unregistering them keeps
            // handlers from earlier binds, which captured old entries, from firing on reused rows.
            gestureListener.removeTouchEvent(4);
            gestureListener.removeTouchEvent(5);
        }
        gestures.clear();

        // The adapter is created only once, and because it reads the field each time, later calls
        // only need notifyDataSetChanged.
        if (routeListViewAdapter == null)
        {
            // RouteList View Adapter
            this.routeListViewAdapter = new BaseAdapter()
            {
                @Override
                public int getCount()
                {
                    // One extra add row is counted only when a travel service is set, the vias
                    // (entries minus the two ends) are below max_via, and every entry has a
                    // checkpoint. Example: max_via 1 with two filled entries gives 0 < 1, so the
                    // count is 3; with three entries, 1 < 1 fails, so the count stays 3 with no
                    // add row.
                    int c = bookingEntries.size();
                    TravelService ts = BookingManager.getInstance().travelService;
                    if (ts != null && bookingEntries.size() - 2 < ts.max_via)
                    {
                        boolean canAdd = true;
                        for (SimpleBookingEntry entry : bookingEntries) {
                            if (entry.routeCheckpoint == null)
                                canAdd = false;
                        }
                        if (canAdd)
                            c++;
                    }
                    return c;
                }

                @Override
                public SimpleBookingEntry getItem(int position)
                {
                    // The position equal to the entry count is the add row, which has no entry;
                    // getView never calls this for that position.
                    if (position == bookingEntries.size())
                        return null;
                    SimpleBookingEntry sbe = bookingEntries.get(position);
                    return sbe;
                }

                @Override
                public long getItemId(int position)
                {
                    // Every row reports id 0, so the list has no stable per-entry ids.
                    return 0;
                }

                @Override
                public View getView(final int position, View convertView, final ViewGroup parent)
                {
                    View rowView = convertView;

                    // Recycled rows are reused as they are, so every visibility, image and
                    // listener below is set on each bind to clear state left by the row's previous
                    // position.
                    if(rowView == null)
                    {
                        LayoutInflater layoutInflater = AppSettings.getDefaultActivity().getLayoutInflater();
                        // The row is inflated without a parent; the ListView attaches the returned
                        // view itself.
                        rowView = layoutInflater.inflate(R.layout.simple_route_cell_layout, null);
                    }

                    // Views
                    final View bottomLineView = rowView.findViewById(R.id.bottomLineView);
                    final ImageView iconImageView = (ImageView)rowView.findViewById(R.id.icon);
                    final ImageView rightButton = (ImageView)rowView.findViewById(R.id.rightButton);
                    final  ImageView switchIcon = (ImageView)rowView.findViewById(R.id.switchIcon);
                    final RelativeLayout lineView = (RelativeLayout)rowView.findViewById(R.id.lineView);
                    final RelativeLayout lineView2 = (RelativeLayout)rowView.findViewById(R.id.lineView2);
                    final TextView label = (TextView)rowView.findViewById(R.id.label);
                    final TextView text = (TextView)rowView.findViewById(R.id.text);
                    final View flightDetailsLayout = rowView.findViewById(R.id.flightDetailsLayout);
                    final ImageView flightDetailsIcon =  (ImageView)rowView.findViewById(R.id.flightDetailsIcon);
                    final TextView flightDetailsText = (TextView)rowView.findViewById(R.id.flightDetailsText);

                    // Configure Views
                    text.setTextColor(ColorManager.secondaryThemeColor);
                    label.setTextColor(ColorManager.secondaryThemeColor);
                    flightDetailsText.setTextColor(ColorManager.secondaryThemeColor);
                    lineView.setBackgroundColor(ColorManager.secondaryThemeColor);
                    lineView2.setBackgroundColor(ColorManager.secondaryThemeColor);

                    flightDetailsIcon.setImageResource(R.drawable.airplane_icon);
                    ColorManager.setColorForImageView(flightDetailsIcon,ColorManager.secondaryThemeColor);

                    // Only the first row carries the swap icon and the connector below it; every
                    // other row hides both.
                    if (position == 0)
                    {
                        // Switch Icon
                        switchIcon.setImageResource(R.drawable.simple_switch_icon);
                        ColorManager.setColorForImageView(switchIcon,ColorManager.secondaryThemeColor);
                        // Raises the first row in drawing order within the list.
                        rowView.bringToFront();
                        switchIcon.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                swapPickupWithDropoff();
                            }
                        });
                        // The swap is offered only when both ends have an address. With a single
                        // entry, this block is skipped and the icon's visibility is left
                        // unchanged.
                        if (bookingEntries.size() > 1)
                        {
                            SimpleBookingEntry pickup = bookingEntries.get(0);
                            SimpleBookingEntry dropoff = bookingEntries.get(bookingEntries.size()-1);

                            if (pickup.routeCheckpoint != null && dropoff.routeCheckpoint != null)
                            {
                                switchIcon.setVisibility(VISIBLE);
                                bottomLineView.setVisibility(VISIBLE);
                            }
                            else
                            {
                                switchIcon.setVisibility(GONE);
                                bottomLineView.setVisibility(GONE);
                            }
                        }

                    }
                    else
                    {
                        switchIcon.setVisibility(GONE);
                        bottomLineView.setVisibility(GONE);
                    }

                    // The add row hides the connector line, the right button and the flight
                    // details, and shows only the add icon, whose tap goes to viaCallback.
                    if (position == bookingEntries.size())
                    {
                        lineView.setVisibility(INVISIBLE);
                        rightButton.setVisibility(INVISIBLE);
                        flightDetailsLayout.setVisibility(GONE);

                        // Icon
                        iconImageView.setImageResource(R.drawable.simple_add_icon);
                        ColorManager.setColorForImageView(iconImageView,ColorManager.secondaryThemeColor);
                        iconImageView.setVisibility(View.VISIBLE);
                        iconImageView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                viaCallback.onComplete();
                            }
                        });

                        // The texts are cleared because a recycled view may still show an address.
                        label.setText("");
                        text.setText("");

                    }
                    else
                    {

                        // The last entry drops its connector line only when there is no add row
                        // after it. Example: two entries with a count of 2 hide the line at
                        // position 1; with a count of 3 it stays, leading to the add row.
                        if (position == bookingEntries.size() -1 && getCount() == bookingEntries.size())
                        {
                            lineView.setVisibility(GONE);
                        }
                        else
                        {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        rightButton.setVisibility(VISIBLE);
                        // This clears an add-row click handler that a recycled view may still
                        // carry.
                        iconImageView.setOnClickListener(null);

                        final SimpleBookingEntry sbe = getItem(position);

                        // The first entry is always labelled pickup and the last one dropoff, and
                        // any entry between them is labelled via; a single entry is labelled
                        // pickup.
                        if (position == 0)
                        {
                            label.setText(Localization.getString(R.string.pickup).toUpperCase());
                        }
                        else if (position == bookingEntries.size()-1)
                            label.setText(Localization.getString(R.string.dropoff).toUpperCase());
                        else
                            label.setText(Localization.getString(R.string.via).toUpperCase());

                        // Icon
                        if (sbe.routeCheckpoint == null)
                            iconImageView.setImageResource(R.drawable.simple_empty_dot_icon);
                        else
                            iconImageView.setImageResource(R.drawable.simple_full_dot_icon);
                        ColorManager.setColorForImageView(iconImageView,ColorManager.secondaryThemeColor);


                        rightButton.setVisibility(VISIBLE);
                        rightButton.setEnabled(true);
                        // Four states are possible. A checkpoint with both recipient name and
                        // phone shows the success tick; a checkpoint missing either shows a trash
                        // icon; an empty entry in a route of more than two entries shows a delete
                        // icon; an empty entry in a route of two or fewer hides and disables the
                        // button.
                        if (sbe.routeCheckpoint != null && sbe.routeCheckpoint.recipient_name != null &&
                                sbe.routeCheckpoint.phone_number != null)
                        {
                            rightButton.setImageResource(R.drawable.simple_ok_icon);
                            ColorManager.setColorForImageView(rightButton,ColorManager.successColor);

                        }
                        else if(sbe.routeCheckpoint != null)
                        {
                            rightButton.setImageResource(R.drawable.simple_trash_icon);
                            ColorManager.setColorForImageView(rightButton,ColorManager.secondaryThemeColor);

                        }
                        else if(bookingEntries.size() > 2)
                        {
                            rightButton.setImageResource(R.drawable.simple_delete_icon);
                            ColorManager.setColorForImageView(rightButton,ColorManager.failColor);

                        }
                        else
                        {
                            rightButton.setVisibility(INVISIBLE);
                            rightButton.setEnabled(false);
                        }



                        // Text Label
                        if (sbe.routeCheckpoint == null)
                        {
                            // Empty
                            if (position == 0)
                                text.setText(Localization.capitalizedSentence(R.string.enter_pickup_address));
                            else if (position == bookingEntries.size()-1)
                                text.setText(Localization.capitalizedSentence(R.string.enter_dropoff_address));
                            else
                                text.setText(Localization.capitalizedSentence(R.string.enter_via_address));
                        }
                        else
                        {
                            // Entry address
                            String str;
                            // A filled entry shows its checkpoint's address; an empty one shows a
                            // prompt chosen by the same pickup, dropoff and via position rules as
                            // the label.
                            str = sbe.routeCheckpoint.address;

                            text.setText(str);
                        }

                        // Flight details appear on an entry with entryType 0 when the booking's
                        // flight type is Arrival, or with entryType 2 when it is Departure; a null
                        // flight type hides them.
                        if (BookingManager.getInstance().bookingObj.Booking.flight_type != null && (
                        (BookingManager.getInstance().bookingObj.Booking.flight_type.equals(CSFlightType.Arrival)
                                && sbe.entryType == 0) || (BookingManager.getInstance().bookingObj.Booking.flight_type.equals(CSFlightType.Departure) && sbe.entryType == 2)))
                        {
                            flightDetailsLayout.setVisibility(VISIBLE);
                            // The text is the localized word for flight, a space, then the
                            // booking's flight details string.
                            flightDetailsText.setText(String.format("%s %s", Localization.capitalizedSentence(R.string.flight), BookingManager.getInstance().bookingObj.getFlightDetailsString()));
                        }
                        else
                        {
                            flightDetailsLayout.setVisibility(GONE);
                        }

                        // A new listener is attached to the address text on every bind and
                        // recorded in gestures so the next update can unregister it; both handlers
                        // capture the entry bound at this moment.
                        GestureListener gl = new GestureListener(text);
                        // Open address entry
                        gl.addTouchEvent(4, new SQResult()
                        {
                            @Override
                            public void onComplete()
                            {
                                addressCallback.onComplete(sbe);
                            }
                        });
                        // Open favorites
                        gl.addTouchEvent(5, new SQResult()
                        {
                            @Override
                            public void onComplete()
                            {
                                favoritesCalback.onComplete(sbe);
                            }
                        });

                        gestures.add(gl);

                        // Configure Delete Button
                        rightButton.setOnClickListener(new OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        // This repeats the icon rule at click time: a checkpoint
                                        // with both recipient name and phone ignores the click, a
                                        // checkpoint missing either goes to removeAddressCallback,
                                        // and an empty entry sends its position to
                                        // removeEntryCallback.
                                        if (sbe.routeCheckpoint == null || sbe.routeCheckpoint.recipient_name == null ||
                                                sbe.routeCheckpoint.phone_number == null)
                                        {
                                            if (sbe.routeCheckpoint != null)
                                                removeAddressCallback.onComplete(sbe);
                                            else
                                                removeEntryCallback.onComplete(position);
                                        }
                                    }
                                });

                        flightDetailsLayout.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Tapping the flight details opens an airport view for the
                                // booking's current flight type.
                                new AirportView(getContext())
                                        .show(BookingManager.getInstance().bookingObj.Booking.flight_type,false,null);
                            }
                        });
                    }
                    return rowView;
                }
            };

            // Assigning the new adapter makes the list build its rows from the current entries.
            routeListView.setAdapter(routeListViewAdapter);
        }
        else
        {

            // Update
            routeListViewAdapter.notifyDataSetChanged();
        }

    }



    /**
     * Triggered by the swap icon on the first row and also callable directly.
     */
    public void swapPickupWithDropoff()
    {
        // At least two entries are needed; the list is not reordered here, the swap is left to
        // swapCallback, and nothing happens when it is null.
        if (bookingEntries.size() > 1)
        {
            SimpleBookingEntry pickup = bookingEntries.get(0);
            SimpleBookingEntry dropoff = bookingEntries.get(bookingEntries.size()-1);

            if (swapCallback != null)
            swapCallback.onComplete(pickup,dropoff);
        }
    }

}
