/*
 * Shows a list of person rows, each with first name, last name, email, phone and a checkbox, which
 * other steps reuse by overriding the title, restore, save and single-row hooks. On creation,
 * saved rows are restored, and one blank row is added if none came back. The add button appends a
 * blank row. The other button reads every row, skips fully blank ones, and stops at the first bad
 * email or phone. It then passes the kept rows to save, which here stores them as offenders and
 * opens the victim step. Rows live in ll_main ahead of one trailing child, which rowCount leaves
 * out.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.beans.Offender;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

/**
 * Crime info, first step: the offenders (rows of name, email, phone), then the victims. The victim
 * and commend-an-officer steps are the same form with their own store.
 */
public class RaiOffender_Fr extends BaseFragment implements View.OnClickListener {
    /**
     * Shared with subclasses. Row positions only hold while the last child stays the add button,
     * because rows are inserted before it.
     */
    protected LinearLayout ll_main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rai_witness_detail, container, false);
        TextView title = v.findViewById(R.id.txt_title);
        title.setText(getTitle());
        title.setTextColor(Constants.topBar_Color);
        ll_main = v.findViewById(R.id.ll_main);
        v.findViewById(R.id.btn_add_witness).setOnClickListener(this);
        // When isSingle is true, the add button is hidden, so the form keeps to one row.
        v.findViewById(R.id.btn_add_witness).setVisibility(isSingle() ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.btn_save_next).setOnClickListener(this);
        // Restore runs first, so the blank fallback row appears only when nothing was saved.
        restore();
        if (rowCount() == 0) addRow(new String[4], false);
        return v;
    }

    /**
     * Hook for subclasses; this one shows the offender title.
     */
    protected int getTitle() {
        return R.string.rai_offender_title;
    }

    /**
     * Hook for subclasses. The default false keeps the add button and skips the name requirement
     * in onClick.
     */
    protected boolean isSingle() {
        return false;
    }

    protected void restore() {
        ArrayList<Offender> saved = AppPreference.getInstance(getContext()).getOffender();
        // A null list restores nothing. Each stored offender becomes one row with its box
        // unchecked.
        for (int i = 0; saved != null && i < saved.size(); i++)
            addRow(new String[]{saved.get(i).getFname(), saved.get(i).getLname(), saved.get(i).getEmail(), saved.get(i).getPhone()}, false);
    }

    /** Saves the rows (each {first, last, email, phone, was-victim}) and opens the next step. */
    protected void save(ArrayList<String[]> rows) {
        // This save uses the first four values only; the was-victim flag in r[4] is dropped.
        ArrayList<Offender> list = new ArrayList<>();
        for (String[] r : rows) {
            Offender o = new Offender();
            o.setFname(r[0]);
            o.setLname(r[1]);
            o.setEmail(r[2]);
            o.setPhone(r[3]);
            list.add(o);
        }
        AppPreference.getInstance(getContext()).setOffender(list);
        // Sets the shared goto_Victim flag before opening the victim step.
        Constants.goto_Victim = true;
        RaiLocation_Fr.open(this, new RaiVictim_Fr());
    }

    /** The rows in ll_main, above its add button. */
    private int rowCount() {
        return ll_main.getChildCount() - 1;
    }

    protected void addRow(String[] values, boolean checked) {
        // The row is inflated unattached, so it can be inserted at a chosen index below.
        final View row = LayoutInflater.from(getContext()).inflate(R.layout.lyt_witness, ll_main, false);
        int[] ids = {R.id.edt_fname, R.id.edt_lname, R.id.edt_email, R.id.edt_phoneNumber};
        // TextView.setText(null) shows empty text, so the nulls from new String[4] give blank
        // fields.
        for (int i = 0; i < 4; i++) ((EditText) row.findViewById(ids[i])).setText(values[i]);
        CheckBox box = row.findViewById(R.id.cb_wasVictim);
        // The checkbox is shown only when this instance is a RaiVictim_Fr.
        box.setVisibility(this instanceof RaiVictim_Fr ? View.VISIBLE : View.GONE);
        box.setChecked(checked);
        View del = row.findViewById(R.id.btn_del_witness);
        // The first row has no delete button because rowCount is 0 when it is added. Every later
        // row, for example the second with rowCount 1, gets one.
        del.setVisibility(rowCount() == 0 ? View.GONE : View.VISIBLE);
        // Removes this exact row view. Row numbers in later messages then count the remaining
        // rows.
        del.setOnClickListener(view -> ll_main.removeView(row));
        // Index rowCount is the slot just before the trailing add button.
        ll_main.addView(row, rowCount());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add_witness) {
            addRow(new String[4], false);
            return;
        }
        ArrayList<String[]> rows = new ArrayList<>();
        int[] ids = {R.id.edt_fname, R.id.edt_lname, R.id.edt_email, R.id.edt_phoneNumber};
        // rowCount is read on each pass, and i is the row's on-screen position.
        for (int i = 0; i < rowCount(); i++) {
            View row = ll_main.getChildAt(i);
            String[] r = new String[5];
            for (int j = 0; j < 4; j++) r[j] = Functions.trim(((EditText) row.findViewById(ids[j])).getText().toString());
            r[4] = String.valueOf(((CheckBox) row.findViewById(R.id.cb_wasVictim)).isChecked());
            // A row counts as blank only when all four fields are empty after trimming. Such a row
            // is skipped even if its box is ticked.
            if ((r[0] + r[1] + r[2] + r[3]).isEmpty()) continue;
            if (!r[2].isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(r[2]).matches()) {
                // The message uses the 1-based screen position, skipped blank rows included. A
                // blank first row and a bad email in the second report row 2.
                Functions.showToast(getContext(), getString(R.string.witnessEmailValidation, i + 1));
                return;
            }
            if (!r[3].isEmpty() && !Utils.isValidPhoneNo(r[3])) {
                Functions.showToast(getContext(), getString(R.string.witnessPhoneValidation, i + 1));
                return;
            }
            rows.add(r);
        }
        // rows.get(0) is the first non-blank row. In single mode that row needs both first and
        // last name, and no kept row at all fails the same way.
        if (isSingle() && (rows.isEmpty() || rows.get(0)[0].isEmpty() || rows.get(0)[1].isEmpty())) {
            Functions.showToast(getContext(), getString(R.string.rai_enter_officer_name));
            return;
        }
        Functions.hideKeyboard(getActivity());
        // Outside single mode the kept list can be empty, and save still runs with it.
        save(rows);
    }
}
