/*
 * Extends the platform liveness screen and acts on two outcomes of the superclass's completion
 * callback. When detection ends OK with mIsCompletion set, it picks the captured image whose key
 * has the largest numeric third segment, hands its Base64 to IntentUtils, sets RESULT_OK and
 * finishes. On a remind-code timeout it shows mViewBg and a dialog offering to go back or to
 * retry. The dialog sets mIsShowing and calls onPause(); each button clears mIsShowing and then
 * either finishes with RESULT_CANCELED or hides mViewBg and calls onResume().
 */
package com.quadalio.payment.threelib.baiduface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quadalio.payment.ui.view.dialog.InfoDialog;
import com.quadalio.payment.util.DialogHelper;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    public void onLivenessCompletion(FaceStatusNewEnum errorType, String message,
                                          HashMap<String, ImageInfo> base64ImageMap,
                                          HashMap<String, ImageInfo> imageMap,
                                          int currentLiveness) {
        // The superclass handles the result first; any status other than the two below falls
        // through both branches and does nothing more here.
        super.onLivenessCompletion(errorType, message, base64ImageMap, imageMap, currentLiveness);
        // An OK result only finishes when the flag mIsCompletion is also set.
        if (errorType == FaceStatusNewEnum.OK && mIsCompletion) {
            finishWithBestFace(base64ImageMap, imageMap);
        } else if (errorType == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null){
                mViewBg.setVisibility(View.VISIBLE);
            }
            showLivenessFailure(errorType, message);
        }
    }

    private void finishWithBestFace(HashMap<String, ImageInfo> base64ImageMap,
                                       HashMap<String, ImageInfo> imageMap) {
        // If imageMap is null or empty, base64 stays null, and that null is still passed to
        // setBitmap with RESULT_OK.
        String base64 = null;
        if (imageMap != null && imageMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list =
                    new ArrayList<>(imageMap.entrySet());

            // 按key中第三段的数值从大到小排序，取最大的一张
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    String key1 = o1.getKey();
                    // Every key must have at least three '_'-separated parts, and its third part
                    // must parse with Float.valueOf; otherwise the indexing or the parsing throws
                    // and the sort fails.
                    String str1 = key1.split("_")[2];
                    String key2 = o2.getKey();
                    String str2 = key2.split("_")[2];
                    // Comparing str2 against str1 reverses the natural order, so larger values
                    // come first: for keys x_y_0.80 and x_y_0.95, the 0.95 entry sorts ahead and
                    // list.get(0) returns it.
                    return Float.valueOf(str2).compareTo(Float.valueOf(
                            str1));
                }
            });

            base64 = list.get(0).getValue().getBase64();
        }


        IntentUtils.getInstance().setBitmap(base64);
        setResult(Activity.RESULT_OK);
        FaceLivenessExpActivity.this.finish();
    }

    private void showLivenessFailure(FaceStatusNewEnum errorType, String message) {
        DialogHelper.showMessageWithListener(FaceLivenessExpActivity.this, "提示", errorType + "\n" + message, "返回", "重新采集", new InfoDialog.InfoListener() {
            @Override
            public void onLeftClick() {
                mIsShowing = false;
                // Leaving through the dialog reports RESULT_CANCELED, since no face was captured.
                setResult(Activity.RESULT_CANCELED);
                FaceLivenessExpActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                mIsShowing = false;
                if (mViewBg != null) {
                    mViewBg.setVisibility(View.GONE);
                }
                // onResume() is called directly to pair with the onPause() made when the dialog
                // opened, so detection resumes after the retry choice.
                onResume();
            }
        });
        // mIsShowing is set while the dialog is shown, and either button clears it.
        mIsShowing = true;
        // The activity's own onPause() is called while the dialog is up; only the retry button
        // matches it with onResume(), because the back button finishes the activity instead.
        onPause();
    }

}
