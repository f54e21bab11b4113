/*
 * Holds a flag string and an EnterPriseSettleInfoAct; onSuccess forwards both, flag first, along
 * with the result model to the static EnterPriseSettleInfoAct.onBankCardOcrEntry.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

public final class SettleInfoBankCardOcrCallback implements ResultCallback {
    public final String flag;
    public final EnterPriseSettleInfoAct act;

    public SettleInfoBankCardOcrCallback(String flag, EnterPriseSettleInfoAct act) {
        this.flag = flag;
        this.act = act;
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseSettleInfoAct.onBankCardOcrEntry(this.flag, this.act, model);
    }
}
