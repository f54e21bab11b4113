/*
 * Serializable record of one bank card as a flat set of properties: account and holder details,
 * masked copies of the card number, ID number and phone, branch and region data, image and permit
 * URLs, and status flags. It only stores and returns values; nothing here masks, validates or
 * links fields, so a raw value and its masked twin are set independently and can disagree. Two
 * fields are ints and the rest are Strings, which matters for unset values: the ints read 0 and
 * the Strings read null.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class QueryBankCard implements Serializable {
    private String id;//银行卡id
    private String accountOpeningPermitUrl;//开户许可证照片URL
    /**
     * The codes are held as a String, so comparisons must use "1" rather than 1, and nothing
     * restricts the value to 0, 1 or 2.
     */
    private String accountType;//公司对公账户标识，0：个人账户  1：对公账户  2：企业账户
    private String bankAccountName;//银行开户名称',
    private String bankAccountNo;//银行卡号'
    /**
     * This is set separately from bankAccountNo; the class never derives one from the other, so
     * both must be supplied if both are to be read.
     */
    private String bankAccountNoMask;//银行卡号'脱敏
    private String bankBranch;//银行支行名称',
    private String bankChannelNo;//渠道标准联行号',
    private String bankCity;//所属市',
    private String bankName;//银行名称',
    private String bankProvince;//所属省',
    private String bankSubName;//支行名称',
    /**
     * Because this is a primitive int, an unset card type reads as 0 rather than null.
     */
    private int cardType;//银行卡类型
    private String city;//市
    /**
     * This is held alongside city with no link between them; setting one leaves the other
     * unchanged.
     */
    private String cityName;//市
    private String idCardNoMask;//身份证号码'脱敏
    private String imageBackUrl;//'银行卡图片背面URL',
    private String imageUrl;//'银行卡图片正面URL',
    private String mobileMask;//手机号码'脱敏
    /**
     * This is an int, unlike the String isSettleCard below with the same 0/1 meaning. An object
     * built without calling setIsDefaultPosSettle reads 0, the not-a-settlement-card value, so an
     * unset field cannot be told apart from an explicit 0.
     */
    private int isDefaultPosSettle;//是否结算卡, 0:不是 1:是',
    /**
     * Stored as text, "1" marks a settlement card, and a field that was never set is null rather
     * than "0".
     */
    private String isSettleCard;//是否结算卡, 0:不是 1:是',
    private String merchantNo;//商户号',
    /**
     * The raw number is kept next to mobileMask, and the class hides neither, so getMobile returns
     * the full value to every caller.
     */
    private String mobile;//手机号码',
    private String province;//省
    /**
     * This follows the same pairing as city and cityName: two independent fields under one
     * description.
     */
    private String provinceName;//省
    private String typeCode;//节点类型，分子商户、集团商户、商户',
    /**
     * The status codes are text; "7" sits outside the 1 to 3 run, and no other value is rejected.
     */
    private String validStatus;//银行卡状态 1：待审批；2：审批通过；3：审批拒绝;7:待绑定

    public String getAccountOpeningPermitUrl() {
        return accountOpeningPermitUrl;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getBankAccountNoMask() {
        return bankAccountNoMask;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public String getBankChannelNo() {
        return bankChannelNo;
    }

    public String getBankCity() {
        return bankCity;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public String getBankSubName() {
        return bankSubName;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public String getId() {
        return id;
    }

    public String getIdCardNoMask() {
        return idCardNoMask;
    }

    public String getImageBackUrl() {
        return imageBackUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsDefaultPosSettle() {
        return isDefaultPosSettle;
    }

    public String getIsSettleCard() {
        return isSettleCard;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileMask() {
        return mobileMask;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getValidStatus() {
        return validStatus;
    }

    public void setAccountOpeningPermitUrl(String accountOpeningPermitUrl) {
        this.accountOpeningPermitUrl = accountOpeningPermitUrl;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public void setBankAccountNoMask(String bankAccountNoMask) {
        this.bankAccountNoMask = bankAccountNoMask;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public void setBankChannelNo(String bankChannelNo) {
        this.bankChannelNo = bankChannelNo;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public void setBankSubName(String bankSubName) {
        this.bankSubName = bankSubName;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdCardNoMask(String idCardNoMask) {
        this.idCardNoMask = idCardNoMask;
    }

    public void setImageBackUrl(String imageBackUrl) {
        this.imageBackUrl = imageBackUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsDefaultPosSettle(int isDefaultPosSettle) {
        this.isDefaultPosSettle = isDefaultPosSettle;
    }

    public void setIsSettleCard(String isSettleCard) {
        this.isSettleCard = isSettleCard;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileMask(String mobileMask) {
        this.mobileMask = mobileMask;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setValidStatus(String validStatus) {
        this.validStatus = validStatus;
    }
}
