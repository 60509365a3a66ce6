/*
 * Shows a profile editor with two tabs: one for the client's contact, address, security and extra
 * details, and one for the saved favorite addresses. The caller sets client, and optionally
 * account, before the view is created; onCreateView copies client, styles the tab control, and
 * then builds both tabs. Edits reach the copied client in two ways: custom fields and cost center
 * write to it at once, while the text inputs are copied over when Save is tapped, and
 * updateProfile then sends it through AccountManager. The favorites tab reads FavoritesManager's
 * server list directly, so each edit, delete or add finishes by telling the adapter to re-read it.
 */
package driver.insoftdev.androidpassenger.userInterface.profile;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.CenterCellBinding;
import driver.insoftdev.androidpassenger.databinding.ProfileLayoutV2Binding;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.FavoritesManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.CustomClientField;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.Account;
import driver.insoftdev.androidpassenger.model.AccountClientType;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.model.mapData.FavoriteAddress;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMultiInputDialog;
import driver.insoftdev.androidpassenger.userInterface.views.TextInputView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("SetTextI18n")
///Profile view controller
public class ProfileDialogFragment extends BaseDialogFragment {

    //MARK: - Variables
    private BaseAdapter favoritesListAdapter;
    /**
     * View binding for the whole layout, set in onCreateView; every setup method reaches its views
     * through it, so none may run before inflation.
     */
    private ProfileLayoutV2Binding self;
    /**
     * Set by the caller before the view is created and replaced by a private copy in onCreateView;
     * later it is also replaced whenever a custom field is edited.
     */
    public Client client = null;
    /**
     * Optional; when it has account_client_types, the cost center picker is shown, otherwise that
     * input is hidden.
     */
    public Account account = null;

    //MARK: - Setup view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        self = ProfileLayoutV2Binding.inflate(inflater);

        try {
            // Round-trips through JSON to get a separate copy, so edits made here before saving do
            // not touch the object the caller passed in; if the copy throws, the original
            // reference is kept.
            this.client = new Gson().fromJson(new Gson().toJson(this.client), Client.class);
        } catch (Exception ignore) { }

        this.self.segmentedControl.setTextSize(18);
        this.self.segmentedControl.setUnselectedBackgroundColor(ColorManager.secondaryThemeColor);
        this.self.segmentedControl.setSelectedBackgroundColor(ColorManager.secondaryThemeColor);
        this.self.segmentedControl.setSelectedTextColor(ColorManager.controlsColor);
        this.self.segmentedControl.setUnselectedTextColor(ColorManager.labelsColor);
        this.self.segmentedControl.setCornerRadius(0);
        this.self.segmentedControl.setOptions(Arrays.asList(Localization.capitalizeEachWord(R.string.details), Localization.capitalizeEachWord(R.string.favorites)));
        // Option 0 shows the details container and option 1 shows favorites; exactly one of them
        // is visible at a time.
        this.self.segmentedControl.setOptionSelected((index) -> {
            self.profileContainer.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            self.favoritesContainer.setVisibility(index == 1 ? View.VISIBLE : View.GONE);

            return null;
        });
        // Opens on the details tab.
        this.self.segmentedControl.selectButton(0);

        ColorManager.setSimpleViewColor(self.contactDetailsContainer, ColorManager.secondaryThemeColor, Color.LTGRAY, 1, ColorManager.NORMAL_RADIUS);
        ColorManager.setSimpleViewColor(self.addressDetailsContainer, ColorManager.secondaryThemeColor, Color.LTGRAY, 1, ColorManager.NORMAL_RADIUS);
        ColorManager.setSimpleViewColor(self.securityDetailsContainer, ColorManager.secondaryThemeColor, Color.LTGRAY, 1, ColorManager.NORMAL_RADIUS);
        ColorManager.setSimpleViewColor(self.extrasDetailsContainer, ColorManager.secondaryThemeColor, Color.LTGRAY, 1, ColorManager.NORMAL_RADIUS);

        setupAccountContainer();

        setupFavoritesContainer();

        return self.getRoot();
    }

    //MARK: - Setup account
    public void setupAccountContainer() {
        self.contactDetailsLabel.setTextColor(ColorManager.textColor);
        self.addressDetailsLabel.setTextColor(ColorManager.textColor);
        self.securityDetailsLabel.setTextColor(ColorManager.textColor);
        self.extrasDetailsLabel.setTextColor(ColorManager.textColor);

        self.contactDetailsLabel.setText(Localization.capitalizedSentence(R.string.contact));
        self.addressDetailsLabel.setText(Localization.capitalizedSentence(R.string.address));
        self.securityDetailsLabel.setText(Localization.capitalizedSentence(R.string.security));
        self.extrasDetailsLabel.setText(Localization.capitalizedSentence(R.string.extras));

        self.nameInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.name));
        self.phoneInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.phone_number));
        self.emailInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.email));
        self.cityInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.city));
        self.streetInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.street));
        self.residenceInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.residence_number));
        self.postCodeInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.postcode));
        self.passwordInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.password));
        self.costCenterInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.cost_center));

        // Only name, phone and email go in this list, so they are the only fields the Save button
        // requires to be non-empty.
        List<TextInputView> inputVList = new ArrayList<>();
        inputVList.add(self.nameInput);
        inputVList.add(self.phoneInput);
        inputVList.add(self.emailInput);

        self.nameInput.editText.setText(client.name);
        self.phoneInput.editText.setText(client.mobile_number);
        self.emailInput.editText.setText(client.email);
        self.cityInput.editText.setText(client.city);
        self.streetInput.editText.setText(client.street);
        self.residenceInput.editText.setText(client.residence_number);
        self.postCodeInput.editText.setText(client.postcode);
        self.passwordInput.editText.setText("123456789");

        self.phoneInput.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        self.passwordInput.editText.setFocusable(false);
        self.passwordInput.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        self.passwordInput.innerTextView.setVisibility(View.VISIBLE);
        self.passwordInput.innerTextView.setTextColor(ColorManager.controlsColor);
        self.passwordInput.innerTextView.setText(Localization.capitalizedSentence(R.string.change_password));
        self.passwordInput.innerTextView.setOnClickListener((view) -> changePassword());

        self.getRoot().setBackgroundColor(ColorManager.secondaryThemeColor);
        ColorManager.setButtonColor(self.saveButton, ColorManager.controlsColor);

        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.my_profile));
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, new SQResult() {@Override public void onComplete() { ProfileDialogFragment.this.dismiss(); }});
        self.topBar.setRightText(Localization.capitalizeEachWord(R.string.logout), () -> AccountManager.getInstance().logout());
        self.saveButton.setText(Localization.capitalizeEachWord(R.string.save));
        self.saveButton.setOnClickListener((v) -> {
            boolean result = true;
            for (TextInputView i : inputVList) {
                if (i.editText.getText().toString().equals("")) {
                    i.setError(Localization.capitalizedSentence(R.string.required));
                    result = false;
                } else {
                    i.setError(null);
                }
            }
            if (result) saveChanges();
            else
                self.profileContainer.smoothScrollTo(0, 0);
        });

        // The confirm button appears only for an unconfirmed client (confirmed == 0) when at least
        // one confirmation channel, SMS or email, is enabled in the settings.
        if (client.confirmed == 0 && (AppSettings.getInstance().CSEnableSMSConfirmation || AppSettings.getInstance().CSEnableEmailConfirmation)) {
            ColorManager.setButtonColor(self.confirmAccountButton, ColorManager.controlsColor);
            self.confirmAccountButton.setText(Localization.capitalizeEachWord(R.string.confirm_account));
            self.confirmAccountButton.setOnClickListener((v) -> confirmAccount());
        } else {
            self.confirmAccountButton.setVisibility(View.GONE);
        }

        // Builds one input per custom client field from the app settings. Each field's name is
        // used as a key in the client's JSON form, both to read the starting value and to write
        // edits back.
        List<CustomClientField> extraFields = AppSettings.getInstance().CSCustomClientFields;
        if (extraFields.size() > 0) {
            // Removes whatever the layout already holds in the stack, so only the generated inputs
            // remain.
            self.extrasStackView.removeAllViews();
            final Gson gson = CustomGson.get();

            for (CustomClientField field : extraFields) {
                try {
                    TextInputView input = new TextInputView(getContext());
                    input.setHint(field.label);
                    input.setText(CustomGson.getString(new JSONObject(gson.toJson(client)), field.name));
                    // Each edit serializes the current client, sets the key, and deserializes into
                    // a new Client that replaces the field, so the change rides along with the
                    // next save; a failed round-trip leaves client unchanged.
                    input.onEdit = (value) -> {
                        try {
                            JSONObject model = new JSONObject(gson.toJson(client));
                            model.put(field.name, value);
                            client = gson.fromJson(model.toString(), Client.class);
                        } catch (Exception ignore) {}
                    };
                    self.extrasStackView.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } catch (Exception ignore) { }

            }
            self.extrasDetailsContainer.setVisibility(View.VISIBLE);
        } else {
            self.extrasDetailsContainer.setVisibility(View.GONE);
        }

        // The options list is built in the same order as account_client_types, so a picked index
        // maps back to the same entry. The starting label is the type whose value equals the
        // client's account_client_type; if none matches, the input stays empty.
        if (this.account != null && this.account.account_client_types != null && this.account.account_client_types.size() > 0) {
            final List<String> options = new ArrayList<>();
            AccountClientType initialSelection = null;
            for (AccountClientType type: this.account.account_client_types) {
                options.add(type.label);
                if (type.value.equals(client.account_client_type))
                    initialSelection = type;
            }
            if (initialSelection != null) self.costCenterInput.editText.setText(initialSelection.label);

            // Not focusable, so tapping opens the list dialog instead of the keyboard.
            self.costCenterInput.editText.setFocusable(false);
            self.costCenterInput.editText.setOnClickListener((view) -> {
                new SimpleListDialog().show(options, (index) -> {
                    // Stores the type's value on the client, while the input shows its label.
                    client.account_client_type = this.account.account_client_types.get(index).value;
                    self.costCenterInput.editText.setText(this.account.account_client_types.get(index).label);
                });
            });
        } else {
            self.costCenterInput.setVisibility(View.GONE);
        }
    }

    //MARK: - Setup favorites
    public void setupFavoritesContainer() {
        this.self.favoritesListView.setBackgroundColor(ColorManager.secondaryThemeColor);

        // Every row gets two swipe actions in a fixed order: Edit at index 0 and Delete at index
        // 1, which the click listener below relies on.
        self.favoritesListView.setMenuCreator((menu) -> {
            SwipeMenuItem openItem = new SwipeMenuItem(getContext());
            openItem.setBackground(new ColorDrawable(ColorManager.themeColor));
            openItem.setWidth(Utilities.getDPFromPixels(90));
            openItem.setTitle(Localization.capitalizedSentence(R.string.edit));
            openItem.setTitleSize(18);
            openItem.setTitleColor(ColorManager.secondaryThemeColor);
            menu.addMenuItem(openItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
            deleteItem.setBackground(new ColorDrawable(ColorManager.failColor));
            deleteItem.setWidth(Utilities.getDPFromPixels(90));
            deleteItem.setTitle(Localization.capitalizedSentence(R.string.delete));
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(ColorManager.secondaryThemeColor);
            menu.addMenuItem(deleteItem);
        });

        // position indexes FavoritesManager's favoriteAddressesServer, the same list the adapter
        // reads, so the row and the address match as long as that list has not changed since it
        // was drawn.
        self.favoritesListView.setOnMenuItemClickListener((position, menu, index) -> {
            if (index == 0) {
                FavoritesManager.getInstance().askForAliasForAddress(FavoritesManager.getInstance().favoriteAddressesServer.get(position), false, (address, err) -> {
                    if (err.equals(SQError.NoErr)) {
                        this.favoritesListAdapter.notifyDataSetChanged();
                    } else {
                        GlobalNotifier.displayWarningMessage(err);
                    }
                });
            } else if (index == 1) {
                FavoritesManager.getInstance().deleteFavoriteAddress(FavoritesManager.getInstance().favoriteAddressesServer.get(position), (checkpoint, err) -> {
                    if (err.equals(SQError.NoErr)) {
                        this.favoritesListAdapter.notifyDataSetChanged();
                    } else {
                        GlobalNotifier.displayWarningMessage(err);
                    }
                });
            }
            return false;
        });

        this.favoritesListAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // The adapter keeps no copy of its own; count and items always come from the
                // manager's current list.
                return FavoritesManager.getInstance().favoriteAddressesServer.size();
            }

            @Override
            public FavoriteAddress getItem(int i) {
                return FavoritesManager.getInstance().favoriteAddressesServer.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Every row reports id 0, so row ids carry no meaning here.
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {

                FavoriteAddressCell cell;
                // A recycled view is reused only when it is exactly a FavoriteAddressCell; any
                // other view gets a new cell.
                if (view != null && view.getClass().equals(FavoriteAddressCell.class))
                    cell = (FavoriteAddressCell) view;
                else
                    cell = new FavoriteAddressCell(getContext());

                FavoriteAddress address = getItem(i);
                // The title shows the address text and the subtitle shows its alias.
                cell.titleLabel.setText(address.address);
                cell.subtitleLabel.setText(address.alias);

                return cell;
            }
        };

        this.self.favoritesListView.setAdapter(this.favoritesListAdapter);

        // This local binding hides the self field within the rest of this method; it builds the
        // "add favorite address" footer row, while this.self still refers to the profile layout.
        final CenterCellBinding self = CenterCellBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater());
        self.titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        self.titleLabel.setText(Localization.getString(R.string.add_favorite_address));
        self.titleLabel.setTextColor(ColorManager.controlsColor);
        self.getRoot().setOnClickListener((view) -> {
            final SimpleAddressSelectorDialogFragment selector = new SimpleAddressSelectorDialogFragment();
            // Favorites are turned off in the selector, so the new favorite has to be picked as a
            // fresh address.
            selector.allowFavorites = false;
            selector.addressSelected = (address, err) -> {
                if (err.equals(SQError.NoErr)) {
                    // The chosen address is wrapped as a new FavoriteAddress and the user is asked
                    // for its alias; the list refreshes only if that succeeds.
                    FavoritesManager.getInstance().askForAliasForAddress(new FavoriteAddress(address), false, (checkpoint, err1) -> {
                        if (err1.equals(SQError.NoErr)) {
                            this.favoritesListAdapter.notifyDataSetChanged();
                        } else {
                            GlobalNotifier.displayWarningMessage(err1);
                        }
                    });
                } else {
                    GlobalNotifier.displayWarningMessage(err);
                }
            };
            selector.show();
        });
        // Added as a footer, so the add row always sits below the last favorite and is not one of
        // the adapter's items.
        this.self.favoritesListView.addFooterView(self.getRoot());
    }

    //MARK: - Main methods
    public void confirmAccount() {
        // Hides the button only when confirmation reports success; otherwise it stays so the user
        // can try again.
        AccountManager.getInstance().confirmClientAccount((result) -> {
            if (result) this.self.confirmAccountButton.setVisibility(View.GONE);
        });
    }

    private void saveChanges() {

        if (self.nameInput.editText.getText().toString().equals("")) {
            self.nameInput.editText.setError(Localization.capitalizedSentence(R.string.required));
        } else if (self.phoneInput.editText.getText().toString().equals("")) {
            self.phoneInput.editText.setError(Localization.capitalizedSentence(R.string.required));
        }

        // Copies only the plain text inputs into the client. Custom fields and cost center are
        // already on client through their own callbacks, so they are sent as well.
        this.client.name = self.nameInput.editText.getText().toString();
        this.client.mobile_number = self.phoneInput.editText.getText().toString();
        this.client.email = self.emailInput.editText.getText().toString();
        this.client.city = self.cityInput.editText.getText().toString();
        this.client.street = self.streetInput.editText.getText().toString();
        this.client.residence_number = self.residenceInput.editText.getText().toString();
        this.client.postcode = self.postCodeInput.editText.getText().toString();

        updateProfile(this.client);
    }

    private void changePassword() {
        SimpleMultiInputDialog dialog = new SimpleMultiInputDialog(
                Localization.capitalizedSentence(R.string.password),
                Localization.capitalizedSentence(R.string.enter_your_new_password),
                Arrays.asList(Localization.capitalizedSentence(R.string.ok), Localization.capitalizedSentence(R.string.cancel)),
                Arrays.asList(Localization.capitalizedSentence(R.string.password))
        );
        dialog.show((option, input) -> {
            // Option 0 is the first button, OK; Cancel and any other option do nothing.
            // input.get(0) is the dialog's only field.
            if (option == 0) {
                String newPassword = input.get(0);
                // Passwords shorter than 6 characters are refused with a message. For example,
                // "abc12" (5 chars) is rejected and "abc123" is sent.
                if (newPassword.length() < 6) {
                    GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.password_to_short));
                } else {

                    Client updatedClient;
                    try {
                        // Starts from a copy of AccountManager's client rather than this form's
                        // client, so unsaved edits in the form are not sent with the password. If
                        // copying throws, the form's client is used and gets the password
                        // directly.
                        updatedClient = new Gson().fromJson(new Gson().toJson(AccountManager.getInstance().client), Client.class);
                    } catch (Exception ignore) {
                        updatedClient = this.client;
                    }
                    updatedClient.password = newPassword;
                    updateProfile(updatedClient);
                }
            }
        });
    }

    private void updateProfile(Client newClient) {
        // The loading animation is stopped at the start of the callback, on success and on error
        // alike, before any message is shown.
        showLoadingAnimation();
        AccountManager.getInstance().updateClientAccount(newClient, (user, err) -> {
            stopLoadingAnimation();

            if (err.equals(SQError.NoErr)) {
                GlobalNotifier.displaySuccessMessage(Localization.capitalizedSentence(R.string.changes_successfully_made));
                // After a successful password change the new password is also kept on the form's
                // client, so a later Save sends the same password.
                if (newClient.password != null)
                    this.client.password = newClient.password;
            } else {
                GlobalNotifier.displayUserMessage(err);
            }

        });
    }
}
