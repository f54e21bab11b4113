package com.quadalio.payment;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README "Start"): starts the backend stand-in on a loopback port, launches the
 * app from the manifest's launcher and prints what each of the first screens shows: the welcome
 * screen with its privacy dialog, then (after "同意" and the key exchange) the login screen.
 * Not a test (Surefire's default names skip it); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void walkTheFirstScreens() {
        System.out.println("backend stand-in: " + StandIn.start());
        Activity welcome = Screens.launch();
        System.out.println(Screens.describe(welcome));
        if (Screens.dialog() != null) {
            System.out.println("(clicking 同意)");
            Screens.click(Screens.dialog().getWindow().getDecorView(), "同意");
        }
        Activity login = Screens.next(welcome, 15000);
        System.out.println(Screens.describe(login));
    }
}
