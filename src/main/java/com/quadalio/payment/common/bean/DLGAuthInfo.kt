/*
 * Serializable holder of name, ID number and mobile with their masked forms, plus an image list.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class DLGAuthInfo : Serializable {
    var name: String = ""
    var idCardNo: String = ""
    var idCardNoMask: String = ""
    var mobile: String = ""
    var mobileMask: String = ""
    var imageList: List<Image> = mutableListOf()
}
