/*
 * Gathers the data for opening a merchant after images are uploaded. It holds category codes and
 * names for several channels, business and settlement settings, the merchant's grade and operating
 * type, two bank card records and a list of uploaded images. MerchantBankCard is an inner class,
 * so each instance is tied to an enclosing ImageMerchantOpen. Fields are plain values with getters
 * and setters. Only businessType, settleTime, settleType and imageList get defaults; every other
 * field is null until set.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 上传图片后开通商户Bean
 */
public class ImageMerchantOpen implements Serializable {

    /**
     * alipayMcc : 3010
     * alipayMccName : 嘀嗒出行/滴滴出行的代驾费
     * merchantAbbr : 啊啊啊我测
     * merchantBankCard : {"accountType":"","bankAccountName":"","bankAccountNoMask":"","bankBranch":"选填","bankName":"选填","id":"1915658207877627906"}
     * merchantCoBankCard : {"accountType":"","bankAccountName":"","bankAccountNoMask":"","bankBranch":"选填","bankName":"选填","id":"1915658207877627905"}
     * merchantGrade : NORMAL
     * merchantMcc : 7015
     * merchantMccName : 公寓、房屋度假村
     * merchantOperateName : 企业/个体户
     * sceneDesc : 二手车广场停车场、停车机使用的停车费
     * unionMcc : 3010
     * unionMccName : 汽车租赁
     * unionShortName : 示例商务服务有限公司
     * wechatMcc : 3010
     * wechatMccName : 交通、运输
     */
    private String alipayMcc;
    /**
     * Each channel has a code/name pair: alipay, wechat, union and merchant. Nothing here checks
     * that a name matches its code.
     */
    private String alipayMccName;
    /**
     * 合同简称
     */
    private String merchantAbbr;
    /**
     * 业务类型
     */
    private String businessType = "";
    /**
     * category and categoryName form another code/name pair. They have no default, so they stay
     * null until set.
     */
    private String category;
    private String categoryName;
    /**
     * 结算周期
     */
    private String settleTime = "";
    /**
     * settleTime and settleType start as "" rather than null, so reading them before any setter
     * call yields an empty string.
     */
    private String settleType = "";

    /**
     * Null until set, so callers must check it before reading the card's fields.
     */
    private MerchantBankCard merchantBankCard;

    /**
     * A second card of the same type, kept apart from merchantBankCard. In the sample the two
     * cards carry different id values.
     */
    private MerchantBankCard merchantCoBankCard;

    /**
     * A string such as NORMAL in the sample; no set of allowed grades is enforced.
     */
    private String merchantGrade;
    private String merchantMcc;
    private String merchantMccName;

    private String merchantOperateName;
    private String sceneDesc;
    private String unionMcc;
    private String unionMccName;
    private String unionShortName;
    private String wechatMcc;
    private String wechatMccName;

    /**
     * fileUrl : 7245694
     * fileType : 85482161
     */

    private List<Image> imageList = new ArrayList<>();

    public String getAlipayMcc() {
        return alipayMcc;
    }

    public String getAlipayMccName() {
        return alipayMccName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the held list itself, not a copy, so adding to the result changes this object. It
     * starts as an empty ArrayList.
     */
    public List<Image> getImageList() {
        return imageList;
    }

    public String getMerchantAbbr() {
        return merchantAbbr;
    }

    public MerchantBankCard getMerchantBankCard() {
        return merchantBankCard;
    }

    public MerchantBankCard getMerchantCoBankCard() {
        return merchantCoBankCard;
    }

    public String getMerchantGrade() {
        return merchantGrade;
    }

    public String getMerchantMcc() {
        return merchantMcc;
    }

    public String getMerchantMccName() {
        return merchantMccName;
    }

    public String getMerchantOperateName() {
        return merchantOperateName;
    }

    public String getSceneDesc() {
        return sceneDesc;
    }

    public String getSettleTime() {
        return settleTime;
    }

    public String getSettleType() {
        return settleType;
    }

    public String getUnionMcc() {
        return unionMcc;
    }

    public String getUnionMccName() {
        return unionMccName;
    }

    public String getUnionShortName() {
        return unionShortName;
    }

    public String getWechatMcc() {
        return wechatMcc;
    }

    public String getWechatMccName() {
        return wechatMccName;
    }

    public void setAlipayMcc(String alipayMcc) {
        this.alipayMcc = alipayMcc;
    }

    public void setAlipayMccName(String alipayMccName) {
        this.alipayMccName = alipayMccName;
    }

    /**
     * Passing null here overwrites the "" default, and getBusinessType then returns null.
     */
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Replaces the list reference outright. Passing null removes the empty default, and
     * getImageList then returns null.
     */
    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    public void setMerchantAbbr(String merchantAbbr) {
        this.merchantAbbr = merchantAbbr;
    }

    public void setMerchantBankCard(MerchantBankCard merchantBankCard) {
        this.merchantBankCard = merchantBankCard;
    }

    public void setMerchantCoBankCard(MerchantBankCard merchantCoBankCard) {
        this.merchantCoBankCard = merchantCoBankCard;
    }

    public void setMerchantGrade(String merchantGrade) {
        this.merchantGrade = merchantGrade;
    }

    public void setMerchantMcc(String merchantMcc) {
        this.merchantMcc = merchantMcc;
    }

    public void setMerchantMccName(String merchantMccName) {
        this.merchantMccName = merchantMccName;
    }

    public void setMerchantOperateName(String merchantOperateName) {
        this.merchantOperateName = merchantOperateName;
    }

    public void setSceneDesc(String sceneDesc) {
        this.sceneDesc = sceneDesc;
    }

    public void setSettleTime(String settleTime) {
        this.settleTime = settleTime;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

    public void setUnionMcc(String unionMcc) {
        this.unionMcc = unionMcc;
    }

    public void setUnionMccName(String unionMccName) {
        this.unionMccName = unionMccName;
    }

    public void setUnionShortName(String unionShortName) {
        this.unionShortName = unionShortName;
    }

    public void setWechatMcc(String wechatMcc) {
        this.wechatMcc = wechatMcc;
    }

    public void setWechatMccName(String wechatMccName) {
        this.wechatMccName = wechatMccName;
    }

    /**
     * Inner, non-static class, so creating one needs an ImageMerchantOpen instance, as in
     * outer.new MerchantBankCard(). Because it is Serializable, its hidden reference to the outer
     * instance is serialized with it.
     */
    public class MerchantBankCard implements Serializable {
        /**
         * accountType :
         * bankAccountName :
         * bankAccountNoMask :
         * bankBranch : 选填
         * bankName : 选填
         * id : 1915658207877627906
         */
        private String accountType;
        private String bankAccountName;
        private String bankAccountNoMask;
        private String bankBranch;
        private String bankName;
        /**
         * id is held as text, so long numeric ids like the sample's are kept exactly as received,
         * without numeric conversion.
         */
        private String id;

        public String getAccountType() {
            return accountType;
        }

        public String getBankAccountName() {
            return bankAccountName;
        }

        public String getBankAccountNoMask() {
            return bankAccountNoMask;
        }

        /**
         * The sample shows bankBranch and bankName as optional text; nothing here requires them.
         */
        public String getBankBranch() {
            return bankBranch;
        }

        public String getBankName() {
            return bankName;
        }

        public String getId() {
            return id;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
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

        public void setId(String id) {
            this.id = id;
        }

    }
}
