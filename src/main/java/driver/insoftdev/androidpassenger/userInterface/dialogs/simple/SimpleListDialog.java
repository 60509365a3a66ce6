/*
 * Shows a list of string options in a themed dialog and reports which row the user tapped. The
 * shorter show overloads all pass nulls into the five-argument one, which inflates the list
 * layout, hides a null title or message, and backs the ListView with an anonymous adapter over the
 * given options. Optional subtitles match options by position; a tap closes the dialog and then
 * passes the row index to the callback.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import java.util.List;

public class SimpleListDialog extends SimpleDialogContainer {

    public void show(final List<String> options, final IntegerCallback callback){
        show(null, null, options, null,callback);
    }

    public void show(final List<String> options, final List<String> subtitles, final IntegerCallback callback){
        show(null, null, options,subtitles,callback);
    }

    public void show(String title, String message, final List<String> options, final IntegerCallback callback){
        show(title, message, options,null,callback);
    }

    public void show(String title, String message, final List<String> options, final List<String> subtitles, final IntegerCallback callback){
        LayoutInflater inflater = AppSettings.getDefaultActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.simple_list_dialog, null);
        ColorManager.setViewColor(dialogView, ColorManager.secondaryThemeColor);
        TextView titleView = (TextView) dialogView.findViewById(R.id.titleLabel);
        TextView subtitleView = (TextView) dialogView.findViewById(R.id.subtitleLabel);
        ListView listView = (ListView) dialogView.findViewById(R.id.listView);

        titleView.setTextColor(ColorManager.textColor);
        subtitleView.setTextColor(ColorManager.labelsColor);
        if(title == null)
            titleView.setVisibility(View.GONE);
        else titleView.setText(title);
        if(message == null)
            subtitleView.setVisibility(View.GONE);
        else subtitleView.setText(message);
        // A final copy so the anonymous adapter below can capture the inflater.
        final LayoutInflater finalInflater = inflater;
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return options.size();
            }

            @Override
            public String getItem(int i) {
                return (String)options.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Every row reports id 0; the click handler works by position instead, so the ids
                // are not used.
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Rows are recycled: a new item view is inflated only when the list supplies none
                // to reuse.
                if(view == null) view = finalInflater.inflate(R.layout.simple_list_dialog_item, null);

                TextView titleV = (TextView) view.findViewById(R.id.titleLabel);
                TextView subtitle = (TextView) view.findViewById(R.id.subtitle);

                if(((String)options.get(i)).getClass().equals(String.class)) titleV.setText((String)options.get(i));
                else titleV.setText(Localization.getString(R.string.unexpected_error));

                // Subtitles may be null or shorter than the options; e.g. with three options and
                // one subtitle, rows 1 and 2 hide theirs. Visibility is set in both branches
                // because a recycled row may carry the previous row's state.
                if(subtitles == null || i >= subtitles.size()) subtitle.setVisibility(View.GONE);
                else {
                    subtitle.setVisibility(View.VISIBLE);
                    subtitle.setText((String)subtitles.get(i));
                }
                titleV.setTextColor(ColorManager.textColor);
                subtitle.setTextColor(ColorManager.labelsColor);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog closes before the callback runs, so the callback receives the tapped
                // row's index, 0 for the first, after dismissal.
                close();
                if(callback != null)
                    callback.onComplete(i);
            }
        });
        // Rows are separated by one-pixel lines in the labels color.
        listView.setDivider(new ColorDrawable(ColorManager.labelsColor));
        listView.setDividerHeight(1);
        showAlertDialog(dialogView);
    }
}
