/*
 * Holds a login session result: a session id, a token, an expiry and a nested LoginUser with the
 * account's profile data. The outer bean and the inner class are both Serializable. Because
 * LoginUser is a non-static inner class, each instance refers to the UserBaseInfo it was created
 * from and is serialised along with it.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class UserBaseInfo implements Serializable{

    /**
     * The expiry is a string with no format imposed, so comparing it with the current time is up
     * to the caller.
     */
    private String expireAt;
    private LoginUser loginUser;
    private String sessionId;
    /**
     * Token and session id are stored as given, and nothing here checks that they are set
     * together.
     */
    private String token;

    public String getExpireAt() {
        return expireAt;
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public class LoginUser implements Serializable{

        /**
         * These fields have package access, so code in this package can read and write them
         * without the accessors.
         */
        String account;
        String avatarUrl;
        /**
         * A primitive boolean, so it reads false until setCustomerFlag(true) is called; its
         * accessor is isCustomerFlag, not getCustomerFlag.
         */
        boolean customerFlag;
        String loginTime;
        String orgType;

        public String getAccount() {
            return account;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public String getOrgType() {
            return orgType;
        }

        public boolean isCustomerFlag() {
            return customerFlag;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setCustomerFlag(boolean customerFlag) {
            this.customerFlag = customerFlag;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }

        public void setOrgType(String orgType) {
            this.orgType = orgType;
        }
    }
}
