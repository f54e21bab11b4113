/*
 * Mutable, serializable holder for one policy fee entry. It carries identifiers, template and
 * channel strings, bank code and name lists, two PolicyPersonalFee rate sets, and selection,
 * enable and new-rate flags. clone gives a copy whose two rate sets are separate objects, so
 * changing a rate on the copy leaves the source untouched. compareTo orders entries by rateType
 * alone.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * Equal rateType values compare as 0 whatever the other fields hold. A stable sort such as
 * Collections.sort therefore keeps the input order among entries of the same rateType.
 */
public class PolicyFeeBean implements Serializable, Cloneable, Comparable<PolicyFeeBean> {

    private int id; //费率ID
    private String policyNo; //政策编号
    private String policyName; // 政策名称
    /**
     * Starts as an empty string rather than null, as do rateRatio, bankCodes and bankNames.
     * Callers reading these before any set get "" instead of null.
     */
    private String templateNo = ""; //套餐编号
    private int templateType = 0; //套餐分类
    private String channelCode; // 费率渠道（字典中的值）
    private String rateRatio = ""; // 分润比例归属方
    private String bankCodes = "";
    private String bankNames = "";

    /**
     * clone dereferences both rate sets, so both must be non-null before clone is called.
     */
    private PolicyPersonalFee rateInfoResDTO; // 真实费率
    private PolicyPersonalFee rateInfoDTO; // 系统成本

    private boolean isChecked = false;
    private boolean isEnable = true;
    /**
     * Held as an int here, while PolicyFeeEditParamsBean holds the same field as a String. Moving
     * a value between the two needs a conversion.
     */
    private int validStatus;//设置实名还是无名
    private int rateType = 0;
    private boolean isNewRate = false;
    private boolean isNewRate_ADD = false;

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

    public boolean isNewRate() {
        return isNewRate;
    }

    public boolean isNewRate_ADD() {
        return isNewRate_ADD;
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

    public void setNewRate(boolean newRate) {
        isNewRate = newRate;
    }

    public void setNewRate_ADD(boolean newRate_ADD) {
        isNewRate_ADD = newRate_ADD;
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
    public PolicyFeeBean clone() {
        // Object.clone copies every field shallowly, so the copy first shares both
        // PolicyPersonalFee objects with this instance. CloneNotSupportedException cannot occur
        // because the class implements Cloneable. It is wrapped as unchecked so the override needs
        // no throws clause.
        PolicyFeeBean other = null;
        try {
            other = (PolicyFeeBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // Replaces the shared rate sets with copies; without this, a setter called on the copy's
        // rates would also change the source. A null rateInfoResDTO or rateInfoDTO makes this
        // throw NullPointerException.
        other.rateInfoResDTO = this.rateInfoResDTO.clone();
        other.rateInfoDTO = this.rateInfoDTO.clone();
        return other;
    }

    @Override
    public int compareTo(PolicyFeeBean another) {
        // Integer.compare avoids the overflow that subtracting two ints can cause. For example,
        // rateType 0 against 1 returns a negative value, so 0 sorts first in ascending order.
        return Integer.compare(rateType, another.rateType);
    }
}
