package com.quadalio.payment.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.quadalio.payment.ui.activity.registe.RegisteActivity;
import com.quadalio.payment.ui.view.DefineKeyboard.SelfEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** The account jobs of issue 16: register, recover the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void standIn() {
        StandIn.start();
    }

    /** Types a password the way the app's password keyboard does: kept in passes, shown masked. */
    static void typePassword(Activity screen, int id, String password) {
        SelfEditText field = screen.findViewById(id);
        field.setText(password);
        for (int i = 0; i < password.length(); i++) field.setPasswordChar(i, String.valueOf(password.charAt(i)));
    }

    static void awaitToast(String text) {
        try {
            Screens.idleUntil("the toast " + text, 15000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; latest toast " + ShadowToast.getTextOfLatestToast()
                    + "; dialog " + (Screens.dialog() == null ? "none" : Screens.texts(Screens.dialog().getWindow().getDecorView())));
        }
    }

    static Activity open(Class<? extends Activity> cls, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Screens.open(intent);
    }

    @Test
    public void aMerchantRegistersWithTheSmsCodeAndAnInviteQrAndCanLogIn() throws InterruptedException {
        String phone = "13700000001";
        Activity reg = open(RegisteActivity.class, null);
        ((EditText) reg.findViewById(R.id.user_name)).setText(phone);
        reg.findViewById(R.id.btn_sms).performClick();
        awaitToast("验证码已发送，请注意查收！");
        ((EditText) reg.findViewById(R.id.user_msgcode)).setText(BackendServer.smsCode(phone));
        typePassword(reg, R.id.user_password, "abc12345");
        typePassword(reg, R.id.user_password2, "abc12345");
        // The agent's invite QR, through the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        reg.findViewById(R.id.ivScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(reg).getNextStartedActivityForResult();
        assertNotNull("the scanner opens", scan);
        shadowOf(reg).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("barCode", "https://invite.example/register?number=13900000003&id=3"));
        assertEquals("13900000003", ((android.widget.TextView) reg.findViewById(R.id.invitecode)).getText().toString());
        ((android.widget.CheckBox) reg.findViewById(R.id.check_xuan)).setChecked(true);
        Thread.sleep(850); // the screen's buttons take one tap per 800 ms
        reg.findViewById(R.id.btn_reg).performClick();
        awaitToast("注册成功");
        assertTrue(reg.isFinishing());
        MerchantSession.logIn(phone, "abc12345");
    }

    @Test
    public void aShortPhoneNumberGetsNoSmsCode() {
        Activity reg = open(RegisteActivity.class, null);
        ((EditText) reg.findViewById(R.id.user_name)).setText("1380000");
        reg.findViewById(R.id.btn_sms).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
    }

    /** LossPassAct as the merchant log-in screen opens it: SMS code, new password twice, 确定. */
    static Activity recover(String phone, String password) {
        ShadowToast.reset();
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
        MerchantSession.logIn("13800000002", "new12345");
        awaitToast(recover("13800000002", "abc12345").getString(R.string.find_success));
        MerchantSession.logIn("13800000002", "abc12345");
    }

    @Test
    public void aDigitsOnlyNewPasswordIsRefused() {
        Activity loss = open(LossPassAct.class, new Intent().putExtra("loginUserType", 1));
        ((EditText) loss.findViewById(R.id.phone_nu)).setText("13800000002");
        ((EditText) loss.findViewById(R.id.authentication_num)).setText("123456");
        typePassword(loss, R.id.new_pass, "12345678");
        loss.findViewById(R.id.btn_pass).performClick();
        assertEquals(loss.getString(R.string.newpwd_mixin1), ShadowToast.getTextOfLatestToast());
    }

    /** Logs the merchant in as the log-in screen does and opens 设置. */
    static Activity settings(String account) {
        App.getInstance().initDatabase();
        MerchantSession.logIn(account, "abc12345");
        App.getCache().putObject("lastlogin_account", new LoginUserInfo(account, "", false, 1, false));
        return open(SettingActivity.class, null);
    }

    /** Draws the points on the 3x3 pad with a finger (the pad laid out 300 px square). */
    static void draw(Lock9View pad, int... points) {
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = 50 + 100 * ((points[i] - 1) % 3), y = 50 + 100 * ((points[i] - 1) / 3);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aMerchantSetsAGestureInSettingsAndLogsInWithIt() {
        Activity setting = settings("13800000001");
        setting.findViewById(R.id.rlFinger).performClick();
        Activity set = Screens.next(setting, 5000);
        assertTrue(set instanceof ActivityLockviewActivity);
        Lock9View pad = set.findViewById(R.id.lock_9_view);
        draw(pad, 1, 2, 3);
        assertEquals(set.getString(R.string.draw_minvalue), ((TextView) set.findViewById(R.id.toast_desc_tv)).getText().toString());
        draw(pad, 1, 2, 3, 6, 9);
        draw(pad, 1, 2, 3, 6, 9);
        Screens.idleUntil("the gesture stored", 15000, set::isFinishing);
        assertTrue(((LoginUserInfo) App.getCache().getObject("lastlogin_account", LoginUserInfo.class)).getLock_state());

        App.getCache().remove("client_token");
        Activity lock = open(ActivityLockviewActivity.class, new Intent().putExtra("actionType", 2));
        draw(lock.findViewById(R.id.lock_9_view), 1, 2, 3, 6, 9);
        assertTrue(Screens.next(lock, 15000) instanceof MainActivity);
        assertFalse(App.getCache().getString("client_token", "").isEmpty());
    }

    /** 设置 > 修改登录密码: old, new twice, 确定. */
    static Activity changePassword(Activity setting, String old, String password) {
        ShadowToast.reset();
        setting.findViewById(R.id.rlChangePassword).performClick();
        Activity modify = Screens.next(setting, 5000);
        assertTrue(modify instanceof ModifyPasswordActivity);
        typePassword(modify, R.id.current_pass, old);
        typePassword(modify, R.id.new_pass, password);
        typePassword(modify, R.id.ok_new_pass, password);
        modify.findViewById(R.id.submit_pass).performClick();
        return modify;
    }

    @Test
    public void aShortNewPasswordIsRefused() {
        Activity setting = settings("13800000003");
        changePassword(setting, "abc12345", "ab12");
        assertEquals("新登录密码不能少于8位！", ShadowToast.getTextOfLatestToast());
    }
}
