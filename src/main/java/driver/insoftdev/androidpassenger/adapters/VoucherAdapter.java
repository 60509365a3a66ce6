/*
 * Renders vouchers as list rows showing code with discount, number of uses, amount saved, a status
 * or expiry line and a checkmark. getView takes a recycled row or inflates one and stores it in
 * the thisView field. buildUI then points the label fields at that row's views, and
 * updateViewForVoucher fills them. The two must run in that order on the same row, and the fields
 * only describe the row most recently drawn.
 */
package driver.insoftdev.androidpassenger.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;

import java.util.ArrayList;
import java.util.Date;

public class VoucherAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Voucher> vouchers;

    /**
     * Row currently being built; set at the start of every getView and read by buildUI.
     */
    private View thisView;

    /**
     * Valid only after buildUI has run for the current row, since each getView repoints them.
     */
    private TextView codeLabel;
    private TextView countLabel;
    private TextView discountLabel;
    private TextView expireLabel;
    private ImageView checkmarkIcon;

    public VoucherAdapter(Context context, ArrayList<Voucher> vouchers){
        this.context = context;
        this.vouchers = vouchers;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Voucher getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reused rows skip inflation but still go through buildUI, because the label fields must
        // be pointed at this row's views, not the last one drawn.
        if(convertView != null) this.thisView = convertView;
        else this.thisView = inflater.inflate(R.layout.voucher_list_entry_layout, null);

        buildUI();
        updateViewForVoucher(getItem(position));

        return this.thisView;
    }

    private void buildUI(){

        this.codeLabel = (TextView)this.thisView.findViewById(R.id.codeLabel);
        this.discountLabel = (TextView)this.thisView.findViewById(R.id.discountLabel);
        this.countLabel = (TextView)this.thisView.findViewById(R.id.usesLabel);
        this.expireLabel = (TextView)this.thisView.findViewById(R.id.expireLabel);
        this.checkmarkIcon = (ImageView)this.thisView.findViewById(R.id.checkmarkIcon);

        // Tinted with the theme colour on every row; whether it shows is decided later in
        // updateViewForVoucher.
        this.checkmarkIcon.setImageResource(R.drawable.checkmark_icon);
        ColorManager.setColorForImageView(this.checkmarkIcon, ColorManager.themeColor);

    }

    private void updateViewForVoucher(Voucher voucher){

        // Produces text like "CODE - <discount string>" from the voucher's code and its own
        // discount formatting.
        this.codeLabel.setText(String.format("%s - %s", voucher.code, voucher.getDiscountString()));
        this.countLabel.setText(Localization.capitalizedSentence(R.string.number_of_uses) + " : " + voucher.uses_local);
        this.discountLabel.setText(Localization.capitalizedSentence(R.string.you_saved) + " : " + Utilities.formatPrice(voucher.discount_local));

        // Status wins first: "0" shows inactive in red whatever the stop date. Otherwise a stop
        // date at or before now, including exactly now since compareTo is <= 0, shows expired in
        // red, and a later one shows the expiry in dark grey.
        if(voucher.status.equals("0")){

            this.expireLabel.setText(Localization.capitalizedSentence(R.string.inactive));
            this.expireLabel.setTextColor(Color.RED);
        }
        else if (Utilities.getDateFromString(voucher.stop).compareTo(new Date()) <= 0) {

            this.expireLabel.setText(Localization.capitalizedSentence(R.string.expired) + " : " + Utilities.getNiceStringFromDateString(voucher.stop));
            this.expireLabel.setTextColor(Color.RED);
        }
        else {

            this.expireLabel.setText(Localization.capitalizedSentence(R.string.expires) + " : " + Utilities.getNiceStringFromDateString(voucher.stop));
            this.expireLabel.setTextColor(Color.DKGRAY);
        }

        this.codeLabel.setTextColor(Color.BLACK);
        this.countLabel.setTextColor(Color.DKGRAY);
        this.discountLabel.setTextColor(Color.DKGRAY);

        // equals(1) boxes 1 as an Integer, so this matches only when active_local holds an Integer
        // equal to 1. INVISIBLE keeps the icon's space, so row text does not shift between active
        // and inactive vouchers.
        if(voucher.active_local.equals(1)) this.checkmarkIcon.setVisibility(View.VISIBLE);
        else this.checkmarkIcon.setVisibility(View.INVISIBLE);
    }
}
