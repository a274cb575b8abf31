/*
 * Fills the request-list item layout with one report passed as a serializable argument, each field
 * shown behind a label.
 */
package com.my.city.app.ONP;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.beans.OnpReport;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One of my ONP requests (argument "ONPRequest").
 */
public class OnpMyReportDetail_Fr extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list item layout is reused, so the detail page looks like a row of the list.
        View v = inflater.inflate(R.layout.my_onp_reports_item, container, false);
        // Expects the report under "ONPRequest". Its record timestamp is parsed as seconds and
        // multiplied by 1000; for example, "1000" becomes 1,000,000 ms. The date is formatted as
        // MMM dd, yyyy in the device's default locale and time zone, and an empty VIN is shown as
        // "-".
        OnpReport report = (OnpReport) getArguments().getSerializable("ONPRequest");
        ((TextView) v.findViewById(R.id.report_id)).setText("# " + report.getId());
        ((TextView) v.findViewById(R.id.report_date)).setText(new SimpleDateFormat("MMM dd, yyyy")
                .format(new Date(Long.valueOf(report.getRecord_timestamp()) * 1000L)));
        ((TextView) v.findViewById(R.id.txt_address)).setText("Location: " + report.getLocation());
        ((TextView) v.findViewById(R.id.txt_plateNo)).setText("Plate number: " + report.getPlate_number());
        ((TextView) v.findViewById(R.id.txt_State)).setText("Plate state: " + report.getPlate_state());
        ((TextView) v.findViewById(R.id.txt_made)).setText("Make: " + report.getVehicle_make());
        ((TextView) v.findViewById(R.id.txt_Model)).setText("Model: " + report.getVehicle_model());
        ((TextView) v.findViewById(R.id.txt_Color)).setText("Colour: " + report.getVehicle_color());
        ((TextView) v.findViewById(R.id.txt_Vin)).setText("VIN: " + (report.getVin().length() > 0 ? report.getVin() : "-"));
        return v;
    }
}
