/*
 * Holds the Retrofit interface for the payment host, plus static entry points that build requests
 * and hand them to setSubscribe, which threads every call the same way. The service proxy is
 * created once, when the class is first used, from RetrofitUtils's pay Retrofit instance.
 */
package com.quadalio.payment.threelib.retrofit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import com.quadalio.payment.threelib.retrofit.utils.RetrofitUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class NetWorksPay {

    protected static final NetService service = RetrofitUtils.getInstance().getPayRetrofits().create(NetService.class);

    private interface NetService {

        /**
         * Posts the map as form fields to "authorization", resolved against the pay Retrofit's
         * base URL.
         */
        @FormUrlEncoded
        @Headers("Content-Type: application/x-www-form-urlencoded")
        @POST("authorization")
        Observable<ResponseBody> doPayMoney(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @Headers("Content-Type: application/x-www-form-urlencoded")
        @POST("")
        Observable<ResponseBody> doTest();//添加@FormUrlEncoded，自动拼接form-data-urlencoded类型参数
    }


    public static void PayMoney(Map<String,String> map,DisposableObserver<ResponseBody> observer){
        Observable<ResponseBody> getFileRequest = service.doPayMoney(map);
        setSubscribe(getFileRequest,observer);
    }

    public static void Test(DisposableObserver<ResponseBody> observer){
        Observable<ResponseBody> getFileRequest = service.doTest();
        setSubscribe(getFileRequest,observer);
    }



    /**
     * 设置订阅 请求成功后的回调
     *
     * @param ob       订阅的事件
     * @param observer 网络连接结果
     * @param <T>      泛型
     */
    public static <T> void setSubscribe(Observable<T> ob, DisposableObserver<T> observer) {
        // Of the two subscribeOn calls, the one nearest the source wins, so the request runs on
        // io(). Results and errors reach the observer on the Android main thread.
        ob.subscribeOn(Schedulers.io()) // 子线程去请求网络
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()) // 主线程 处理结果
                .subscribe(observer);

    }
}
