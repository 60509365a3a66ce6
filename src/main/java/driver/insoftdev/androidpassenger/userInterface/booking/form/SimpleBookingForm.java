/*
 * Builds and drives a passenger booking form inside a ConstraintLayout. The form has a top bar, a
 * route view listing pickup, via and dropoff entries, and a bottom form for dates, car type and
 * booking. A floating address search temporarily replaces the route and bottom views. User actions
 * in these subviews come back through callbacks, update the ordered bookingEntries list, and are
 * pushed to the booking model with EventBusManager.postNewBookingData using source 0; onEvent
 * applies changes posted from other sources back into the entries. NotificationCenter
 * notifications from price computation and map dragging drive the trip details label, the pickup
 * date picker and the hiding of views, while initComponents must run first and removeForm
 * unregisters listeners and tears the views down.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.form;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.DatePickerCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.FavoritesManager;
import driver.insoftdev.androidpassenger.managers.GPSManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.BookingDataCheckpointDetails;
import driver.insoftdev.androidpassenger.managers.model.BookingDataHolder;
import driver.insoftdev.androidpassenger.managers.model.ZoneCheck;
import driver.insoftdev.androidpassenger.managers.notification.EventBusManager;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.model.ClientCompany;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.booking.ShuttleInterval;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.booking.TravelServicePoint;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.model.mapData.OperationalZone;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorBottomView;
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorView;
import driver.insoftdev.androidpassenger.userInterface.booking.AirportView;
import driver.insoftdev.androidpassenger.userInterface.booking.BaseBookingForm;
import driver.insoftdev.androidpassenger.userInterface.booking.route.BasicRouteView;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.BookingTimePickerDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SimpleBookingForm extends BaseBookingForm {
	/**
	 * Duration in milliseconds used by the slide and fade animations of the form's views.
	 */
	private static int ANIM_DURATION = 200;
	/**
	 * Invoked when the menu icon on the top bar is tapped; while it is null, the tap does nothing.
	 */
	public SQResult showMenuCallback;
	SimpleTopBar topBarView;
	BottomSheetDialog simpleCheckpointDetailsDialog;
	SimpleCheckpointDetailsView simpleCheckpointDetailsView;
	SimpleBottomBookForm bottomForm;
	AppCompatTextView tripDetailsLabel;
	BasicRouteView basicRouteView;
	/**
	 * Gives the field a non-null view before addBasicRouteView replaces it with the real gradient
	 * shadow; removal in setRouteViewHidden later sets it to null.
	 */
	View basicRouteViewShadow = new View(AppSettings.getDefaultContext());
	/**
	 * Non-null only while the address search is open; setRouteViewHidden and setBottomForHidden do
	 * nothing while it is set, so it must be cleared before those views can be restored.
	 */
	SimpleAddressSelectorView floatingAddressSearchView;
	SimpleAddressSelectorBottomView floatingAddressBottomView;
	/**
	 * The entry edited by the open search; it also serves as the guard in
	 * selectAddressForBookingEntry that allows only one search at a time.
	 */
	SimpleBookingEntry floatingAddressBookingEntry;
	/**
	 * Copy of the entry's checkpoint taken when the search opened, re-applied by
	 * addressSearchCancelled.
	 */
	RouteCheckpoint floatingAddressOldRouteCheckpoint;
	/**
	 * Back-press handler registered while the search is open; disabled and dropped in
	 * removeAddressSelectorView.
	 */
	OnBackPressedCallback backEventListener;
	NotificationObserver notificationObserver = new NotificationObserver();
	private Context context;
	private ConstraintLayout parentView;
	/**
	 * Ordered route rows: the pickup entry first, via entries in between, the dropoff entry last;
	 * addViaAddress and removeViaAddress rely on the dropoff being the last element.
	 */
	private List<SimpleBookingEntry> bookingEntries = new ArrayList<>();
	private TravelService travelService = null;
	/**
	 * Shuttle intervals from the latest successful price result, compared with the next result to
	 * decide whether to reopen the pickup picker; reset to null when the travel service or car
	 * type changes.
	 */
	private List<ShuttleInterval> currentShuttleIntervals = null;

	public SimpleBookingForm(Context context) {
		super(context);
	}

	public SimpleBookingForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleBookingForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Stores the host layout and context, then adds the top bar pinned to the top edge; it must
	 * exist before showStepOne because the route view and the address search anchor below it.
	 * Listener registration comes last and is not guarded, so this method should run once per
	 * form.
	 */
	public void initComponents(ConstraintLayout parentView, Context context) {
		this.parentView = parentView;
		this.context = context;

		topBarView = new SimpleTopBar(context);
		topBarView.setId(Utilities.getNextViewID());
		ConstraintSet constraintSet = new ConstraintSet();
		// Cloning captures the current constraints of every child, so applyTo only adds the top
		// bar's constraints without dropping the others.
		constraintSet.clone(this);

		this.addView(topBarView);
		constraintSet.connect(topBarView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
		constraintSet.connect(topBarView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
		constraintSet.connect(topBarView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
		constraintSet.constrainDefaultHeight(topBarView.getId(), ConstraintSet.MATCH_CONSTRAINT_WRAP);
		constraintSet.applyTo(this);
		showStepOne();

		initNotificationListeners();
	}

	/**
	 * Seeds the route with an empty pickup and dropoff entry, then may fill the pickup from the
	 * current location unless the service already provides a valid pickup checkpoint.
	 */
	private void addBasicBookingEntries() {
		// entry types: 0 = pickup, 1 = via, 2 = dropoff
		bookingEntries.add(new SimpleBookingEntry(0));
		bookingEntries.add(new SimpleBookingEntry(2));

		// GPS pickup applies only when no service is set yet or its pickup is editable, and the
		// CSGPSPickup setting is on.
		boolean fetchAddress = (travelService == null || travelService.pickup.editable) && AppSettings.getInstance().CSGPSPickup;

		if (fetchAddress) {
			RouteCheckpoint gpsCheckpoint = travelService.pickupRouteCheckpoint();

			// The GPS lookup is asynchronous; its callback checks that the list is still
			// non-empty, writes only to entry 0, the pickup, and does so only when the location
			// passes zone validation for the current travel service.
			if (gpsCheckpoint == null || !gpsCheckpoint.isValid()) {
				//adding GPS pickup address
				GPSManager.getInstance().fetchCurrentAddress((coordinate, address, error) -> {
					if (error.equals(SQError.NoErr)) {
						if (bookingEntries.size() > 0) {
							SimpleBookingEntry entry = bookingEntries.get(0);

							RouteCheckpoint pickupCheckpoint = new RouteCheckpoint();
							pickupCheckpoint.lat = coordinate.getLatitude();
							pickupCheckpoint.lng = coordinate.getLongitude();
							pickupCheckpoint.address = address;
							pickupCheckpoint.type = RouteCheckpoint.TypePickup;

							ZoneCheck zoneCheck = AccountManager.getInstance().validateRouteCheckpoint(pickupCheckpoint, null, travelService);

							if (zoneCheck.isValid) {
								entry.routeCheckpoint = pickupCheckpoint;
								updateRouteView();

								// Posted as entry type 0 (pickup); a location inside an airport
								// zone also sets the flight type to Arrival.
								EventBusManager.postNewBookingData(entry.routeCheckpoint, entry.entryType, 0);

								if (zoneCheck.showAirportDetails) {
									BookingManager.getInstance().setAirportType(CSFlightType.Arrival);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Returns the entry directly before the given one in route order, or null for a null entry or
	 * the first entry; selectAddressForBookingEntry uses it to require the previous address and to
	 * narrow zones.
	 */
	private SimpleBookingEntry getPreviousEntry(SimpleBookingEntry entry) {
		if (entry == null) {
			return null;
		}

		if (bookingEntries.indexOf(entry) == 0) {
			return null;
		}

		return bookingEntries.get(bookingEntries.indexOf(entry) - 1);
	}

	/**
	 * Returns the form to its main state: closes any checkpoint details sheet and makes sure the
	 * bottom form and route view exist. Both add methods return early when their view already
	 * exists, so repeated calls are harmless. The bottom form is added before the route view
	 * because addBasicRouteView brings bottomForm to the front.
	 */
	public void showStepOne() {
		removeBookingEntryDetailsView();
		addBottomForm();
		addBasicRouteView();
		resetTopBar();
	}

	/**
	 * Creates the bottom booking form once, pins it to the bottom edge, wires its callbacks to the
	 * date pickers, car selection and booking flow, and places the trip details label above its
	 * right end.
	 */
	private void addBottomForm() {
		if (bottomForm != null) return;

		bottomForm = new SimpleBottomBookForm(context);
		bottomForm.setId(Utilities.getNextViewID());

		int formMargin = 0;

		// With more than one client company and a current one selected, the form keeps zero
		// margins and no rounded background; otherwise it gets the secondary theme color, rounded
		// corners and a margin of Utilities.getDPFromPixels(5).
		if (AccountManager.getInstance().clientCompanies.size() > 1 && AccountManager.getInstance().getCurrentClientCompany() != null) {
		} else {
			ColorManager.setSimpleViewColor(bottomForm, ColorManager.secondaryThemeColor, ColorManager.secondaryThemeColor, 0, ColorManager.NORMAL_RADIUS);
			formMargin = Utilities.getDPFromPixels(5);
			bottomForm.setCornerRadius(ColorManager.NORMAL_RADIUS);
		}

		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(this);

		this.addView(bottomForm);
		constraintSet.connect(bottomForm.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, formMargin);
		constraintSet.connect(bottomForm.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, formMargin);
		constraintSet.connect(bottomForm.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, formMargin);
		constraintSet.constrainHeight(bottomForm.getId(), ConstraintSet.WRAP_CONTENT);
		constraintSet.applyTo(this);

		// Booking first confirms flight details for pickup, then dropoff; only when both report
		// NoErr does it continue to the per-checkpoint details step, otherwise the error text is
		// shown.
		bottomForm.bookCallback = () -> {
			validateRouteAirportDetails(error -> {
				if (error.equals(SQError.NoErr)) {
					checkRoutePointsDetails();
				} else {
					GlobalNotifier.displayUserFailMessage(error);
				}
			});
		};

		bottomForm.selectPickupDate = () -> selectPickupDate();

		bottomForm.selectDropoffDate = () -> selectDropoffDate();

		bottomForm.carTypeSelected = carType -> carTypeSelected(carType);

		bottomForm.setTravelService(travelService);

		// For rental services the booking manager is asked to check for a complete route right
		// away.
		if (travelService != null && travelService.transport_type.equals(CSTransportType.Rental)) {
			BookingManager.getInstance().checkForCompleteRoute();
		}

		tripDetailsLabel = new AppCompatTextView(getContext());
		tripDetailsLabel.setId(Utilities.getNextViewID());
		tripDetailsLabel.setTextColor(ColorManager.labelsColor);

		// getDimension returns pixels, hence the COMPLEX_UNIT_PX unit.
		tripDetailsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_18));
		tripDetailsLabel.setTypeface(null, Typeface.BOLD);

		//layout
		ConstraintSet secondSet = new ConstraintSet();
		secondSet.clone(this);

		this.addView(tripDetailsLabel);

		secondSet.connect(tripDetailsLabel.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, formMargin);
		// The label ends at the parent's end edge and sits Utilities.getDPFromPixels(3) above the
		// bottom form's top.
		secondSet.connect(tripDetailsLabel.getId(), ConstraintSet.BOTTOM, bottomForm.getId(), ConstraintSet.TOP, Utilities.getDPFromPixels(3));
		secondSet.constrainHeight(tripDetailsLabel.getId(), ConstraintSet.WRAP_CONTENT);
		secondSet.constrainWidth(tripDetailsLabel.getId(), ConstraintSet.WRAP_CONTENT);
		secondSet.applyTo(this);

		// Shows the form with the slide-in animation: it starts 200 px lower and transparent, then
		// moves into place.
		setBottomForHidden(false, false);
	}

	/**
	 * Builds the route view once, anchored under the top bar, with callbacks for choosing,
	 * removing and favoriting addresses, adding or removing vias and switching travel service,
	 * plus a gradient shadow of height Utilities.getDPFromPixels(200) pinned to the top.
	 */
	private void addBasicRouteView() {
		if (basicRouteView == null) {
			basicRouteView = new BasicRouteView(context);
			basicRouteView.setId(Utilities.getNextViewID());

			int formMargin = 0;

			// Same multi-company rule as the bottom form: a flat view without margin or corner
			// radius, or a rounded card with margin.
			if (AccountManager.getInstance().clientCompanies.size() > 1 && AccountManager.getInstance().getCurrentClientCompany() != null) {
				ColorManager.setSimpleViewColor(basicRouteView, ColorManager.secondaryThemeColor, Color.TRANSPARENT);
				basicRouteView.setCornerRadius(0);
			} else {
				ColorManager.setSimpleViewColor(basicRouteView, ColorManager.secondaryThemeColor, ColorManager.secondaryThemeColor, 0, ColorManager.NORMAL_RADIUS);
				formMargin = Utilities.getDPFromPixels(5);
				basicRouteView.setCornerRadius(ColorManager.NORMAL_RADIUS);
			}

			ConstraintSet constraintSet = new ConstraintSet();
			constraintSet.clone(this);

			this.addView(basicRouteView);
			constraintSet.connect(basicRouteView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, formMargin);
			constraintSet.connect(basicRouteView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, formMargin);
			constraintSet.connect(basicRouteView.getId(), ConstraintSet.TOP, topBarView.getId(), ConstraintSet.BOTTOM, 0);
			constraintSet.constrainDefaultHeight(basicRouteView.getId(), ConstraintSet.MATCH_CONSTRAINT_WRAP);
			constraintSet.applyTo(this);

			//for bottom corners
			basicRouteView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
			// Clipping to the background outline makes the rounded corners cut the content as
			// well.
			basicRouteView.setClipToOutline(true);

			basicRouteView.addressCallback = entry -> selectAddressForBookingEntry(entry);

			basicRouteView.addViaCallback = () -> addViaAddress();

			// The picker opens only when the server favorites list is non-empty; a picked favorite
			// goes through addressSelected, so it is validated like a typed address.
			basicRouteView.favoritesCallback = entry -> {
				if (FavoritesManager.getInstance().favoriteAddressesServer.size() > 0) {
					FavoritesManager.displayFavoritePicker((favorite, error) -> {
						if (favorite != null) {
							RouteCheckpoint routeCheckpoint = new RouteCheckpoint(favorite);
							addressSelected(routeCheckpoint, entry);
						}
					});
				} else {
					GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.you_have_no_favorites));
				}
			};

			basicRouteView.removeAddressCallback = entry -> removeAddress(entry);

			basicRouteView.removeEntryCallback = index -> removeViaAddress(index);

			basicRouteView.travelServiceCallback = service -> setTravelService(service);

			basicRouteView.setAvailableTravelServices(AccountManager.getInstance().travelServices);

			//shadow
			basicRouteViewShadow = new View(context);
			basicRouteViewShadow.setId(Utilities.getNextViewID());
			basicRouteViewShadow.setBackground(context.getResources().getDrawable(R.drawable.gradient_black_transparent_drawable));
			basicRouteViewShadow.setAlpha(0.6f);

			ConstraintSet secondSet = new ConstraintSet();
			secondSet.clone(this);

			// Added last, the shadow would draw over everything; the bringToFront calls below lift
			// the bottom form, route view and top bar above it, which also requires bottomForm to
			// exist already.
			this.addView(basicRouteViewShadow);
			secondSet.constrainHeight(basicRouteViewShadow.getId(), Utilities.getDPFromPixels(200));
			secondSet.connect(basicRouteViewShadow.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
			secondSet.connect(basicRouteViewShadow.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
			secondSet.connect(basicRouteViewShadow.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
			secondSet.applyTo(this);

			//layer
			bottomForm.bringToFront();
			basicRouteView.bringToFront();
			topBarView.bringToFront();

			// Fills the rows from bookingEntries, then slides the view down from -200 px into
			// place.
			updateRouteView();
			setRouteViewHidden(false, false);
		}
	}

	/**
	 * Pushes the current entries and travel service into the route view; does nothing before the
	 * route view exists or after it was removed.
	 */
	private void updateRouteView() {
		if (basicRouteView != null) {
			basicRouteView.update(bookingEntries, travelService);
		}
	}

	private void setRouteViewHidden(boolean hidden) {
		setRouteViewHidden(hidden, false);
	}

	/**
	 * Slides the route view up and fades it out when hidden is true, or back down and in when
	 * false, and fades the shadow between 0 and 0.6. With remove set, it also detaches the view
	 * and shadow and nulls both fields, so addBasicRouteView rebuilds them later. Nothing happens
	 * while the address search is open.
	 */
	private void setRouteViewHidden(boolean hidden, boolean remove) {
		if (basicRouteView == null || floatingAddressSearchView != null) return;

		basicRouteViewShadow.setVisibility(VISIBLE);
		basicRouteView.setVisibility(VISIBLE);
		// The start state is set to the opposite end of the animation (0 and alpha 1 when hiding,
		// -200 and alpha 0 when showing), so each call plays the full slide even if the view was
		// already in the target state.
		basicRouteView.setTranslationY(hidden ? 0 : -200);
		basicRouteView.setAlpha(hidden ? 1 : 0);

		basicRouteViewShadow.animate().alpha(hidden ? 0f : 0.6f).start();
		basicRouteView.animate()
				.translationY(hidden ? -200 : 0)
				.alpha(hidden ? 0 : 1)
				.setDuration(ANIM_DURATION)
				.setInterpolator(hidden ? new AccelerateInterpolator() : new DecelerateInterpolator())
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if (basicRouteView != null) {
							basicRouteView.setVisibility(VISIBLE);
						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// GONE is set only after the hide animation ends, and that is the state
						// the drag-end listener and toggleMap test for.
						if (basicRouteView != null && hidden) {
							basicRouteView.setVisibility(GONE);
						}

						if (remove && basicRouteView != null) {
							basicRouteView.remove();
							removeView(basicRouteViewShadow);
							basicRouteView = null;
							basicRouteViewShadow = null;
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

	private void setBottomForHidden(boolean hidden) {
		setBottomForHidden(hidden, false);
	}

	/**
	 * Same pattern as setRouteViewHidden, but the bottom form slides 200 px downward and the trip
	 * details label is hidden or shown at once without animation; with remove set, the form and
	 * label are detached and nulled at animation end.
	 */
	private void setBottomForHidden(boolean hidden, boolean remove) {
		if (bottomForm == null || floatingAddressSearchView != null) return;

		bottomForm.setVisibility(VISIBLE);

		if (tripDetailsLabel != null) {
			tripDetailsLabel.setVisibility(hidden ? GONE : VISIBLE);
		}

		bottomForm.setTranslationY(hidden ? 0 : 200);
		bottomForm.setAlpha(hidden ? 1 : 0);

		bottomForm.animate()
				.translationY(hidden ? 200 : 0)
				.alpha(hidden ? 0 : 1)
				.setDuration(ANIM_DURATION)
				.setInterpolator(hidden ? new AccelerateInterpolator() : new DecelerateInterpolator())
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if (bottomForm != null) {
							bottomForm.setVisibility(VISIBLE);
						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (bottomForm != null && hidden) {
							bottomForm.setVisibility(GONE);
						}

						if (bottomForm != null && remove) {
							bottomForm.remove();
							removeView(tripDetailsLabel);
							bottomForm = null;
							tripDetailsLabel = null;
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
	 * Subscribes this form to the EventBus, which delivers BookingDataHolder events to onEvent,
	 * and to NotificationCenter notifications through notificationObserver;
	 * unregisterNotificationListeners undoes both.
	 */
	private void initNotificationListeners() {
		EventBus.getDefault().register(this);

		notificationObserver.registerNotification(NotificationCenter.CSBookingManagerFinishedComputingPriceOk, obj -> {
			//displaying calendar
			List<ShuttleInterval> shuttleIntervals = BookingManager.getInstance().bookingObj.shuttleIntervals;

			// Reopens the pickup date picker when intervals appear for the first time or differ
			// element by element from the previous list; for example, a previous list of two
			// intervals and a new list of three opens the picker with the three. When intervals
			// disappear, the pickup reverts to the fastest available time instead.
			if ((currentShuttleIntervals == null && shuttleIntervals != null) || (shuttleIntervals != null && !Arrays.equals(currentShuttleIntervals.toArray(), shuttleIntervals.toArray()))) {
				currentShuttleIntervals = shuttleIntervals;
				selectPickupDate(shuttleIntervals, null);
			} else if (currentShuttleIntervals != null && shuttleIntervals == null) {
				currentShuttleIntervals = shuttleIntervals;
				setFastestPickup();
			}

			if (tripDetailsLabel != null) {
				// Missing values default to -1, so the label shows "distance / duration" only when
				// both are positive; otherwise its text is set to null, which clears it.
				Double distance = obj.optDouble("distance", -1);
				Double duration = obj.optDouble("duration", -1);

				String tripDetailsString = null;

				if (distance > 0 && duration > 0) {
					tripDetailsString = Utilities.getDistanceStringFromMeters(distance) + " / ";
					tripDetailsString += Utilities.getCalendaristicDurationFromSeconds(duration);
				}

				tripDetailsLabel.setText(tripDetailsString);
			}

			return null;
		});

		// A failed price computation, and the start of a new request, both clear the trip details
		// text so no stale values remain.
		notificationObserver.registerNotification(NotificationCenter.CSBookingManagerFinishedComputingPriceFail, () -> {
			if (tripDetailsLabel != null) {
				tripDetailsLabel.setText("");
			}

			return null;
		});

		notificationObserver.registerNotification(NotificationCenter.CSBookingManagerStartedPriceRequest, () -> {
			if (tripDetailsLabel != null) {
				tripDetailsLabel.setText("");
			}

			return null;
		});

		// These two notifications switch the whole form's visibility at once, unlike hideForm and
		// showForm, which animate.
		notificationObserver.registerNotification(NotificationCenter.CSHideBookingForm, () -> {
			setVisibility(INVISIBLE);
			return null;
		});

		notificationObserver.registerNotification(NotificationCenter.CSShowBookingForm, () -> {
			setVisibility(VISIBLE);
			return null;
		});

		// An invalid dragged address hides the confirm view of an open search.
		notificationObserver.registerNotification(NotificationCenter.CSMapManagerDragInvalidAddress, () -> {
			if (floatingAddressBottomView != null) {
				floatingAddressBottomView.setVisibility(GONE);
			}
			return null;
		});

		// Dragging the map hides both the bottom form and the route view; the end handler restores
		// only views whose hide animation has finished and left them GONE.
		notificationObserver.registerNotification(NotificationCenter.CSMapManagerMapDragStart, () -> {
			setBottomForHidden(true);
			setRouteViewHidden(true);
			return null;
		});

		notificationObserver.registerNotification(NotificationCenter.CSMapManagerMapDragEnd, () -> {
			if (bottomForm.getVisibility() == GONE) {
				setBottomForHidden(false);
			}

			if (basicRouteView.getVisibility() == GONE) {
				setRouteViewHidden(false);
			}

			return null;
		});
	}

	private void unregisterNotificationListeners() {
		EventBus.getDefault().unregister(this);

		notificationObserver.unregisterNotifications();
	}

	/**
	 * Configures the top bar for the current mode. While an address search is open, it shows the
	 * menu icon, a back chevron that cancels the search, and a title matching the edited entry
	 * type. Otherwise it shows the menu icon, no title, and either a company switcher or a map
	 * toggle.
	 */
	private void resetTopBar() {
		if (floatingAddressSearchView != null) {
			topBarView.setBackgroundColor(ColorManager.themeColor);
			topBarView.updateActionsColor(ColorManager.menuTextColor);
			topBarView.setLeftIcon(R.string.fa_bars_solid, () -> {
				if (SimpleBookingForm.this.showMenuCallback != null) {
					SimpleBookingForm.this.showMenuCallback.onComplete();
				}
			});

			topBarView.setRightIcon(R.string.fa_chevron_left_solid, () -> {
				addressSearchCancelled();
			});

			if (floatingAddressBookingEntry.entryType == 0) {
				topBarView.setTitle(Localization.capitalizeEachWord(R.string.pickup_address));
			} else if (floatingAddressBookingEntry.entryType == 1) {
				topBarView.setTitle(Localization.capitalizeEachWord(R.string.top_bar_via_text));
			} else if (floatingAddressBookingEntry.entryType == 2) {
				topBarView.setTitle(Localization.capitalizeEachWord(R.string.top_bar_dropoff_text));
			}
		} else {
			topBarView.setLeftIcon(R.string.fa_bars_solid, () -> {
				if (SimpleBookingForm.this.showMenuCallback != null) {
					SimpleBookingForm.this.showMenuCallback.onComplete();
				}
			});

			ClientCompany company = AccountManager.getInstance().getCurrentClientCompany();

			if (AccountManager.getInstance().clientCompanies.size() > 1 && company != null) {
				topBarView.setBackgroundColor(ColorManager.themeColor);
				topBarView.updateActionsColor(ColorManager.menuTextColor);
				String rightName = company.getPresentedName();

				// The dropdown lists every client company except the current one; companies and
				// onlyOptions are filled in the same order, so the selected index picks the
				// matching company. A progress dialog stays up until switchCompany answers, and a
				// failure appends the error to the message.
				topBarView.setRightDropdown(rightName.toUpperCase(), () -> {
					List<String> onlyOptions = new ArrayList<>();
					List<ClientCompany> companies = new ArrayList<>();

					for (ClientCompany possibleCompany : AccountManager.getInstance().clientCompanies) {
						if (!possibleCompany.id_company.equals(company.id_company)) {
							companies.add(possibleCompany);
							onlyOptions.add(possibleCompany.getPresentedName());
						}
					}

					SimpleListDialog dialogFragment = new SimpleListDialog();
					dialogFragment.setCancelable(true);
					dialogFragment.show(Localization.capitalizedSentence(R.string.select_site).toUpperCase(), null, onlyOptions, idx -> {
						SimpleProgressDialog progressDialog = new SimpleProgressDialog();
						progressDialog.show(Localization.capitalizeEachWord(R.string.switching_provider));

						AccountManager.getInstance().switchCompany(companies.get(idx), (data, error, code) -> {
							progressDialog.close();

							if (!error.equals(SQError.NoErr)) {
								GlobalNotifier.displayUserFailMessage(Localization.capitalizedSentence(R.string.couldnt_switch_provider) + "\n" + error);
							}
						});
					});
				});
			} else {
				// Single-company mode uses a transparent bar whose right icon toggles the route
				// view and bottom form.
				topBarView.setBackgroundColor(Color.TRANSPARENT);
				topBarView.updateActionsColor(ColorManager.controlsColor);

				topBarView.setRightIcon(R.string.fa_map_solid, () -> {
					toggleMap();
				});
			}

			topBarView.setTitle(null);
		}
	}

	/**
	 * Decides for each view independently: the route view and the bottom form are each hidden if
	 * VISIBLE and shown otherwise.
	 */
	public void toggleMap() {
		setRouteViewHidden(basicRouteView.getVisibility() == VISIBLE);
		setBottomForHidden(bottomForm.getVisibility() == VISIBLE);
	}

	/**
	 * Sets the pickup to the earliest time the travel service allows: the ASAP date when ASAP is
	 * available, otherwise the later date, or now when no service is set. For rentals the dropoff
	 * is first set one day later; 1000*60*60*24 = 86,400,000 ms, which fits in an int.
	 */
	private void setFastestPickup() {
		Date date = new Date();
		if (travelService != null) {
			date = travelService.asapAvailable() ? travelService.getAsapPickupDate() : travelService.getLaterPickupDate();

			if (travelService.transport_type.equals(CSTransportType.Rental)) {
				setDropoffDate(new Date(date.getTime() + (1000 * 60 * 60 * 24)), true);
			}
		}
		setPickupDate(date, null, true);
	}

	/**
	 * Posts the new pickup date and optional duration to the booking model when postNotification
	 * is true, then refreshes the bottom form's date display in either case; onEvent passes false
	 * because the model already holds the date.
	 */
	private void setPickupDate(Date date, Double duration, Boolean postNotification) {
		// data types: 4 = pickup date, 5 = duration, 17 = dropoff date
		if (postNotification) {
			EventBusManager.postNewBookingData(date, 4, 0);

			if (duration != null) {
				EventBusManager.postNewBookingData(duration, 5, 0);
			}

			//rentals keep the dropoff date after the pickup date
			if (travelService != null && travelService.transport_type.equals(CSTransportType.Rental)) {
				// Example: a pickup at 10:00 with no dropoff, or with a dropoff at or before 10:00
				// that day, posts a dropoff at 10:00 the next day; a later dropoff is kept.
				Date dropoffDate = BookingManager.getInstance().bookingObj.dropoffDate();
				if (dropoffDate == null || dropoffDate.compareTo(date) <= 0) {
					EventBusManager.postNewBookingData(new Date(date.getTime() + (1000 * 60 * 60 * 24)), 17, 0);
				}
			}
		}

		if (bottomForm != null) {
			bottomForm.dateUpdated();
		}
	}

	/**
	 * Posts the dropoff date under data type 17 when asked, then refreshes the bottom form's
	 * dates.
	 */
	private void setDropoffDate(Date date, Boolean postNotification) {
		if (postNotification) {
			EventBusManager.postNewBookingData(date, 17, 0);
		}

		if (bottomForm != null) {
			bottomForm.dateUpdated();
		}
	}

	/**
	 * The bottom form's pickup date action; opens the picker with the shuttle intervals from the
	 * last price result, which may be null.
	 */
	private void selectPickupDate() {
		selectPickupDate(currentShuttleIntervals, null);
	}

	/**
	 * Opens the booking time picker for the current booking; only a confirmed choice updates the
	 * pickup date, but the optional callback receives every result, confirmed or not.
	 */
	private void selectPickupDate(List<ShuttleInterval> shuttleIntervals, DatePickerCallback datePickerCallback) {
		BookingTimePickerDialog bottomDialog = new BookingTimePickerDialog();
		bottomDialog.show(BookingManager.getInstance().bookingObj, shuttleIntervals, (date, duration, confirmed) -> {
			if (confirmed) {
				setPickupDate(date, duration, true);
			}

			if (datePickerCallback != null) {
				datePickerCallback.onComplete(date, duration, confirmed);
			}
		});
	}

	private void selectDropoffDate() {
		selectDropoffDate(currentShuttleIntervals, null);
	}

	/**
	 * Same as the pickup picker but with a dropoff title; a confirmed date is posted as the
	 * dropoff, and the callback receives a null duration.
	 */
	private void selectDropoffDate(List<ShuttleInterval> shuttleIntervals, DatePickerCallback datePickerCallback) {
		BookingTimePickerDialog bottomDialog = new BookingTimePickerDialog();
		bottomDialog.setTitle(Localization.capitalizeEachWord(R.string.drop_off_time));
		bottomDialog.show(BookingManager.getInstance().bookingObj, shuttleIntervals, (date, duration, confirmed) -> {
			if (confirmed) {
				setDropoffDate(date, true);
			}

			if (datePickerCallback != null) {
				datePickerCallback.onComplete(date, null, confirmed);
			}
		});
	}

	/**
	 * Choosing a different car type, or the first one, drops the stored shuttle intervals so the
	 * next price result counts as new and reopens the picker. The car is posted under data type 8
	 * and stored as the last selected car.
	 */
	private void carTypeSelected(CarType carType) {
		CarType selectedCarType = BookingManager.getInstance().getSelectedCarType();

		if (selectedCarType == null || !carType.id_type.equals(selectedCarType.id_type)) {
			currentShuttleIntervals = null;
		}

		EventBusManager.postNewBookingData(carType, 8, 0);

		DefaultsManager.setLastSelectedCar(carType);
	}

	/**
	 * Adds a via row when the service allows more vias than the current count, which is the list
	 * size minus the pickup and dropoff rows. Example: with [pickup, dropoff] and max_via 2 the
	 * count is 0, so a via with index 0 is inserted before the dropoff. The dropoff's address
	 * moves into the via, the dropoff is cleared and posted as null, and the search opens for the
	 * now empty dropoff.
	 */
	private void addViaAddress() {
		if (travelService != null && (bookingEntries.size() - 2) < travelService.max_via.intValue()) {
			SimpleBookingEntry newBookingEntry = new SimpleBookingEntry(1, bookingEntries.size() - 2);

			newBookingEntry.routeCheckpoint = bookingEntries.get(bookingEntries.size() - 1).routeCheckpoint;

			if (newBookingEntry.routeCheckpoint != null) {
				newBookingEntry.routeCheckpoint.type = RouteCheckpoint.TypeVia;
			}

			bookingEntries.get(bookingEntries.size() - 1).routeCheckpoint = null;
			EventBusManager.postNewBookingData(null, bookingEntries.get(bookingEntries.size() - 1).entryType, 0);

			bookingEntries.add(bookingEntries.size() - 1, newBookingEntry);

			viaAddressesRestructurated();

			selectAddressForBookingEntry(bookingEntries.get(bookingEntries.size() - 1));
		} else {
			GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.max_via_reached_notice));
		}
	}

	/**
	 * Removes the row at the given list index. When that row is the dropoff and vias exist, the
	 * row before it first becomes the dropoff and its checkpoint is posted as the dropoff; for
	 * [pickup, via0, dropoff] and index 2, the result is [pickup, dropoff] holding the former via
	 * address.
	 */
	private void removeViaAddress(int index) {
		if (index == bookingEntries.size() - 1 && bookingEntries.size() > 2) {
			bookingEntries.get(bookingEntries.size() - 2).entryType = 2;

			if (bookingEntries.get(bookingEntries.size() - 2).routeCheckpoint != null) {
				bookingEntries.get(bookingEntries.size() - 2).routeCheckpoint.type = RouteCheckpoint.TypeDropoff;
			}

			// The posted type is read from the last entry, still the old dropoff of type 2,
			// because the removal happens afterwards.
			EventBusManager.postNewBookingData(bookingEntries.get(bookingEntries.size() - 2).routeCheckpoint, bookingEntries.get(bookingEntries.size() - 1).entryType, 0);
		}

		bookingEntries.remove(index);

		viaAddressesRestructurated();
	}

	/**
	 * Rebuilds the full ordered via list, hands it to BookingManager, then redraws the route.
	 * Empty via rows are sent as blank checkpoints carrying only type and index so positions stay
	 * aligned; those blanks are not stored back into the entries.
	 */
	private void viaAddressesRestructurated() {
		ArrayList<RouteCheckpoint> viaPoints = new ArrayList<>();

		for (SimpleBookingEntry entry : bookingEntries) {
			if (entry.entryType == 1) {
				RouteCheckpoint checkpoint = entry.routeCheckpoint;

				if (checkpoint == null) {
					checkpoint = new RouteCheckpoint();
				}

				checkpoint.type = RouteCheckpoint.TypeVia;
				checkpoint.index = entry.viaIndex;

				viaPoints.add(checkpoint);
			}
		}

		BookingManager.getInstance().restructurateViaAddresses(viaPoints);

		updateRouteView();
	}

	/**
	 * Swaps the two addresses when both entries have one by copying each checkpoint. It then
	 * forces the first argument's copy to pickup type and the second's to dropoff type, posts both
	 * and redraws.
	 */
	public void swapBookingEntries(SimpleBookingEntry entry1, SimpleBookingEntry entry2) {
		if (entry1.routeCheckpoint != null && entry2.routeCheckpoint != null) {
			RouteCheckpoint checkpoint1 = entry1.routeCheckpoint;

			entry1.routeCheckpoint = entry2.routeCheckpoint.copy();
			entry2.routeCheckpoint = checkpoint1.copy();

			entry1.routeCheckpoint.type = RouteCheckpoint.TypePickup;
			entry2.routeCheckpoint.type = RouteCheckpoint.TypeDropoff;

			EventBusManager.postNewBookingData(entry1.routeCheckpoint, entry1.entryType, 0);
			EventBusManager.postNewBookingData(entry2.routeCheckpoint, entry2.entryType, 0);

			updateRouteView();
		}
	}

	/**
	 * Receives booking data from the EventBus; events with source 0 are skipped because this form
	 * posts with source 0 itself and would otherwise apply its own changes twice. Address data
	 * (types 0 to 2) updates matching entries and any open search; type 4 only refreshes the date
	 * display.
	 */
	@SuppressWarnings("unused")
	public void onEvent(BookingDataHolder event) {
		int source = event.dataSource, type = event.dataType;
		Object data = event.data;

		// events posted by this form itself use source 0
		if (source != 0) {
			if (type == 0 || type == 1 || type == 2) {
				for (SimpleBookingEntry entry : bookingEntries) {
					if (entry.entryType == type) {
						// A null dropoff clears that entry. Via data is applied only to the via
						// whose viaIndex equals the checkpoint's index, while pickup or dropoff
						// data replace the checkpoint directly.
						if (entry.entryType == 2 && data == null) {
							entry.routeCheckpoint = null;
						} else {
							RouteCheckpoint routeCheckpoint = (RouteCheckpoint) data;

							if (entry.entryType == 1) {
								if (entry.viaIndex == routeCheckpoint.index) {
									entry.routeCheckpoint = routeCheckpoint;
								}
							} else {
								entry.routeCheckpoint = routeCheckpoint;
							}
						}
					}
				}

				updateRouteView();

				// With a search open, the incoming address is shown in the search field and
				// becomes the edited entry's checkpoint; suggestions are cleared and the confirm
				// view is shown.
				if (floatingAddressSearchView != null) {
					if (data == null) {
						floatingAddressSearchView.setText("");
						floatingAddressBookingEntry.routeCheckpoint = null;
					} else {
						RouteCheckpoint firstTripTitleItem = (RouteCheckpoint) data;
						floatingAddressSearchView.setText(firstTripTitleItem.address);
						floatingAddressBookingEntry.routeCheckpoint = firstTripTitleItem;
					}

					floatingAddressSearchView.updateAdapter(new ArrayList<>());
					floatingAddressSearchView.currentAutocompleteSourceLabel.setVisibility(GONE);
				}

				if (floatingAddressBottomView != null) {
					floatingAddressBottomView.setVisibility(VISIBLE);
				}
			} else if (type == 4) {
				setPickupDate((Date) data, null, false);
			}
		}
	}

	/**
	 * Opens the address search for one entry and ignores the call while another search is open.
	 * When the matching service point has zone restrictions, the previous entry's address is
	 * required first.
	 */
	private void selectAddressForBookingEntry(final SimpleBookingEntry bookingEntry) {
		if (floatingAddressBookingEntry != null) return;

		SimpleBookingEntry prevEntry = getPreviousEntry(bookingEntry);
		TravelServicePoint tripPoint = null;

		if (travelService != null) {
			if (bookingEntry.entryType == 2) {
				tripPoint = travelService.dropoff;
			} else if (bookingEntry.entryType == 1) {
				tripPoint = travelService.via;
			} else {
				tripPoint = travelService.pickup;
			}
		}

		if (tripPoint != null && tripPoint.zoneRestrictions.size() > 0 && prevEntry != null && prevEntry.routeCheckpoint == null) {
			GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.notice), Localization.capitalizedSentence(R.string.previous_address_required));
			return;
		}

		// Both views must be hidden before floatingAddressSearchView is set, because the hide
		// methods return early once it is non-null.
		setBottomForHidden(true);
		setRouteViewHidden(true);
		floatingAddressBookingEntry = bookingEntry;
		// A copy, so edits made during the search cannot change the value addressSearchCancelled
		// restores.
		floatingAddressOldRouteCheckpoint = bookingEntry.routeCheckpoint == null ? null : bookingEntry.routeCheckpoint.copy();
		floatingAddressBottomView = new SimpleAddressSelectorBottomView(context);
		floatingAddressBottomView.setId(Utilities.getNextViewID());
		// Stays invisible until an address is chosen; its button closes the search and keeps the
		// entry's current checkpoint.
		floatingAddressBottomView.setVisibility(INVISIBLE);

		if (bookingEntry.entryType == 0) {
			floatingAddressBottomView.bottomButton.setText(Localization.getString(R.string.set_as_pickup_address).toUpperCase());
		} else if (bookingEntry.entryType == 1) {
			floatingAddressBottomView.bottomButton.setText(Localization.getString(R.string.set_as_via_address).toUpperCase());
		} else {
			floatingAddressBottomView.bottomButton.setText(Localization.getString(R.string.set_as_dropoff_address).toUpperCase());
		}

		floatingAddressBottomView.bottomButton.setOnClickListener(v -> removeAddressSelectorView());

		floatingAddressBottomView.updateDetailContainer(bookingEntry);

		//layout
		ConstraintSet secondSet = new ConstraintSet();
		secondSet.clone(this);
		this.addView(floatingAddressBottomView);
		secondSet.connect(floatingAddressBottomView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
		secondSet.connect(floatingAddressBottomView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
		secondSet.connect(floatingAddressBottomView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
		secondSet.constrainDefaultHeight(floatingAddressBottomView.getId(), ConstraintSet.MATCH_CONSTRAINT_WRAP);
		secondSet.applyTo(this);

		floatingAddressSearchView = new SimpleAddressSelectorView(AppSettings.getDefaultContext());
		floatingAddressSearchView.setId(Utilities.getNextViewID());

		floatingAddressSearchView.editingStarted = () -> {
			if (floatingAddressBottomView != null) {
				floatingAddressBottomView.setVisibility(GONE);
			}
		};

		floatingAddressSearchView.onSelect = (routeCheckpoint, error) -> {
			if (error.equals(SQError.NoErr)) {
				addressSelected(routeCheckpoint, bookingEntry);
			} else {
				GlobalNotifier.displayWarningMessage(error);
				removeAddressSelectorView();
			}
		};

		floatingAddressSearchView.onClear = () -> {
			if (floatingAddressBottomView != null) {
				floatingAddressBottomView.setVisibility(GONE);
			}
		};

		// Autocomplete sources and selectable zones come from the travel service point; zones are
		// offered only with manual zone selection and are narrowed by the previous entry's zone
		// id, which is null when that entry has no address.
		List autocompleteSets = tripPoint != null ? AppSettings.getInstance().createAutocompleteSets(tripPoint.autocompleteSource) : null;
		Integer prevEntryZoneId = prevEntry == null || prevEntry.routeCheckpoint == null ? null : prevEntry.routeCheckpoint.id_zone;
		List<OperationalZone> zones = new ArrayList<>();

		if (tripPoint != null && tripPoint.manualZoneSelection) {
			zones = AccountManager.getInstance().getOperationalZones(tripPoint.getAvailableZones(prevEntryZoneId));
		}

		floatingAddressSearchView.show(bookingEntry.entryType, autocompleteSets, zones);

		floatingAddressSearchView.setId(Utilities.getNextViewID());

		int padding = Utilities.getDPFromPixels(8);

		secondSet = new ConstraintSet();
		secondSet.clone(this);

		this.addView(floatingAddressSearchView);
		secondSet.connect(floatingAddressSearchView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, padding);
		secondSet.connect(floatingAddressSearchView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, padding);
		secondSet.connect(floatingAddressSearchView.getId(), ConstraintSet.TOP, topBarView.getId(), ConstraintSet.BOTTOM, padding);
		// The search view fills the space between the top bar and the confirm view with a
		// Utilities.getDPFromPixels(8) gap, then slides down from -300 px while fading in.
		secondSet.connect(floatingAddressSearchView.getId(), ConstraintSet.BOTTOM, floatingAddressBottomView.getId(), ConstraintSet.TOP, padding);
		secondSet.applyTo(this);

		floatingAddressSearchView.setTranslationY(-300);
		floatingAddressSearchView.setAlpha(0);

		floatingAddressSearchView.animate()
				.translationY(0)
				.alpha(1)
				.setDuration(ANIM_DURATION)
				.setInterpolator(new DecelerateInterpolator())
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationStart(Animator animation) {

					}
				}).start();

		// Runs after the search view is set, so the bar switches to search mode.
		resetTopBar();

		// With the centered map pin setting, a CSBookingFormSearchAddressStart notification
		// carries the entry's checkpoint as JSON. An entry without an address gets a blank
		// checkpoint of the matching type and index, and any checkpoint is moved to the center of
		// the first available zone when one exists.
		if (AppSettings.getInstance().CSAutocompleteCenteredMapPin) {
			RouteCheckpoint checkpoint = new RouteCheckpoint();

			if (bookingEntry.routeCheckpoint != null) {
				checkpoint = bookingEntry.routeCheckpoint;
			} else {
				checkpoint.index = bookingEntry.viaIndex;

				if (bookingEntry.entryType == 0) {
					checkpoint.type = RouteCheckpoint.TypePickup;
				} else if (bookingEntry.entryType == 1) {
					checkpoint.type = RouteCheckpoint.TypeVia;
				} else if (bookingEntry.entryType == 2) {
					checkpoint.type = RouteCheckpoint.TypeDropoff;
				}
			}

			//moving to where we start, in this case the first zone's center
			List<Integer> tripPointZones = tripPoint.getAvailableZones(prevEntryZoneId);

			if (tripPointZones.size() > 0) {
				OperationalZone firstZone = AccountManager.getInstance().getOperationalZone(tripPointZones.get(0));
				if (firstZone != null) {
					checkpoint.lat = firstZone.center().latitude;
					checkpoint.lng = firstZone.center().longitude;
				}
			}

			NotificationCenter.postNotificationWithJsonString(NotificationCenter.CSBookingFormSearchAddressStart, new Gson().toJson(checkpoint));
		}

		// Raises this form above its siblings in the parent; the back callback then makes the
		// system back action cancel the search.
		parentView.bringChildToFront(this);

		backEventListener = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				addressSearchCancelled();
			}
		};

		AppSettings.getDefaultActivity().getOnBackPressedDispatcher().addCallback(backEventListener);
	}

	/**
	 * Applies a chosen address to an entry after zone and airport checks; finalizeSelection holds
	 * the final step, which stores the checkpoint, updates the confirm and route views, and posts
	 * it under the entry's type. A null checkpoint skips all checks, which lets a cancel restore
	 * an empty entry.
	 */
	private void addressSelected(RouteCheckpoint routeCheckpoint, SimpleBookingEntry bookingEntry) {
		SQResult finalizeSelection = () -> {
			bookingEntry.routeCheckpoint = routeCheckpoint;

			if (floatingAddressSearchView != null) {
				if (bookingEntry.routeCheckpoint != null) {
					floatingAddressBookingEntry = bookingEntry;

					if (floatingAddressBottomView != null) {
						floatingAddressBottomView.setVisibility(VISIBLE);
					}
				} else {
					if (floatingAddressBottomView != null) {
						floatingAddressBottomView.setVisibility(GONE);
					}
				}
			}

			updateRouteView();

			EventBusManager.postNewBookingData(routeCheckpoint, bookingEntry.entryType, 0);
		};

		if (routeCheckpoint == null) {
			finalizeSelection.onComplete();
		} else {
			// The checkpoint is stamped with the entry's via index and type before validation,
			// since finding the previous checkpoint and applying zone rules depend on them.
			routeCheckpoint.index = bookingEntry.viaIndex;

			if (bookingEntry.entryType == 0) {
				routeCheckpoint.type = RouteCheckpoint.TypePickup;
			} else if (bookingEntry.entryType == 2) {
				routeCheckpoint.type = RouteCheckpoint.TypeDropoff;
			} else if (bookingEntry.entryType == 1) {
				routeCheckpoint.type = RouteCheckpoint.TypeVia;
			}

			Booking_Obj bookingObj = BookingManager.getInstance().bookingObj;
			RouteCheckpoint previousCheckpoint = bookingObj.getPreviousCheckpoint(routeCheckpoint);
			ZoneCheck zoneCheck = AccountManager.getInstance().validateRouteCheckpoint(routeCheckpoint, previousCheckpoint, travelService);

			// An address outside the service's zones is rejected: the search input is cleared, the
			// confirm view hidden and a message shown, and the entry is left unchanged.
			if (!zoneCheck.isValid) {
				if (floatingAddressSearchView != null) {
					floatingAddressSearchView.clearInput();
				}

				if (floatingAddressBottomView != null) {
					floatingAddressBottomView.setVisibility(GONE);
				}

				GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.sorry_not_operating_in_area));
			} else {
				if (zoneCheck.showAirportDetails) {
					// An airport zone sets the flight type from the side, Arrival for pickup and
					// Departure otherwise. Flight details are requested now only when pickup and
					// dropoff differ in manualAirportDetails, and a failed check leaves the entry
					// unchanged.
					BookingManager.getInstance().setAirportType(routeCheckpoint.type.equals(RouteCheckpoint.TypePickup) ? CSFlightType.Arrival : CSFlightType.Departure);

					if (this.travelService.pickup.manualAirportDetails != this.travelService.dropoff.manualAirportDetails) {
						validateAirportDetails(routeCheckpoint, error -> {
							if (error.equals(SQError.NoErr)) {
								finalizeSelection.onComplete();
							} else {
								GlobalNotifier.displayUserFailMessage(error);
							}
						});
					} else {
						finalizeSelection.onComplete();
					}
				} else {
					// A non-airport address drops any airport details stored for this side.
					BookingManager.getInstance().removeAirportDetails(routeCheckpoint.type);
					finalizeSelection.onComplete();
				}
			}
		}
	}

	/**
	 * Clears an entry's address, along with airport details when the cleared side carries the
	 * current flight (pickup with Arrival, dropoff with Departure), then posts the empty value and
	 * returns to step one. The entry must hold a checkpoint, since its type is read before
	 * clearing.
	 */
	private void removeAddress(SimpleBookingEntry bookingEntry) {
		Booking_Obj bookingObj = BookingManager.getInstance().bookingObj;

		if (bookingObj.Booking.flight_type != null && ((bookingEntry.routeCheckpoint.type.equals(RouteCheckpoint.TypePickup) && bookingObj.Booking.flight_type.equals(CSFlightType.Arrival))
				|| (bookingEntry.routeCheckpoint.type.equals(RouteCheckpoint.TypeDropoff) && bookingObj.Booking.flight_type.equals(CSFlightType.Departure)))) {
			BookingManager.getInstance().removeAirportDetails(bookingEntry.entryType == 0 ? RouteCheckpoint.TypePickup : RouteCheckpoint.TypeDropoff);
		}

		bookingEntry.routeCheckpoint = null;

		updateRouteView();

		EventBusManager.postNewBookingData(bookingEntry.routeCheckpoint, bookingEntry.entryType, 0);

		// Clearing a via also resends the via list, where the cleared via appears as a blank
		// checkpoint.
		if (bookingEntry.entryType == 1) {
			viaAddressesRestructurated();
		}

		showStepOne();
	}

	/**
	 * Closes the search and restores the checkpoint the entry had when the search opened. Entry
	 * and old checkpoint are read first because removeAddressSelectorView clears the entry field;
	 * a restored non-null checkpoint goes through zone validation again.
	 */
	private void addressSearchCancelled() {
		if (floatingAddressSearchView != null) {
			SimpleBookingEntry entry = floatingAddressBookingEntry;
			RouteCheckpoint checkpoint = floatingAddressOldRouteCheckpoint;

			removeAddressSelectorView();

			addressSelected(checkpoint, entry);
		}
	}

	/**
	 * Tears down the search in order: removes the confirm view, disables the back callback, slides
	 * the search view out and removes it when the animation ends, and clears the search fields. It
	 * then brings back the route view and bottom form, resets the top bar and posts
	 * CSBookingFormSearchAddressEnd.
	 */
	private void removeAddressSelectorView() {
		if (floatingAddressBottomView != null) {
			removeView(floatingAddressBottomView);
			floatingAddressBottomView.unregisterNotifications();
			floatingAddressBottomView = null;
		}

		if (backEventListener != null) {
			backEventListener.setEnabled(false);
			backEventListener = null;
		}

		if (floatingAddressSearchView != null) {
			floatingAddressSearchView.clearInputFocus();

			// A local reference is kept because the field is set to null right after the animation
			// starts, before onAnimationEnd runs.
			View searchView = floatingAddressSearchView;

			searchView.animate()
					.translationY(-200)
					.alpha(0)
					.setDuration(ANIM_DURATION)
					.setInterpolator(new DecelerateInterpolator())
					.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							SimpleBookingForm.this.removeView(searchView);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					})
					.start();

			floatingAddressSearchView.cleanup();
			// Must be null before the two show calls below, which return early while a search view
			// exists.
			floatingAddressSearchView = null;
			floatingAddressBookingEntry = null;

			setBottomForHidden(false);
			setRouteViewHidden(false);

			resetTopBar();

			NotificationCenter.postNotification(NotificationCenter.CSBookingFormSearchAddressEnd);
		}
	}

	/**
	 * Closes the single-checkpoint details sheet if it is open and restores the normal top bar.
	 */
	private void removeBookingEntryDetailsView() {
		if (simpleCheckpointDetailsDialog != null) {
			simpleCheckpointDetailsView.cleanup();
			simpleCheckpointDetailsDialog.dismiss();
			simpleCheckpointDetailsDialog = null;

			resetTopBar();
		}
	}

	/**
	 * Switches to another travel service, identified by id; selecting the current one again does
	 * nothing. It resets trip details and shuttle intervals, creates the pickup and dropoff rows
	 * on first use, and drops all via rows. It then posts the service under data type 15 and loads
	 * the service's default pickup and dropoff.
	 */
	private void setTravelService(TravelService service) {
		if (travelService == null || !travelService.id_travel_service.equals(service.id_travel_service)) {
			if (tripDetailsLabel != null) {
				tripDetailsLabel.setText("");
			}

			currentShuttleIntervals = null;

			travelService = service;

			if (bookingEntries.size() == 0) {
				// travelService is assigned first, so addBasicBookingEntries sees the new service.
				addBasicBookingEntries();
			}

			removeViaAddresses();

			EventBusManager.postNewBookingData(travelService, 15, 0);

			RouteCheckpoint pickupCheckpoint = travelService.pickupRouteCheckpoint(), dropoffCheckpoint = travelService.dropoffRouteCheckpoint();

			SimpleBookingEntry pickupEntry = getEntry(0), dropoffEntry = getEntry(2);

			if (pickupEntry != null) {
				// A default pickup outside the service's zones becomes null, which is still stored
				// and posted; an airport pickup sets the flight type to Arrival.
				if (pickupCheckpoint == null || !pickupCheckpoint.isValid()) {
				} else {
					ZoneCheck zoneCheck = AccountManager.getInstance().validateRouteCheckpoint(pickupCheckpoint, null, travelService);

					if (!zoneCheck.isValid) {
						pickupCheckpoint = null;
					} else if (zoneCheck.showAirportDetails) {
						BookingManager.getInstance().setAirportType(CSFlightType.Arrival);
					}
				}

				pickupEntry.routeCheckpoint = pickupCheckpoint;
				EventBusManager.postNewBookingData(pickupCheckpoint, 0, 0);
			}

			if (dropoffEntry != null) {
				if (dropoffCheckpoint == null || !dropoffCheckpoint.isValid()) {
				} else {
					// The dropoff is validated against the pickup as kept above, so a rejected
					// pickup is passed as null.
					ZoneCheck zoneCheck = AccountManager.getInstance().validateRouteCheckpoint(dropoffCheckpoint, pickupCheckpoint, travelService);

					if (!zoneCheck.isValid) {
						dropoffCheckpoint = null;
					} else if (zoneCheck.showAirportDetails) {
						BookingManager.getInstance().setAirportType(CSFlightType.Departure);
					}
				}

				dropoffEntry.routeCheckpoint = dropoffCheckpoint;
				EventBusManager.postNewBookingData(dropoffCheckpoint, 2, 0);
			}

			updateRouteView();
			// The pickup time resets to the fastest the new service allows, and the bottom form is
			// updated last, so bottomForm must already exist here.
			setFastestPickup();

			bottomForm.setTravelService(travelService);
		}
	}

	/**
	 * Via rows are collected first and removed in one step, since removing inside the for-each
	 * loop would throw ConcurrentModificationException.
	 */
	private void removeViaAddresses() {
		List<SimpleBookingEntry> removableViaAddresses = new ArrayList<>();

		for (SimpleBookingEntry entry : bookingEntries) {
			if (entry.entryType == 1) {
				removableViaAddresses.add(entry);
			}
		}

		bookingEntries.removeAll(removableViaAddresses);
	}

	/**
	 * Chooses how to gather per-address details before booking. Only entries with a valid
	 * checkpoint count, and among them non-pickup entries count only when the service enables
	 * optional details or is a delivery. Two or more open RouteDetailsDialogFragment, none posts
	 * CSRequestPostBooking at once, and exactly one opens a bottom sheet.
	 */
	private void checkRoutePointsDetails() {
		ArrayList<SimpleBookingEntry> cleanBookingEntries = new ArrayList<>();

		for (SimpleBookingEntry entry : bookingEntries) {
			if (entry.routeCheckpoint != null && entry.routeCheckpoint.isValid()) {
				if (entry.entryType == 0 || travelService.enable_optional_details == 1 || travelService.transport_type.equals(CSTransportType.Delivery)) {
					cleanBookingEntries.add(entry);
				}
			}
		}

		if (cleanBookingEntries.size() > 1) {
			RouteDetailsDialogFragment routeDetailsDialogFragment = new RouteDetailsDialogFragment();
			routeDetailsDialogFragment.show(cleanBookingEntries, doneClicked -> {
				if (doneClicked) {
					for (SimpleBookingEntry bookingEntry : cleanBookingEntries) {
						// Each entry's details are posted with source 0 before the booking request
						// is posted.
						EventBus.getDefault().post(new BookingDataCheckpointDetails(bookingEntry, 0));
					}

					updateRouteView();
					NotificationCenter.postNotification(NotificationCenter.CSRequestPostBooking);
				}
			});
		} else if (cleanBookingEntries.size() == 0) {
			NotificationCenter.postNotification(NotificationCenter.CSRequestPostBooking);
		} else {
			SimpleBookingEntry bookingEntry = cleanBookingEntries.get(0);
			simpleCheckpointDetailsView = new SimpleCheckpointDetailsView(context);
			simpleCheckpointDetailsView.isLastEntry = true;
			simpleCheckpointDetailsView.setup(bookingEntry, () -> {
				EventBus.getDefault().post(new BookingDataCheckpointDetails(bookingEntry, 0));

				updateRouteView();

				removeBookingEntryDetailsView();

				NotificationCenter.postNotification(NotificationCenter.CSRequestPostBooking);
			});

			simpleCheckpointDetailsDialog = new BottomSheetDialog(getContext());
			simpleCheckpointDetailsDialog.setContentView(simpleCheckpointDetailsView);
			simpleCheckpointDetailsDialog.setCanceledOnTouchOutside(true);

			// Dismissing the sheet by touching outside cancels it and returns to step one without
			// posting the booking.
			simpleCheckpointDetailsDialog.setOnCancelListener(dialog -> showStepOne());

			simpleCheckpointDetailsDialog.setOnShowListener(dialog -> {
				try {
					FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
					CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();

					BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
					// Setting the peek height to the sheet's measured height opens it fully; any
					// failure while finding the sheet views is ignored and the default height
					// stays.
					bottomSheetBehavior.setPeekHeight(bottomSheet.getHeight());

					coordinatorLayout.getParent().requestLayout();
				} catch (Exception ignored) {
				}
			});

			simpleCheckpointDetailsDialog.show();
		}
	}

	/**
	 * Checks flight details for the pickup, then for the dropoff, and reports the first error or
	 * the dropoff's result; the second check starts only after the first returns NoErr.
	 */
	private void validateRouteAirportDetails(StringCallback stringCallback) {
		SimpleBookingEntry pickupEntry = getEntry(0);

		validateAirportDetails(pickupEntry, error -> {
			if (error.equals(SQError.NoErr)) {
				validateAirportDetails(getEntry(2), error2 -> {
					if (stringCallback != null) {
						stringCallback.onComplete(error2);
					}
				});
			} else {
				if (stringCallback != null) {
					stringCallback.onComplete(error);
				}
			}
		});
	}

	/**
	 * A missing entry counts as passing.
	 */
	private void validateAirportDetails(SimpleBookingEntry bookingEntry, StringCallback stringCallback) {
		if (bookingEntry == null) {
			if (stringCallback != null) {
				stringCallback.onComplete(SQError.NoErr);
			}
		} else {
			validateAirportDetails(bookingEntry.routeCheckpoint, stringCallback);
		}
	}

	/**
	 * Only pickup and dropoff checkpoints are checked; null or via checkpoints pass immediately.
	 * The airport dialog opens only when a flight type is set, no airline name is stored yet, and
	 * the flight belongs to this side (Arrival with pickup, Departure with dropoff).
	 */
	private void validateAirportDetails(RouteCheckpoint routeCheckpoint, StringCallback stringCallback) {
		if (routeCheckpoint == null || !(routeCheckpoint.type.equals(RouteCheckpoint.TypePickup) || routeCheckpoint.type.equals(RouteCheckpoint.TypeDropoff))) {
			if (stringCallback != null) {
				stringCallback.onComplete(SQError.NoErr);
			}

			return;
		}

		Booking_Obj bookingObj = BookingManager.getInstance().bookingObj;

		if (bookingObj.Booking.flight_type != null && bookingObj.Booking.airline_name == null
				&& ((bookingObj.Booking.flight_type.equals(CSFlightType.Arrival) && routeCheckpoint.type.equals(RouteCheckpoint.TypePickup))
				|| (bookingObj.Booking.flight_type.equals(CSFlightType.Departure) && routeCheckpoint.type.equals(RouteCheckpoint.TypeDropoff)))) {
			AirportView airportView = new AirportView(AppSettings.getDefaultContext());
			airportView.show(routeCheckpoint.type.equals(RouteCheckpoint.TypePickup) ? CSFlightType.Arrival : CSFlightType.Departure, false, confirmed -> {
				// Passes when the user confirmed, or when this side does not require flight
				// details; for example, a declined pickup fails only if
				// travelService.pickup.flightDetailsRequired is true, and the failure message
				// names the address.
				if (confirmed || (!routeCheckpoint.type.equals(RouteCheckpoint.TypePickup) || !travelService.pickup.flightDetailsRequired) && (!routeCheckpoint.type.equals(RouteCheckpoint.TypeDropoff) || !travelService.dropoff.flightDetailsRequired)) {
					if (stringCallback != null) {
						stringCallback.onComplete(SQError.NoErr);
					}
				} else {
					if (stringCallback != null) {
						stringCallback.onComplete(String.format(Localization.getString(R.string.X_airport_user_declined_flight_details_notice), routeCheckpoint.address));
					}
				}
			});
		} else {
			if (stringCallback != null) {
				stringCallback.onComplete(SQError.NoErr);
			}
		}
	}

	/**
	 * Returns the first entry of the given type, or null; for type 1 this is the first via only.
	 */
	private SimpleBookingEntry getEntry(int entryType) {
		for (SimpleBookingEntry entry : bookingEntries) {
			if (entry.entryType == entryType) {
				return entry;
			}
		}

		return null;
	}

	/**
	 * Unregisters listeners, then hides and removes the bottom form and route view, closes any
	 * details sheet and search, and fades the form out before detaching it from parentView at the
	 * end of the animation.
	 */
	@Override
	public void removeForm() {
		super.removeForm();
		unregisterNotificationListeners();

		setBottomForHidden(true, true);
		setRouteViewHidden(true, true);
		removeBookingEntryDetailsView();
		removeAddressSelectorView();

		animate()
				.setDuration(ANIM_DURATION)
				.alpha(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						parentView.removeView(SimpleBookingForm.this);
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
	 * Fades to half opacity and only then sets INVISIBLE, so the form stays visible during the
	 * fade.
	 */
	public void hideForm() {
		animate()
				.setDuration(ANIM_DURATION)
				.alpha(0.5f)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						SimpleBookingForm.this.setVisibility(INVISIBLE);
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
	 * Animates alpha back to 1 and sets VISIBLE only when the animation ends; if the form was
	 * INVISIBLE, the fade-in itself is not seen.
	 */
	public void showForm() {
		animate()
				.setDuration(ANIM_DURATION)
				.alpha(1)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						SimpleBookingForm.this.setVisibility(VISIBLE);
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
}
