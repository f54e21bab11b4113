package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * @desc 相片实体类
 */
public class ImageItem implements Serializable {
    /**
     * 图片的id
     */
    public String imageId;
    /**
     * 图片的路径
     */
    public String thumbnailPath;
    /**
     * 图片的原始路径
     */
    public String imagePath;
}
