/*
 * Commend-an-officer step, built on RaiOffender_Fr's row handling: it supplies the title, marks
 * the step as single, restores the stored commender as a row and, on save, stores the first row as
 * the commender before opening the location step.
 */
package com.my.city.app.RAI;

import com.my.city.app.R;
import com.my.city.app.beans.Commender;
import com.my.city.app.utils.AppPreference;

import java.util.ArrayList;

/** The officer to commend (first and last name needed), then the location. */
public class RaiCommendOfficer_Fr extends RaiOffender_Fr {

    @Override
    protected int getTitle() {
        return R.string.rai_commend_title;
    }

    @Override
    protected boolean isSingle() {
        return true;
    }

    @Override
    protected void restore() {
        Commender c = AppPreference.getInstance(getContext()).getCommander();
        // The row order first name, last name, email, phone matches the indexes read back in save.
        if (c != null) addRow(new String[]{c.getFname(), c.getLname(), c.getEmail(), c.getPhone()}, false);
    }

    @Override
    protected void save(ArrayList<String[]> rows) {
        Commender c = new Commender();
        // Only the first row is read; its columns 0 to 3 map to first name, last name, email and
        // phone.
        c.setFname(rows.get(0)[0]);
        c.setLname(rows.get(0)[1]);
        c.setEmail(rows.get(0)[2]);
        c.setPhone(rows.get(0)[3]);
        AppPreference.getInstance(getContext()).setCommander(c);
        RaiLocation_Fr.open(this, new RaiLocation_Fr());
    }
}
