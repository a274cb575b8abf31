/*
 * Attached as a TextWatcher, it rewrites the field's whole text after each edit through the static
 * format. A reentry flag and an equality check keep its own replacement from looping.
 */
package com.my.city.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/** Formats typed digits as a US number, "(555) 123-4567", keeping at most ten digits. */
public class UsPhoneNumberFormatter implements TextWatcher {
    private final WeakReference<EditText> field;
    private boolean formatting;

    public UsPhoneNumberFormatter(WeakReference<EditText> field) {
        this.field = field;
    }

    static String format(String text) {
        // Non-digits are dropped first, so the input's existing brackets and dashes never count.
        // For example, "5551" gives "(555) 1", "55" gives "(55", and no digits give "".
        String d = text.replaceAll("\\D", "");
        if (d.length() > 10) d = d.substring(0, 10);
        if (d.length() <= 3) return d.length() == 0 ? "" : "(" + d;
        if (d.length() <= 6) return "(" + d.substring(0, 3) + ") " + d.substring(3);
        return "(" + d.substring(0, 3) + ") " + d.substring(3, 6) + "-" + d.substring(6);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText edit = field.get();
        // A cleared field reference makes this a no-op.
        if (formatting || edit == null) return;
        String formatted = format(s.toString());
        if (formatted.equals(s.toString())) return;
        // s.replace fires afterTextChanged again; the flag makes that nested call return at once.
        formatting = true;
        s.replace(0, s.length(), formatted);
        // The cursor goes to the end, because inserted brackets and dashes would shift any earlier
        // position.
        edit.setSelection(s.length());
        formatting = false;
    }
}
