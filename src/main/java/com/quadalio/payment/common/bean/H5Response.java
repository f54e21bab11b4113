package com.quadalio.payment.common.bean;

/**
 * Answer of h5auth, sent in the clear: data.url is the page to load.
 */
public class H5Response extends BaseNetCode {

    private H5Data data;

    public H5Data getData() {
        return data;
    }

    public void setData(H5Data data) {
        this.data = data;
    }

    public static class H5Data {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
