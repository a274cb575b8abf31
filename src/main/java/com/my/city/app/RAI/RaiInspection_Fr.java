/*
 * Inspection-request step with six text fields laid out from HINTS, filled from the saved
 * inspection data when all eight values are stored. On Save, it collects an 8-slot array in which
 * slots without a field hold "0". It requires the time, permit number and inspection code, then
 * stores the array and opens the location step.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

/**
 * Request an inspection: time, permit number and type, inspection code and the on-site contact.
 * Saves the 8-field inspection form ([2] and [4] are the list positions of [3] and [5]).
 */
public class RaiInspection_Fr extends BaseFragment implements View.OnClickListener {
    /**
     * A 0 hint marks slots 2 and 4, which get no field; they are still part of the stored array.
     */
    private static final int[] HINTS = {R.string.rai_inspection_time, R.string.rai_permit_no, 0, R.string.rai_permit_type, 0,
            R.string.rai_inspection_code, R.string.rai_onsite_name, R.string.rai_onsite_phone};
    /**
     * Entries stay null for the slots that have no field.
     */
    private final EditText[] fields = new EditText[8];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rai_witness_detail, container, false);
        ((TextView) v.findViewById(R.id.txt_title)).setText(R.string.rai_inspection_title);
        v.findViewById(R.id.btn_add_witness).setVisibility(View.GONE);
        v.findViewById(R.id.btn_save_next).setOnClickListener(this);
        LinearLayout ll_main = v.findViewById(R.id.ll_main);
        String[] saved = AppPreference.getInstance(getContext()).getRAIInspectionData();
        for (int i = 0; i < 8; i++) {
            if (HINTS[i] == 0) continue;
            fields[i] = new EditText(getContext());
            fields[i].setHint(HINTS[i]);
            // Saved values are only restored when exactly eight are stored, index for index with
            // the fields.
            if (saved != null && saved.length == 8) fields[i].setText(saved[i]);
            ll_main.addView(fields[i]);
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        String[] data = new String[8];
        // Slots without a field always store "0", and the other slots store their trimmed text.
        for (int i = 0; i < 8; i++) data[i] = fields[i] == null ? "0" : Functions.trim(fields[i].getText().toString());
        // Slots 0, 1 and 5 (time, permit number, inspection code) are required; the rest may be
        // empty.
        if (data[0].isEmpty() || data[1].isEmpty() || data[5].isEmpty()) {
            Functions.showToast(getContext(), getString(R.string.rai_fill_required));
            return;
        }
        AppPreference.getInstance(getContext()).saveRAIInspectionData(data);
        Functions.hideKeyboard(getActivity());
        RaiLocation_Fr.open(this, new RaiLocation_Fr());
    }
}
