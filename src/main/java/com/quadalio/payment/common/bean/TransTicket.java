/*
 * Holds the single string salePageImg, which its accessors read and write unchanged.
 */
package com.quadalio.payment.common.bean;

public class TransTicket{
    private String salePageImg;

    public String getSalePageImg() {
        return salePageImg;
    }

    public void setSalePageImg(String salePageImg) {
        this.salePageImg = salePageImg;
    }
}
