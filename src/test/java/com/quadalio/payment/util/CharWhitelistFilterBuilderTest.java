/*
 * Attaches a filter built by CharWhitelistFilterBuilder to an editable and appends keys one at a
 * time, then checks which keys the filter let through.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CharWhitelistFilterBuilderTest {

    /**
     * Each append is a separate edit, so the filter judges each key on its own, as it would during
     * typing.
     */
    private static String type(InputFilter filter, String... keys) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.setFilters(new InputFilter[]{filter});
        for (String key : keys) text.append(key);
        return text.toString();
    }

    @Test
    public void thirdDecimalMustBeOnTheWhitelist() {
        // Three decimals are allowed, with whitelist 0 and 5. In the first run, 5 is accepted as
        // the third decimal and the following 1 exceeds the limit. In the second run, 3 is not on
        // the whitelist, which leaves 0.38.
        InputFilter filter = new CharWhitelistFilterBuilder().setMaxDecimals(3).setWhitelist(Arrays.asList("0", "5"));
        assertEquals("0.385", type(filter, "0", ".", "3", "8", "5", "1"));
        assertEquals("0.38", type(filter, "0", ".", "3", "8", "3"));
    }
}
