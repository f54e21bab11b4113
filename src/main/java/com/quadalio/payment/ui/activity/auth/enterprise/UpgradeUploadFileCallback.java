/*
 * Captures an UpgradeEnterPriseinfoAct, a flag string, a tag string and an ImageView at
 * construction. onSuccess forwards all four in that order, followed by the result model, to the
 * static UpgradeEnterPriseinfoAct.uploadFileCallback, so the handler receives the same view
 * instance given here.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import android.widget.ImageView;

import com.quadalio.payment.util.ResultCallback;

public final class UpgradeUploadFileCallback implements ResultCallback {
    public final UpgradeEnterPriseinfoAct act;
    public final String flag;
    public final String tag;
    public final ImageView imageView;

    public UpgradeUploadFileCallback(UpgradeEnterPriseinfoAct act, String flag, String tag, ImageView imageView) {
        this.act = act;
        this.flag = flag;
        this.tag = tag;
        this.imageView = imageView;
    }

    @Override
    public final void onSuccess(Object model) {
        UpgradeEnterPriseinfoAct.uploadFileCallback(this.act, this.flag, this.tag, this.imageView, model);
    }
}
