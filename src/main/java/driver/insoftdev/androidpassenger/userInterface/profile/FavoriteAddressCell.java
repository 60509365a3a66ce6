/*
 * A LinearLayout row that inflates the favorites list item layout into itself and keeps its title
 * and subtitle labels public so callers can set their text. Each of the three constructors runs
 * the same setup, so the row looks the same whether it is built in code or from XML.
 */
package driver.insoftdev.androidpassenger.userInterface.profile;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import driver.insoftdev.androidpassenger.databinding.FavoritesListItemBinding;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

public class FavoriteAddressCell extends LinearLayout {
    public AppCompatTextView titleLabel;
    public AppCompatTextView subtitleLabel;

    public FavoriteAddressCell(Context context) {
        super(context);
        initUI();
    }

    public FavoriteAddressCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public FavoriteAddressCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        // The layout is inflated with the default activity's inflater rather than the given
        // context, and attached straight into this layout, so the bound labels become children of
        // this cell.
        FavoritesListItemBinding binding = FavoritesListItemBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);
        titleLabel = binding.titleLabel;
        subtitleLabel = binding.subtitleLabel;

        titleLabel.setTextColor(ColorManager.textColor);
        subtitleLabel.setTextColor(ColorManager.textColor);

        titleLabel.setBackgroundColor(Color.TRANSPARENT);
        subtitleLabel.setBackgroundColor(Color.TRANSPARENT);

        // Both labels are transparent, so this secondary theme color shows behind them.
        setBackgroundColor(ColorManager.secondaryThemeColor);
    }
}
