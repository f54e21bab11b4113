/*
 * Reports counts for one channel, identified by code and name: an allowed count, a
 * successful-entry count and a total, all ints with plain accessors. Nothing ties the three counts
 * together; for example, enterSuccessCount is not checked against totalCount or allowCount. Unset
 * counts read as 0.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * @desc 达标数量
 */
public class InpartsCountBean implements Serializable {

    private int allowCount;
    private String channelCode;
    private String channelName;
    private int enterSuccessCount;
    private int totalCount;

    public int getAllowCount() {
        return allowCount;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getEnterSuccessCount() {
        return enterSuccessCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setAllowCount(int allowCount) {
        this.allowCount = allowCount;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setEnterSuccessCount(int enterSuccessCount) {
        this.enterSuccessCount = enterSuccessCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
