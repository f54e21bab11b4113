/*
 * Request parameters for creating a fee entry. It is a reduced field set with no id, bank names,
 * template type or flags, and a single rate set. There is no clone, so copying one means building
 * a new instance through the setters.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 功能描述： 新增费率请求参数bean
 */
public class PolicyFeeNewlyParamsBean implements Serializable {

    /**
     * An int here, as in PolicyFeeBean; PolicyFeeEditParamsBean holds this as a String.
     */
    private int validStatus;//设置实名还是无名
    private String policyNo; //政策编号
    private String policyName; // 政策名称
    private String templateNo = ""; //套餐编号
    /**
     * Defaults to "100", while the other fee beans default this field to "". A new entry that
     * never sets it sends "100".
     */
    private String rateRatio = "100"; // 分润比例归属方
    private String channelCode; // 费率渠道（字典中的值）
    private String bankCodes = "";
    private int rateType = 0;//0：政策 1：个人

    /**
     * The only rate set on this bean, and null until setRateInfoDTO is called.
     */
    private PolicyPersonalFee rateInfoDTO; // 真实费率

    public String getBankCodes() {
        return bankCodes;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getPolicyName() {
        return policyName;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public PolicyPersonalFee getRateInfoDTO() {
        return rateInfoDTO;
    }

    public String getRateRatio() {
        return rateRatio;
    }

    public int getRateType() {
        return rateType;
    }

    public String getTemplateNo() {
        return templateNo;
    }

    public int getValidStatus() {
        return validStatus;
    }

    public void setBankCodes(String bankCodes) {
        this.bankCodes = bankCodes;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setRateInfoDTO(PolicyPersonalFee rateInfoDTO) {
        this.rateInfoDTO = rateInfoDTO;
    }

    public void setRateRatio(String rateRatio) {
        this.rateRatio = rateRatio;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    public void setTemplateNo(String templateNo) {
        this.templateNo = templateNo;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }
}
