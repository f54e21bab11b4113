/*
 * Shows InfoDialog twice on a bare activity and clicks the affirm and cancel views of the Dialog
 * fetched through ShadowDialog.getLatestDialog. A shared one-element counter records every run of
 * the right-click listener, across both dialogs.
 */
package com.quadalio.payment.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.code.Aggpay.R;
import com.quadalio.payment.common.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The confirm prompt every screen asks through: confirm runs the action and closes, unless told to stay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.quadalio.payment.StandInApp.class)
public class InfoDialogTest {

    @Test
    public void confirmRunsTheActionAndClosesUnlessItMustStayOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] confirmed = {0};

        // With five arguments, clicking affirm runs the listener, bringing the counter to 1, and
        // closes the dialog.
        InfoDialog closing = new InfoDialog(activity, "提示", "确定删除该银行卡吗?", "取消", "确定");
        closing.setOnRightClickListener(() -> confirmed[0]++);
        closing.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.affirm).performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(shown.isShowing());

        // The trailing false keeps the dialog open after affirm. The listener still runs and
        // brings the counter to 2, and only cancel then dismisses it.
        InfoDialog staying = new InfoDialog(activity, "提示", "正在提交", "取消", "确定", false);
        staying.setOnRightClickListener(() -> confirmed[0]++);
        staying.show();
        shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.affirm).performClick();
        assertEquals(2, confirmed[0]);
        assertTrue(shown.isShowing());
        shown.findViewById(R.id.cancel).performClick();
        assertFalse(shown.isShowing());
    }
}
