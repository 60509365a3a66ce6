/*
 * Holds the app's palette as mutable static colors and applies it to views. Field initializers
 * give the starting values, and initDefaultColors replaces eight of them. saveCachedColors and
 * loadCachedColors store and restore those same eight through DefaultsManager files as decimal
 * strings. Every background helper funnels into the eight-argument setSimpleViewColor, which
 * builds a rounded GradientDrawable and recolors the text or hint of a few exact widget classes.
 * The helpers read the palette at call time, so a view styled before a load or init keeps the
 * older colors.
 */
package driver.insoftdev.androidpassenger.managers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;

import driver.insoftdev.androidpassenger.Utilities;

import java.lang.reflect.Field;

public class ColorManager {

    public static int paymentPaidColor = Color.rgb(169, 195, 0);
    public static int paymentPendingColor = Color.rgb(255, 211, 0);
    public static int paymentDeclinedColor = Color.rgb(215, 90, 74);

    public static int successColor = Color.rgb(169, 195, 0);
    public static int failColor = Color.rgb(215, 90, 74);

    public static int controlsColor = Color.rgb(0, 0, 0);
    public static int themeColor = Color.rgb(7, 115, 187);
    public static int secondaryThemeColor = Color.WHITE;

    public static int labelsColor = Color.GRAY;
    public static int textColor = Color.BLACK;

    public static int menuTextColor = Color.WHITE;

    /**
     * Traced: Color.rgb(0, 191, 255) is 0xFF00BFFF. toHexString gives "ff00bfff", and substring(2)
     * drops the alpha pair, giving "#00bfff".
     */
    public static String bookingStatusColorAllocated = "#" + Integer.toHexString(Color.rgb(0, 191, 255)).substring(2);
    public static String bookingStatusColorCanceled = "red";
    public static String bookingStatusColorDone = "green";
    public static String bookingStatusColorDOW = "yellow";
    public static String bookingStatusColorConfirmed = "#ffb7fc";
    public static String bookingStatusColorDAP = "#76a8ff";
    public static String bookingStatusColorPOB = "#ffd496";
    public static String bookingStatusColorUnnalocated = "blue";


    /**
     * These radii go through setSimpleViewColor into Utilities.getDPFromPixels before they become
     * corner radii.
     */
    public static int INPUT_RADIUS = 3;
    public static int NORMAL_RADIUS = 3;
    public static int SIMPLE_RADIUS = 3;

    /**
     * Overwrites only the eight palette fields that are also cached. Success, fail, theme and
     * label colors get values different from their initializers. The payment and booking-status
     * colors are left unchanged.
     */
    public static void initDefaultColors() {
        successColor = Color.rgb(0, 168, 217);
        failColor = Color.rgb(215, 90, 77);
        controlsColor = Color.rgb(0, 0, 0);
        themeColor = Color.rgb(28, 128, 136);
        secondaryThemeColor = Color.WHITE;
        labelsColor = Color.rgb(136, 136, 136);
        textColor = Color.BLACK;
        menuTextColor = Color.WHITE;
    }

    /**
     * Each color is written under a file named after its field. Opaque colors have the top alpha
     * byte set, so they are negative ints: Color.BLACK, 0xFF000000, is stored as "-16777216", and
     * parseInt reads it back unchanged. The writes run asynchronously inside DefaultsManager.
     */
    public static void saveCachedColors() {
        DefaultsManager.writeStringToFile("" + successColor, "successColor");
        DefaultsManager.writeStringToFile("" + failColor, "failColor");
        DefaultsManager.writeStringToFile("" + controlsColor, "controlsColor");
        DefaultsManager.writeStringToFile("" + themeColor, "themeColor");
        DefaultsManager.writeStringToFile("" + secondaryThemeColor, "secondaryThemeColor");
        DefaultsManager.writeStringToFile("" + labelsColor, "labelsColor");
        DefaultsManager.writeStringToFile("" + textColor, "textColor");
        DefaultsManager.writeStringToFile("" + menuTextColor, "menuTextColor");
    }

    /**
     * Reads in the same order as the save. A missing file yields null, and parseInt throws on it,
     * which ends the sequence: fields read before it take the cached values, and the rest keep
     * their current values.
     */
    public static void loadCachedColors() {
        try {
            successColor = Integer.parseInt(DefaultsManager.readStringFromFile("successColor"));
            failColor = Integer.parseInt(DefaultsManager.readStringFromFile("failColor"));
            controlsColor = Integer.parseInt(DefaultsManager.readStringFromFile("controlsColor"));
            themeColor = Integer.parseInt(DefaultsManager.readStringFromFile("themeColor"));
            secondaryThemeColor = Integer.parseInt(DefaultsManager.readStringFromFile("secondaryThemeColor"));
            labelsColor = Integer.parseInt(DefaultsManager.readStringFromFile("labelsColor"));
            textColor = Integer.parseInt(DefaultsManager.readStringFromFile("textColor"));
            menuTextColor = Integer.parseInt(DefaultsManager.readStringFromFile("menuTextColor"));
        } catch (Exception e) {
            // which means color is not yet cached
        }
    }

    /**
     * colorID is used as a color value, not a resource id. SRC_ATOP tints only the image's
     * non-transparent pixels, so its shape is kept.
     */
    public static void setTintedImage(ImageView someView, int imageID, int colorID) {
        someView.setImageResource(imageID);
        someView.setColorFilter(colorID, PorterDuff.Mode.SRC_ATOP);
    }

    public static void setColorForImageView(ImageView someView, int colorID) {
        someView.setColorFilter(colorID, PorterDuff.Mode.SRC_ATOP);
    }

    public static void setColorForImageView(ImageView someView, String colorCode) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and this
        // method does not catch it.
        someView.setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Fill and stroke get the same color with a stroke width of 0, so no separate outline shows.
     */
    public static void setButtonColor(View view, int color) {
        setSimpleViewColor(view, color, color, 0, NORMAL_RADIUS);
    }

    public static void setViewColor(View view, int color) {
        setSimpleViewColor(view, color, color, 0, NORMAL_RADIUS);
    }

    public static void setSimpleButtonColor(View view, int color) {
        setSimpleViewColor(view, color, color, 0, SIMPLE_RADIUS);
    }

    public static void setSimpleBorders(View view, int color) {
        setSimpleBorders(view, color, 1);
    }

    public static void setSimpleBorders(View view, int color, int size) {
        setSimpleBorders(view, color, size, SIMPLE_RADIUS);
    }

    /**
     * A background of 0 is fully transparent in ARGB, so only the outline of the given width and
     * color is drawn.
     */
    public static void setSimpleBorders(View view, int color, int size, int radius) {
        setSimpleViewColor(view, 0, color, size, radius);
    }

    public static void setSimpleViewColor(View view, int color) {
        setSimpleViewColor(view, color, color, 0, SIMPLE_RADIUS);
    }

    public static void setSimpleViewColor(View view, int color, int radius) {
        setSimpleViewColor(view, color, color, 0, radius);
    }

    public static void setSimpleViewColor(View view, int color1, int color2, int strokeSize) {
        setSimpleViewColor(view, color1, color2, strokeSize, SIMPLE_RADIUS);
    }

    public static void setSimpleViewColor(View view, int color1, int color2, int strokeSize, int radius) {
        if (view == null)
            return;

        setSimpleViewColor(view, color1, color2, strokeSize, radius, radius, radius, radius);
    }

    public static void setInputColor(View view) {
        setInputColor(view, 0);
    }

    /**
     * Input fields get a 1-pixel stroke in labelsColor, with the background defaulting to
     * transparent.
     */
    public static void setInputColor(View view, int bgColor) {
        setSimpleViewColor(view, bgColor, labelsColor, 1, INPUT_RADIUS);
    }

    public static void setSimpleViewColor(View view,
                                          int bgColor,
                                          int strokeColor,
                                          int strokeSize,

                                          int bgColorRadius1,
                                          int bgColorRadius2,
                                          int bgColorRadius3,
                                          int bgColorRadius4
    ) {
        if (view == null)
            return;

        // Each call builds a fresh drawable, so views never share background state.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bgColor);
        shape.setStroke(strokeSize, strokeColor);

        // GradientDrawable takes eight floats as x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left. Each radius argument therefore fills both values of its
        // corner.
        shape.setCornerRadii(new float[]{
                Utilities.getDPFromPixels(bgColorRadius1),
                Utilities.getDPFromPixels(bgColorRadius1),
                Utilities.getDPFromPixels(bgColorRadius2),
                Utilities.getDPFromPixels(bgColorRadius2),
                Utilities.getDPFromPixels(bgColorRadius3),
                Utilities.getDPFromPixels(bgColorRadius3),
                Utilities.getDPFromPixels(bgColorRadius4),
                Utilities.getDPFromPixels(bgColorRadius4)}
        );


        // View.setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16){
            view.setBackgroundDrawable(shape);
        } else {
            view.setBackground(shape);
        }

        int hintColor = secondaryThemeColor;

        // Matching uses the exact class, so a subclass of Button or TextView keeps its own text
        // color. Buttons and text views get secondaryThemeColor as their text color. Edit texts
        // change only their hint color, to labelsColor.
        if (view.getClass().equals(Button.class)) {
            ((Button) view).setTextColor(hintColor);
        } else if (view.getClass().equals(TextView.class)) {
            ((TextView) view).setTextColor(hintColor);
        } else if (view.getClass().equals(AppCompatTextView.class)) {
            ((AppCompatTextView) view).setTextColor(hintColor);
        } else if (view.getClass().equals(AppCompatButton.class)) {
            ((AppCompatButton) view).setTextColor(hintColor);
        } else if (view.getClass().equals(EditText.class)) {
            ((EditText) view).setHintTextColor(labelsColor);
        } else if (view.getClass().equals(AppCompatEditText.class)) {
            ((AppCompatEditText) view).setHintTextColor(labelsColor);
        }
    }
    
    /**
     * Sets private color fields of TextInputLayout through reflection. The two blocks try
     * different field names and are independent, so a name missing in the installed library only
     * prints a stack trace and does not stop the other attempt.
     */
    public static void setInputTextLayoutColor(TextInputLayout til) {
        //mDefaultTextColor and mFocusedTextColor
        try {
            Field mDefaultTextColor = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            mDefaultTextColor.setAccessible(true);
            // The single state entry of 0 matches every state, so labelsColor applies whatever
            // state the layout is in.
            ColorStateList csl = new ColorStateList(new int[][]{{0}}, new int[]{labelsColor});
            mDefaultTextColor.set(til, csl);
            Field mFocusedTextColor = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            mFocusedTextColor.setAccessible(true);
            ColorStateList focusedCsl = new ColorStateList(new int[][]{{0}}, new int[]{controlsColor});
            mFocusedTextColor.set(til, focusedCsl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //defaultHintTextColor and focusedTextColor
        try {
            Field mDefaultHintTextColor = TextInputLayout.class.getDeclaredField("defaultHintTextColor");
            mDefaultHintTextColor.setAccessible(true);
            ColorStateList csl = new ColorStateList(new int[][]{{0}}, new int[]{labelsColor});
            mDefaultHintTextColor.set(til, csl);
            Field mFocusedTextColor = TextInputLayout.class.getDeclaredField("focusedTextColor");
            mFocusedTextColor.setAccessible(true);
            ColorStateList focusedCsl = new ColorStateList(new int[][]{{0}}, new int[]{controlsColor});
            mFocusedTextColor.set(til, focusedCsl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales each RGB channel by factor and keeps alpha: factors below 1 darken, factors above 1
     * lighten. For example, (100, 200, 50) with factor 1.5 gives 150, 300 capped to 255, and 75.
     * Only the upper bound is clamped.
     */
    public static int manipulateColor(int color, float factor) {
        int alpha = Color.alpha(color);
        int red = Math.round(Color.red(color) * factor);
        int green = Math.round(Color.green(color) * factor);
        int blue = Math.round(Color.blue(color) * factor);
        return Color.argb(alpha,
                Math.min(red,255),
                Math.min(green,255),
                Math.min(blue,255));
    }

    /**
     * Maps a status string to a color name or hex string by exact, case-sensitive match. Any
     * status not listed falls through to bookingStatusColorUnnalocated ("blue"). A null statusCode
     * makes the String switch throw NullPointerException.
     */
    public static String getColorForBookingStatus(String statusCode) {

        switch (statusCode) {

            case "Cancelled":
                return bookingStatusColorCanceled;

            case "Allocated":
                return bookingStatusColorAllocated;

            case "Done":
                return bookingStatusColorDone;


            case "Confirmed":
                return bookingStatusColorConfirmed;


            case "DOW":
                return bookingStatusColorDOW;

            case "DAP":
                return bookingStatusColorDAP;

            case "POB":
                return bookingStatusColorPOB;
        }

        return bookingStatusColorUnnalocated;
    }
}
