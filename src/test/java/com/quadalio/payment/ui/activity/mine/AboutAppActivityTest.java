/*
 * Drives the about screen under Robolectric against the server that StandIn.start() brings up, and
 * both tests start it before anything else. The privacy test follows the link from
 * AboutAppActivity into HtmlViewActivity, then checks the page title, the URL handed to the web
 * view and the text served at that URL. The update test logs in, taps the version check and reads
 * the prompt through Screens.describe. It then confirms the prompt and waits for the downloaded
 * file to reach the installer, and last inspects the progress dialog that stayed on screen.
 */
package com.quadalio.payment.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.common.base.AppConstants;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.html.HtmlViewActivity;
import com.quadalio.payment.ui.view.TopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The about screen's privacy link opens the policy page, served beside the API, in the app's web view; 检查更新
 * offers and installs a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    @Test
    public void thePrivacyLinkOpensThePolicyPage() throws java.io.IOException {
        com.quadalio.payment.StandIn.start();
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        about.findViewById(R.id.tvYinsi).performClick();
        // A click only records the start request on the shadow, so the intent is taken off its
        // queue here and the page is built from it by hand below.
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(HtmlViewActivity.class.getName(), opened.getComponent().getClassName());

        // Building HtmlViewActivity from the captured intent gives it whatever the about screen
        // put in, which is what sets the title and URL checked next.
        HtmlViewActivity page = Robolectric.buildActivity(HtmlViewActivity.class, opened).setup().get();
        TopView top = page.findViewById(R.id.top_view);
        assertEquals("用户隐私政策", ((TextView) top.findViewById(R.id.title)).getText().toString());
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView));
        // ShadowWebView only records the last loadUrl call and loads nothing, so the page text is
        // checked separately by fetching the same URL.
        assertEquals(AppConstants.privacyUrl, web.getLastLoadedUrl());
        org.junit.Assert.assertTrue(com.quadalio.payment.Screens.fetch(AppConstants.privacyUrl).contains("用户隐私政策"));
    }

    /**
     * 检查更新 offers the stand-in's newer version: title first, then what changed, then 立即更新 and 取消; 立即更新
     * downloads it to apk/<version>.apk under a progress dialog whose button reads 取消, and hands it to the installer.
     */
    @Test
    public void checkUpdateOffersTheNewerVersionAndInstallsItsDownload() throws java.io.IOException {
        String api = com.quadalio.payment.StandIn.start();
        MerchantSession.logIn("13800000001", "abc12345"); // 我的 → 设置 → 关于我们 after log-in
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        about.findViewById(R.id.version_check).performClick();
        // The prompt appears only after the check gets its answer, so the test waits up to 5000 ms
        // for the rendered text to contain it.
        Screens.idleUntil("the update prompt", 5000, () -> Screens.describe(about).contains("检测到新版本"));
        String shown = Screens.describe(about);
        // (off Wi-Fi the prompt adds its data warning above the buttons)
        assertTrue(shown, shown.matches("(?s).*-- dialog --\n    检测到新版本:101\n    修改内容：\n修复问题\n"
                + "(    重要提示[^\n]*\n)?    \\[立即更新]\n    \\[取消]\n.*"));

        Screens.click(Screens.dialog().getWindow().getDecorView(), "立即更新");
        Intent[] installer = new Intent[1];
        // Each call to getNextStartedActivity removes the intent it returns, so the one-slot array
        // keeps the intent the lambda found instead of fetching it again.
        Screens.idleUntil("the installer", 5000, () -> (installer[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The file is named by the version from the prompt, 101, under apk/ in the external files
        // directory.
        File apk = new File(about.getExternalFilesDir(""), "apk/101.apk");
        assertTrue(installer[0].getData().toString(), installer[0].getData().toString().endsWith("/101.apk"));
        // The saved bytes, read as UTF-8, must equal what is served at the API base with /api/v1/
        // replaced by /app/aggpay-101.apk.
        assertEquals(Screens.fetch(api.replace("/api/v1/", "/app/aggpay-101.apk")),
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // Of all dialogs shown, the progress one is picked by its update_progress view; get()
        // throws if none has it.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.update_progress) != null).findFirst().get();
        assertEquals(Arrays.asList("[取消]"), Screens.texts(progress.getWindow().getDecorView()));
        ViewGroup box = (ViewGroup) progress.findViewById(R.id.update_progress).getParent();
        // If the cancel view were not a child of that parent, indexOfChild would give -1 and this
        // check would fail.
        assertTrue(box.indexOfChild(progress.findViewById(R.id.udapter_cancel))
                > box.indexOfChild(progress.findViewById(R.id.update_progress)));
    }
}
