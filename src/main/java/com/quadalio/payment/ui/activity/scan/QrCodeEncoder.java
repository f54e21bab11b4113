/*
 * Turns a string into a QR code bitmap with ZXing, using UTF-8 and the highest error-correction
 * level, and can place a logo in the centre. encodeQrCode builds the black-and-white pixel bitmap
 * and passes it to combineBitmaps when a logo is given. Empty content, a WriterException or an
 * exception while drawing the logo yields null.
 */
package com.quadalio.payment.ui.activity.scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeEncoder {

    private static Bitmap combineBitmaps(Bitmap qr, Bitmap logo) {
        if (qr == null) {
            return null;
        }
        if (logo == null) {
            return qr;
        }
        int width = qr.getWidth();
        int height = qr.getHeight();
        int logoW = logo.getWidth();
        int logoH = logo.getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        if (logoW == 0 || logoH == 0) {
            return qr;
        }
        //logo大小为二维码1/5，不超过此大小
        float zoomSize = (float) width * 1.0f / 5;
        float scaleLogo = zoomSize / logoW;

        Bitmap newPic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newPic);
            canvas.drawBitmap(qr, 0, 0, null);
            // The canvas is scaled around its centre, and the logo is then drawn at the offset
            // that would centre it unscaled, so the shrunk logo ends up centred on the code.
            canvas.scale(scaleLogo, scaleLogo, width / 2, height / 2);
            canvas.drawBitmap(logo, (width - logoW) / 2, (height - logoH) / 2, null);
            canvas.save();
            canvas.restore();
            return newPic;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * 生成二维码
     */
    public static Bitmap encodeQrCode(String content, int qrMaxWidth, int qrMaxHeight, Bitmap logo) {
        try {
            //内容为空时不生成
            if (content == null || "".equals(content)) {
                return null;
            }
            //尺寸无效时使用默认尺寸
            if (qrMaxWidth <= 0 || qrMaxHeight <= 0) {
                // Sizes of zero or less fall back to 480 by 480, and the loops below read the
                // matrix over this width and height.
                qrMaxWidth = 480;
                qrMaxHeight = 480;
            }
            //二维码的纠错级别(排错率),4个级别：
            //L (7%)、M (15%)、Q (25%)、H (30%)
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            //设置编码字符集
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置二维码的纠错级别(排错率)
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrMaxWidth, qrMaxHeight, hints);
            //生成二维码
            int[] pixels = new int[qrMaxWidth * qrMaxHeight];
            for (int y = 0; y < qrMaxHeight; y++) {
                for (int x = 0; x < qrMaxWidth; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white. The flat
                        // index is row times width plus column, so x 3 and y 2 at width 480 give
                        // 963.
                        pixels[y * qrMaxWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrMaxWidth + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bmp = Bitmap.createBitmap(qrMaxWidth, qrMaxHeight,
                    Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, qrMaxWidth, 0, 0, qrMaxWidth, qrMaxHeight);
            return logo == null ? bmp : combineBitmaps(bmp, logo);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
