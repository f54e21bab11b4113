/*
 * Fee entry bean used for both reading and editing policy fees. It has the same fields as
 * PolicyFeeBean except the new-rate flags, and it is not Comparable. clone gives a copy with its
 * own rateInfoDTO but the same rateInfoResDTO object as the source. Changes to the copy's
 * real-rate set therefore reach the original.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 功能描述： 查询政策费率接口响应bean和 编辑政策信息 请求参数共享bean
 */
public class PolicyFeeParamsBean implements Serializable, Cloneable {

    private int id; //费率ID
    private String policyNo; //政策编号
    private String policyName; // 政策名称
    private String templateNo = ""; //套餐编号
    private int templateType = 0; //套餐分类
    private String channelCode; // 费率渠道（字典中的值）
    private String rateRatio = ""; // 分润比例归属方
    private String bankCodes = "";
    private String bankNames = "";
    /**
     * An int, matching PolicyFeeBean, so values can pass between those two beans without
     * conversion. PolicyFeeEditParamsBean needs a String.
     */
    private int validStatus;//设置实名还是无名

    private PolicyPersonalFee rateInfoResDTO; // 真实费率
    private PolicyPersonalFee rateInfoDTO; // 系统成本

    private boolean isChecked = false;
    private boolean isEnable = true;
    /**
     * Defaults to 0 when the source data does not set it.
     */
    private int rateType = 0;

    public String getBankCodes() {
        return bankCodes;
    }

    public String getBankNames() {
        return bankNames;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public int getId() {
        return id;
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

    public PolicyPersonalFee getRateInfoResDTO() {
        return rateInfoResDTO;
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

    public int getTemplateType() {
        return templateType;
    }

    public int getValidStatus() {
        return validStatus;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setBankCodes(String bankCodes) {
        this.bankCodes = bankCodes;
    }

    public void setBankNames(String bankNames) {
        this.bankNames = bankNames;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setRateInfoResDTO(PolicyPersonalFee rateInfoResDTO) {
        this.rateInfoResDTO = rateInfoResDTO;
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

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }

    @Override
    public PolicyFeeParamsBean clone() {
        // super.clone copies every field by reference. Because the class implements Cloneable, the
        // catch branch is not reached, and it rethrows as RuntimeException.
        PolicyFeeParamsBean other = null;
        try {
            other = (PolicyFeeParamsBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // Gives the copy its own rateInfoDTO; this throws NullPointerException if rateInfoDTO is
        // null. rateInfoResDTO is not copied and stays shared.
        other.rateInfoDTO = this.rateInfoDTO.clone();
        return other;
    }
}
