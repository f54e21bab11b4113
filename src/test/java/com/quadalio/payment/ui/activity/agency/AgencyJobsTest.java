package com.quadalio.payment.ui.activity.agency;

import static com.quadalio.payment.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.common.bean.AgencyInfo;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.BankType;
import com.quadalio.payment.common.bean.OwnerPolicy;
import com.quadalio.payment.ui.activity.MainActivity;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.registe.RegisteActivity;
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity;
import com.quadalio.payment.ui.activity.withdraw.WithdrawalsResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

/** Agency jobs, as the organisation account 13900000001. */
@RunWith(RobolectricTestRunner.class)
public class AgencyJobsTest {

    /** The figures checked here are the seed's: other classes' payments and withdrawals must not count. */
    @BeforeClass
    public static void seeded() throws java.io.IOException {
        if (System.getProperty("aggpay.standin.port") != null) {
            stub.server.BackendServer.start(Integer.parseInt(System.getProperty("aggpay.standin.port")));
        }
    }

    /** The agency home shows the profit balance the platform reports for the organisation. */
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

    /** The withdraw screen shows the balance, and refuses an amount above it. */
    @Test
    public void withdrawRefusesMoreThanTheBalance() throws InterruptedException {
        AgencySession.logIn("13900000001");
        AgencyWithdrawActivity screen = Robolectric.buildActivity(AgencyWithdrawActivity.class).setup().get();
        TextView money = screen.findViewById(R.id.tvMoney);
        MerchantSession.idleUntil("the balance", () -> !"0.00".equals(money.getText().toString()));
        assertEquals("11.85", money.getText().toString());
        ((EditText) screen.findViewById(R.id.etMoney)).setText("99999999");
        screen.findViewById(R.id.ok_tixian).performClick();
        assertEquals("金额不能大于提现金额", ShadowToast.getTextOfLatestToast());
        // The reward wallet holds nothing: picked, it shows its own balance, and the screen refuses 1.00.
        ((android.widget.RadioButton) screen.findViewById(R.id.rbReward)).setChecked(true);
        MerchantSession.idleUntil("the reward balance", () -> "0.00".equals(money.getText().toString()));
        ((EditText) screen.findViewById(R.id.etMoney)).setText("1.00");
        Thread.sleep(900); // the button takes a second tap only 800 ms (real time) after the first
        ShadowToast.reset();
        screen.findViewById(R.id.ok_tixian).performClick();
        assertEquals("金额不能大于提现金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((android.widget.RadioButton) screen.findViewById(R.id.rbBenefit)).setChecked(true);
        MerchantSession.idleUntil("the profit balance again", () -> "11.85".equals(money.getText().toString()));
    }

    /** Adding an agent without a team policy is stopped before anything is sent. */
    @Test
    public void addAgentWithoutPolicyAsksForIt() {
        AgencySession.logIn("13900000001");
        AgencyAddNewlyAgentAct screen = Robolectric.buildActivity(AgencyAddNewlyAgentAct.class).setup().get();
        screen.findViewById(R.id.next).performClick();
        assertEquals("请选择团队政策", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** The merchant list shows the organisation's merchants and their count; an agent binds a merchant's materials. */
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

        // Entry materials: none bound to 张三便利店 yet; the name picker offers the free ones of the channel and industry.
        AgencyInpartsMerchantAct materials = (AgencyInpartsMerchantAct) Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                AgencyInpartsMerchantAct.class).putExtra("merchantNo", "M10001"));
        RecyclerView rows = materials.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the materials", () -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount()); // the blank row to start from
        assertFalse(Screens.texts(rows).contains("张三便利店二店"));
        // A channel taking two merchants is picked and 添加商户 tapped: each entry says what its two pickers choose.
        rows.findViewById(R.id.item_inpart_channel).performClick();
        Intent channelPicker = shadowOf(materials).getNextStartedActivityForResult().intent;
        shadowOf(materials).receiveResult(channelPicker, Activity.RESULT_OK, new Intent().putExtra("Channel",
                new com.google.gson.Gson().fromJson("{channelCode: '1001', channelName: '银联扫码', totalCount: 2}",
                        com.quadalio.payment.common.bean.InpartsCountBean.class)));
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        Screens.click(rows, "添加商户");
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(java.util.Arrays.asList("请选择行业类别", "请选择商户名称", "请选择行业类别", "请选择商户名称"), entryHints(rows));
        Activity names = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RecyclerAutoActivity.class)
                .putExtra("class_name", "商户名称").putExtra("args", "1001").putExtra("second_args", "5411").putExtra("third_args", ""));
        MerchantSession.idleUntil("the free material", () -> Screens.texts(names.getWindow().getDecorView()).contains("张三便利店二店"));
        assertFalse(Screens.texts(names.getWindow().getDecorView()).contains("西湖小吃"));

        // The agent configures 张三便利店's materials from its list (进件配置); the merchant then offers 进件修改.
        AgencySession.logIn("13900000003");
        ActivityController<AgencyMerchantMGTAct> agent = Robolectric.buildActivity(AgencyMerchantMGTAct.class).setup();
        RecyclerView merchants = agent.get().findViewById(R.id.recyclerView);
        View[] zhang = new View[1];
        MerchantSession.idleUntil("the agent's merchants", () -> (zhang[0] = row(merchants, "商户名称：张三便利店")) != null);
        Screens.click(zhang[0], "进件配置");
        AgencyInpartsMerchantAct config = (AgencyInpartsMerchantAct) Screens.next(agent.get(), 2000);
        RecyclerView groups = config.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the blank row", () -> groups.getAdapter().getItemCount() > 0);
        pickRow(config, groups, R.id.item_inpart_channel, "银联扫码");
        pickRow(config, groups, R.id.item_inpart_mcc, "超市");
        pickRow(config, groups, R.id.item_inpart_merchant, "张三便利店二店");
        config.findViewById(R.id.btn_save).performClick();
        MerchantSession.idleUntil("the materials bound", config::isFinishing);
        agent.pause().resume();
        MerchantSession.idleUntil("进件修改", () -> (zhang[0] = row(merchants, "商户名称：张三便利店")) != null
                && Screens.find(zhang[0], "进件修改") != null);
    }

    /** Taps this field of the first row, then the row showing this text in the picker it starts. */
    private static void pickRow(Activity screen, RecyclerView rows, int field, String text) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewById(field).performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Screens.open(started);
        RecyclerView choices = picker.findViewById(R.id.recycler_view);
        View[] choice = new View[1];
        MerchantSession.idleUntil(text, () -> (choice[0] = row(choices, text)) != null);
        choice[0].performClick();
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An agent withdraws from the withdraw screen (as the home opens it); the withdrawal is
     * recorded, the record list shows it and its details show the amount and status.
     */
    @Test
    public void withdrawIsRecordedAndShownInTheRecords() {
        AgencySession.logIn("13900000003");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AgencyWithdrawActivity.class)
                .putExtra("accountUuid", "AG001");
        AgencyWithdrawActivity screen = (AgencyWithdrawActivity) Screens.open(open);
        TextView tips = screen.findViewById(R.id.tvtips);
        TextView money = screen.findViewById(R.id.tvMoney);
        MerchantSession.idleUntil("the limits and the balance", () -> tips.getText().toString().contains("1.00")
                && !"0.00".equals(money.getText().toString()));
        // The card row opens the cards to pick from; a card's 选择 hands it back to the screen.
        screen.findViewById(R.id.rlTop).performClick();
        Activity cards = Screens.next(screen, 2000);
        RecyclerView cardRows = cards.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the cards", () -> row(cardRows, "选择") != null);
        Screens.click(row(cardRows, "选择"), "选择");
        assertTrue(cards.isFinishing());
        shadowOf(screen).receiveResult(cards.getIntent(), shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("招商银行", ((TextView) screen.findViewById(R.id.bank_name)).getText().toString());
        ((EditText) screen.findViewById(R.id.etMoney)).setText("1.5");
        screen.findViewById(R.id.ok_tixian).performClick();
        assertEquals(WithdrawalsResultActivity.class, Screens.next(screen, 5000).getClass());

        AgencyWithdrawRecordActivity records = Robolectric.buildActivity(AgencyWithdrawRecordActivity.class).setup().get();
        TextView total = records.findViewById(R.id.tvTodayTansCount);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the records", () -> total.getText().length() > 0
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // This month's withdrawals of the agent: the new one, and the seeded 1.00 of two days ago
        // unless that was last month.
        boolean seededThisMonth = LocalDate.now().minusDays(2).getMonth() == LocalDate.now().getMonth();
        assertEquals(seededThisMonth ? "共2笔" : "共1笔", total.getText().toString());
        assertEquals(seededThisMonth ? "2.50" : "1.50", ((TextView) records.findViewById(R.id.tvTodayTans)).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = Screens.next(records, 2000);
        assertEquals("1.50", ((TextView) details.findViewById(R.id.qingsuan_jine)).getText().toString());
        assertEquals("处理中", ((TextView) details.findViewById(R.id.jiaoyi_statu)).getText().toString());
        assertEquals("招商银行", ((TextView) details.findViewById(R.id.tv_bankname)).getText().toString());
        // The wallet's fee (0.1%) stays under the amount.
        assertEquals("0.00", ((TextView) details.findViewById(R.id.shouxufei)).getText().toString());
    }

    /** An amount under the platform's minimum is refused by the screen, nothing is sent. */
    @Test
    public void withdrawRefusesLessThanTheMinimum() {
        AgencySession.logIn("13900000003");
        AgencyWithdrawActivity screen = Robolectric.buildActivity(AgencyWithdrawActivity.class).setup().get();
        TextView tips = screen.findViewById(R.id.tvtips);
        TextView money = screen.findViewById(R.id.tvMoney);
        MerchantSession.idleUntil("the limits and the balance", () -> tips.getText().toString().contains("1.00")
                && !"0.00".equals(money.getText().toString()));
        ((EditText) screen.findViewById(R.id.etMoney)).setText("0.3");
        screen.findViewById(R.id.ok_tixian).performClick();
        assertEquals("本次提现不得少于1.00元", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The signing screen shows who signs and opens the organisation's signing page, whose link records the signature. */
    @Test
    public void signingOpensTheSigningAddress() throws java.io.IOException {
        AgencySession.logIn("13900000003");
        // The agent's private card pays out through its own channel (1003), still unsigned: the withdraw screen asks to sign.
        AgencyWithdrawActivity withdraw = Robolectric.buildActivity(AgencyWithdrawActivity.class).setup().get();
        MerchantSession.idleUntil("the question", () -> Screens.dialog() != null
                && Screens.find(Screens.dialog().getWindow().getDecorView(), "确认") != null);
        Screens.click(Screens.dialog().getWindow().getDecorView(), "确认");
        DLGAuthAct screen = (DLGAuthAct) Screens.next(withdraw, 5000);
        TextView company = screen.findViewById(R.id.tvCompanyName);
        MerchantSession.idleUntil("the organisation", () -> company.getText().length() > 0);
        assertEquals("杭州代理", company.getText().toString());
        screen.findViewById(R.id.btnSign).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        String address = browser.getDataString();
        assertEquals(com.quadalio.payment.StandIn.start().replace("/api/v1/", "/agency/sign/AG001"), address);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // In the browser: the page, then its sign link.
        String link = Screens.fetch(address).replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        assertTrue(Screens.fetch(java.net.URI.create(address).resolve(link).toString()).contains("签约成功"));
        String[] signed = new String[2];
        NetWorks.getOrgUserInfo(null, new CommDataObserver<AgencyInfo>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(AgencyInfo data) {
                signed[1] = String.valueOf(data.getDlgV2SignStatus());
                signed[0] = data.getDlgSignStatus();
            }
        });
        MerchantSession.idleUntil("the signing state", () -> signed[0] != null);
        assertEquals("1", signed[0]);
        // What the withdraw screen reads for channel 1003: signed (0 would ask to sign again, 1 to open the address).
        assertEquals("2", signed[1]);
    }

    /**
     * The branch, which has no card yet, adds a company settlement card from the card list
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
        assertTrue(form.findViewById(R.id.rl_area_).isShown() && form.findViewById(R.id.rl_subbank).isShown());
        form.findViewById(R.id.rl_area_).performClick();
        pickArea(form, "浙江省", "杭州市");
        form.findViewById(R.id.rl_bank).performClick();
        pickBank(form, "招商银行");
        form.findViewById(R.id.rl_subbank).performClick();
        pickBank(form, "招商银行杭州分行");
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

    /** A card without its number is stopped by the form before anything is sent. */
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

    /** The organisation edits its card's number from the card list; the list shows the new one. */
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

    /** The bank (or sub-bank) picker the screen just started, with this bank tapped in its list. */
    private static void pickBank(Activity screen, String name) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Screens.open(started);
        ListView banks = picker.findViewById(R.id.list);
        int[] at = {-1};
        MerchantSession.idleUntil("the banks", () -> {
            for (int i = 0; i < banks.getAdapter().getCount(); i++) {
                BankType bank = (BankType) banks.getAdapter().getItem(i);
                if (name.equals(bank.getTypeName()) || name.equals(bank.getBankName())) at[0] = i;
            }
            return at[0] >= 0;
        });
        banks.performItemClick(banks.getAdapter().getView(at[0], null, banks), at[0], at[0]);
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The province-and-city picker the screen just started, tapped through: province, then city. */
    private static void pickArea(Activity screen, String province, String city) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Screens.open(started);
        RecyclerView provinces = picker.findViewById(R.id.recycler_view1);
        RecyclerView cities = picker.findViewById(R.id.recycler_view2);
        View[] row = new View[1];
        MerchantSession.idleUntil("the provinces", () -> (row[0] = row(provinces, province)) != null);
        row[0].performClick();
        MerchantSession.idleUntil("the cities", () -> (row[0] = row(cities, city)) != null);
        row[0].performClick();
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * The organisation adds an operations centre from its team list (policy from the policy
     * picker, photos from the album); the centre is stored and the list and its count show it.
     */
    @Test
    public void addedRegionIsListedAndCounted() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AgencySession.logIn("13900000001");
        AgencyAgentMGTAct team = Robolectric.buildActivity(AgencyAgentMGTAct.class).setup().get();
        TextView regions = team.findViewById(R.id.tvAgentTotal);
        MerchantSession.idleUntil("the counts", () -> "1".equals(regions.getText().toString()));
        team.findViewById(R.id.recycler_btn_next).performClick();
        Intent started = shadowOf(team).getNextStartedActivityForResult().intent;
        AgencyAddNewlyRegionAct form = (AgencyAddNewlyRegionAct) Screens.open(started);
        form.findViewById(R.id.tvPolicy).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity policies = Screens.open(pick);
        RecyclerView rows = policies.findViewById(R.id.recyclerView);
        View[] standard = new View[1];
        MerchantSession.idleUntil("the policies", () -> (standard[0] = row(rows, "机构标准政策")) != null);
        Screens.click(standard[0], "选择");
        shadowOf(form).receiveResult(pick, shadowOf(policies).getResultCode(), shadowOf(policies).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("机构标准政策", ((TextView) form.findViewById(R.id.tvPolicy)).getText().toString());
        fill(form, R.id.etMobile, "13900000021");
        fill(form, R.id.etAgentTeamName, "华南区域");
        fill(form, R.id.tvAgentBusinessName, "华南区域运营有限公司");
        fill(form, R.id.etAgentLicenseCode, "91440100MA5XXXXX1");
        fill(form, R.id.etAddnewlymerchantBusinessAddress, "广州市天河区体育西路1号");
        fill(form, R.id.etAgentBusinessScope, "支付服务推广");
        fill(form, R.id.etAgentLicenseLegalName, "郑六");
        fill(form, R.id.tvAgentlegalMobile, "13900000022");
        fill(form, R.id.tvAgentIdcardNo, "440106199001011234");
        fill(form, R.id.tvTaxpoint, "6");
        photo(form, R.id.businessLicense);
        photo(form, R.id.legalZAgent);
        photo(form, R.id.legalFAgent);
        form.findViewById(R.id.next).performClick();
        MerchantSession.idleUntil("the centre stored", form::isFinishing);
        shadowOf(team).receiveResult(started, shadowOf(form).getResultCode(), null);

        MerchantSession.idleUntil("the new count", () -> "2".equals(regions.getText().toString()));
        RecyclerView centres = team.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the new centre", () -> {
            centres.measure(0, 0);
            centres.layout(0, 0, 1080, 4000);
            return Screens.texts(centres).toString().contains("华南区域运营有限公司");
        });
    }

    /**
     * The branch opens its rejected agent from the agent list, mends the licence number and
     * sends it again; the agent is then listed as waiting for review.
     */
    @Test
    public void rejectedAgentIsSentAgain() {
        AgencySession.logIn("13900000002");
        AgencyAgentMGTForRegionAct team = Robolectric.buildActivity(AgencyAgentMGTForRegionAct.class).setup().get();
        RecyclerView rows = team.findViewById(R.id.recyclerView);
        int[] rejected = {-1};
        MerchantSession.idleUntil("the rejected agent", () -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (Screens.texts(rows.getChildAt(i)).contains("不通过原因：营业执照照片不清晰")) rejected[0] = i;
            }
            return rejected[0] >= 0;
        });
        rows.getChildAt(rejected[0]).performClick();
        Intent started = shadowOf(team).getNextStartedActivityForResult().intent;
        AgencyEditAgentAct form = (AgencyEditAgentAct) Screens.open(started);
        TextView policy = form.findViewById(R.id.tvPolicy);
        TextView area = form.findViewById(R.id.tvAgentBusinessArea);
        MerchantSession.idleUntil("the agent's application", () -> policy.getText().length() > 0 && area.getText().length() > 0);
        assertEquals("区域代理政策", policy.getText().toString());
        assertEquals("宁波代理有限公司", ((EditText) form.findViewById(R.id.tvAgentBusinessName)).getText().toString());
        // The legal phone is editable and sent back as shown: the stored number, not a masked one.
        assertEquals("13900000005", ((EditText) form.findViewById(R.id.tvAgentlegalMobile)).getText().toString());
        fill(form, R.id.etAgentLicenseCode, "91330200MA2YYYYY6");
        form.findViewById(R.id.next).performClick();
        MerchantSession.idleUntil("the application sent", form::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        shadowOf(team).receiveResult(started, shadowOf(form).getResultCode(), null);

        MerchantSession.idleUntil("the agent waiting for review", () -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);
            return Screens.texts(rows).contains("入网状态：待审核");
        });
    }

    private static void fill(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps a photo slot and answers the album with a picture file. */
    private static void photo(Activity screen, int slot) throws IOException {
        Screens.album(screen, screen.findViewById(slot), Screens.picture(Color.BLUE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The branch opens its agent from the agent list: the details show the agent's new merchants
     * (all/authorised) and trade of this month; from there its rate policy and its trade by month, of a channel too.
     */
    @Test
    public void agentDetailsLeadToItsPolicyAndTrade() {
        AgencySession.logIn("13900000002");
        AgencyAgentMGTForRegionAct team = Robolectric.buildActivity(AgencyAgentMGTForRegionAct.class).setup().get();
        RecyclerView rows = team.findViewById(R.id.recyclerView);
        View[] agent = new View[1];
        MerchantSession.idleUntil("the agent", () -> (agent[0] = row(rows, "机构名称：杭州代理")) != null);
        agent[0].performClick();
        Activity details = Screens.next(team, 2000);
        TextView merchants = details.findViewById(R.id.tvTotalMerchant);
        TextView month = details.findViewById(R.id.tvTotalTrans);
        MerchantSession.idleUntil("the details", () -> merchants.getText().toString().contains("/")
                && month.getText().toString().contains("."));
        assertEquals("机构名称：杭州代理", ((TextView) details.findViewById(R.id.tvagentName)).getText().toString());
        assertEquals("上级名称：华东区域", ((TextView) details.findViewById(R.id.tvupAgentName)).getText().toString());
        // 本月新增商户: of the agent's two merchants (30 days and a day old, the first authorised), this month's.
        assertEquals(thisMonth(30, 1) + "/" + thisMonth(30), merchants.getText().toString());

        details.findViewById(R.id.tvPolicy).performClick();
        Activity policy = Screens.next(details, 2000);
        RecyclerView fees = policy.findViewById(R.id.feeRecyclerView);
        MerchantSession.idleUntil("the agent's rates", () -> fees.getAdapter().getItemCount() > 0);
        assertEquals("区域代理政策", ((TextView) policy.findViewById(R.id.tvPolicy)).getText().toString());
        assertEquals(1, fees.getAdapter().getItemCount()); // the policy has one rate (扫码)

        month.performClick();
        Activity trade = Screens.next(details, 2000);
        TextView current = trade.findViewById(R.id.tv_CurAmount);
        MerchantSession.idleUntil("the trade by month", () -> current.getText().toString().contains("."));
        // The last bar is this month, the same sum the details show.
        assertEquals(month.getText().toString(), current.getText().toString());

        // A channel without payments of the agent (POS刷卡): every month's bar, at 0.00.
        trade.findViewById(R.id.ivScreen).performClick();
        RecyclerView channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rgChannel);
        View[] pos = new View[1];
        MerchantSession.idleUntil("the channels", () -> (pos[0] = row(channels, "POS刷卡")) != null);
        pos[0].findViewById(R.id.rbText).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_next).performClick();
        MerchantSession.idleUntil("the channel's trade by month", () -> "0.00".equals(current.getText().toString()));
    }

    /** How many of these days ago (the seed's times) fall in this month. */
    private static long thisMonth(int... daysAgo) {
        return java.util.Arrays.stream(daysAgo).filter(d -> LocalDate.now().minusDays(d).getMonth() == LocalDate.now().getMonth()).count();
    }

    /** The organisation opens its operations centre: its new agents and merchants (all/authorised) of this month. */
    @Test
    public void regionDetailsCountAgentsAndMerchants() {
        AgencySession.logIn("13900000001");
        AgencyAgentMGTAct team = Robolectric.buildActivity(AgencyAgentMGTAct.class).setup().get();
        RecyclerView rows = team.findViewById(R.id.recyclerView);
        View[] region = new View[1];
        MerchantSession.idleUntil("the centre", () -> (region[0] = row(rows, "机构名称：华东区域")) != null);
        region[0].performClick();
        Activity details = Screens.next(team, 2000);
        TextView merchants = details.findViewById(R.id.tvTotalMerchant);
        MerchantSession.idleUntil("the details", () -> merchants.getText().toString().contains("/"));
        assertEquals("机构名称：华东区域", ((TextView) details.findViewById(R.id.tvagentName)).getText().toString());
        // 本月新增: of its three agents (100, 90 and 3 days old) and three merchants (30, 1 and 60 days old, the
        // first and last authorised), this month's.
        assertEquals(String.valueOf(thisMonth(100, 90, 3)), ((TextView) details.findViewById(R.id.tvTotalAgent)).getText().toString());
        assertEquals(thisMonth(30, 1, 60) + "/" + thisMonth(30, 60), merchants.getText().toString());
    }

    /** The hints of the shown entries' pickers (行业类别, 商户名称), in order. */
    private static java.util.List<String> entryHints(View view) {
        java.util.List<String> hints = new java.util.ArrayList<>();
        if (!view.isShown()) return hints;
        if (view.getId() == R.id.item_inpart_mcc || view.getId() == R.id.item_inpart_merchant) {
            hints.add(String.valueOf(((TextView) view).getHint()));
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                hints.addAll(entryHints(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return hints;
    }

    /**
     * The organisation writes a new policy from its policy list: one channel taken over
     * with the rates it holds itself, a name; the policy is stored and listed.
     */
    @Test
    public void newPolicyIsListed() {
        AgencySession.logIn("13900000001");
        ActivityController<AgencyFeePolicyMGTAct> list = Robolectric.buildActivity(AgencyFeePolicyMGTAct.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the policies", () -> row(rows, "机构标准政策") != null);
        list.get().findViewById(R.id.recycler_btn_next).performClick();
        Activity form = Screens.next(list.get(), 2000);
        RecyclerView channels = form.findViewById(R.id.cbRecyclerView);
        MerchantSession.idleUntil("the own rates", () -> channels.getAdapter().getItemCount() > 0);
        channels.measure(0, 0);
        channels.layout(0, 0, 1080, 1920);
        channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbName).performClick();
        creditRate(form).setText("0.61");
        // A whole-number debit cap of three digits is taken as it is.
        scanField(form, R.id.etScan_UnionStandardDebitTop).setText("100");
        // Its no-card rates (under their title) name the banks they take: 查看详情 lists them.
        RecyclerView fees = form.findViewById(R.id.feeRecyclerView);
        MerchantSession.idleUntil("the no-card banks", () -> row(fees, "中国工商银行,中国建设银行") != null);
        assertEquals("无卡费率信息(%)-T1003", Screens.texts(row(fees, "查看详情")).get(0));
        Screens.click(row(fees, "查看详情"), "查看详情");
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("中国工商银行,中国建设银行"));
        Screens.click(Screens.dialog().getWindow().getDecorView(), "确定");
        // A second channel with a rate of its own: each tab keeps its own rates.
        channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbName).performClick();
        assertEquals("0.52", creditRate(form).getText().toString());
        creditRate(form).setText("0.63");
        tab(form, 0);
        assertEquals("0.61", creditRate(form).getText().toString());
        tab(form, 1);
        assertEquals("0.63", creditRate(form).getText().toString());
        fill(form, R.id.tvPolicy, "华南推广政策");
        form.findViewById(R.id.btnNext).performClick();
        MerchantSession.idleUntil("the policy stored", form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        list.pause().resume();
        MerchantSession.idleUntil("the new policy listed", () -> row(rows, "华南推广政策") != null);
        row(rows, "华南推广政策").performClick();
        Activity edit = Screens.next(list.get(), 2000);
        MerchantSession.idleUntil("the typed rate kept", () -> "0.61".equals(creditRate(edit).getText().toString()));
        assertEquals("100", scanField(edit, R.id.etScan_UnionStandardDebitTop).getText().toString());
    }

    /** The credit card rate field of the QR code fee row of the policy form. */
    private static EditText creditRate(Activity form) {
        return scanField(form, R.id.etScan_UnionStandardCreditFee);
    }

    /** The field with the id in the QR code fee row of the policy form. */
    private static EditText scanField(Activity form, int id) {
        RecyclerView fees = form.findViewById(R.id.feeRecyclerView);
        fees.measure(0, 0);
        fees.layout(0, 0, 1080, 4000);
        for (int i = 0; i < fees.getChildCount(); i++) {
            EditText field = fees.getChildAt(i).findViewById(id);
            if (field != null) return field;
        }
        return new EditText(form);
    }

    /** Picks the channel tab at the position on a policy form. */
    private static void tab(Activity form, int position) {
        RecyclerView tabs = form.findViewById(R.id.channelRecyclerView);
        tabs.scrollToPosition(position);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1080, 200);
        tabs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cbName).performClick();
    }

    /** A policy without a name is stopped by the form before anything is sent. */
    @Test
    public void policyWithoutNameIsRefused() {
        AgencySession.logIn("13900000001");
        AgencyNewlyPolicyAct form = Robolectric.buildActivity(AgencyNewlyPolicyAct.class).setup().get();
        form.findViewById(R.id.btnNext).performClick();
        assertEquals("请填写政策名称", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /**
     * The organisation saves its standard policy again and pushes it down to one agent
     * picked in the agent picker; the policy's version goes up and the agent then holds it.
     */
    @Test
    public void editedPolicyIsPushedDownToAnAgent() {
        AgencySession.logIn("13900000001");
        App.getInstance().initDatabase(); // as the app's start does: the agent picker keeps its list there
        ActivityController<AgencyFeePolicyMGTAct> list = Robolectric.buildActivity(AgencyFeePolicyMGTAct.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        View[] standard = new View[1];
        MerchantSession.idleUntil("the policies", () -> (standard[0] = row(rows, "机构标准政策")) != null);
        String version = ((TextView) standard[0].findViewById(R.id.itemtvVersion)).getText().toString();
        standard[0].performClick();
        Activity edit = Screens.next(list.get(), 2000);
        RecyclerView fees = edit.findViewById(R.id.feeRecyclerView);
        MerchantSession.idleUntil("the policy's rates", () -> fees.getAdapter().getItemCount() > 0);
        creditRate(edit).setText("0.62");
        tab(edit, 1);
        assertEquals("0.52", creditRate(edit).getText().toString());
        tab(edit, 0);
        assertEquals("0.62", creditRate(edit).getText().toString());
        edit.findViewById(R.id.btnNext).performClick();
        MerchantSession.idleUntil("the saved dialog", () -> Screens.dialog() != null
                && Screens.find(Screens.dialog().getWindow().getDecorView(), "同步政策") != null);
        Screens.click(Screens.dialog().getWindow().getDecorView(), "同步政策");
        Activity sync = Screens.next(edit, 2000);
        sync.findViewById(R.id.tvTab).performClick();
        Intent pick = shadowOf(sync).getNextStartedActivityForResult().intent;
        Activity picker = Screens.open(pick);
        RecyclerView agents = picker.findViewById(R.id.recycleView);
        View[] agent = new View[1];
        MerchantSession.idleUntil("the agents", () -> (agent[0] = row(agents, "上海代理")) != null);
        agent[0].findViewById(R.id.select).performClick();
        picker.findViewById(R.id.next).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(sync).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("已选中1个下级机构", ((TextView) sync.findViewById(R.id.tvTab)).getText().toString());
        sync.findViewById(R.id.btnNext).performClick();
        MerchantSession.idleUntil("the policy pushed down", sync::isFinishing);
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());

        list.pause().resume();
        MerchantSession.idleUntil("the new version", () -> {
            View row = row(rows, "机构标准政策");
            return row != null && !version.equals(((TextView) row.findViewById(R.id.itemtvVersion)).getText().toString());
        });
        row(rows, "机构标准政策").performClick();
        Activity again = Screens.next(list.get(), 2000);
        MerchantSession.idleUntil("the typed rate kept", () -> "0.62".equals(creditRate(again).getText().toString()));
        Activity details = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AgencyAgentDetailAct.class)
                .putExtra("agentNo", "AG002"));
        TextView policy = details.findViewById(R.id.tvPolicy);
        MerchantSession.idleUntil("the agent's policy", () -> policy.getText().toString().startsWith("政策名称："));
        assertEquals("政策名称：机构标准政策", policy.getText().toString());
        // Once the call permission is granted, the agent's own number is dialled.
        MerchantSession.idleUntil("the agent's mobile", () -> !((AgencyAgentDetailAct) details).getMobile().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.onRequestPermissionsResult(201, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:13900000004", shadowOf(details).getNextStartedActivity().getData().toString());
    }

    /**
     * An agent opens the invite code of one of its policies from its policy list; the QR code
     * carries the agent and the policy, which the registration screen reads when it scans it.
     */
    @Test
    public void inviteQrCarriesTheAgentAndPolicyToRegistration() throws Exception {
        AgencySession.logIn("13900000003");
        AgencyFeePolicyMGTAct list = Robolectric.buildActivity(AgencyFeePolicyMGTAct.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        View[] policy = new View[1];
        MerchantSession.idleUntil("the policies", () -> (policy[0] = row(rows, "商户优惠费率")) != null);
        policy[0].findViewById(R.id.itemtvright).performClick();
        Activity qr = Screens.next(list, 2000);
        TextView tips = qr.findViewById(R.id.tvTips);
        MerchantSession.idleUntil("the invite code", () -> tips.getText().length() > 0);
        assertEquals("商户优惠费率", ((TextView) qr.findViewById(R.id.tvPolicyName)).getText().toString());
        assertEquals("扫一扫，注册成为商户", tips.getText().toString());
        String link = Screens.qrText(qr.findViewById(R.id.iv_show_qrcode));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RegisteActivity register = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        register.findViewById(R.id.ivScan).performClick();
        Intent scan = shadowOf(register).getNextStartedActivityForResult().intent;
        shadowOf(register).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", link));
        TextView invite = register.findViewById(R.id.invitecode);
        assertEquals("AG001", invite.getText().toString());
        assertEquals("204", invite.getTag());
    }

    /**
     * The organisation's transaction summary: this month by day; today's row opens the day's
     * orders and their totals, an order opens its details. Today's seeded trade of the tree is five
     * successful orders: 66.60 + 38.00 + 100.00 + 1288.00 + 1288.00, profit 0.07 + 0.04 + 0.10 + 1.29 + 1.29.
     */
    @Test
    public void transactionSummaryLeadsToTheDayAndAnOrder() {
        AgencySession.logIn("13900000001");
        AgencyTransRecordTotalMGTAct month = Robolectric.buildActivity(AgencyTransRecordTotalMGTAct.class).setup().get();
        RecyclerView days = month.findViewById(R.id.recyclerView);
        String today = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
        View[] row = new View[1];
        MerchantSession.idleUntil("today in the month", () -> (row[0] = row(days, today)) != null);
        assertEquals("2780.60", amount(row[0], R.id.itemtvTransAmount));
        assertEquals("2.79", amount(row[0], R.id.itemtvProfitAmount));
        row[0].performClick();
        Activity day = Screens.next(month, 2000);
        RecyclerView orders = day.findViewById(R.id.recyclerView);
        TextView total = day.findViewById(R.id.tvTodayTrans);
        MerchantSession.idleUntil("the day's orders", () -> total.getText().length() > 0
                && orders.getAdapter().getItemCount() > 0);
        assertEquals("2780.60", amount(day.getWindow().getDecorView(), R.id.tvTodayTrans));
        assertEquals("2.79", ((TextView) day.findViewById(R.id.tvTodayWithdraw)).getText().toString());
        assertEquals(5, orders.getAdapter().getItemCount());
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 4000);
        View first = orders.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) first.findViewById(R.id.itemtvTime)).getText().toString().startsWith(LocalDate.now().toString()));
        assertFalse(((TextView) first.findViewById(R.id.itemtvName)).getText().toString().isEmpty());
        assertFalse("--".equals(((TextView) first.findViewById(R.id.itemtvTransType)).getText().toString()));
        first.performClick();
        Activity order = Screens.next(day, 2000);
        TextView sum = order.findViewById(R.id.jiaoyi_jine);
        MerchantSession.idleUntil("the order", () -> sum.getText().length() > 0);
        // The latest order of the day first: 1288.00, profit 1.29.
        assertEquals("1288.00", amount(order.getWindow().getDecorView(), R.id.jiaoyi_jine));
        assertEquals("1.29", ((TextView) order.findViewById(R.id.shishou_jine)).getText().toString());
    }

    /** The summary does not step into a month still to come. */
    @Test
    public void summaryRefusesAFutureMonth() {
        AgencySession.logIn("13900000001");
        AgencyTransRecordTotalMGTAct month = Robolectric.buildActivity(AgencyTransRecordTotalMGTAct.class).setup().get();
        String shown = ((TextView) month.findViewById(R.id.tvMonth)).getText().toString();
        month.findViewById(R.id.btnNextMonth).performClick();
        assertEquals("不能查询未来的月份", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ((TextView) month.findViewById(R.id.tvMonth)).getText().toString());
    }

    /** An amount as shown, without grouping separators. */
    private static String amount(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().replace(",", "");
    }

    /**
     * The agent's code plates, filtered like a user does: unbound ones, then those of one
     * policy picked in the policy drop-down.
     */
    @Test
    public void codePlatesFilterByBindingAndPolicy() {
        AgencySession.logIn("13900000003");
        AgencyCodePlateMGTAct screen = Robolectric.buildActivity(AgencyCodePlateMGTAct.class).setup().get();
        RecyclerView plates = screen.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the plates", () -> plates.getAdapter().getItemCount() == 3);
        // The keyboard's search key in the number box looks that plate up.
        EditText number = screen.findViewById(R.id.etCodeplate);
        number.setText("QR20260001");
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MerchantSession.idleUntil("the plate searched for", () -> plates.getAdapter().getItemCount() == 1
                && row(plates, "QR20260001") != null);
        number.setText("");
        screen.findViewById(R.id.state_unbind).performClick();
        // QR20260001 is bound; a merchant test may bind QR20260003 in the same run.
        MerchantSession.idleUntil("the unbound plates", () -> plates.getAdapter().getItemCount() < 3
                && row(plates, "QR20260002") != null);
        assertEquals(null, row(plates, "QR20260001"));
        screen.findViewById(R.id.tv_policy).performClick();
        ListView policies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.son_list);
        MerchantSession.idleUntil("the agent's policies", () -> policies.getAdapter().getCount() == 2);
        int standard = -1;
        for (int i = 0; i < policies.getAdapter().getCount(); i++) {
            if (((OwnerPolicy) policies.getAdapter().getItem(i)).getPolicyDesc().equals("商户标准费率")) standard = i;
        }
        policies.performItemClick(null, standard, standard);
        MerchantSession.idleUntil("the unbound plates of the policy", () -> plates.getAdapter().getItemCount() == 1
                && row(plates, "QR20260002") != null);
        assertEquals("商户标准费率", ((TextView) screen.findViewById(R.id.tv_policy)).getText().toString());
    }
}
