/*
 * Shows a booking route as a list of address rows plus a travel-service picker, and reports user
 * actions through public callback fields the owner assigns. setAvailableTravelServices chooses how
 * services are offered: not at all, as a segmented control, or as a cell that opens a list dialog.
 * It has to run before update, because update reads that visibility to show the current service.
 * update stores the entries and service in fields that a single lazily built adapter reads, so
 * later calls only notify the adapter. Each editable row registers a GestureListener, and its
 * touch events 4 and 5 are removed at the start of the next update.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.route;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.BasicRouteViewBinding;
import driver.insoftdev.androidpassenger.gestures.GestureListener;
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback;
import driver.insoftdev.androidpassenger.interfaces.SimpleBookingEntryCallback;
import driver.insoftdev.androidpassenger.interfaces.TravelServiceCallback;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleBookingEntry;
import driver.insoftdev.androidpassenger.userInterface.booking.serviceList.ServiceListDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.RoundedLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BasicRouteView extends RoundedLinearLayout {

    /**
     * Binding to the inflated layout; initUI sets it from every constructor, so it is non-null
     * once construction finishes.
     */
    public BasicRouteViewBinding self;

    public BasicRouteView(Context context) {
        super(context);
        initUI();
    }

    public BasicRouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public BasicRouteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * None of these callbacks is null-checked before use, so each one a row or picker can reach
     * must be assigned before that row or picker becomes interactive.
     */
    public SimpleBookingEntryCallback addressCallback;
    public SimpleBookingEntryCallback favoritesCallback;
    public IntegerCallback removeEntryCallback;
    public SimpleBookingEntryCallback removeAddressCallback;
    public SQResult addViaCallback;
    public TravelServiceCallback travelServiceCallback;
    /**
     * When true, no add row is shown, rows get no gestures or trash action, and empty entries read
     * as "as directed".
     */
    public Boolean readonly = false;

    /**
     * Gestures registered for editable rows during the last bind; update removes their events 4
     * and 5 and clears the list before rebinding.
     */
    ArrayList<GestureListener> gestures = new ArrayList<>();

    private void initUI() {
        // Inflates into this view through the default activity's layout inflater rather than
        // through the constructor's context.
        self = BasicRouteViewBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);
        self.routeListView.setBackgroundColor(ColorManager.secondaryThemeColor);
        // A transparent selector and no divider leave each row's own background and connecting
        // line as its only decoration.
        self.routeListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        self.routeListView.setDivider(null);

        // Both service pickers start hidden; setAvailableTravelServices decides which one, if any,
        // is shown.
        self.travelServiceCell.setVisibility(View.GONE);
        self.travelServiceCellIcon.setIcon(R.string.fa_th_list_solid, 20, ColorManager.themeColor, 2);
        self.travelServiceCellTitle.setText(String.format("%s :", Localization.capitalizeEachWord(R.string.select_service)));
        self.travelServiceCellLabel.setText(Localization.capitalizedSentence(R.string.select_service));
        self.travelServiceCellLabel.setTextColor(ColorManager.textColor);
        self.travelServiceCellTitle.setTextColor(ColorManager.labelsColor);

        self.travelServiceSegmentedControl.setVisibility(View.GONE);
        self.travelServiceSegmentedControl.setSpacing(1);
        self.travelServiceSegmentedControl.setSelectedBackgroundColor(ColorManager.secondaryThemeColor);
        self.travelServiceSegmentedControl.setUnselectedBackgroundColor(ColorManager.controlsColor);
        self.travelServiceSegmentedControl.setSelectedTextColor(ColorManager.controlsColor);
        self.travelServiceSegmentedControl.setUnselectedTextColor(ColorManager.secondaryThemeColor);
    }

    private List<TravelService> availableTravelServices;

    public void setAvailableTravelServices(List<TravelService> availableTravelServices) {
        // Copies into a new ArrayList, so later changes to the caller's list don't alter the
        // options, and the ArrayList cast in the dialog branch holds.
        this.availableTravelServices = new ArrayList<>();
        this.availableTravelServices.addAll(availableTravelServices);
        TravelService preSelected = null;

        // Looks for the booking's current service among the options by id_travel_service. If none
        // matches or none is set, the first option is reported through travelServiceCallback, so
        // the callback must be assigned and the list must be non-empty before this call.
        if (BookingManager.getInstance().travelService != null) {
            preSelected = this.availableTravelServices.stream().filter((service) -> service.id_travel_service.equals(BookingManager.getInstance().travelService.id_travel_service)).findFirst().orElse(null);
        }

        if (preSelected == null) {
            this.travelServiceCallback.onComplete(this.availableTravelServices.get(0));
        }

        // One option shows no picker. More than three show a cell that opens a list dialog. Two or
        // three show a segmented control; for example, three services give three segments whose
        // indexes map straight back into availableTravelServices.
        if (this.availableTravelServices.size() == 1) {
            self.travelServiceSegmentedControl.setVisibility(View.GONE);
            self.travelServiceCell.setVisibility(View.GONE);
        } else if (this.availableTravelServices.size() > 3) {
            self.travelServiceSegmentedControl.setVisibility(View.GONE);
            self.travelServiceCell.setVisibility(View.VISIBLE);
            self.travelServiceCell.setOnClickListener(v -> {
                ServiceListDialogFragment dialog = new ServiceListDialogFragment();
                dialog.setServices((ArrayList<TravelService>) this.availableTravelServices);
                dialog.setOnSelect(service -> {
                    this.travelServiceCallback.onComplete(service);
                    return null;
                });
                dialog.show();
            });
        } else {
            self.travelServiceCell.setVisibility(View.GONE);
            self.travelServiceSegmentedControl.setVisibility(View.VISIBLE);

            // Segment labels follow list order, so the selected index can go directly into
            // get(index).
            List<String> names = new ArrayList<>();

            for (TravelService ts : this.availableTravelServices) {
                names.add(ts.name);
            }

            self.travelServiceSegmentedControl.setOptions(names);
            self.travelServiceSegmentedControl.setOptionSelected(index -> {
                this.travelServiceCallback.onComplete(this.availableTravelServices.get(index));
                return null;
            });
        }
    }

    /**
     * State read by the adapter built in update; reassigning these fields is enough for the
     * adapter to pick up new data on its next refresh.
     */
    List<SimpleBookingEntry> bookingEntries;
    View.OnLayoutChangeListener layoutChangeListener;
    TravelService travelService;
    BaseAdapter routeListViewAdapter;

    /**
     * Detaches this view from its parent when it has one, casting the parent to ViewManager, which
     * ViewGroup implements.
     */
    public void remove() {
        if(this.getParent() != null) {
            ((ViewManager) this.getParent()).removeView(this);
        }
    }

    /**
     * Same as passing no travel service: both service pickers are hidden and the add row is never
     * counted.
     */
    public void update(List<SimpleBookingEntry> bookingEntries) {
        update(bookingEntries, null);
    }

    public void update(List<SimpleBookingEntry> entries, TravelService newTravelService) {

        // A null list is stored as an empty one, so the adapter's size checks never see null.
        this.bookingEntries = entries;
        this.travelService = newTravelService;

        if (entries == null) {
            this.bookingEntries = new ArrayList<>();
        }

        // Removes the label gestures from the previous bind before rows are rebound, so events 4
        // and 5 no longer call back for old entries.
        for (GestureListener gesture : gestures) {
            gesture.removeTouchEvent(4);
            gesture.removeTouchEvent(5);
        }

        gestures.clear();

        // A one-shot listener. On the list's next layout it sets the height to the previous bottom
        // when there are more than four rows, and to wrap content otherwise. It then removes
        // itself and clears the field, so the next update installs a fresh one. It reads
        // routeListViewAdapter, which is assigned further down in this call.
        if (layoutChangeListener == null) {
            layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) self.routeListView.getLayoutParams();

                if (routeListViewAdapter.getCount() > 4) {
                    params.height = oldBottom;
                } else {
                    params.height = LayoutParams.WRAP_CONTENT;
                }

                if (layoutChangeListener != null) {
                    self.routeListView.removeOnLayoutChangeListener(layoutChangeListener);
                    layoutChangeListener = null;
                }
            };
            self.routeListView.addOnLayoutChangeListener(layoutChangeListener);
        }

        // Shows the chosen service in whichever picker setAvailableTravelServices made visible; if
        // neither is visible, the service is not shown.
        if (this.travelService == null) {
            self.travelServiceCell.setVisibility(View.GONE);
            self.travelServiceSegmentedControl.setVisibility(View.GONE);

        } else if (self.travelServiceSegmentedControl.getVisibility() == View.VISIBLE) {
            TravelService finalTravelService = travelService;
            // Matches by id_travel_service rather than by object identity, and selects nothing
            // when the service isn't among the options.
            TravelService service = this.availableTravelServices.stream().filter(tts -> tts.id_travel_service.equals(finalTravelService.id_travel_service)).findFirst().orElse(null);

            if (service != null) {
                self.travelServiceSegmentedControl.setSelected(this.availableTravelServices.indexOf(service));
            }
        } else if (self.travelServiceCell.getVisibility() == View.VISIBLE) {
            self.travelServiceCellLabel.setText(this.travelService.name);
        }

        // The adapter is built once and later calls only notify it, because it reads
        // bookingEntries, travelService and readonly from the fields each time.
        if (this.routeListViewAdapter == null) {
            this.routeListViewAdapter = new BaseAdapter() {
                @Override
                public int getCount() {

                    // Counts the entries, plus one trailing "add another address" row when all of
                    // these hold: a service is set, the via count (entries minus pickup and
                    // dropoff) is below max_via, and the view is not readonly. That extra row is
                    // dropped again if any entry has no checkpoint. For example, three entries
                    // with max_via 2 give 1 < 2, so 4 rows; with one empty entry, 3 rows.
                    int count = bookingEntries.size();

                    if (travelService != null && bookingEntries.size() - 2 < travelService.max_via && !readonly) {
                        count++;

                        if (bookingEntries.stream().anyMatch((entry) -> entry.routeCheckpoint == null))
                            count--;
                    }

                    return count;
                }

                @Override
                public SimpleBookingEntry getItem(int position) {
                    // The add row sits at index bookingEntries.size() and has no entry, so it
                    // yields null.
                    if (position == bookingEntries.size()) {
                        return null;
                    }
                    return bookingEntries.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    BasicRouteViewCell cell;

                    // Rows are recycled, so the lines below reset the trash, alpha and padding a
                    // previous binding may have left.
                    if (convertView == null) {
                        cell = new BasicRouteViewCell(getContext());
                    } else {
                        cell = (BasicRouteViewCell) convertView;
                    }

                    cell.self.trashContainer.setVisibility(View.INVISIBLE);
                    cell.self.icon.setAlpha(1);
                    cell.self.label.setAlpha(1);
                    cell.self.icon.setPadding(0, 0, 0, 0);

                    // This is the add row. setLast resets alpha to 1, so the half alpha has to be
                    // set after it. Both a label touch (event 4) and an icon click call
                    // addViaCallback.
                    if (position == bookingEntries.size()) {
                        cell.setLast();

                        cell.self.icon.setIcon(R.string.fa_plus_circle_solid, 20, ColorManager.labelsColor, 2);
                        cell.self.icon.setAlpha(0.5f);

                        cell.self.label.setText(Localization.capitalizedSentence(R.string.add_another_address));
                        cell.self.label.setAlpha(0.5f);

                        GestureListener gesture = new GestureListener(cell.self.label);
                        gesture.addTouchEvent(4, () -> addViaCallback.onComplete());

                        cell.self.icon.setOnClickListener((view) -> {
                            addViaCallback.onComplete();
                        });

                    } else {
                        // Clears the add-row click listener that a recycled cell may still carry.
                        cell.self.icon.setOnClickListener(null);

                        // Every entry except the last gets a marker icon; the last entry gets the
                        // checkered flag.
                        if (position < bookingEntries.size() - 1) {
                            cell.self.icon.setIcon(R.string.fa_map_marker_alt_solid, 20, ColorManager.themeColor, 2);
                        } else {
                            cell.self.icon.setIcon(R.string.fa_flag_checkered_solid, 20, ColorManager.themeColor, 2);
                        }

                        // Row shape only controls the connecting line, which the final row hides.
                        // The first row is bound as a middle row when the service cell is visible.
                        if (position == getCount() - 1) {
                            cell.setLast();
                        } else if (position == 0) {
                            if (self.travelServiceCell.getVisibility() == View.VISIBLE)
                                cell.setMiddle();
                            else
                                cell.setFirst();
                        } else {
                            cell.setMiddle();
                        }

                        SimpleBookingEntry bookingEntry = bookingEntries.get(position);
                        Booking_Obj bookingObj = BookingManager.getInstance().bookingObj;

                        // entry type 0 is the pickup, 2 the dropoff
                        if (bookingObj.Booking.flight_type != null
                                && ((bookingObj.Booking.flight_type.equals(CSFlightType.Arrival) && bookingEntry.entryType == 0)
                                || (bookingObj.Booking.flight_type.equals(CSFlightType.Departure) && bookingEntry.entryType == 2))
                                && (bookingObj.Booking.airline_name != null && !bookingObj.Booking.airline_name.equals(""))) {

                            // Flight details appear on the pickup row (entryType 0) of an arrival
                            // or the dropoff row (entryType 2) of a departure, and only when the
                            // airline name is non-empty. The label then drops to one line to make
                            // room.
                            cell.self.flightDetailsIcon.setIcon(bookingObj.Booking.flight_type.equals(CSFlightType.Arrival) ? R.string.fa_plane_arrival_solid : R.string.fa_plane_departure_solid, 20, ColorManager.labelsColor, 2);
                            cell.self.label.setLines(1);
                            cell.self.flightDetailsLayout.setVisibility(View.VISIBLE);
                            cell.self.flightDetailsText.setText(String.format("%s %s", Localization.capitalizedSentence(R.string.flight), BookingManager.getInstance().bookingObj.getFlightDetailsString()));
                        } else {
                            cell.self.label.setLines(2);
                            cell.self.flightDetailsLayout.setVisibility(View.GONE);
                        }

                        // An empty checkpoint shows a placeholder: "as directed" when readonly,
                        // otherwise a pickup, dropoff or via prompt chosen by the row's position.
                        if (bookingEntry.routeCheckpoint == null) {
                            if (readonly) {
                                cell.self.label.setText(Localization.capitalizedSentence(R.string.as_directed));
                            } else if (position == 0) {
                                cell.self.label.setText(Localization.capitalizedSentence(R.string.enter_pickup_address));
                            } else if (position == bookingEntries.size() - 1) {
                                cell.self.label.setText(Localization.capitalizedSentence(R.string.enter_dropoff_address));
                            } else {
                                cell.self.label.setText(Localization.capitalizedSentence(R.string.enter_via_address));
                            }
                        } else {
                            cell.self.label.setText(bookingEntry.routeCheckpoint.address);
                        }

                        boolean canEdit = true;

                        if (readonly == true) {
                            canEdit = false;
                        }

                        // Editing is also turned off when the service marks the pickup (entryType
                        // 0) or the dropoff (entryType 2) as not editable.
                        if (travelService != null && ((bookingEntry.entryType == 0 && !travelService.pickup.editable) || (bookingEntry.entryType == 2 && !travelService.dropoff.editable))) {
                            canEdit = false;
                        }

                        if (canEdit == true) {
                            // Touch events 4 and 5 on the label start the address and favorites
                            // flows for this entry; the gesture is kept in gestures so the next
                            // update can remove it.
                            GestureListener gesture = new GestureListener(cell.self.label);

                            gesture.addTouchEvent(4, new SQResult() {
                                @Override
                                public void onComplete() {
                                    addressCallback.onComplete(bookingEntry);
                                }
                            });

                            gesture.addTouchEvent(5, new SQResult() {
                                @Override
                                public void onComplete() {
                                    favoritesCallback.onComplete(bookingEntry);
                                }
                            });

                            gestures.add(gesture);

                            // The trash stays hidden for an empty entry while there are at most
                            // two entries; in every other editable case it is shown.
                            if (bookingEntry.routeCheckpoint == null && bookingEntries.size() <= 2) {
                                cell.self.trashContainer.setVisibility(View.INVISIBLE);
                            } else {
                                cell.self.trashContainer.setVisibility(View.VISIBLE);
                            }


                            // Trash clears a filled entry's address through removeAddressCallback,
                            // or removes an empty entry by its row position through
                            // removeEntryCallback.
                            cell.self.trashContainer.setOnClickListener((view) -> {
                                if (bookingEntry.routeCheckpoint != null) {
                                    removeAddressCallback.onComplete(bookingEntry);
                                } else {
                                    removeEntryCallback.onComplete(position);
                                }
                            });
                        }

                        // Dims rows locked by the service's editable flags; readonly rows stay at
                        // full alpha.
                        if (!canEdit && readonly == false) {
                            cell.self.label.setAlpha(0.5f);
                            cell.self.icon.setAlpha(0.5f);
                        } else {
                            cell.self.label.setAlpha(1);
                            cell.self.icon.setAlpha(1);
                        }
                    }

                    return cell;
                }
            };
            self.routeListView.setAdapter(this.routeListViewAdapter);
        } else {
            this.routeListViewAdapter.notifyDataSetChanged();
        }
    }
}
