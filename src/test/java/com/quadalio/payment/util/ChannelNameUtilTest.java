/*
 * Checks how formatAmount shows a limit: -1 gives 不支持, 50000.00 gives 5万, 3000.00 gives 3000元, and
 * empty text gives --.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChannelNameUtilTest {

    @Test
    public void limitsShowUnsupportedWanAndYuan() {
        assertEquals("不支持", ChannelNameUtil.formatAmount("-1"));
        assertEquals("5万", ChannelNameUtil.formatAmount("50000.00"));
        assertEquals("3000元", ChannelNameUtil.formatAmount("3000.00"));
        assertEquals("--", ChannelNameUtil.formatAmount(""));
    }
}
