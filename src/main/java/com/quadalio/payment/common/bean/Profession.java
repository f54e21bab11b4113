/*
 * Serializable code and name pair for one profession. Both fields are null until set, and neither
 * is validated.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 功能描述：职业bean
 */
public class Profession implements Serializable {

    private String professionCode;
    private String professionName;

    public String getProfessionCode() {
        return professionCode;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionCode(String professionCode) {
        this.professionCode = professionCode;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }
}
