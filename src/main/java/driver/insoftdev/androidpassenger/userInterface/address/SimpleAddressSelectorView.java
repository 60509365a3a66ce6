/*
 * Implements a search bar view that lets the passenger pick a pickup, via or dropoff point by
 * typing an address, choosing a favorite, tapping a recent selection or using the device location,
 * and reports the pick as a RouteCheckpoint through onSelect. A caller sets it up through show(),
 * which records the checkpoint kind, the autocomplete sources and any operational zones, then
 * either selects the single zone or sets the first source. Typing flows from the text watcher into
 * searchFor, which debounces with a CountDownTimer and fills dataSourceArray, either by filtering
 * favorites locally or through POIManager; updateAdapter then picks the header text and
 * refreshLayout decides which sections are visible. Every selection path ends in addressSelected,
 * which rejects points outside the selected zone. The view also hides and reshows itself on map
 * drag notifications, which cleanup() unregisters.
 */
package driver.insoftdev.androidpassenger.userInterface.address;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.FloatingAddressLayoutBinding;
import driver.insoftdev.androidpassenger.interfaces.RouteCheckpointCallback;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.FavoritesManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.LocationHelper;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.appSettings.AutocompleteAliasSet;
import driver.insoftdev.androidpassenger.managers.autocomplete.AutocompleteHistory;
import driver.insoftdev.androidpassenger.managers.autocomplete.POIManager;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.mapData.FavoriteAddress;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.GetAddressPlace;
import driver.insoftdev.androidpassenger.model.mapData.GooglePlace;
import driver.insoftdev.androidpassenger.model.mapData.HerePlace;
import driver.insoftdev.androidpassenger.model.mapData.HubblePlace;
import driver.insoftdev.androidpassenger.model.mapData.OperationalZone;
import driver.insoftdev.androidpassenger.model.mapData.ServerCoord;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.views.IconCell;
import driver.insoftdev.androidpassenger.userInterface.views.SubtitleCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the search state that all the listeners share: the selected source and zone, the rows on
 * screen, and flags that decide whether a text change may start a query.
 */
public class SimpleAddressSelectorView extends LinearLayout {
    /**
     * Binding for the layout inflated into this view in init(); every child view is reached
     * through it.
     */
    public FloatingAddressLayoutBinding self;
    public AppCompatTextView currentAutocompleteSourceLabel;
    /**
     * Value that marks the favorites pseudo-source added by show(); comparisons against
     * selectedAutocompleteSource.value switch to local filtering instead of a POIManager query.
     */
    private static String sourceFavorites = "favorites";
    // parameters
    private int inputType;
    /**
     * True while a lookup started from the my-location icon is pending; searchFor and
     * addressSelected clear it, and the geocode callback then discards its result instead of
     * overwriting the user's input.
     */
    private boolean searchingGPS = false;
    /**
     * Raised only around the programmatic setText in addressSelected, so the watcher's searchFor
     * call updates the icons but returns before starting a query.
     */
    private boolean suspendSearching = false;
    /**
     * Debounce timer for the latest query; searchFor cancels the previous one on every change.
     */
    private CountDownTimer autocompleteTimer = null;
    /**
     * Rows of the results list, holding mixed place types (GooglePlace, HerePlace, HubblePlace,
     * GetAddressPlace, FavoriteAddress) that the adapter and the click handler tell apart by exact
     * class.
     */
    private ArrayList dataSourceArray = new ArrayList<>();
    /**
     * While this is non-empty and no zone is selected, refreshLayout shows only the zone picker.
     */
    private List<OperationalZone> operationalZones = new ArrayList<>();
    private OperationalZone selectedOperationalZone = null;
    private AutocompleteAliasSet selectedAutocompleteSource;
    /**
     * The full source list from show(); get(0) is the default source used by show() and
     * zoneSelected.
     */
    private List<AutocompleteAliasSet> autocompleteSources = new ArrayList<>();
    /**
     * Every source except the selected one (matched by alias); backs the source picker list.
     */
    private List<AutocompleteAliasSet> remainingAutocompleteSources = new ArrayList<>();
    /**
     * Recent selections for the current source, reloaded by setSource.
     */
    private List<AutocompleteHistory> historySource = new ArrayList<>();
    // callbacks
    public RouteCheckpointCallback onSelect;
    /**
     * Fired by searchFor on every text change that reaches it, including programmatic changes made
     * while the watcher is attached.
     */
    public SQResult editingStarted;
    /**
     * Fired by clearInput after the field has been emptied.
     */
    public SQResult onClear;
    // adapters
    private BaseAdapter addressListAdapter;
    private BaseAdapter zonesListAdapter;
    private BaseAdapter sourceSelectorAdapter;
    private BaseAdapter historyListAdapter;
    // watchers
    NotificationObserver notificationObserver = new NotificationObserver();
    // options
    public boolean allowFavorites = true;
    /**
     * Kept as a field so setText and clearInput can detach it while changing the text and reattach
     * it afterwards.
     */
    private TextWatcher searchTextWatcher;

    public SimpleAddressSelectorView(Context context) {
        super(context);
        init();
    }

    public SimpleAddressSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleAddressSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout with the default activity's inflater, styles the views and wires every
     * listener and adapter; no data is loaded until show() is called.
     */
    private void init() {
        self = FloatingAddressLayoutBinding.inflate(
                AppSettings.getDefaultActivity().getLayoutInflater(),
                this, true);
        currentAutocompleteSourceLabel = self.currentAutocompleteSourceLabel;
        self.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_16));
        self.editText.setTextColor(ColorManager.labelsColor);
        self.editText.setSingleLine();
        self.editText.setHint(Localization.capitalizedSentence(R.string.type_address));
        self.editText.setBackground(null);
        self.editText.setHintTextColor(ColorManager.labelsColor);
        self.currentAutocompleteSourceLabel.setTextColor(ColorManager.labelsColor);
        self.currentAutocompleteSourceLabel.setAlpha(0.6f);
        this.setBackgroundColor(Color.TRANSPARENT);
        self.addressesListView.setBackgroundColor(Color.TRANSPARENT);
        // The source header and results stay hidden until refreshLayout decides what to show.
        self.currentAutocompleteSourceLabel.setVisibility(View.GONE);
        self.resultsContainer.setVisibility(View.GONE);
        self.historyLabel.setTextColor(ColorManager.labelsColor);
        self.historyLabel.setAlpha(0.6f);
        self.historyLabel.setText(Localization.getString(R.string.recent_selections).toUpperCase());
        ViewCompat.setElevation(self.searchContainer, 3.0f);
        ColorManager.setSimpleViewColor(self.getRoot(), ColorManager.secondaryThemeColor, ColorManager.NORMAL_RADIUS);
        ColorManager.setSimpleViewColor(self.searchContainer, ColorManager.secondaryThemeColor, ColorManager.NORMAL_RADIUS);
        ColorManager.setSimpleViewColor(self.resultsContainer, ColorManager.secondaryThemeColor, ColorManager.NORMAL_RADIUS);
        self.loadingIndicator.setIndeterminate(true);
        self.loadingIndicator.getIndeterminateDrawable().setColorFilter(
                ColorManager.controlsColor,
                android.graphics.PorterDuff.Mode.MULTIPLY);
        // The spinner shares space with rightIconsContainer; showLoadingAnimation and
        // stopLoadingAnimation swap the two.
        self.loadingIndicator.setVisibility(GONE);

        // The settings flag decides the role of the left icon: a plain search icon that empties
        // the field, or a my-location button that geocodes the device position.
        if (!AppSettings.getInstance().CSSimpleFormEnableMyLocationSearchBarIcon) {
            self.searchIcon.setImageResource(R.drawable.simple_search_icon);
            ColorManager.setColorForImageView(self.searchIcon, ColorManager.labelsColor);
            self.searchIcon.setOnClickListener(view -> {
                // This setText goes through the text watcher, so searchFor runs with the empty
                // string and resets the icons and results.
                this.self.editText.setText("");
                if (self.editText.requestFocus()) {
                    Utilities.dismissKeyboard();
                }
            });
        } else {
            self.searchIcon.setImageResource(R.drawable.my_location_icon);
            ColorManager.setColorForImageView(self.searchIcon, ColorManager.controlsColor);
            self.searchIcon.setOnClickListener(view -> {
                // Marks the lookup pending before the asynchronous steps start; any typing before
                // they finish clears the flag and the result is dropped.
                searchingGPS = true;
                hideKeyboard();
                // Wrapped in an SQResult so the same lookup can run right away or after the
                // permission prompt.
                SQResult searchFunct = () -> {
                    showLoadingAnimation();
                    LocationHelper locationHelper = new LocationHelper();
                    locationHelper.getLocation(AppSettings.getDefaultContext(), location -> {
                        // A null location means no fix was obtained; the spinner stops and a
                        // warning asks the user to enable location services.
                        if (location == null) {
                            this.stopLoadingAnimation();
                            GlobalNotifier.displayWarningMessage(String.format("%s\n%s", Localization.capitalizedSentence(R.string.get_location_failed), Localization.capitalizedSentence(R.string.make_sure_location_services_are_enabled)));
                        } else {
                            POIManager.geocode(location, (address, error) -> {
                                this.stopLoadingAnimation();
                                // The spinner stops either way, but the address is used only if no
                                // edit or selection cleared searchingGPS while geocoding ran.
                                if (searchingGPS) {
                                    if (error.equals(SQError.NoErr)) {
                                        this.addressSelected(location, address);
                                    } else {
                                        GlobalNotifier.displayWarningMessage(error);
                                    }
                                }
                            });
                        }
                    });
                };
                // Without location permission the request is deferred to the permission prompt;
                // with permission the lookup starts immediately.
                if (!Utilities.isLocationPermissionGranted(AppSettings.getDefaultContext())) {
                    AppSettings.getDefaultActivity().requestLocationPermissions(granted -> {
                        // If the user started typing while the prompt was open, searchingGPS is
                        // false and the warning branch runs even when permission was granted.
                        if (granted && searchingGPS) {
                            searchFunct.onComplete();
                        } else {
                            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.get_location_failed) + "\n" + Localization.capitalizedSentence(R.string.make_sure_location_services_are_enabled));
                        }
                    });
                } else {
                    searchFunct.onComplete();
                }
            });
        }

        ColorManager.setTintedImage(self.backIcon, R.drawable.simple_back_button, ColorManager.controlsColor);
        // The back icon is made visible by setSource only when zones exist, so dropping both the
        // source and the zone lets refreshLayout return to the zone picker.
        self.backIcon.setOnClickListener(view -> {
            if (selectedAutocompleteSource != null) {
                selectedAutocompleteSource = null;
            }
            if (selectedOperationalZone != null) {
                selectedOperationalZone = null;
            }
            refreshLayout();
        });

        self.clearIcon.setVisibility(View.GONE);
        self.clearIcon.setImageResource(R.drawable.simple_trash_icon);
        ColorManager.setColorForImageView(self.clearIcon, ColorManager.controlsColor);
        self.clearIcon.setOnClickListener(view -> clearInput());
        // Each change, typed or programmatic while the watcher is attached, runs searchFor with
        // the full current text.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchFor(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        self.editText.addTextChangedListener(searchTextWatcher);
        self.editText.setBackground(null);
        // setup autocomplete results list
        this.addressListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dataSourceArray.size();
            }

            @Override
            public Object getItem(int i) {
                return dataSourceArray.get(i);
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                SubtitleCell cell;
                // The recycled view is reused only when it is exactly a SubtitleCell; anything
                // else is replaced by a new cell.
                if (view != null && view.getClass().equals(SubtitleCell.class)) {
                    cell = (SubtitleCell) view;
                } else {
                    cell = new SubtitleCell(AppSettings.getDefaultContext());
                }
                cell.titleLabel.setTextColor(ColorManager.labelsColor);
                cell.subtitleLabel.setTextColor(ColorManager.labelsColor);
                String title = null;
                String subtitle = null;
                Object dataObject = getItem(i);
                // The title comes from whichever field each place type uses; only favorites get a
                // subtitle, showing the full address under the alias, and an unknown type shows an
                // empty title.
                if (dataObject.getClass().equals(GooglePlace.class)) {
                    title = ((GooglePlace) dataObject).address;
                } else if (dataObject.getClass().equals(HerePlace.class)) {
                    title = ((HerePlace) dataObject).label;
                } else if (dataObject.getClass().equals(HubblePlace.class)) {
                    title = ((HubblePlace) dataObject).name;
                } else if (dataObject.getClass().equals(GetAddressPlace.class)) {
                    title = ((GetAddressPlace) dataObject).address;
                } else if (dataObject.getClass().equals(FavoriteAddress.class)) {
                    title = ((FavoriteAddress) dataObject).alias;
                    subtitle = ((FavoriteAddress) dataObject).address;
                }
                if (title != null) {
                    cell.titleLabel.setText(title);
                } else {
                    cell.titleLabel.setText("");
                }
                if (subtitle != null) {
                    cell.subtitleLabel.setVisibility(View.VISIBLE);
                    cell.subtitleLabel.setText(subtitle);
                } else {
                    cell.subtitleLabel.setVisibility(View.GONE);
                }
                cell.setBackgroundColor(Color.TRANSPARENT);
                // Hides the separator on the last row; with 3 rows, rows 0 and 1 show it and row 2
                // does not.
                cell.line.setVisibility(i < getCount() - 1 ? View.VISIBLE : View.GONE);
                cell.line.setBackgroundColor(ColorManager.labelsColor);
                return cell;
            }
        };
        self.addressesListView.setDivider(null);
        self.addressesListView.setAdapter(addressListAdapter);
        // Resolves the tapped row to coordinates through POIManager.getPlaceDetails, then casts
        // the result to the same class as the tapped row to read its address and coordinates.
        self.addressesListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // get place details
            Object dataObject = this.dataSourceArray.get(i);
            showLoadingAnimation();
            POIManager.getPlaceDetails(dataObject, (result, error) -> {
                stopLoadingAnimation();
                if (error.equals(SQError.NoErr)) {
                    String address = "";
                    // The Location only carries coordinates here; its provider name is never read.
                    Location location = new Location("");
                    // If the row's class matches none of these branches, address stays the empty
                    // string.
                    if (dataObject.getClass().equals(GooglePlace.class)) {
                        address = ((GooglePlace) result).address;
                        location.setLatitude(((GooglePlace) result).coord.latitude);
                        location.setLongitude(((GooglePlace) result).coord.longitude);
                    } else if (dataObject.getClass().equals(HubblePlace.class)) {
                        address = ((HubblePlace) result).name;
                        location.setLatitude(((HubblePlace) result).coord.latitude);
                        location.setLongitude(((HubblePlace) result).coord.longitude);
                    } else if (dataObject.getClass().equals(HerePlace.class)) {
                        address = ((HerePlace) result).label;
                        location.setLatitude(((HerePlace) result).coord.latitude);
                        location.setLongitude(((HerePlace) result).coord.longitude);
                    } else if (dataObject.getClass().equals(FavoriteAddress.class)) {
                        address = ((FavoriteAddress) result).address;
                        location.setLatitude(((FavoriteAddress) result).lat);
                        location.setLongitude(((FavoriteAddress) result).lng);
                    } else if (dataObject.getClass().equals(GetAddressPlace.class)) {
                        address = ((GetAddressPlace) result).address;
                        location.setLatitude(((GetAddressPlace) result).latitude);
                        location.setLongitude(((GetAddressPlace) result).longitude);
                    }
                    // returns selected address
                    this.addressSelected(location, address);
                    // store the selection in the history
                    AutocompleteHistory autocompleteHistory = new AutocompleteHistory();
                    autocompleteHistory.name = address;
                    autocompleteHistory.coord = new GeoPoint(location.getLatitude(), location.getLongitude());
                    autocompleteHistory.autocomplete_source = selectedAutocompleteSource.value;
                    POIManager.addRecentAutocompleteSearch(autocompleteHistory);
                } else {
                    GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.get_address_for_coords_failed));
                }
            });
        });
        // setup zone selector
        ViewCompat.setElevation(self.zoneSelectorView, 6.0f);
        ColorManager.setSimpleViewColor(self.zoneSelectorView, ColorManager.secondaryThemeColor, ColorManager.NORMAL_RADIUS);
        self.zonesListView.setBackgroundColor(Color.TRANSPARENT);
        self.zonesSelectorLabel.setTextColor(ColorManager.labelsColor);
        self.zonesSelectorLabel.setText(Localization.capitalizeEachWord(R.string.select_area).toUpperCase());
        self.zonesSelectorLabel.setAlpha(0.6f);
        // Zone rows show only the zone name at the standard text size; the subtitle is always
        // hidden.
        this.zonesListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return operationalZones.size();
            }

            @Override
            public OperationalZone getItem(int i) {
                return operationalZones.get(i);
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                SubtitleCell cell;
                if (view != null && view.getClass().equals(SubtitleCell.class)) {
                    cell = (SubtitleCell) view;
                } else {
                    cell = new SubtitleCell(AppSettings.getDefaultContext());
                }
                cell.titleLabel.setTextColor(ColorManager.labelsColor);
                cell.subtitleLabel.setTextColor(ColorManager.labelsColor);
                cell.subtitleLabel.setVisibility(View.GONE);
                cell.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_16));

                cell.titleLabel.setText(this.getItem(i).name);
                return cell;
            }
        };
        // Picking a zone stores it and restarts the search with the first source.
        self.zonesListView.setOnItemClickListener((adapterView, view, i, l) -> {
            zoneSelected(this.operationalZones.get(i));
        });
        self.zonesListView.setAdapter(this.zonesListAdapter);
        // set up the autocomplete source selection list
        this.sourceSelectorAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return remainingAutocompleteSources.size();
            }

            @Override
            public AutocompleteAliasSet getItem(int i) {
                return remainingAutocompleteSources.get(i);
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                IconCell cell;
                if (view != null && view.getClass().equals(SubtitleCell.class)) {
                    cell = (IconCell) view;
                } else {
                    cell = new IconCell(AppSettings.getDefaultContext());
                }
                // Each row shows a source's alias, its icon in a bordered badge and a chevron; the
                // selected source is never in this list.
                AutocompleteAliasSet alias = this.getItem(i);
                cell.titleLabel.setText(alias.alias);
                cell.titleLabel.setTextColor(ColorManager.labelsColor);
                cell.subtitleLabel.setTextColor(ColorManager.labelsColor);
                cell.subtitleLabel.setVisibility(View.GONE);
                cell.icon.setIcon(alias.getIcon(), 13, ColorManager.themeColor, 2);
                ColorManager.setSimpleViewColor(cell.icon, ColorManager.secondaryThemeColor, ColorManager.themeColor, 1, 14);
                cell.arrow.setIcon(R.string.fa_chevron_right_solid, 15, ColorManager.labelsColor, 2);

                return cell;
            }
        };
        // Switching sources rebuilds remainingAutocompleteSources, so the tapped source leaves
        // this list and the previous one returns.
        self.sourceListView.setOnItemClickListener((adapterView, view, i, l) -> {
            setSource(remainingAutocompleteSources.get(i));
        });
        self.sourceListView.setDivider(null);
        self.sourceListView.setAdapter(this.sourceSelectorAdapter);
        // set up the history list
        this.historyListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return historySource.size();
            }

            @Override
            public AutocompleteHistory getItem(int i) {
                return historySource.get(i);
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                IconCell cell;
                if (view != null && view.getClass().equals(SubtitleCell.class)) {
                    cell = (IconCell) view;
                } else {
                    cell = new IconCell(AppSettings.getDefaultContext());
                }
                // History rows show the stored name and the entry's own icon, with no chevron.
                AutocompleteHistory autocompleteHistory = this.getItem(i);
                cell.titleLabel.setText(autocompleteHistory.name);
                cell.titleLabel.setTextColor(ColorManager.labelsColor);
                cell.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_16));
                cell.subtitleLabel.setTextColor(ColorManager.labelsColor);
                cell.subtitleLabel.setVisibility(View.GONE);
                cell.icon.setIcon(autocompleteHistory.getIcon(), 13, ColorManager.themeColor, 2);
                ColorManager.setSimpleViewColor(cell.icon, ColorManager.secondaryThemeColor, ColorManager.themeColor, 1, 14);
                cell.arrow.setVisibility(View.GONE);

                return cell;
            }
        };
        // A history tap skips the place-details lookup and uses the stored name and coordinates
        // directly, but still passes through the zone check in addressSelected.
        self.historyListView.setOnItemClickListener((adapterView, view, i, l) -> {
            AutocompleteHistory autocompleteHistory = this.historySource.get(i);
            Location location = new Location("");
            location.setLatitude(autocompleteHistory.coord.latitude);
            location.setLongitude(autocompleteHistory.coord.longitude);
            addressSelected(location, autocompleteHistory.name);
        });
        self.historyListView.setDivider(null);
        self.historyListView.setAdapter(this.historyListAdapter);
        // get map drag event to update visibility
        this.notificationObserver.registerNotification(NotificationCenter.CSMapManagerMapDragStart, () -> {
            // drag start
            this.updateVisibility(true);
            return null;
        });
        this.notificationObserver.registerNotification(NotificationCenter.CSMapManagerMapDragEnd, () -> {
            // Reshows only when the root is GONE, meaning a hide animation has already finished.
            if (self.getRoot().getVisibility() == View.GONE) {
                // drag end
                this.updateVisibility(false);
            }
            return null;
        });
    }

    /**
     * Animates the root over 200 ms: hiding slides it from 0 to -200 px while fading from opaque
     * to transparent and then sets it GONE; showing starts at -200 px and transparent and slides
     * back to 0, fully opaque.
     */
    private void updateVisibility(boolean hidden) {
        View view = self.getRoot();
        // The starting visibility, offset and alpha are set before animate() so each run begins
        // from a known state, even if the previous one was interrupted.
        view.setVisibility(View.VISIBLE);
        view.setTranslationY( hidden ? 0f : -200f);
        view.setAlpha( hidden ? 1f : 0f);
        view.animate()
                .translationY(  !hidden ? 0f : -200f)
                .alpha( !hidden ? 1f : 0f)
                .setDuration(200)
                .setInterpolator( hidden ? new AccelerateInterpolator() : new DecelerateInterpolator() )
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view != null) {
                            // Only the hide ends in GONE; the show animation leaves the view
                            // VISIBLE.
                            if (hidden) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * Unregisters the map drag observers registered at the end of init().
     */
    public void cleanup() {
        this.notificationObserver.unregisterNotifications();
    }

    /**
     * Runs show() with only the default source, the favorites source if allowed, and no zones.
     */
    public void show(int inputType) {
        show(inputType, null, null);
    }

    /**
     * Entry point after construction; null lists become empty lists before anything reads them.
     */
    public void show(int inputType, List<AutocompleteAliasSet> autocompleteSources, List<OperationalZone> operationalZones) {
        this.inputType = inputType;
        this.autocompleteSources = autocompleteSources;
        this.operationalZones = operationalZones;
        if (this.autocompleteSources == null) {
            this.autocompleteSources = new ArrayList<>();
        }
        if (this.operationalZones == null) {
            this.operationalZones = new ArrayList<>();
        }
        // Guarantees that the get(0) calls below and in zoneSelected always find an element, using
        // a default source with value "openstreet".
        if (this.autocompleteSources.size() == 0) {
            AutocompleteAliasSet autocompleteAliasSet = new AutocompleteAliasSet();
            autocompleteAliasSet.value = "openstreet";
            autocompleteAliasSet.alias = Localization.capitalizedSentence(R.string.address);
            this.autocompleteSources.add(autocompleteAliasSet);
        }
        // Favorites are offered as an extra source only when allowed and at least one favorite
        // exists.
        if (this.allowFavorites && FavoritesManager.getInstance().favoriteAddressesServer.size() > 0) {
            AutocompleteAliasSet autocompleteAliasSet = new AutocompleteAliasSet();
            autocompleteAliasSet.icon = "star";
            autocompleteAliasSet.value = sourceFavorites;
            autocompleteAliasSet.alias = Localization.capitalizedSentence(R.string.favorite_address);
            this.autocompleteSources.add(autocompleteAliasSet);
        }
        // One zone is chosen automatically; with two or more, the first source is still set and
        // the layout refresh that follows shows the zone picker, because no zone is selected yet.
        // The keyboard is raised only when no zones exist.
        if (this.operationalZones.size() == 1) {
            this.zoneSelected(this.operationalZones.get(0));
        } else {
            this.setSource(this.autocompleteSources.get(0));
            if (this.operationalZones.size() == 0) {
                this.requestInputFocus();
            }
        }
    }

    /**
     * Makes the given source current: reloads its history, rebuilds the picker list, updates the
     * header and either clears the input or reruns the search for the current text.
     */
    private void setSource(AutocompleteAliasSet autocompleteAliasSet) {
        // History is loaded by source value, the same value the result click handler stores as
        // autocomplete_source.
        this.historySource = POIManager.getRecentAutocompleteSearches(autocompleteAliasSet.value);
        historyListAdapter.notifyDataSetChanged();
        this.selectedAutocompleteSource = autocompleteAliasSet;
        this.remainingAutocompleteSources = new ArrayList<>();
        for (AutocompleteAliasSet alias : this.autocompleteSources) {
            // Exclusion compares aliases, so any other source sharing the chosen alias is left out
            // of the picker as well.
            if (!autocompleteAliasSet.alias.equals(alias.alias)) {
                this.remainingAutocompleteSources.add(alias);
            }
        }
        this.sourceSelectorAdapter.notifyDataSetChanged();
        // Without zones there is no picker to return to, so the current source's icon takes the
        // place of the back icon.
        if (this.operationalZones.size() == 0) {
            self.backIcon.setVisibility(View.GONE);
            self.currentAutocompleteSourceIcon.setVisibility(View.VISIBLE);
            self.currentAutocompleteSourceIcon.setIcon(selectedAutocompleteSource.getIcon(), 15, ColorManager.themeColor, 2);
            ColorManager.setSimpleViewColor(self.currentAutocompleteSourceIcon, ColorManager.secondaryThemeColor, ColorManager.themeColor, 1, 15);
        } else {
            self.backIcon.setVisibility(View.VISIBLE);
            self.currentAutocompleteSourceIcon.setVisibility(View.GONE);
        }
        self.currentAutocompleteSourceLabel.setTypeface(null, Typeface.BOLD);
        self.currentAutocompleteSourceLabel.setText(String.format(Localization.getString(R.string.X_suggestions).toUpperCase(), autocompleteAliasSet.alias));
        // Favorites and custom sources clear the input because updateAdapter shows their
        // suggestion lists only for empty text; other sources rerun the search for the text
        // already typed.
        if (this.selectedAutocompleteSource.value.equals(sourceFavorites) || autocompleteAliasSet.isCustomAutocomplete()) {
            this.clearInput();
        } else {
            this.searchFor(self.editText.getText().toString());
        }
    }

    /**
     * Stores the zone before setSource so the layout refresh it triggers sees a selected zone and
     * leaves the zone picker. With the centered map pin setting on, the zone center is posted as a
     * Gson-serialized ServerCoord on CSBookingFormSearchAddressUpdate.
     */
    private void zoneSelected(OperationalZone operationalZone) {
        this.selectedOperationalZone = operationalZone;
        self.editText.setHint(String.format(Localization.capitalizedSentence(R.string.search_in_X), operationalZone.name));
        this.setSource(this.autocompleteSources.get(0));

        if (AppSettings.getInstance().CSAutocompleteCenteredMapPin) {
            LatLng zoneCenter = this.selectedOperationalZone.center();
            ServerCoord serverCoord = new ServerCoord();
            serverCoord.lat = zoneCenter.latitude;
            serverCoord.lng = zoneCenter.longitude;
            NotificationCenter.postNotificationWithJsonString(NotificationCenter.CSBookingFormSearchAddressUpdate, new Gson().toJson(serverCoord));
        }
    }

    /**
     * Final step of every selection path (GPS, result tap, history tap): clears searchingGPS,
     * rejects points outside the selected zone, and otherwise builds a checkpoint, reports it and
     * collapses the results.
     */
    private void addressSelected(Location location, String address) {
        this.searchingGPS = false;
        // Only the case where both are null is filtered; the rest of the method reads location
        // directly.
        if (location == null && address == null) {
            return;
        }
        // When containsPoint puts the point outside the zone, the field stays editable with the
        // search icon shown and a message names the zone; nothing is reported.
        if (this.selectedOperationalZone != null && !this.selectedOperationalZone.containsPoint(location.getLatitude(), location.getLongitude())) {
            self.searchIcon.setVisibility(View.VISIBLE);
            self.clearIcon.setVisibility(View.GONE);
            GlobalNotifier.displayUserMessage(String.format(Localization.capitalizedSentence(R.string.selected_address_outside_X_back_to_change), this.selectedOperationalZone.name));
        } else {
            RouteCheckpoint checkpoint = new RouteCheckpoint();
            checkpoint.address = address;
            checkpoint.lat = location.getLatitude();
            checkpoint.lng = location.getLongitude();
            if (inputType == 0) {
                checkpoint.type = RouteCheckpoint.TypePickup;
            } else if (inputType == 1) {
                checkpoint.type = RouteCheckpoint.TypeVia;
            }
            if (inputType == 2) {
                checkpoint.type = RouteCheckpoint.TypeDropoff;
            }
            // With the flag raised, the watcher's searchFor call still updates the icons and fires
            // editingStarted, but no query runs for the chosen address.
            suspendSearching = true;
            self.editText.setText(address);
            suspendSearching = false;
            if (this.onSelect != null) {
                this.onSelect.onComplete(checkpoint, SQError.NoErr);
            }
            // Empties the rows through updateAdapter first; the containers below are hidden after
            // its layout refresh has run.
            updateAdapter(new ArrayList<>());
            hideKeyboard();
            self.currentAutocompleteSourceLabel.setVisibility(View.GONE);
            self.historyContainer.setVisibility(View.GONE);
            self.searchContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the text watcher on each change and by setSource. It syncs the icons with whether
     * text is present, notifies editingStarted and cancels a pending GPS lookup; unless searching
     * is suspended, it then either empties the results for short input or schedules a query.
     */
    private void searchFor(final String string) {
        self.historyContainer.setVisibility(historySource.size() > 0 ? View.VISIBLE : View.GONE);
        if (string.equals("")) {
            self.searchIcon.setVisibility(View.VISIBLE);
            self.clearIcon.setVisibility(View.GONE);
        } else {
            self.searchIcon.setVisibility(View.GONE);
            self.clearIcon.setVisibility(View.VISIBLE);
        }
        if (this.editingStarted != null) {
            this.editingStarted.onComplete();
        }
        // Any edit supersedes a pending GPS lookup; clearing the flag makes the geocode callback
        // ignore its result.
        if (this.searchingGPS) {
            this.searchingGPS = false;
            this.stopLoadingAnimation();
        }
        // Checked only after the icon, callback and GPS steps, so those still run during
        // addressSelected's programmatic setText.
        if (this.suspendSearching) {
            return;
        }
        // Only the latest query survives: each change cancels the previous timer, so rapid typing
        // produces a single lookup once typing pauses.
        if (autocompleteTimer != null) {
            this.autocompleteTimer.cancel();
        }
        // With a minimum of 3, for example, "ab" empties the results at once, while "abc" starts
        // the timer.
        if (string.length() < AppSettings.getInstance().CSAutocompleteLetterCompletion) {
            this.updateAdapter(new ArrayList<>());
        } else {
            // The tick interval equals the whole duration, so the work happens only in onFinish,
            // after the configured wait in milliseconds.
            autocompleteTimer = new CountDownTimer(AppSettings.getInstance().CSAutocompleteWaitingTimeCompletion, AppSettings.getInstance().CSAutocompleteWaitingTimeCompletion) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Favorites are filtered locally by a case-insensitive substring match on
                    // alias or address; the query "Home" matches an alias "my home".
                    if (selectedAutocompleteSource.value.equals(sourceFavorites)) {
                        String query = string.toLowerCase();
                        ArrayList<FavoriteAddress> addressesArray = new ArrayList<>();
                        for (FavoriteAddress favoriteAddress : FavoritesManager.getInstance().favoriteAddressesServer) {
                            if (favoriteAddress.alias.toLowerCase().contains(query) || favoriteAddress.address.toLowerCase().contains(query)) {
                                addressesArray.add(favoriteAddress);
                            }
                        }
                        updateAdapter(addressesArray);
                    } else {
                        showLoadingAnimation();
                        // Results arrive asynchronously; updateAdapter stops the spinner and
                        // redraws the list.
                        POIManager.getPlaces(string, selectedAutocompleteSource.value, (places, error) -> {
                            updateAdapter(places);
                        });
                    }
                }
            };
            this.autocompleteTimer.start();
        }
    }

    /**
     * Replaces the text without running searchFor or editingStarted by detaching the watcher
     * around setText, then drops focus; the icons are set here because searchFor, which normally
     * does it, is skipped.
     */
    public void setText(String string) {
        if (string.equals("")) {
            self.searchIcon.setVisibility(View.VISIBLE);
            self.clearIcon.setVisibility(View.GONE);
        } else {
            self.searchIcon.setVisibility(View.GONE);
            self.clearIcon.setVisibility(View.VISIBLE);
        }
        self.editText.removeTextChangedListener(searchTextWatcher);
        self.editText.setText(string);
        self.editText.addTextChangedListener(searchTextWatcher);
        SimpleAddressSelectorView.this.clearFocus();
    }

    /**
     * Empties the field without running searchFor, fires onClear, then empties the rows; for
     * favorites or custom sources that empty update switches the list to their suggestions.
     */
    public void clearInput() {
        self.searchIcon.setVisibility(View.VISIBLE);
        self.clearIcon.setVisibility(View.GONE);
        self.editText.removeTextChangedListener(searchTextWatcher);
        self.editText.setText("");
        self.editText.addTextChangedListener(searchTextWatcher);
        if (this.onClear != null) {
            this.onClear.onComplete();
        }
        this.updateAdapter(new ArrayList<>());
    }

    public void clearInputFocus() {
        Utilities.dismissKeyboard(self.editText);
    }

    public void requestInputFocus() {
        Utilities.showKeyboard(self.editText);
    }

    /**
     * Replaces the rows with places, which must not be null. Empty text with no rows and a
     * favorites or custom source shows suggestions; anything else stops the spinner, refreshes the
     * layout and sets the header to results, a minimum-length hint or a no-match message.
     */
    public void updateAdapter(ArrayList places) {
        Log.w("testautocomplete", "updateAdapter");
        this.dataSourceArray.clear();
        this.dataSourceArray.addAll(places);
        if (this.selectedAutocompleteSource != null && (this.selectedAutocompleteSource.value.equals(sourceFavorites) || this.selectedAutocompleteSource.isCustomAutocomplete()) && this.dataSourceArray.size() == 0 && self.editText.getText().toString().equals("")) { // search with address empty, show suggestions
            if (this.selectedAutocompleteSource.value.equals(sourceFavorites)) {
                self.currentAutocompleteSourceLabel.setText(Localization.getString(R.string.favorite_addresses).toUpperCase());
                // For favorites, every stored favorite is listed under a favorites header, with no
                // network call.
                this.dataSourceArray.addAll(FavoritesManager.getInstance().favoriteAddressesServer);
                this.stopLoadingAnimation();
                this.refreshLayout();
            } else {
                if (this.selectedAutocompleteSource.isCustomAutocomplete()) {
                    // we have a custom source, load its suggested places
                    AutocompleteAliasSet lastASS = this.selectedAutocompleteSource;
                    this.showLoadingAnimation();
                    this.refreshLayout();
                    POIManager.getCustomPlacesHints(this.selectedAutocompleteSource.value, (result, error) -> {
                        this.stopLoadingAnimation();
                        if (error.equals(SQError.NoErr)) {
                            if (this.selectedAutocompleteSource.value.equals(lastASS.value)) { // the source is the same as before, so we apply results
                                // Also dropped if rows were filled in the meantime, for example by
                                // a search that finished first.
                                if (this.dataSourceArray.size() == 0) {
                                    // Inside a zone, only HubblePlace hints that the zone contains
                                    // are kept and every other type is skipped; without a zone all
                                    // hints are added.
                                    if (this.selectedOperationalZone != null) {
                                        for (Object dataObject : result) {
                                            if (dataObject.getClass().equals(HubblePlace.class)) {
                                                if (this.selectedOperationalZone.containsPoint(((HubblePlace) dataObject).coord.latitude, ((HubblePlace) dataObject).coord.longitude)) {
                                                    this.dataSourceArray.add(dataObject);
                                                }
                                            }
                                        }
                                    } else {
                                        this.dataSourceArray.addAll(result);
                                    }
                                    // The header switches to the source's suggestions title only
                                    // when at least one hint was kept.
                                    if (this.dataSourceArray.size() > 0) {
                                        self.currentAutocompleteSourceLabel.setText(String.format(Localization.getString(R.string.X_suggestions).toUpperCase(), lastASS.alias));
                                    }
                                    this.refreshLayout();
                                }
                            }
                        }
                    });
                }
            }
        } else {
            this.stopLoadingAnimation();
            this.refreshLayout();
            if (this.dataSourceArray.size() > 0) {
                self.currentAutocompleteSourceLabel.setText(Localization.getString(R.string.search_results).toUpperCase());
            } else {
                // With a minimum of 3 and two characters typed, the header asks for at least 3
                // letters; with 3 or more and no rows it reports that nothing matched.
                if (self.editText.length() < AppSettings.getInstance().CSAutocompleteLetterCompletion) {
                    self.currentAutocompleteSourceLabel.setText(String.format(Localization.capitalizedSentence(R.string.type_at_least_X_letters), AppSettings.getInstance().CSAutocompleteLetterCompletion.toString()));
                } else {
                    self.currentAutocompleteSourceLabel.setText(Localization.getString(R.string.no_address_by_search_criteria).toUpperCase());
                }
            }
        }
    }

    /**
     * Sets every section's visibility from the current state. While zones exist and none is
     * selected, only the zone picker shows and the keyboard is dismissed. Otherwise the search bar
     * shows except for the favorites source, the source picker only for empty text with other
     * sources left, the header only when there is text or rows, the list only with rows, and
     * history when the source has any.
     */
    private void refreshLayout() {
        Log.w("testautocomplete", "refreshLayout");
        // The header is normal weight while the input is below the minimum length and there are no
        // rows, and bold otherwise.
        if (self.editText.length() < AppSettings.getInstance().CSAutocompleteLetterCompletion && this.dataSourceArray.size() == 0) {
            self.currentAutocompleteSourceLabel.setTypeface(null, Typeface.NORMAL);
        } else {
            self.currentAutocompleteSourceLabel.setTypeface(null, Typeface.BOLD);
        }
        // The else branch reads selectedAutocompleteSource, so a source must be set whenever the
        // zone picker is not due.
        if (this.operationalZones.size() != 0 && this.selectedOperationalZone == null) {
            self.searchContainer.setVisibility(View.GONE);
            self.zoneSelectorView.setVisibility(View.VISIBLE);
            self.sourceListView.setVisibility(View.GONE);
            self.resultsContainer.setVisibility(View.GONE);
            this.clearInputFocus();
        } else {
            // Captured before the visibility changes: if the search bar was hidden, as when coming
            // back from the zone picker, the keyboard is raised at the end.
            boolean requestFirstResponder = self.searchContainer.getVisibility() == View.GONE;
            self.searchContainer.setVisibility(this.selectedAutocompleteSource.value.equals(sourceFavorites) ? View.GONE : View.VISIBLE);
            self.zoneSelectorView.setVisibility(View.GONE);
            self.sourceListView.setVisibility(self.editText.getText().toString().length() == 0 && remainingAutocompleteSources.size() > 0 ? View.VISIBLE : View.GONE);
            self.resultsContainer.setVisibility(View.VISIBLE);
            self.currentAutocompleteSourceLabel.setVisibility((self.editText.getText().toString().length() == 0) && (this.dataSourceArray.size() == 0) ? View.GONE : View.VISIBLE);
            self.addressesListView.setVisibility(this.dataSourceArray.size() == 0 ? View.GONE : View.VISIBLE);
            // Notified after the visibility updates so the list redraws from the current
            // dataSourceArray.
            addressListAdapter.notifyDataSetChanged();
            if (requestFirstResponder) {
                this.requestInputFocus();
            }
            self.historyContainer.setVisibility(this.historySource.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The spinner takes the place of the right-hand icons while a request runs;
     * stopLoadingAnimation swaps them back.
     */
    private void showLoadingAnimation() {
        self.rightIconsContainer.setVisibility(View.GONE);
        self.loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void stopLoadingAnimation() {
        self.rightIconsContainer.setVisibility(View.VISIBLE);
        self.loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Same effect as clearInputFocus: dismisses the keyboard for the input field.
     */
    public void hideKeyboard() {
        Utilities.dismissKeyboard(self.editText);
    }
}
