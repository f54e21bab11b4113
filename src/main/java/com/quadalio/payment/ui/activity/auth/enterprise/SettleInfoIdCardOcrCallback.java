/*
 * Captures an EnterPriseSettleInfoAct, an int CODE and a flag string at construction, and when
 * onSuccess runs passes them in that order, with the result model last, to the static
 * EnterPriseSettleInfoAct.onIdCardOcrEntry.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

public final class SettleInfoIdCardOcrCallback implements ResultCallback {
    public final EnterPriseSettleInfoAct act;
    public final int CODE;
    public final String flag;

    public SettleInfoIdCardOcrCallback(EnterPriseSettleInfoAct act, int CODE, String flag) {
        this.act = act;
        this.CODE = CODE;
        this.flag = flag;
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseSettleInfoAct.onIdCardOcrEntry(this.act, this.CODE, this.flag, model);
    }
}
