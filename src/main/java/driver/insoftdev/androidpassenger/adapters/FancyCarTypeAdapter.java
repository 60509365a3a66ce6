/*
 * Feeds a RecyclerView with one row per CarType. Each row shows the type's picture, its
 * capitalized name, an optional short description and three counts. ViewHolder does the per-row
 * setup once, when the row is created: it finds the views, tints text and icons with
 * ColorManager.labelsColor and sizes text from dimension resources. onBindViewHolder then only
 * writes one car type's data into those prepared views.
 */
package driver.insoftdev.androidpassenger.adapters;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.CarType;

import java.util.List;

public class FancyCarTypeAdapter extends RecyclerView.Adapter<FancyCarTypeAdapter.ViewHolder> {

    /**
     * Read directly at bind time, and getItemCount takes its size, so it has to be non-null
     * whenever the RecyclerView asks for rows.
     */
    private List<CarType> cars;

    public FancyCarTypeAdapter(List<CarType> cars){
        this.cars = cars;
    }

    /**
     * Only replaces the list reference; rows already on screen change only after the caller asks
     * the RecyclerView to refresh.
     */
    public void update(List<CarType> cars){
        this.cars = cars;
    }

    @Override
    public FancyCarTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row layout's own layout params are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fancy_car_details_layout, parent, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        CarType type = cars.get(i);

        // Resets to the placeholder before loading, so a recycled holder starts from a neutral
        // image rather than the previous row's picture.
        viewHolder.carTypeImage.setImageResource(R.drawable.placeholder_car_icon);
        Utilities.loadImage(type.getPicturePath(), viewHolder.carTypeImage);

        viewHolder.carTypeLabel.setText(Utilities.capitalizeString(type.car_type));

        // Hidden when the description is null, empty, or turned off by the
        // CSSimpleBookingFormDisplayCarShortDescription setting; the else must set VISIBLE again
        // because a recycled holder may have been hidden for another car.
        if (type.short_description == null || type.short_description.equals("") || !AppSettings.getInstance().CSSimpleBookingFormDisplayCarShortDescription)
            viewHolder.descriptionLabel.setVisibility(View.GONE);
        else {
            viewHolder.descriptionLabel.setVisibility(View.VISIBLE);
            viewHolder.descriptionLabel.setText(type.short_description);
        }


        // Each count is shown as text, or "0" when the field is null; for example seats_number 4
        // shows "4".
        if (type.seats_number != null)
            viewHolder.smallLabel1.setText(type.seats_number + "");
        else viewHolder.smallLabel1.setText("0");

        if (type.checkin_luggage != null)
            viewHolder.smallLabel2.setText(type.checkin_luggage + "");
        else viewHolder.smallLabel2.setText("0");

        if (type.hand_luggage != null)
            viewHolder.smallLabel3.setText(type.hand_luggage + "");
        else viewHolder.smallLabel3.setText("0");

    }

    @Override
    public int getItemCount() {
        return cars.size();
    }


    /**
     * Holds one row's views; styling here runs once per inflated row, not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        ImageView carTypeImage;
        TextView carTypeLabel;
        TextView descriptionLabel;
        TextView smallLabel1;
        TextView smallLabel2;
        TextView smallLabel3;
        ImageView smallIcon1;
        ImageView smallIcon2;
        ImageView smallIcon3;

        public FancyCarTypeAdapter adapter;


        public ViewHolder(View itemView, FancyCarTypeAdapter adapter) {
            super(itemView);

            this.adapter = adapter;

            itemView.setBackgroundColor(Color.TRANSPARENT);

            carTypeImage = (ImageView)itemView.findViewById(R.id.carTypeImage);
            smallIcon1 = (ImageView)itemView.findViewById(R.id.smallIcon1);
            smallIcon2 = (ImageView)itemView.findViewById(R.id.smallIcon2);
            smallIcon3 = (ImageView)itemView.findViewById(R.id.smallIcon3);
            smallLabel1 = (TextView)itemView.findViewById(R.id.smallLabel1);
            smallLabel2 = (TextView)itemView.findViewById(R.id.smallLabel2);
            smallLabel3 = (TextView)itemView.findViewById(R.id.smallLabel3);
            carTypeLabel = (TextView)itemView.findViewById(R.id.carTypeLabel);
            descriptionLabel = (TextView)itemView.findViewById(R.id.descriptionLabel);

            // Reads ColorManager.labelsColor at construction, so a later change to that colour
            // only reaches holders created afterwards.
            smallLabel1.setTextColor(ColorManager.labelsColor);
            smallLabel2.setTextColor(ColorManager.labelsColor);
            smallLabel3.setTextColor(ColorManager.labelsColor);
            carTypeLabel.setTextColor(ColorManager.labelsColor);
            descriptionLabel.setTextColor(ColorManager.labelsColor);

            // Icon slots pair with the labels filled in onBindViewHolder: smallIcon1/smallLabel1
            // seats, smallIcon2/smallLabel2 check-in luggage, smallIcon3/smallLabel3 hand luggage.
            smallIcon1.setImageResource(R.drawable.passengers_icon);
            smallIcon2.setImageResource(R.drawable.luggage_icon);
            smallIcon3.setImageResource(R.drawable.hand_luggage_icon);

            ColorManager.setColorForImageView(smallIcon1, ColorManager.labelsColor);
            ColorManager.setColorForImageView(smallIcon2, ColorManager.labelsColor);
            ColorManager.setColorForImageView(smallIcon3, ColorManager.labelsColor);

            // getDimension already returns pixels, hence COMPLEX_UNIT_PX; passing the value in the
            // default sp unit would scale it a second time.
            carTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_18));
            carTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_18));
            descriptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_15));
            smallLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_17));
            smallLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_17));
            smallLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_17));

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
        }
    }
}
