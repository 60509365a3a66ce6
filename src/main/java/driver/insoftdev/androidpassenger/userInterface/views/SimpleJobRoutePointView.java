package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.SimpleJobLayoutRoutePointLayoutV2Binding;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpointDetails;

/**
 * One point of a booking's route (pickup, via or drop-off) in the booking details screen:
 * a header with the point's type, and one line for each detail of the point.
 */
public class SimpleJobRoutePointView extends LinearLayout {
    /** This variable hold a instance of the class that is generated from bindings **/
    public SimpleJobLayoutRoutePointLayoutV2Binding self;

    //region CONSTRUCTORS
    public SimpleJobRoutePointView(Context context) {
        super(context);
        init();
    }

    public SimpleJobRoutePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleJobRoutePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    //endregion

    /**
     * This method will init the instance of the view.
     */
    private void init() {
        setOrientation(VERTICAL);
        self = SimpleJobLayoutRoutePointLayoutV2Binding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);

        self.pointLabel.setTextColor(ColorManager.themeColor);
        self.pointSecondLabel.setTextColor(ColorManager.labelsColor);
        self.pointSecondLabel.setVisibility(GONE);

        TextView[] labels = {self.label1, self.label2, self.label3, self.label4, self.label5, self.label6};
        TextView[] values = {self.value1, self.value2, self.value3, self.value4, self.value5, self.value6};
        for (TextView label : labels) { label.setTextColor(ColorManager.labelsColor); }
        for (TextView value : values) { value.setTextColor(ColorManager.textColor); }

        // flight details: shown by the owner when the point is the airport end of the journey
        self.label6.setText(Localization.capitalizeEachWord(R.string.flight_details));
        self.label6.setVisibility(GONE);
        self.value6.setVisibility(GONE);
    }

    /**
     * This method will fill the view with the details of a route point.
     *
     * @param routeCheckpoint The point (type and address).
     * @param details The details the passenger gave for the point, or null.
     */
    public void update(RouteCheckpoint routeCheckpoint, RouteCheckpointDetails details) {
        // Header
        if (RouteCheckpoint.TypePickup.equals(routeCheckpoint.type)) {
            self.pointLabel.setText(Localization.capitalizeEachWord(R.string.pickup));
            self.pointIcon.setImageResource(R.drawable.route_pin_1);
        } else if (RouteCheckpoint.TypeDropoff.equals(routeCheckpoint.type)) {
            self.pointLabel.setText(Localization.capitalizeEachWord(R.string.dropoff));
            self.pointIcon.setImageResource(R.drawable.route_pin_2);
        } else {
            self.pointLabel.setText(Localization.capitalizeEachWord(R.string.via));
            self.pointIcon.setImageResource(R.drawable.route_pin);
        }
        self.pointSecondLabel.setText("");
        self.pointSecondLabel.setVisibility(GONE);

        // Details
        String addressDetails = details != null ? details.address_details : routeCheckpoint.address_details;
        String recipientName = details != null ? details.recipient_name : routeCheckpoint.recipient_name;
        String phoneNumber = details != null ? details.phone_number : routeCheckpoint.phone_number;
        String observations = details != null ? details.observations : routeCheckpoint.observations;

        setLine(self.pointLine1, self.label1, self.value1, Localization.capitalizeEachWord(R.string.address), routeCheckpoint.address);
        setLine(self.pointLine2, self.label2, self.value2, Localization.capitalizedSentence(R.string.house_or_building_name), addressDetails);
        setLine(self.pointLine3, self.label3, self.value3, Localization.capitalizeEachWord(R.string.name), recipientName);
        setLine(self.pointLine4, self.label4, self.value4, Localization.capitalizeEachWord(R.string.phone_number), phoneNumber);
        setLine(self.pointLine5, self.label5, self.value5, Localization.capitalizeEachWord(R.string.notes), observations);
    }

    private void setLine(View line, TextView label, TextView value, String title, String text) {
        if (text == null || text.trim().equals("")) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
            label.setText(title);
            value.setText(text);
        }
    }
}
