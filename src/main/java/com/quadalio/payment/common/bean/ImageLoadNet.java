package com.quadalio.payment.common.bean;

import java.util.List;

/**
 * 图片上传请求体: the images to upload and the channel they are for ("" when none). Sent as JSON,
 * so the field names are the wire names.
 */
public class ImageLoadNet {

    private List<IntoAuthNetImage> imageList;
    private String channelCode;

    public List<IntoAuthNetImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<IntoAuthNetImage> imageList) {
        this.imageList = imageList;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
