/*
 * Robolectric tests for StringUtils: masking, amount formatting, the emptiness check, the device
 * number fallback and the value getBaseUrl reads from a system property.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.quadalio.payment.common.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Kept in src/test/pending until App compiles (StringUtils reads the device id through App). */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.quadalio.payment.StandInApp.class)
public class StringUtilsTest {

    @Test
    public void masksPhoneNameAndCardNumbers() {
        // First three and last four of eleven digits stay, with four asterisks between.
        assertEquals("138****5678", StringUtils.maskPhone("13812345678"));
        assertEquals("138****5678", StringUtils.formatAccount("13812345678"));
        // Only the first character survives; the other two show as asterisks.
        assertEquals("张**", StringUtils.maskName("张三丰"));
        // Both keep the last four digits; maskAccountNo also keeps the first four.
        assertEquals("6222 **** **** 7890", StringUtils.maskAccountNo("6222021234567890"));
        assertEquals("**** **** **** 7890", StringUtils.hideBankNumber("6222021234567890"));
    }

    @Test
    public void amountsShowTwoDecimals() {
        // 1234.5 gains a thousands separator and a second decimal; null reads as zero.
        assertEquals("1,234.50", StringUtils.formatAmount("1234.5"));
        assertEquals("0.00", StringUtils.formatAmount(null));
        assertEquals("￥12.50", StringUtils.formatMoney("12.5"));
        assertTrue(StringUtils.isEmpty("null"));
        assertFalse(StringUtils.isEmpty("0"));
    }

    @Test
    public void deviceNoIsAndroidIdElseAKeptUuid() {
        // Clearing ANDROID_ID sends getDeviceNo to its generated fallback.
        Settings.Secure.putString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String first = StringUtils.getDeviceNo();
        assertEquals(32, first.length());
        // Repeat calls must return the same value that App's cache holds under device_no.
        assertEquals(first, StringUtils.getDeviceNo());
        assertEquals(first, App.getCache().getString("device_no", ""));

        // A set ANDROID_ID takes precedence over the cached fallback.
        Settings.Secure.putString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", StringUtils.getDeviceNo());
    }

    @Test
    public void masterKeyComesFromTheSystemProperty() {
        // the stand-in the app was started with keeps its own key
        String running = System.setProperty("aggpay.master.key", "00112233445566778899aabbccddeeff");
        try {
            assertEquals("00112233445566778899aabbccddeeff", StringUtils.getBaseUrl());
        } finally {
            // setProperty returned the previous value, and restoring it keeps later tests
            // unaffected.
            System.setProperty("aggpay.master.key", running);
        }
    }
}
