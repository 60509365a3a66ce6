/*
 * Entry activity that picks one of several startup paths and then hosts the map-based booking
 * screen. A login link in the intent wins first. Next, an already logged-in session opens the main
 * UI. Next, saved credentials log in automatically unless the fingerprint flag is set. Otherwise
 * settings are fetched and the login screen opens. The main UI holds the map, a booking form and
 * notification listeners. Notifications switch it between the booking form and a driver-tracking
 * view, show or hide the form, and update loading text. Incoming intents can also log in or open
 * chat for a booking.
 */
package driver.insoftdev.androidpassenger.userInterface.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.gson.Gson;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.NoticeDialog;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.WakeLockManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.mapmanager.MapManager;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.notification.SNotificationManager;
import driver.insoftdev.androidpassenger.managers.notification.chat.Message;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.TutorialPage;
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleDriverTrackingViewHandler;
import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleBookingForm;
import driver.insoftdev.androidpassenger.userInterface.chat.ChatConversationDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.profile.TutorialDialogFragment;

import org.json.JSONObject;

public class SimpleMainActivity extends BaseMainActivity {

  /**
   * Kept because showMainUI can run later, after an asynchronous login, and still has to pass the
   * original state to MapManager.
   */
  Bundle savedInstanceState;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.savedInstanceState = savedInstanceState;

    AppSettings.initSettings(this);
    WakeLockManager.getInstance().initComponents();
    // The loading screen comes first on every path. It stops the app service and drops any
    // notification listeners until the main UI registers them again.
    showLoadingUI();

    // A login link in the launch intent takes priority over an existing session and over saved
    // credentials.
    LoginCredentials credentialsFromLink = getAccountLoginIntent(getIntent());
    if(credentialsFromLink != null){
      handleLoginIntent(credentialsFromLink);
      return;
    }

    LoginCredentials defaultsCredentials = DefaultsManager.getSavedCredentials();
    // A logged-in session handles the intent extras (such as a chat notification) before building
    // the main UI.
    if (AccountManager.getInstance() != null && AccountManager.getInstance().isLogged()) {
      processIntent(getIntent());
      showMainUI();
    } else if (defaultsCredentials != null
        && !DefaultsManager.readStringFromFile("CSFancyFingerprint", "email").equals("fingerprint")){

      handleLoginIntent(defaultsCredentials);
    } else {
      // Settings are fetched before the login screen opens, and the screen opens from the fetch
      // callback.
      AppSettings.getInstance().fetchSettings(s -> showLoginActivity());
    }

  }

  /**
   * Stops the service and unregisters the listeners, so nothing reacts to notifications while only
   * the logo is visible.
   */
  private void showLoadingUI(){
    setContentView(R.layout.loading_layout);
    ImageView i = findViewById(R.id.logo);
    i.setImageResource(R.drawable.generic_logo);
    stopApplicationService();
    notificationObserver.unregisterNotifications();
  }

  /**
   * The flags reuse an existing LoginActivity instance on the stack, and finish removes this
   * activity so Back does not return to the loading screen.
   */
  private void showLoginActivity() {
    stopLoadingAnimation();
    Intent intent = new Intent(this, LoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    startActivity(intent);
    finish();
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  /**
   * Order matters here. The layout must be inflated and mainView assigned before MapManager and
   * addUIElements use it, and listeners are registered only after the form exists.
   */
  private void showMainUI(){
    stopLoadingAnimation();

    startApplicationService();

    setContentView(R.layout.main_actvity_layout);
    mainView = findViewById(R.id.main_layout);

    MapManager.initMapManager(AppSettings.getInstance().CSDisplayedMap,
        savedInstanceState,
        mainView);

    addUIElements();
    initNotificationListeners();

    // The tutorial shows when it is enabled, has pages, and the stored key is missing or differs
    // from the identifier built from the current pages. So changing the pages shows it again.
    String storedInstanceKey = DefaultsManager.readStringFromFile("CSTutorialKey");
    if (AppSettings.getInstance().CSTutorialEnabled && AppSettings.getInstance().CSTutorialPages.size() > 0
        && (storedInstanceKey == null || !TutorialPage.getUniqueIdentifier(AppSettings.getInstance().CSTutorialPages).equals(storedInstanceKey))) {
      new TutorialDialogFragment().show(AppSettings.getInstance().CSTutorialPages);
    }

    // A pending account notice is shown in a dialog on top of the main UI.
    if (AccountManager.getInstance().notice != null) {
      NoticeDialog dialog = new NoticeDialog();
      dialog.show(AccountManager.getInstance().notice);
    }
  }

  ConstraintLayout mainView;

  @Override
  public void onStart() {
    super.onStart();
  }

  SimpleBookingForm bookingForm;
  SimpleDriverTrackingViewHandler driverTrackingViewHandler;

  public void addUIElements(){
    createMenu();
    addBookingForm();
  }

  /**
   * No form is added while a booking is being tracked. The tracking view takes its place.
   */
  private void addBookingForm() {
    if (TrackingManager.getInstance().isTracking()) return;
    bookingForm = new SimpleBookingForm(this);
    bookingForm.setId(Utilities.getNextViewID());

    // The set is cloned from the layout and the form is added. All four sides are then pinned to
    // the parent, so the form fills mainView, and bringChildToFront puts it above the map.
    ConstraintSet constraintSet = new ConstraintSet();
    constraintSet.clone(mainView);
    mainView.addView(bookingForm);
    constraintSet.connect(bookingForm.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
    constraintSet.connect(bookingForm.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
    constraintSet.connect(bookingForm.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
    constraintSet.connect(bookingForm.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
    constraintSet.applyTo(mainView);
    mainView.bringChildToFront(bookingForm);
    bookingForm.initComponents(mainView, this);

    bookingForm.showMenuCallback = () -> showMainMenu();

    // usedBookingForm is shared with the base activity so it works on the same form.
    usedBookingForm = bookingForm;
  }

  /**
   * Created with the activity, so showLoadingUI can call unregisterNotifications in onCreate
   * before anything is registered.
   */
  NotificationObserver notificationObserver = new NotificationObserver();

  @Override
  protected void initNotificationListeners(){
    super.initNotificationListeners();
    // Loading-text updates read the "message" extra. A null intent is ignored.
    notificationObserver.registerNotification(NotificationCenter.CSUpdateLoadingText, (object, intent) -> {
      if(intent != null) {
        this.setLoadingMessage(intent.getStringExtra("message"));
      }
      return null;
    });

    notificationObserver.registerNotification(NotificationCenter.CSTrackingManagerRequestedTrackingStart, () -> {
      this.enterTrackingMode();
      return null;
    });

    notificationObserver.registerNotification(NotificationCenter.CSTrackingManagerRequestedTrackingStop, () -> {
      this.exitTrackingMode();
      return null;
    });

    notificationObserver.registerNotification(NotificationCenter.CSBaseActivityResetUI, () -> {
      this.resetView();
      return null;
    });

    notificationObserver.registerNotification(NotificationCenter.CSBaseActivityShowUI, () -> {
      this.showBookingUI();
      return null;
    });

    notificationObserver.registerNotification(NotificationCenter.CSBaseActivityHideUI, () -> {
      this.hideBookingUI();
      return null;
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    notificationObserver.unregisterNotifications();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void createMenu(){
    super.createMenu();
  }

  /**
   * Runs only with a form still present and tracking active, so a repeated start request does
   * nothing once the form has been cleared.
   */
  private void enterTrackingMode(){
    if (bookingForm == null || !TrackingManager.getInstance().isTracking()) return;
    showLoadingAnimation();
    setLoadingTitle(Localization.capitalizedSentence(R.string.tracking_your_booking));
    setLoadingMessage(Localization.capitalizedSentence(R.string.finding_your_driver));

    bookingForm.removeForm();
    // The driver profile is fetched only when no tracking view exists yet. Otherwise the loading
    // animation just stops.
    if (driverTrackingViewHandler == null) {

      TrackingManager.getInstance().fetchDriverProfile(TrackingManager.getInstance().booking.Booking.id_driver_to_car, (driverProfile, error) -> {
        stopLoadingAnimation();
        // Tracking is checked again because it may have stopped while the profile was loading.
        // Then no tracking view is built.
        if (driverProfile != null && TrackingManager.getInstance().isTracking()) {
          driverTrackingViewHandler = new SimpleDriverTrackingViewHandler();
          driverTrackingViewHandler.setMenuCallback(() -> showMainMenu());
          driverTrackingViewHandler.setBookingFormCallback(() -> resetView());
          driverTrackingViewHandler.showTracking(TrackingManager.getInstance().booking, driverProfile, mainView, this);
        }
      });
    } else {
      stopLoadingAnimation();
    }

    // The form and booking data are cleared right away, without waiting for the profile fetch.
    bookingForm = null;
    usedBookingForm = null;
    BookingManager.getInstance().resetAllBookingData();
  }

  /**
   * Without a logged-in account the view is left unchanged.
   */
  private void exitTrackingMode(){
    if (AccountManager.getInstance().isLogged()) {
      resetView();
    }
  }

  /**
   * While tracking, this only asks TrackingManager to stop and leaves the view as is. Otherwise it
   * clears booking data and the map, tears down the form and tracking view, and adds a fresh
   * booking form.
   */
  protected void resetView(){
    if (TrackingManager.getInstance().isTracking()) {
      TrackingManager.getInstance().stopTracking();
    } else {
      BookingManager.getInstance().resetAllBookingData();
      MapManager.getInstance().resetMap();
      if (bookingForm != null) bookingForm.removeForm();
      if (driverTrackingViewHandler != null) driverTrackingViewHandler.cleanUp();
      driverTrackingViewHandler = null;
      addBookingForm();
      stopLoadingAnimation();
    }
  }

  protected void hideBookingUI(){
    if(bookingForm != null) {
      bookingForm.hideForm();
    }
  }

  protected void showBookingUI(){
    if(bookingForm != null) bookingForm.showForm();
  }

  private LoginCredentials getAccountLoginIntent(Intent intent) {
    try {
      String base64Text = intent.getStringExtra("login");
      String jString = Utilities.decodeBase64(base64Text);
      JSONObject json = new JSONObject(jString);
      String email = json.getString("email");
      String phone = json.getString("phone");
      String name = json.getString("name");
      Integer id_account = json.has("id_account") ? json.getInt("id_account") : null;
      if(Utilities.validateEmail(email)){
        return LoginCredentials.account(email, phone, name, id_account);
      }
    } catch (Exception e){
    }
    return null;
  }

  /**
   * On success the main UI opens. On failure, non-Google credentials show the error with an OK
   * button that leads to the login screen, while Google credentials go to the login screen
   * directly.
   */
  private void handleLoginIntent(LoginCredentials credentials) {
    showLoadingUI();
    AccountManager.getInstance().login(credentials, false, (s, error, otherData) -> {
      if (error.equals(SQError.NoErr)) {
        showMainUI();
      } else {
        if (!credentials.type.equals(LoginCredentials.TypeGoogle)) {
          GlobalNotifier.displayUserMessage(
              Localization.capitalizedSentence(R.string.login_failed),
              error,
              Localization.capitalizedSentence(R.string.ok),
              () -> {
                showLoginActivity();
              });
        } else {
          showLoginActivity();
        }
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    processIntent(intent);
  }

  /**
   * Intents without extras are ignored. A login link is handled before anything else and stops
   * further processing.
   */
  private void processIntent(Intent intent){
    if (intent == null) return;
    if (intent.getExtras() == null) return;

    LoginCredentials credentialsFromLink = getAccountLoginIntent(intent);
    if(credentialsFromLink != null) {
      handleLoginIntent(credentialsFromLink);
      return;
    }
    try {
      Bundle extras = intent.getExtras();
      // Bundle.getInt gives 0 when the key is absent, so an intent without these keys cancels
      // notification id 0 and has intent_type 0.
      int notificationID = extras.getInt("notificationID");

      GlobalNotifier.cancelLocalNotification(notificationID, getApplicationContext());
      int code = extras.getInt("intent_type");

      // 17: chat message that also asks for the pickup ETA, 18: plain chat message
      if(AppSettings.getInstance().CSEnableChat && (code == 17 || code == 18)) {
        Message message = new Gson().fromJson(extras.getString("chatMessage"), Message.class);

        // An ETA request (17) always fetches the booking, while a plain message (18) fetches only
        // when no chat dialog is open.
        if(!ChatConversationDialogFragment.Companion.isShowing() || code == 17){
          showLoadingAnimation();
          TrackingManager.getInstance().fetchBooking(message.id_booking, (o, error) -> {
            stopLoadingAnimation();
            if (o != null) {
              if (code == 18) {
                // The dialog may have opened during the fetch, so it is checked again to avoid
                // showing a second one.
                if (!ChatConversationDialogFragment.Companion.isShowing()) {
                  new ChatConversationDialogFragment().show(o, SNotificationManager.getInstance().getConversation(message.id_booking, message.id_user));
                }
              } else if (code == 17) {
                // The ETA is sent first, and the conversation opens only in its completion
                // callback.
                SNotificationManager.getInstance().sendPickupETA(o, () -> {
                  if (!ChatConversationDialogFragment.Companion.isShowing()) {
                    new ChatConversationDialogFragment().show(o, SNotificationManager.getInstance().getConversation(message.id_booking, message.id_user));
                  }
                });
              }
            }
          });
        }
      }
    } catch (Exception e){
    }

  }

}
