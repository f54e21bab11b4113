package com.quadalio.payment.common.bean

import java.io.Serializable

class CodePlate : Serializable {
    var bindingStatus: Int = 0  //0待绑定1已绑定
    var enableStatus: Int = 0   //二维码编号状态：1 可用  0不可用
    var merchantId: Long = 0    //二维码商户ID
    var policyId: Long = 0      //二维码排序策略
    var merchantNo: String = ""     //二维码商户号
    var qrcodeSn: String = ""       //二维码编号
    var amount: String = ""         //固定金额
    /**
     * Unlike the Int statuses above, this flag and isRegularAmount compare as the strings "0" and
     * "1", not as numbers.
     */
    var openStatus: String = ""     //实体码是否开通 “0”未开通 “1”已开通
    var qrcodeName: String = ""     //二维码编号名称
    var isRegularAmount: String = ""    //是否为固定金额 “0”不是 “1”是
    var qrcodeUrl: String = ""      //二维码地址
    var policyNo: String = ""
    var policyDesc: String = ""
    var merchantName: String = ""
}
