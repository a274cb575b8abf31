/*
 * Formats an SSN as 3-2-4 while it is typed. At length 4 or 7 a dash goes in before the last
 * character, so "1234" becomes "123-4" and "123-456" becomes "123-45-6". Backspacing "123-4"
 * leaves "123-", which is trimmed to "123" because the character before the edit was a dash.
 */
package com.my.city.app.utilitybilling.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SSNTextWatcher implements TextWatcher {
    private EditText editText;
    private boolean shouldDeleteSpace;

    public SSNTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Records whether the character just before the edit start is a dash. When i is 0 the flag
        // keeps its earlier value.
        if (i > 0) {
            shouldDeleteSpace = "-".equals(charSequence.subSequence(i - 1, i).toString());
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Unhooks the watcher so setText does not fire it again. No catch is present, so an
        // exception here leaves it unhooked.
        editText.removeTextChangedListener(this);

        int cp = editText.getSelectionStart();
        String text = formatText(editable);
        editText.setText(text);
        // Moves the caret by the length change so it stays after the character just typed.
        int diff = text.length() - editable.length();
        editText.setSelection(cp + diff);

        if (shouldDeleteSpace) {
            shouldDeleteSpace = false;
        }

        editText.addTextChangedListener(this);
    }

    private String formatText(CharSequence value) {
        StringBuilder buffer = new StringBuilder();

        if (value.length() == 4 || value.length() == 7) {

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
