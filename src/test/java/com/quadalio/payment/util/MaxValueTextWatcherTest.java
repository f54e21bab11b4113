/*
 * Types characters one at a time at the end of an EditText that carries a MaxValueTextWatcher with
 * a maximum of 100. Each case checks the text left once the watcher has reacted to every key.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.quadalio.payment.common.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Typing into a real EditText that carries the watcher, as a rate field does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.quadalio.payment.StandInApp.class)
public class MaxValueTextWatcherTest {

    private EditText rateField(long max) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        // The watcher is given the same EditText it listens to, so it can rewrite that field's
        // text from within the change callback.
        editText.addTextChangedListener(new MaxValueTextWatcher(editText).setMaxValue(max));
        return editText;
    }

    private static void type(EditText editText, String keys) {
        for (char key : keys.toCharArray()) {
            editText.getText().insert(editText.getText().length(), String.valueOf(key));
        }
    }

    @Test
    public void aKeyThatPassesTheMaximumIsUndone() {
        EditText editText = rateField(100);
        // 1, 0, 0 reach exactly 100, which stays. The 5 would make 1005, which is above 100, so
        // that key is undone.
        type(editText, "1005");
        assertEquals("100", editText.getText().toString());
    }

    @Test
    public void aLonePointBecomesZeroPoint() {
        EditText editText = rateField(100);
        // A point typed alone is expanded to 0.
        type(editText, ".");
        assertEquals("0.", editText.getText().toString());
    }

    @Test
    public void aLeadingZeroIsKeptOnlyBeforeAPoint() {
        EditText editText = rateField(100);
        // After the 0, the 5 is dropped rather than the zero, leaving 0.
        type(editText, "05");
        assertEquals("0", editText.getText().toString());
    }
}
