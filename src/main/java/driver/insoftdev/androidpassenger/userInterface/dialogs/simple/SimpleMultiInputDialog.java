/*
 * Builds a dialog with a title, a message, one text field per given field name and a set of
 * choices, then returns the chosen choice's index together with every field's text. The
 * constructors only store their arguments; show inflates the layout, adds a TextInputEditText
 * wrapped in a TextInputLayout for each name, prefilled from the matching data entry, and presents
 * the choices as one or two buttons or, for three or more, as a list. Every button or row leads to
 * onSelect, which hides the keyboard, reads the fields in order and calls back, then closes unless
 * dismissManually is set.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.SimpleMultiInputCallback;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SimpleMultiInputDialog extends SimpleDialogContainer {

    /**
     * The lists are typed as strings, but the constructors take raw lists, so data entries may be
     * numbers; show reads them as Object.
     */
    List<String> options = new ArrayList<String>();
    List<String> subtitles;
    List<String> inputFieldsNames;
    /**
     * One edit text per field name, in the same order as inputFieldsNames; onSelect reads them in
     * this order.
     */
    List<EditText> inputFields = new ArrayList<EditText>();
    List<String> inputFieldsData = new ArrayList<String>();
    View dialogView;
    String title;
    String message;
    /**
     * Set by show and used by onSelect when a choice is made.
     */
    private SimpleMultiInputCallback callback;
    /**
     * When true, onSelect calls back but leaves the dialog open, so the caller has to close it.
     */
    public boolean dismissManually = false;

    public SimpleMultiInputDialog(String title, String message, List options, List inputFieldsNames) {
        this(title, message, options, null, inputFieldsNames, null);
    }

    public SimpleMultiInputDialog(String title, String message, List options, List inputFieldsNames, List inputFieldsData) {
        this(title, message,options,null,inputFieldsNames,inputFieldsData);
    }

    /**
     * Stores the argument references as given, without copying or checking; nothing is built until
     * show.
     */
    public SimpleMultiInputDialog(String title, String message, List options, List subtitles, List inputFieldsNames, List inputFieldsData){
        this.title = title;
        this.options = options;
        this.subtitles = subtitles;
        this.message = message;
        this.inputFieldsNames = inputFieldsNames;
        this.inputFieldsData = inputFieldsData;
    }

    public void show(final SimpleMultiInputCallback callback){
        this.callback = callback;
        final LayoutInflater inflater = AppSettings.getDefaultActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.simple_multi_input_dialog, null);
        ColorManager.setViewColor(dialogView, ColorManager.secondaryThemeColor);
        TextView title1 = (TextView) dialogView.findViewById(R.id.titleLabel);
        TextView di = (TextView) dialogView.findViewById(R.id.confirmTextView);
        TextView nie = (TextView) dialogView.findViewById(R.id.declineTextView);
        TextView message1 = (TextView) dialogView.findViewById(R.id.subtitleLabel);
        ListView optionsList = (ListView) dialogView.findViewById(R.id.listView);
        LinearLayout inputsContainer = (LinearLayout) dialogView.findViewById(R.id.inputContainer);
        LinearLayout buttonsContainer = (LinearLayout) dialogView.findViewById(R.id.buttonsContainer);
        RelativeLayout buttonContainer1 = (RelativeLayout) dialogView.findViewById(R.id.buttonContainer1);
        RelativeLayout buttonContainer2 = (RelativeLayout) dialogView.findViewById(R.id.buttonContainer2);

        if(inputFieldsNames != null && inputFieldsNames.size() > 0){
            // Shared by all fields: when one gains focus it asks the input method to show the
            // keyboard for that field.
            View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    if(hasFocus){
                        // post defers the request to the view's message queue, so it runs after
                        // the focus change has been handled rather than inside the callback.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager mgr = (InputMethodManager)AppSettings.getDefaultContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                mgr.showSoftInput(v, 0);
                            }
                        });
                    }
                }
            };
            for(String name: inputFieldsNames){
                TextInputEditText editText = new TextInputEditText(AppSettings.getDefaultContext());
                editText.setFocusable(true);
                editText.setClickable(true);
                editText.setFocusableInTouchMode(true);
                // Each field is one line, selects its text on focus so a prefilled value is easy
                // to replace, and offers a Next action on the keyboard.
                editText.setSelectAllOnFocus(true);
                editText.setSingleLine(true);
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                editText.setOnFocusChangeListener(focusListener);
                editText.setHint(name);
                // A color int of 0 is fully transparent.
                editText.setHintTextColor(0);
                // Data is matched to a field by the position of its name; if two names are equal,
                // indexOf returns the first, so both take the first one's data. Fields past the
                // end of the data list stay empty.
                if(inputFieldsData != null && inputFieldsData.size() > inputFieldsNames.indexOf(name)){
                    Object o = inputFieldsData.get(inputFieldsNames.indexOf(name));
                    // An Integer gets a numeric keyboard with the decimal flag; any other Number,
                    // such as a Double, also allows a sign. Other objects keep the default text
                    // input. E.g. 5 becomes the text "5" and 2.5 the text "2.5".
                    if(o instanceof Number){
                        if(o.getClass().equals(Integer.class)){
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }else{
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                    }
                    editText.setText(String.valueOf(o));
                }
                editText.setTextColor(ColorManager.textColor);
                ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(ColorManager.labelsColor));
                inputFields.add(editText);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextInputLayout inputLayout = new TextInputLayout(AppSettings.getDefaultContext());
                // Each field sits in its own TextInputLayout, which is added to the container with
                // a small bottom margin.
                setInputTextLayoutColor(inputLayout);
                inputLayout.addView(editText, 0, layoutParams);
                LinearLayout.LayoutParams editTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                editTextLp.bottomMargin = Utilities.getDPFromPixels(5);
                inputsContainer.addView(inputLayout, editTextLp);
            }
        }else inputsContainer.setVisibility(View.GONE);
        // After the fields are filled, the prefill data is replaced with an empty list, so a later
        // show on this instance builds fields without initial values.
        inputFieldsData = new ArrayList<String>();
        title1.setTextColor(ColorManager.textColor);
        message1.setTextColor(ColorManager.textColor);
        nie.setTextColor(ColorManager.labelsColor);
        ColorManager.setSimpleButtonColor(di, ColorManager.controlsColor);
        if(title == null)
            title1.setVisibility(View.GONE);
        else
            title1.setText(title);
        if(message != null)
            message1.setText(message);
        else message1.setVisibility(View.GONE);
        // The choices decide the controls: null hides both buttons and list, so no choice can call
        // back; one or two use the buttons; three or more use the list. E.g. [Save] keeps only the
        // confirm button, while [Save, Cancel] labels both.
        if(options == null) {
            buttonsContainer.setVisibility(View.GONE);
            optionsList.setVisibility(View.GONE);
        }else if(options.size() <= 2){
            optionsList.setVisibility(View.GONE);
            di.setText(options.get(0));
            if(options.size() == 1) {
                // With one choice the decline container is removed and the weight sum set to 1, so
                // confirm fills the row.
                buttonsContainer.setWeightSum(1);
                buttonsContainer.removeView(buttonContainer2);
            }
            else nie.setText(options.get(1));
            di.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button always reports index 0 and decline index 1, matching the
                    // order of the choices.
                    onSelect(0);
                }
            });
            nie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelect(1);
                }
            });
        }else{
            buttonsContainer.setVisibility(View.GONE);
            optionsList.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return options.size();
                }

                @Override
                public String getItem(int i) {
                    return options.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    // Rows are inflated only when the list offers no view to reuse; subtitle
                    // visibility is reset in both branches because a reused row may keep another
                    // row's state.
                    if(view == null) view = inflater.inflate(R.layout.simple_list_dialog_item, null);

                    TextView title = (TextView) view.findViewById(R.id.title);
                    TextView subtitle = (TextView) view.findViewById(R.id.subtitle);

                    title.setText(options.get(i));

                    if(subtitles == null || i >= subtitles.size()) subtitle.setVisibility(View.GONE);
                    else {
                        subtitle.setVisibility(View.VISIBLE);
                        subtitle.setText(subtitles.get(i));
                    }
                    title.setTextColor(ColorManager.textColor);
                    subtitle.setTextColor(ColorManager.labelsColor);
                    return view;
                }
            });
            optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tapped row reports its position, so with three choices the indexes run
                    // from 0 to 2.
                    onSelect(i);
                }
            });
            optionsList.setDivider(new ColorDrawable(ColorManager.labelsColor));
            optionsList.setDividerHeight(1);
        }
        showAlertDialog(dialogView);
    }

    /**
     * Collects the result for any choice: it first hides the keyboard using the dialog view's
     * window token, then, if a callback is set, copies each field's current text into a new list
     * in field order and passes it along with the index.
     */
    private void onSelect(int index){
        InputMethodManager inputManager = (InputMethodManager) AppSettings.getDefaultContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
        if(callback != null){
            List<String> inputs = new ArrayList<String>();
            for(EditText editText: inputFields){
                inputs.add(editText.getText().toString());
            }
            callback.onComplete(index,inputs);
        }
        if(dismissManually == false)
            close();
    }

    // Sets the hint colors through private fields of TextInputLayout
    public void setInputTextLayoutColor(TextInputLayout inputLayout) {
        // Each field gets a ColorStateList holding one color: the labels color for the default
        // hint and the controls color for the focused one.
        try {
            Field fDefaultTextColor = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            fDefaultTextColor.setAccessible(true);
            fDefaultTextColor.set(inputLayout, new ColorStateList(new int[][]{{0}}, new int[]{ColorManager.labelsColor}));

            Field fFocusedTextColor = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            fFocusedTextColor.setAccessible(true);
            fFocusedTextColor.set(inputLayout, new ColorStateList(new int[][]{{0}}, new int[]{ColorManager.controlsColor}));
        } catch (Exception e) {
            // If either field is missing or inaccessible, the exception is printed and any color
            // set before the failure stays; the rest of show continues either way.
            e.printStackTrace();
        }
    }
}
