/*
 * Converts dp to whole pixels as dp times screen density, rounded; for example 16 dp at density
 * 2.75 gives 44 px.
 */
package com.my.city.app.RAI.adapter;

import android.content.Context;

public class DisplayHelper {

    public static int convertDpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
