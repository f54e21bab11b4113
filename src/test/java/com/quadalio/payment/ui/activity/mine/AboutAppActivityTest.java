package com.quadalio.payment.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.common.base.AppConstants;
import com.quadalio.payment.ui.activity.html.HtmlViewActivity;
import com.quadalio.payment.ui.view.TopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** J27: the about screen's privacy link opens the policy page, served beside the API, in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    @Test
    public void thePrivacyLinkOpensThePolicyPage() throws java.io.IOException {
        com.quadalio.payment.StandIn.start();
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        about.findViewById(R.id.tvYinsi).performClick();
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(HtmlViewActivity.class.getName(), opened.getComponent().getClassName());

        HtmlViewActivity page = Robolectric.buildActivity(HtmlViewActivity.class, opened).setup().get();
        TopView top = page.findViewById(R.id.top_view);
        assertEquals("用户隐私政策", ((TextView) top.findViewById(R.id.title)).getText().toString());
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView));
        assertEquals(AppConstants.privacyUrl, web.getLastLoadedUrl());
        org.junit.Assert.assertTrue(com.quadalio.payment.Screens.fetch(AppConstants.privacyUrl).contains("用户隐私政策"));
    }

    /** The update prompt, as the version check opens it: title first, then what changed, then 立即更新 and 取消. */
    @Test
    public void theUpdatePromptReadsFromTheTitleDownToItsButtons() {
        com.quadalio.payment.StandIn.start();
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        com.quadalio.payment.download.DownloadTask update = new com.quadalio.payment.download.DownloadTask("http://127.0.0.1/app/aggpay-101.apk");
        update.setVersion("101");
        update.setVersion_desc("修复问题");
        com.quadalio.payment.util.DialogHelper.showPayDialog(about, update, false, false);
        String shown = com.quadalio.payment.Screens.describe(about);
        org.junit.Assert.assertTrue(shown, shown.contains(
                "-- dialog --\n    检测到新版本:101\n    修改内容：\n修复问题\n    [立即更新]\n    [取消]\n"));
    }
}
