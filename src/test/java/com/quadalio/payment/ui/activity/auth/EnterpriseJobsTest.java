package com.quadalio.payment.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.auth.enterprise.ChangeEnterPriseSettleAct;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseInfoAuthAct;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseResultAct;
import com.quadalio.payment.ui.activity.auth.enterprise.UpgradeEnterPriseinfoAct;
import com.quadalio.payment.ui.activity.auth.update.SelectMerchantUpdateTypeAct;
import com.quadalio.payment.ui.activity.auth.update.UpdateLicenseAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Enterprise onboarding and upkeep (J11-J14) and the licence update (J25), as the enterprise seed merchant. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {

    @Before
    public void loggedIn() {
        MerchantSession.logIn("13800000003", "abc12345");
    }

    private static Activity open(Class<? extends Activity> screen) {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void j11_licenceFormWithoutMerchantTypeIsRefused() {
        Activity auth = open(EnterPriseInfoAuthAct.class);
        auth.findViewById(R.id.next).performClick();
        assertEquals("请选择商户类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j12_theResultScreenShowsThePassedReview() {
        Activity result = open(EnterPriseResultAct.class);
        TextView header = result.findViewById(R.id.tv_header_tishi);
        Screens.idleUntil("the review state", 15000, () -> header.getText().length() > 0);
        assertEquals("审核成功", header.getText().toString());
    }

    @Test
    public void j13_upgradeWithoutTheAgreementIsRefused() {
        Activity upgrade = open(UpgradeEnterPriseinfoAct.class);
        upgrade.findViewById(R.id.btn_next).performClick();
        assertEquals("请勾选支付服务协议和开户意愿函", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j14_settlementChangeWithoutAccountIsRefused() {
        Activity change = open(ChangeEnterPriseSettleAct.class);
        change.findViewById(R.id.next).performClick();
        assertEquals("请输入结算账号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j25_secondOptionOpensTheLicenceUpdateWhichAsksForTheNumber() {
        Activity select = open(SelectMerchantUpdateTypeAct.class);
        select.findViewById(R.id.clC2).performClick();
        select.findViewById(R.id.next).performClick();
        Intent started = shadowOf(select).getNextStartedActivity();
        assertEquals(UpdateLicenseAct.class.getName(), started.getComponent().getClassName());
        Activity update = Screens.open(started);
        update.findViewById(R.id.next).performClick();
        assertEquals("请输入营业执照编号", ShadowToast.getTextOfLatestToast());
    }
}
