/*
 * Holds no fields or methods, so an instance carries no data.
 */
package com.quadalio.payment.common.bean;

public class EmptyTransBean {
}
