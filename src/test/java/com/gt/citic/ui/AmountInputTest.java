/*
 * Robolectric tests of the two watchers on the calculators' amount and rate fields, each attached
 * to a bare EditText in a plain application. ThousandsSeparatorWatcher must add commas while its
 * comma-free value stays the typed number. DecimalInputWatcher must turn a lone point into 0. and
 * drop a second point.
 */
package com.gt.citic.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The calculators' amount and rate fields: separators while typing, and what the fields refuse.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class AmountInputTest {

    @Test
    public void amountGetsThousandsSeparatorsAndKeepsTheTypedValue() {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        ThousandsSeparatorWatcher watcher = new ThousandsSeparatorWatcher(amount);
        amount.addTextChangedListener(watcher);
        amount.requestFocus();

        // Commas go only into the integer part: 1234567 becomes 1,234,567 and .5 stays as it is.
        amount.setText("1234567.5");
        assertEquals("1,234,567.5", amount.getText().toString());
        // the loan screen strips the commas of this value before parsing it
        assertEquals("1234567.5", watcher.getCurrentText().replace(",", ""));
    }

    @Test
    public void rateRefusesABarePointAndASecondPoint() {
        EditText rate = new EditText(RuntimeEnvironment.getApplication());
        rate.addTextChangedListener(new DecimalInputWatcher(rate));

        rate.setText(".");
        assertEquals("0.", rate.getText().toString());
        // The second point is removed, leaving the earlier valid text 1.2.
        rate.setText("1.2.");
        assertEquals("1.2", rate.getText().toString());
    }
}
