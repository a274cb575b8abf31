/*
 * Reuses RaiOffender_Fr's row list with its own title, its own rows restored from the saved
 * victims and its own save step. Each row holds first name, last name, email, phone and a "was the
 * victim" flag. Saving stores the list and opens RaiWitness_Fr through RaiLocation_Fr.open, which
 * carries this step's arguments forward.
 */
package com.my.city.app.RAI;

import com.my.city.app.R;
import com.my.city.app.beans.Victim;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;

import java.util.ArrayList;

/** Crime info, second step: the victims (with "I was the victim"), then the witnesses. */
public class RaiVictim_Fr extends RaiOffender_Fr {

    @Override
    protected int getTitle() {
        return R.string.rai_victim_title;
    }

    @Override
    protected void restore() {
        ArrayList<Victim> saved = AppPreference.getInstance(getContext()).getVictim();
        // Rows come back in saved order; a null list adds none.
        for (int i = 0; saved != null && i < saved.size(); i++) {
            Victim v = saved.get(i);
            addRow(new String[]{v.getFname(), v.getLname(), v.getEmail(), v.getPhone()}, v.isWasVictim());
        }
    }

    @Override
    protected void save(ArrayList<String[]> rows) {
        ArrayList<Victim> list = new ArrayList<>();
        for (String[] r : rows) {
            Victim v = new Victim();
            v.setFname(r[0]);
            v.setLname(r[1]);
            v.setEmail(r[2]);
            v.setPhone(r[3]);
            // Only "true" in any letter case gives true; any other text, null included, gives
            // false. Each row needs at least five entries.
            v.setWasVictim(Boolean.parseBoolean(r[4]));
            list.add(v);
        }
        // Replaces the saved list whole, so an empty rows list stores an empty list.
        AppPreference.getInstance(getContext()).setVictim(list);
        Constants.goto_Witness = true;
        RaiLocation_Fr.open(this, new RaiWitness_Fr());
    }
}
