/*
 * Shows a custom-styled Toast at the top of the screen with an icon and title chosen by message
 * type, plus the message text. Warning and success have their own icons and titles; every other
 * value, including MESSAGE_INFO, falls to the info style. display() does all view work on the
 * default activity's UI thread and does nothing when there is no default activity. The context
 * passed in is cast to Activity for inflation. A CountDownTimer cancels the toast after a time
 * derived from the static TOAST_MESSAGE_DURATION, separately from theDuration given to the Toast
 * itself.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

public class ToastMessage {

    /**
     * Toast.LENGTH_LONG unless the three-argument constructor supplies another duration.
     */
    int theDuration = Toast.LENGTH_LONG;
    String theMessage;
    int messageType;

    public static final int MESSAGE_WARNING = 0;
    public static final int MESSAGE_INFO = 1;
    public static final int MESSAGE_SUCCESS = 2;
    /**
     * Milliseconds, static and public, so a change affects every later toast.
     */
    public static int TOAST_MESSAGE_DURATION = 2000;

    public ToastMessage(String theMessage, int messageType) {
        this.theMessage = theMessage;
        this.messageType = messageType;
    }
    public ToastMessage(String theMessage, int messageType, int theDuration) {
        this.theMessage = theMessage;
        this.theDuration = theDuration;
        this.messageType = messageType;
    }

    public void display(final Context context) {
        if (AppSettings.getDefaultActivity() != null) {
            AppSettings.getDefaultActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cast throws ClassCastException if display() is given a non-Activity
                    // context.
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast_layout, (ViewGroup)((Activity) context).findViewById(R.id.custom_toast_root));
                    TextView messageTextView = (TextView) layout.findViewById(R.id.notificationMessageTextView);
                    TextView titleTextView = (TextView) layout.findViewById(R.id.notificationTitleTextView);
                    ImageView image = (ImageView) layout.findViewById(R.id.notificationIcon);

                    ColorManager.setSimpleViewColor(layout, ColorManager.secondaryThemeColor, 6);
                    messageTextView.setTextColor(ColorManager.labelsColor);
                    titleTextView.setTextColor(ColorManager.labelsColor);
                    switch (messageType) {
                        case ToastMessage.MESSAGE_WARNING: {
                            image.setImageResource(R.drawable.simple_delete_icon);
                            ColorManager.setColorForImageView(image, ColorManager.failColor);
                            titleTextView.setText(Localization.capitalizeEachWord(R.string.warning));
                            break;
                        }

                        case ToastMessage.MESSAGE_SUCCESS: {
                            image.setImageResource(R.drawable.simple_ok_icon);
                            ColorManager.setColorForImageView(image, ColorManager.successColor);
                            titleTextView.setText(Localization.capitalizeEachWord(R.string.success));
                            break;
                        }

                        // The default label shares the info branch, so unknown message types
                        // display as info. This branch leaves the icon untinted.
                        default:
                        case ToastMessage.MESSAGE_INFO: {
                            image.setImageResource(R.drawable.info_icon);
                            titleTextView.setText(Localization.capitalizeEachWord(R.string.info));
                            break;
                        }
                    }

                    titleTextView.setTypeface(null, Typeface.BOLD);
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_20));
                    messageTextView.setText(theMessage);
                    messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_16));

                    Toast toast = new Toast(context);
                    // Centred horizontally at the top, offset downward by getDPFromPixels(20).
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, Utilities.getDPFromPixels(20));
                    toast.setView(layout);
                    toast.setDuration(theDuration);
                    toast.show();

                    CountDownTimer dismissCountDown = null;
                    // Values of 2000 or more are used as is (3000 → 3000 ms). Smaller values lose
                    // 1000 ms (1500 → 500 ms). At or below 1000 the result is zero or negative,
                    // and the timer finishes at once, cancelling the toast immediately.
                    dismissCountDown = new CountDownTimer((TOAST_MESSAGE_DURATION < 2000) ? TOAST_MESSAGE_DURATION - 1000 : TOAST_MESSAGE_DURATION, 1000) {
                        public void onFinish() {
                            toast.cancel();
                        }
                        // No per-second work is needed; only onFinish matters.
                        public void onTick(long arg0) { }
                    };
                    dismissCountDown.start();
                }
            });
        }
    }
}
