/*
 * Holds a merchant's full profile: identity and type, agent and branch links, location, MCC and
 * occupation details, audit fields and a set of status flags. Location covers country, province
 * and city codes with their names, coordinates and the last resolved address. Status, id and
 * audit-user fields are primitive int or long, so an instance never given a value reports 0 rather
 * than null, and 0 cannot be told apart from an explicit zero. Coordinates and timestamps are
 * Strings with no parsing or range check. The class is Serializable without a declared
 * serialVersionUID, so the default one changes whenever fields change.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class Merchant implements Serializable {
	private String agentNo;
	/**
	 * A primitive int, so a freshly built Merchant reads 0 here until a setter runs.
	 */
	private int authStatus; // 认证状态
	private String branchNo; // 分部代码
	private String city; // 城市编号
	private String cityName; // 城市名称
	private String country; // 国家代码
	private String countryName; // 国家名称
	private String createTime; // 注册时间
	/**
	 * createUserId is an int while lastModifyUserId and customerId are long, so a user id of
	 * 3000000000 fits the long fields but not this one, whose largest value is 2147483647.
	 */
	private int createUserId;
	/**
	 * A long, unlike id and createUserId, so it covers a wider range; it still defaults to 0 when
	 * never set.
	 */
	private long customerId;
	private int defaultMerchant; // 是否是默认商户
	private int deleteStatus;
	private String directAgentNo;
	/**
	 * grade is text while riskGrade is an int, so the two levels are stored and compared
	 * differently.
	 */
	private String grade; // 商户等级
	/**
	 * A primitive int, so an unsaved or unset merchant reports id 0.
	 */
	private int id;
	private String lastModifyTime;
	private long lastModifyUserId;
	/**
	 * latitude and longitude are Strings with no range check, so a value such as "91" is stored as
	 * given.
	 */
	private String latitude;
	private String longitude;
	private String mcc;
	/**
	 * Each code has a separate name field, here and for country, province and city; setting one
	 * never updates its partner, so callers keep each pair in step.
	 */
	private String mccName; // mcc名称
	private String merchantName;
	private String merchantNo;
	private int merchantType;
	private String occupation; // 职业名称
	/**
	 * positionAddr is not derived from latitude and longitude, and updating the coordinates leaves
	 * it unchanged.
	 */
	private String positionAddr; // 最近定位反地址
	private int positionSwitchStatus; // 定位开关
	private String province; // 省份编号
	private String provinceName; // 省份名称
	private String regionNo; // 地区代码
	private int riskGrade; // 风险评级
	/**
	 * A primitive int, so unset and an explicit 0 look the same to readers.
	 */
	private int validStatus;
	private String workUnit; // 工作单位名称

	public String getAgentNo() {
		return agentNo;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public String getBranchNo() {
		return branchNo;
	}

	public String getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getCreateUserId() {
		return createUserId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public int getDefaultMerchant() {
		return defaultMerchant;
	}

	public int getDeleteStatus() {
		return deleteStatus;
	}

	public String getDirectAgentNo() {
		return directAgentNo;
	}

	public String getGrade() {
		return grade;
	}

	public int getId() {
		return id;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public long getLastModifyUserId() {
		return lastModifyUserId;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMcc() {
		return mcc;
	}

	public String getMccName() {
		return mccName;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public int getMerchantType() {
		return merchantType;
	}

	public String getOccupation() {
		return occupation;
	}

	public String getPositionAddr() {
		return positionAddr;
	}

	public int getPositionSwitchStatus() {
		return positionSwitchStatus;
	}

	public String getProvince() {
		return province;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getRegionNo() {
		return regionNo;
	}

	public int getRiskGrade() {
		return riskGrade;
	}

	public int getValidStatus() {
		return validStatus;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setAgentNo(String agentNo) {
		this.agentNo = agentNo;
	}

	/**
	 * Accepts any int, including negatives; no allowed range is enforced here.
	 */
	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setDefaultMerchant(int defaultMerchant) {
		this.defaultMerchant = defaultMerchant;
	}

	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public void setDirectAgentNo(String directAgentNo) {
		this.directAgentNo = directAgentNo;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Stored as text with no format check, and nothing here updates it automatically when another
	 * setter runs.
	 */
	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public void setLastModifyUserId(long lastModifyUserId) {
		this.lastModifyUserId = lastModifyUserId;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public void setMccName(String mccName) {
		this.mccName = mccName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public void setMerchantType(int merchantType) {
		this.merchantType = merchantType;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public void setPositionAddr(String positionAddr) {
		this.positionAddr = positionAddr;
	}

	public void setPositionSwitchStatus(int positionSwitchStatus) {
		this.positionSwitchStatus = positionSwitchStatus;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setRegionNo(String regionNo) {
		this.regionNo = regionNo;
	}

	/**
	 * Stores any int as given, so the meaning of each grade value is left to callers.
	 */
	public void setRiskGrade(int riskGrade) {
		this.riskGrade = riskGrade;
	}

	public void setValidStatus(int validStatus) {
		this.validStatus = validStatus;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

}
