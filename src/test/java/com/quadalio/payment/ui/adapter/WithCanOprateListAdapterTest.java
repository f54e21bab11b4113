/*
 * Checks the select box in one row of WithCanOprateListAdapter, and the CanOprateWithdrawFlow
 * bound to it, after a click. The helper builds a bare activity and an unattached RecyclerView,
 * adds one flow, then creates and binds the holder for position 0 by calling the adapter directly,
 * so no layout pass is involved. The test runs the helper twice with a different listener each
 * time. When the listener returns false, the tick must stay on both the box and the flow. When it
 * returns true, the tick must be gone from both.
 */
package com.quadalio.payment.ui.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.CanOprateWithdrawFlow;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Choosing the flows to withdraw: a tick is kept on the flow unless the screen refuses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.quadalio.payment.StandInApp.class)
public class WithCanOprateListAdapterTest {

    /**
     * Each call makes its own activity and list, so the two adapters in the test never share a
     * parent.
     */
    private CheckBox boxOfFirstRow(WithCanOprateListAdapter adapter, CanOprateWithdrawFlow flow) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The flow is added before the view type of position 0 is requested, so that position 0
        // exists.
        adapter.addItem(flow);
        // The unattached list only serves as the parent for creating the holder. The box is then
        // looked up inside the holder's rootView once binding has run.
        BaseRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder.rootView.findViewById(R.id.select);
    }

    @Test
    public void aTickIsKeptOnTheFlowUnlessRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CanOprateWithdrawFlow accepted = new CanOprateWithdrawFlow();
        // This listener returns false, so after the click both the box and the accepted flow are
        // expected to report checked.
        CheckBox box = boxOfFirstRow(new WithCanOprateListAdapter(activity, (item, checked) -> false), accepted);
        box.performClick();
        assertTrue(box.isChecked());
        assertTrue(accepted.isChecked());

        CanOprateWithdrawFlow refused = new CanOprateWithdrawFlow();
        // This listener returns true, so after the click neither the box nor the fresh flow may
        // report checked.
        box = boxOfFirstRow(new WithCanOprateListAdapter(activity, (item, checked) -> true), refused);
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(refused.isChecked());
    }
}
