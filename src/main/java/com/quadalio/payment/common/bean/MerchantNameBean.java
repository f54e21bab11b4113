/*
 * Stores a merchant abbreviation together with id, material and bind identifiers and an int mode,
 * each read and written directly with no checks. id is a String here, unlike the int id of
 * MerchantDetail. enterInMode defaults to 0, so an unset mode reads the same as an explicit 0.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class MerchantNameBean implements Serializable {

    private int    enterInMode;
    private String enterMaterialBindId;
    private String id;
    private String materialId;
    private String merchantAbbr;

    public int getEnterInMode() {
        return enterInMode;
    }

    public String getEnterMaterialBindId() {
        return enterMaterialBindId;
    }

    public String getId() {
        return id;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMerchantAbbr() {
        return merchantAbbr;
    }

    /**
     * Accepts any int; no range of modes is enforced.
     */
    public void setEnterInMode(int enterInMode) {
        this.enterInMode = enterInMode;
    }

    public void setEnterMaterialBindId(String enterMaterialBindId) {
        this.enterMaterialBindId = enterMaterialBindId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMerchantAbbr(String merchantAbbr) {
        this.merchantAbbr = merchantAbbr;
    }
}
