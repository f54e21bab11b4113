/*
 * Pins QrCodeParser.parseType to the code it returns for three payment-code numbers with different
 * leading digits, and to null for a URL, which is not a number.
 */
package com.quadalio.payment.ui.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class QrCodeParserTest {

    @Test
    public void paymentCodeTypeFollowsTheIssuerNumberRanges() {
        assertEquals("00", QrCodeParser.parseType("285012345678901234"));
        assertEquals("01", QrCodeParser.parseType("134567890123456789"));
        assertEquals("02", QrCodeParser.parseType("6228480402564890018"));
        assertNull(QrCodeParser.parseType("https://qr.example/abc"));
    }
}
