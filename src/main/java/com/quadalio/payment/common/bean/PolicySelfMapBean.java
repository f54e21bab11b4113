/*
 * Pairs two maps from String keys to untyped values, one for system templates and one for self
 * rates. Both are null until set. The getters return the stored map itself, so edits through a
 * getter change this bean's state, and readers must cast values themselves. Unlike the other beans
 * it is not Serializable.
 */
package com.quadalio.payment.common.bean;

import java.util.HashMap;

/**
 * 功能描述：
 * <pre>
 * 封装费率查询数据结构1 -- 系统套餐Map
 *                          1.1 系统套餐费率
 * </pre>
 */
public class PolicySelfMapBean {
    private HashMap<String, Object> sysTempMap;

    public HashMap<String, Object> getSelfRateMap() {
        return selfRateMap;
    }

    public HashMap<String, Object> getSysTempMap() {
        return sysTempMap;
    }

    public void setSelfRateMap(HashMap<String, Object> selfRateMap) {
        this.selfRateMap = selfRateMap;
    }

    public void setSysTempMap(HashMap<String, Object> sysTempMap) {
        this.sysTempMap = sysTempMap;
    }

    /**
     * Declared below the accessors; it is used by getSelfRateMap and setSelfRateMap like any other
     * field.
     */
    private HashMap<String, Object> selfRateMap;
}
