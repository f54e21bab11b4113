/*
 * Groups a bank card record and a signing order record under one Serializable holder that only
 * stores references to the two nested objects. Callers read and replace those objects through
 * plain getters and setters. Both nested types are non-static inner classes, so each instance is
 * bound to the enclosing MerchantDetailsMGT it was created from. Outside this class such an
 * instance must be created as outer.new MerchantBankCard(), and serializing one also writes that
 * enclosing holder. No field is checked or derived. The signing order keeps per-channel mcc,
 * status and message values side by side, plus a list of image entries.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商户详细信息
 */
public class MerchantDetailsMGT implements Serializable {

    /**
     * Both references start null, so a holder built by the default constructor returns null from
     * both getters until the setters are called.
     */
    private MerchantBankCard  merchantBankCard;
    private MerchantSignOrder merchantSignOrder;

    /**
     * Returns the stored object itself, so changes made through it are seen by every later reader
     * of this holder.
     */
    public MerchantBankCard getMerchantBankCard() {
        return merchantBankCard;
    }

    public MerchantSignOrder getMerchantSignOrder() {
        return merchantSignOrder;
    }

    /**
     * Accepts any card, including one created from another holder; an inner instance keeps the
     * outer reference it was built with, so its hidden link still points to that other holder
     * after this assignment.
     */
    public void setMerchantBankCard(MerchantBankCard merchantBankCard) {
        this.merchantBankCard = merchantBankCard;
    }

    public void setMerchantSignOrder(MerchantSignOrder merchantSignOrder) {
        this.merchantSignOrder = merchantSignOrder;
    }

    /**
     * Inner class that holds an implicit reference to its enclosing MerchantDetailsMGT, which Java
     * serialization writes along with it; its own fields are all Strings that start null.
     */
    public class MerchantBankCard implements Serializable {

        private String bankAccountName;
        /**
         * Only a masked account number is held; this class has no field for the full number.
         */
        private String bankAccountNoMask;
        private String bankBranch;
        private String bankName;
        /**
         * Status and response message are free text with no fixed set of values, and setting one
         * never changes the other.
         */
        private String changeChannelStatus;
        private String channelRespMsg;

        public String getBankAccountName() {
            return bankAccountName;
        }

        public String getBankAccountNoMask() {
            return bankAccountNoMask;
        }

        public String getBankBranch() {
            return bankBranch;
        }

        public String getBankName() {
            return bankName;
        }

        public String getChangeChannelStatus() {
            return changeChannelStatus;
        }

        public String getChannelRespMsg() {
            return channelRespMsg;
        }

        public void setBankAccountName(String bankAccountName) {
            this.bankAccountName = bankAccountName;
        }

        public void setBankAccountNoMask(String bankAccountNoMask) {
            this.bankAccountNoMask = bankAccountNoMask;
        }

        public void setBankBranch(String bankBranch) {
            this.bankBranch = bankBranch;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setChangeChannelStatus(String changeChannelStatus) {
            this.changeChannelStatus = changeChannelStatus;
        }

        public void setChannelRespMsg(String channelRespMsg) {
            this.channelRespMsg = channelRespMsg;
        }
    }

    /**
     * Inner class with the same binding to an enclosing holder; its fields form per-channel groups
     * (alipay, union, wechat, epos), each with its own status and message strings.
     */
    public class MerchantSignOrder implements Serializable {
        private String      alipayMcc;
        private String      alipayMccName;
        private String      alipayMessage;
        private String      alipayOpenStatus;
        /**
         * bankCardId and coBankCardId are separate values, and nothing here relates one to the
         * other.
         */
        private String      bankCardId;
        private String      category;
        private String      categoryName;
        private String      channelCode;
        private String      chlMerchantName;
        /**
         * chlMerchantNo, coBankCardId and settleTime start as an empty String rather than null, so
         * their getters return a non-null value until a setter passes null; every other String
         * field here starts null.
         */
        private String      chlMerchantNo = "";
        private String      chlSigningUrl;
        private String      coBankCardId = "";
        private String      createTime;
        private String      eposMessage;
        private String      eposOpenStatus;
        /**
         * ImageList is named without an import, so it resolves to a type in this package. Java
         * serialization of an order writes the list and its elements, and it succeeds only if the
         * list implementation and ImageList are Serializable.
         */
        private List<ImageList>imageList;
        private String      merchantAbbr;
        private String      merchantOperateName;
        /**
         * The report response code and message are stored separately, so a caller updating a
         * report outcome must set both.
         */
        private String      reportRespCode;
        private String      reportRespMsg;
        private String      sceneDesc;
        private String      settleTime = "";
        private String      unionMcc;
        private String      unionMccName;
        private String      unionMessage;
        private String      unionpayOpenStatus;
        private String      verifyNo;
        /**
         * Each channel's mcc and mcc name are two independent strings; changing the code does not
         * refresh the name.
         */
        private String      wechatMcc;
        private String      wechatMccName;
        private String      wechatMessage;
        private String      wechatOpenStatus;

        public String getAlipayMcc() {
            return alipayMcc;
        }

        public String getAlipayMccName() {
            return alipayMccName;
        }

        public String getAlipayMessage() {
            return alipayMessage;
        }

        public String getAlipayOpenStatus() {
            return alipayOpenStatus;
        }

        public String getBankCardId() {
            return bankCardId;
        }

        public String getCategory() {
            return category;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public String getChlMerchantName() {
            return chlMerchantName;
        }

        public String getChlMerchantNo() {
            return chlMerchantNo;
        }

        public String getChlSigningUrl() {
            return chlSigningUrl;
        }

        public String getCoBankCardId() {
            return coBankCardId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEposMessage() {
            return eposMessage;
        }

        public String getEposOpenStatus() {
            return eposOpenStatus;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to or removing from it changes
         * this order.
         */
        public List<ImageList> getImageList() {
            return imageList;
        }

        public String getMerchantAbbr() {
            return merchantAbbr;
        }

        public String getMerchantOperateName() {
            return merchantOperateName;
        }

        public String getReportRespCode() {
            return reportRespCode;
        }

        public String getReportRespMsg() {
            return reportRespMsg;
        }

        public String getSceneDesc() {
            return sceneDesc;
        }

        public String getSettleTime() {
            return settleTime;
        }

        public String getUnionMcc() {
            return unionMcc;
        }

        public String getUnionMccName() {
            return unionMccName;
        }

        public String getUnionMessage() {
            return unionMessage;
        }

        public String getUnionpayOpenStatus() {
            return unionpayOpenStatus;
        }

        public String getVerifyNo() {
            return verifyNo;
        }

        public String getWechatMcc() {
            return wechatMcc;
        }

        public String getWechatMccName() {
            return wechatMccName;
        }

        public String getWechatMessage() {
            return wechatMessage;
        }

        public String getWechatOpenStatus() {
            return wechatOpenStatus;
        }

        public void setAlipayMcc(String alipayMcc) {
            this.alipayMcc = alipayMcc;
        }

        public void setAlipayMccName(String alipayMccName) {
            this.alipayMccName = alipayMccName;
        }

        public void setAlipayMessage(String alipayMessage) {
            this.alipayMessage = alipayMessage;
        }

        public void setAlipayOpenStatus(String alipayOpenStatus) {
            this.alipayOpenStatus = alipayOpenStatus;
        }

        public void setBankCardId(String bankCardId) {
            this.bankCardId = bankCardId;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public void setChlMerchantName(String chlMerchantName) {
            this.chlMerchantName = chlMerchantName;
        }

        /**
         * Passing null here replaces the empty-String default, after which getChlMerchantNo
         * returns null.
         */
        public void setChlMerchantNo(String chlMerchantNo) {
            this.chlMerchantNo = chlMerchantNo;
        }

        public void setChlSigningUrl(String chlSigningUrl) {
            this.chlSigningUrl = chlSigningUrl;
        }

        public void setCoBankCardId(String coBankCardId) {
            this.coBankCardId = coBankCardId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setEposMessage(String eposMessage) {
            this.eposMessage = eposMessage;
        }

        public void setEposOpenStatus(String eposOpenStatus) {
            this.eposOpenStatus = eposOpenStatus;
        }

        /**
         * Stores the caller's list reference directly, so later changes the caller makes to that
         * list are visible through getImageList; null is accepted.
         */
        public void setImageList(List<ImageList> imageList) {
            this.imageList = imageList;
        }

        public void setMerchantAbbr(String merchantAbbr) {
            this.merchantAbbr = merchantAbbr;
        }

        public void setMerchantOperateName(String merchantOperateName) {
            this.merchantOperateName = merchantOperateName;
        }

        public void setReportRespCode(String reportRespCode) {
            this.reportRespCode = reportRespCode;
        }

        public void setReportRespMsg(String reportRespMsg) {
            this.reportRespMsg = reportRespMsg;
        }

        public void setSceneDesc(String sceneDesc) {
            this.sceneDesc = sceneDesc;
        }

        /**
         * Like the other two defaulted fields, this overwrites the initial empty String with
         * whatever is passed, including null.
         */
        public void setSettleTime(String settleTime) {
            this.settleTime = settleTime;
        }

        public void setUnionMcc(String unionMcc) {
            this.unionMcc = unionMcc;
        }

        public void setUnionMccName(String unionMccName) {
            this.unionMccName = unionMccName;
        }

        public void setUnionMessage(String unionMessage) {
            this.unionMessage = unionMessage;
        }

        public void setUnionpayOpenStatus(String unionpayOpenStatus) {
            this.unionpayOpenStatus = unionpayOpenStatus;
        }

        public void setVerifyNo(String verifyNo) {
            this.verifyNo = verifyNo;
        }

        public void setWechatMcc(String wechatMcc) {
            this.wechatMcc = wechatMcc;
        }

        public void setWechatMccName(String wechatMccName) {
            this.wechatMccName = wechatMccName;
        }

        public void setWechatMessage(String wechatMessage) {
            this.wechatMessage = wechatMessage;
        }

        public void setWechatOpenStatus(String wechatOpenStatus) {
            this.wechatOpenStatus = wechatOpenStatus;
        }
    }
}
