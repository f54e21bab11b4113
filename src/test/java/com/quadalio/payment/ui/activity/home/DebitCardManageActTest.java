package com.quadalio.payment.ui.activity.home;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card screen lists the settlement cards the platform holds for the merchant. */
@RunWith(RobolectricTestRunner.class)
public class DebitCardManageActTest {

    @Test
    public void listsTheMerchantsSettlementCards() {
        MerchantSession.logIn("13800000001", "abc12345");
        DebitCardManageAct screen = Robolectric.buildActivity(DebitCardManageAct.class).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the cards", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        // The seed holds two cards of 13800000001 (ICBC and CCB) and others of other accounts.
        assertEquals(2, cards.getAdapter().getItemCount());
    }
}
