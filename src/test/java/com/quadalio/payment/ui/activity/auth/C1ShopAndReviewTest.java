/*
 * Drives the C1 steps that follow the identity check, against the backend server: the settlement
 * card, both shop forms, the form downloads, the shop form's own check, a rejected identity sent
 * again and an agreement signed. Pickers are handled through Robolectric shadows. answer hands
 * back a made-up result without running the picker, pickRow runs the picker and taps a row, and
 * started empties the started intents until one matches by class name. What reached the server is
 * read back through BackendServer.submission. Each test starts with an emptied cache, an empty
 * image container and camera and storage permissions granted; merchant state on the server changes
 * across tests, so the server is restarted once the class ends.
 */
package com.quadalio.payment.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.StandIn;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.AliWXClassMcc;
import com.quadalio.payment.common.bean.Area;
import com.quadalio.payment.common.bean.ImageAuthContainer;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.auth.c1.C1AuthAgreeAct;
import com.quadalio.payment.ui.activity.auth.c1.C1AuthDebitCardActivity;
import com.quadalio.payment.ui.activity.auth.c1.C1MerchantBaseInfoAct;
import com.quadalio.payment.ui.activity.auth.c1.C1SubmitBaseInfoAct;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Serializable;

import stub.server.BackendServer;

/**
 * Micro-merchant (C1) onboarding after the identity check: settlement card and shop, the review
 * result, a rejection fixed and the agreement signed, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class C1ShopAndReviewTest {

    @Before
    public void freshInstall() {
        StandIn.start();
        // Unlike the onboarding class, this list does not remove lastlogin_agent or user_agents.
        for (String key : new String[]{"yinsi_status", "client_token", "client_usertype", "login_type",
                "lastlogin_account", "user_accounts", "check_xuan", "client_value"}) {
            App.getCache().remove(key);
        }
        // Emptied so that exist checks see only the photos taken in this test.
        ImageAuthContainer.clear();
        // Granted before each test so the photo slots that album taps can open without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** These tests move merchants 13800000002 and 13800000004 on: start the stand-in afresh for the next class. */
    @AfterClass
    public static void freshStandIn() throws IOException {
        // If the port property is missing, parseInt throws NumberFormatException.
        BackendServer.start(Integer.parseInt(System.getProperty("aggpay.standin.port")));
    }

    /** Taps a photo slot and answers the album with a picture of one colour. */
    private static void album(Activity act, int slot, int color) throws IOException {
        Screens.album(act, act.findViewById(slot), Screens.picture(color));
    }

    /** Taps a field that opens a picker and answers for the picker (the test does not run it). */
    private static void answer(Activity act, int field, Intent data) {
        act.findViewById(field).performClick();
        // The picker's intent is only read back and never run; RESULT_OK and the given data go
        // straight to the caller's onActivityResult.
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** Taps a field, runs the picker it opens, taps the row showing the text there and hands its answer back. */
    private static void pickRow(Activity act, int field, int listId, String text) {
        act.findViewById(field).performClick();
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        // Unlike answer, the picker really runs here, so its list fills itself the way it does in
        // the app.
        Activity picker = Screens.open(started);
        ListView list = picker.findViewById(listId);
        // A single-element array lets the lambda report the row's index; it stays -1 until a row
        // matches.
        int[] at = {-1};
        Screens.idleUntil("the row " + text, 15000, () -> {
            // Reads the adapter again on every poll, because it can be null or empty until the
            // list has loaded.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // getView with a null convertView builds a new row only so its texts can be read;
                // the first row that contains the text wins.
                View row = list.getAdapter().getView(i, null, list);
                if (Screens.texts(row).toString().contains(text)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Clicks the row found above, with position and id both set to its index; the picker is
        // then expected to finish with its answer.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        assertTrue(picker.getClass().getSimpleName() + " closes", picker.isFinishing());
        // The result is handed back by hand, the same way as in answer.
        shadowOf(act).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The screen started next by name, waited for (pickers already answered may still be listed first). */
    static Activity next(Activity from, String name) {
        return Screens.open(started(from, name));
    }

    /**
     * Returns the first started intent whose class name ends with a dot plus the given name,
     * waiting up to 15000 ms.
     */
    static Intent started(Activity from, String name) {
        Intent[] started = new Intent[1];
        Screens.idleUntil(name + " started from " + from.getClass().getSimpleName(), 15000, () -> {
            // getNextStartedActivity removes each intent it returns, so intents for other screens,
            // such as pickers already answered, are used up and dropped.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Intents without a component are skipped. Matching on a dot plus the name keeps a
                // class whose name merely ends the same from matching.
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + name)) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /**
     * Only the code and the name are set.
     */
    private static Area area(String code, String name) {
        Area a = new Area();
        a.setAreaCode(code);
        a.setAreaName(name);
        return a;
    }

    private static TextView text(Activity act, int id) {
        return act.findViewById(id);
    }

    /** Settlement card, then the shop (address, first channel, industry, card, photos) sent; the channel list follows. */
    @Test
    public void j10TheCardAndTheShopAreSentAndTheFirstChannelOpened() throws IOException {
        MerchantSession.logIn("13800000002", "abc12345");
        Activity card = Screens.open(new Intent(RuntimeEnvironment.getApplication(), C1AuthDebitCardActivity.class));
        // the front photo goes to the card OCR, whose answer rewrites the card number field
        EditText number = card.findViewById(R.id.card_no);
        // Counts every change to the card number field after this point, including the OCR's
        // rewrite and any typing.
        int[] rewritten = {0};
        number.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                rewritten[0]++;
            }
        });
        // The front photo is sent first, which starts the card OCR; the back photo follows.
        album(card, R.id.idz, Color.BLUE);
        album(card, R.id.idf, Color.GREEN);
        // The card's area field receives a province and a city only.
        answer(card, R.id.rl_area_, new Intent().putExtra("selectedProvince", area("330000", "浙江省"))
                .putExtra("selectedCity", area("330100", "杭州市")));
        // The bank is picked before the branch, in the same order as the form.
        pickRow(card, R.id.rl_bank, R.id.list, "中国工商银行");
        pickRow(card, R.id.rl_subbank, R.id.list, "中国工商银行杭州西湖支行");
        ((EditText) card.findViewById(R.id.iphone_no)).setText("13800000002");
        // the stand-in reads no number off a plain picture: the user types it
        Screens.idleUntil("the card OCR", 15000, () -> rewritten[0] > 0);
        // Typed only after the OCR has answered; typed earlier, the OCR's rewrite could replace
        // it.
        number.setText("6222 0212 3456 7890 123");
        card.findViewById(R.id.next_step).performClick();
        // The success toast is checked only after the shop screen has started.
        Activity shop = next(card, "C1MerchantBaseInfoAct");
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

        // The form is filled only once the merchant image is visible.
        Screens.idleUntil("the merchant's grade", 15000,
                () -> shop.findViewById(R.id.image_merchant).getVisibility() == View.VISIBLE);
        // This time a district is included; the field shows the three names joined with no
        // separator.
        answer(shop, R.id.address, new Intent().putExtra("selectedProvince", area("330000", "浙江省"))
                .putExtra("selectedCity", area("330100", "杭州市")).putExtra("selectedCountry", area("330106", "西湖区")));
        assertEquals("浙江省杭州市西湖区", text(shop, R.id.address).getText().toString());
        // The location picker's answer: the address, district and coordinates all as strings, with
        // the district left empty.
        answer(shop, R.id.ivLocation, new Intent().putExtra("address", "杭州市西湖区文三路100号")
                .putExtra("adName", "西湖区").putExtra("district", "")
                .putExtra("longitude", "120.1500").putExtra("latitude", "30.2800"));
        pickRow(shop, R.id.tv_Pay_Channel, R.id.list_view, "商户收款");
        // The tag the screen sets confirms the channel pick: 1008 for this row.
        Screens.idleUntil("the channel accepted", 15000, () -> "1008".equals(text(shop, R.id.tv_Pay_Channel).getTag()));
        ((EditText) shop.findViewById(R.id.et_merchantName)).setText("文三路小店");
        AliWXClassMcc mcc = new AliWXClassMcc();
        mcc.setMcc("5411");
        mcc.setMccName("超市");
        // The cast selects the Serializable overload of putExtra.
        answer(shop, R.id.tvMcc, new Intent().putExtra("ClassMcc", (Serializable) mcc));
        // The settlement row is found by its text about the card's last digits, which match the
        // card number typed above.
        pickRow(shop, R.id.tv_SettleInfo, R.id.list_view, "尾号0123");
        album(shop, R.id.inDoor, Color.RED);
        album(shop, R.id.inBuschangsuo, Color.YELLOW);
        album(shop, R.id.inshouyintai, Color.CYAN);
        shop.findViewById(R.id.next).performClick();
        // Opening the channel list must also finish the shop screen.
        Activity channels = next(shop, "TransMerchantMGTAct");
        assertTrue(shop.isFinishing());
        androidx.recyclerview.widget.RecyclerView rows = channels.findViewById(R.id.recyclerView);
        Screens.idleUntil("the new channel merchant", 15000, () -> {
            // Measured and laid out on every poll so the RecyclerView binds rows whose texts can
            // be read; without a layout it has no children.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);
            return Screens.texts(rows).toString().contains("文三路小店");
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The raw submitBaseInfo body is searched as text for each JSON pair, so the key quoting
        // and spacing must match exactly.
        String sent = BackendServer.submission("submitBaseInfo");
        assertNotNull("the shop address reached the stand-in", sent);
        for (String value : new String[]{"\"province\":\"330000\"", "\"city\":\"330100\"", "\"country\":\"330106\"",
                "\"positionAddr\":\"杭州市西湖区文三路100号\"", "\"longitude\":\"120.1500\""}) {
            assertTrue(value + " in " + sent, sent.contains(value));
        }
    }

    /**
     * The older shop address form: area picked, then the place picked on the map (AMap stand-in,
     * the device standing in Lujiazui); the address reaches the stand-in and the main screen follows.
     */
    @Test
    public void j10TheShopAddressFormSendsThePlacePickedOnTheMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Sets the device position used when looking for nearby places; the finally block clears
        // it so later tests start without it.
        System.setProperty("aggpay.location", "31.2390,121.5000");
        try {
            MerchantSession.logIn("13800000002", "abc12345");
            Activity form = Screens.open(new Intent(RuntimeEnvironment.getApplication(), C1SubmitBaseInfoAct.class));
            answer(form, R.id.address, new Intent().putExtra("selectedProvince", area("310000", "上海市"))
                    .putExtra("selectedCity", area("310100", "上海市")).putExtra("selectedCountry", area("310115", "浦东新区")));
            form.findViewById(R.id.ivLocation).performClick();
            Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
            // The map is opened with the name of the city picked above as its city extra.
            assertEquals("上海市", started.getStringExtra("city"));
            Activity map = Screens.open(started);
            androidx.recyclerview.widget.RecyclerView places = map.findViewById(R.id.poiRecyclerView);
            View[] tower = {null};
            Screens.idleUntil("the places near the device", 15000, () -> {
                // An exact width and a bounded height let the list lay out the rows it has bound.
                places.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                places.layout(0, 0, 1080, 4000);
                // The scan continues after a match, so the last matching row is the one kept.
                for (int i = 0; i < places.getChildCount(); i++) {
                    if (Screens.texts(places.getChildAt(i)).toString().contains("东方明珠广播电视塔")) {
                        tower[0] = places.getChildAt(i);
                    }
                }
                return tower[0] != null;
            });
            // Tapping the row is expected to finish the map screen with that place as its result.
            tower[0].performClick();
            assertTrue(map.isFinishing());
            shadowOf(form).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
            // The detail field takes the picked place's street address.
            assertEquals("世纪大道1号", ((EditText) form.findViewById(R.id.addressDetail)).getText().toString());

            form.findViewById(R.id.next).performClick();
            // Only waits for MainActivity's intent; the activity itself is not opened.
            started(form, "MainActivity");
            assertEquals("基本信息上传成功", ShadowToast.getTextOfLatestToast());
            String sent = BackendServer.submission("submitBaseInfo");
            for (String value : new String[]{"\"province\":\"310000\"", "\"country\":\"310115\"",
                    "\"positionAddr\":\"世纪大道1号\"", "\"longitude\":\"121.499718\""}) {
                assertTrue(value + " in " + sent, sent.contains(value));
            }
        } finally {
            System.clearProperty("aggpay.location");
        }
    }

    /** The channel's paper forms are downloaded from this machine (the stand-in serves them). */
    @Test
    public void j10TheFormsComeFromThisMachine() throws IOException {
        MerchantSession.logIn("13800000002", "abc12345");
        Activity shop = Screens.open(new Intent(RuntimeEnvironment.getApplication(), C1MerchantBaseInfoAct.class));
        // The local server's address, built from the same port property the server was started
        // with.
        String host = "http://127.0.0.1:" + System.getProperty("aggpay.standin.port") + "/";
        int[] forms = {R.id.ypl_open_down, R.id.ypl_payother_down, R.id.ypl_transfer_down};
        // Each button in turn; fileKey is 00 followed by i + 1, giving 001, 002 and 003 in button
        // order.
        for (int i = 0; i < forms.length; i++) {
            shop.findViewById(forms[i]).performClick();
            Intent browser = shadowOf(shop).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            String url = browser.getDataString();
            assertTrue(url, url.startsWith(host + "merchant/enter/download?channelName=hkpay&fileKey=00" + (i + 1)));
            // as a browser asks for it (the form's name percent-encoded)
            Uri link = Uri.parse(url);
            String ascii;
            try {
                // The multi-argument URI constructor quotes illegal characters, and toASCIIString
                // percent-encodes the non-ASCII ones, producing a URL that HttpURLConnection can
                // send.
                ascii = new java.net.URI("http", link.getAuthority(), link.getPath(), link.getQuery(), null).toASCIIString();
            } catch (java.net.URISyntaxException e) {
                throw new AssertionError(e);
            }
            // A real HTTP GET to the local server; each form must come back with status 200 as a
            // JPEG.
            java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(ascii).openConnection();
            assertEquals(200, get.getResponseCode());
            assertEquals("image/jpeg", get.getContentType());
            get.disconnect();
        }
    }

    /** The shop form's own check: Next with nothing filled asks for the area and sends nothing. */
    @Test
    public void j10TheShopFormAsksForTheAreaFirst() {
        MerchantSession.logIn("13800000002", "abc12345");
        Activity shop = Screens.open(new Intent(RuntimeEnvironment.getApplication(), C1MerchantBaseInfoAct.class));
        // Pressed with every field empty.
        shop.findViewById(R.id.next).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        assertFalse(shop.isFinishing());
        // A null next started activity shows that no picker or screen was opened.
        assertEquals(null, shadowOf(shop).getNextStartedActivity());
    }

    /** The rejected merchant logs in, reads why, fixes the address and sends the identity again. */
    @Test
    public void j12TheRejectedIdentityIsFixedAndSentAgain() {
        // This account must open the review result screen straight after log-in.
        Activity result = logInFromTheLauncher("13800000004");
        assertEquals("C1AuthResultAct", result.getClass().getSimpleName());
        TextView why = text(result, R.id.tv_smalltext);
        // The reason text is loaded after the screen opens, so the test waits for it before
        // reading.
        Screens.idleUntil("the review result", 15000, () -> why.getText().toString().contains("未通过原因"));
        assertEquals("您的认证信息审核未通过", text(result, R.id.tv_header_tishi).getText().toString());
        assertTrue(why.getText().toString().contains("身份证住址不完整，请填写到门牌号"));

        result.findViewById(R.id.btn_top).performClick();
        Activity reject = Screens.next(result, 5000);
        assertEquals("C1AuthIdentityRejectAct", reject.getClass().getSimpleName());
        // The fields sit inside the blockId layout, so they are looked up through it.
        EditText addr = reject.findViewById(R.id.blockId).findViewById(R.id.addr);
        // Waits for the stored identity to be filled in, so the edit below is made on the loaded
        // form.
        Screens.idleUntil("the stored identity", 15000, () -> addr.getText().toString().equals("杭州市上城区"));
        assertEquals("330102199208150026",
                ((EditText) reject.findViewById(R.id.blockId).findViewById(R.id.account)).getText().toString());
        addr.setText("杭州市上城区解放路88号");
        reject.findViewById(R.id.next_step).performClick();
        Activity card = Screens.next(reject, 15000);
        assertEquals("C1AuthDebitCardActivity", card.getClass().getSimpleName());
        // The reportauth body must carry the edited address and the unchanged ID number.
        String sent = BackendServer.submission("reportauth");
        assertTrue(sent, sent.contains("\"legalAddr\":\"杭州市上城区解放路88号\"")
                && sent.contains("\"legalCertNo\":\"330102199208150026\""));
    }

    /** Launches the app, agrees to the privacy terms and logs in: the screen the log-in opens. */
    private static Activity logInFromTheLauncher(String account) {
        Activity welcome = Screens.launch();
        Dialog privacy = Screens.dialog();
        Screens.click(privacy.getWindow().getDecorView(), "同意");
        Activity login = Screens.next(welcome, 15000);
        ((EditText) login.findViewById(R.id.userAccount)).setText(account);
        ((EditText) login.findViewById(R.id.userPwd)).setText("abc12345");
        ((CheckBox) login.findViewById(R.id.checkXuan)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        return Screens.next(login, 15000);
    }

    /**
     * The enterprise whose licence photo was refused photographs it again; the corrected data
     * passes, the merchant waits for its signature, signs the agreement page, and the result follows.
     */
    @Test
    public void j12TheAgreementIsSignedAndTheResultShown() throws IOException {
        Activity result = logInFromTheLauncher("13800000005");
        TextView header = text(result, R.id.tv_header_tishi);
        // This enterprise account also opens on a refused review.
        Screens.idleUntil("the review result", 15000, () -> "您的认证信息审核未通过".contentEquals(header.getText()));
        result.findViewById(R.id.btn_top).performClick();
        Activity edit = Screens.next(result, 5000);
        assertEquals("EnterPriseInfoAuthAct", edit.getClass().getSimpleName());
        TextView code = edit.findViewById(R.id.blockLicense).findViewById(R.id.enterprise_license_code);
        // A non-empty licence code shows that the stored data has loaded.
        Screens.idleUntil("the stored licence", 15000, () -> code.getText().length() > 0);
        // The retaken licence photo carries the licence fields as key=value lines in a QR picture
        // made by Screens.qrPicture.
        Screens.album(edit, edit.findViewById(R.id.businessLicense), Screens.qrPicture("regNum=92330104MA2QIAN07K\n"
                + "name=杭州钱七餐饮店\nperson=钱七\naddress=杭州市江干区凯旋路7号\nbusiness=餐饮服务\nestablishDate=2022-07-07\nvalidPeriod=29991231"));
        // Type 7 appears in the container once the new licence photo has been read.
        Screens.idleUntil("the licence read", 15000, () -> ImageAuthContainer.exist("7"));
        // only the licence is retaken: the stored ID validity is shown as the form sends it
        assertEquals("2020-01-01", text(edit, R.id.enterprise_idcard_startTime).getText().toString());
        edit.findViewById(R.id.next).performClick();

        Activity waiting = Screens.next(edit, 15000);
        TextView state = text(waiting, R.id.tv_header_tishi);
        // Waits for both the header text and a merchant grade level of 2 in EnvConfig before
        // pressing the button.
        Screens.idleUntil("the signature asked for", 15000, () -> "已提交，待签约".contentEquals(state.getText())
                && "2".equals(com.quadalio.payment.common.base.EnvConfig.merchantInfo.getGradeMerchLevel()));
        waiting.findViewById(R.id.btn_top).performClick();
        Activity agree = Screens.next(waiting, 5000);
        assertEquals("C1AuthAgreeAct", agree.getClass().getSimpleName());
        // The WebView has no id of its own; it is the first child of the constrain layout.
        WebView page = (WebView) ((ViewGroup) agree.findViewById(R.id.constrain)).getChildAt(0);
        Screens.idleUntil("the contract page", 15000, () -> shadowOf(page).getLastLoadedUrl() != null);
        String contract = shadowOf(page).getLastLoadedUrl();
        // the page's sign link records the signature and goes on to the success address
        String link = Screens.fetch(contract).replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        java.net.HttpURLConnection sign = (java.net.HttpURLConnection)
                java.net.URI.create(contract).resolve(link).toURL().openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        sign.setInstanceFollowRedirects(false);
        assertEquals(302, sign.getResponseCode());
        // Passes the redirect target to the page's WebViewClient, as a WebView following it would;
        // that is what moves the app on to the result screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, sign.getHeaderField("Location"));
        Activity done = Screens.next(agree, 15000);
        assertEquals("EnterPriseResultAct", done.getClass().getSimpleName());
        TextView outcome = text(done, R.id.tv_header_tishi);
        Screens.idleUntil("the result", 15000, () -> outcome.getText().length() > 0);
        // The result must no longer show the waiting-for-signature state.
        assertFalse(outcome.getText().toString().contains("待签约"));
    }
}
