/*
 * A ConstraintLayout subclass that adds no layout logic of its own: its three constructors forward
 * their arguments unchanged to the superclass.
 */
package driver.insoftdev.androidpassenger.userInterface.booking;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class BaseBookingForm extends ConstraintLayout {
    public BaseBookingForm(Context context) {
        super(context);
    }

    public BaseBookingForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBookingForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty here; because it is public and non-final, subclasses can override it with their own
     * teardown.
     */
    public void removeForm() { }
}
