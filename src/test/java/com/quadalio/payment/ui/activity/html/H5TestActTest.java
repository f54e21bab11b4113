package com.quadalio.payment.ui.activity.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** J43: the H5 mini-app logs in through h5auth, loads its page, and the page's bridge calls reach the app. */
@RunWith(RobolectricTestRunner.class)
public class H5TestActTest {

    @Test
    public void thePagesBridgeCallIsAnsweredWithAFreshAuthorisedAddress() throws Exception {
        MerchantSession.logIn("13800000001", "abc12345");
        H5TestAct h5 = Robolectric.buildActivity(H5TestAct.class).setup().get();
        Dialog login = Screens.dialog();
        ((EditText) login.findViewById(R.id.et_third_plat_no)).setText("P001");
        ((EditText) login.findViewById(R.id.et_third_user_id)).setText("U42");
        login.findViewById(R.id.btnLogin).performClick();

        WebView web = h5.findViewById(R.id.webView);
        String page = "http://127.0.0.1/h5/auth?thirdPlatNo=P001&thirdUserId=U42";
        MerchantSession.idleUntil("the authorised page", () -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(!login.isShowing());

        // What the WebView does once the page is in, and what the page's bridge then does.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, page);
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());
        String queue = "[{\"handlerName\":\"reloadRequestAddr\",\"data\":\"\",\"callbackId\":\"cb_1\"}]";
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));

        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        MerchantSession.idleUntil("the answer to the page", () -> shadowOf(web).getLastLoadedUrl().startsWith(prefix));
        String sent = shadowOf(web).getLastLoadedUrl();
        JSONObject answer = new JSONObject(sent.substring(prefix.length(), sent.length() - 2));
        assertEquals("cb_1", answer.getString("responseId"));
        assertEquals(page, answer.getString("responseData"));
    }

    @Test
    public void anEmptyPlatformNumberIsRefusedAndNothingLoads() {
        MerchantSession.logIn("13800000001", "abc12345");
        H5TestAct h5 = Robolectric.buildActivity(H5TestAct.class).setup().get();
        Dialog login = Screens.dialog();
        ((EditText) login.findViewById(R.id.et_third_user_id)).setText("U42");
        login.findViewById(R.id.btnLogin).performClick();

        assertEquals("请填写平台编号和用户ID", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        assertEquals(null, shadowOf((WebView) h5.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
