/*
 * Pairs a merchant category code with its name and two levels of classification, all as strings.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class AliWXClassMcc implements Serializable {

    /**
     * MCC号
     */
    private String mcc;

    /**
     * MCC名称
     */
    private String mccName;

    /**
     * MCC一级分类
     */
    private String mccBigClass;

    /**
     * MCC小分类
     */
    private String mccSmallClass;

    /**
     * All four fields start null. No lookup or check ties the name or the classes to the code, so
     * each value is whatever its setter was given.
     */
    public String getMcc() {
        return mcc;
    }

    public String getMccBigClass() {
        return mccBigClass;
    }

    public String getMccName() {
        return mccName;
    }

    public String getMccSmallClass() {
        return mccSmallClass;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMccBigClass(String mccBigClass) {
        this.mccBigClass = mccBigClass;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }

    public void setMccSmallClass(String mccSmallClass) {
        this.mccSmallClass = mccSmallClass;
    }
}
