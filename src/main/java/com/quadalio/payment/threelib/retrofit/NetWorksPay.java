package com.quadalio.payment.threelib.retrofit;

import c.a.f_2;
import c.a.i0.a_2;

import com.quadalio.payment.threelib.retrofit.utils.RetrofitUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class NetWorksPay {

    /**
     * Created once when the class loads. The paths below resolve against the pay Retrofit
     * instance's base URL.
     */
    protected static final NetService service = RetrofitUtils.getInstance().getPayRetrofits().create(NetService.class);

    private interface NetService {

        @FormUrlEncoded
        @Headers("Content-Type: application/x-www-form-urlencoded")
        @POST("authorization")
        f_2<ResponseBody> doPayMoney(@FieldMap Map<String, String> map);

        /**
         * Posts to an empty path, which resolves to the base URL itself.
         */
        @FormUrlEncoded
        @Headers("Content-Type: application/x-www-form-urlencoded")
        @POST("")
        f_2<ResponseBody> doTest();//添加@FormUrlEncoded，自动拼接form-data-urlencoded类型参数
    }


    /**
     * The map entries are sent as form fields to "authorization", and the raw ResponseBody is
     * passed to the observer.
     */
    public static void PayMoney(Map<String,String> map,a_2<ResponseBody> observer){
        f_2<ResponseBody> getFileRequest = service.doPayMoney(map);
        setSubscribe(getFileRequest,observer);
    }

    public static void Test(a_2<ResponseBody> observer){
        f_2<ResponseBody> getFileRequest = service.doTest();
        setSubscribe(getFileRequest,observer);
    }



    /**
     * 设置订阅 请求成功后的回调
     *
     * @param ob       订阅的事件
     * @param observer 网络连接结果
     * @param <T>      泛型
     */
    public static <T> void setSubscribe(f_2<T> ob, a_2<T> observer) {
        ob.w(c.a.g0.a_2.b()) // 子线程去请求网络
                .w(c.a.g0.a_2.c())
                .k(c.a.x.b.a_2.a()) // 主线程 处理结果
                .u(observer);

    }
}
