package com.quadalio.payment.ui.activity.trans;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: the transaction list shows this month's records of the merchant and their totals. */
@RunWith(RobolectricTestRunner.class)
public class TransRecordActivityTest {

    @Test
    public void listsThisMonthsTransactionsWithTheirTotals() {
        MerchantSession.logIn("13800000001", "abc12345");
        TransRecordActivity screen = Robolectric.buildActivity(TransRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TextView count = screen.findViewById(R.id.tvTodayTansCount);
        MerchantSession.idleUntil("the records and totals", () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() > 0 && count.getText().toString().matches("共\\d+笔"));
        assertTrue(Integer.parseInt(count.getText().toString().replaceAll("\\D", "")) > 0);
        assertTrue(screen.findViewById(R.id.et_search).isShown());
    }
}
