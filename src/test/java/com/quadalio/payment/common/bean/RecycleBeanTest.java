/*
 * Checks RecycleBean's scrap store. A request first gets the view scrapped at its own position,
 * otherwise any view of the same type, and a view already taken is not handed out again.
 */
package com.quadalio.payment.common.bean;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecycleBeanTest {

    @Test
    public void handsBackTheSamePositionFirstThenAnyOfTheTypeOnce() {
        View page0 = new View(RuntimeEnvironment.getApplication());
        View page1 = new View(RuntimeEnvironment.getApplication());
        RecycleBean bin = new RecycleBean();
        bin.setViewTypeCount(2);
        bin.addScrapView(page0, 0, 0);
        bin.addScrapView(page1, 1, 0);

        assertNull(bin.getScrapView(0, 1));
        assertSame(page0, bin.getScrapView(0, 0));
        // Position 5 was never scrapped, so the remaining type-0 view, page1, answers it.
        assertSame(page1, bin.getScrapView(5, 0));
        assertNull(bin.getScrapView(1, 0));
    }
}
