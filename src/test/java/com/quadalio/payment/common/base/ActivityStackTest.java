/*
 * Checks ActivityStack under Robolectric: two created activities are registered, finishing one
 * class removes only that class while the other stays, then finishing all empties the stack.
 */
package com.quadalio.payment.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    public static class HomeActivity extends Activity {
    }

    public static class DetailActivity extends Activity {
    }

    @Test
    public void finishesOneClassThenEverything() {
        ActivityStack stack = ActivityStack.getInstance();
        // Emptied first so that the counts asserted below start from zero, whatever earlier tests
        // left registered.
        stack.finishAll();
        Activity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        Activity detail = Robolectric.buildActivity(DetailActivity.class).create().get();
        stack.addActivity(home);
        stack.addActivity(detail);
        // Registering the same activity twice must still count it once, hence 2 below.
        stack.addActivity(detail);
        assertEquals(2, stack.getActivityCount());

        stack.finishActivity(DetailActivity.class);
        // finishActivity must call finish on the registered instance, which Robolectric reports
        // through isFinishing.
        assertTrue(detail.isFinishing());
        assertFalse(stack.hasActivity(DetailActivity.class));
        assertTrue(ActivityStack.get().contains(HomeActivity.class));

        stack.finishAll();
        assertTrue(home.isFinishing());
        assertEquals(0, stack.getActivityCount());
    }
}
