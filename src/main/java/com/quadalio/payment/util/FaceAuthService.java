package com.quadalio.payment.util;

import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.Token;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取业务 token: the OCR, upload, submit and face steps each need a one-time token of their type
 * ("64" ID card OCR, "65" bank card OCR, "66" licence OCR, "67" submit, "68" file upload, "69"/"70"
 * face). The request is signed like every GetToken call and tied to the activity's requests; the
 * callback gets the {@link Token}. The screens call it under four names; all are this one call.
 */
public class FaceAuthService {

    public static final FaceAuthService instance = new FaceAuthService();

    public static FaceAuthService getInstance() {
        return instance;
    }

    public void requestToken(BaseActivity activity, String tokenType, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("tokenType", tokenType);
        params.put("sign", SignUtils.sign(EnvConfig.getApiBaseUrl() + tokenType));
        activity.addDisposable(NetWorks.GetToken(params, new CommDataObserver<Token>(activity) {
            @Override
            public void onSuccess(Token token) {
                callback.onSuccess(token);
            }
        }));
    }

    public void requestFaceToken(BaseActivity activity, String tokenType, ResultCallback callback) {
        requestToken(activity, tokenType, callback);
    }

    public void start(BaseActivity activity, String tokenType, ResultCallback callback) {
        requestToken(activity, tokenType, callback);
    }

    public void submitStatus(BaseActivity activity, String tokenType, ResultCallback callback) {
        requestToken(activity, tokenType, callback);
    }
}
