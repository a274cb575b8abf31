/*
 * Finds the person whose id matches Constants.content_id among all people of the parent menu and
 * fills the detail layout. When nobody matches, it shows the no-result view instead. Otherwise it
 * loads the photo and passes each detail through setRow, which hides any row left empty.
 */
package com.my.city.app.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;

/**
 * One person of the people directory (Constants.content_id among the people of the menu): photo, name and, when
 * show_argb is "yes", age, gender, race and description. Empty values are left out.
 */
public class FrPeopleObjDetail extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_people_detail, container, false);
        // Falls back to Functions.getCommonBundle() when the fragment was created without
        // arguments.
        Bundle args = getArguments() != null ? getArguments() : Functions.getCommonBundle();
        PeopleObject person = null;
        // Reads every person of the menu (count 0); the loop has no break, so if two ids match,
        // the last one wins.
        for (PeopleObject p : new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getPeopleObj(String.format(DBParser.getPeopleObj_menu, args.getString("parent_id")), 0, 0)) {
            if (p.getPeople_id().equalsIgnoreCase(Constants.content_id)) person = p;
        }
        // The no-result view is shown and the photo hidden; the text rows keep their layout state.
        if (person == null) {
            view.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_people).setVisibility(View.GONE);
            return view;
        }
        ImageView image = view.findViewById(R.id.iv_people);
        // A blank or whitespace-only image URL shows the no_image drawable; otherwise Picasso
        // shows it as a placeholder until the photo loads.
        if (Functions.trim(person.getImage()).length() > 0)
            Picasso.get().load(person.getImage()).placeholder(R.drawable.no_image).into(image);
        else image.setImageResource(R.drawable.no_image);
        ((TextView) view.findViewById(R.id.tv_peopleName)).setText(person.getName());
        // Case-insensitive and trimmed, so " YES " also shows the details.
        boolean details = Functions.trim(person.getShow_argb()).equalsIgnoreCase("yes");
        // Passing "" makes setRow hide the row when details are off.
        setRow(view, R.id.tv_peopleAge, R.string.people_age, details ? person.getAge() : "");
        setRow(view, R.id.tv_peopleGender, R.string.people_gender, details ? person.getGender() : "");
        setRow(view, R.id.tv_peopleRace, R.string.people_race, details ? person.getRace() : "");
        // Label 0 means the description is shown alone, with no "label: " prefix.
        setRow(view, R.id.tv_peopleBody, 0, details ? person.getBody() : "");
        return view;
    }

    /**
     * Trims the value, hides the row when nothing is left and otherwise writes "label: value"; for
     * example, a value of " 42 " with the age label becomes "<age label>: 42".
     */
    private void setRow(View view, int id, int label, String value) {
        TextView row = view.findViewById(id);
        value = Functions.trim(value);
        row.setVisibility(value.length() > 0 ? View.VISIBLE : View.GONE);
        row.setText(label != 0 ? getString(label) + ": " + value : value);
    }
}
