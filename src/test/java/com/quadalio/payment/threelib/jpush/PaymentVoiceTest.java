/*
 * Sends a JPush notification broadcast with a payment amount and checks which sound clips the
 * voice player takes up, read back from the VoiceSpeaker log tag. The switch is stored per
 * account, so each test writes the logged-in account first and then that account's switch. The
 * player works on its own thread. The spoken case therefore polls the log until the last clip
 * arrives, and the silent case simply waits.
 */
package com.quadalio.payment.threelib.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quadalio.payment.common.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** A payment notification broadcast reaches the manifest's receiver and the amount is spoken. */
@RunWith(RobolectricTestRunner.class)
public class PaymentVoiceTest {

    /** The clips the voice player took up (Robolectric's MediaPlayer plays none, so each logs that it was not played). */
    private static List<String> clipsSpoken() {
        List<String> clips = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VoiceSpeaker")) {
            // A message reads "clip <name> ...": the name runs from index 5 to the next space, so
            // "clip yuan x" gives yuan.
            if (item.msg.startsWith("clip ")) clips.add(item.msg.substring(5, item.msg.indexOf(' ', 5)));
        }
        return clips;
    }

    private static void notifyPayment(String extras) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras);
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (the player runs on its own thread) until the clip list ends with the given clip. */
    private static void waitForLastClip(String last) throws InterruptedException {
        // On timeout the loop returns without failing; the asserts after it report the mismatch.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            List<String> clips = clipsSpoken();
            if (!clips.isEmpty() && clips.get(clips.size() - 1).equals(last)) return;
            Thread.sleep(20);
        }
    }

    @Test
    public void aPaymentNotificationSpeaksTheAmountWhileTheSwitchIsOn() throws Exception {
        App.getCache().putString(" login_account", "13800000001");
        App.getCache().putBoolean("13800000001 notification_status", true);
        // The amount 12.5 ends in the clips dot, 5, yuan, and the first clip is success.
        notifyPayment("{\"transAmount\":\"12.5\"}");
        waitForLastClip("yuan");
        List<String> clips = clipsSpoken();
        assertEquals("success", clips.get(0));
        assertEquals(Arrays.asList("dot", "5", "yuan"), clips.subList(clips.size() - 3, clips.size()));
        // Each clip ships in the app's assets.
        for (String clip : clips) {
            // open throws if a clip has no sound/tts_<clip>.mp3 asset.
            RuntimeEnvironment.getApplication().getAssets().open("sound/tts_" + clip + ".mp3").close();
        }
    }

    @Test
    public void withTheSwitchOffNothingIsSpoken() throws InterruptedException {
        App.getCache().putString(" login_account", "13800000001");
        App.getCache().putBoolean("13800000001 notification_status", false);
        notifyPayment("{\"transAmount\":\"12.5\"}");
        // With no clip to wait for, a fixed pause gives the player thread time to log anything.
        Thread.sleep(300);
        assertTrue(clipsSpoken().isEmpty());
    }
}
