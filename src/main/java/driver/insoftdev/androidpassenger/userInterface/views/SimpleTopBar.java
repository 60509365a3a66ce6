package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.SimpleTopBarBinding;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public class SimpleTopBar extends RelativeLayout {
    /** This variable hold a instance of the class that is generated from bindings **/
    public SimpleTopBarBinding self;

    private int actionColors = ColorManager.menuTextColor;

    //region CONSTRUCTORS
    public SimpleTopBar(Context context) {
        super(context);
        init();
    }

    public SimpleTopBar(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }
    public SimpleTopBar(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }
    //endregion

    /**
     * This method will init the instance of the view.
     */
    private void init() {
        self = SimpleTopBarBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater() , this, true);
        removeLeft();
        removeRight();

        setBackgroundColor(ColorManager.themeColor);
        updateColors();
    }

    private void updateColors() {
        self.label.setTextColor(ColorManager.menuTextColor);
        self.leftText.setTextColor(actionColors);
        self.rightText.setTextColor(actionColors);
        self.leftIcon.setTextColor(actionColors);
        self.rightIcon.setTextColor(actionColors);
    }
    public void updateActionsColor(int color) {
        actionColors = color;
        updateColors();
    }

    /**
     * This method will hide the objects of the view that are on the left side.
     */
    public void removeLeft() {
        self.leftIcon.setVisibility(GONE);
        self.leftText.setVisibility(GONE);
        self.leftIcon.setOnClickListener(null);
        self.leftText.setOnClickListener(null);
    }

    /**
     * This method will hide the objects of the view that are on the right side.
     */
    public void removeRight() {
        self.rightIcon.setVisibility(GONE);
        self.rightText.setVisibility(GONE);
        self.rightIcon.setOnClickListener(null);
        self.rightText.setOnClickListener(null);
    }

    /**
     * This method will display certain icon on the left side of the view.
     *
     * @param icon Resource id of the icon to display.
     * @param onClick Callback that will trigger when the icon is clicked on the view.
     */
    public void setLeftIcon(int icon, final SQResult onClick) {
        setLeftIcon(icon, 2, onClick);
    }
    public void setLeftIcon(int icon, int style, final SQResult onClick) {
        removeLeft();
        updateIcon(self.leftIcon, icon, style, onClick);
    }

    /**
     * This method will display certain icon on the right side of the view.
     *
     * @param icon Resource id of the icon to display.
     * @param onClick Callback that will trigger when the icon is clicked on the view.
     */
    public void setRightIcon(int icon, final SQResult onClick) {
        setRightIcon(icon, 2, onClick);
    }
    public void setRightIcon(int icon, int style, final SQResult onClick) {
        removeRight();
        updateIcon(self.rightIcon, icon, style, onClick);
    }

    private void updateIcon(FAIcon icon, int iconId, int style, final SQResult onClick) {
        icon.setVisibility(VISIBLE);
        icon.setIcon(iconId, 25, actionColors, style);
        icon.setOnClickListener(view -> {
            if (onClick != null) { onClick.onComplete(); }
        });
    }

    /**
     * This method will display certain text on the left side of the view.
     *
     * @param text String that will display.
     * @param onClick Callback that will trigger when the text is clicked on the view.
     */
    public void setLeftText(String text, final SQResult onClick) {
        removeLeft();
        updateText(self.leftText, text, actionColors, onClick);
    }

    /**
     * This method will display certain text on the right side of the view.
     *
     * @param text String that will display.
     * @param onClick Callback that will trigger when the text is clicked on the view.
     */
    public void setRightText(String text, final SQResult onClick) {
        removeRight();
        updateText(self.rightText, text, actionColors, onClick);
    }

    public void setRightDropdown(String text, SQResult onClick) {
        updateIcon(self.rightIcon, R.string.fa_caret_down_solid, 2, onClick);
        updateText(self.rightText, text, actionColors, onClick);
    }

    public void setLeftDropdown(String text, SQResult onClick) {
        updateIcon(self.leftIcon, R.string.fa_caret_down_solid, 2, onClick);
        updateText(self.leftText, text, actionColors, onClick);
    }

    private void updateText(TextView view, String text, int color, final SQResult onClick) {
        view.setVisibility(VISIBLE);
        view.setText(text);
        view.setTextColor(color);
        view.setOnClickListener(view1 -> {
            if (onClick != null) { onClick.onComplete(); }
        });
    }

    /**
     * This method will display certain text on the center side of the view(TITLE).
     *
     * @param text Title that will display.
     */
    public void setTitle(String text) {
        if (text != null) { self.label.setText(text); }
        else { self.label.setText(""); }
    }
}
