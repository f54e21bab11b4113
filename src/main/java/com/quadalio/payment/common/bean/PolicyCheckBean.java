package com.quadalio.payment.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 政策里的一个通道: its code, its fee rows, whether it is ticked and whether it may be ticked
 * or unticked at all. Callers read and write the two flags both as checked/enable and as
 * isChecked/isEnable, so each has both getter forms.
 */
public class PolicyCheckBean {

    private String channelCode;
    private List<PolicyFeeBean> feeList = new ArrayList<>();
    private boolean checked;
    private boolean enable = true;

    public String getChannelCode() {
        return channelCode;
    }

    public List<PolicyFeeBean> getFeeList() {
        return feeList;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean getChecked() {
        return checked;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setFeeList(List<PolicyFeeBean> feeList) {
        this.feeList = feeList;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
