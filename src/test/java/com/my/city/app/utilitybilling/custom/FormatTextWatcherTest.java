/*
 * Checks under Robolectric that the SSN and tax ID text watchers put in dashes while digits are
 * typed, and what is left when the last digit after a dash is deleted. Each keystroke goes in at
 * the cursor, so every edit and cursor move a watcher makes decides where the next digit lands.
 */
package com.my.city.app.utilitybilling.custom;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatTextWatcherTest {

    /**
     * Inserting at the selection start, not appending, means a watcher that left the cursor before
     * its own dash would show up as misplaced digits.
     */
    private static EditText type(EditText editText, String keys) {
        for (char key : keys.toCharArray()) {
            editText.getText().insert(editText.getSelectionStart(), String.valueOf(key));
        }
        return editText;
    }

    @Test
    public void ssnAndTaxIdGetTheirDashesWhileTyping() {
        EditText ssn = new EditText(RuntimeEnvironment.getApplication());
        ssn.addTextChangedListener(new SSNTextWatcher(ssn));
        assertEquals("123-45-6789", type(ssn, "123456789").getText().toString());
        // Nine digits plus two dashes give eleven characters, and the cursor is expected at the
        // end.
        assertEquals(11, ssn.getSelectionStart());

        EditText taxId = new EditText(RuntimeEnvironment.getApplication());
        taxId.addTextChangedListener(new TaxIdTextWatcher(taxId));
        assertEquals("12-3456789", type(taxId, "123456789").getText().toString());
    }

    @Test
    public void deletingBackOverADashDropsItWithTheDigitBeforeIt() {
        EditText ssn = type(new EditText(RuntimeEnvironment.getApplication()), "");
        ssn.addTextChangedListener(new SSNTextWatcher(ssn));
        type(ssn, "1234");
        assertEquals("123-4", ssn.getText().toString());
        // In "123-4" the digit sits at index 4, so this removes it and leaves "123-", and the
        // watcher is expected to strip the trailing dash.
        ssn.getText().delete(4, 5);
        assertEquals("123", ssn.getText().toString());
    }
}
