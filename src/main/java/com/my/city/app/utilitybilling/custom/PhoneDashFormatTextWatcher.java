/*
 * Adds dashes to a phone number while it is typed. When the length reaches 4 or 8, a dash goes in
 * before the last character, so "5551" becomes "555-1" and "555-1234" becomes "555-123-4". When
 * the character before an edit is a dash, that character is dropped instead. So backspacing
 * "555-1" leaves "555-" and then "555".
 */
package com.my.city.app.utilitybilling.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.my.city.app.Print;

public class PhoneDashFormatTextWatcher implements TextWatcher {

    private EditText editText;
    private boolean shouldDeleteSpace;

    public PhoneDashFormatTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // i is where the edit starts. At i of 0 the flag keeps its earlier value.
        if (i > 0) {
            shouldDeleteSpace = "-".equals(charSequence.subSequence(i - 1, i).toString());
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // The watcher is removed while setText runs, so its own rewrite does not call
            // afterTextChanged again. It is re-added at the end.
            editText.removeTextChangedListener(this);

            int cp = editText.getSelectionStart();
            String text = formatText(editable);
            editText.setText(text);
            // Moves the caret by the change in length: one right after a dash is inserted, one
            // left after one is dropped.
            int diff = text.length() - editable.length();
            editText.setSelection(cp + diff);

            if (shouldDeleteSpace) {
                shouldDeleteSpace = false;
            }

            editText.addTextChangedListener(this);
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    private String formatText(CharSequence value) {
        StringBuilder buffer = new StringBuilder();

        if (value.length() == 4 || value.length() == 8) {

            if (!shouldDeleteSpace) {
                buffer.append(value.subSequence(0, value.length() - 1) + "-" + value.charAt(value.length() - 1));
            } else {
                buffer.append(value.subSequence(0, value.length() - 1));
            }
        } else {
            buffer.append(value);
        }

        return buffer.toString();
    }
}
