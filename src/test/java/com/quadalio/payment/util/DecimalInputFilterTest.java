/*
 * Builds an EditText carrying a DecimalInputFilter with a given decimal limit, then types
 * characters one by one at the end so the filter sees each insertion separately. The cases cover a
 * point typed first, a zero followed by a digit, and a digit beyond the decimal limit.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.quadalio.payment.common.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Typing into a real EditText that carries the filter, as an amount field does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.quadalio.payment.StandInApp.class)
public class DecimalInputFilterTest {

    private EditText amountField(int decimals) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setFilters(new InputFilter[]{new DecimalInputFilter().setMaxDecimals(decimals)});
        return editText;
    }

    private static void type(EditText editText, String keys) {
        for (char key : keys.toCharArray()) {
            // Inserting at the current length mimics typing at the end, and each insert passes
            // through the filter.
            editText.getText().insert(editText.getText().length(), String.valueOf(key));
        }
    }

    @Test
    public void aLeadingPointBecomesZeroPoint() {
        EditText editText = amountField(2);
        // The point becomes 0., and the 5 then follows it, giving 0.5.
        type(editText, ".5");
        assertEquals("0.5", editText.getText().toString());
    }

    @Test
    public void aLoneZeroTakesOnlyAPoint() {
        EditText editText = amountField(2);
        // After the 0, the 5 is refused and the point is accepted, so 05.1 ends as 0.1.
        type(editText, "05.1");
        assertEquals("0.1", editText.getText().toString());
    }

    @Test
    public void inputStopsAtTheDecimalLimit() {
        EditText editText = amountField(2);
        // Two decimals are already present in 12.34, so the 5 is dropped.
        type(editText, "12.345");
        assertEquals("12.34", editText.getText().toString());
    }
}
