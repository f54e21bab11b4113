package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 支付通道。Stored by ChannelDao in T_channelList (channelCode, channelName, chnDescription,
 * chnPriority) and read from the channel list endpoints.
 */
public class Channel implements Serializable {

    private String channelCode;
    private String channelName;
    private String chnDescription;
    private int chnPriority;

    public Channel() {
    }

    public Channel(String channelCode, String channelName, String chnDescription, int chnPriority) {
        this.channelCode = channelCode;
        this.channelName = channelName;
        this.chnDescription = chnDescription;
        this.chnPriority = chnPriority;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChnDescription() {
        return chnDescription;
    }

    public void setChnDescription(String chnDescription) {
        this.chnDescription = chnDescription;
    }

    public int getChnPriority() {
        return chnPriority;
    }

    public void setChnPriority(int chnPriority) {
        this.chnPriority = chnPriority;
    }
}
