/*
 * Models a common response envelope: an int code, Chinese and English message strings, and a
 * JFBean payload carrying a token and the field o. The code reads as 0 when unset. JFBean is an
 * inner class, so building one by hand needs a JFCommonData instance. Its two fields are
 * package-private and declared together on one line.
 */
package com.quadalio.payment.common.bean;

/**
 * @desc 返回的公共数据实体
 */
public class JFCommonData {

    private int code;
    private String cnmsg;
    private String enmsg;
    private JFBean data;

    public String getCnmsg() {
        return cnmsg;
    }

    public int getCode() {
        return code;
    }

    public JFBean getData() {
        return data;
    }

    public String getEnmsg() {
        return enmsg;
    }

    public void setCnmsg(String cnmsg) {
        this.cnmsg = cnmsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(JFBean data) {
        this.data = data;
    }

    public void setEnmsg(String enmsg) {
        this.enmsg = enmsg;
    }

    public class JFBean {
        String o, token;

        public String getO() {
            return o;
        }

        public String getToken() {
            return token;
        }

        public void setO(String o) {
            this.o = o;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

}
