/*
 * Builds one vehicle page of the report wizard and saves it as a 7-field array for the current
 * vehicle index. The page inflates the shared form layout, puts a plate field at its top and three
 * spinners under it, fed with the make, model and colour lists from the local database. Earlier
 * answers for the same index are read back from preferences. Either button checks the plate,
 * saves, and then opens another vehicle page or the location step. Constants.vehicalIndex and
 * Constants.vehicalTotal are shared state, which the add button moves forward.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

/**
 * One vehicle (page Constants.vehicalIndex): plate, make, model and colour. Saves the 7-field
 * vehicle form {plate, makePos, make, modelPos, model, colorPos, color}; "add" opens another page.
 */
public class RaiCarDetail_Fr extends BaseFragment implements View.OnClickListener {
    private EditText plate;
    /**
     * Index 0 is make, 1 is model and 2 is colour, matching the order of the lists and of the
     * saved pairs.
     */
    private final Spinner[] spinners = new Spinner[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rai_witness_detail, container, false);
        ((TextView) v.findViewById(R.id.txt_title)).setText(getString(R.string.rai_vehicle_title, Constants.vehicalIndex + 1));
        v.findViewById(R.id.btn_add_witness).setOnClickListener(this);
        v.findViewById(R.id.btn_save_next).setOnClickListener(this);
        LinearLayout ll_main = v.findViewById(R.id.ll_main);
        plate = new EditText(getContext());
        plate.setHint(R.string.rai_plate);
        // The fields go above the add button, which ll_main holds.
        ll_main.addView(plate, 0);
        // Reads the three option lists once per view creation, in the same order as the spinners.
        DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        String[][] lists = {parser.get_MakeList(), parser.get_ModelList(), parser.get_ColorList()};
        String[] saved = AppPreference.getInstance(getContext()).getRAIVehicleData(Constants.vehicalIndex);
        for (int i = 0; i < 3; i++) {
            spinners[i] = new Spinner(getContext());
            spinners[i].setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, lists[i]));
            // Saved positions sit at the odd indexes 1, 3 and 5 (2*i+1 for i = 0..2). Any array
            // that is not exactly 7 long is ignored, and the spinner keeps its first item.
            if (saved != null && saved.length == 7) spinners[i].setSelection((int) Functions.getDouble(saved[2 * i + 1]));
            // Inserting at i+1 puts the spinners after the plate at index 0, giving plate, make,
            // model, colour, then the layout's own children.
            ll_main.addView(spinners[i], i + 1);
        }
        if (saved != null && saved.length == 7) plate.setText(saved[0]);
        return v;
    }

    @Override
    public void onClick(View view) {
        String p = Functions.trim(plate.getText().toString());
        // Both buttons go through this check, so an empty or blank plate stops saving and
        // navigation alike.
        if (p.isEmpty()) {
            Functions.showToast(getContext(), getString(R.string.rai_enter_plate));
            return;
        }
        String[] data = new String[7];
        data[0] = p;
        for (int i = 0; i < 3; i++) {
            // The layout matches the one restore reads: the position at 2i+1 and the label at
            // 2i+2. A spinner with an empty list has no selected item, so its label is stored as
            // "".
            data[2 * i + 1] = String.valueOf(spinners[i].getSelectedItemPosition());
            data[2 * i + 2] = spinners[i].getSelectedItem() == null ? "" : spinners[i].getSelectedItem().toString();
        }
        // The page is saved before leaving, so a later visit to this index restores it.
        AppPreference.getInstance(getContext()).saveRAIVehicleData(Constants.vehicalIndex, data);
        Functions.hideKeyboard(getActivity());
        if (view.getId() == R.id.btn_add_witness) {
            Constants.vehicalIndex++;
            // The total keeps its highest value, so going back to an earlier vehicle and adding
            // again never lowers it. For example, total 3 with the index moving from 0 to 1 stays
            // 3.
            Constants.vehicalTotal = Math.max(Constants.vehicalTotal, Constants.vehicalIndex);
            RaiLocation_Fr.open(this, new RaiCarDetail_Fr());
        } else {
            RaiLocation_Fr.open(this, new RaiLocation_Fr());
        }
    }
}
