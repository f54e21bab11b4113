package com.quadalio.payment.threelib.baiduface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import b.a.a.a.a.o.c_2;

import com.quadalio.payment.ui.view.dialog.InfoDialog;
import com.quadalio.payment.util.DialogHelper;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.ui.utils.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Liveness screen that finishes with one image on an OK result and offers a retry dialog on
 * DetectRemindCodeTimeout. Other error types only get the base handling.
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void c(b.a.a.a.a.d_2 errorType, String message,
                                          HashMap<String, c_2> base64ImageMap,
                                          HashMap<String, c_2> imageMap,
                                          int currentLiveness) {
        super.c(errorType, message, base64ImageMap, imageMap, currentLiveness);
        // An OK result only finishes when the flag y is also set.
        if (errorType == b.a.a.a.a.d_2.OK && y) {
            finishWithBestFace(base64ImageMap, imageMap);
        } else if (errorType == b.a.a.a.a.d_2.DetectRemindCodeTimeout) {
            if (o != null){
                o.setVisibility(View.VISIBLE);
            }
            showLivenessFailure(errorType, message);
        }
    }

    private void finishWithBestFace(HashMap<String, c_2> base64ImageMap,
                                       HashMap<String, c_2> imageMap) {
        String base64 = null;
        // When imageMap is null or empty, base64 stays null, but that null is still passed on and
        // RESULT_OK is still set.
        if (imageMap != null && imageMap.size() > 0) {
            List<Map.Entry<String, c_2>> list =
                    new ArrayList<>(imageMap.entrySet());

            // 按key中第三段的数值从大到小排序，取最大的一张
            Collections.sort(list, new Comparator<Map.Entry<String, c_2>>() {
                @Override
                public int compare(Map.Entry<String, c_2> o1,
                                   Map.Entry<String, c_2> o2) {
                    String key1 = o1.getKey();
                    // Every key needs at least three "_"-separated parts with a numeric third
                    // part. Otherwise sorting throws ArrayIndexOutOfBoundsException or
                    // NumberFormatException.
                    String str1 = key1.split("_")[2];
                    String key2 = o2.getKey();
                    String str2 = key2.split("_")[2];
                    // The operands are swapped (str2 before str1) to sort in descending order. For
                    // example, "x_y_0.93" sorts ahead of "x_y_0.5".
                    return Float.valueOf(str2).compareTo(Float.valueOf(
                            str1));
                }
            });

            base64 = list.get(0).getValue().a();
        }


        d_2.b().d(base64);
        setResult(Activity.RESULT_OK);
        FaceLivenessExpActivity.this.finish();
    }

    private void showLivenessFailure(b.a.a.a.a.d_2 errorType, String message) {
        DialogHelper.showMessageWithListener(FaceLivenessExpActivity.this, "提示", errorType + "\n" + message, "返回", "重新采集", new InfoDialog.InfoListener() {
            @Override
            public void onLeftClick() {
                H = false;
                // Leaving through the dialog also reports RESULT_OK, the same code as a captured
                // face.
                setResult(Activity.RESULT_OK);
                FaceLivenessExpActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                H = false;
                if (o != null) {
                    o.setVisibility(View.GONE);
                }
                // This resumes what the manual onPause in showLivenessFailure paused, and the
                // activity stays open.
                onResume();
            }
        });
        // H is set while the dialog is shown, and either button clears it.
        H = true;
        // onPause is called by hand so processing stops while the dialog waits for a choice.
        onPause();
    }

}
