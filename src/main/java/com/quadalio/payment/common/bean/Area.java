package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 省/市/区县: the administrative code and name. Serializable, because the area pickers hand the
 * chosen ones back in a Bundle.
 */
public class Area implements Serializable {

    private String areaCode;
    private String areaName;

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
