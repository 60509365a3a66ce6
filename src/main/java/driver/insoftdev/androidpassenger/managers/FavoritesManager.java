/*
 * Keeps two lists of favorite addresses for the signed-in client: ones saved on the server,
 * reached through ServerQuery, and local candidates kept through DefaultsManager. Addresses the
 * user selects or books gain weight, and a local candidate that grows heavy enough leads to a
 * dialog asking for an alias. Giving an alias to a local candidate posts it to the server and, on
 * success, moves it out of the local list. loadFavorites fills both lists; the other methods read
 * and change them, and the alias prompt uses a shared flag so that only one prompt is open at a
 * time.
 */
package driver.insoftdev.androidpassenger.managers;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.interfaces.SimpleMultiInputCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.mapData.FavoriteAddress;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMultiInputDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages favorite addresses: remote and local storage, weighting and alias handling.
 */
public class FavoritesManager {
    /**
     * Resolved once, when the class loads, from the localized string. The home entry is found by
     * comparing aliases with this value.
     */
    public static final String HomeAlias = Localization.capitalizedSentence(R.string.home);
    /**
     * Compared with a strict greater-than. With these increments, two bookings (3 + 3 = 6) pass
     * it, but five selections (5) do not.
     */
    public static final int MinWeightToAskForAlias = 5;
    public static final int WeightSelection = 1;
    public static final int WeightBooking = 3;
    /**
     * Distance passed to isWithinRange when matching a new address against a stored one.
     */
    public static final int MinRangeToIncreaseWeight = 50;

    // Singleton.
    public static FavoritesManager INSTANCE = new FavoritesManager();
    /**
     * Addresses saved on the server. Each has an id_favaddress that the update and delete paths
     * use, and all aliases and the home lookup are taken from this list.
     */
    public List<FavoriteAddress> favoriteAddressesServer = new ArrayList<>();
    /**
     * Candidates not yet saved on the server. This list is written back through DefaultsManager
     * each time it changes.
     */
    public List<FavoriteAddress> favoriteAddressesLocal = new ArrayList<>();
    /**
     * Set when the alias prompt opens and cleared on each way it closes (cancel, empty alias, or
     * the end of setAlias), so a second request made meanwhile is ignored.
     */
    boolean isAskingForAlias;

    private FavoritesManager() {
        if (INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static FavoritesManager getInstance() {
        return INSTANCE;
    }

    public void loadFavorites() {
        // The server list is replaced only inside the callback, but the local list below is read
        // at once. Until the query completes, callers see the old server list next to the new
        // local one.
        final ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 0);
        serverQuery.setPath("client_fav_address/client/" + AccountManager.getInstance().client.id_client);
        serverQuery.setResultCallback(new SQResult() {
            public void onComplete() {
                // A fresh list is made even when the query fails, so a failed load leaves the
                // server list empty.
                favoriteAddressesServer = new ArrayList<FavoriteAddress>();
                if (serverQuery.errorString.equals(SQError.NoErr)) {
                    JSONArray records = serverQuery.serverResponse.optJSONArray("records");
                    if (records != null) {
                        Gson gson = new Gson();
                        // A record that fails to parse is skipped. It still uses up its index, so
                        // the default aliases can have gaps.
                        for (int i = 0; i < records.length(); i++) {
                            try {
                                FavoriteAddress newAddress = gson.fromJson(records.getJSONObject(i).toString(), FavoriteAddress.class);
                                if (newAddress.alias == null || newAddress.alias.equals("")) {
                                    // The default name uses the record's index in the response.
                                    // For example, a third record with an empty alias gets the
                                    // localized "favorite address" text followed by " 2".
                                    newAddress.alias = Localization.capitalizedSentence(R.string.favorite_address) + " " + i;
                                }
                                favoriteAddressesServer.add(newAddress);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        });
        serverQuery.start();

        this.favoriteAddressesLocal = DefaultsManager.getFavoriteAddresses();
        if (this.favoriteAddressesLocal == null) {
            this.favoriteAddressesLocal = new ArrayList<FavoriteAddress>();
        }
    }

    public void addFavoriteAddress(final FavoriteAddress a, final FavoriteAddressCallback completionBlock) {
        // The owning client id is set before serialization so it is sent in the request body.
        a.id_client = AccountManager.getInstance().client.id_client;

        JSONObject dataDict = null;
        try {
            dataDict = new JSONObject();
            JSONObject addressJson = new JSONObject(new Gson().toJson(a));
            dataDict.put("ClientFavAddress", addressJson);
        } catch (Exception ignored) {
            dataDict = null;
        }

        final ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 1);
        serverQuery.setPath("client_fav_address");
        serverQuery.setPostJson(dataDict);
        serverQuery.setResultCallback(new SQResult() {
            public void onComplete() {
                if (serverQuery.errorString.equals(SQError.NoErr)) {
                    try {
                        // The new server id is read from records.resource.id_favaddress. If that
                        // shape is missing, the request is treated as failed even though the
                        // server reported no error.
                        a.id_favaddress = serverQuery.serverResponse.getJSONObject("records").getJSONObject("resource").getInt("id_favaddress");
                    } catch (Exception e) {
                        serverQuery.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                    }
                }
                if (!serverQuery.errorString.equals(SQError.NoErr)) {
                    // Every failure, including the parse failure above, is prefixed with the
                    // post-failed message. A parse failure therefore reads as the post-failed
                    // text, a newline, then the could-not-understand text.
                    serverQuery.errorString = Localization.capitalizedSentence(R.string.post_favorite_address_request_failed) + "\n" + serverQuery.errorString;
                }
                if (serverQuery.errorString.equals(SQError.NoErr)) {
                    // The tip dialog appears only when this is the first server favorite.
                    if (favoriteAddressesServer.size() == 0) {
                        new SimpleMessageDialog().show(Localization.capitalizedSentence(R.string.favorite_address_added), Localization.capitalizedSentence(R.string.use_favorite_tip));
                    }
                    // The address joins the server list only on success, and the callback always
                    // receives the same object with its final error string.
                    favoriteAddressesServer.add(a);
                }
                if (completionBlock != null) {
                    completionBlock.onComplete(a, serverQuery.errorString);
                }
            }
        });
        serverQuery.start();
    }

    public void setAlias(String alias, final FavoriteAddress addressToModify, final FavoriteAddressCallback completionBlock) {
        // Solve alias collision.
        FavoriteAddress tempAddress = null;
        // Collisions are checked against server aliases only, so a local candidate's alias never
        // blocks a new one.
        for (FavoriteAddress address : this.favoriteAddressesServer) {
            if (address.alias.equals(alias)) {
                tempAddress = address;
                break;
            }
        }
        final String oldAlias = addressToModify.alias;
        // The alias is set before the request so that the add or update below sends it. Each
        // failure path puts oldAlias back.
        addressToModify.alias = alias;
        if (tempAddress != null) {
            addressToModify.alias = oldAlias; // Restore alias, collision.
            if (completionBlock != null)
                completionBlock.onComplete(addressToModify, Localization.capitalizedSentence(R.string.this_alias_already_exists));
        } else if (this.favoriteAddressesLocal.contains(addressToModify)) {
            addFavoriteAddress(addressToModify, new FavoriteAddressCallback() {
                public void onComplete(FavoriteAddress address, String errorString) {
                    if (errorString.equals(SQError.NoErr)) {
                        favoriteAddressesLocal.remove(addressToModify);
                        DefaultsManager.setFavoriteAddresses(favoriteAddressesLocal);
                    } else {
                        address.alias = oldAlias; // Restore alias, request failed.
                    }
                    if (completionBlock != null)
                        completionBlock.onComplete(address, errorString);
                }
            });
        } else if (this.favoriteAddressesServer.contains(addressToModify)) {
            updateFavoriteAddress(addressToModify, new FavoriteAddressCallback() {
                public void onComplete(FavoriteAddress address, String errorString) {
                    if (!errorString.equals(SQError.NoErr)) {
                        address.alias = oldAlias; // Restore alias, request failed.
                    }
                    if (completionBlock != null)
                        completionBlock.onComplete(address, errorString);
                }
            });
        } else {
            // An address in neither list is posted as new, and on failure it keeps the alias it
            // was just given.
            addFavoriteAddress(addressToModify, new FavoriteAddressCallback() {
                public void onComplete(FavoriteAddress address, String errorString) {
                    if (completionBlock != null)
                        completionBlock.onComplete(address, errorString);
                }
            });
        }
    }

    public void updateFavoriteAddress(final FavoriteAddress a, final FavoriteAddressCallback completionBlock) {
        // Builds the same body as addFavoriteAddress but sends it to the address's own id path.
        // The lists are not changed, because the object is edited in place by the caller.
        a.id_client = AccountManager.getInstance().client.id_client;

        JSONObject dataDict = null;
        try {
            dataDict = new JSONObject();
            JSONObject addressJson = new JSONObject(new Gson().toJson(a));
            dataDict.put("ClientFavAddress", addressJson);
        } catch (Exception ignored) {
            dataDict = null;
        }

        final ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 2);
        serverQuery.setPath("client_fav_address/" + a.id_favaddress);
        serverQuery.setPostJson(dataDict);
        serverQuery.setResultCallback(new SQResult() {
            public void onComplete() {
                // Only failures are rewritten, with the update-failed prefix. On success the
                // server's error string is passed through unchanged.
                if (!serverQuery.errorString.equals(SQError.NoErr)) {
                    serverQuery.errorString = Localization.capitalizedSentence(R.string.update_favorite_address_request_failed) + "\n" + serverQuery.errorString;
                }
                if (completionBlock != null) {
                    completionBlock.onComplete(a, serverQuery.errorString);
                }
            }
        });
        serverQuery.start();
    }

    public void askForAliasForAddress(final FavoriteAddress someAddress, boolean comingFromBackground, final FavoriteAddressCallback completionBlock) {
        // A request made while a prompt is open returns without calling completionBlock.
        if (this.isAskingForAlias)
            return;
        this.isAskingForAlias = true;

        String title;
        String message;
        String positiveButtonTitle;
        String negativeButtonTitle;
        // A prompt from the weighting flow asks yes or no and shows the address. A prompt the user
        // started asks for a new alias or a first alias, depending on whether the address is
        // already on the server.
        if (comingFromBackground) {
            title = Localization.capitalizedSentence(R.string.add_favorite);
            message = Localization.capitalizedSentence(R.string.add_favorite_question) + "\n\n" + someAddress.address;
            positiveButtonTitle = Localization.capitalizedSentence(R.string.yes);
            negativeButtonTitle = Localization.capitalizedSentence(R.string.no);
        } else {
            positiveButtonTitle = Localization.capitalizedSentence(R.string.confirm);
            negativeButtonTitle = Localization.capitalizedSentence(R.string.cancel);
            if (this.favoriteAddressesServer.contains(someAddress)) {
                title = Localization.capitalizedSentence(R.string.change_alias);
                message = Localization.capitalizedSentence(R.string.enter_new_alias_for) + " : \"" + someAddress.address + "\"";
            } else {
                title = Localization.capitalizedSentence(R.string.favorite);
                message = Localization.capitalizedSentence(R.string.enter_alias_for_favorite_address) + " : \"" + someAddress.address + "\"";
            }
        }

        (new SimpleMultiInputDialog(title,
                message,
                Arrays.asList(new String[]{positiveButtonTitle, negativeButtonTitle}),
                Arrays.asList(new String[]{Localization.capitalizedSentence(R.string.alias)})))
                .show(
                        new SimpleMultiInputCallback() {
                            public void onComplete(int actionIndex, List<String> fieldsData) {
                                // Index 0 is the positive button, since the button titles are
                                // listed positive first.
                                if (actionIndex == 0) {
                                    // An empty alias is rejected with a null address and an error
                                    // message, and the flag is cleared so the user can try again.
                                    if (fieldsData.get(0).equals("")) {
                                        isAskingForAlias = false;
                                        if (completionBlock != null)
                                            completionBlock.onComplete(null, Localization.capitalizedSentence(R.string.invalid_alias_enter_valid_value));
                                    } else {
                                        // Save.
                                        setAlias(fieldsData.get(0), someAddress, new FavoriteAddressCallback() {
                                            public void onComplete(FavoriteAddress address, String errorString) {
                                                if (completionBlock != null)
                                                    completionBlock.onComplete(address, errorString);
                                                // The flag is cleared only after setAlias reports
                                                // back, so no second prompt can open while its
                                                // request is still pending.
                                                isAskingForAlias = false;
                                            }
                                        });
                                    }
                                } else
                                    isAskingForAlias = false;
                            }
                        }
                );
    }

    public void deleteFavoriteAddress(final FavoriteAddress address, final FavoriteAddressCallback completionBlock) {
        // Removing a local candidate needs no request, so the callback runs at once with NoErr.
        if (this.favoriteAddressesLocal.contains(address)) {
            this.favoriteAddressesLocal.remove(address);
            DefaultsManager.setFavoriteAddresses(this.favoriteAddressesLocal);
            if (completionBlock != null)
                completionBlock.onComplete(address, SQError.NoErr);
        } else if (this.favoriteAddressesServer.contains(address)) {
            address.id_client = AccountManager.getInstance().client.id_client;
            final ServerQuery serverQuery = new ServerQuery(AppSettings.getDefaultContext(), 3);
            serverQuery.setPath("client_fav_address/" + address.id_favaddress);
            serverQuery.setResultCallback(new SQResult() {
                public void onComplete() {
                    if (!serverQuery.errorString.equals(SQError.NoErr)) {
                        serverQuery.errorString = Localization.capitalizedSentence(R.string.delete_favorite_address_request_failed) + "\n" + serverQuery.errorString;
                    } else {
                        favoriteAddressesServer.remove(address);
                    }
                    if (completionBlock != null)
                        completionBlock.onComplete(address, serverQuery.errorString);
                }
            });
            serverQuery.start();
        }
    }

    // Increment weight of a stored address within range, or store the address if none is found.
    public void incrementWeightForAddress(FavoriteAddress address, Integer weight) {
        // Empty addresses and addresses with a non-zero automaticAddress flag are never weighted
        // or stored.
        if (address.address.equals("") || address.automaticAddress != 0) {
            return;
        }

        // The match scan goes through local entries first, then server entries, and stops at the
        // first entry within range, so that entry receives all the weight.
        List<FavoriteAddress> combinedAddresses = new ArrayList<>();
        if (this.favoriteAddressesLocal != null) {
            combinedAddresses.addAll(this.favoriteAddressesLocal);
        }
        if (this.favoriteAddressesServer != null) {
            combinedAddresses.addAll(this.favoriteAddressesServer);
        }

        for (FavoriteAddress f : combinedAddresses) {
            if (f.isWithinRange(MinRangeToIncreaseWeight, address)) { // weight already given, increment.
                f.weight += weight;
                // Only a local candidate that has never been asked, and only when the app setting
                // allows it, leads to a prompt. For example, a local entry with weight 3 that gets
                // a booking (+3) reaches 6 and is asked about once.
                if (f.weight > MinWeightToAskForAlias && f.didAskForAlias == 0 && !this.favoriteAddressesServer.contains(f) && AppSettings.CSShouldAskForFavoritesAlias) {
                    // Ask for alias.
                    f.didAskForAlias = 1;
                    // didAskForAlias is saved before the dialog so that a later call does not
                    // prompt for the same entry again.
                    DefaultsManager.setFavoriteAddresses(this.favoriteAddressesLocal);
                    askForAliasForAddress(f, true, null);
                }
                // A matched entry ends the call without storing the new address. Weight added to a
                // server entry is kept only in memory.
                return;
            }
        }

        // Not found, add to local list.
        address.weight = weight;
        this.favoriteAddressesLocal.add(address);
        DefaultsManager.setFavoriteAddresses(this.favoriteAddressesLocal);
    }

    public void incrementWeightForCheckpoint(RouteCheckpoint checkpoint, Integer weight) {
        // Wraps the checkpoint so that it follows the same matching and weighting rules as a plain
        // address.
        FavoriteAddress address = new FavoriteAddress(checkpoint);
        incrementWeightForAddress(address, weight);
    }

    public FavoriteAddress getDefaultHomeLocation() {
        // Returns the first server favorite whose alias equals the localized home alias, or null
        // when there is none.
        for (FavoriteAddress favoriteAddress : favoriteAddressesServer) {
            if (favoriteAddress.alias.equals(HomeAlias)) {
                return favoriteAddress;
            }
        }
        return null;
    }

    public void setDefaultHomeAddress(FavoriteAddress address, final StringCallback completionBlock) {
        // The alias is set on the passed address in both branches, even though only the add branch
        // sends that object.
        address.alias = HomeAlias;
        final FavoriteAddress defaultHomeLocation = getDefaultHomeLocation();
        if (defaultHomeLocation == null) {
            // addFavoriteAddress already stores the address in the server list on success.
            addFavoriteAddress(address, new FavoriteAddressCallback() {
                public void onComplete(FavoriteAddress address, String errorString) {
                    if (completionBlock != null)
                        completionBlock.onComplete(errorString);
                }
            });
        } else {
            // The existing home entry keeps its id_favaddress, so the update goes to the same
            // server record with only the position and text copied over.
            defaultHomeLocation.address = address.address;
            defaultHomeLocation.lat = address.lat;
            defaultHomeLocation.lng = address.lng;
            defaultHomeLocation.alias = HomeAlias;
            updateFavoriteAddress(defaultHomeLocation, (_address, errorString) -> {
                if (completionBlock != null)
                    completionBlock.onComplete(errorString);
            });
        }
    }

    public static void displayFavoritePicker(final FavoriteAddressCallback callback) {
        ArrayList<String> favoriteAddressesNames = new ArrayList<String>();
        // Names are listed in server-list order, so the tapped index maps straight back to an
        // entry through get(button).
        for (FavoriteAddress address : getInstance().favoriteAddressesServer)
            favoriteAddressesNames.add(address.alias);

        (new SimpleListDialog()).show(Localization.capitalizeEachWord(R.string.pick_favorite_address), null, favoriteAddressesNames, (button) -> {
            if (callback != null)
                callback.onComplete(getInstance().favoriteAddressesServer.get(button), SQError.NoErr);
        });
    }

    public void setDefaultHomeAddressFromCheckpoint(RouteCheckpoint checkpoint, StringCallback completionBlock) {
        // Converts the checkpoint into a FavoriteAddress and then follows the home-address
        // add-or-update path.
        FavoriteAddress address = new FavoriteAddress(checkpoint);
        setDefaultHomeAddress(address, completionBlock);
    }

    /**
     * Receives the affected address, which can be null when an empty alias is rejected, and an
     * error string equal to SQError.NoErr on success.
     */
    public interface FavoriteAddressCallback {
        void onComplete(FavoriteAddress address, String errorString);
    }
}
