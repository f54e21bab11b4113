/*
 * Serializable, mutable form for a merchant entry: an image list plus category codes, each paired
 * with a display-name field. All fields start empty rather than null, so readers need no null
 * checks.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class MerchantEnterBean : Serializable {
    /**
     * Starts as an empty ArrayList, but any List can be assigned later, including a read-only one.
     */
    var imageList: List<Image> = ArrayList()

    var merchantAbbr: String = ""          //商户简称

    var unionShortName: String = ""          //银联商户英文简称
    var unionMcc: String = ""           //银联商户类别
    var unionMccName: String = ""

    var wechatMcc: String = ""           //微信商户类别
    var wechatMccName: String = ""

    var alipayMcc: String = ""           //支付宝商户类别
    var alipayMccName: String = ""

    var settleTime: String = ""             //结算类型

    var merchantGrade: String = ""          //商户等级

    var category: String = ""           //商户行业
    var categoryName: String = ""

    var merchantMcc: String = ""           //商户行业小类
    var merchantMccName: String = ""

    var sceneDesc: String = ""          //营业执照备注
    var merchantOperateName: String = ""
}
