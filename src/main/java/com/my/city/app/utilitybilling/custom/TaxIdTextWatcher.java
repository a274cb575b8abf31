/*
 * Puts one dash after the second character of a tax ID, so typing "123" gives "12-3". Backspacing
 * "12-3" leaves "12-", which is trimmed to "12" because the character before the edit was a dash.
 * Other lengths pass through unchanged.
 */
package com.my.city.app.utilitybilling.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TaxIdTextWatcher implements TextWatcher {
    private EditText editText;
    private boolean shouldDeleteSpace;

    public TaxIdTextWatcher(EditText editText) {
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
        // Unhooked during setText so the rewrite does not re-enter afterTextChanged. It is hooked
        // back once the caret is placed.
        editText.removeTextChangedListener(this);

        int cp = editText.getSelectionStart();
        String text = formatText(editable);
        editText.setText(text);
        int diff = text.length() - editable.length();
        editText.setSelection(cp + diff);

        if (shouldDeleteSpace) {
            shouldDeleteSpace = false;
        }

        editText.addTextChangedListener(this);
    }

    private String formatText(CharSequence value) {
        StringBuilder buffer = new StringBuilder();

        // Only length 3 is rewritten, and pasted text of other lengths gets no dash.
        if (value.length() == 3) {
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
