/*
 * A custom LinearLayout that inflates its own text-entry layout, colors it from ColorManager, and
 * is shown as a dialog body. Construct it, then call show: it fills or hides the title and
 * subtitle, wires both buttons to report the typed text with a confirmed flag, and hands itself to
 * a new non-cancelable SimpleDialogContainer that close later dismisses.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer;
import driver.insoftdev.androidpassenger.databinding.SimpleBigInputDialogBinding;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

public class SimpleBigInputDialog extends LinearLayout {

    /**
     * Binding for the inflated layout; it is attached to this view, so its widgets are children of
     * the dialog itself.
     */
    public SimpleBigInputDialogBinding self;
    SimpleDialogContainer alert;

    public SimpleBigInputDialog(Context context) {
        super(context);
        init();
    }

    public SimpleBigInputDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleBigInputDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Uses the default activity's inflater rather than the context passed to the constructor.
        LayoutInflater inflater = AppSettings.getDefaultActivity().getLayoutInflater();
        self = SimpleBigInputDialogBinding.inflate(inflater,this,true);

        ColorManager.setViewColor(this, ColorManager.secondaryThemeColor);
        self.editText.setTextColor(ColorManager.labelsColor);
        self.titleLabel.setTextColor(ColorManager.textColor);
        self.subtitleLabel.setTextColor(ColorManager.labelsColor);
        self.declineButton.setTextColor(ColorManager.labelsColor);
        ColorManager.setSimpleButtonColor(self.confirmButton, ColorManager.controlsColor);

        // The edit text is styled with a transparent color and a fixed grey, along with 1 and the
        // shared normal radius, instead of the theme colors used above.
        ColorManager.setSimpleViewColor(self.editText, Color.TRANSPARENT, Color.parseColor("#BDBDBD"), 1, ColorManager.NORMAL_RADIUS);
    }

    public void show(String title, String message, Completion callback){
        if(title == null)
            self.titleLabel.setVisibility(View.GONE);
        else self.titleLabel.setText(title);
        if(message == null)
            self.subtitleLabel.setVisibility(View.GONE);
        else self.subtitleLabel.setText(message);

        self.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before close and gets the current text whether the user
                // confirmed or declined, so a decline still reports what was typed.
                if(callback != null) callback.onComplete(self.editText.getText().toString(), true);
                close();
            }
        });
        self.declineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) callback.onComplete(self.editText.getText().toString(), false);
                close();
            }
        });
        // Each show builds a fresh container and stores it in alert, which close relies on.
        alert = new SimpleDialogContainer();
        alert.setCancelable(false);
        alert.showAlertDialog((LinearLayout) this);
    }

    public interface Completion{
        void onComplete(String text, boolean isConfirmed);
    }

    public void close(){
        // alert is set only by show, so calling close before show does nothing.
        if(alert != null)
            alert.close();
    }
}
