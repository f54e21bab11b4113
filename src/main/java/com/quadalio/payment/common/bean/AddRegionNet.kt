/*
 * Serializable record of company, legal person, contact, licence, agent-name and region-code
 * fields plus a list of attached images. Being Serializable, it can be put in a Bundle or Intent.
 * Strings default to empty and the list to an empty ArrayList, so unset fields are never null;
 * taxPoint starts at 0.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class AddRegionNet : Serializable {
    var id: String = ""
    var legalCertNo: String = ""
    var ratePolicyId: String = ""
    var contactsCertType: String = ""
    var signDate: String = ""
    var legalName: String = ""
    var contactsCertNo: String = ""
    var contactsName: String = ""
    var legalCertType: String = ""
    var legalTel: String ="" //法人电话
    var taxPoint: String = "0" //税点
    var contactsTel: String ="" //联系人电话
    var officeAddr: String = "" //办公地址
    var licenseAddr: String = "" //营业执照地址
    var licenseNo: String = "" //营业执照编号
    var branchName: String = ""//一级代理名称
    var branchSname: String = ""//一级代理简称
    var agentName: String = ""//二级代理名称
    var agentSname: String = "" //二级代理简称
    var provinceCode: String = "" //省份编码
    var cityCode: String = "" //城市编码
    var busineScope: String = "" //经营范围
    var fileDTOList: List<IntoAuthNetImage> = ArrayList()

}
