/*
 * Round-trips a solid red 2560 by 1280 bitmap through smallBitmapToString and stringToBitmap. The
 * decoded image must be 1280 by 640, so each side is halved and the aspect ratio is kept. Its
 * centre pixel must still be close to red, within loose bounds that tolerate colour changes in
 * encoding.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void base64RoundTripKeepsTheImageScaledToTheUploadSize() {
        Bitmap photo = Bitmap.createBitmap(2560, 1280, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);

        String base64 = BitmapUtils.smallBitmapToString(photo);
        assertFalse(base64.isEmpty());
        // Line breaks are stripped first, so the decoder receives one unbroken Base64 string.
        Bitmap decoded = BitmapUtils.stringToBitmap(base64.replace("\n", ""));

        assertEquals(1280, decoded.getWidth());
        assertEquals(640, decoded.getHeight());
        int pixel = decoded.getPixel(640, 320);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }
}
