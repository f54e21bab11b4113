/*
 * Bundles a merchant's core profile, its detail record and an image list into one Serializable
 * object. Each part is set and read on its own, and any of them may be null.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;
import java.util.List;

public class MerchantBean implements Serializable {
    /**
     * Elements are of type ImageList, not the MerchantImage type used by MerchantAddInfo, so lists
     * cannot be passed between the two directly.
     */
    private List<ImageList> imageList;
    private Merchant merchant;
    private MerchantDetail merchantDetail;

    public List<ImageList> getImageList() {
        return this.imageList;
    }

    public Merchant getMerchant() {
        return this.merchant;
    }

    public MerchantDetail getMerchantDetail() {
        return this.merchantDetail;
    }

    public void setImageList(List<ImageList> imageList) {
        this.imageList = imageList;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void setMerchantDetail(MerchantDetail merchantDetail) {
        this.merchantDetail = merchantDetail;
    }
}
