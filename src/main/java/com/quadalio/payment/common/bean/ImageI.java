/*
 * Holds one image as three strings (the image value, its suffix and its type), with plain
 * accessors and no validation or conversion.
 */
package com.quadalio.payment.common.bean;

/**
 * @desc 图片Bean
 */
public class ImageI {
    private String img;
    private String imgSuffix;
    private String imgType;

    public String getImg() {
        return img;
    }

    public String getImgSuffix() {
        return imgSuffix;
    }

    public String getImgType() {
        return imgType;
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
}
