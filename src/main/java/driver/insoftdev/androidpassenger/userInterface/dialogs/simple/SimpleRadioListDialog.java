/*
 * Builds and shows a single-choice dialog with one RadioButton per item string, the first one
 * checked, and reports the chosen index through RadioListCallback when the confirm or decline
 * label is tapped. The two shorter show overloads pass the default context and null titles to the
 * full one. With a null title the title label is hidden, and with a null cancel title the decline
 * button is removed. The chosen index comes from scanning a list of the created buttons, which is
 * kept in the same order as items, rather than from RadioGroup ids.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class SimpleRadioListDialog extends SimpleDialogContainer
{
    /**
     * Gets the index of the checked item with cancelled false, or 0 with cancelled true when the
     * decline label is tapped.
     */
    public interface RadioListCallback
    {
        void onComplete(int output, boolean cancelled);
    }

    /**
     * Holds the layout from the latest show call; each call inflates a new one and replaces it.
     */
    View dialogView;

    public void show(final ArrayList<String> items, final RadioListCallback callback)
    {
        show(AppSettings.getDefaultContext(), null, null, null, items, callback);
    }

    public void show(String title, final ArrayList<String> items, final RadioListCallback callback)
    {
        show(AppSettings.getDefaultContext(), title, null, null, items, callback);
    }

    public void show(final Context context, String title, String okTitle, String cancelTitle, final ArrayList<String> items, final RadioListCallback callback)
    {
        // Index checked at start, fixed at 0. With an empty items list nothing is checked.
        int selectedRadio = 0;
        dialogView = AppSettings.getDefaultActivity().getLayoutInflater().inflate(R.layout.simple_radio_list_dialog, null);
        ColorManager.setViewColor(dialogView, ColorManager.secondaryThemeColor);

        TextView titleLabel = dialogView.findViewById(R.id.titleLabel);
        RadioGroup rgp = dialogView.findViewById(R.id.radioGroup);
        TextView confirmTextView = dialogView.findViewById(R.id.confirmTextView);
        TextView declineTextView = dialogView.findViewById(R.id.declineTextView);
        LinearLayout container = dialogView.findViewById(R.id.buttonsContainer);
        RelativeLayout button1container = dialogView.findViewById(R.id.buttonContainer1);
        RelativeLayout button2container = dialogView.findViewById(R.id.buttonContainer2);

        titleLabel.setTextColor(ColorManager.textColor);
        declineTextView.setTextColor(ColorManager.labelsColor);
        ColorManager.setSimpleButtonColor(confirmTextView, ColorManager.controlsColor);

        if (title == null) titleLabel.setVisibility(View.GONE);
        else titleLabel.setText(title);

        if (okTitle != null) confirmTextView.setText(okTitle);

        // With no cancel title, the second button container is dropped and the weight sum set to
        // 1, so the confirm button fills the row.
        if (cancelTitle == null)
        {
            container.setWeightSum(1);
            container.removeView(button2container);
        }
        else
            declineTextView.setText(cancelTitle);

        // ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so the checked entry must come first.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked }, // checked
                new int[] { }  // default
        };

        int[] colors = new int[] {
                ColorManager.controlsColor,
                ColorManager.labelsColor
        };

        ColorStateList colorStateList = new ColorStateList(states,colors);
        final List<RadioButton> buttons = new ArrayList<>();
        for (int i = 0; i < items.size(); i++)
        {
            String title2 = items.get(i);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setTextColor(ColorManager.labelsColor);
            radioButton.setText(title2);
            CompoundButtonCompat.setButtonTintList(radioButton, colorStateList);
            // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX.
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_18));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spacing goes only between items, not above the first one.
            if (i != 0) params.topMargin = Utilities.getDPFromPixels(10);

            rgp.addView(radioButton, params);
            buttons.add(radioButton);

            if (i == selectedRadio)
            {
                radioButton.setChecked(true);
            }
        }

        // The dialog is closed before the callback runs, so the callback may open another dialog.
        declineTextView.setOnClickListener(view -> {
            close();
            if (callback != null) callback.onComplete(0, true);
        });

        confirmTextView.setOnClickListener(view -> {
            // The index follows the order of items. With three items and the second checked,
            // selected becomes 1. If nothing is checked, as with an empty list, it stays 0.
            int selected = 0;
            for (int i = 0; i < buttons.size(); i++)
            {
                RadioButton radioButton = buttons.get(i);
                if (radioButton.isChecked()) selected = i;
            }

            close();
            if (callback != null) callback.onComplete(selected,false);
        });

        showAlertDialog(dialogView);
    }
}
