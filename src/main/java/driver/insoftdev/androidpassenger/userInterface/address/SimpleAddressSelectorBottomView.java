/*
 * A RelativeLayout that inflates floating_address_bottom_layout into itself, keeps its own
 * background transparent and exposes the inflated button as bottomButton, styled with the success
 * color and normal corner radius. All three constructors call init, so bottomButton is set whether
 * the view is built in code or from XML. It owns a NotificationObserver whose registrations are
 * released through unregisterNotifications.
 */
package driver.insoftdev.androidpassenger.userInterface.address;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleBookingEntry;

public class SimpleAddressSelectorBottomView extends RelativeLayout
{
    /**
     * One observer per view instance; unregisterNotifications is the only shown path that releases
     * what it holds.
     */
    private NotificationObserver notificationObserver = new NotificationObserver();

    public Button bottomButton;

    public SimpleAddressSelectorBottomView(Context context)
    {
        super(context);
        init();
    }

    public SimpleAddressSelectorBottomView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SimpleAddressSelectorBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // Passing this as root attaches the inflated children directly to this layout, which is
        // what lets the findViewById below find the button.
        inflate(getContext(), R.layout.floating_address_bottom_layout, this);
        setBackgroundColor(Color.TRANSPARENT);

        // Must run after inflate; before it this view has no children and the lookup would return
        // null.
        bottomButton = ((Button)findViewById(R.id.button));
        ColorManager.setSimpleViewColor(bottomButton,  ColorManager.successColor, ColorManager.NORMAL_RADIUS);
    }

    public void unregisterNotifications()
    {
        notificationObserver.unregisterNotifications();
    }

    public void updateDetailContainer(SimpleBookingEntry entry)
    {

    }
}
