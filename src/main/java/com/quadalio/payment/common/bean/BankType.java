package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 银行: a head bank (typeCode, typeName) or one of its branches (bankName, bankChannelNo, the
 * branch's clearing number). Serializable, because the bank pickers hand the choice back in a Bundle.
 */
public class BankType implements Serializable {

    private String typeCode;
    private String typeName;
    private String bankName;
    private String bankChannelNo;

    public String getBankChannelNo() {
        return bankChannelNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
