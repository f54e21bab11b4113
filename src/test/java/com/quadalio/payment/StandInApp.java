package com.quadalio.payment;

import com.quadalio.payment.common.base.App;

/**
 * The app as the tests start it (robolectric.properties names it): the stand-in's settings are made
 * before App starts, as the command line's -D settings are, since AppConstants reads the web host once.
 */
public class StandInApp extends App {
    @Override
    public void onCreate() {
        StandIn.configure();
        super.onCreate();
    }
}
