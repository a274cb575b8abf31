/*
 * Editable text field that, when inflated, replaces its typeface with the regular font from
 * CustomTextView's shared typeface cache.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.my.city.app.R;

/**
 * EditText in the app's regular font.
 */
public class CustomEditView extends EditText {

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTextView.font(context, context.getString(R.string.font_regular)));
    }
}
