/*
 * Carries one agent record: legal person and contact identity fields, fee rate, addresses,
 * licence, platform and agent names, region codes and attached files. Every field is non-null,
 * starting as an empty string or "0", and the class is Serializable.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class AgentRejectInfo : Serializable {
    var id: String = ""
    var policyId: String = ""
    /**
     * 法人名称
     */
    var legalName: String = ""
    /**
     * 法人证件类型
     */
    var legalCertType: String = ""
    /**
     * 法人证件号
     */
    var legalCertNoCipher: String = ""
    /**
     * 注册时间
     */
    var signDate: String = ""
    /**
     * 法人联系方式
     */
    var legalTelCipher: String = ""
    /**
     * 联系人姓名
     */
    var contactsName: String = ""
    /**
     * 联系人证件类型
     */
    var contactsCertType: String = ""
    /**
     * 联系人证件号
     */
    var contactsCertNoCipher: String = ""
    /**
     * 联系人联系方式
     */
    var contactsTelCipher: String = ""
    /**
     * 默认费率
     */
    var taxPoint: String = "0"
    /**
     * 经营地址
     */
    var officeAddr: String = ""

    /**
     * 营业执照地址
     */
    var licenseAddr: String = ""
    /**
     * 营业执照编号
     */
    var licenseNo: String = ""

    /**
     * 所属平台名称
     */
    var branchName: String = ""
    /**
     * Kept alongside branchName with nothing here tying the two values together.
     */
    var branchSname: String = ""

    /**
     * 唯一代理商名称
     */
    var agentName: String = ""
    var agentSname: String = ""

    var provinceCode: String = ""
    var cityCode: String = ""
    var busineScope: String = ""
    /**
     * Attached files as ImageList entries, empty when none were supplied.
     */
    var fileDTOList: List<ImageList> = ArrayList()
}
