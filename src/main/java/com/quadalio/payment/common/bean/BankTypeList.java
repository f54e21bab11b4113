package com.quadalio.payment.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行列表 (banktype, subbank). rows starts empty, not null.
 */
public class BankTypeList {

    private List<BankType> rows = new ArrayList<>();

    public List<BankType> getRows() {
        return rows;
    }
}
