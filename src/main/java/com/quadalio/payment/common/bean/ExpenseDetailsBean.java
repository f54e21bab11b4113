package com.quadalio.payment.common.bean;

import java.util.List;

/**
 * @desc 花销详情的支出记录的总model
 */
public class ExpenseDetailsBean {
    /**
     *     pageNo : 1
     *     pageSize : 10
     *     pageSizeCount : 0
     *     queryExpenseDetailsList : [{"merchId":"商户/代理商","optNo":"流水号","optTime":"交易时间",
     *     "payAmount":"交易金额","payStatus":"交易状态","payTime":"入账时间","posCharge":"钱包支付手续费",
     *     "simCharge":"话费手续费","sn":"sn","vipCharge":"会员手续费"}]
     */

    private int pageNo;

    /**
     * Page fields are primitives, so an absent value reads as 0, the same as an explicit 0.
     */
    private int pageSize;

    private int pageSizeCount;
    /**
     * merchId : 商户/代理商
     * optNo : 流水号
     * optTime : 交易时间
     * payAmount : 交易金额
     * payStatus : 交易状态
     * payTime : 入账时间
     * posCharge : 钱包支付手续费
     * simCharge : 话费手续费
     * sn : sn
     * vipCharge : 会员手续费
     */

    private List<ExpenseDetails> queryExpenseDetailsList;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageSizeCount() {
        return pageSizeCount;
    }

    /**
     * Returns the stored list itself, which is null until set, so check for null before iterating.
     */
    public List<ExpenseDetails> getQueryExpenseDetailsList() {
        return queryExpenseDetailsList;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageSizeCount(int pageSizeCount) {
        this.pageSizeCount = pageSizeCount;
    }

    /**
     * The list is stored by reference, so later changes by the caller show through here.
     */
    public void setQueryExpenseDetailsList(List<ExpenseDetails> queryExpenseDetailsList) {
        this.queryExpenseDetailsList = queryExpenseDetailsList;
    }

}
