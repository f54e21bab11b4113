package com.quadalio.payment.ui.activity.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.code.Aggpay.R;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.Screens;
import com.google.gson.Gson;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.Area;
import com.quadalio.payment.common.bean.BankType;
import com.quadalio.payment.ui.activity.MainActivity;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.withdraw.WithdrawalsResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /**
     * J29: an agent withdraws from the withdraw screen (as the home opens it); the withdrawal is
     * recorded, the record list shows it and its details show the amount and status.
     */
    @Test
    public void withdrawIsRecordedAndShownInTheRecords() {
        AgencySession.logIn("13900000003");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AgencyWithdrawActivity.class)
                .putExtra("accountUuid", "AG001");
        AgencyWithdrawActivity screen = (AgencyWithdrawActivity) Screens.open(open);
        TextView tips = screen.findViewById(R.id.tvtips);
        MerchantSession.idleUntil("the limits", () -> tips.getText().toString().contains("1.00"));
        ((EditText) screen.findViewById(R.id.etMoney)).setText("1.5");
        screen.findViewById(R.id.ok_tixian).performClick();
        assertEquals(WithdrawalsResultActivity.class, Screens.next(screen, 5000).getClass());

        AgencyWithdrawRecordActivity records = Robolectric.buildActivity(AgencyWithdrawRecordActivity.class).setup().get();
        TextView total = records.findViewById(R.id.tvTodayTansCount);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the records", () -> total.getText().length() > 0
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // This month's withdrawals of the agent: the seeded 1.00 and the new one.
        assertEquals("共2笔", total.getText().toString());
        assertEquals("2.50", ((TextView) records.findViewById(R.id.tvTodayTans)).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = Screens.next(records, 2000);
        assertEquals("1.50", ((TextView) details.findViewById(R.id.qingsuan_jine)).getText().toString());
        assertEquals("处理中", ((TextView) details.findViewById(R.id.jiaoyi_statu)).getText().toString());
        assertEquals("招商银行", ((TextView) details.findViewById(R.id.tv_bankname)).getText().toString());
    }

    /** J29: an amount under the platform's minimum is refused by the screen, nothing is sent. */
    @Test
    public void withdrawRefusesLessThanTheMinimum() {
        AgencySession.logIn("13900000003");
        AgencyWithdrawActivity screen = Robolectric.buildActivity(AgencyWithdrawActivity.class).setup().get();
        TextView tips = screen.findViewById(R.id.tvtips);
        MerchantSession.idleUntil("the limits", () -> tips.getText().toString().contains("1.00"));
        ((EditText) screen.findViewById(R.id.etMoney)).setText("0.3");
        screen.findViewById(R.id.ok_tixian).performClick();
        assertEquals("本次提现不得少于1.00元", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** J29: the signing screen shows who signs and opens the organisation's signing address. */
    @Test
    public void signingOpensTheSigningAddress() {
        AgencySession.logIn("13900000003");
        DLGAuthAct screen = Robolectric.buildActivity(DLGAuthAct.class).setup().get();
        TextView company = screen.findViewById(R.id.tvCompanyName);
        MerchantSession.idleUntil("the organisation", () -> company.getText().length() > 0);
        assertEquals("杭州代理", company.getText().toString());
        screen.findViewById(R.id.btnSign).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://127.0.0.1/agency/sign/AG001", browser.getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * J30: the branch, which has no card yet, adds a company settlement card from the card list
     * (area, head bank and sub-bank come back from their pickers); the list then shows it.
     */
    @Test
    public void addedCardIsListed() {
        AgencySession.logIn("13900000002");
        ActivityController<AgencyDebitCardManageAct> manage =
                Robolectric.buildActivity(AgencyDebitCardManageAct.class).setup();
        RecyclerView cards = manage.get().findViewById(R.id.recyclerView);
        Button add = manage.get().findViewById(R.id.recycler_btn_next);
        MerchantSession.idleUntil("the empty list", () -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        AgencyAddDebitCardActivity form = (AgencyAddDebitCardActivity) Screens.next(manage.get(), 2000);
        EditText name = form.findViewById(R.id.name);
        ((RadioGroup) form.findViewById(R.id.rgCountType)).check(R.id.open);
        MerchantSession.idleUntil("the organisation's name", () -> "华东区域".equals(name.getText().toString()));
        ((EditText) form.findViewById(R.id.card_no)).setText("6225 8812 3456 7890 111");
        form.findViewById(R.id.rl_area_).performClick();
        Bundle area = new Bundle();
        area.putSerializable("selectedProvince", area("330000", "浙江省"));
        area.putSerializable("selectedCity", area("330100", "杭州市"));
        answer(form, area);
        form.findViewById(R.id.rl_bank).performClick();
        Bundle bank = new Bundle();
        bank.putString("type", "1");
        bank.putSerializable("selectedBankType", new Gson().fromJson("{typeCode:'308',typeName:'招商银行'}", BankType.class));
        answer(form, bank);
        form.findViewById(R.id.rl_subbank).performClick();
        Bundle sub = new Bundle();
        sub.putString("type", "2");
        sub.putSerializable("selectedSubBank", new Gson().fromJson(
                "{bankName:'招商银行杭州分行',bankChannelNo:'308331000044'}", BankType.class));
        answer(form, sub);
        form.findViewById(R.id.next).performClick();
        MerchantSession.idleUntil("the card stored", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        manage.pause().resume();
        MerchantSession.idleUntil("the list", () -> cards.getAdapter().getItemCount() == 1);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        View row = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("招商银行", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
        assertEquals("对公", ((TextView) row.findViewById(R.id.bankType)).getText().toString());
        assertEquals("华东区域", ((TextView) row.findViewById(R.id.account_name)).getText().toString());
    }

    /** J30: a card without its number is stopped by the form before anything is sent. */
    @Test
    public void cardWithoutNumberIsRefused() {
        AgencySession.logIn("13900000002");
        AgencyAddDebitCardActivity form = Robolectric.buildActivity(AgencyAddDebitCardActivity.class).setup().get();
        EditText name = form.findViewById(R.id.name);
        MerchantSession.idleUntil("the legal name", () -> name.getText().length() > 0);
        form.findViewById(R.id.next).performClick();
        assertEquals("请输入结算卡卡号", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** J30: the organisation edits its card's number from the card list; the list shows the new one. */
    @Test
    public void editedCardShowsTheNewNumber() {
        AgencySession.logIn("13900000001");
        ActivityController<AgencyDebitCardManageAct> manage =
                Robolectric.buildActivity(AgencyDebitCardManageAct.class).setup();
        RecyclerView cards = manage.get().findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the list", () -> cards.getAdapter().getItemCount() == 1);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        AgencyEditDebitCardActivity form = (AgencyEditDebitCardActivity) Screens.next(manage.get(), 2000);
        TextView area = form.findViewById(R.id.tv_area_name);
        MerchantSession.idleUntil("the card's area", () -> area.getText().length() > 0);
        assertEquals("浙江省杭州市", area.getText().toString());
        ((EditText) form.findViewById(R.id.card_no)).setText("1202 0212 3456 7800 55");
        form.findViewById(R.id.next).performClick();
        MerchantSession.idleUntil("the edit stored", form::isFinishing);
        assertEquals("编辑完成", ShadowToast.getTextOfLatestToast());

        manage.pause().resume();
        MerchantSession.idleUntil("the new number", () -> {
            cards.measure(0, 0);
            cards.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder row = cards.findViewHolderForAdapterPosition(0);
            return row != null && ((TextView) row.itemView.findViewById(R.id.bank_card)).getText().toString().endsWith("0055");
        });
    }

    private static Area area(String code, String name) {
        Area a = new Area();
        a.setAreaCode(code);
        a.setAreaName(name);
        return a;
    }

    /** Answers the picker the screen just started, as the picker does when the user picks. */
    private static void answer(Activity screen, Bundle extras) {
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
