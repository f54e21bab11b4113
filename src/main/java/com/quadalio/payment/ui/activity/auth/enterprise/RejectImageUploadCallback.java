/*
 * Binds an EnterPriseRejectAct, a flag string, an int CODE and a Bitmap at construction; onSuccess
 * passes them unchanged, in that order and then the result model, to the static
 * EnterPriseRejectAct.onImageUploaded.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import android.graphics.Bitmap;

import com.quadalio.payment.util.ResultCallback;

public final class RejectImageUploadCallback implements ResultCallback {
    public final EnterPriseRejectAct act;
    public final String flag;
    public final int CODE;
    public final Bitmap bitmap;

    public RejectImageUploadCallback(EnterPriseRejectAct act, String flag, int CODE, Bitmap bitmap) {
        this.act = act;
        this.flag = flag;
        this.CODE = CODE;
        this.bitmap = bitmap;
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseRejectAct.onImageUploaded(this.act, this.flag, this.CODE, this.bitmap, model);
    }
}
