package com.quadalio.payment.ui.activity.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.StandIn;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.AliWXClassMcc;
import com.quadalio.payment.common.bean.QueryBankCard;
import com.quadalio.payment.common.bean.UserBaseInfo;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Channel merchants of the verified seed merchant 13800000001, against the backend stand-in.
 * Parked until App and BaseActivity compile; it uses com.quadalio.payment.StandIn and Screens (helper H0).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelMerchantTest {

    /**
     * From the launcher (privacy policy agreed on an earlier start) through the key exchange to the
     * log-in screen, then logged in as LoginAct does it (LoginPost, token kept as client_token).
     */
    @Before
    public void loggedInMerchant() {
        StandIn.start();
        App.getCache().putBoolean("yinsi_status", true);
        App.getCache().remove("client_token");
        Screens.next(Screens.launch(), 15000);
        Map<String, String> login = new HashMap<>();
        login.put("account", "13800000001");
        login.put("password", "abc12345");
        login.put("type", "1");
        NetWorks.LoginPost(login, new CommDataObserver<UserBaseInfo>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(UserBaseInfo data) {
                App.getCache().putString("client_token", data.getToken());
                App.getCache().putString("client_usertype", data.getLoginUser().getOrgType());
            }
        });
        Screens.idleUntil("log in", 15000, () -> !App.getCache().getString("client_token", "").isEmpty());
    }

    private static Activity open(Class<? extends Activity> screen, String args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (args != null) intent.putExtra("args", args);
        return Screens.open(intent);
    }

    @Test
    public void theReportListShowsTheMerchantsChannelMerchants() {
        Activity list = open(TransMerchantMGTAct.class, null);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Screens.idleUntil("the channel merchant rows", 15000,
                () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        assertTrue(Screens.texts(rows).toString().contains("张三便利店"));
        assertTrue(list.findViewById(R.id.et_search).isShown());
        // Rows not yet valid offer none of the authorisation buttons.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (!Screens.texts(row).contains("有效")) assertFalse(row.findViewById(R.id.btn1).isShown());
        }
        // Each row names its channel as the channel list does (603 is on 1000).
        assertTrue(Screens.texts(rows).contains("机构名称：标准收款"));
    }

    @Test
    public void theDetailsShowTheChannelMerchant() {
        Activity details = open(TransMerchantDetailsAct.class, "601");
        TextView no = details.findViewById(R.id.order_m_no);
        Screens.idleUntil("the details", 15000, () -> no.getText().toString().contains("C1001001"));
        assertTrue(((TextView) details.findViewById(R.id.order_m_name)).getText().toString().contains("张三便利店"));
    }

    @Test
    public void openingAChannelBeforeChoosingOneIsRefused() {
        Activity open = open(MerchantOpenAct.class, null);
        ((EditText) open.findViewById(R.id.et_merchantName)).setText("张三便利店");
        open.findViewById(R.id.submit).performClick();
        assertEquals("请选择支付通道", ShadowToast.getTextOfLatestToast());
    }

    /** Each settle-time popup writes the hour its own wheel shows into its field when confirmed. */
    @Test
    public void theConfirmedSettleHourIsWrittenToItsField() {
        MerchantOpenAct open = (MerchantOpenAct) open(MerchantOpenAct.class, null);
        open.findViewById(R.id.tv_lklSettleTime).performClick();
        open.getDatePicker().setValue(20);
        open.findViewById(R.id.tv_SettleTime).performClick();
        open.getDateWindow().getContentView().findViewById(R.id.btnnext).performClick();
        open.getFullDateWindow().getContentView().findViewById(R.id.btnnext).performClick();
        assertEquals("08:00", ((TextView) open.findViewById(R.id.tv_SettleTime)).getText().toString());
        assertEquals("20:00", ((TextView) open.findViewById(R.id.tv_lklSettleTime)).getText().toString());
    }

    @Test
    public void theReportEditorStartsFromTheSentReportAndAsksForTheIndustry() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantOpenEditAct.class)
                .putExtra("args", "601").putExtra("second_args", "1001");
        Activity edit = Screens.open(intent);
        EditText name = edit.findViewById(R.id.et_merchantName);
        Screens.idleUntil("the report's short name", 15000, () -> name.getText().toString().startsWith("张三便利店"));
        edit.findViewById(R.id.submit).performClick();
        assertEquals("行业类别不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a photo slot and answers the album with a picture file. */
    private static void photo(Activity act, int slot) throws java.io.IOException {
        Screens.album(act, act.findViewById(slot), Screens.picture(Color.BLUE));
    }

    /** Taps a field that opens a picker and answers the picker with the given extra. */
    private static void pick(Activity act, int field, String key, java.io.Serializable value) {
        while (shadowOf(act).getNextStartedActivityForResult() != null) {
            // earlier starts of the run are not this picker
        }
        act.findViewById(field).performClick();
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(key, value));
    }

    /** The stand-in keeps its state for the whole run: this renames report 601, the other tests only read its prefix. */
    @Test
    public void aReportSentAgainCarriesTheNewShortName() throws java.io.IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantOpenEditAct.class)
                .putExtra("args", "601").putExtra("second_args", "1001");
        MerchantOpenEditAct edit = (MerchantOpenEditAct) Screens.open(intent);
        EditText name = edit.findViewById(R.id.et_merchantName);
        Screens.idleUntil("the report's short name", 15000, () -> name.getText().toString().equals("张三便利店"));
        name.setText("张三便利店西湖店");
        AliWXClassMcc mcc = new AliWXClassMcc();
        mcc.setMcc("5411");
        mcc.setMccName("超市");
        pick(edit, R.id.tvMcc, "ClassMcc", mcc);
        QueryBankCard card = new QueryBankCard();
        card.setId("501");
        card.setBankName("中国工商银行");
        card.setBankAccountNo("6222021234567890123");
        card.setAccountType("2");
        pick(edit, R.id.tv_SettleInfo, "debitCard", card);
        edit.findViewById(R.id.tv_SettleTime).performClick();
        edit.getNarrowHourPopup().getContentView().findViewById(R.id.btnnext).performClick();
        photo(edit, R.id.inDoor);
        photo(edit, R.id.inBuschangsuo);
        edit.findViewById(R.id.submit).performClick();
        Screens.idleUntil("the report sent again", 15000, edit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Activity details = open(TransMerchantDetailsAct.class, "601");
        TextView shown = details.findViewById(R.id.order_m_name);
        Screens.idleUntil("the new short name", 15000, () -> shown.getText().toString().contains("张三便利店西湖店"));
    }

    /** A new channel (商户收款, 1008) chosen, filled in and sent; it then shows in the report list. */
    @Test
    public void aNewChannelIsOpenedAndListed() throws java.io.IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MerchantOpenAct open = (MerchantOpenAct) open(MerchantOpenAct.class, null);
        pick(open, R.id.tv_Pay_Channel, "Channel", new com.quadalio.payment.common.bean.Channel("1008", "商户收款", "", 0));
        TextView channel = open.findViewById(R.id.tv_Pay_Channel);
        Screens.idleUntil("the channel accepted", 15000, () -> "1008".equals(channel.getTag()));
        TextView city = open.findViewById(R.id.tv_city);
        Screens.idleUntil("the merchant's city", 15000, () -> city.getText().length() > 0);
        ((EditText) open.findViewById(R.id.et_merchantName)).setText("张三收款");
        AliWXClassMcc mcc = new AliWXClassMcc();
        mcc.setMcc("5411");
        mcc.setMccName("超市");
        pick(open, R.id.tvMcc, "ClassMcc", mcc);
        QueryBankCard card = new QueryBankCard();
        card.setId("502");
        card.setBankName("中国建设银行");
        card.setBankAccountNo("6217001234567890");
        card.setAccountType("2");
        pick(open, R.id.tv_SettleInfo, "debitCard", card);
        photo(open, R.id.inDoor);
        photo(open, R.id.inBuschangsuo);
        photo(open, R.id.inshouyintai);
        open.findViewById(R.id.submit).performClick();
        Screens.idleUntil("the channel sent", 15000, open::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Activity list = open(TransMerchantMGTAct.class, null);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Screens.idleUntil("the new channel merchant", 15000, () -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);
            return Screens.texts(rows).toString().contains("张三收款");
        });
    }

    /**
     * The Easy channel report 603 waits for its contract. From the report list (as the home
     * page opens it): tap 去签约, agree to open the channel account, have the code sent, type it,
     * read the contract PDF the platform serves, sign; the report is then 有效.
     */
    @Test
    public void aChannelContractIsSignedFromTheReportList() throws java.io.IOException {
        org.robolectric.android.controller.ActivityController<TransMerchantMGTAct> screen =
                org.robolectric.Robolectric.buildActivity(TransMerchantMGTAct.class).setup();
        TransMerchantMGTAct list = screen.get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        row(rows, "商户名称：张三标准收款").performClick();
        tapInDialog("继续");
        tapInDialog("继续");
        Screens.idleUntil("the code dialog", 15000, () -> Screens.dialog() != null
                && Screens.dialog().getWindow().getDecorView().findViewById(R.id.password_inputBox) != null);
        View keypad = Screens.dialog().getWindow().getDecorView();
        // 提示 with 关闭 beside it, the text, the code boxes, then 重新发送 | 继续.
        java.util.List<String> shown = Screens.texts(keypad);
        assertEquals(java.util.List.of("提示", "关闭"), shown.subList(0, 2));
        assertTrue(shown.get(2), shown.get(2).startsWith("验证码已发送至"));
        assertTrue(shown.toString(), shown.get(3).startsWith("field ") && shown.get(4).startsWith("[重新发送")
                && shown.get(5).startsWith("[继续]") && shown.size() == 6);
        EditText code = findEditText(keypad.findViewById(R.id.password_inputBox));
        code.setText(stub.server.BackendServer.smsCode("13800000001"));
        keypad.findViewById(R.id.affirm).performClick();

        Intent started = startedForResult(list, com.quadalio.payment.ui.activity.html.HtmlEasyChannelSignActivity.class);
        assertEquals("603", started.getStringExtra("args"));
        Activity sign = Screens.open(started);
        File dir = new File(sign.getExternalFilesDir(""), "pdf");
        File[] pdf = new File[1];
        Screens.idleUntil("the contract downloaded", 15000, () -> {
            File[] pdfs = dir.listFiles((d, n) -> n.endsWith("EasyContract.pdf"));
            return pdfs != null && pdfs.length > 0 && (pdf[0] = pdfs[0]).length() > 0;
        });
        String contract = new String(java.nio.file.Files.readAllBytes(pdf[0].toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(contract.startsWith("%PDF") && contract.contains("C1000001"));
        sign.findViewById(R.id.btn_next).performClick();
        Screens.idleUntil("the contract signed", 15000, sign::isFinishing);
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());

        screen.pause().resume();
        View signed = row(rows, "商户名称：张三标准收款");
        Screens.idleUntil("the report valid", 15000, () -> Screens.texts(signed).contains("有效"));
    }

    /**
     * 微信授权 on a valid report not yet authorised shows the channel merchant's QR code, loaded from the stand-in;
     * 支付宝授权 shows its own.
     */
    @Test
    public void theWeChatAuthorisationShowsTheQrCodeToScan() throws Exception {
        Activity list = open(TransMerchantMGTAct.class, null);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        View row = row(rows, "商户名称：张三快捷收款");
        while (row.getParent() != rows) row = (View) row.getParent();
        Screens.click(row, "微信授权");
        Screens.idleUntil("the authorisation code", 15000, () -> Screens.dialog() != null
                && Screens.find(Screens.dialog().getWindow().getDecorView(), "子商户号:C1006001") != null);
        android.widget.ImageView code = Screens.dialog().findViewById(R.id.iv_show_qrcode);
        assertEquals(300, ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        String weChat = Screens.qrText(code);
        assertTrue(weChat, weChat.endsWith("?subMerchNo=C1006001"));

        // Shown large enough for another phone to scan, and 保存 keeps the code with its number as a picture.
        View shown = Screens.dialog().getWindow().getDecorView();
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        shown.layout(0, 0, 1080, shown.getMeasuredHeight());
        assertTrue(code.getWidth() >= 200 * code.getResources().getDisplayMetrics().density);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.click(shown, "保存");
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        Screens.click(row, "支付宝授权");
        Screens.idleUntil("the Alipay authorisation code", 15000, () -> Screens.dialog() != null
                && Screens.find(Screens.dialog().getWindow().getDecorView(), "使用支付宝扫一扫，完成认证") != null);
        String alipay = Screens.qrText(Screens.dialog().findViewById(R.id.iv_show_qrcode));
        assertTrue(alipay, alipay.endsWith("?subMerchNo=C1006001") && !alipay.equals(weChat));
    }

    /** A contract the platform cannot give (no such report) is not shown: the screen offers 重试 or 取消, and 取消 leaves. */
    @Test
    public void aContractThatCannotBeDownloadedOffersRetryOrLeave() {
        Activity sign = Screens.open(new Intent(RuntimeEnvironment.getApplication(), com.quadalio.payment.ui.activity.html.HtmlEasyChannelSignActivity.class)
                .putExtra("args", "999"));
        Screens.idleUntil("the failure dialog", 15000, () -> Screens.dialog() != null
                && Screens.find(Screens.dialog().getWindow().getDecorView(), "通道商户不存在") != null);
        tapInDialog("取消");
        assertTrue(sign.isFinishing());
    }

    /** The 1010 contract page (opened with the record and its signing address): 确认 sends a code to the merchant's phone, the code signs. */
    @Test
    public void aContractIsSignedWithTheCodeSentToTheMerchantsPhone() {
        Activity sign = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                com.quadalio.payment.ui.activity.html.HtmlXyfChannelSignActivity.class)
                .putExtra("id", "604").putExtra("url", System.getProperty("aggpay.api.url") + "xfyPayFetchContactPreviewUrl"));
        sign.findViewById(R.id.affirm).performClick();
        Screens.idleUntil("the code keypad", 15000, () -> Screens.dialog() != null
                && Screens.dialog().getWindow().getDecorView().findViewById(R.id.btn_msg) != null);
        View keypad = Screens.dialog().getWindow().getDecorView();
        findEditText(keypad.findViewById(R.id.password_inputBox)).setText(stub.server.BackendServer.smsCode("13800000001"));
        keypad.findViewById(R.id.btn_msg).performClick();
        Screens.idleUntil("the contract signed", 15000, sign::isFinishing);
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * From the channel merchant's details (opened as the report list opens them), 修改结算卡,
     * pick another card, send; the platform keeps it and the details show the new card.
     */
    @Test
    public void theSettlementCardOfAChannelMerchantIsChanged() {
        Activity details = open(TransMerchantDetailsAct.class, "601");
        View modify = details.findViewById(R.id.modify);
        Screens.idleUntil("修改结算卡 offered", 15000, () -> modify.getVisibility() == View.VISIBLE);
        modify.performClick();
        Intent started = startedForResult(details, TransMerchantChangeSettleAct.class);
        Activity change = Screens.open(started);
        TextView no = change.findViewById(R.id.order_m_no);
        Screens.idleUntil("the channel merchant", 15000, () -> no.getText().toString().equals("C1001001"));
        QueryBankCard card = new QueryBankCard();
        card.setId("502");
        card.setBankName("中国建设银行");
        card.setBankAccountNoMask("6227****0456");
        card.setAccountType("2");
        pick(change, R.id.tv_SettleInfo, "debitCard", card);
        change.findViewById(R.id.next_step).performClick();
        Screens.idleUntil("the card changed", 15000, change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        shadowOf(details).receiveResult(started, Activity.RESULT_OK, null);
        TextView bank = details.findViewById(R.id.settleBankname);
        Screens.idleUntil("the new card shown", 15000, () -> bank.getText().toString().equals("中国建设银行"));
        assertEquals("6227****0456", ((TextView) details.findViewById(R.id.settleBankcard)).getText().toString());
        assertEquals("变更成功", ((TextView) details.findViewById(R.id.settleChangeStatus)).getText().toString());
    }

    /**
     * The name of a 快捷收款 channel merchant (604) is changed from its details (the edit screen gets
     * the record, channel and channel merchant number); the details then show the new name, and a
     * second change is refused until the next allowed date.
     */
    @Test
    public void aChannelMerchantsNameIsChangedOnceAMonth() {
        Activity details = open(TransMerchantDetailsAct.class, "604");
        android.widget.Button update = details.findViewById(R.id.btn_updateinfo);
        Screens.idleUntil("修改商户名称 offered", 15000,
                () -> update.isEnabled() && "修改商户名称".contentEquals(update.getText()));
        update.performClick();
        Intent started = startedForResult(details, MerchantEditXmYsAct.class);
        assertEquals("C1006001", started.getStringExtra("third_args"));
        Activity edit = Screens.open(started);
        EditText name = edit.findViewById(R.id.et_merchantName);
        Screens.idleUntil("the current name", 15000, () -> name.getText().toString().equals("张三快捷收款"));
        name.setText("张三快捷收款二店");
        AliWXClassMcc mcc = new AliWXClassMcc();
        mcc.setMcc("5411");
        mcc.setMccName("超市");
        pick(edit, R.id.tvMcc, "ClassMcc", mcc);
        edit.findViewById(R.id.submit).performClick();
        Screens.idleUntil("the name sent", 15000, edit::isFinishing);

        shadowOf(details).receiveResult(started, Activity.RESULT_OK, null);
        TextView shown = details.findViewById(R.id.order_m_name);
        Screens.idleUntil("the new name", 15000, () -> shown.getText().toString().equals("张三快捷收款二店")
                && "暂不支持修改".contentEquals(update.getText()));
        assertTrue(!update.isEnabled());
    }

    /** Sending a card change before choosing a card is refused by the screen itself. */
    @Test
    public void aCardChangeWithoutACardIsRefused() {
        Activity change = open(TransMerchantChangeSettleAct.class, "601");
        change.findViewById(R.id.next_step).performClick();
        assertEquals("请选择结算信息", ShadowToast.getTextOfLatestToast());
        assertTrue(!change.isFinishing());
    }

    /**
     * The screen the activity started for a result, once it has: earlier starts of the run (the
     * log-in chain's) are skipped, as the started-for-result list holds every start.
     */
    private static Intent startedForResult(Activity from, Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        Screens.idleUntil(screen.getSimpleName() + " started", 15000, () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null
                        && screen.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The row of the report list showing this text, once the list has it. */
    private static View row(RecyclerView rows, String text) {
        View[] found = new View[1];
        Screens.idleUntil("the row " + text, 15000, () -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);
            found[0] = Screens.find(rows, text);
            return found[0] != null;
        });
        View row = found[0];
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        return row;
    }

    /** Taps the button showing this text in the dialog on top, once one shows it. */
    private static void tapInDialog(String text) {
        Screens.idleUntil("a dialog with " + text, 15000,
                () -> Screens.dialog() != null && Screens.find(Screens.dialog().getWindow().getDecorView(), text) != null);
        Screens.click(Screens.dialog().getWindow().getDecorView(), text);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
