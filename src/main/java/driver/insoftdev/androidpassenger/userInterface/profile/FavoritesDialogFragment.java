/*
 * A dialog that lists the favorite addresses held in FavoritesManager's favoriteAddressesServer
 * list and lets the user add, rename or delete them. The adapter reads the manager's list on every
 * call instead of keeping a copy. After each successful manager callback, notifyDataSetChanged
 * makes the list view read that list again. Adding goes from the top bar's Add button to an
 * address selector, then to the manager's alias prompt. Editing and deleting come from a
 * two-button swipe menu whose button index picks the action.
 */
package driver.insoftdev.androidpassenger.userInterface.profile;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.FavoritesManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.mapData.FavoriteAddress;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public class FavoritesDialogFragment extends BaseDialogFragment {

    View mainView;
    SwipeMenuListView listView;
    SimpleTopBar topBar;
    /**
     * It is assigned at the end of buildUI. The callbacks above it only read it after a user
     * action, by which time it is set.
     */
    BaseAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.favorites_list_layout, container, false);
        buildUI();
        return mainView;
    }

    /**
     * Needs mainView to be inflated first, so it runs inside onCreateView after the inflate call.
     */
    private void buildUI(){
        getDialog().setTitle(Localization.capitalizedSentence(R.string.favorites));

        mainView.setBackgroundColor(ColorManager.secondaryThemeColor);
        listView = mainView.findViewById(R.id.listView);

        this.topBar = (SimpleTopBar)mainView.findViewById(R.id.top_bar);
        this.topBar.setTitle(Localization.capitalizeEachWord(R.string.favorite_addresses));
        this.topBar.setLeftIcon(R.string.fa_chevron_left_solid, this::dismiss);

        this.topBar.setRightText(Localization.capitalizeEachWord(R.string.add), () -> {
            SimpleAddressSelectorDialogFragment modalAddressSelector = new SimpleAddressSelectorDialogFragment();
            modalAddressSelector.allowFavorites = false;
            modalAddressSelector.addressSelected = (checkpoint, err)->{
                // SQError.NoErr marks success. Any other value is shown to the user as a warning
                // and nothing is added.
                if(err.equals(SQError.NoErr)){
                    // The chosen checkpoint is wrapped in a new FavoriteAddress before the manager
                    // asks for its alias. The list is refreshed only if the manager reports NoErr.
                    FavoritesManager.getInstance().askForAliasForAddress(new FavoriteAddress(checkpoint)
                            , false, (FavoriteAddress address, String error) -> {
                        if(error.equals(SQError.NoErr)){
                            listAdapter.notifyDataSetChanged();
                        }
                        else{
                            GlobalNotifier.displayWarningMessage(error);
                        }
                    });
                }
                else{
                    GlobalNotifier.displayWarningMessage(err);
                }
            };
            modalAddressSelector.show();
        });

        // Every row gets the same two buttons. The order of addMenuItem calls sets their indexes:
        // edit is 0 and delete is 1, which the click listener below relies on.
        SwipeMenuCreator creator = menu -> {
            // create "edit" item
            SwipeMenuItem edit = new SwipeMenuItem(getContext());
            edit.setBackground(new ColorDrawable(ColorManager.themeColor));
            // set item width
            edit.setWidth(Utilities.getDPFromPixels(90));
            // set item title
            edit.setTitle(Localization.capitalizedSentence(R.string.edit));
            // set item title fontsize
            edit.setTitleSize(18);
            // set item title font color
            edit.setTitleColor(ColorManager.secondaryThemeColor);
            // add to menu
            menu.addMenuItem(edit);

            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getContext());
            deleteItem.setBackground(new ColorDrawable(ColorManager.failColor));
            // set item width
            deleteItem.setWidth(Utilities.getDPFromPixels(90));
            // set item title
            deleteItem.setTitle(Localization.capitalizedSentence(R.string.delete));
            // set item title fontsize
            deleteItem.setTitleSize(18);
            // set item title font color
            deleteItem.setTitleColor(ColorManager.secondaryThemeColor);
            // add to menu
            menu.addMenuItem(deleteItem);
        };
        listView.setMenuCreator(creator);

        // The row position is used as an index into favoriteAddressesServer, the same list the
        // adapter reads. For example, swiping row 2 edits or deletes entry 2 of that list.
        listView.setOnMenuItemClickListener((int position, SwipeMenu menu, int index) -> {

            if(index == 0){ // edit an address:
                FavoritesManager.getInstance().askForAliasForAddress(FavoritesManager.getInstance().favoriteAddressesServer.get(position)
                        , false, (FavoriteAddress address, String error) -> {
                            if(error.equals(SQError.NoErr)){
                                listAdapter.notifyDataSetChanged();
                            }
                            else{
                                GlobalNotifier.displayWarningMessage(error);
                            }
                        });
            }
            else if (index == 1){ // delete address:
                FavoritesManager.getInstance().deleteFavoriteAddress(FavoritesManager.getInstance().favoriteAddressesServer.get(position)
                        , (FavoriteAddress address, String error) -> {
                            if(error.equals(SQError.NoErr)){
                                // After a successful delete, the list is redrawn from the
                                // manager's list.
                                listAdapter.notifyDataSetChanged();
                            }
                            else{
                                GlobalNotifier.displayWarningMessage(error);
                            }
                        });
            }

            return false; // close
        });

        listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The row count follows the manager's list, so an empty list shows no rows.
                return FavoritesManager.getInstance().favoriteAddressesServer.size();
            }

            @Override
            public FavoriteAddress getItem(int position) {
                return FavoritesManager.getInstance().favoriteAddressesServer.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so ids cannot tell rows apart.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is. A new one is inflated only when the list view
                // has none to offer.
                if(convertView == null){
                    convertView = AppSettings.getDefaultActivity().getLayoutInflater().inflate(R.layout.favorites_list_item, null);
                }

                TextView titleLabel = convertView.findViewById(R.id.titleLabel);
                TextView subtitleLabel = convertView.findViewById(R.id.subtitleLabel);

                // Colors are set again on every call, so recycled and new rows look the same.
                titleLabel.setTextColor(ColorManager.textColor);
                subtitleLabel.setTextColor(ColorManager.textColor);

                titleLabel.setBackgroundColor(Color.TRANSPARENT);
                subtitleLabel.setBackgroundColor(Color.TRANSPARENT);

                convertView.setBackgroundColor(Color.TRANSPARENT);

                FavoriteAddress item = this.getItem(position);

                // The address is the main line and the alias sits beneath it.
                titleLabel.setText(item.address);
                subtitleLabel.setText(item.alias);

                return convertView;
            }
        };

        listView.setAdapter(listAdapter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the base dismissal runs. The list holds no state that needs releasing here.
        super.onDismiss(dialog);
    }
}
