package com.my.city.app.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.Category;

import java.util.List;

/**
 * Category grid of a business or report-issue page: an icon and a name per category. Taps are handled by the
 * page's grid listener.
 */
public class ReportMenuGridAdapter extends CategoryViewGrideAdapter {

    /**
     * Built from the context and categories only. The grid shows them the same way
     * CategoryViewGrideAdapter does.
     */
    public ReportMenuGridAdapter(Context context, List<Category> categories, int pagerPosition, Fragment fragment) {
        super(context, categories);
    }
}
