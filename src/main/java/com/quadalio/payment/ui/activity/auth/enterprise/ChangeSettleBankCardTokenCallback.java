/*
 * Holds a flag string and a ChangeEnterPriseSettleAct fixed at construction, and on success passes
 * both with the result model to the activity's static onBankCardToken.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

public final class ChangeSettleBankCardTokenCallback implements ResultCallback {
    public final String flag;
    public final ChangeEnterPriseSettleAct act;

    public ChangeSettleBankCardTokenCallback(String flag, ChangeEnterPriseSettleAct act) {
        this.flag = flag;
        this.act = act;
    }

    @Override
    public final void onSuccess(Object model) {
        ChangeEnterPriseSettleAct.onBankCardToken(this.flag, this.act, model);
    }
}
