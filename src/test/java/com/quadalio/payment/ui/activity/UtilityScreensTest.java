/*
 * Opens two screens that return a result, the signature board and the MCC search list, after
 * logging a merchant in through MerchantSession. The board gets one drawn stroke, then finish
 * uploads it and the board closes with RESULT_OK. The list is laid out by hand until rows appear,
 * and tapping the first row returns its MerchantMCC under mcc.
 */
package com.quadalio.payment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.StandIn;
import com.quadalio.payment.common.bean.MerchantMCC;
import com.quadalio.payment.ui.activity.auth.c1.SignBoardAct;
import com.quadalio.payment.ui.activity.codeplate.SelectAndSearchAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The signature board and the MCC search list, as a screen opens them for a result. */
@RunWith(RobolectricTestRunner.class)
public class UtilityScreensTest {

    @Before
    public void loggedIn() {
        StandIn.start();
        MerchantSession.logIn("13800000001", "abc12345");
    }

    @Test
    public void theSignatureIsUploadedAndTheBoardCloses() {
        Activity sign = Robolectric.buildActivity(SignBoardAct.class).setup().get();
        View board = sign.findViewById(R.id.boardview);
        // The board is given a 600x300 frame by hand, since nothing lays it out in the test; the
        // stroke lies inside it.
        board.layout(0, 0, 600, 300);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (50,50), a move to (300,200), up there.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 200, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 200, 0));
        sign.findViewById(R.id.finish).performClick();
        // The upload is answered by the backend, and the board finishes only after that.
        MerchantSession.idleUntil("the signature uploaded", sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
    }

    @Test
    public void theTappedIndustryGoesBack() {
        Activity search = Robolectric.buildActivity(SelectAndSearchAct.class).setup().get();
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        MerchantSession.idleUntil("the list", () -> {
            // Measuring and laying out on each pass lets the recycler bind rows once the list has
            // arrived.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);
            return rows.getChildCount() > 0;
        });
        rows.getChildAt(0).performClick();
        MerchantMCC mcc = (MerchantMCC) shadowOf(search).getResultIntent().getSerializableExtra("mcc");
        // The returned MCC's name is the first text of the tapped row.
        assertEquals(mcc.getMccName(), Screens.texts(rows.getChildAt(0)).get(0));
    }
}
