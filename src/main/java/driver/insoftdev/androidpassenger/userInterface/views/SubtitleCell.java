/*
 * Inflates a title-and-subtitle row into this LinearLayout and exposes its title, subtitle and
 * divider views as public fields for callers to fill. All three constructors run the same setup.
 */
package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import driver.insoftdev.androidpassenger.databinding.SubtitleCellLayoutBinding;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

public class SubtitleCell  extends LinearLayout {

    public AppCompatTextView titleLabel;
    /** This variable hold the subtitle label. **/
    public AppCompatTextView subtitleLabel;

    public View line;


    public SubtitleCell(Context context) {
        super(context);
        initUI();
    }

    public SubtitleCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initUI();
    }

    public SubtitleCell(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initUI();
    }

    private void initUI() {
        // The layout is inflated with the default activity's inflater and attached to this view,
        // so its views become children of the cell.
        SubtitleCellLayoutBinding self = SubtitleCellLayoutBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);

        titleLabel = self.titleLabel;
        subtitleLabel = self.subtitleLabel;
        line = self.line;

        // The divider starts as GONE, taking no space, so callers must make it visible themselves.
        line.setVisibility(GONE);
    }
}
