/*
 * Draws one route row. initUI inflates and colours the layout and hides the trash and
 * flight-detail parts, which BasicRouteView shows per row. The shape setters differ only in the
 * connecting line: first and middle show it, last and single hide it. Each setter calls reset
 * first, which restores full alpha on the label and icon, so a row must be dimmed after its shape
 * is chosen.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.route;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.BasicRouteCellLayoutBinding;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

public class BasicRouteViewCell extends LinearLayout {

    public BasicRouteViewCell(Context context) {
        super(context);
        initUI();
    }

    public BasicRouteViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public BasicRouteViewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Binding to the inflated row layout, assigned in initUI from every constructor;
     * BasicRouteView reaches the row's views directly through it.
     */
    BasicRouteCellLayoutBinding self;

    private void initUI() {
        self = BasicRouteCellLayoutBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);

        self.getRoot().setBackgroundColor(ColorManager.secondaryThemeColor);

        self.line.setBackgroundColor(ColorManager.labelsColor);
        self.line.setAlpha(0.5f);

        self.trashIcon.setImageResource(R.drawable.simple_trash_icon);
        ColorManager.setColorForImageView(self.trashIcon, ColorManager.labelsColor);

        // The trash starts hidden and becomes visible only when BasicRouteView decides the row is
        // removable.
        self.trashContainer.setVisibility(View.INVISIBLE);

        self.label.setTextColor(ColorManager.textColor);
        self.flightDetailsText.setTextColor(ColorManager.labelsColor);

        self.flightDetailsIcon.setIcon(R.string.fa_plane_departure_solid, 20, ColorManager.labelsColor, 2);
        self.flightDetailsLayout.setVisibility(View.GONE);
    }

    public void setFirst() {
        this.reset();
        self.line.setVisibility(View.VISIBLE);
    }

    public void setMiddle() {
        this.reset();
        self.line.setVisibility(View.VISIBLE);
    }

    public void setLast() {
        this.reset();
        self.line.setVisibility(View.GONE);
    }

    public void setSingle() {
        this.reset();
        self.line.setVisibility(View.GONE);
    }

    /**
     * Only alpha is restored here; line visibility is left to the shape setter that calls this.
     */
    public void reset() {
        self.label.setAlpha(1);
        self.icon.setAlpha(1);
    }
}
