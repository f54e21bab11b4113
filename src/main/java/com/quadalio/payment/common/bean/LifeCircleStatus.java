/*
 * Carries one string flag for the life circle status. Any value is accepted, not only the two
 * documented ones.
 */
package com.quadalio.payment.common.bean;

/**
 * @desc 生活圈状态
 */
public class LifeCircleStatus {

	/**
	 * 是否开通生活圈(0:不开通  1:开通)
	 */
    private String isOpenLife;

    public String getIsOpenLife() {
        return isOpenLife;
    }

    public void setIsOpenLife(String isOpenLife) {
        this.isOpenLife = isOpenLife;
    }
}
