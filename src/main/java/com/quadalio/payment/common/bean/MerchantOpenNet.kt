/*
 * Holds a merchant's network-opening data: category codes and names per payment method, card and
 * material ids, and a list of uploaded images. Every field is mutable with an empty default.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class MerchantOpenNet : Serializable {
    var id = ""
    var channelCode = ""
    var merchantAbbr = ""
    var unionMcc = ""
    var wechatMcc = ""
    var alipayMcc = ""
    var settleTime = ""
    var shortName = ""
    var merchantMcc = ""
    var merchantMccName = ""
    var wechatMccName = ""

    var aliMcc = ""
    var aliMccName = ""
    var bankCardId = ""
    var coBankCardId = ""
    var enterMaterialBindId = ""
    var materialId = ""
    /**
     * Starts as an empty list rather than null.
     */
    var imageJsonList: List<UploadImageR> = ArrayList()
    /**
     * Prints only id, channelCode, merchantAbbr, the three method codes, bankCardId and the image
     * list, leaving out the names, settle time and other ids.
     */
    override fun toString(): String {
        return "MerchantOpenNet(id='$id'," +
                "channelCode='$channelCode', " +
                "merchantAbbr='$merchantAbbr', " +
                "unionMcc='$unionMcc', " +
                "wechatMcc='$wechatMcc', " +
                "alipayMcc='$alipayMcc', " +
                "bankCardId='$bankCardId', " +
                "imageJsonList=$imageJsonList)"
    }
}
