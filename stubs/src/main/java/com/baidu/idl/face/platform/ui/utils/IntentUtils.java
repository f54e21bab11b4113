// Stand-in for the Baidu face liveness SDK's com.baidu.idl.face.platform.ui.utils.IntentUtils (not
// served by any registry): hands the chosen face image (Base64) from the liveness screen back to
// the screen that started it.
package com.baidu.idl.face.platform.ui.utils;

public class IntentUtils {

    private static final IntentUtils INSTANCE = new IntentUtils();

    private volatile String bitmap;

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }
}
