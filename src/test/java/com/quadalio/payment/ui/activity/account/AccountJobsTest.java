/*
 * Runs the account jobs end to end against the StandIn backend: registration, password recovery
 * and change, the gesture lock, moving the account to a new phone, cancellation, the mine tab and
 * the WeChat log-in. Screens are opened as real activities and driven by clicks and typed text,
 * and outcomes are read from toasts, dialogs, started activities and the preference cache. Helpers
 * build the shared steps: open starts a screen from an intent, typePassword fills the custom
 * password field, and logIn and settings log a merchant in. freshMerchant registers a new
 * merchant, so tests that change an account never touch the seeded ones. SMS codes are read
 * straight from BackendServer.
 */
package com.quadalio.payment.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.StandIn;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.login.LossPassAct;
import com.quadalio.payment.ui.activity.login.ActivityLockviewActivity;
import com.quadalio.payment.ui.activity.MainActivity;
import com.quadalio.payment.ui.activity.mine.ModifyPasswordActivity;
import com.quadalio.payment.ui.activity.mine.SettingActivity;
import com.quadalio.payment.ui.view.Lock9View;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.LoginUserInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.quadalio.payment.ui.activity.registe.RegisteActivity;
import com.quadalio.payment.ui.view.DefineKeyboard.SelfEditText;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.base.AppConstants;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.agency.AgencySession;
import com.quadalio.payment.ui.activity.auth.SelectMerTypeAct;
import com.quadalio.payment.ui.activity.html.HtmlViewActivity;
import com.quadalio.payment.ui.activity.login.BindWXLoginAct;
import com.quadalio.payment.ui.activity.login.LoginAct;
import com.quadalio.payment.ui.activity.mine.AccountCancelAct;
import com.quadalio.payment.ui.activity.mine.ModifyMobileActivity;
import com.quadalio.payment.ui.activity.mine.NoticesActivity;
import com.quadalio.payment.ui.activity.mine.OfficialDetailsActivity;
import com.quadalio.payment.util.FastClickUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.observers.DisposableObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** The account jobs: register, recover the password, gesture, settings, information, WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void standIn() {
        // Starts the backend before each test, including the ones that stop before any request.
        StandIn.start();
    }

    /** Types a password the way the app's password keyboard does: kept in passes and the text, shown masked. */
    static void typePassword(Activity screen, int id, String password) {
        SelfEditText field = screen.findViewById(id);
        // Calling only setText would leave the per-character store empty, so each index also gets
        // its character; abc12345 fills slots 0 to 7.
        field.setText(password);
        for (int i = 0; i < password.length(); i++) field.setPasswordChar(i, String.valueOf(password.charAt(i)));
    }

    static void awaitToast(String text) {
        try {
            // Matches only the latest toast, so an earlier toast with the same text already
            // satisfies the wait.
            Screens.idleUntil("the toast " + text, 15000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // On timeout the failure reports what did show: the latest toast, and the texts of the
            // current dialog or none.
            throw new AssertionError(e.getMessage() + "; latest toast " + ShadowToast.getTextOfLatestToast()
                    + "; dialog " + (Screens.dialog() == null ? "none" : Screens.texts(Screens.dialog().getWindow().getDecorView())));
        }
    }

    static Activity open(Class<? extends Activity> cls, Intent extras) {
        // A given intent keeps its extras and only gets its target class set; null starts from an
        // empty intent.
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Screens.open(intent);
    }

    @Test
    public void aMerchantRegistersWithTheSmsCodeAndAnInviteQrAndCanLogIn() throws InterruptedException {
        String phone = "13700000001";
        Activity reg = open(RegisteActivity.class, null);
        ((EditText) reg.findViewById(R.id.user_name)).setText(phone);
        // Asks the backend for an SMS code; the success toast confirms it was sent before the code
        // is read back.
        reg.findViewById(R.id.btn_sms).performClick();
        awaitToast("验证码已发送，请注意查收！");
        ((EditText) reg.findViewById(R.id.user_msgcode)).setText(BackendServer.smsCode(phone));
        typePassword(reg, R.id.user_password, "abc12345");
        // The second password differs by one character, for the mismatch check further down.
        typePassword(reg, R.id.user_password2, "abc12346");
        // The agent's invite QR, through the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        reg.findViewById(R.id.ivScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(reg).getNextStartedActivityForResult();
        assertNotNull("the scanner opens", scan);
        // The scanner's result is handed back as if the scanner had finished; the number parameter
        // of the barCode URL becomes the invite code shown.
        shadowOf(reg).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("barCode", "https://invite.example/register?number=13900000003&id=3"));
        assertEquals("13900000003", ((android.widget.TextView) reg.findViewById(R.id.invitecode)).getText().toString());
        ((android.widget.CheckBox) reg.findViewById(R.id.check_xuan)).setChecked(true);
        Thread.sleep(850); // the screen's buttons take one tap per 800 ms
        reg.findViewById(R.id.btn_reg).performClick();
        // The mismatch is refused on the screen, with no request, so the toast is there at once.
        assertEquals("输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        typePassword(reg, R.id.user_password2, "abc12345");
        Thread.sleep(850);
        reg.findViewById(R.id.btn_reg).performClick();
        awaitToast("注册成功");
        // A successful registration closes the screen.
        assertTrue(reg.isFinishing());
        // Logging in with the new phone proves the backend stored the account.
        MerchantSession.logIn(phone, "abc12345");
    }

    @Test
    public void aShortPhoneNumberGetsNoSmsCode() {
        Activity reg = open(RegisteActivity.class, null);
        ((EditText) reg.findViewById(R.id.user_name)).setText("1380000");
        reg.findViewById(R.id.btn_sms).performClick();
        // Seven digits are refused before any request.
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
    }

    /** LossPassAct as the merchant log-in screen opens it: SMS code, new password twice, 确定. */
    static Activity recover(String phone, String password) {
        // Clears toasts so awaitToast cannot match one left by an earlier recovery with the same
        // text.
        ShadowToast.reset();
        // loginUserType 1 is what the merchant log-in screen puts in.
        Activity loss = open(LossPassAct.class, new Intent().putExtra("loginUserType", 1));
        ((EditText) loss.findViewById(R.id.phone_nu)).setText(phone);
        loss.findViewById(R.id.btn_sms).performClick();
        awaitToast(loss.getString(R.string.ver_code_hassend));
        ((EditText) loss.findViewById(R.id.authentication_num)).setText(BackendServer.smsCode(phone));
        typePassword(loss, R.id.new_pass, password);
        typePassword(loss, R.id.ok_new_pass, password);
        loss.findViewById(R.id.btn_pass).performClick();
        return loss;
    }

    @Test
    public void aMerchantRecoversThePasswordAndLogsInWithTheNewOne() {
        Activity loss = recover("13800000002", "new12345");
        awaitToast(loss.getString(R.string.find_success));
        assertTrue(loss.isFinishing());
        // The new password works at the backend.
        MerchantSession.logIn("13800000002", "new12345");
        // A second recovery sets abc12345 back, the password other tests log this account in with.
        awaitToast(recover("13800000002", "abc12345").getString(R.string.find_success));
        MerchantSession.logIn("13800000002", "abc12345");
    }

    @Test
    public void aDigitsOnlyNewPasswordIsRefused() {
        Activity loss = open(LossPassAct.class, new Intent().putExtra("loginUserType", 1));
        ((EditText) loss.findViewById(R.id.phone_nu)).setText("13800000002");
        ((EditText) loss.findViewById(R.id.authentication_num)).setText("123456");
        // Only the first new-password field is filled, and the digits-only toast still comes.
        typePassword(loss, R.id.new_pass, "12345678");
        loss.findViewById(R.id.btn_pass).performClick();
        assertEquals(loss.getString(R.string.newpwd_mixin1), ShadowToast.getTextOfLatestToast());
    }

    /** Logs the merchant in and keeps what the log-in screen keeps. */
    static void logIn(String account) {
        App.getInstance().initDatabase();
        MerchantSession.logIn(account, "abc12345");
        // Stores the account as the last log-in with an empty password, the way the log-in screen
        // leaves it.
        App.getCache().putObject("lastlogin_account", new LoginUserInfo(account, "", false, 1, false));
    }

    /** Logs the merchant in and opens 设置. */
    static Activity settings(String account) {
        logIn(account);
        // Opens 设置 straight from an intent rather than through the main screen.
        return open(SettingActivity.class, null);
    }

    /** Draws the points on the 3x3 pad with a finger (the pad laid out 300 px square). */
    static void draw(Lock9View pad, int... points) {
        // The pad is measured and laid out at exactly 300 px square, so each of the nine cells is
        // 100 px.
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Points 1 to 9 run row by row, and a cell's centre is 50 + 100 × column or row. For
            // point 6, column (6-1)%3 = 2 and row (6-1)/3 = 1, so x is 250 and y is 150.
            float x = 50 + 100 * ((points[i] - 1) % 3), y = 50 + 100 * ((points[i] - 1) / 3);
            // All events share one timestamp; the first point is the finger going down and the
            // rest are moves.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event ends the gesture; it is sent at (0,0).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aMerchantSetsAGestureInSettingsAndLogsInWithIt() {
        Activity setting = settings("13800000001");
        // rlFinger is the gesture row in 设置.
        setting.findViewById(R.id.rlFinger).performClick();
        Activity set = Screens.next(setting, 5000);
        assertTrue(set instanceof ActivityLockviewActivity);
        Lock9View pad = set.findViewById(R.id.lock_9_view);
        // Three points are too few, so the hint shows draw_minvalue.
        draw(pad, 1, 2, 3);
        assertEquals(set.getString(R.string.draw_minvalue), ((TextView) set.findViewById(R.id.toast_desc_tv)).getText().toString());
        // Five points, drawn twice: once to set the gesture, once to confirm it.
        draw(pad, 1, 2, 3, 6, 9);
        draw(pad, 1, 2, 3, 6, 9);
        Screens.idleUntil("the gesture stored", 15000, set::isFinishing);
        // The stored last log-in now has its lock state on.
        assertTrue(((LoginUserInfo) App.getCache().getObject("lastlogin_account", LoginUserInfo.class)).getLock_state());

        // Without a token, reaching MainActivity through the gesture means the gesture log-in
        // fetched a new one, as the last check shows.
        App.getCache().remove("client_token");
        Activity lock = open(ActivityLockviewActivity.class, new Intent().putExtra("actionType", 2));
        // A wrong gesture costs one of the five tries.
        draw(lock.findViewById(R.id.lock_9_view), 1, 4, 7, 8, 9);
        TextView tries = lock.findViewById(R.id.toast_desc_tv);
        // The hint is compared with contentEquals because getText returns a CharSequence.
        Screens.idleUntil("the tries left", 15000, () -> "密码错误，还可以输入4次".contentEquals(tries.getText()));
        draw(lock.findViewById(R.id.lock_9_view), 1, 2, 3, 6, 9);
        assertTrue(Screens.next(lock, 15000) instanceof MainActivity);
        assertFalse(App.getCache().getString("client_token", "").isEmpty());
    }

    @Test
    public void anAgencyUserSetsAGestureAndTheNextStartOpensTheLockScreen() {
        // Agency accounts log in through AgencySession instead of MerchantSession.
        AgencySession.logIn("13900000004");
        // actionType 1 opens the lock screen to set a new gesture.
        Activity set = open(ActivityLockviewActivity.class, new Intent().putExtra("actionType", 1));
        draw(set.findViewById(R.id.lock_9_view), 1, 5, 9, 8, 7);
        draw(set.findViewById(R.id.lock_9_view), 1, 5, 9, 8, 7);
        Screens.idleUntil("the gesture stored", 15000, set::isFinishing);
        // With privacy agreed the launcher skips the dialog, so the stored gesture routes the next
        // start to the lock screen.
        App.getCache().putBoolean("yinsi_status", true);
        assertTrue(Screens.next(Screens.launch(), 15000) instanceof ActivityLockviewActivity);
    }

    /** 设置 > 修改登录密码: old, new twice, 确定. */
    static Activity changePassword(Activity setting, String old, String password) {
        ShadowToast.reset();
        // The row opens ModifyPasswordActivity from 设置.
        setting.findViewById(R.id.rlChangePassword).performClick();
        Activity modify = Screens.next(setting, 5000);
        assertTrue(modify instanceof ModifyPasswordActivity);
        typePassword(modify, R.id.current_pass, old);
        typePassword(modify, R.id.new_pass, password);
        typePassword(modify, R.id.ok_new_pass, password);
        // Robolectric's clock starts over in each test while the app's static last click stays:
        // a click on no view clears it, as time passing does on a device.
        FastClickUtil.isFastClick(View.NO_ID);
        // The submit answer is not awaited here; callers wait for the toast they expect.
        modify.findViewById(R.id.submit_pass).performClick();
        return modify;
    }

    @Test
    public void aShortNewPasswordIsRefused() {
        Activity setting = settings("13800000003");
        changePassword(setting, "abc12345", "ab12");
        // ab12 has four characters, below the eight the screen requires, so it is refused at once.
        assertEquals("新登录密码不能少于8位！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts the numbers handed out by freshPhone; it is static, so it keeps counting across tests
     * in one class loading.
     */
    private static int freshPhones;

    /** A phone number no account uses yet in this stand-in. */
    static String freshPhone() {
        // The prefix 1360000 is followed by the counter padded to four digits: the first call
        // gives 13600000001 and the 12th gives 13600000012, each 11 digits up to 9999.
        return String.format("1360000%04d", ++freshPhones);
    }

    /** Calls one endpoint through the app's network code and waits for its success. */
    static void call(BiFunction<Map<String, String>, DisposableObserver<CommonData>, ?> endpoint, Map<String, String> params) {
        // Only onSuccess sets the flag; an error answer leaves it false, and the wait fails after
        // 15 seconds.
        boolean[] done = new boolean[1];
        // endpoint takes a NetWorks method reference such as NetWorks::sendsms; its return value
        // is ignored.
        endpoint.apply(params, new CommDataObserver<CommonData>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(CommonData data) {
                done[0] = true;
            }
        });
        MerchantSession.idleUntil("the answer", () -> done[0]);
    }

    /** Registers a new merchant (password abc12345) the way the register screen does; returns its phone. */
    static String freshMerchant() {
        String phone = freshPhone();
        // The key exchange comes first so the answers can be decrypted.
        MerchantSession.exchangeKeys();
        Map<String, String> sms = new HashMap<>();
        sms.put("mobile", phone);
        sms.put("smsBusinessType", "1");
        sms.put("smsSendSource", "1");
        // The code must be sent before register asks for it.
        call(NetWorks::sendsms, sms);
        Map<String, String> reg = new HashMap<>();
        reg.put("account", phone);
        reg.put("password", "abc12345");
        // The code BackendServer just sent to this phone.
        reg.put("smsCode", BackendServer.smsCode(phone));
        reg.put("recommendCode", "3000000001"); // the register screen's own, without an invite
        reg.put("policyId", "3");
        reg.put("sourceType", "1");
        call(NetWorks::register, reg);
        return phone;
    }

    @Test
    public void aMerchantChangesThePasswordInSettingsAndLogsInWithTheNewOne() {
        String phone = freshMerchant();
        Activity modify = changePassword(settings(phone), "abc12345", "new12345");
        // The backend accepted the change, and the screen then goes to LoginAct.
        awaitToast("修改成功，返回登录!");
        assertTrue(Screens.next(modify, 5000) instanceof LoginAct);
        MerchantSession.logIn(phone, "new12345");
    }

    /** 设置 > 更换手机号: password, the new number, its SMS code, 确定. */
    static Activity changeMobile(String phone, String newPhone, boolean rightCode) throws InterruptedException {
        Activity setting = settings(phone);
        setting.findViewById(R.id.rlChangeMobile).performClick();
        Activity modify = Screens.next(setting, 5000);
        assertTrue(modify instanceof ModifyMobileActivity);
        // The current password is typed first, through the password keyboard's store.
        typePassword(modify, R.id.current_pass, "abc12345");
        ((EditText) modify.findViewById(R.id.phone_nu_new)).setText(newPhone);
        modify.findViewById(R.id.btn_sms_new).performClick();
        awaitToast("验证码已发送，请注意查收！");
        String code = BackendServer.smsCode(newPhone);
        ((EditText) modify.findViewById(R.id.authentication_num_new)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        Thread.sleep(850); // the screen takes one tap per 800 ms
        modify.findViewById(R.id.btn_new).performClick();
        return modify;
    }

    @Test
    public void aMerchantMovesTheAccountToANewPhoneWithItsSmsCode() throws InterruptedException {
        String phone = freshMerchant();
        String newPhone = freshPhone();
        Activity modify = changeMobile(phone, newPhone, true);
        // After the move the screen goes to LoginAct, and the new phone logs in with the same
        // password.
        awaitToast("更换成功！");
        assertTrue(Screens.next(modify, 5000) instanceof LoginAct);
        MerchantSession.logIn(newPhone, "abc12345");
    }

    @Test
    public void aWrongSmsCodeLeavesThePhoneAsItWas() throws InterruptedException {
        String phone = freshMerchant();
        Activity modify = changeMobile(phone, freshPhone(), false);
        // The backend's refusal arrives in a dialog, and the wait searches it for 短信验证码错误.
        Screens.idleUntil("the stand-in's answer", 15000, () -> Screens.dialog() != null
                && Screens.find(Screens.dialog().getWindow().getDecorView(), "短信验证码错误") != null);
        // The screen stays open, and the old phone still logs in.
        assertFalse(modify.isFinishing());
        MerchantSession.logIn(phone, "abc12345");
    }

    @Test
    public void aMerchantAppliesToCancelTheAccountWithAnSmsCode() {
        String phone = freshMerchant();
        Activity setting = settings(phone);
        // What the home tab keeps of the account.
        App.getCache().put(" login_account", phone);
        // rllogout is the cancellation row in 设置.
        setting.findViewById(R.id.rllogout).performClick();
        Activity cancel = Screens.next(setting, 5000);
        assertTrue(cancel instanceof AccountCancelAct);
        cancel.findViewById(R.id.btn_sms).performClick();
        awaitToast("验证码已发送，请注意查收！");
        ((EditText) cancel.findViewById(R.id.user_msgcode)).setText(BackendServer.smsCode(phone));
        cancel.findViewById(R.id.logout).performClick();
        Screens.idleUntil("the cancellation answer", 15000, () -> Screens.dialog() != null
                && Screens.find(Screens.dialog().getWindow().getDecorView(), "注销提交成功") != null);
        // Confirming the dialog closes the cancellation screen.
        Screens.click(Screens.dialog().getWindow().getDecorView(), "确定");
        assertTrue(cancel.isFinishing());
        // Back in 设置 the row tells the request waits for review, and opens nothing more.
        Activity again = open(SettingActivity.class, null);
        TextView status = again.findViewById(R.id.tvcancelStatus);
        // The status is loaded after the screen opens, so the wait polls the row's text for 待审核.
        Screens.idleUntil("the cancel status", 15000, () -> "待审核".contentEquals(status.getText()));
        again.findViewById(R.id.rllogout).performClick();
        // While the request waits, the row starts no activity.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theMineTabShowsTheMerchantAndItsNoticesAndLogsOutToTheLogInScreen() throws java.io.IOException {
        logIn("13800000001");
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        // The home tab binds the push alias; its answer is dropped if the tab is left before it comes.
        Screens.idleUntil("the push alias", 15000, () -> !App.getCache().getString("alias_name", "").isEmpty());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Screens.idleUntil("the merchant on the mine tab", 15000, () -> main.findViewById(R.id.work_name) != null
                && "张三便利店".contentEquals(((TextView) main.findViewById(R.id.work_name)).getText()));

        main.findViewById(R.id.rlNotice).performClick();
        Activity notices = Screens.next(main, 5000);
        assertTrue(notices instanceof NoticesActivity);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        // The wait runs until the list's adapter holds three notices.
        Screens.idleUntil("the notices", 15000, () -> list.getAdapter().getItemCount() == 3);
        View row = Screens.find(notices.getWindow().getDecorView(), "费率调整公告");
        ((View) row.getParent()).performClick();
        Activity detail = Screens.next(notices, 5000);
        assertTrue(detail instanceof OfficialDetailsActivity);
        assertEquals("自下月起扫码费率统一调整为0.38%。",
                ((TextView) detail.findViewById(R.id.content)).getText().toString().trim());
        // The title bar's back arrow, on screens that set no listener of their own.
        detail.findViewById(R.id.back).performClick();
        notices.findViewById(R.id.back).performClick();
        assertTrue(detail.isFinishing() && notices.isFinishing());

        main.findViewById(R.id.logout).performClick();
        // Logging out finishes the main screen, clears alias_name to an empty string and opens
        // LoginAct.
        assertTrue(main.isFinishing());
        assertEquals("", App.getCache().getString("alias_name", null));
        Activity login = Screens.next(main, 5000);
        assertTrue(login instanceof LoginAct);
        // The service agreement, from the log-in screen's link.
        TextView links = login.findViewById(R.id.tvYinsi);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first span of tvYinsi is the service agreement link.
        spans[0].onClick(links);
        Activity page = Screens.next(login, 5000);
        assertTrue(page instanceof HtmlViewActivity);
        assertEquals(AppConstants.userServiceUrl, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Screens.fetch reads the page at that URL, which must contain 用户服务协议.
        assertTrue(Screens.fetch(AppConstants.userServiceUrl).contains("用户服务协议"));
    }

    @Test
    public void theAgencyMineTabShowsTheOrganisationAndTheOrgUsersNotices() {
        // The database is opened before the agency log-in, as logIn does for merchants.
        App.getInstance().initDatabase();
        AgencySession.logIn("13900000001");
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Screens.idleUntil("the organisation on the mine tab", 15000, () -> main.findViewById(R.id.work_name) != null
                && "聚合支付服务有限公司".contentEquals(((TextView) main.findViewById(R.id.work_name)).getText()));
        // work_id shows the organisation's code, A001 for this account.
        assertEquals("A001", ((TextView) main.findViewById(R.id.work_id)).getText().toString());
        main.findViewById(R.id.rlNotice).performClick();
        Activity notices = Screens.next(main, 5000);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        Screens.idleUntil("the notices", 15000, () -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void withoutTheWeChatAppLogInSaysSoAndABoundWeChatLogsTheMerchantIn() {
        String phone = freshMerchant();
        // With no token stored, any token found later can only come from the WeChat log-in.
        App.getCache().remove("client_token");
        ActivityController<LoginAct> controller = Robolectric.buildActivity(LoginAct.class).setup();
        LoginAct login = controller.get();
        ((EditText) login.findViewById(R.id.userAccount)).setText(phone);
        // Without the WeChat app the button only shows the wechat_not_installed toast.
        login.findViewById(R.id.wechat_tologin).performClick();
        assertEquals(login.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());

        // The auth code is built from the phone, so each new merchant gets its own code.
        Activity entry = weChatAnswers(login, "code" + phone);
        // The entry screen exchanges the code for a unionid and finishes, starting LoginAct.
        Screens.idleUntil("the unionid from WeChat's sign-in server", 15000, entry::isFinishing);
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), back.getComponent().getClassName());
        // newIntent delivers the answer to the existing log-in screen, not a new one.
        controller.newIntent(back);

        // The log-in screen opens the binding (for its result 101) with the unionid and the typed phone.
        Intent asked = shadowOf(login).getNextStartedActivity();
        Activity bind = Screens.open(asked);
        // The phone typed on the log-in screen arrives prefilled.
        assertEquals(phone, ((EditText) bind.findViewById(R.id.phone_nu_new)).getText().toString());
        bind.findViewById(R.id.btn_sms_new).performClick();
        awaitToast("验证码已发送，请注意查收！");
        ((EditText) bind.findViewById(R.id.authentication_num_new)).setText(BackendServer.smsCode(phone));
        bind.findViewById(R.id.btn_new).performClick();
        Screens.idleUntil("the binding", 15000, bind::isFinishing);
        // A successful binding closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        ((CheckBox) login.findViewById(R.id.checkXuan)).setChecked(true);
        // The binding's result code and intent are handed to the log-in screen as if the binding
        // had returned.
        shadowOf(login).receiveResult(asked, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // The new merchant is logged in by its WeChat and sent to verify its identity.
        Activity next = Screens.next(login, 15000);
        assertTrue(Screens.describe(next), next instanceof SelectMerTypeAct);
        // EnvConfig.userInfo holds the logged-in user after the WeChat log-in.
        assertEquals(phone, EnvConfig.userInfo.getLoginUser().getAccount());
        assertFalse(App.getCache().getString("client_token", "").isEmpty());
    }

    /** WeChat's sign-in server answers with an outage page, not JSON: the answer screen closes, nothing goes on. */
    @Test
    public void anOutagePageFromWeChatsSignInServerClosesTheAnswerScreen() throws java.io.IOException {
        // A local HTTP server on a free port (0 lets the system pick one) answers every path with
        // a 502 HTML page.
        com.sun.net.httpserver.HttpServer outage =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        outage.createContext("/", ex -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        outage.start();
        // The old URL is kept so the finally block can put it back.
        String signIn = System.getProperty("aggpay.wechat.url");
        // The app reads WeChat's sign-in address from aggpay.wechat.url, so it now reaches the
        // outage server.
        System.setProperty("aggpay.wechat.url", "http://127.0.0.1:" + outage.getAddress().getPort() + "/");
        try {
            Activity entry = weChatAnswers(Robolectric.buildActivity(LoginAct.class).setup().get(), "code1");
            Screens.idleUntil("the answer screen closed", 15000, entry::isFinishing);
            // The entry starts no activity after the failed answer.
            assertNull(shadowOf(entry).getNextStartedActivity());
        } finally {
            System.setProperty("aggpay.wechat.url", signIn);
            // Stopped with no delay so the next test is not held up.
            outage.stop(0);
        }
    }

    /** WeChat's answer to the SendAuth, sent to the app's entry class the way the WeChat app sends it; the entry opened. */
    private static Activity weChatAnswers(LoginAct login, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A successful response carrying the auth code and the state string.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addressed to this app's package, as WeChat would address it.
        args.targetPkgName = login.getPackageName();
        args.bundle = new Bundle();
        // The response goes into the bundle the way the SDK writes it.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts the target activity, and the started intent is then picked up from the
        // application.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The answer must target the app's WXEntryActivity.
        assertEquals("com.code.Aggpay.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        return Screens.open(answer);
    }

    @Test
    public void bindingWeChatWithoutAPhoneNumberSendsNoSmsCode() {
        Activity bind = open(BindWXLoginAct.class, new Intent().putExtra("unionid", "wx1"));
        bind.findViewById(R.id.btn_sms_new).performClick();
        // With no phone there is no request: the toast asks for the phone, and the button text
        // stays get_ver_code.
        assertEquals("请输入登录手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(bind.getString(R.string.get_ver_code), ((TextView) bind.findViewById(R.id.btn_sms_new)).getText().toString());
    }
}
