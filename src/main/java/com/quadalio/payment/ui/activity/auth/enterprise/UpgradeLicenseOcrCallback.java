/*
 * Keeps a flag string and an UpgradeEnterPriseinfoAct and, on success, passes both, flag first,
 * with the result model to the static UpgradeEnterPriseinfoAct.ocrBusinessLicenseCallback.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

public final class UpgradeLicenseOcrCallback implements ResultCallback {
    public final String flag;
    public final UpgradeEnterPriseinfoAct act;

    public UpgradeLicenseOcrCallback(String flag, UpgradeEnterPriseinfoAct act) {
        this.flag = flag;
        this.act = act;
    }

    @Override
    public final void onSuccess(Object model) {
        UpgradeEnterPriseinfoAct.ocrBusinessLicenseCallback(this.flag, this.act, model);
    }
}
