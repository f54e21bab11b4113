/*
 * Runs ScanActivity on a picked picture. A QR code made by QrCodeEncoder is written to a PNG temp
 * file, the scanner's own ACTION_GET_CONTENT request is answered with that file's Uri, and the
 * scanner must finish with RESULT_OK and the code's text under barCode. NATIVE graphics on the
 * class makes the PNG hold real pixels that can be decoded again.
 */
package com.quadalio.payment.ui.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The scanner reads the code in a picked picture and answers its text under "barCode". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    @Test
    public void answersTheTextOfTheQrCodeInThePickedPicture() throws Exception {
        Bitmap code = QrCodeEncoder.encodeQrCode("https://pay.example/invite?id=A1001", 300, 300, null);
        File picture = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Setup alone makes the scanner ask for a picture; the request is taken from the shadow so
        // that the answer can be matched to it.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Decoding finishes asynchronously, so the test waits for the activity to finish before it
        // reads the result.
        MerchantSession.idleUntil("the decoded code", scan::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("https://pay.example/invite?id=A1001", shadowOf(scan).getResultIntent().getStringExtra("barCode"));
    }
}
