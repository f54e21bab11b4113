/*
 * Runs the app's start chain from the launcher screen against the StandIn backend: the privacy
 * dialog, the key exchange, the gesture-lock route and the log-in outcomes. Each test first
 * deletes the listed preference keys so it starts as a fresh install. loginScreen agrees to the
 * privacy dialog and waits for the next screen. logIn fills the form, ticks the agreement and
 * presses the button. Each test then checks where the chain goes or what message it shows.
 */
package com.quadalio.payment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.StandIn;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.LoginUserInfo;
import com.quadalio.payment.ui.activity.html.HtmlViewActivity;
import com.quadalio.payment.ui.activity.login.ActivityLockviewActivity;
import com.quadalio.payment.ui.activity.login.LoginAct;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start chain from the manifest's launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Before
    public void freshInstall() {
        StandIn.start();
        // The preference store outlives one test in this JVM: forget what an earlier run stored.
        for (String key : new String[]{"yinsi_status", "client_token", "client_usertype", "login_type",
                "lastlogin_account", "lastlogin_agent", "user_accounts", "user_agents", "check_xuan", "client_value"}) {
            App.getCache().remove(key);
        }
    }

    /** Launcher, privacy dialog agreed, key exchange: the login screen. */
    private static Activity loginScreen() {
        Activity welcome = Screens.launch();
        Dialog privacy = Screens.dialog();
        assertNotNull("privacy dialog", privacy);
        Screens.click(privacy.getWindow().getDecorView(), "同意");
        // The next screen comes only after the key exchange answers, hence the 15-second wait.
        return Screens.next(welcome, 15000);
    }

    /** Types the account and password, ticks the agreement and presses 登录. */
    private static void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.userAccount)).setText(account);
        ((EditText) login.findViewById(R.id.userPwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkXuan)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static String dialogText() {
        StringBuilder text = new StringBuilder();
        // Only dialogs still showing count, so a dismissed earlier message cannot satisfy a wait.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) text.append(Screens.texts(dialog.getWindow().getDecorView()));
        }
        return text.toString();
    }

    @Test
    public void agreeingToThePrivacyPolicyLeadsThroughTheKeyExchangeToLogIn() {
        Activity welcome = Screens.launch();
        Dialog privacy = Screens.dialog();
        // 《用户隐私政策》 in the dialog opens the policy.
        TextView text = privacy.findViewById(R.id.content);
        // The first clickable span is the policy link; clicking it starts HtmlViewActivity from
        // the welcome screen.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        assertEquals(HtmlViewActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // It reads its title, the text, the line on the policy, then 不同意 | 同意.
        java.util.List<String> shown = Screens.texts(privacy.getWindow().getDecorView());
        // The order is exact: title, message, link line, then the two buttons, whose texts
        // Screens.texts returns in brackets.
        assertEquals(java.util.List.of("隐私政策", text.getText().toString(), "点击《用户隐私政策》可查看全文", "[不同意]", "[同意]"), shown);
        Screens.click(privacy.getWindow().getDecorView(), "同意");
        Activity login = Screens.next(welcome, 15000);
        assertTrue(login instanceof LoginAct);
        // Agreeing is remembered under yinsi_status, so the next launch skips the dialog.
        assertTrue(App.getCache().getBoolean("yinsi_status", false));
        // The client key from the exchange is stored as client_value and is 64 characters long.
        assertEquals(64, App.getCache().getString("client_value", "").length());
    }

    @Test
    public void withTheGestureLockOnTheSplashLeadsToTheLockScreen() {
        // Privacy already agreed, login_type 1 and a stored last log-in for the account: with
        // these the splash routes to the lock screen instead of showing the dialog.
        App.getCache().putBoolean("yinsi_status", true);
        App.getCache().putInt("login_type", 1);
        App.getCache().putObject("lastlogin_account", new LoginUserInfo("13800000001", "", false, 1, true));
        Activity welcome = Screens.launch();
        assertNull("no privacy dialog once agreed", Screens.dialog());
        Activity next = Screens.next(welcome, 15000);
        assertTrue(next instanceof ActivityLockviewActivity);
        // actionType 2 opens the lock screen as a gesture log-in; the settings flow in
        // AccountJobsTest opens it with 1 to set a gesture.
        assertTrue(next.getIntent().getIntExtra("actionType", 0) == 2);
        // The gesture log-in offers 密码登录.
        Screens.click(next.getWindow().getDecorView(), "密码登录");
        assertTrue(Screens.next(next, 2000) instanceof LoginAct);
    }

    @Test
    public void aVerifiedMerchantLandsOnTheMainScreen() {
        Activity login = loginScreen();
        logIn(login, "13800000001", "abc12345");
        // The log-in call goes to the backend, so the next screen can take up to 15 seconds.
        Activity main = Screens.next(login, 15000);
        assertTrue(main instanceof MainActivity);
        assertTrue(Screens.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("首页", "数据统计", "我的")));
        assertNotNull(main.findViewById(R.id.tvBalance));
        // 记住密码 was left unticked: the stored log-in keeps the account and no password.
        LoginUserInfo last = (LoginUserInfo) App.getCache().getObject("lastlogin_account", LoginUserInfo.class);
        assertEquals("13800000001", last.getUserAccount());
        assertEquals("", last.getUserPwd());
    }

    @Test
    public void anAgencyLogInShowsTheAgencyTabsWithTheStandInsFigures() {
        Activity login = loginScreen();
        // The 代理商登录 choice switches the form to agency log-in before the fields are filled.
        Screens.click(login.getWindow().getDecorView(), "代理商登录");
        logIn(login, "13900000001", "abc12345");
        Activity main = Screens.next(login, 15000);
        assertTrue(main instanceof MainActivity);
        TextView benefit = main.findViewById(R.id.tvBenefitAmount);
        assertNotNull("agency home tab", benefit);
        // The balance is loaded after the tab shows; the wait accepts a signed figure with two
        // decimals, such as 0.00 or -12.50.
        Screens.idleUntil("the agency balance", 15000, () -> benefit.getText().toString().matches("-?\\d+\\.\\d{2}"));
        assertTrue(Screens.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("首页", "数据统计", "我的")));
    }

    @Test
    public void anUnverifiedMerchantGoesWhereItsStatusRoutes() {
        Activity login = loginScreen();
        logIn(login, "13800000002", "abc12345");
        Activity next = Screens.next(login, 15000);
        // Compared by simple name only; this account's status routes to SelectMerTypeAct.
        assertEquals("SelectMerTypeAct", next.getClass().getSimpleName());
    }

    @Test
    public void aWrongPasswordShowsTheStandInsMessage() {
        Activity login = loginScreen();
        logIn(login, "13800000001", "wrong999");
        // The message comes from the backend in a dialog, so the wait reads all showing dialogs.
        Screens.idleUntil("the stand-in's message", 15000, () -> dialogText().contains("账号或密码错误"));
    }

    @Test
    public void anEmptyAccountGetsTheAppsOwnPrompt() {
        Activity login = loginScreen();
        logIn(login, "", "abc12345");
        // The check is synchronous: the toast is there right after the click, with no wait.
        assertEquals(login.getString(R.string.login_user_name), ShadowToast.getTextOfLatestToast());
    }
}
