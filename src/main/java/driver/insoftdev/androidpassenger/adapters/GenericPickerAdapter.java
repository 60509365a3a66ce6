/*
 * Backs a list-style picker whose rows are plain strings. Each row shows its title and, when a
 * subtitle exists at the same position, that subtitle; otherwise the subtitle is hidden and the
 * title centred. Both lists are held by reference and read whenever a row is drawn.
 */
package driver.insoftdev.androidpassenger.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.ColorManager;

import java.util.ArrayList;

public class GenericPickerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> titles;
    private ArrayList<String> subTitles;
    private LayoutInflater inflater;

    /**
     * Title-only variant; with subTitles null, every row hides its subtitle.
     */
    public GenericPickerAdapter(Context context, ArrayList<String> titles){
        this(context, titles, null);
    }

    public GenericPickerAdapter(Context context, ArrayList<String> titles, ArrayList<String> subTitles){
        this.context = context;
        this.titles = titles;
        this.subTitles = subTitles;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = this.inflater.inflate(R.layout.simple_list_dialog_item, null);

        TextView titleLabel = (TextView)convertView.findViewById(R.id.titleLabel);
        TextView subtitleLabel = (TextView)convertView.findViewById(R.id.subtitle);

        titleLabel.setTextColor(ColorManager.controlsColor);
        subtitleLabel.setTextColor(ColorManager.controlsColor);

        titleLabel.setText(titles.get(position));

        // A shorter subTitles list is allowed. With 3 titles and 2 subtitles, positions 0 and 1
        // show subtitles, while position 2 falls to the else branch and gets a centred title.
        if(subTitles != null && position < subTitles.size())
            subtitleLabel.setText(subTitles.get(position));
        else {
            subtitleLabel.setVisibility(View.GONE);
            titleLabel.setGravity(Gravity.CENTER);
        }

        return convertView;
    }
}
