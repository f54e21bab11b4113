/*
 * Captures a ChangeEnterPriseSettleAct and a flag string at construction and, on success, hands
 * them with the result model to the static ChangeEnterPriseSettleAct.onLicenseToken, activity
 * first.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

public final class ChangeSettleLicenseTokenCallback implements ResultCallback {
    public final ChangeEnterPriseSettleAct act;
    public final String flag;

    public ChangeSettleLicenseTokenCallback(ChangeEnterPriseSettleAct act, String flag) {
        this.act = act;
        this.flag = flag;
    }

    @Override
    public final void onSuccess(Object model) {
        ChangeEnterPriseSettleAct.onLicenseToken(this.act, this.flag, model);
    }
}
