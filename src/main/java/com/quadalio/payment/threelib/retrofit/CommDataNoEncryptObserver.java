/*
 * Base RxJava observer for plain, unencrypted responses whose emitted item is a BaseNetCode.
 * Subscribing shows the host's loading view, and completion or error hides it, when dialogs are
 * enabled and the context is a BaseView. onNext routes by result code: "00000" goes to onSuccess,
 * "B0301" and "B2907" open a dialog that restarts at login, and anything else goes to
 * onErrorOprate or a message dialog. Subclasses override the empty hooks to receive results.
 */
package com.quadalio.payment.threelib.retrofit;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import io.reactivex.observers.DisposableObserver;

import com.quadalio.payment.common.base.BaseView;
import com.quadalio.payment.util.ToastUtils;
import com.quadalio.payment.util.DialogHelper;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.bean.BaseNetCode;
import com.quadalio.payment.ui.activity.login.LoginAct;
import com.quadalio.payment.ui.view.dialog.InfoDialog;
import com.code.Aggpay.R;

import java.net.UnknownHostException;
import java.util.List;

/**
 * T must be BaseNetCode or a subtype, because onNext casts every item to it.
 */
public abstract class CommDataNoEncryptObserver<T> extends DisposableObserver<T> {
    private boolean showDialog = true;
    private boolean haveErrorOprate = false;
    protected Context context;

    public CommDataNoEncryptObserver(Context context) {
        this.context = context;
    }
    public CommDataNoEncryptObserver(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog=showDialog;
    }

    /**
     * The boolean comes first so this overload is told apart from the (Context, boolean)
     * constructor that sets showDialog.
     */
    public CommDataNoEncryptObserver(boolean havaErrorOprate,Context context){
        this.haveErrorOprate=havaErrorOprate;
        this.context = context;
    }
    public CommDataNoEncryptObserver(Context context,boolean showDialog, boolean havaErrorOprate) {
        this.context = context;
        this.showDialog=showDialog;
        this.haveErrorOprate=havaErrorOprate;
    }

    /**
     * Called only with items whose code is "00000"; the default does nothing.
     */
    public void onSuccess(T t) {

    }

    public void onSuccess(List<T> lists) {

    }

    /**
     * Receives non-success codes other than the two login codes, and only when the error flag was
     * set in the constructor.
     */
    public void onErrorOprate(BaseNetCode bean) {

    }

    @Override
    public void onComplete() {
        if (showDialog&&context instanceof BaseView) {

            ((BaseView) context).hideLoading();

        }

    }

    /**
     * The error toast is chosen from the exception. UnknownHostException gives the network
     * message. A null message, or one containing "Failed to connect to" or "Connection", gives the
     * busy message, so "Connection reset" shows the busy text. Any other message is shown as is.
     */
    @Override
    public void onError(Throwable e) {
        if (showDialog&&context instanceof BaseView) {

            ((BaseView) context).hideLoading();

        }
        if(e instanceof UnknownHostException){
            ToastUtils.show2(App.getInstance(),"网络异常，请求超时");
        }else if(e.getMessage() == null || e.getMessage().contains("Failed to connect to") || e.getMessage().contains("Connection")){
            ToastUtils.show2(App.getInstance(),"系统繁忙");
        }else {
            ToastUtils.show2(App.getInstance(),e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        BaseNetCode netCode = (BaseNetCode) t;
        if ("00000".equals(netCode.getCode())) {
            onSuccess(t);
        }else if ("B0301".equals(netCode.getCode())) {
            DialogHelper.showMessageWithDismiss(context, "提示", netCode.getMessage(), "确定",
                    ContextCompat.getColor(App.getInstance(), R.color.c_000000),
                    null, new InfoDialog.InfoCallback() {
                        @Override
                        public void onClick() {
                            Intent intent=new Intent(App.getInstance(), LoginAct.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ActivityStack.getInstance().finishAll();
                            context.startActivity(intent);
                        }
                    });
        } else if("B2907".equals(netCode.getCode())){
            DialogHelper.showMessageWithDismiss(context, "提示", netCode.getMessage(), "确定",
                    ContextCompat.getColor(App.getInstance(), R.color.c_000000),
                    null, new InfoDialog.InfoCallback() {
                        @Override
                        public void onClick() {
                            Intent intent=new Intent(App.getInstance(), LoginAct.class);
                            // 如果需要提示生成新的客户端公私钥，就传此标识
                            intent.putExtra("needClientPrivateKey",true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ActivityStack.getInstance().finishAll();
                            context.startActivity(intent);
                        }
                    });
        }
        else {
            if (haveErrorOprate) {
                onErrorOprate(netCode);
            } else {
                showMessage(netCode);
            }
        }
    }

    /**
     * Runs on subscription, before the request, so each showLoading is matched by the hideLoading
     * in onComplete or onError.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (showDialog&&context instanceof BaseView) {
            ((BaseView) context).showLoading();
        }
    }

    /**
     * Without a context the message falls back to a toast; the dialog's button only dismisses it.
     */
    protected void showMessage(BaseNetCode netCode) {
        if (context != null) {
            DialogHelper.showMessageWithDismiss(context, "提示", netCode.getMessage(), "确定",
                    ContextCompat.getColor(App.getInstance(), R.color.c_000000),
                    null, new InfoDialog.InfoCallback() {
                        @Override
                        public void onClick() {

                        }
                    });
        }else {
            ToastUtils.show2(App.getInstance(),netCode.getMessage());
        }
    }


}
