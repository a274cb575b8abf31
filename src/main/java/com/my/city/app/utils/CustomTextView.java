/*
 * Text view whose constructors apply the regular font, and whose setTypeFace loads any named file
 * from assets/fonts. The three custom text views share loaded typefaces through font.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.my.city.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView in the app's regular font; setTypeFace switches to another font file of assets/fonts.
 */
public class CustomTextView extends TextView {

    private static final Map<String, Typeface> FONTS = new HashMap<>();

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context.getString(R.string.font_regular));
    }

    public void setTypeFace(String fontName) {
        setTypeface(font(getContext(), fontName));
    }

    /**
     * Each font file is read from assets once per process and then reused by every view. The lock
     * stops two threads from loading the same name at once.
     */
    static Typeface font(Context context, String fontName) {
        synchronized (FONTS) {
            Typeface typeface = FONTS.get(fontName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                FONTS.put(fontName, typeface);
            }
            return typeface;
        }
    }
}
