package com.quadalio.payment.common.bean;

import java.util.List;

/**
 * Answer of uploadImages, sent in the clear: the ids the server gave the uploaded images.
 */
public class ImageLIstBean extends BaseNetCode {

    private ImageData data;

    public ImageData getData() {
        return data;
    }

    public void setData(ImageData data) {
        this.data = data;
    }

    public static class ImageData {
        private List<UploadImageR> imageJsonList;

        public List<UploadImageR> getImageJsonList() {
            return imageJsonList;
        }

        public void setImageJsonList(List<UploadImageR> imageJsonList) {
            this.imageJsonList = imageJsonList;
        }
    }
}
