/*
 * Carries one image in one of two shapes chosen by constructor. The String and Bitmap constructors
 * fill img, imgType and bitmap and fix the suffix to "jpg", while the (int, String) constructor
 * fills only imageType and imageData. Unlike the other beans in this package it is not
 * Serializable.
 */
package com.quadalio.payment.common.bean;

import android.graphics.Bitmap;

public class MerchantImage {

    private Bitmap bitmap;
    private String img;
    private String imgType;
    private String imgSuffix;
    private String imageData;
    private int    imageType;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImageData() {
        return imageData;
    }

    public int getImageType() {
        return imageType;
    }

    public String getImg() {
        return img;
    }

    public String getImgSuffix() {
        return imgSuffix;
    }

    public String getImgType() {
        return imgType;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgSuffix(String imgSuffix) {
        this.imgSuffix = imgSuffix;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    /**
     * Leaves every reference field null and imageType 0; all values must then come from the
     * setters.
     */
    public MerchantImage() {

    }

    public MerchantImage(String img, String imgType) {
        this.img = img;
        // The suffix is fixed to "jpg" whatever img contains; setImgSuffix can change it
        // afterwards.
        this.imgSuffix = "jpg";
        this.imgType = imgType;
    }

    public MerchantImage(Bitmap bitmap, String img, String imgType) {
        this.img = img;
        this.imgSuffix = "jpg";
        this.bitmap = bitmap;
        this.imgType = imgType;
    }

    /**
     * Leaves img, imgType, imgSuffix and bitmap null, so code reading those fields must handle
     * this shape separately.
     */
    public MerchantImage(int imageType, String imageData) {
        this.imageData = imageData;
        this.imageType = imageType;
    }

}
