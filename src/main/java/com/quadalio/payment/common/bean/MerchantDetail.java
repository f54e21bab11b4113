/*
 * Holds one merchant record: certificate, telephone and license values plus numeric keys, each
 * kept as a plain mutable field. Every getter returns its field and every setter assigns it
 * directly, with no check, conversion or copy, and no method reads one field to derive another.
 * Callers must therefore keep related values consistent themselves. Because the class implements
 * Serializable without declaring serialVersionUID, the runtime computes the version from the class
 * shape, so adding, removing or retyping a field makes bytes serialized earlier unreadable.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 商户信息
 */
public class MerchantDetail implements Serializable {

    /**
     * Kept as text, so no date or time format is parsed or enforced here; the same holds for every
     * start and end date field below.
     */
    private String createTime;
    /**
     * createUserId is a long while id and merchantId are ints; all three default to 0 on a new
     * instance, so a read of 0 cannot tell "never set" from an explicit 0.
     */
    private long   createUserId;
    /**
     * Any int is accepted, and no allowed range is checked anywhere in this class.
     */
    private int    deleteStatus;
    private int    id;
    private String legalAddr;
    private String legalCertEndDate;
    /**
     * legalCertNo, legalCertNoCipher and legalCertNoMask are three independent fields: setting one
     * never updates the other two, so a caller that changes the number must set its cipher and
     * mask forms as well.
     */
    private String legalCertNo;
    private String legalCertNoCipher;
    private String legalCertNoMask;
    private String legalCertStartDate;
    private String legalCertType;
    private String legalName;
    private String legalSex;
    /**
     * The same three-way pattern as the certificate number: legalTel, legalTelCipher and
     * legalTelMask are stored and replaced separately.
     */
    private String legalTel;
    private String legalTelCipher;
    private String legalTelMask;
    private String licenseAddr;
    private String licenseEndDate;
    private String licenseName;
    private String licenseNo;
    private String licenseOperateRange;
    private String licenseStartDate;
    /**
     * The numeric merchantId and the text merchantNo are stored independently, and nothing here
     * checks that they refer to the same merchant.
     */
    private int    merchantId;
    private String merchantNo;

    /**
     * Each getter returns the stored value as is, which is null for any String field that was
     * never set.
     */
    public String getCreateTime() {
        return createTime;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public int getId() {
        return id;
    }

    public String getLegalAddr() {
        return legalAddr;
    }

    public String getLegalCertEndDate() {
        return legalCertEndDate;
    }

    public String getLegalCertNo() {
        return legalCertNo;
    }

    public String getLegalCertNoCipher() {
        return legalCertNoCipher;
    }

    public String getLegalCertNoMask() {
        return legalCertNoMask;
    }

    public String getLegalCertStartDate() {
        return legalCertStartDate;
    }

    public String getLegalCertType() {
        return legalCertType;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLegalSex() {
        return legalSex;
    }

    public String getLegalTel() {
        return legalTel;
    }

    public String getLegalTelCipher() {
        return legalTelCipher;
    }

    public String getLegalTelMask() {
        return legalTelMask;
    }

    public String getLicenseAddr() {
        return licenseAddr;
    }

    public String getLicenseEndDate() {
        return licenseEndDate;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getLicenseOperateRange() {
        return licenseOperateRange;
    }

    public String getLicenseStartDate() {
        return licenseStartDate;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    /**
     * Each setter stores its argument as given, including null or empty text, and overwrites the
     * previous value without validation.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLegalAddr(String legalAddr) {
        this.legalAddr = legalAddr;
    }

    public void setLegalCertEndDate(String legalCertEndDate) {
        this.legalCertEndDate = legalCertEndDate;
    }

    public void setLegalCertNo(String legalCertNo) {
        this.legalCertNo = legalCertNo;
    }

    public void setLegalCertNoCipher(String legalCertNoCipher) {
        this.legalCertNoCipher = legalCertNoCipher;
    }

    public void setLegalCertNoMask(String legalCertNoMask) {
        this.legalCertNoMask = legalCertNoMask;
    }

    public void setLegalCertStartDate(String legalCertStartDate) {
        this.legalCertStartDate = legalCertStartDate;
    }

    public void setLegalCertType(String legalCertType) {
        this.legalCertType = legalCertType;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setLegalSex(String legalSex) {
        this.legalSex = legalSex;
    }

    public void setLegalTel(String legalTel) {
        this.legalTel = legalTel;
    }

    public void setLegalTelCipher(String legalTelCipher) {
        this.legalTelCipher = legalTelCipher;
    }

    public void setLegalTelMask(String legalTelMask) {
        this.legalTelMask = legalTelMask;
    }

    public void setLicenseAddr(String licenseAddr) {
        this.licenseAddr = licenseAddr;
    }

    public void setLicenseEndDate(String licenseEndDate) {
        this.licenseEndDate = licenseEndDate;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setLicenseOperateRange(String licenseOperateRange) {
        this.licenseOperateRange = licenseOperateRange;
    }

    public void setLicenseStartDate(String licenseStartDate) {
        this.licenseStartDate = licenseStartDate;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }
}
