/*
 * Request parameters for editing a fee entry, with almost the same fields as PolicyFeeBean. The
 * differences are that validStatus is a String, there are no new-rate flags, and there is no
 * ordering. clone copies only rateInfoDTO, so rateInfoResDTO stays the same object in the source
 * and the copy. Populate it through setters before cloning or sending it.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 功能描述： 编辑费率请求参数bean
 */
public class PolicyFeeEditParamsBean implements Serializable, Cloneable {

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
     * A String here, unlike the int validStatus in PolicyFeeBean, PolicyFeeParamsBean and
     * PolicyFeeNewlyParamsBean.
     */
    private String validStatus;//设置实名还是无名


    /**
     * clone does not copy this rate set, so a clone and its source share it. A change through
     * either one shows in both.
     */
    private PolicyPersonalFee rateInfoResDTO; // 真实费率
    private PolicyPersonalFee rateInfoDTO; // 系统成本

    private int rateType = 0;//0：政策1个人

    private boolean isChecked = false;
    private boolean isEnable = true;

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

    public String getValidStatus() {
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

    public void setValidStatus(String validStatus) {
        this.validStatus = validStatus;
    }

    @Override
    public PolicyFeeEditParamsBean clone() {
        // super.clone copies all fields shallowly. The exception cannot occur because the class
        // implements Cloneable, and it is rethrown unchecked to keep the signature free of checked
        // exceptions.
        PolicyFeeEditParamsBean other = null;
        try {
            other = (PolicyFeeEditParamsBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // Only rateInfoDTO gets its own copy. It must be non-null or this throws
        // NullPointerException, while a null rateInfoResDTO is simply carried over.
        other.rateInfoDTO = this.rateInfoDTO.clone();
        return other;
    }
}
