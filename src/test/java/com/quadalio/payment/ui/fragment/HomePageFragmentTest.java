/*
 * Logs the merchant in, opens the database and seeds the account cache entry, then builds
 * MainActivity and reads the home figures. The looper is idled until today's count, the month's
 * count and the balance all match their display patterns. The test then checks that 码牌管理 appears
 * among the screen's texts, and that clicking tvMorerecords leads to a TransRecordActivity.
 */
package com.quadalio.payment.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.LoginUserInfo;
import com.quadalio.payment.ui.activity.MainActivity;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.trans.TransRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The merchant's home tab shows the stand-in's figures and the grid. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Test
    public void theHomeTabShowsTodaysAndTheMonthsTotalsAndTheBalance() {
        // Log-in, database and cached account are all set before the activity is built, because
        // setup() runs the whole create, start and resume sequence at once.
        MerchantSession.logIn("13800000001", "abc12345");
        // Opened by the start once the privacy policy is agreed (App.initSdk).
        App.getInstance().initDatabase();
        // What the log-in screen keeps of the account.
        App.getCache().putObject("lastlogin_account", new LoginUserInfo("13800000001", "abc12345", false, 1, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView today = main.findViewById(R.id.tvTodayTransCount);
        TextView month = main.findViewById(R.id.tvMonthTransCount);
        TextView balance = main.findViewById(R.id.tvBalance);
        // The texts may not be filled right after setup, so the test waits until all three match.
        // Counts look like 共12笔, and the balance must look like 1,234.50 or -0.50, with exactly
        // two decimals.
        MerchantSession.idleUntil("the home figures", () -> today.getText().toString().matches("共\\d+笔")
                && month.getText().toString().matches("共\\d+笔")
                && balance.getText().toString().matches("-?[\\d,]+\\.\\d{2}"));
        assertTrue(Screens.texts(main.getWindow().getDecorView()).contains("码牌管理"));

        // 更多记录 opens the transaction list.
        main.findViewById(R.id.tvMorerecords).performClick();
        // An instanceof check fails on null too, so this requires some started activity, and
        // requires it to be a TransRecordActivity.
        assertTrue(Screens.next(main, 2000) instanceof TransRecordActivity);
    }
}
