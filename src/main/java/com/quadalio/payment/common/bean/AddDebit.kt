/*
 * Holds the id of a debit record, which may be null.
 */
package com.quadalio.payment.common.bean

data class AddDebit(val id: String?)
