/*
 * Builds an alert dialog with optional checkboxes above a row of equal-width NumberPickers, one
 * for each inner list of data, and returns the chosen titles and indexes through callback. The
 * constructor sizes two parallel selection lists to data. display() builds the views on the UI
 * thread, seeds each picker from defaultSelection, and keeps the lists current through onSelection
 * as pickers scroll. callback and the checkbox lists are public fields set by the caller before
 * display(). Both buttons invoke callback, with wasCancelled true for Cancel.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import java.util.ArrayList;

/**
 * Creates and displays multiple picker views on the provided context, the title will be shown as the title of the alert dialog.
 * The data object will contain per element an array with one or more elements that will be displayed on a picker view the user
 * can scroll to select an item on that picker. The defaultSelection array will contain the index of the element selected per picker.
 */

public class MultiplePickerView {
    /**
     * Checkboxes are added only when both lists are non-null and the same size;
     * checkboxesSelection is updated in place as boxes are toggled.
     */
    public ArrayList<String> checkboxesDescription = null;
    public ArrayList<Boolean> checkboxesSelection = null;
    String title = "";
    ArrayList<ArrayList<String>> data = null;
    /**
     * One starting index per picker; each must fall within its inner list or building the dialog
     * fails.
     */
    ArrayList<Integer> defaultSelection = null;
    /**
     * Parallel to data: entry i holds the title and index currently chosen on picker i.
     */
    ArrayList<String> selectionTitles = null;
    ArrayList<Integer> selectionIndexes = null;
    public MultiplePickerViewSelection callback;

    public MultiplePickerView(String title, ArrayList<ArrayList<String>> data, ArrayList<Integer> defaultSelection) {
        this.data = data;
        this.defaultSelection = defaultSelection;
        this.title = title;
        selectionTitles = new ArrayList<String>();
        selectionIndexes = new ArrayList<Integer>();
        // Placeholder values only; every entry gets data.get(0).get(0), and display() overwrites
        // them. With empty data the loop never runs, but a non-empty data whose first list is
        // empty throws here.
        for (int i = 0; i < data.size(); i++){ // initialize dummy selection data
            selectionIndexes.add(0);
            selectionTitles.add(data.get(0).get(0));
        }
    }

    /**
     * Any exception while building, such as an out-of-range default index, is caught and printed.
     * dlg.show() is then never reached, so no dialog appears and callback is never called.
     */
    public void display(final Context context) {
        AppSettings.getDefaultActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(title).setCancelable(false);
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setPadding(Utilities.getDPFromPixels(10), Utilities.getDPFromPixels(5),
                            Utilities.getDPFromPixels(10), Utilities.getDPFromPixels(5));
                    alertDialog.setView(linearLayout);

                    // Fill in the checkboxes in case they are present
                    if (checkboxesDescription != null && checkboxesSelection != null && checkboxesDescription.size() == checkboxesSelection.size()) {
                        for (int i = 0; i < checkboxesDescription.size(); i++){ // Fill in the data
                            String description = checkboxesDescription.get(i);
                            Boolean selection = checkboxesSelection.get(i);
                            // Checkboxes are created with the app's default context, while the
                            // pickers and layouts use the context passed in.
                            CheckBox cb = new CheckBox(AppSettings.getDefaultContext());
                            cb.setChecked(selection);
                            cb.setText(description);
                            // Copied to a final local so each listener writes to its own slot in
                            // checkboxesSelection.
                            final int pickerIndex = i;
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    checkboxesSelection.set(pickerIndex, isChecked);
                                }
                            });
                            linearLayout.addView(cb);
                        }
                    }

                    // Add a linear layout for the number pickers
                    LinearLayout pickerLayout = new LinearLayout(context);
                    pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // The weight sum equals the picker count and each picker gets weight 1 with
                    // zero width, so three pickers each take a third of the row.
                    pickerLayout.setWeightSum(data.size());
                    pickerLayout.setPadding(Utilities.getDPFromPixels(10), Utilities.getDPFromPixels(5),
                            Utilities.getDPFromPixels(10), Utilities.getDPFromPixels(5));
                    linearLayout.addView(pickerLayout);

                    for (int i = 0; i < data.size(); i++){ // Fill in the data
                        ArrayList<String> elements = data.get(i);
                        String[] values = new String[elements.size()];
                        for (int j = 0; j < elements.size(); j++){ values[j] = elements.get(j); } // copy the elements as a String[] for the NumberPicker
                        NumberPicker np = new NumberPicker(context);
                        np.setMinValue(0);
                        // Values run from 0 to size - 1, matching the indexes of displayed values,
                        // so a picker value is directly an index into its inner list.
                        np.setMaxValue(elements.size() - 1);
                        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        np.setDisplayedValues(values);
                        np.setWrapSelectorWheel(false);
                        final int pickerIndex = i;
                        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                onSelection(pickerIndex, newVal);
                            }
                        });
                        // Setting the value programmatically does not fire the change listener, so
                        // onSelection is called explicitly to record the default. For example,
                        // defaultSelection [2, 0] leaves selectionIndexes [2, 0] and titles
                        // [data[0][2], data[1][0]].
                        np.setValue(defaultSelection.get(i));
                        onSelection(i, defaultSelection.get(i));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,  LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.weight = 1.0f;
                        // Every picker after the first gets a left margin to separate it from the
                        // one before.
                        if (i != 0) { params.setMargins(Utilities.getDPFromPixels(10), 0,0,0); }
                        pickerLayout.addView(np, params);
                    }
                    alertDialog.setNegativeButton(Localization.capitalizedSentence(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel still passes the current selections, which include whatever
                            // the user scrolled to. A null callback throws inside the click
                            // handler.
                            callback.onSelect(true, selectionTitles, selectionIndexes);
                        }
                    }).setPositiveButton(Localization.capitalizedSentence(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onSelect(false, selectionTitles, selectionIndexes);
                        }
                    });
                    AlertDialog dlg = alertDialog.create();
                    dlg.show();
                } catch (Exception e) { e.printStackTrace(); }
            }
        });
    }


    /**
     * Updates both lists together so a title always matches its index.
     */
    private void onSelection(int element, int selection){
        selectionIndexes.set(element, selection);
        selectionTitles.set(element, data.get(element).get(selection));
    }


    public interface MultiplePickerViewSelection {
        void onSelect(boolean wasCancelled, ArrayList<String> titles, ArrayList<Integer> indexes);
    }
}
