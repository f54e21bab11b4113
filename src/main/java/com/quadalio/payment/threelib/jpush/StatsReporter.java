/*
 * Both reporting methods have empty bodies, so calls here record nothing.
 */
package com.quadalio.payment.threelib.jpush;

import java.util.Map;

public class StatsReporter  {

    public static void logEventParams(String key, Map<String, String> map) {
    }

    public static void logMessage(String tag, String message) {
    }
}
