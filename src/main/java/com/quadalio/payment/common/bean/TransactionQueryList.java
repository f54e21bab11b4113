/*
 * Wraps a list of TransactionQuery records, which reads null until set and is stored by reference.
 */
package com.quadalio.payment.common.bean;

import java.util.List;

public class TransactionQueryList{

    private List<TransactionQuery> transList;

    public List<TransactionQuery> getTransList() {
        return transList;
    }

    public void setTransList(List<TransactionQuery> list) {
        this.transList = list;
    }
}
