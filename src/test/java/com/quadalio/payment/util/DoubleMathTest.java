/*
 * Compares with a delta of 0.0, where plain double arithmetic would drift. For example, 0.1 + 0.2
 * as doubles is 0.30000000000000004.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DoubleMathTest {

    @Test
    public void amountsAddAndSubtractInDecimal() {
        assertEquals(0.3, DoubleMath.add2(0.1, 0.2), 0.0);
        assertEquals(0.7, DoubleMath.subtract2(1.0, 0.3), 0.0);
        assertEquals(99.99, DoubleMath.subtractStrings("100.09", "0.10"), 0.0);
    }
}
