/*
 * Wraps the list of rate settings returned after a user adjusts rates. The list is not
 * initialized, so it is null until set.
 */
package com.quadalio.payment.common.bean;

import java.util.List;

/**
 * @desc 用户调整费率返回列表
 */
public class IntoPaySetting {
	/**
	 * 扫码、刷卡费率设置列表
	 */
    private List<PaySetting> tradeChlRouteRequests;

    public List<PaySetting> getTradeChlRouteRequests() {
        return tradeChlRouteRequests;
    }

    public void setTradeChlRouteRequests(List<PaySetting> tradeChlRouteRequests) {
        this.tradeChlRouteRequests = tradeChlRouteRequests;
    }
}
