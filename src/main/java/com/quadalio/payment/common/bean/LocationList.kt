package com.quadalio.payment.common.bean

/**
 * 经营地址检索结果: one page of places (queryLocationList).
 */
class LocationList {
    var locationDetailList: MutableList<AreaPoi> = mutableListOf()
}
