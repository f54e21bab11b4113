package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 已上传的图片: its type code (e.g. "6" 手持证件照, "15" 协议) and where it can be loaded from.
 */
public class Image implements Serializable {

    private String imageType;
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public String getImageType() {
        return imageType;
    }
}
