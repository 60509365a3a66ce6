/*
 * Shows a themed message dialog with a confirm button and an optional decline button. Every
 * shorter show overload fills the missing title, button texts or callback with null and delegates
 * to the five-argument version, which inflates the layout, colors it, fills the texts and reports
 * true for confirm or false for decline before closing.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

public class SimpleMessageDialog extends SimpleDialogContainer {

    /**
     * Holds the view inflated by the latest show call.
     */
    View dialogView;

    public void show(String message, final BoolCallback callback){
        show(null, message, null, null, callback);
    }

    public void show(String message){
        show(null, message, null, null, null);
    }

    public void show(String title, String message){
        show(title, message, null, null, null);
    }

    public void show(String title, String message, String confirm){
        show(title, message, confirm, null, null);
    }

    public void show(String title, String message, String confirm, String decline){
        show(title, message, confirm, decline, null);
    }

    public void show(String title, String message, String confirm, String decline, final BoolCallback callback){
        LayoutInflater inflater = AppSettings.getDefaultActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.simple_message_dialog, null);
        ColorManager.setViewColor(dialogView, ColorManager.secondaryThemeColor);
        TextView title1 = (TextView) dialogView.findViewById(R.id.titleLabel);
        TextView di = (TextView) dialogView.findViewById(R.id.confirmTextView);
        TextView nie = (TextView) dialogView.findViewById(R.id.declineTextView);
        TextView message1 = (TextView) dialogView.findViewById(R.id.subtitleLabel);
        LinearLayout buttonsContainer = (LinearLayout) dialogView.findViewById(R.id.buttonsContainer);
        RelativeLayout buttonContainer1 = (RelativeLayout) dialogView.findViewById(R.id.buttonContainer1);
        RelativeLayout buttonContainer2 = (RelativeLayout) dialogView.findViewById(R.id.buttonContainer2);

        title1.setTextColor(ColorManager.textColor);
        message1.setTextColor(ColorManager.labelsColor);
        nie.setTextColor(ColorManager.labelsColor);
        // The confirm button gets the controls color through setSimpleButtonColor, while decline
        // only has its text recolored.
        ColorManager.setSimpleButtonColor(di, ColorManager.controlsColor);

        if(title == null)
            title1.setVisibility(View.GONE);
        else
            title1.setText(title);
        // Without a confirm label the button reads the localized ok string with each word
        // capitalized.
        if(confirm == null) confirm = Localization.capitalizeEachWord(R.string.ok);
        di.setText(confirm);
        // With no decline label the second button container is removed and the weight sum set to
        // 1, so the confirm button takes the whole row; e.g. show(title, message) yields a single
        // OK button.
        if(decline == null){
            buttonsContainer.setWeightSum(1);
            buttonsContainer.removeView(buttonContainer2);
        }else nie.setText(decline);
        // Unlike the title, a null message is not hidden; TextView shows null text as empty.
        message1.setText(message);

        nie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons call back before closing, and with a null callback they just close.
                if(callback != null) callback.onComplete(false);
                close();
            }
        });
        di.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) callback.onComplete(true);
                close();
            }
        });
        setCancelable(false);
        showAlertDialog(dialogView);
    }
}
