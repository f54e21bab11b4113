/*
 * Logs an agency account in for tests and returns only after the log-in answer has been handled,
 * so callers can open screens straight away. The success callback copies the answer into the
 * global user info and several cache entries that the app reads later.
 */
package com.quadalio.payment.ui.activity.agency;

import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.LoginUserInfo;
import com.quadalio.payment.common.bean.UserBaseInfo;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;


/** Logs a seeded agency account in (key exchange, then loginAgency) and keeps what the log-in screen keeps. */
public final class AgencySession {
    private AgencySession() {
    }

    public static void logIn(String account) {
        MerchantSession.exchangeKeys();
        // Only index 1 is used. It is a flag the anonymous callback can set, because a captured
        // local has to be effectively final.
        boolean[] done = new boolean[2];
        Map<String, Object> login = new HashMap<>();
        login.put("account", account);
        login.put("password", "abc12345");
        // onFailure is not overridden, so a refused or failed log-in leaves done[1] false and the
        // wait below never sees it set.
        NetWorks.loginAgency(login, new CommDataObserver<UserBaseInfo>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(UserBaseInfo data) {
                EnvConfig.userInfo = data;
                App.getCache().putString("client_token", data.getToken());
                App.getCache().putString("client_usertype", data.getLoginUser().getOrgType());
                App.getCache().putInt("login_type", 0);
                App.getCache().putObject("lastlogin_agent", new LoginUserInfo(account, "abc12345", true, 0, false));
                // The flag is set after every cache write, so the waiter cannot return while the
                // session is only half stored.
                done[1] = true;
            }
        });
        // Blocks the test until the callback has set the flag; the label names the wait.
        MerchantSession.idleUntil("the log-in answer", () -> done[1]);
    }
}
