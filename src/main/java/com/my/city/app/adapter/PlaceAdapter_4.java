package com.my.city.app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.Places;
import com.my.city.app.utils.Functions;

import java.util.List;

/**
 * Rows of a places page (every display type but "2"): the first of the place's pictures beside its title and
 * address.
 */
public class PlaceAdapter_4 extends PlaceAdapter {

    public PlaceAdapter_4(Context context, int pagerPosition, List<Places> places, Fragment fragment) {
        super(context, pagerPosition, places, fragment);
    }

    @Override
    protected String thumb(Places place) {
        // Only the first comma-separated picture is used, so " a.jpg, b.jpg " gives "a.jpg". An
        // empty value splits to a single "", so the picture is hidden.
        return Functions.trim(place.getPlace_thumb()).split(",")[0].trim();
    }
}
