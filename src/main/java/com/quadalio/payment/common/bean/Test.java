/*
 * Models a response envelope with a code, a success flag, a message and a nested result that
 * carries a token, plus a Gson instance kept on each object. test parses text into a new Test
 * through that Gson, then reads the token through getResult().getToken().
 */
package com.quadalio.payment.common.bean;

import com.google.gson.Gson;

public class Test {
    private String code;
    /**
     * This field is package-private and created with each instance, so every Test carries its own
     * Gson. setGson replaces it for any later call to test.
     */
    Gson gson=new Gson();
    private boolean success;
    private String message;
    private Test2 result;

    public String getCode() {
        return code;
    }

    public Gson getGson() {
        return gson;
    }

    public String getMessage() {
        return message;
    }

    public Test2 getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(Test2 result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    void test(){
        Test test=gson.fromJson("",Test.class);
        test.getResult().getToken();
    }

    public class Test2  {
        String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
