/*
 * Logs in as merchant 13800000003 and opens the payment-setting screen. It hands the screen the
 * result the channel picker would return for WeChat: a Channel plus a ChannelMerchantBean under
 * the extras oneChannel and twoChannel. It then submits and waits for the screen to finish with
 * the 编辑成功 toast. A second, freshly built screen must then show a WeChat route ending in the
 * channel merchant's name, so the choice has to have been saved rather than only held by the first
 * screen.
 */
package com.quadalio.payment.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.common.bean.Channel;
import com.quadalio.payment.common.bean.ChannelMerchantBean;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The merchant routes WeChat Pay to a channel merchant; the screen shows that route when opened again. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSettingActTest {

    @Test
    public void routesWechatToTheChosenChannelMerchant() {
        MerchantSession.logIn("13800000003", "abc12345");
        PaymentSettingAct screen = Robolectric.buildActivity(PaymentSettingAct.class).setup().get();
        MerchantSession.idleUntil("the settings", () -> true);
        Channel channel = new Channel();
        channel.setChannelCode("C01");
        channel.setChannelName("通道一");
        ChannelMerchantBean merchant = new ChannelMerchantBean();
        merchant.setChannelMerchantName("渠道商户甲");
        merchant.setChannelMerchantNo("M0001");
        // What the channel picker hands back for WeChat (request code 2).
        screen.onActivityResult(2, Activity.RESULT_OK,
                new Intent().putExtra("oneChannel", channel).putExtra("twoChannel", merchant));
        // Submit runs only after the picker result is delivered, so what gets saved is the chosen
        // channel merchant.
        screen.findViewById(R.id.submit).performClick();
        // isFinishing becomes true once the screen closes after the save, so the toast is only
        // read after the save has been answered.
        MerchantSession.idleUntil("the settings saved", screen::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());

        // A new activity instance starts with empty fields, so any route it shows must have been
        // loaded from what was saved.
        PaymentSettingAct again = Robolectric.buildActivity(PaymentSettingAct.class).setup().get();
        TextView wechat = again.findViewById(R.id.tv_Pay_wechat);
        // Only the suffix "-渠道商户甲" is checked, so the text before the hyphen is not pinned down.
        MerchantSession.idleUntil("the saved route", () -> wechat.getText().toString().endsWith("-渠道商户甲"));
        assertTrue(wechat.getText().toString().endsWith("-渠道商户甲"));
    }
}
