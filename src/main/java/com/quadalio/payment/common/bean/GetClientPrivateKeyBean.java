package com.quadalio.payment.common.bean;

/**
 * Answer of the key exchange: data.key is the client's SM2 private key, SM4-encrypted with the
 * master key.
 */
public class GetClientPrivateKeyBean extends BaseNetCode {

    private KeyData data;

    public KeyData getData() {
        return data;
    }

    public void setData(KeyData data) {
        this.data = data;
    }

    public static class KeyData {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
