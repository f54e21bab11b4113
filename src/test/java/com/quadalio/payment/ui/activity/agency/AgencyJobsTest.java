package com.quadalio.payment.ui.activity.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.ui.activity.MainActivity;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Agency jobs, as the organisation account 13900000001. */
@RunWith(RobolectricTestRunner.class)
public class AgencyJobsTest {

    /** J08: the agency home shows the profit balance the platform reports for the organisation. */
    @Test
    public void homeShowsTheProfitBalance() {
        AgencySession.logIn("13900000001");
        App.getInstance().initDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView benefit = main.findViewById(R.id.tvBenefitAmount);
        MerchantSession.idleUntil("the balance", () -> benefit.getText().length() > 0);
        // The organisation's seeded profit less its withdrawals, as the withdraw screen shows it too.
        assertEquals("11.85", benefit.getText().toString());
        assertEquals("0.00", ((TextView) main.findViewById(R.id.tvMarketAmount)).getText().toString());
    }

    /** J29: the withdraw screen shows the balance, and refuses an amount above it. */
    @Test
    public void withdrawRefusesMoreThanTheBalance() {
        AgencySession.logIn("13900000001");
        AgencyWithdrawActivity screen = Robolectric.buildActivity(AgencyWithdrawActivity.class).setup().get();
        TextView money = screen.findViewById(R.id.tvMoney);
        MerchantSession.idleUntil("the balance", () -> money.getText().length() > 0);
        assertEquals("11.85", money.getText().toString());
        ((EditText) screen.findViewById(R.id.etMoney)).setText("99999999");
        screen.findViewById(R.id.ok_tixian).performClick();
        assertEquals("金额不能大于提现金额", ShadowToast.getTextOfLatestToast());
    }

    /** J31: adding an agent without a team policy is stopped before anything is sent. */
    @Test
    public void addAgentWithoutPolicyAsksForIt() {
        AgencySession.logIn("13900000001");
        AgencyAddNewlyAgentAct screen = Robolectric.buildActivity(AgencyAddNewlyAgentAct.class).setup().get();
        screen.findViewById(R.id.next).performClick();
        assertEquals("请选择团队政策", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** J35: the merchant list shows the organisation's merchants and their count. */
    @Test
    public void merchantListShowsTheMerchantsAndTheirCount() {
        AgencySession.logIn("13900000001");
        AgencyMerchantMGTAct screen = Robolectric.buildActivity(AgencyMerchantMGTAct.class).setup().get();
        TextView count = screen.findViewById(R.id.tv_count);
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the list", () -> count.getText().toString().contains("（")
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The seed gives the organisation three merchants (its own and its agents').
        assertEquals("商户总数（3）", count.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
