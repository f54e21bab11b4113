/*
 * Holds a channel merchant's number and two names: one general and one scoped to the organisation.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class ChannelMerchantBean implements Serializable{

    /**
     * 通道商户号
     */
    private String channelMerchantNo;
    /**
     * 通道商户名称
     */
    private String channelMerchantName;
    /**
     * 机构下的通道商户名称
     */
    private String eposChannelMerchantName;

    public String getChannelMerchantName() {
        return channelMerchantName;
    }

    public String getChannelMerchantNo() {
        return channelMerchantNo;
    }

    /**
     * Kept separately from channelMerchantName. Neither name is derived from the other, and either
     * may be null because no defaults are set.
     */
    public String getEposChannelMerchantName() {
        return eposChannelMerchantName;
    }

    public void setChannelMerchantName(String channelMerchantName) {
        this.channelMerchantName = channelMerchantName;
    }

    /**
     * Stores the number as given. Nothing here checks its format or ties it to either name.
     */
    public void setChannelMerchantNo(String channelMerchantNo) {
        this.channelMerchantNo = channelMerchantNo;
    }

    public void setEposChannelMerchantName(String eposChannelMerchantName) {
        this.eposChannelMerchantName = eposChannelMerchantName;
    }
}
