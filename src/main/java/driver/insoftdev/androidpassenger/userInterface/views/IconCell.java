package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import driver.insoftdev.androidpassenger.databinding.IconCellLayoutBinding;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public class IconCell extends LinearLayout {

    /** This variable hold the title label. **/
    public AppCompatTextView titleLabel;
    /** This variable hold the subtitle label. **/
    public AppCompatTextView subtitleLabel;
    /** This variable hold the icon on the left side of the cell. **/
    public FAIcon icon;
    /** This variable hold the arrow on the right side of the cell. **/
    public FAIcon arrow;

    public IconCell(Context context) {
        super(context);
        initUI();
    }

    public IconCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initUI();
    }

    public IconCell(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initUI();
    }

    private void initUI() {
        IconCellLayoutBinding self = IconCellLayoutBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);

        titleLabel = self.titleLabel;
        subtitleLabel = self.subtitleLabel;
        icon = self.icon;
        arrow = self.rightArrow;
    }
}
