/*
 * Shows one vehicle as a row of four labels. create inflates the layout and looks up the labels;
 * setData stores a VechileInfo; updateUI copies its fields into the labels and builds the spoken
 * description. setData must come before updateUI, or reading data throws. markAsLast hides the
 * divider line under the row.
 */
package com.my.city.app.requestpatrol.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.VechileInfo;

public class CarInfoView {

    private View view;
    private TextView mText1;
    private TextView mText2;
    private TextView mText3;
    private TextView mText4;
    private View mLine;
    private VechileInfo data;

    public static CarInfoView create(LayoutInflater layoutInflater) {
        // Inflating with no parent leaves the row unattached; the caller adds getView() to its own
        // container.
        View view = layoutInflater.inflate(R.layout.merge_car_info, null);
        CarInfoView carEntryView = new CarInfoView();
        carEntryView.setView(view);
        return carEntryView;
    }

    public void setView(View view) {
        this.view = view;
        // initUI runs inside setView, so every view passed in gets its labels looked up again.
        initUI();
    }

    private void initUI() {
        mText1 = view.findViewById(R.id.mText1);
        mText2 = view.findViewById(R.id.mText2);
        mText3 = view.findViewById(R.id.mText3);
        mText4 = view.findViewById(R.id.mText4);
        mLine = view.findViewById(R.id.line);
    }

    public View getView() {
        return view;
    }

    public void markAsLast() {
        // Hides the divider for the final row. It relies on mLine having been found by setView.
        mLine.setVisibility(View.GONE);
    }

    public void setData(VechileInfo data) {
        this.data = data;

    }

    public VechileInfo getData() {
        return data;
    }

    public void updateUI(int position) {
        mText1.setText(data.getVMake());
        mText2.setText(data.getVModel());
        mText3.setText(data.getVColor());
        mText4.setText(data.getVVIN());

        view.setFocusable(true);
        // position is inserted unchanged, so the caller decides whether numbering starts at 0 or
        // 1. Only the spoken VVIN is upper-cased; the label keeps the stored case.
        view.setContentDescription("Vehicle info " + position + "\n Plate Number " + data.getVVIN().toUpperCase() + "\nMake " + data.getVMake() + "\n Model " + data.getVModel() + "\n color " + data.getVColor());
    }

}
