/*
 * Auto-complete text field that swaps its inflated typeface for the regular font file named by
 * R.string.font_regular, loaded through CustomTextView's shared cache.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.my.city.app.R;

/**
 * AutoCompleteTextView in the app's regular font.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTextView.font(context, context.getString(R.string.font_regular)));
    }
}
