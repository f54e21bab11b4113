/*
 * Holds one business location: place name, detailed address, province, city and county names with
 * codes, and coordinates.
 */
package com.quadalio.payment.common.bean

/**
 * Longitude and latitude are strings, so callers must parse them before any arithmetic.
 */
class AreaPoi {
    /**
     * 经营地址
     */
    var locationName: String = ""
    /**
     * 经营地址详细地址
     */
    var address: String = ""
    /**
     * 省份名称
     */
    var provinceName: String = ""
    /**
     * 省份行政code
     */
    var provinceCode: String = ""
    /**
     * 城市名称
     */
    var cityName: String = ""
    /**
     * 城市行政code
     */
    var cityCode: String = ""
    /**
     * 县市名称
     */
    var countyName: String = ""
    /**
     * 县市行政code
     */
    var countyCode: String = ""
    /**
     * 经度
     */
    var longitude: String = ""
    /**
     * 纬度
     */
    var latitude: String = ""
}
