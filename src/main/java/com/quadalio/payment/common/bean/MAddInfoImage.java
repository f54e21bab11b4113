/*
 * Keeps the supplementary-info images for merchant opening in one shared instance, in a
 * SparseArray of MerchantImage keyed by int. getAddInfo creates that instance lazily on first
 * call. clearAddinfoData empties its map and drops the static reference, so the next getAddInfo
 * builds a fresh instance.
 */
package com.quadalio.payment.common.bean;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * @desc 开通补充资料提交的图片
 */
public class MAddInfoImage implements Serializable {
    private static MAddInfoImage addInfoData = null;

    private SparseArray<MerchantImage> imgSparse;
    private static final long serialVersionUID = -8535989799281050288L;

    private MAddInfoImage() {
        imgSparse = new SparseArray<MerchantImage>();
    }

    public static MAddInfoImage getAddInfo() {
        if (addInfoData == null) {
            addInfoData = new MAddInfoImage();
        }
        return addInfoData;
    }

    /**
     * Callers still holding the old reference keep a usable object, but its map is now empty.
     */
    public void clearAddinfoData() {
        addInfoData = null;
        if (imgSparse != null) {
            imgSparse.clear();
        }
    }

    public SparseArray<MerchantImage> getImgSparse() {
        return imgSparse;
    }

    public void setImgSparse(SparseArray<MerchantImage> imgSparse) {
        this.imgSparse = imgSparse;
    }
}
