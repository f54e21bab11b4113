package com.quadalio.payment.common.bean

/**
 * All sixteen fields are required non-null strings, and dates such as fromTime and toTime stay as
 * unparsed text.
 */
class EnterInfoAuthLicense(
        val regStatus: String,  //经营状态
        val regCapital: String,  //注册资本
        val regNumber: String,   //注册号
        val name: String,   //企业名称
        val regLocation: String,    //注册地址
        val businessScope: String,  //经营范围
        val fromTime: String,   //营业开始时间
        val toTime: String,     //营业结束时间
        val orgNumber: String,  //组织机构代码
        val legalPersonName: String,    //法定代表人/负责人/执行事务合伙人
        val phoneNumber: String,    //手机号
        val creditCode: String, //社会信用代码
        val taxNumber: String,  //纳税人识别号
        val email: String,      //邮箱地址
        val companyOrgType: String, //公司类型/企业类型/组成形式
        val estiblishTime: String   //成立日期
)
