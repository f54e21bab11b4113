/*
 * Checks QrCodeEncoder by a round trip. A link with a query string and Chinese characters is
 * encoded, the bitmap's pixels go through ZXing's QRCodeReader, and the decoded text must equal
 * the input. Passing 0 and -1 as the size gives a bitmap 480 pixels wide, and empty content gives
 * null.
 */
package com.quadalio.payment.ui.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeEncoderTest {

    @Test
    public void encodedQrReadsBackAsItsContent() throws Exception {
        String link = "https://pay.example/invite?policyNo=P001&agent=张三";
        Bitmap bmp = QrCodeEncoder.encodeQrCode(link, 0, -1, null);
        assertEquals(480, bmp.getWidth());
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void emptyContentMakesNoQr() {
        assertNull(QrCodeEncoder.encodeQrCode("", 200, 200, null));
    }
}
