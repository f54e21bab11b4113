package com.quadalio.payment.common.bean;

import java.util.List;

/**
 * @desc 相册实体类
 */
public class ImageBucket {
    /**
    * 文件夹里的图片个数
    */
    public int count = 0;
    /**
    * 文件夹名称
    */
    public String bucketName;
    /**
    * 文件夹中的图片
    */
    public List<ImageItem> imageList;
}
