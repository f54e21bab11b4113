/*
 * Drives the H5 mini-app screen. openPage logs in through its dialog with platform P001 and user
 * U42, waits until the WebView has loaded the authorised h5/auth address, and fires
 * onPageFinished. callFromPage then plays the page's half of the JavaScript bridge: first the
 * queue signal URL, then a return URL carrying one handler message. answerTo waits for the
 * javascript: URL the app loads in reply and parses the JSON object inside it. The cases covered
 * are the reloadRequestAddr, scanCode and getLocation handlers, plus an empty platform number,
 * which keeps the dialog open and loads nothing.
 */
package com.quadalio.payment.ui.activity.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.StandIn;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.scan.ScanActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

/** The H5 mini-app logs in through h5auth, loads its page, and the page's bridge calls reach the app. */
@RunWith(RobolectricTestRunner.class)
public class H5TestActTest {

    /** The authorised page, on the stand-in's own host and port. */
    private static String page() {
        // The /api/v1/ path of the base address is swapped for the auth path, keeping scheme, host
        // and port. The expected page is therefore built from the same base the app uses.
        return StandIn.start().replace("/api/v1/", "/h5/auth?thirdPlatNo=P001&thirdUserId=U42");
    }
    /**
     * Every answer to the page is loaded as a javascript: URL starting with this prefix; answerTo
     * strips it to reach the JSON.
     */
    private static final String ANSWER = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";

    @Test
    public void thePagesBridgeCallIsAnsweredWithAFreshAuthorisedAddress() throws Exception {
        H5TestAct h5 = openPage();
        WebView web = h5.findViewById(R.id.webView);
        callFromPage(web, "reloadRequestAddr", "cb_1");

        JSONObject answer = answerTo(web);
        assertEquals("cb_1", answer.getString("responseId"));
        // The fresh address handed back for reloadRequestAddr is the same authorised URL that
        // openPage loaded.
        assertEquals(page(), answer.getString("responseData"));
    }

    @Test
    public void aScannedCodeGoesBackToThePageAsItsTextAfterId() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        H5TestAct h5 = openPage();
        WebView web = h5.findViewById(R.id.webView);
        callFromPage(web, "scanCode", "cb_2");

        // scanCode starts ScanActivity for a result; receiveResult then plays the scanner handing
        // back its barCode extra.
        Intent scan = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(h5).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "https://shop.example/pay?id=42"));
        JSONObject answer = answerTo(web);
        assertEquals("cb_2", answer.getString("responseId"));
        // The answer is the text after "id=", so a barcode ending in ?id=42 yields "42".
        assertEquals("42", answer.getString("responseData"));
    }

    @Test
    public void thePageGetsTheCityAndPositionItAsksFor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // This class has no @After, so the finally block is what clears the position, even when an
        // assertion fails.
        System.setProperty("aggpay.location", "39.9042,116.4074");
        try {
            H5TestAct h5 = openPage();
            WebView web = h5.findViewById(R.id.webView);
            callFromPage(web, "getLocation", "cb_3");
            JSONObject location = new JSONObject(answerTo(web).getString("responseData"));
            // The city comes from the set position, and the coordinates come back unchanged to
            // within 1e-6.
            assertEquals("北京市", location.getString("city"));
            assertEquals(39.9042, location.getDouble("latitude"), 1e-6);
            assertEquals(116.4074, location.getDouble("longitude"), 1e-6);

            // The location session has ended: a scan asked for afterwards is answered with its own code.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            callFromPage(web, "scanCode", "cb_4");
            // Advancing the clock five seconds lets delayed work run. The last loaded URL must
            // then still be _fetchQueue, so nothing from the finished location request was pushed
            // into the page before the scan result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());
            Intent scan = shadowOf(h5).getNextStartedActivityForResult().intent;
            // A barcode without a host still yields the text after "id=", here "43".
            shadowOf(h5).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "pay?id=43"));
            assertEquals("43", answerTo(web).getString("responseData"));
        } finally {
            System.clearProperty("aggpay.location");
        }
    }

    /** Logs in to the mini-app through its dialog (h5auth) and lets the authorised page finish loading. */
    private static H5TestAct openPage() throws java.io.IOException {
        MerchantSession.logIn("13800000001", "abc12345");
        H5TestAct h5 = Robolectric.buildActivity(H5TestAct.class).setup().get();
        // The login dialog is showing as soon as the screen has been set up.
        Dialog login = Screens.dialog();
        ((EditText) login.findViewById(R.id.et_third_plat_no)).setText("P001");
        ((EditText) login.findViewById(R.id.et_third_user_id)).setText("U42");
        login.findViewById(R.id.btnLogin).performClick();

        WebView web = h5.findViewById(R.id.webView);
        String page = page();
        // The page is in once the WebView's last loaded URL equals the authorised address.
        MerchantSession.idleUntil("the authorised page", () -> page.equals(shadowOf(web).getLastLoadedUrl()));
        // A successful login dismisses the dialog.
        assertTrue(!login.isShowing());
        // The page is fetched separately to confirm the server really serves the H5 content at
        // that address.
        assertTrue(Screens.fetch(page).contains("H5 应用"));
        // What the WebView does once the page is in.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // onPageFinished has been called above, which is the point at which the app treats the
        // page as loaded.
        return h5;
    }

    /** What the page's bridge does for callHandler(name, "", callback): signal, then hand over its queue. */
    private static void callFromPage(WebView web, String handler, String callbackId) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // This is the URL the page's bridge loads to signal queued messages; the app must answer
        // by loading _fetchQueue, as the next line asserts.
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());
        // The queue is a JSON array holding one message with the handler name, empty data and the
        // callback id that the answer must echo.
        String queue = "[{\"handlerName\":\"" + handler + "\",\"data\":\"\",\"callbackId\":\"" + callbackId + "\"}]";
        // The queue is URL-encoded because its quotes and brackets cannot travel raw in the return
        // URL.
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
    }

    /** The answer the app sends back into the page. */
    private static JSONObject answerTo(WebView web) throws Exception {
        MerchantSession.idleUntil("the answer to the page", () -> shadowOf(web).getLastLoadedUrl().startsWith(ANSWER));
        String sent = shadowOf(web).getLastLoadedUrl();
        // The substring drops the prefix and the last two characters that close the call, leaving
        // the JSON object with responseId and responseData.
        return new JSONObject(sent.substring(ANSWER.length(), sent.length() - 2));
    }

    @Test
    public void anEmptyPlatformNumberIsRefusedAndNothingLoads() {
        // Only the user ID is filled in; the platform number stays empty.
        MerchantSession.logIn("13800000001", "abc12345");
        H5TestAct h5 = Robolectric.buildActivity(H5TestAct.class).setup().get();
        Dialog login = Screens.dialog();
        ((EditText) login.findViewById(R.id.et_third_user_id)).setText("U42");
        login.findViewById(R.id.btnLogin).performClick();

        // The screen refuses the click itself with this toast.
        assertEquals("请填写平台编号和用户ID", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        // A null last URL shows the WebView was never asked to load anything.
        assertEquals(null, shadowOf((WebView) h5.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
