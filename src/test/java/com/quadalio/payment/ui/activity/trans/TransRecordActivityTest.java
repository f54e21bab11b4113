/*
 * Checks two transaction screens after logging in through MerchantSession. The record list must
 * load rows and show a 共N笔 count above zero with its search field visible. Separately, a POS
 * payment's details are opened for O2026000003 under another merchant account, checked for
 * validity and settle state, and followed through sign_detail to a receipt image.
 */
package com.quadalio.payment.ui.activity.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The transaction list shows this month's records of the merchant and their totals. */
@RunWith(RobolectricTestRunner.class)
public class TransRecordActivityTest {

    @Test
    public void listsThisMonthsTransactionsWithTheirTotals() {
        MerchantSession.logIn("13800000001", "abc12345");
        TransRecordActivity screen = Robolectric.buildActivity(TransRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TextView count = screen.findViewById(R.id.tvTodayTansCount);
        // The count must match 共\d+笔 before the wait ends. The number is then taken by dropping
        // every non-digit, so 共12笔 gives 12.
        MerchantSession.idleUntil("the records and totals", () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() > 0 && count.getText().toString().matches("共\\d+笔"));
        assertTrue(Integer.parseInt(count.getText().toString().replaceAll("\\D", "")) > 0);
        assertTrue(screen.findViewById(R.id.et_search).isShown());
    }

    /** A card payment's details (the orphan POS pair): its validity and settle state, then its receipt as an image. */
    @Test
    public void aPaymentsDetailsShowItsValidityAndItsReceipt() {
        // The enterprise's POS payment: no other test withdraws it (a withdrawal makes it 结算中).
        MerchantSession.logIn("13800000003", "abc12345");
        com.quadalio.payment.common.bean.TransInfoRecordBean record = new com.quadalio.payment.common.bean.TransInfoRecordBean();
        // The bean carries only the rrn, and the states checked below appear only after the wait,
        // so the screen does not take them from this bean.
        record.setRrn("O2026000003");
        TransDetailsPosActivity details = Robolectric.buildActivity(TransDetailsPosActivity.class,
                new android.content.Intent().putExtra("transInfo", record)).setup().get();
        TextView valid = details.findViewById(R.id.valid_statu);
        MerchantSession.idleUntil("the details", () -> valid.getText().length() > 0);
        assertEquals("正常", valid.getText().toString());
        assertEquals("待结算", ((TextView) details.findViewById(R.id.settle_statu)).getText().toString());
        details.findViewById(R.id.sign_detail).performClick();
        android.app.Activity receipt = com.quadalio.payment.Screens.next(details, 5000);
        android.widget.ImageView image = receipt.findViewById(R.id.iv_image);
        // The receipt counts as shown only once the image view holds a BitmapDrawable whose bitmap
        // is not null.
        MerchantSession.idleUntil("the receipt", () -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap() != null);
    }
}
