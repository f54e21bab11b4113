/*
 * Holds a status code text that stays null unless set from inside the class.
 */
package com.quadalio.payment.common.bean

class PayStatusBean {

    /**
     * unionPayStatus : 006
     */

    var unionPayStatus: String? = null
        private set
}
