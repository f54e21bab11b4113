/*
 * Checks that format pads to two decimals, with empty text giving 0.00. It also checks that
 * changeY2F scales by 100 with no decimals: 12.5 gives 1250 and 0.01 gives 1.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AmountFormatterTest {

    @Test
    public void yuanBecomesTwoDecimalTextAndFen() {
        assertEquals("12.50", AmountFormatter.format("12.5"));
        assertEquals("0.00", AmountFormatter.format(""));
        assertEquals("1250", AmountFormatter.changeY2F("12.5"));
        assertEquals("1", AmountFormatter.changeY2F("0.01"));
    }
}
