/*
 * Runs a two-step merchant category choice. The constructor loads big classes into the primary
 * list; a tap on one stores it as selectedBig and requests its subclasses, and a tap on a subclass
 * ends the activity with that subclass. Both adapters come from createPrimaryAdapter and
 * createSecondaryAdapter and must exist before the responses arrive. If a big class has no
 * subclasses, the big class is returned at once and the second list is not filled for it.
 */
package com.quadalio.payment.ui.activity.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.bean.MerchantMCC;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.DualRecyclerPresenter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;

public class MerchantMccPicker extends DualRecyclerPresenter {
    private BaseRecyclerViewAdapter bigAdapter;
    private BaseRecyclerViewAdapter subAdapter;
    /**
     * Last tapped big class; its mcc is sent as parentMcc when subclasses are requested.
     */
    private MerchantMCC selectedBig;
    /**
     * The value returned to the caller: either a tapped subclass or, when the subclass list is
     * empty, selectedBig.
     */
    private MerchantMCC selectedSub;

    public MerchantMccPicker(Context context, RecyclerView bigRecyclerView, RecyclerView subRecyclerView) {
        super(context, bigRecyclerView, subRecyclerView);
        loadBigClasses();
    }

    private void loadBigClasses() {
        // Big classes are requested with no parameters, and the click listener is attached only
        // once data arrives.
        NetWorks.mccbigclass(null, new CommDataObserver<MerchantMCC>(context) {
            @Override
            public void onSuccess(List<MerchantMCC> data) {
                bigAdapter.setItems(data);
                bigAdapter.setOnItemClickListener((view, position) -> {
                    selectedBig = (MerchantMCC) bigAdapter.getItem(position);
                    loadSubClasses();
                });
            }
        });
    }

    private void loadSubClasses() {
        // Covers a call made before any big class was tapped; no request is sent then.
        if (selectedBig == null) return;
        HashMap<String, String> map = new HashMap<>();
        // Example: if the tapped big class has mcc M, the request map is {parentMcc=M}.
        map.put("parentMcc", selectedBig.getMcc());
        NetWorks.subclass(map, new CommDataObserver<MerchantMCC>(context) {
            @Override
            public void onSuccess(List<MerchantMCC> data) {
                // An empty reply finishes with the big class and skips filling the second list;
                // data must be non-null because size() is called on it.
                if (handleEmptySubclasses(data, true)) return;
                subAdapter.setItems(data);
                subAdapter.setOnItemClickListener((view, position) -> {
                    selectedSub = (MerchantMCC) subAdapter.getItem(position);
                    finishWithMcc();
                });
            }
        });
    }

    // Without subclasses the chosen big class itself becomes the result.
    private boolean handleEmptySubclasses(List<MerchantMCC> data, boolean shouldFinish) {
        if (data.size() == 0) {
            // Only true is passed in this class; with false, the result would be whatever
            // selectedSub already holds.
            if (shouldFinish) {
                selectedSub = selectedBig;
            }
            finishWithMcc();
            return true;
        }
        return false;
    }

    /**
     * The context must be a RecyclerSplitAutoActivity or the casts throw ClassCastException; the
     * caller reads the result under "merchantMCC", with "type" "3" (industry).
     */
    private void finishWithMcc() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("merchantMCC", selectedSub);
        bundle.putString("type", "3");
        intent.putExtras(bundle);
        ((RecyclerSplitAutoActivity) context).setResult(Activity.RESULT_OK, intent);
        ((RecyclerSplitAutoActivity) context).finish();
    }

    @Override
    protected RecyclerView.Adapter createPrimaryAdapter() {
        // Anonymous adapter for big classes: each row shows getMccName and has its iv view set to
        // GONE.
        return bigAdapter = new BaseRecyclerViewAdapter<MerchantMCC, BaseRecyclerViewAdapter.ViewHolder>(context) {
            @Override protected int getLayoutId() {
                return R.layout.item_recycler_skip;
            }
            @Override protected void bindItem(BaseRecyclerViewAdapter.ViewHolder holder, MerchantMCC item, int position) {
                ((TextView) holder.rootView.findViewById(R.id.content)).setText(item.getMccName());
                holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected RecyclerView.Adapter createSecondaryAdapter() {
        // Same row layout and binding as the primary list, applied to subclasses.
        return subAdapter = new BaseRecyclerViewAdapter<MerchantMCC, BaseRecyclerViewAdapter.ViewHolder>(context) {
            @Override protected int getLayoutId() {
                return R.layout.item_recycler_skip;
            }
            @Override protected void bindItem(BaseRecyclerViewAdapter.ViewHolder holder, MerchantMCC item, int position) {
                ((TextView) holder.rootView.findViewById(R.id.content)).setText(item.getMccName());
                holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
            }
        };
    }
}
