/*
 * Adds and subtracts through BigDecimal to avoid binary rounding errors, then converts the result
 * back to double.
 */
package com.quadalio.payment.util;

import java.math.BigDecimal;

public class DoubleMath {

    public static double add2(double a, double b){
        // Double.toString gives the shortest decimal form, so 0.1 + 0.2 yields 0.3, not
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        return b1.add(b2).doubleValue();
    }
    public static double subtract2(double a, double b){
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        return b1.subtract(b2).doubleValue();
    }

    public static double subtractStrings(String a, String b){
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        return b1.subtract(b2).doubleValue();
    }

}
