/*
 * Stores an UpgradeEnterPriseinfoAct, an int CODE, a flag string and a tag string fixed at
 * construction; onSuccess forwards these four in that order, then the result model, to the static
 * UpgradeEnterPriseinfoAct.ocrIdCardCallback.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

public final class UpgradeIdCardOcrCallback implements ResultCallback {
    public final UpgradeEnterPriseinfoAct act;
    public final int CODE;
    public final String flag;
    public final String tag;

    public UpgradeIdCardOcrCallback(UpgradeEnterPriseinfoAct act, int CODE, String flag, String tag) {
        this.act = act;
        this.CODE = CODE;
        this.flag = flag;
        this.tag = tag;
    }

    @Override
    public final void onSuccess(Object model) {
        UpgradeEnterPriseinfoAct.ocrIdCardCallback(this.act, this.CODE, this.flag, this.tag, model);
    }
}
