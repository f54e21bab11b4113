/*
 * Base RxJava observer for CommonData responses whose payload is SM2-encrypted. The loading view
 * and error toasts work as in the unencrypted observer, and onNext routes by code the same way,
 * but a "00000" response goes to handleData. There the data is decrypted, its top-level JSON kind
 * decides its shape, and Gson converts it to the class given as the subclass's type argument.
 * Objects and strings reach onSuccess(T), arrays reach onSuccess(List<T>), and empty payloads pass
 * the CommonData itself.
 */
package com.quadalio.payment.threelib.retrofit;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import io.reactivex.observers.DisposableObserver;

import com.quadalio.payment.common.base.BaseView;
import com.quadalio.payment.util.LogUtils;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.util.ToastUtils;
import com.quadalio.payment.util.DialogHelper;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.threelib.retrofit.sm2.SMEncrypt;
import com.quadalio.payment.ui.activity.login.LoginAct;
import com.quadalio.payment.ui.view.dialog.InfoDialog;
import com.code.Aggpay.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Subclasses must name a concrete class for T, such as an anonymous new
 * CommDataObserver<Order>(ctx){}, because handleData reads it from the generic superclass. A raw
 * or still-generic subclass fails the casts there.
 */
public abstract class CommDataObserver<T> extends DisposableObserver<CommonData> {
    private boolean showDialog = true;
    private boolean haveErrorOprate = false;
    protected Context context;

    public CommDataObserver(Context context) {
        this.context = context;
    }

    public CommDataObserver(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog=showDialog;
    }

    public CommDataObserver(boolean havaErrorOprate,Context context){
        this.haveErrorOprate=havaErrorOprate;
        this.context = context;
    }
    public CommDataObserver(Context context,boolean showDialog, boolean havaErrorOprate) {
        this.context = context;
        this.showDialog=showDialog;
        this.haveErrorOprate=havaErrorOprate;
    }
    /**
     * Gets decoded single objects and string payloads. For empty data it gets the CommonData
     * itself under an unchecked cast to T.
     */
    public void onSuccess(T t) {

    }

    /**
     * Gets the elements of a decoded JSON array, each converted to T.
     */
    public void onSuccess(List<T> lists) {

    }

    /**
     * Called for codes other than "00000", "B0301" and "B2907" when the error flag is set;
     * otherwise showMessage runs.
     */
    public void onErrorOprate(CommonData commonData) {

    }

    @Override
    public void onComplete() {
        if (showDialog&&context instanceof BaseView) {

            ((BaseView) context).hideLoading();

        }

    }

    /**
     * Toast choice matches the unencrypted observer: host lookup failure first, then
     * connection-type or null messages, then the raw message.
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
    protected void onStart() {
        super.onStart();
        if (showDialog&&context instanceof BaseView) {
            ((BaseView) context).showLoading();
        }
    }

    protected void showMessage(CommonData netCode) {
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

    /**
     * Only "00000" reaches decryption. The two login codes open a dialog whose confirm clears the
     * activity stack and starts login with the new-task flag.
     */
    @Override
    public void onNext(CommonData t) {

        if ("00000".equals(t.getCode())) {
            handleData(t);
        }else if ("B0301".equals(t.getCode())) {
            DialogHelper.showMessageWithDismiss(context, "提示", t.getMessage(), "确定",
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
        } else if("B2907".equals(t.getCode())){
            DialogHelper.showMessageWithDismiss(context, "提示", t.getMessage(), "确定",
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
                onErrorOprate(t);
            } else {
                showMessage(t);
            }
        }
    }



    /**
     * Decrypts and converts a successful payload. The early returns hand over the raw CommonData,
     * so subclasses still get onSuccess when there is nothing to decode.
     */
    private void handleData(CommonData t) {
        String temp=t.getData();
        // 无数据或数据为 "true" 的情况
        if(StringUtils.isEmpty(temp) || "true".equals(temp)){
            onSuccess((T) t);
            return;
        }

        // 解密
        String Decstring= SMEncrypt.SM2Dec(t.getData());

        // Only the length is logged, not the decrypted text; a null result counts as 0.
        LogUtils.debug("LogUtils","解密后长度-"+(Decstring == null ? 0 : Decstring.length()));
        // An empty result or the literal text "null" is treated as no payload.
        if(StringUtils.isEmpty(Decstring) || "null".equals(Decstring)){
            onSuccess((T) t);
            return;
        }
        // 相应数据
        Object json;
        try {
            // nextValue reads only the first JSON value. "{" yields a JSONObject, "[" a JSONArray
            // and text a String, while numbers or booleans become other types handled by the last
            // branch.
            json = new JSONTokener(Decstring).nextValue();
        } catch (JSONException e) {
            LogUtils.debug("DevLog",e.getMessage());
            // Malformed plaintext is rethrown unchecked from onNext rather than being turned into
            // a toast here.
            throw new RuntimeException(e);
        }

        //获取类型
        Type genType = getClass().getGenericSuperclass();
        // params[0] is T as written in the subclass declaration.
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Class<T> entityClass = (Class) params[0];

        Gson gson = new Gson();
        if (json instanceof JSONObject) {
            // 单条数据
            T data = gson.fromJson(Decstring, entityClass);
            onSuccess(data);
        } else if (json instanceof JSONArray) {
            // 多条数据
            Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
            ArrayList<JsonObject> jsonObjects = new Gson().fromJson(Decstring, type);

            ArrayList<T> arrayList = new ArrayList<>();
            for (JsonObject jsonElement : jsonObjects) {
                arrayList.add(new Gson().fromJson(jsonElement, entityClass));
            }
            onSuccess(arrayList);

        } else if (json instanceof String) {
            // json 为String类型
            T data = gson.fromJson(Decstring, entityClass);
            onSuccess(data);
        } else {
            // Numbers, booleans and JSON null fall back to passing the raw CommonData.
            onSuccess((T) t);
        }
    }

}
