/*
 * Runs a 60-second SmsCountdown bound to a button and advances the simulated main-looper clock
 * instead of waiting in real time. The pattern %sS is filled with the seconds left. While the
 * countdown runs the button is disabled. At the end it is enabled again and shows the third
 * constructor argument.
 */
package com.quadalio.payment.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class SmsCountdownTest {

    @Test
    public void countsDownEachSecondThenFreesTheButton() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        SmsCountdown countdown = new SmsCountdown(60, "%sS", "获取验证码");
        countdown.bindButton(button);

        countdown.start();
        assertFalse(button.isEnabled());
        assertEquals("60S", button.getText().toString());

        // Idling one simulated second moves the label from 60S to 59S.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("59S", button.getText().toString());

        // Adding 59 to the earlier 1 second reaches the full 60, so the countdown must be over by
        // now.
        ShadowLooper.idleMainLooper(59, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
