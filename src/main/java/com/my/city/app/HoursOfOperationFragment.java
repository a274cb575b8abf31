package com.my.city.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.Places;
import com.my.city.app.utils.Functions;

import java.text.DateFormatSymbols;

/**
 * A place's opening hours for each day of the week (data_place); a day without its own hours shows the place's
 * general hours, as Functions.todayTiming does.
 */
public class HoursOfOperationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_hours_of_operation, container, false);
        Places place = (Places) getArguments().getSerializable("data_place");
        ((TextView) view.findViewById(R.id.hours_title)).setText(place.getPlace_title());
        ((TextView) view.findViewById(R.id.hours_week)).setText(weekHours(new String[]{place.getPlaceOpenHoursSun(),
                place.getPlaceOpenHoursMon(), place.getPlaceOpenHoursTue(), place.getPlaceOpenHoursWed(),
                place.getPlaceOpenHoursThu(), place.getPlaceOpenHoursFri(), place.getPlaceOpenHoursSat()}, place.getPlace_openhours()));
        return view;
    }

    /** One line per day, Sunday first: "Monday: 6:00 AM - 9:00 PM". */
    static String weekHours(String[] days, String general) {
        // getWeekdays has an empty entry at index 0 and Sunday at 1 (Calendar.SUNDAY), hence
        // names[i + 1]. Names follow the default locale.
        String[] names = DateFormatSymbols.getInstance().getWeekdays();
        StringBuilder text = new StringBuilder();
        // days must hold at least 7 entries, ordered Sunday to Saturday.
        for (int i = 0; i < 7; i++) {
            // A null or whitespace-only day falls back to the trimmed general hours, which may
            // themselves be empty.
            String hours = Functions.trim(days[i]).length() > 0 ? Functions.trim(days[i]) : Functions.trim(general);
            text.append(i > 0 ? "\n" : "").append(names[i + 1]).append(": ").append(hours);
        }
        return text.toString();
    }
}
