/*
 * Keeps the logged-in passenger session in one process-wide instance and wraps the server calls
 * that read or change it. Login goes through login(): it refreshes endpoints and checks login
 * requirements, then executeLogin() parses the server's login payload on a background task into a
 * LoginDetails object. That object comes back on the UI thread, and onLogin() copies it into the
 * public fields through setCurrentLoginDetails() and notifies observers. Later calls read those
 * shared fields (client, cards, car types, travel services, zones, nearby drivers), update them in
 * place after each successful server response, and post NotificationCenter events so screens can
 * refresh. Vouchers are not held in fields: they are read from DefaultsManager and written back to
 * it on every change.
 */
package driver.insoftdev.androidpassenger.managers;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.AccountCallback;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.interfaces.CardDetailsCallback;
import driver.insoftdev.androidpassenger.interfaces.ComplexLoginCallback;
import driver.insoftdev.androidpassenger.interfaces.CreditCardsCallback;
import driver.insoftdev.androidpassenger.interfaces.DoubleCallback;
import driver.insoftdev.androidpassenger.interfaces.LoginCallback;
import driver.insoftdev.androidpassenger.interfaces.ObjectCallback;
import driver.insoftdev.androidpassenger.interfaces.SimpleMultiInputCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.interfaces.VoucherCallback;
import driver.insoftdev.androidpassenger.interfaces.VoucherRuleSetCallback;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.encryption.EncryptionManager;
import driver.insoftdev.androidpassenger.managers.model.CustomRegisterClientField;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.model.ZoneCheck;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.managers.payment.transaction.PaymentTransaction;
import driver.insoftdev.androidpassenger.model.Account;
import driver.insoftdev.androidpassenger.model.AccountClientType;
import driver.insoftdev.androidpassenger.model.ClientCompany;
import driver.insoftdev.androidpassenger.model.DriverToCar;
import driver.insoftdev.androidpassenger.model.LoginDetails;
import driver.insoftdev.androidpassenger.model.NearbyDriver;
import driver.insoftdev.androidpassenger.model.Notice;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.booking.TravelServicePoint;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.model.mapData.OperationalZone;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.model.payment.SCCardDetails;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.model.voucher.VoucherRuleSet;
import driver.insoftdev.androidpassenger.serverQuery.SQGetAccount;
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookings;
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookingsPaged;
import driver.insoftdev.androidpassenger.serverQuery.SQGetMonitoringList;
import driver.insoftdev.androidpassenger.serverQuery.SQGetVouchers;
import driver.insoftdev.androidpassenger.serverQuery.SQRegistrationRequest;
import driver.insoftdev.androidpassenger.serverQuery.SQUpdateClient;
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;
import driver.insoftdev.androidpassenger.serverQuery.card.SQActivateCreditCard;
import driver.insoftdev.androidpassenger.serverQuery.card.SQDeleteCardDetails;
import driver.insoftdev.androidpassenger.serverQuery.card.SQGetCreditCards;
import driver.insoftdev.androidpassenger.serverQuery.card.SQPostCreditCard;
import driver.insoftdev.androidpassenger.serverQuery.card.SQUpdateCreditCard;
import driver.insoftdev.androidpassenger.userInterface.activities.LoadingActivity;
import driver.insoftdev.androidpassenger.userInterface.activities.SimpleMainActivity;
import driver.insoftdev.androidpassenger.userInterface.booking.history.HistoryDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.dialogs.ConfirmAccountDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMultiInputDialog;
import driver.insoftdev.androidpassenger.userInterface.voucher.SimpleVouchersDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountManager {
    //prevent manual instantiation

    public static AccountManager INSTANCE = new AccountManager();
    /**
     * Non-null exactly while isLogged() returns true. It is set from the login payload, replaced
     * wholesale by updateClientAccount, and nulled by cleanLoginDetails.
     */
    public Client client;
    /**
     * Credentials of the current session. setCurrentLoginDetails copies the client's name into
     * them before persisting them, and switchCompany copies them to build the login for another
     * company.
     */
    public LoginCredentials loginCredentials;
    /**
     * Starts empty and is replaced by the decrypted cards from login. It is nulled by
     * cleanLoginDetails. addCreditCard, setActiveCreditCard and deleteCreditCard each leave at
     * most one entry with active == 1 after they succeed.
     */
    public List<CardDetails> creditCards = new ArrayList<>();
    /**
     * After login this holds only car types with enabled == 1, because executeLogin filters them.
     * It is null before login and after cleanup, which getCarType and getCarTypes check for.
     */
    public List<CarType> carTypes;
    /**
     * Only the travel services allowed by AppSettings. Each service's car list is narrowed to the
     * enabled car types. When nothing qualifies, the list holds a single dummy service, so after a
     * successful login it is never empty.
     */
    public List<TravelService> travelServices = new ArrayList<>();
    /**
     * Zones of the client company treated as current at login, or an empty list when there is
     * none. cleanLoginDetails nulls it, and getOperationalZone and getOperationalZones iterate it
     * without a null check.
     */
    public List<OperationalZone> operationalZones = new ArrayList<>();
    /**
     * Companies the client can act under, parsed from the optional ClientToCompany array. Login
     * offers a choice of company only when this has more than one entry.
     */
    public List<ClientCompany> clientCompanies = new ArrayList<>();
    /**
     * The Config object of the login response, with autocompleteAliases merged in when the server
     * sends them. switchCompany feeds it back into AppSettings when a switch to another company
     * fails.
     */
    public JSONObject settingsJson = null;
    /**
     * Holds a placeholder notice until login replaces it. After login it may be null when the
     * response had no usable ClientNotice.
     */
    public Notice notice = Notice.dummy();

    /**
     * Runs once while the static INSTANCE field is being initialised, when INSTANCE is still null,
     * so that first construction passes. Any later construction, for example through reflection,
     * finds INSTANCE set and throws.
     */
    private AccountManager() {
        //check if already instantiated, maybe by reflection
        if (INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    /**
     * Login state comes only from whether client is set. Anything that nulls client, such as
     * cleanLoginDetails or logout, also ends the logged-in state seen by every caller.
     */
    public Boolean isLogged() {
        if (client == null) {
            return false;
        } else {
            return true;
        }
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    //API

    public void validateCorporateAccount(String email, String identifier, AccountCallback callback) {
        // Verifies a corporate account by email and identifier without needing a session. On
        // success the records object is turned into an Account with plain Gson, and its client
        // types are filled in separately.
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("email", email);
            postJson.put("identifier", identifier);
        } catch (Exception e) {
        }

        ServerQuery serverQuery = new ServerQuery(1);
        serverQuery.setPostJson(postJson);
        // Uses credentials built by LoginCredentials.smartCar instead of the session's, so this
        // call works before anyone has logged in.
        serverQuery.setCredentials(LoginCredentials.smartCar("", ""));
        serverQuery.setPath("client/register/verify_account");
        serverQuery.start(() -> {
            Account account = null;
            // Parsing happens only on success. On a server error, account stays null and the
            // server's error string passes through to the callback unchanged.
            if (serverQuery.errorString.equalsIgnoreCase(SQError.NoErr)) {
                try {
                    JSONObject accountJson = serverQuery.serverResponse.getJSONObject("records");
                    Gson gson = new Gson();
                    account = gson.fromJson(accountJson.toString(), Account.class);

                    //parse types
                    try {
                        // client_types is read as a JSON object keyed by type value, each entry
                        // holding a label. For example {"staff":{"label":"Staff"}} yields one
                        // AccountClientType with value staff and label Staff.
                        JSONObject typesDic = new JSONObject(CustomGson.optString(accountJson, "client_types"));
                        Iterator<String> keys = typesDic.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            AccountClientType type = new AccountClientType();
                            type.value = key;
                            type.label = typesDic.getJSONObject(key).getString("label");
                            // Types are appended to the list Gson produced. If that list is null,
                            // or client_types is missing or malformed, the exception is caught
                            // just below.
                            account.account_client_types.add(type);
                        }
                    } catch (Exception e) {
                        // Any failure while reading the types sets the whole list to null,
                        // dropping entries already added. Callers get null rather than a partial
                        // list.
                        account.account_client_types = null;
                    }
                } catch (Exception e) {
                    // This is reached only when the records object or the Gson step fails, before
                    // account is assigned. The callback therefore gets a null account together
                    // with this localized parse error.
                    serverQuery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            // The callback is optional here and receives the account and the final error string,
            // which equals SQError.NoErr only on full success.
            if (callback != null) {
                //noinspection ConstantConditions
                callback.onComplete(account, serverQuery.errorString);
            }
        });
    }

    public void confirmClientAccount(final BoolCallback callback) {
        // Confirms the session's own client and credentials. The confirmed flag set on success
        // therefore lands directly on the session client.
        confirmClientAccount(client, loginCredentials, callback);
    }

    public void confirmClientAccount(final Client _client, final LoginCredentials loginCredentials, final BoolCallback callback) {
        ConfirmAccountDialog dialog = new ConfirmAccountDialog();
        // The dialog does the confirmation. Only its boolean result is used here.
        dialog.show(_client, loginCredentials, (success) -> {
            if (success) {
                // On success the passed client is marked confirmed locally; no refetch from the
                // server follows.
                _client.confirmed = 1;
                GlobalNotifier.displayUserSuccessMessage(Localization.capitalizedSentence(R.string.your_account_has_been_confirmed));
            }

            if (callback != null) {
                // The callback gets the dialog's result whether it succeeded or not.
                callback.onComplete(success);
            }
        });
    }
    
    //register

    public void registerClient(final Client _client, final List<CustomRegisterClientField> customRegisterClientFields, final ClientCallback callback) {
        //modify some values so everything goes ok
        _client.news_subscribed = "0";
        // These fields on the caller's Client object are overwritten before sending, so the
        // caller's instance changes too. The account source becomes AppSettings.CSBookingSource
        // and the type becomes personal, whatever the caller set.
        _client.postcode = "";
        _client.street = "";
        _client.city = "";
        _client.residence_number = "";
        _client.observations = "";
        _client.online = "0";
        _client.last_login = "";
        _client.visit_number = "0";
        _client.account_source = AppSettings.CSBookingSource;
        _client.account_type = "personal";

        // The registration request is built with the default context and forwards the custom
        // register fields unchanged.
        SQRegistrationRequest request = new SQRegistrationRequest(AppSettings.getDefaultContext());
        // Unlike most methods here, callback is required: it is invoked without a null check. It
        // receives the registered client from the request and the request's error string.
        request.register(_client, customRegisterClientFields,
                () -> callback.onComplete(request.registeredClient, request.errorString));
    }

    /**
     * Runs entirely through dialogs and GlobalNotifier. It asks for an email, checks its format
     * locally, sends a recovery request and shows the outcome. Nothing is returned to the caller.
     */
    public void forgotPassword() {
        //show get email address dialog
        SimpleMultiInputDialog emailDialog = new SimpleMultiInputDialog(
                Localization.capitalizedSentence(R.string.recover_password),
                Localization.capitalizedSentence(R.string.enter_your_email_address),
                Arrays.asList(Localization.capitalizedSentence(R.string.ok), Localization.capitalizedSentence(R.string.cancel)),
                Arrays.asList(Localization.capitalizedSentence(R.string.email)));
        // The button index and the field values come back together. Field 0 is the single email
        // field declared above.
        emailDialog.show((index, fieldStringData) -> {
            // Index 0 is the first button, OK. Any other button ends the flow without a message.
            if (index != 0) {
                return;
            }

            //make sure email is valid
            String emailAddress = fieldStringData.get(0);
            // An invalid address is rejected before any network call, and the dialog flow ends
            // here.
            if (!Utilities.validateEmail(emailAddress)) {
                GlobalNotifier.displayUserFailMessage(Localization.capitalizedSentence(R.string.enter_valid_email_address));
                return;
            }

            SimpleProgressDialog progressDialog = new SimpleProgressDialog();
            progressDialog.show();

            //execute server request
            ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 1);
            // The request uses the no-session credentials, since the user is not logged in when
            // recovering a password.
            serverQuery.setCredentials(LoginCredentials.smartCar("", ""));
            serverQuery.setPath("recover_password");
            JSONObject dataPostJson = new JSONObject();
            try {
                dataPostJson.put("type", "client");
                dataPostJson.put("email", emailAddress);
                // code is sent as an explicit JSON null rather than being left out of the body.
                dataPostJson.put("code", JSONObject.NULL);
            } catch (Exception e) {
            }
            serverQuery.setPostJson(dataPostJson);
            serverQuery.start(() -> {
                // The progress dialog is closed first, so it disappears on both success and
                // failure.
                progressDialog.close();

                //check for general fail reasons
                if (!serverQuery.errorString.equals(SQError.NoErr)) {
                    // On failure the server message is prefixed with a localized heading and a
                    // newline. The check below then sees a string other than NoErr and shows it as
                    // a failure.
                    serverQuery.errorString = Localization.capitalizedSentence(R.string.recover_password_request_failed) + "\n" + serverQuery.errorString;
                }

                //finalise
                if (serverQuery.errorString.equals(SQError.NoErr)) {
                    // On success the saved user in DefaultsManager is cleared before the user is
                    // told to check their email.
                    DefaultsManager.resetSavedUser();
                    GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.recover_password_email_sent_steps));
                } else {
                    GlobalNotifier.displayUserFailMessage(serverQuery.errorString);
                }
            });
        });
    }

    /**
     * Sends the login request and parses the reply into LoginDetails without touching the session
     * fields; callers decide whether to apply it through onLogin. credentials must be non-null,
     * and their token field may be filled in as a side effect.
     */
    private void executeLogin(LoginCredentials credentials, ComplexLoginCallback callback) {
        // Account-type credentials without a token first fetch a company token and then call this
        // method again. Other credential types go straight to the login request.
        if (credentials.type.equals(LoginCredentials.TypeAccount) && credentials.token == null) {
            //fetch the token and the start again
            ServerQuery serverQuery = new ServerQuery(0);
            serverQuery.setPath("company_token");
            serverQuery.setCredentials(LoginCredentials.smartCar("", ""));
            // Asks for the token registered for the client_app provider. Only the first record's
            // token is used.
            serverQuery.addQuery("provider", "client_app", "=");
            serverQuery.start(() -> {
                //try and find token
                String token = null;
                // A server error, an empty records array or a missing token field all leave token
                // null.
                if (serverQuery.errorString.equals(SQError.NoErr)) {
                    try {
                        JSONArray tokens = serverQuery.serverResponse.getJSONArray("records");
                        JSONObject info = tokens.getJSONObject(0);
                        token = info.getString("token");
                    } catch (Exception e) {
                    }
                }

                // The token is stored on the same credentials object before the recursive call, so
                // that call skips this branch. Without a token the callback gets an
                // invalid-credentials message with a 401 SQError.
                if (token != null) {
                    credentials.token = token;
                    executeLogin(credentials, callback);
                } else if (callback != null) {
                    callback.onComplete(null,
                            Localization.capitalizedSentence(R.string.invalid_credentials),
                            SQError.fromMessage(Localization.capitalizedSentence(R.string.invalid_credentials), 401));
                }
            });
            return;
        }

        //if login access then add data required
        ServerQuery serverQuery = new ServerQuery(1);
        // Account logins also post the account id (only when set), the name and the phone number
        // as the request body. Other credential types send no body.
        if (credentials.type.equals(LoginCredentials.TypeAccount)) {
            JSONObject body = new JSONObject();
            try {
                if (credentials.id_account != null) {
                    body.put("id_account", credentials.id_account);
                }
                body.put("name", credentials.name);
                body.put("mobile_number", credentials.phone);
                serverQuery.setPostJson(body);
            } catch (Exception e) {
            }
        }

        // Every credential type ends up at the same login/client path, with the credentials
        // attached to the request.
        serverQuery.setPath("login/client");
        serverQuery.setCredentials(credentials);
        serverQuery.start(() -> {
            // Parsing is moved off the callback thread onto an AsyncTask. The result is posted
            // back to the UI thread at the end of this block.
            AsyncTask.execute(() -> {

                // Each of these locals stays null when the request or the parsing fails, so an
                // error result carries nulls together with the error string.
                LoginDetails loginDetails;

                Client newClient = null;
                List<CarType> newCarTypes = null;
                List<TravelService> newTravelServices = null;
                List<ClientCompany> clientCompanies = null;
                List<CardDetails> newCreditCards = null;
                JSONObject loginSettings = null;
                Notice notice = null;

                if (serverQuery.errorString.equals(SQError.NoErr)) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = serverQuery.serverResponse.getJSONObject("records");
                        // Config is required; getJSONObject throws when it is absent and aborts
                        // parsing. Autocomplete aliases, when present, are merged into it so they
                        // reach AppSettings and settingsJson together.
                        loginSettings = jsonObject.getJSONObject("Config");

                        if (jsonObject.optJSONObject("AutocompleteMethodAliases") != null) {
                            loginSettings.put("autocompleteAliases", jsonObject.optJSONObject("AutocompleteMethodAliases"));
                        }

                        JSONObject loginJson = jsonObject.getJSONObject("login");

                        // CardDetails, CarType and Service are required arrays, and a missing one
                        // aborts parsing with the exception message. ClientToCompany is optional
                        // and may be null.
                        JSONArray creditCards = jsonObject.getJSONArray("CardDetails");
                        JSONArray carTypes = jsonObject.getJSONArray("CarType");
                        JSONArray travelServices = jsonObject.getJSONArray("Service");
                        JSONArray companies = jsonObject.optJSONArray("ClientToCompany");

                        //notice
                        try {
                            // When ClientNotice is missing, optJSONObject returns null and
                            // toString throws. That exception is swallowed here, so notice stays
                            // null and the login continues.
                            notice = gson.fromJson(jsonObject.optJSONObject("ClientNotice").toString(), Notice.class);
                        } catch (Exception e) {

                        }

                        // Config is applied to AppSettings before anything else is parsed, so the
                        // settings stay applied even if parsing fails later. A result other than
                        // NoErr aborts the login with that message.
                        String err = AppSettings.getInstance().readApplicationSettings(loginSettings);
                        if (!err.equals(SQError.NoErr)) {
                            throw new Exception(err);
                        }

                        //process client details
                        newClient = gson.fromJson(loginJson.getJSONObject("user_details").toString(), Client.class);

                        //process car types
                        newCarTypes = new ArrayList<>();
                        for (int i = 0; i < carTypes.length(); i++) {
                            CarType carType = gson.fromJson(carTypes.getJSONObject(i).toString(), CarType.class);
                            // Disabled car types are dropped here, so carTypes and every service's
                            // car list only ever see enabled ones. The login fails when none
                            // remain.
                            if (carType.enabled == 1) {
                                newCarTypes.add(carType);
                            }
                        }
                        if (newCarTypes.size() == 0) {
                            throw new Exception(Localization.capitalizedSentence(R.string.all_cars_disabled));
                        }

                        // Ids of every enabled car type. Services left with no usable car type,
                        // and the dummy service, fall back to this list.
                        ArrayList<Integer> availableIDs = new ArrayList<>();
                        for (CarType carType : newCarTypes) {
                            availableIDs.add(carType.id_type);
                        }

                        //process travel services
                        newTravelServices = new ArrayList<>();
                        for (int i = 0; i < travelServices.length(); i++) {
                            try {
                                TravelService currentTravelService = new TravelService(travelServices.getJSONObject(i));

                                //only enabled ones
                                boolean allowedService = false;
                                // A service is kept only when its id appears in AppSettings'
                                // CSAvailableTravelServices. Otherwise it is skipped without any
                                // log.
                                for (Integer allowedID : AppSettings.getInstance().CSAvailableTravelServices) {
                                    if (allowedID.equals(currentTravelService.id_travel_service)) {
                                        allowedService = true;
                                        break;
                                    }
                                }
                                if (!allowedService) {
                                    continue;
                                }

                                // Intersects the service's car types with the enabled ones. The
                                // outer loop runs over car types, so the result follows car-type
                                // order: enabled [3,1] and service [1,2,3] give [3,1].
                                ArrayList<Integer> availableCarTypeIDs = new ArrayList<>();
                                for (CarType carType : newCarTypes) {
                                    for (Integer id_car_type : currentTravelService.available_car_types) {
                                        if (carType.id_type.equals(id_car_type)) {
                                            availableCarTypeIDs.add(id_car_type);
                                        }
                                    }
                                }

                                // The service's own list is replaced, so later lookups on this
                                // service only ever return enabled ids.
                                currentTravelService.available_car_types = availableCarTypeIDs;

                                //if service is completely without car type ids then revert to all the default ones
                                if (currentTravelService.available_car_types.size() == 0) {
                                    // For example, a service that lists only a disabled type 2
                                    // ends with an empty intersection and takes every enabled id
                                    // instead.
                                    currentTravelService.available_car_types = availableIDs;
                                }

                                newTravelServices.add(currentTravelService);
                            } catch (Exception e) {
                                // A malformed service is logged and skipped rather than failing
                                // the whole login.
                                Log.w("TravelServiceError", e.getLocalizedMessage());
                            }
                        }

                        //fall back to a dummy service when none is available
                        if (newTravelServices.size() == 0) {
                            // When no service survives, a dummy one built from the enabled car
                            // types keeps travelServices non-empty.
                            TravelService dummyService = TravelService.createDummy(newCarTypes);
                            dummyService.available_car_types = availableIDs;
                            newTravelServices.add(dummyService);
                        }

                        //parse company info
                        clientCompanies = new ArrayList<>();
                        // Companies that fail to parse are skipped silently, and a missing array
                        // gives an empty list.
                        if (companies != null) {
                            for (int i = 0; i < companies.length(); i++) {
                                try {
                                    ClientCompany clientCompany = new ClientCompany(companies.getJSONObject(i));
                                    clientCompanies.add(clientCompany);
                                } catch (Exception e) {

                                }
                            }
                        }

                        //cards
                        newCreditCards = new ArrayList<>();
                        // An empty CardDetails array leaves the card list empty, with no active
                        // card.
                        if (creditCards.length() > 0) {
                            boolean hasValidDefault = false;
                            for (int i = 0; i < creditCards.length(); i++) {
                                // Each server card is decrypted by EncryptionManager. Cards that
                                // come back null are dropped from the session list.
                                CardDetails card = EncryptionManager.decryptCard(gson.fromJson(creditCards.getJSONObject(i).toString(), SCCardDetails.class));
                                if (card != null) {
                                    newCreditCards.add(card);

                                    // Once an active card has been seen the flag stays true, so
                                    // later inactive cards cannot clear it.
                                    if (!hasValidDefault) {
                                        hasValidDefault = card.active == 1;
                                    }
                                }
                            }

                            // If no kept card is active, the first one is marked active, so a
                            // non-empty list always has a default card.
                            if (!hasValidDefault && newCreditCards.size() > 0) {
                                newCreditCards.get(0).active = 1;
                            }
                        }
                    } catch (Exception exception) {
                        // Any exception above lands here, and its message becomes the error
                        // returned to the caller. Locals assigned before the failure are still
                        // passed back, so callers must check the error string rather than rely on
                        // nulls.
                        serverQuery.errorString = exception.getMessage();
                    }
                }


                //hand the login details back on the UI thread
                loginDetails = new LoginDetails();
                // The company id is read from AppSettings when parsing ends, so it reflects any id
                // that switchCompany set before calling.
                loginDetails.companyID = AppSettings.getCSCompanyID();
                loginDetails.client = newClient;
                loginDetails.notice = notice;
                loginDetails.carTypes = newCarTypes;
                loginDetails.travelServices = newTravelServices;
                loginDetails.clientCompanies = clientCompanies;
                loginDetails.creditCards = newCreditCards;
                loginDetails.settingsJson = loginSettings;
                loginDetails.loginCredentials = credentials;
                LoginDetails finalLoginDetails = loginDetails;
                // The callback always runs on the default activity's UI thread, on failure too.
                AppSettings.getDefaultActivity().runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onComplete(finalLoginDetails, serverQuery.errorString, serverQuery.serverError);
                    }});
            });
        });
    }

    private void setCurrentLoginDetails(LoginDetails loginDetails) {
        // Clears the session first and then replaces its fields from details. nearbyDrivers is
        // left null by the clearing, so the next fetchNearbyDrivers reloads it.
        cleanLoginDetails();
        client = loginDetails.client;
        loginCredentials = loginDetails.loginCredentials;
        carTypes = loginDetails.carTypes;
        travelServices = loginDetails.travelServices;
        clientCompanies = loginDetails.clientCompanies;
        creditCards = loginDetails.creditCards;
        settingsJson = loginDetails.settingsJson;
        notice = loginDetails.notice;

        //process zones of the current company under which the client will operate
        ClientCompany currentClientCompany = loginDetails.getCurrentClientCompany();
        // Zones come from the company LoginDetails reports as current. With no such company, or a
        // company without zones, the list is empty rather than null.
        if (currentClientCompany != null && currentClientCompany.operationalZones != null) {
            operationalZones = currentClientCompany.operationalZones;
        } else {
            operationalZones = new ArrayList<>();
        }

        //save login credentials
        loginCredentials.name = client.name;
        // Requires a non-null client and credentials. The client's name is copied into the
        // credentials just before they are persisted, so the stored credentials carry the latest
        // name.
        DefaultsManager.setSavedCredentials(loginCredentials);
    }

    public void login(LoginCredentials credentials, boolean promptCompanyChange, final LoginCallback callback) {
        // When a session already exists it is logged out, and the app is sent back to
        // LoadingActivity with its current activity finished. The new login below still continues
        // in this same call.
        if (isLogged()) {
            //then logo out
            logout();

            //and restart to be sure
            Activity activity = AppSettings.getDefaultActivity();
            // CLEAR_TOP with SINGLE_TOP reuses an existing LoadingActivity instance and removes
            // the activities above it, instead of stacking a new copy.
            Intent intent = new Intent(activity, LoadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivity(intent);
            activity.finish();
        }

        // Refreshes API endpoints, then runs the default activity's login requirement check. An
        // error from that check ends the login here, with a SQError built from the message.
        AppSettings.getInstance().fetchAPIEndpoints(() -> AppSettings.getDefaultActivity().validateLoginRequirements((err1) -> {
            if (!err1.equals(SQError.NoErr)) {
                if (callback != null) {
                    callback.onComplete(null, err1, SQError.fromMessage(err1));
                }
                return;
            }

            //now actually execute login, finally
            executeLogin(credentials, (details, error, serverError) -> {

                // On failure the session fields are cleared, so the callback's client argument is
                // null.
                if (!error.equals(SQError.NoErr)) {
                    cleanLoginDetails();
                    if (callback != null) {
                        callback.onComplete(client, error, serverError);
                    }
                } else {
                    //actually execute login
                    LoginDetailsCallback completion = details1 -> {
                        // The success path always goes through this completion: apply the details
                        // through onLogin, then report the new session client to the callback.
                        onLogin(details1);
                        if (callback != null) {
                            callback.onComplete(client, error, serverError);
                        }
                    };

                    // With at most one company, or when the caller turns prompting off, the
                    // details are applied as returned and no company is chosen.
                    if (details.clientCompanies.size() <= 1 || !promptCompanyChange) {
                        completion.onComplete(details);
                        return;
                    }

                    //ask to switch to company first
                    SQResult displayDialogComp = () -> {
                        //trigger popup asking to select a company
                        List<String> companyNames = new ArrayList<>();
                        // Parallel lists, so the index the dialog returns maps back to the company
                        // at the same position.
                        List<ClientCompany> orderedCompanies = new ArrayList<>();
                        for (ClientCompany clientCompany : details.clientCompanies) {
                            orderedCompanies.add(clientCompany);
                            companyNames.add(clientCompany.getPresentedName());
                        }

                        SimpleListDialog dialog = new SimpleListDialog();
                        // The dialog cannot be dismissed, so the login finishes only through one
                        // of the listed companies.
                        dialog.setCancelable(false);
                        dialog.show(Localization.capitalizedSentence(R.string.select_site).toUpperCase(),
                                null,
                                companyNames, (index) -> {
                                    // Choosing the company the client already belongs to applies
                                    // the current details. Any other choice logs in again under
                                    // that company.
                                    if (orderedCompanies.get(index).id_company.equals(details.client.id_company)) {
                                        completion.onComplete(details);
                                    } else {
                                        // switchCompany applies the new session and restarts the
                                        // main activity itself, so this branch only reports to the
                                        // callback. On failure the callback gets null and the
                                        // error under a localized heading.
                                        switchCompany(orderedCompanies.get(index), details, (details12, error1, serverError1) -> {
                                            if (error1.equals(SQError.NoErr)) {
                                                if (callback != null) {
                                                    callback.onComplete(details12.client, error1, serverError1);
                                                }
                                            } else if (callback != null) {
                                                callback.onComplete(null, Localization.capitalizedSentence(R.string.couldnt_switch_provider) + "\n" + error1, serverError1);
                                            }
                                        });
                                    }
                                });
                    };

                    //play a bit with location detection to see if we can this automatically
                    LocationHelper locationHelper = new LocationHelper();
                    // Tries to pick the company from the device position first. Without a
                    // location, or with CSAutoDetectCompany off, the user picks from the dialog
                    // instead.
                    locationHelper.getLocation(AppSettings.getDefaultContext(), (location) -> {
                        if (location == null) {
                            displayDialogComp.onComplete();
                            return;
                        }

                        if (!AppSettings.getInstance().CSAutoDetectCompany) {
                            displayDialogComp.onComplete();
                            return;
                        }

                        // A company qualifies when any one of its zones contains the position. The
                        // break stops at the first hit, so each company is added once.
                        List<ClientCompany> operatingCompanies = new ArrayList<>();
                        for (ClientCompany clientCompany : details.clientCompanies) {
                            if (clientCompany.operationalZones != null) {
                                for (OperationalZone operationalZone : clientCompany.operationalZones) {
                                    if (operationalZone.containsPoint(location.getLatitude(), location.getLongitude())) {
                                        operatingCompanies.add(clientCompany);
                                        break;
                                    }
                                }
                            }
                        }

                        // A company is picked automatically only when exactly one covers the
                        // position. For example, two companies whose zones both contain the point
                        // give a size of 2, and the dialog is shown.
                        if (operatingCompanies.size() == 1) {
                            ClientCompany clientCompany = operatingCompanies.get(0);
                            if (clientCompany.id_company.equals(details.client.id_company)) {
                                completion.onComplete(details);
                            } else {
                                // If switching to the detected company fails, the original details
                                // are applied instead. Either way, completion runs onLogin and
                                // then the callback.
                                switchCompany(clientCompany, details, (details1, error1, serverError1) -> {
                                    if (!error1.equals(SQError.NoErr)) {
                                        completion.onComplete(details);
                                    } else {
                                        completion.onComplete(details1);
                                    }
                                });
                            }
                        } else {
                            displayDialogComp.onComplete();
                        }
                    });
                }
            });
        }));
    }

    public void switchCompany(final ClientCompany newClientCompany, final ComplexLoginCallback completion) {
        // Takes a snapshot of the session fields into a LoginDetails object and switches from
        // that. Without a login the completion gets an unexpected-error message and a null server
        // error.
        if (isLogged()) {
            LoginDetails loginDetails = new LoginDetails();
            loginDetails.companyID = AppSettings.getCSCompanyID();
            loginDetails.clientCompanies = clientCompanies;
            loginDetails.client = client;
            loginDetails.notice = notice;
            loginDetails.loginCredentials = loginCredentials;
            loginDetails.settingsJson = settingsJson;
            loginDetails.carTypes = carTypes;
            loginDetails.creditCards = creditCards;
            loginDetails.travelServices = travelServices;
            switchCompany(newClientCompany, loginDetails, completion);
        } else {
            if (completion != null) {
                completion.onComplete(null, Localization.capitalizedSentence(R.string.unexpected_error), null);
            }
        }
    }

    public void switchCompany(final ClientCompany newClientCompany, final LoginDetails currentLoginDetails, final ComplexLoginCallback completion) {
        // The completion, when given, is told about a missing company or missing details, and
        // nothing is changed.
        if (newClientCompany == null || currentLoginDetails == null) {
            if (completion != null) {
                completion.onComplete(null, Localization.capitalizedSentence(R.string.unexpected_error), null);
            }
            return;
        }

        //save previous company
        ClientCompany prevClientCompany = currentLoginDetails.getCurrentClientCompany();

        //set company id in settings and in defaults
        AppSettings.setCSCompanyID(newClientCompany.company_id);
        // The new company id is set in AppSettings and in DefaultsManager before logging in, so
        // the login request targets it. The previous company's id is put back in both places if
        // the login fails.
        DefaultsManager.setDefaultCompanyID(newClientCompany.company_id);

        // The credentials are copied, so the session's own credentials keep the old company until
        // the switch succeeds.
        LoginCredentials newLoginCredentials = currentLoginDetails.loginCredentials.copy();
        newLoginCredentials.company = newClientCompany.company_id;
        // A complete new login is done for the target company. The session is replaced only in the
        // success branch below.
        executeLogin(newLoginCredentials, (newLoginDetails, error, serverError) -> {
            if (error.equals(SQError.NoErr)) {
                //apply the new login and restart the main activity
                SQResult finaliseLogout = () -> {
                    // Observers first get a logout notification, then onLogin applies the new
                    // session and posts the login notification.
                    NotificationObserver.Companion.postNotification(NotificationCenter.CSNotificationAccountManagerLogout);
                    onLogin(newLoginDetails);

                    // Restarts SimpleMainActivity on top of a cleared stack and finishes the
                    // current default activity, so screens rebuild from the new session.
                    Intent intent = new Intent(AppSettings.getDefaultContext(), SimpleMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppSettings.getDefaultActivity().startActivity(intent);
                    AppSettings.getDefaultActivity().finish();

                    if (completion != null) {
                        completion.onComplete(newLoginDetails, error, serverError);
                    }
                };

                // When a session exists, the old credentials are logged out on the server first.
                // That call's result is ignored and the switch goes on either way.
                if (isLogged()) {
                    //call logout, then proceed last step
                    ServerQuery serverQuery = new ServerQuery(1);
                    serverQuery.setCredentials(currentLoginDetails.loginCredentials);
                    serverQuery.setPath("logout");
                    serverQuery.start(() -> finaliseLogout.onComplete());
                } else {
                    finaliseLogout.onComplete();
                }
            } else {
                // Re-applies the previous settings to AppSettings, since executeLogin may already
                // have applied the new company's Config. If that fails while a session exists, the
                // session is logged out.
                String retVal = AppSettings.getInstance().readApplicationSettings(currentLoginDetails.settingsJson);
                if (!retVal.equals(SQError.NoErr) && isLogged()) {
                    logout();
                }

                // With no previous company known, the new company id stays set even though the
                // switch failed.
                if (prevClientCompany != null) {
                    AppSettings.setCSCompanyID(prevClientCompany.company_id);
                    DefaultsManager.setDefaultCompanyID(prevClientCompany.company_id);
                }

                if (completion != null) {
                    completion.onComplete(null, error, serverError);
                }
            }
        });
    }

    public void onLogin(final LoginDetails details) {
        // Order matters: the session fields are set before BookingManager is reset, favorites are
        // loaded and the login notification goes out, so all of these run against the new client.
        setCurrentLoginDetails(details);

        //reset booking manager to have a clean slate
        BookingManager.getInstance().resetAllBookingData();

        //load favorites
        FavoritesManager.getInstance().loadFavorites();


        //notify about the login
        NotificationCenter.postNotification(NotificationCenter.CSNotificationAccountManagerLogin);

        //token for notifications
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // A failed token request is ignored. On success the Firebase token is written
                    // to the client record with no completion callback.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    String token = task.getResult();
                    JSONObject updatedFields = new JSONObject();
                    try {
                        updatedFields.put("firebase_token", token);
                    } catch (Exception e) {
                    }
                    SQUpdateClient updateClient = new SQUpdateClient();
                    // Reads whichever client is current when the token arrives, which may be later
                    // than the login itself.
                    updateClient.update(getInstance().client.id_client, updatedFields, null);
                });
    }

    public ClientCompany getCurrentClientCompany() {
        // Returns null unless logged in with more than one company, so a single-company client
        // never gets a ClientCompany back, even one that matches.
        if (client != null && clientCompanies.size() > 1) {
            for (ClientCompany clientCompany : clientCompanies) {
                // Matches on the company id currently held by AppSettings, which switchCompany
                // updates.
                if (AppSettings.getCSCompanyID().equals(clientCompany.company_id)) {
                    return clientCompany;
                }
            }
        }
        return null;
    }

    public CarType getCarType(Integer id_carType) {
        // Looks only among the session's car types, which are the enabled ones. Unknown, null or
        // pre-login ids give null.
        if (carTypes == null) {
            return null;
        }
        if (id_carType == null) {
            return null;
        }

        for (CarType carType : carTypes) {
            if (carType.id_type.equals(id_carType)) {
                return carType;
            }
        }
        return null;
    }

    public OperationalZone getOperationalZone(Integer id_zone) {
        // A null id gives null. Otherwise operationalZones must be non-null, which holds from
        // login until cleanup.
        if (id_zone == null) {
            return null;
        }

        for (OperationalZone operationalZone : operationalZones) {
            if (operationalZone.id_zone.equals(id_zone)) {
                return operationalZone;
            }
        }
        return null;
    }

    public List<OperationalZone> getOperationalZones(List<Integer> ids_zones) {
        List<OperationalZone> operationalZones = new ArrayList<>();
        // A null id list gives an empty result rather than null.
        if (ids_zones == null) {
            return operationalZones;
        }

        // The result follows session zone order, not the order of ids_zones. An id repeated in
        // ids_zones adds the same zone twice.
        for (OperationalZone operationalZone : this.operationalZones) {
            for (Integer id_loc : ids_zones) {
                if (operationalZone.id_zone.equals(id_loc)) {
                    operationalZones.add(operationalZone);
                }
            }
        }
        return operationalZones;
    }

    public ZoneCheck validateRouteCheckpoint(RouteCheckpoint routeCheckpoint, RouteCheckpoint prevRouteCheckpoint, TravelService travelService) {
        // Checks that a checkpoint lies in a zone allowed for its role in the service, stores the
        // zone on it, and reports whether airport details are needed. Without a travel service the
        // point is accepted as non-airport with no zone.
        if (travelService == null) {
            return new ZoneCheck(true, false, null);
        }
        TravelServicePoint airportDetails;
        // The checkpoint type picks the service point: dropoff, via, and anything else is treated
        // as pickup.
        if (routeCheckpoint.type.equals(RouteCheckpoint.TypeDropoff)) {
            airportDetails = travelService.dropoff;
        } else if (routeCheckpoint.type.equals(RouteCheckpoint.TypeVia)) {
            airportDetails = travelService.via;
        } else {
            airportDetails = travelService.pickup;
        }

        // With no zones loaded, every point is accepted, and it counts as an airport only when the
        // service point demands manual airport details.
        if (operationalZones == null || operationalZones.size() == 0) {
            return new ZoneCheck(true, airportDetails.manualAirportDetails, null);
        }

        //get the base location of the region, meaning where you can pickup from when knwing the destination. Anywhere goes, if it not specified
        List<Integer> baseLocations = airportDetails.operationalZones;
        // With a previous checkpoint, the allowed zones come from the service point's
        // getAvailableZones for that checkpoint's zone; otherwise the point's own zone list is
        // used.
        if (prevRouteCheckpoint != null) {
            baseLocations = airportDetails.getAvailableZones(prevRouteCheckpoint.id_zone);
        }

        OperationalZone operationalRegion = null;
        // Checks every session zone in turn. Only zones whose id is in the allowed list can match.
        for (OperationalZone operationalZone : operationalZones) {
            //if an available zone was specified to be used, them check for compatibility, otherwise say anywhere goes
            if (baseLocations.size() == 0) {
                // This check runs on the first iteration, before any zone is tested. An empty
                // allowed list therefore accepts the point without setting id_zone.
                return new ZoneCheck(true, airportDetails.manualAirportDetails, null);
            }

            for (Integer id_base : baseLocations) {
                if (id_base.equals(operationalZone.id_zone)) {
                    //if it falls into a base zone then consider qualified
                    if (operationalZone.containsPoint(routeCheckpoint.lat, routeCheckpoint.lng)) {
                        //prefer airport details
                        if (operationalRegion == null || (operationalZone.airport == 1 && operationalRegion.airport != 1)) {
                            // Among the containing zones the first one found is kept, unless a
                            // later one is an airport zone and the kept one is not. For example,
                            // zones A (plain) then B (airport) both containing the point give B.
                            operationalRegion = operationalZone;
                        }

                        // Once an airport zone is chosen the inner loop stops. The outer loop
                        // continues, but no later zone can replace an airport zone.
                        if (operationalRegion.airport == 1) {
                            break;
                        }
                    }
                }
            }
        }

        //get the ids of the zone if valid
        if (operationalRegion != null) {
            // id_zone is written only when a zone matched. Otherwise the checkpoint keeps whatever
            // zone it had before.
            routeCheckpoint.id_zone = operationalRegion.id_zone;
        }

        // The current booking is read only for the dropoff case below, and there its flight type
        // decides the airport flag.
        Booking_Obj bookingObj = BookingManager.getInstance().bookingObj;

        // Manual airport details force true. Otherwise the zone must be an airport and the point
        // either a pickup, or a dropoff whose booking flight type is unset or not Arrival. For
        // example, an airport dropoff on an Arrival booking gives false, and a via point never
        // qualifies through its zone.
        boolean isAirport = airportDetails.manualAirportDetails || operationalRegion != null && operationalRegion.airport == 1 && (
                routeCheckpoint.type.equals(RouteCheckpoint.TypePickup) ||
                        (routeCheckpoint.type.equals(RouteCheckpoint.TypeDropoff) && (bookingObj.Booking.flight_type == null || !bookingObj.Booking.flight_type.equals(CSFlightType.Arrival))));

        // The point counts as valid exactly when some allowed zone contained it.
        return new ZoneCheck(operationalRegion != null, isAirport, operationalRegion);
    }

    public List<CarType> getCarTypes(List<Integer> id_types) {
        List<CarType> carTypes = new ArrayList<>();
        // A null id list, or no car types loaded, gives an empty list.
        if (id_types == null) {
            return carTypes;
        }

        if (this.carTypes == null) {
            return carTypes;
        }

        // The result follows session car-type order. The break stops at the first matching id, so
        // each car type is added once even when ids repeat.
        for (CarType carType : this.carTypes) {
            for (Integer id_carType : id_types) {
                if (carType.id_type.equals(id_carType)) {
                    // Car types are checked for enabled again here, although login already keeps
                    // only enabled ones.
                    if (carType.enabled == 1) {
                        carTypes.add(carType);
                        break;
                    }
                }
            }
        }
        return carTypes;
    }

    public TravelService getTravelService(Integer id_travelService) {
        // A null id, or no services loaded, gives null.
        if (id_travelService == null) {
            return null;
        }
        if (travelServices != null) {
            for (TravelService travelService : travelServices) {
                if (travelService.id_travel_service.equals(id_travelService)) {
                    return travelService;
                }
            }
        }
        return null;
    }

    /**
     * Checks a PIN typed by the user against the session client's stored pin, locally and with no
     * server call. The callback gets a message string, NoErr only on a match.
     */
    public void validateAccountPin(final StringCallback callback) {
        SimpleMultiInputDialog pinDialog = new SimpleMultiInputDialog(
                Localization.capitalizeEachWord(R.string.security_check),
                Localization.capitalizedSentence(R.string.please_enter_your_account_pin),
                Arrays.asList(Localization.capitalizedSentence(R.string.ok), Localization.capitalizedSentence(R.string.cancel)),
                Arrays.asList(Localization.getString(R.string.pin).toUpperCase()));
        // The dialog cannot be dismissed, so the outcome always comes through one of its buttons.
        pinDialog.setCancelable(false);
        pinDialog.show(new SimpleMultiInputCallback() {
            @Override
            public void onComplete(int index, List<String> fieldsData) {
                if (index == 0) {
                    String userPin = fieldsData.get(0);
                    // A missing or empty stored pin always fails, whatever is typed. Otherwise the
                    // entry must match exactly, case and spaces included.
                    if (AccountManager.getInstance().client.pin == null || AccountManager.getInstance().client.pin.equals("") || !userPin.equals(AccountManager.getInstance().client.pin)) {
                        if (callback != null) {
                            callback.onComplete(Localization.capitalizedSentence(R.string.invalid_pin));
                        }
                    } else {
                        if (callback != null) {
                            callback.onComplete(SQError.NoErr);
                        }
                    }
                } else {
                    if (callback != null) {
                        // Any button other than the first reports a cancel message instead of a
                        // PIN result.
                        callback.onComplete(Localization.capitalizedSentence(R.string.you_cancelled));
                    }
                }
            }
        });
    }

    //CLEANUP

    public void cleanLoginDetails() {
        // Nulls the session fields and so makes isLogged() false. travelServices, clientCompanies,
        // settingsJson and notice keep their old values until the next login replaces them.
        this.creditCards = null;
        this.loginCredentials = null;
        this.client = null;
        this.carTypes = null;
        this.nearbyDrivers = null;
        this.operationalZones = null;
    }

    public void logout() {
        //call server to invalidate session. No care about response
        ServerQuery serverQuery = new ServerQuery(1);
        // The server logout gets no callback, so its result is not waited for. Local cleanup and
        // the logout notification happen straight away.
        serverQuery.setPath("logout");
        serverQuery.start(null);

        cleanLoginDetails();
        NotificationObserver.Companion.postNotification(NotificationCenter.CSNotificationAccountManagerLogout);
    }

    //NEARBY DRIVERS

    public ArrayList<NearbyDriver> nearbyDrivers = null;

    /**
     * A null list means not fetched yet, which fetchNearbyDrivers uses as its cache flag. This
     * getter returns a new empty list in that case.
     */
    public List<NearbyDriver> getNearbyDrivers() {
        return nearbyDrivers == null ? new ArrayList<>() : nearbyDrivers;
    }

    /**
     * Keeps only drivers with both available and online equal to 1. Before the first fetch the
     * result is empty.
     */
    public List<NearbyDriver> getAvailableNearbyDrivers() {
        List<NearbyDriver> availableNearbyDrivers = new ArrayList<>();
        if (nearbyDrivers == null) {
            return availableNearbyDrivers;
        }
        for (NearbyDriver driver : nearbyDrivers) {
            if (driver.available == 1 && driver.online == 1) {
                availableNearbyDrivers.add(driver);
            }
        }
        return availableNearbyDrivers;
    }

    public interface NearbyDriversCallback {
        void onComplete(List<NearbyDriver> nearbyDrivers, String errorString);
    }

    public void fetchNearbyDrivers(final NearbyDriversCallback completionBlock) {
        //will only fetch if nearby drivers are not already fetched
        if (nearbyDrivers != null) {
            // Once the list exists, even empty, later calls return it at once without a request.
            // Only cleanLoginDetails resets it to null.
            if (completionBlock != null) {
                completionBlock.onComplete(nearbyDrivers, SQError.NoErr);
            }
        } else {
            // The request is built with the default context. Its records array holds one JSON
            // object per driver and car pairing.
            SQGetMonitoringList getMonitoringList = new SQGetMonitoringList(AppSettings.getDefaultContext());
            getMonitoringList.fetchMonitoring(() -> {
                // The list is created before the error check, so a failed fetch caches an empty
                // list and still reports NoErr. Later calls then return that list without
                // fetching.
                nearbyDrivers = new ArrayList<>();

                if (getMonitoringList.errorString.equals(SQError.NoErr)) {
                    for (int i = 0; i < getMonitoringList.records.length(); i++) {
                        JSONObject driverToCarDetails = getMonitoringList.records.optJSONObject(i);
                        try {
                            NearbyDriver driver = new Gson().fromJson(driverToCarDetails.toString(), NearbyDriver.class);
                            // Only online drivers are kept. Entries that fail to parse are skipped
                            // by the catch below.
                            if (driver.online == 1) {
                                if (AppSettings.getInstance().CSGPSOfflineRemovalTreshold == null) {
                                    nearbyDrivers.add(driver);
                                } else {
                                    // With a threshold set, the driver's last update plus the
                                    // threshold in hours must not be in the past.
                                    Date lastKnownDate = Utilities.getDateFromString(driver.updated_at);

                                    //add defined treshold
                                    lastKnownDate.setTime(lastKnownDate.getTime() + (AppSettings.getInstance().CSGPSOfflineRemovalTreshold * 60L * 60L * 1000L));
                                    // For example, a threshold of 2 adds 2 × 60 × 60 × 1000 =
                                    // 7,200,000 ms, so a driver last updated three hours ago is
                                    // dropped and one updated an hour ago is kept.
                                    if (lastKnownDate.compareTo(new Date()) >= 0) {
                                        nearbyDrivers.add(driver);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                if (completionBlock != null) {
                    completionBlock.onComplete(nearbyDrivers, SQError.NoErr);
                }
            });
        }
    }

    /**
     * Merges a monitoring update into the cached list. Nothing happens before the first fetch, or
     * when the payload has no DriverToCar object, whose keys are driver-to-car ids as strings.
     */
    public void updateNearbyDrivers(JSONObject monitoringJson) {
        //refine nearby drivers
        if (nearbyDrivers != null) {
            List<NearbyDriver> toBeRemoved = new ArrayList<>();

            JSONObject nearbyDriversNew = monitoringJson.optJSONObject("DriverToCar");
            if (nearbyDriversNew != null) {
                //find drivers to update and if not present mark them and eliminate
                for (NearbyDriver currentDriver : nearbyDrivers) {
                    JSONObject dict = nearbyDriversNew.optJSONObject(String.valueOf(currentDriver.id_driver_to_car));
                    if (dict != null) {
                        // Removing each matched key leaves only unknown drivers in the object for
                        // the add loop below. This removal also changes the JSON object the caller
                        // passed in.
                        nearbyDriversNew.remove(String.valueOf(currentDriver.id_driver_to_car));
                        // Each field keeps the driver's current value when the update leaves it
                        // out.
                        currentDriver.lat = dict.optDouble("lat", currentDriver.lat);
                        currentDriver.lng = dict.optDouble("lng", currentDriver.lng);
                        currentDriver.available = dict.optInt("available", currentDriver.available);
                        currentDriver.online = dict.optInt("online", currentDriver.online);
                        currentDriver.speed = dict.optDouble("speed", currentDriver.speed);
                        currentDriver.id_car = dict.optInt("id_car", currentDriver.id_car);
                        currentDriver.gps_bearing = dict.optDouble("gps_bearing", currentDriver.gps_bearing);
                        // A driver with no car type falls back to 0 when the update also leaves
                        // the type out.
                        currentDriver.id_car_type = dict.optInt("id_car_type", currentDriver.id_car_type == null ? 0 : currentDriver.id_car_type);

                        // Drivers that went offline are only marked here and removed after the
                        // loop, because removing while iterating the list would throw.
                        if (currentDriver.online == 0) {
                            //mark for erasure
                            toBeRemoved.add(currentDriver);
                        }
                    }
                }

                //then add all the new stuff which was not previously there
                Iterator<String> iter = nearbyDriversNew.keys();
                // Whatever keys remain are drivers not yet in the list.
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        JSONObject dict = nearbyDriversNew.getJSONObject(key);

                        // New drivers need id_driver, id_driver_to_car, id_car, lat and lng; an
                        // entry missing one of them is skipped. The other fields get defaults.
                        NearbyDriver driver = new NearbyDriver();
                        driver.id_driver = dict.getInt("id_driver");
                        driver.id_driver_to_car = dict.getInt("id_driver_to_car");
                        driver.id_car = dict.getInt("id_car");
                        driver.lat = dict.getDouble("lat");
                        driver.lng = dict.getDouble("lng");
                        // A new driver counts as available and online unless the update says
                        // otherwise.
                        driver.available = dict.optInt("available", 1);
                        driver.online = dict.optInt("online", 1);
                        driver.speed = dict.optDouble("speed", 0);
                        driver.gps_bearing = dict.optDouble("gps_bearing", 0);
                        driver.id_car_type = dict.optInt("id_car_type", 0);

                        nearbyDrivers.add(driver);
                    } catch (Exception ignored) {
                    }
                }

                // Offline drivers are removed only after both loops. The notification is posted
                // only when the payload had a DriverToCar object.
                nearbyDrivers.removeAll(toBeRemoved);
                NotificationCenter.postNotification(NotificationCenter.CSNotificationAccountManagerNearbyDrivers);
            }
        }
    }

    public NearbyDriver getNearestDriver(Double lat, Double lng) {
        if (lat != null && lng != null) {
            // Wraps the coordinates in a Location so distances can be taken with distanceTo. A
            // null latitude or longitude gives null.
            Location location = new Location("");
            location.setLatitude(lat);
            location.setLongitude(lng);
            return getNearestDriver(location);
        } else {
            return null;
        }
    }

    public NearbyDriver getNearestDriver(Location location) {
        return getNearestDriver(location, null);
    }

    public NearbyDriver getNearestDriver(Location location, CarType carType) {
        // Nothing has been fetched yet, so no driver can be returned.
        if (nearbyDrivers == null) {
            return null;
        }

        NearbyDriver nearestDriver = null;
        for (NearbyDriver driver : nearbyDrivers) {
            //apply car type filter
            CarType driverCarType = getCarType(driver.id_car_type);
            // Drivers whose car type is unknown to the session are never filtered out by car type.
            if (driverCarType != null) {
                // Skips a driver with fewer seats, or a higher rank number when the requested type
                // has a rank. For example, a request for 4 seats at rank 2 keeps a driver with 7
                // seats at rank 1 and skips one with 4 seats at rank 3.
                if (carType != null && (driverCarType.seats_number < carType.seats_number ||  (carType.rank != null && driverCarType.rank > carType.rank))) {
                    continue;
                }
            }

            //then correctly identify the nearest driver
            if (nearestDriver == null || driver.getLocation().distanceTo(location) < nearestDriver.getLocation().distanceTo(location)) {
                // Keeps the driver with the smallest straight-line distance from distanceTo. On a
                // tie the earlier driver in the list stays.
                nearestDriver = driver;
            }
        }
        return nearestDriver;
    }

    public Double getDurationToNearestDriver(Location location) {
        return getDurationToNearestDriver(location, null);
    }

    public Double getDurationToNearestDriver(Location location, CarType carType) {
        if (location == null) {
            return null;
        }

        // null when location is null or when no driver passes the filter.
        Double duration = null;
        NearbyDriver nearestDriver = getNearestDriver(location, carType);
        if (nearestDriver != null) {
            // The travel time is never below a floor: the current service's pickup_from, or 10
            // when no service is set. For example, a driver 2 minutes away with no service set
            // gives 10.
            duration = Math.max(Utilities.getMinutesFromDistance(nearestDriver.getLocation().distanceTo(location)), BookingManager.getInstance().travelService != null ? BookingManager.getInstance().travelService.pickup_from.intValue() : 10d);
        }
        return duration;
    }

    /**
     * The first nearby driver with this id is converted to a DriverToCar. A null id or no match
     * gives null.
     */
    public DriverToCar getNearbyDriverToCar(Integer id_driver_to_car) {
        if (id_driver_to_car == null) {
            return null;
        }

        DriverToCar driverToCar;
        for (NearbyDriver driver : getNearbyDrivers()) {
            if (driver.id_driver_to_car.equals(id_driver_to_car)) {
                driverToCar = driver.toDriverToCar();
                return driverToCar;
            }
        }
        return null;
    }

    //ACCOUNT MANAGEMENT

    public interface ClientCallback {
        void onComplete(Client client, String errorString);
    }

    public interface DriverToCarCallback {
        void onComplete(List<DriverToCar> driversToCars, String errorString);
    }

    public void updateClientAccount(final Client newClientDetails, final ClientCallback completionBlock) {
        // Sends the new details for the session client's id, so a login is required.
        SQUpdateClient sqUpdateClient = new SQUpdateClient();
        sqUpdateClient.update(client.id_client, newClientDetails, () -> {
            if (sqUpdateClient.errorString.equals(SQError.NoErr)) {
                // On success the client object is replaced by the one submitted rather than
                // merged. The callback gets whichever client is current after the attempt.
                client = newClientDetails;
            }
            if (completionBlock != null) {
                completionBlock.onComplete(client, sqUpdateClient.errorString);
            }
        });
    }

    //VOUCHER METHODS

    public void checkActiveVoucher() {
        //check if voucher is not expired
        Voucher weakActiveVoucher = null;

        Voucher activeVoucher = null;
        // Looks through the stored vouchers for the locally active one and for the first valid
        // one. Finding an active voucher that is valid ends the search at once.
        for (Voucher voucher : DefaultsManager.getVouchers()) {
            if (voucher.active_local == 1) {
                if (voucher.isValidVoucher()) {
                    weakActiveVoucher = voucher;
                    break;
                } else {
                    weakActiveVoucher = voucher;
                }
            }

            // The first valid voucher is remembered. The search stops here only when an active
            // voucher has already been seen.
            if (voucher.isValidVoucher() && activeVoucher == null) {
                activeVoucher = voucher;

                if (weakActiveVoucher != null) {
                    break;
                }
            }
        }

        // For example, with [A active but expired, B valid], A is seen first, then B becomes the
        // valid voucher and the loop stops. B is made primary and the user is told that A expired.
        if (weakActiveVoucher != null && !weakActiveVoucher.isValidVoucher()) {
            if (activeVoucher != null) {
                getInstance().setPrimaryVoucher(activeVoucher);
            }
            SimpleMessageDialog dialog = new SimpleMessageDialog();
            // Offers a way to the vouchers screen, which opens only when the dialog reports
            // success.
            dialog.show(Localization.capitalizedSentence(R.string.vouchers),
                    String.format(Localization.capitalizedSentence(R.string.voucher_x_has_expired), weakActiveVoucher.code),
                    Localization.capitalizedSentence(R.string.vouchers),
                    Localization.capitalizedSentence(R.string.ok),
                    new BoolCallback() {
                        @Override
                        public void onComplete(boolean success) {
                            if (success) {
                                SimpleVouchersDialogFragment dialogFragment = new SimpleVouchersDialogFragment();
                                dialogFragment.show();
                            }
                        }
                    });
        } else if (activeVoucher != null) {
            // Without an expired active voucher, the remembered valid voucher is made primary.
            getInstance().setPrimaryVoucher(activeVoucher);
        }
    }

    public void validateVoucher(final String voucherCode, final VoucherCallback completion) {
        ArrayList<String> voucherCodes = new ArrayList<>();
        voucherCodes.add(voucherCode);

        // Asks the server for the single given code, using the default context.
        SQGetVouchers sqGetVouchers = new SQGetVouchers(AppSettings.getDefaultContext());
        sqGetVouchers.Start(voucherCodes, () -> {
            Voucher newVoucher = null;

            // Only the first returned voucher is checked. An empty result counts as an invalid
            // code.
            if (sqGetVouchers.errorString.equals(SQError.NoErr) && sqGetVouchers.vouchers.size() > 0) {
                //check the first voucher
                newVoucher = sqGetVouchers.vouchers.get(0);

                // The voucher is rejected unless its status is exactly "1" and its stop date is
                // not before now.
                if (!newVoucher.status.equals("1")) {
                    sqGetVouchers.errorString = Localization.capitalizedSentence(R.string.this_voucher_inactive);
                } else if (Utilities.getDateFromString(newVoucher.stop).compareTo(new Date()) < 0) {
                    sqGetVouchers.errorString = Localization.capitalizedSentence(R.string.this_voucher_expired);
                }
            } else {
                sqGetVouchers.errorString = Localization.capitalizedSentence(R.string.invalid_voucher_code);
            }

            if (!sqGetVouchers.errorString.equals(SQError.NoErr)) {
                // Every failure gets a localized cannot-add heading. The voucher is still returned
                // beside the error when it failed the status or date checks, and nothing is
                // stored.
                sqGetVouchers.errorString = Localization.capitalizedSentence(R.string.cannot_add_voucher) + "\n" + sqGetVouchers.errorString;
            }

            if (completion != null) {
                completion.onComplete(newVoucher, sqGetVouchers.errorString);
            }
        });
    }

    public void addVoucher(final Voucher voucher) {
        // A null voucher is ignored. Otherwise it becomes the primary stored voucher.
        if (voucher != null) {
            getInstance().setPrimaryVoucher(voucher);
        }
    }

    public ArrayList<Voucher> setPrimaryVoucher(Voucher newVoucher) {
        // Makes newVoucher the only locally active voucher in the stored list. newVoucher must be
        // non-null and have a code.
        ArrayList<Voucher> updatedVouchers = DefaultsManager.getVouchers();
        Voucher matchingVoucher = null;
        for (Voucher voucher : updatedVouchers) {
            voucher.active_local = 0;
            // Every stored voucher is switched off. If codes repeat, the last one with a matching
            // code is the one replaced.
            if (voucher.code.equals(newVoucher.code)) {
                matchingVoucher = voucher;
            }
        }

        //handle potential local values
        newVoucher.active_local = 1;
        // A stored match is replaced in place by newVoucher, which takes over the match's local
        // discount and use count. Otherwise newVoucher is appended.
        if (matchingVoucher != null) {
            newVoucher.discount_local = matchingVoucher.discount_local;
            newVoucher.uses_local = matchingVoucher.uses_local;
            updatedVouchers.set(updatedVouchers.indexOf(matchingVoucher), newVoucher);
        } else {
            updatedVouchers.add(newVoucher);
        }

        // The list is saved first, then observers are notified, then BookingManager rechecks the
        // booking against the new voucher.
        DefaultsManager.setVouchers(updatedVouchers);
        NotificationCenter.postNotification(NotificationCenter.CSVouchersUpdated);
        BookingManager.getInstance().checkForValidBooking();

        return updatedVouchers;
    }

    /**
     * Returns the first stored voucher marked locally active, or null when none is.
     */
    public Voucher getActiveVoucher() {
        for (Voucher voucher : DefaultsManager.getVouchers()) {
            if (voucher.active_local.equals(1)) {
                return voucher;
            }
        }
        return null;
    }

    public void deactivateVoucher(Voucher voucher) {
        // Switches off the stored voucher with the same code and sets its status to "0". The list
        // is saved and observers notified even when no voucher matched.
        if (voucher == null) {
            return;
        }
        ArrayList<Voucher> vouchers = DefaultsManager.getVouchers();
        for (Voucher currentVoucher : vouchers) {
            if (voucher.code.equals(currentVoucher.code)) {
                currentVoucher.active_local = 0;
                currentVoucher.status = "0";
                BookingManager.getInstance().checkForValidBooking();
                break;
            }
        }

        DefaultsManager.setVouchers(vouchers);
        NotificationCenter.postNotification(NotificationCenter.CSVouchersUpdated);
    }

    public void reactivateVoucher(Voucher voucher) {
        ArrayList<Voucher> vouchers = DefaultsManager.getVouchers();
        for (Voucher currentVoucher : vouchers) {
            // voucher must be non-null. The matching voucher gets status "1", and
            // setPrimaryVoucher then makes it active and saves the list.
            if (voucher.code.equals(currentVoucher.code)) {
                currentVoucher.active_local = 0;
                currentVoucher.status = "1";
                setPrimaryVoucher(currentVoucher);
                break;
            }
        }

        // When no stored voucher has this code nothing is saved, but the update notification is
        // still posted.
        NotificationCenter.postNotification(NotificationCenter.CSVouchersUpdated);
    }

    /**
     * Matching by id, this switches the voucher off locally, adds one to its use count and adds
     * the discount to its local total, then saves the list.
     */
    public void incrementUsesForVoucherWithID(Integer id_voucher, Double discount) {
        ArrayList<Voucher> vouchers = DefaultsManager.getVouchers();
        for (Voucher voucher : vouchers) {
            if (voucher.id_voucher.equals(id_voucher)) {
                voucher.active_local = 0;
                voucher.uses_local++;

                try {
                    // If the discount or the local total is null, the unboxing exception is
                    // swallowed and only the use count changes.
                    voucher.discount_local += discount;
                } catch (Exception e) {
                }
                break;
            }
        }

        DefaultsManager.setVouchers(vouchers);
        NotificationCenter.postNotification(NotificationCenter.CSVouchersUpdated);
    }

    public Voucher getVoucher(Integer id_voucher) {
        // Looks the id up in the stored list. A null id or no match gives null.
        if (id_voucher == null) {
            return null;
        }

        for (Voucher voucher : DefaultsManager.getVouchers()) {
            if (voucher.id_voucher.equals(id_voucher)) {
                return voucher;
            }
        }
        return null;
    }

    //LOYALITY

    public void getActiveVoucherLoyalityCampaign(final VoucherRuleSetCallback completion) {
        // this request fetches the voucher rule set available for the client
        ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 0);
        // Fetches the voucher rule set offered to this client. Unlike start(callback) elsewhere,
        // the result callback is registered first and start() is called afterwards.
        serverQuery.setPath("voucher_rule/vouchers_for_client");
        serverQuery.setResultCallback(() -> {
            VoucherRuleSet ruleSet = null;
            if (serverQuery.errorString.equals(SQError.NoErr)) {
                try {
                    // When records is a JSON array rather than an object, no rule set is parsed,
                    // and the check below reports no promotion available.
                    if (!serverQuery.serverResponse.get("records").getClass().equals(JSONArray.class)) {
                        JSONObject records = serverQuery.serverResponse.getJSONObject("records");
                        ruleSet = CustomGson.get().fromJson(records.toString(), VoucherRuleSet.class);
                    }
                } catch (Exception e) {
                    serverQuery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            if (!serverQuery.errorString.equals(SQError.NoErr)) {
                serverQuery.errorString = Localization.capitalizedSentence(R.string.cannot_get_current_voucher_loyalty_campaign) + "\n" + serverQuery.errorString;
            } else if (ruleSet == null || ruleSet.details == null || ruleSet.voucher_thresholds == null || ruleSet.voucher_rule == null) {
                // A rule set missing its details, thresholds or rule counts as no promotion, even
                // though the request succeeded.
                serverQuery.errorString = Localization.capitalizedSentence(R.string.no_promotion_available);
            }

            if (completion != null) {
                completion.onComplete(ruleSet, serverQuery.errorString);
            }
        });
        serverQuery.start();
    }

    public void generateLoyalityVoucher(final VoucherCallback completion) {
        // call a generate voucher method and fetch the voucher and add it to the voucher list
        ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 1);
        // Asks the server to generate a voucher for the client. The reply's records.Voucher object
        // is parsed with CustomGson.
        serverQuery.setPath("voucher_rule/generate_voucher");
        serverQuery.setResultCallback(() -> {
            Voucher voucher = null;
            if (serverQuery.errorString.equals(SQError.NoErr)) {
                try {
                    JSONObject records = serverQuery.serverResponse.getJSONObject("records");
                    voucher = CustomGson.get().fromJson(records.getJSONObject("Voucher").toString(), Voucher.class);
                } catch (Exception e) {
                    serverQuery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            // A parsed voucher is made the primary stored voucher before the completion runs.
            if (voucher != null) {
                addVoucher(voucher);
            }
            if (!serverQuery.errorString.equals(SQError.NoErr)) {
                serverQuery.errorString = Localization.capitalizedSentence(R.string.cannot_generate_voucher) + "\n" + serverQuery.errorString;
            }

            if (completion != null) {
                completion.onComplete(voucher, serverQuery.errorString);
            }
        });
        serverQuery.start();
    }

    //TOPUP BALANCE ON ACCOUNT METHODS

    public void fetchBalance(final DoubleCallback completion) {
        ServerQuery serverQuery = new ServerQuery(0);
        // Requires a login, since the path uses the session client's id.
        serverQuery.setPath("/client/" + AccountManager.getInstance().client.id_client);
        serverQuery.start(() -> {
            Double balance = null;

            if (serverQuery.errorString.equals(SQError.NoErr)) {
                try {
                    JSONObject jsonObject = serverQuery.serverResponse.getJSONObject("records");
                    // On success the wallet value is cached on the session client and
                    // CSBalanceUpdated is posted. A missing wallet field gives a parse error and a
                    // null balance.
                    balance = jsonObject.getDouble("wallet");
                    client.wallet = balance;
                    NotificationCenter.postNotification(NotificationCenter.CSBalanceUpdated);
                } catch (Exception e) {
                    serverQuery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            if (completion != null) {
                completion.onComplete(balance, serverQuery.errorString);
            }
        });
    }

    public void rechargeBalance(final Double amount, final StringCallback completion) {

        // Chain of steps: confirm a card, choose a wallet payment method, charge the amount,
        // record the top-up on the server, then raise the local balance. Each failure stops the
        // chain and passes its error to completion.
        PaymentManager.showAccountCardDetails(getInstance().getActiveCreditCard(), true, (cardDetails, error) -> {
            if (error.equals(SQError.NoErr)) {
                //choose payment method pref
                PaymentManager.selectPaymentMethod(PaymentManager.getWalletMethods(), (selectedPaymentMethod, error1) -> {
                    if (error1.equals(SQError.NoErr)) {
                        PaymentTransaction paymentTransaction = PaymentTransaction.create(selectedPaymentMethod);

                        paymentTransaction.charge(cardDetails, "topup", amount, null, (transactionID, error2) -> {
                            // A non-null error from the charge means the payment failed. Its
                            // errorString is passed on and the server is never told.
                            if (error2 != null) {
                                if (completion != null) {
                                    completion.onComplete(error2.errorString);
                                }
                                return;
                            }

                            //then finally proceed with the server
                            JSONObject postJson = new JSONObject();
                            try {
                                postJson.put("amount", amount);
                                postJson.put("transaction_id", transactionID);
                                // The server gets the amount, the transaction id from the charge
                                // and the payment method configured for wallet top-ups.
                                postJson.put("payment_method", AppSettings.getInstance().CSRechargeWalletPaymentMethod);
                            } catch (Exception e) {
                            }

                            ServerQuery serverQuery = new ServerQuery(1);
                            serverQuery.setPath("client_wallet/client/" + getInstance().client.id_client);
                            serverQuery.setPostJson(postJson);
                            serverQuery.start(() -> {
                                if (serverQuery.errorString.equals(SQError.NoErr)) {
                                    // A null wallet counts as 0, so null plus a top-up of 20 gives
                                    // 20. The local balance is adjusted without refetching it.
                                    if (client.wallet == null) {
                                        client.wallet = 0d;
                                    }
                                    client.wallet += amount;
                                    NotificationCenter.postNotification(NotificationCenter.CSBalanceUpdated);
                                }
                                if (!serverQuery.errorString.equals(SQError.NoErr)) {
                                    serverQuery.errorString = Localization.capitalizedSentence(R.string.topup_balance_update_error) + "\n" + serverQuery.errorString;
                                }

                                if (completion != null) {
                                    completion.onComplete(serverQuery.errorString);
                                }
                            });
                        });
                    } else {
                        if (completion != null) {
                            completion.onComplete(error1);
                        }
                    }
                }, () -> {
                    if (completion != null) {
                        // Closing the payment method picker reports SQError.CanceledError.
                        completion.onComplete(SQError.CanceledError);
                    }
                });

            } else {
                if (completion != null) {
                    completion.onComplete(error);
                }
            }
        });
    }

    // OTHERS

    public void readyForPickup(Booking_Obj bookingObj, final StringCallback completion) {
        ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 1);
        // Tells the server the client is ready for pickup on this booking. Only the error string,
        // under a localized heading on failure, reaches the caller.
        serverQuery.setPath("client/pir/" + bookingObj.Booking.id_booking);
        serverQuery.setResultCallback(new SQResult() {
            @Override
            public void onComplete() {
                if (!serverQuery.errorString.equals(SQError.NoErr)) {
                    serverQuery.errorString = Localization.capitalizedSentence(R.string.cannot_send_notification) + "\n" + serverQuery.errorString;
                }

                if (completion != null) {
                    completion.onComplete(serverQuery.errorString);
                }
            }
        });
        serverQuery.start();
    }

    //CREDIT CARD HANDLING

    public void addCreditCard(final CardDetails cardDetails, final CardDetailsCallback completionBlock) {
        // The card is marked active and tied to the session client before saving, so a login is
        // required.
        cardDetails.active = 1;
        cardDetails.id_client = getInstance().client.id_client;
        SQPostCreditCard sqPostCreditCard = new SQPostCreditCard();
        sqPostCreditCard.saveCreditCard(cardDetails, () -> {
            if (sqPostCreditCard.errorString.equals(SQError.NoErr)) {
                // On success the card returned by the server is appended. Note that the callback
                // below receives the caller's cardDetails object, not this saved copy.
                creditCards.add(sqPostCreditCard.savedCard);

                //update the old active too
                for (CardDetails oldCard : creditCards) {
                    // Only the saved card stays active. For example, with cards 5 (active) and 9,
                    // saving card 12 leaves only 12 active.
                    oldCard.active = oldCard.id_card.equals(sqPostCreditCard.savedCard.id_card) ? 1 : 0;
                }

                NotificationCenter.postNotification(NotificationCenter.CSAccountManagerCreditCardUpdated);
            }

            if (completionBlock != null) {
                completionBlock.onComplete(cardDetails, sqPostCreditCard.errorString);
            }
        });
    }

    public void fetchCreditCards(final CreditCardsCallback completionBlock) {
        SQGetCreditCards sqGetCreditCards = new SQGetCreditCards();
        sqGetCreditCards.fetchCreditCards(getInstance().client.id_client, () -> {
            // On failure the previous list is kept. The notification and the callback run either
            // way, and the callback gets the current list.
            if (sqGetCreditCards.errorString.equals(SQError.NoErr)) {
                creditCards = sqGetCreditCards.creditCards;
            }
            NotificationCenter.postNotification(NotificationCenter.CSAccountManagerCreditCardUpdated);

            if (completionBlock != null) {
                completionBlock.onComplete(creditCards, sqGetCreditCards.errorString);
            }
        });
    }

    public void deleteCreditCard(final Integer id_card, final StringCallback completionBlock) {
        // The delete step itself, run directly or after the booking check below.
        SQResult deleteCard = () -> {
            //delete the card
            SQDeleteCardDetails sqDeleteCardDetails = new SQDeleteCardDetails(AppSettings.getDefaultContext());
            sqDeleteCardDetails.delete(id_card, () -> {
                if (sqDeleteCardDetails.errorString.equals(SQError.NoErr)) {

                    CardDetails currentCard = null;
                    for (CardDetails cardDetails : creditCards) {
                        if (cardDetails.id_card.equals(id_card)) {
                            currentCard = cardDetails;
                        }
                    }

                    // Only a card the server confirmed as deleted is removed locally. If ids
                    // repeat, the last match is removed.
                    if (currentCard != null) {
                        creditCards.remove(currentCard);
                    }
                }

                //see what the active card is like
                boolean validCardFound = false;
                // After any delete attempt, a non-empty list is given an active card. For example,
                // deleting the active card of [A, B] leaves [B] with B made active.
                for (CardDetails card : creditCards) {
                    if (!validCardFound) {
                        if (card.active == 1) {
                            validCardFound = true;
                        }
                    }
                }

                if (!validCardFound && creditCards.size() > 0) {
                    creditCards.get(0).active = 1;
                }

                NotificationCenter.postNotification(NotificationCenter.CSAccountManagerCreditCardUpdated);
                if (completionBlock != null) {
                    completionBlock.onComplete(sqDeleteCardDetails.errorString);
                }
            });
        };

        //query server in all future allocated bookings which have the credit care option selected
        if (!AppSettings.getInstance().CSPaymentAutomaticCreditStatus.equals(CSBookingStatus.Unallocated)) {
            // The booking check runs only when the automatic credit status is not Unallocated and
            // this is the last card. Otherwise the card is deleted straight away.
            if (creditCards.size() <= 1) {
                List<String> creditCardPayMethods = new ArrayList<>();
                for (PaymentMethod paymentMethod : PaymentManager.getPaymentMethods()) {
                    if (paymentMethod.type.equals(CSPaymentMethod.TypeCard)) {
                        creditCardPayMethods.add(paymentMethod.name);
                    }
                }

                // Without any card-type payment method, no booking can depend on the card, so it
                // is deleted.
                if (creditCardPayMethods.size() == 0) {
                    deleteCard.onComplete();
                    return;
                }

                List<String> bookingStatuses = Arrays.asList(
                        CSBookingStatus.Unallocated,
                        CSBookingStatus.Allocated,
                        CSBookingStatus.PreAllocated,
                        CSBookingStatus.Confirmed,
                        CSBookingStatus.DOW,
                        CSBookingStatus.DAP,
                        CSBookingStatus.POB
                );

                SQGetBookings sqGetBookings = new SQGetBookings(AppSettings.getDefaultContext());
                // Looks for bookings in the listed statuses that are paid by one of the card
                // payment methods. Any match blocks the delete.
                sqGetBookings.addQuery("Booking.status", bookingStatuses, "=");
                sqGetBookings.addQuery("Booking.payment_method", creditCardPayMethods, "=");
                sqGetBookings.fetchBookings(() -> {
                    if (!sqGetBookings.errorString.equals(SQError.NoErr)) {
                        if (completionBlock != null) {
                            // If the booking lookup fails, the card is kept and the user gets a
                            // cannot-delete message.
                            completionBlock.onComplete(Localization.capitalizedSentence(R.string.sorry_you_cannot_delete_card) + "\n" + Localization.capitalizedSentence(R.string.unexpected_error));
                        }
                    } else if (sqGetBookings.bookings.size() > 0) {
                        //ask the user if he wants to view all of them
                        SimpleListDialog dialog = new SimpleListDialog();
                        dialog.setCancelable(false);
                        dialog.show(Localization.capitalizedSentence(R.string.sorry_you_cannot_delete_card),
                                Localization.capitalizedSentence(R.string.cancel_credit_bookings_before_delete_details),
                                Arrays.asList(Localization.capitalizeEachWord(R.string.my_bookings), Localization.capitalizeEachWord(R.string.cancel)),
                                (index) -> {
                                    //view the bookings
                                    if (index == 0) {
                                        // The first option opens the booking history with
                                        // currentSource 1. Either way the callback gets
                                        // CanceledError and the card is kept.
                                        HistoryDialogFragment historyDialogFragment = new HistoryDialogFragment();
                                        historyDialogFragment.currentSource = 1;
                                        historyDialogFragment.show();
                                    }

                                    if (completionBlock != null) {
                                        completionBlock.onComplete(SQError.CanceledError);
                                    }
                                });
                    } else {
                        deleteCard.onComplete();
                    }
                });
            } else {
                deleteCard.onComplete();
            }
        } else {
            deleteCard.onComplete();
        }
    }

    public void setActiveCreditCard(Integer id_card, StringCallback completionBlock) {
        // After a successful activation, exactly the card with this id is marked active locally,
        // then observers are notified.
        SQActivateCreditCard sqActivateCreditCard = new SQActivateCreditCard(AppSettings.getDefaultContext());
        sqActivateCreditCard.activate(id_card, () -> {
            if (sqActivateCreditCard.errorString.equals(SQError.NoErr)) {

                //update the active status
                for (CardDetails cardDetails : creditCards) {
                    cardDetails.active = cardDetails.id_card.equals(id_card) ? 1 : 0;
                }

                NotificationCenter.postNotification(NotificationCenter.CSAccountManagerCreditCardUpdated);
            }

            if (completionBlock != null) {
                completionBlock.onComplete(sqActivateCreditCard.errorString);
            }
        });
    }

    public CardDetails getActiveCreditCard() {
        // Returns the card marked active, or else the first card, or null when the list is empty.
        for (CardDetails cardDetails : creditCards) {
            if (cardDetails.active == 1) {
                return cardDetails;
            }
        }
        if (creditCards.size() > 0) {
            return creditCards.get(0);
        }

        return null;
    }

    public void updateCreditCard(CardDetails cardDetails, final CardDetailsCallback completionBlock) {
        SQUpdateCreditCard sqUpdateCreditCard = new SQUpdateCreditCard();
        // On success the local card with the same id is replaced by the caller's object. The
        // callback gets the server's saved copy.
        sqUpdateCreditCard.saveCreditCard(cardDetails, () -> {
            if (sqUpdateCreditCard.errorString.equals(SQError.NoErr)) {

                //save the credit card
                int position = -1;
                for (CardDetails oldCard : creditCards) {
                    if (oldCard.id_card.equals(cardDetails.id_card)) {
                        position = creditCards.indexOf(oldCard);
                        break;
                    }
                }

                // A card not found in the local list is left out, but the notification is still
                // posted.
                if (position != -1) {
                    creditCards.set(position, cardDetails);
                }

                NotificationCenter.postNotification(NotificationCenter.CSAccountManagerCreditCardUpdated);
            }

            if (completionBlock != null) {
                completionBlock.onComplete(sqUpdateCreditCard.savedCard, sqUpdateCreditCard.errorString);
            }
        });
    }

    public void getTermsAndConditions(final ObjectCallback callback) {
        ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 0);
        // Credentials for use without a session are attached only when logged out. Otherwise the
        // request keeps whatever credentials it would use by default.
        serverQuery.setPath("page/terms");

        if (!isLogged()) {
            serverQuery.setCredentials(LoginCredentials.smartCar("", ""));
        }
        serverQuery.setResultCallback(new SQResult() {
            @Override
            public void onComplete() {
                // On error, or without a records object, the callback gets an empty page together
                // with the error string.
                String termsPage = "";
                if (serverQuery.errorString.equals(SQError.NoErr)) {
                    JSONObject pageDetails = serverQuery.serverResponse.optJSONObject("records");
                    if (pageDetails != null) {
                        termsPage = pageDetails.optString("content", "");
                    }
                }

                if (callback != null) {
                    callback.onComplete(termsPage, serverQuery.errorString);
                }
            }
        });
        serverQuery.start();
    }

    //current accounts

    public void getAccount(final Integer id_account, final AccountCallback callback) {
        // Passes the fetched account and the error string straight through, with no changes to the
        // session.
        SQGetAccount sqGetAccount = new SQGetAccount(AppSettings.getDefaultContext());
        sqGetAccount.getAccount(id_account, new SQResult() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete(sqGetAccount.account, sqGetAccount.errorString);
                }
            }
        });
    }

    //dashboard

    public void getAllocatedBookings(int page, SQGetBookingsPaged.BookingsPagingCallback completionBlock) {
        // Statuses grouped as allocated for the dashboard; paging is left to SQGetBookingsPaged.
        List<String> statuses = new ArrayList<>();
        statuses.add(CSBookingStatus.PreAllocated);
        statuses.add(CSBookingStatus.Allocated);
        statuses.add(CSBookingStatus.Confirmed);
        statuses.add(CSBookingStatus.DOW);
        statuses.add(CSBookingStatus.DAP);
        statuses.add(CSBookingStatus.POB);

        SQGetBookingsPaged sqGetBookingsPaged = new SQGetBookingsPaged();
        sqGetBookingsPaged.addQuery("Booking.status", statuses, "=");
        sqGetBookingsPaged.fetchBookings(page, completionBlock);
    }

    public void getUnallocatedBookings(int page, SQGetBookingsPaged.BookingsPagingCallback completionBlock) {
        List<String> statuses = new ArrayList<>();
        // Only the Unallocated status, with the same paged fetch.
        statuses.add(CSBookingStatus.Unallocated);

        SQGetBookingsPaged sqGetBookingsPaged = new SQGetBookingsPaged();
        sqGetBookingsPaged.addQuery("Booking.status", statuses, "=");
        sqGetBookingsPaged.fetchBookings(page, completionBlock);
    }

    public void getDoneBookings(int page, SQGetBookingsPaged.BookingsPagingCallback completionBlock) {
        List<String> statuses = new ArrayList<>();
        // Finished bookings, both Done and Cancelled, with the same paged fetch.
        statuses.add(CSBookingStatus.Done);
        statuses.add(CSBookingStatus.Cancelled);

        SQGetBookingsPaged sqGetBookingsPaged = new SQGetBookingsPaged();
        sqGetBookingsPaged.addQuery("Booking.status", statuses, "=");
        sqGetBookingsPaged.fetchBookings(page, completionBlock);
    }

    //OTHERS

    interface LoginDetailsCallback {
        /**
         * Used inside login() so every success path applies details the same way, through onLogin
         * and then the caller's callback.
         */
        void onComplete(LoginDetails loginDetails);
    }
}
