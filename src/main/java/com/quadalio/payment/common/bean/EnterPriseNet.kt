package com.quadalio.payment.common.bean

import java.io.Serializable

/**
 * Implements Serializable, so renaming or retyping a field changes the serialized form.
 */
class EnterPriseNet : Serializable {
    var companyName: String = ""        //商户名称  eid_status 0 详细信息中的商户名称
    var merchantGrade: String = ""      //商户类型 1:普通	2：认证
    var licenseNo: String = ""          //营业执照注册号
    var licenseName: String = ""        //营业执照名称
    var licenseAddr: String = ""        //营业执照注册地址
    var licenseOperateRange: String = ""    //营业执照经营范围  在获取营业执照信息中查不到
    /**
     * Eight-digit date text; for example, 20001201 is 1 December 2000.
     */
    var licenseStartDate: String = ""       //营业执照有效期开始日期 格式 20001201
    var licenseEndDate: String = ""         //营业执照有效期结束日期  2000120   格式 2000120，末尾 '1'为长期有效
    /**
     * These six legal-person fields are nullable, unlike the rest, so read them with null checks.
     */
    var legalName: String? = ""         //公司法人姓名 eid_status 0 详细信息中的法人信息
    var legalCertNo: String? = ""       //法人证件号码
    /**
     * Starts as null rather than empty, so an unset value prints as 'null' in toString.
     */
    var legalSex: String? = null        //法人性别 1：男 0：女
    var legalAddr: String? = ""         //法人证件地址
    var legalCertStartDate: String? = ""    //法人证件有效期开始日期
    var legalCertEndDate: String? = ""      //法人证件有效期结束日期
    var legalCertTel: String = ""       //法人证件手机号码 法人银行卡对应的手机号
    var mcc: String = ""                //MCC码 eid_status 0 所属行业
    var mccName: String = ""            //MCC码对应的名称  eid_status 0 所属行业
    var province: String = ""           //省份代码 eid_status 0 省市区
    var provinceName: String = ""       //省份名称 eid_status 0 的省市区
    var city: String = ""               //城市代码 eid_status 0 的省市区
    var cityName: String = ""           //城市名称 eid_status 0 的省市区
    var country: String = ""            //区县代码 eid_status 0 的省市区
    var countryName: String = ""        //区县名称 eid_status 0 的省市区
    var positionAddr: String = ""       //地址 eid_status 0的详细地址
    var longitude: String = ""          //经度 eid_status 0的经度
    var latitude: String = ""           //纬度 eid_status 0的纬度
    /**
     * Leaves out licenseOperateRange and the mccName, provinceName, cityName and countryName
     * labels.
     */
    override fun toString(): String {
        return "EnterPriseNet(companyName='$companyName', merchantGrade='$merchantGrade', licenseNo='$licenseNo', licenseName='$licenseName', licenseAddr='$licenseAddr', licenseStartDate='$licenseStartDate', licenseEndDate='$licenseEndDate', legalName='$legalName', legalCertNo='$legalCertNo', legalSex='$legalSex', legalAddr='$legalAddr', legalCertStartDate='$legalCertStartDate', legalCertEndDate='$legalCertEndDate', legalCertTel='$legalCertTel', mcc='$mcc', province='$province', city='$city', country='$country', positionAddr='$positionAddr', longitude='$longitude', latitude='$latitude')"
    }


}
