/*
 * Picks a profession in two levels. The constructor requests big professions.
 * BigProfessionObserver fills the primary adapter and, on a tap, records selectedBig and requests
 * its subprofessions by parentCode. SubProfessionObserver either fills the secondary adapter,
 * where a tap sets selectedSub and finishes, or, for an empty reply, returns selectedBig itself.
 * The chosen Profession goes back to the hosting RecyclerSplitAutoActivity with RESULT_OK.
 */
package com.quadalio.payment.ui.activity.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.bean.Profession;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.DualRecyclerPresenter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;

public class ProfessionPicker extends DualRecyclerPresenter {
    private BaseRecyclerViewAdapter bigAdapter;
    private BaseRecyclerViewAdapter subAdapter;
    /**
     * loadSubProfessions reads its code, so it must be set first; the click listener sets it right
     * before that call.
     */
    private Profession selectedBig;
    /**
     * Returned value: a tapped subprofession, or selectedBig when the subprofession list comes
     * back empty.
     */
    private Profession selectedSub;

    class BigProfessionObserver extends CommDataObserver<Profession> {
        BigProfessionObserver(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(List<Profession> data) {
            bigAdapter.setItems(data);
            // No listener is set on the primary adapter until this response arrives.
            bigAdapter.setOnItemClickListener((view, position) -> {
                selectedBig = (Profession) bigAdapter.getItem(position);
                loadSubProfessions();
            });
        }
    }

    class SubProfessionObserver extends CommDataObserver<Profession> {
        SubProfessionObserver(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(List<Profession> data) {
            // Example: a big class with no subprofessions finishes right away with that big class,
            // and the secondary list is not refilled.
            if (handleEmptySubprofessions(data, true)) return;
            subAdapter.setItems(data);
            subAdapter.setOnItemClickListener((view, position) -> {
                selectedSub = (Profession) subAdapter.getItem(position);
                finishWithProfession();
            });
        }
    }

    class BigProfessionAdapter extends BaseRecyclerViewAdapter<Profession, BaseRecyclerViewAdapter.ViewHolder> {
        BigProfessionAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_recycler_skip;
        }

        @Override
        protected void bindItem(BaseRecyclerViewAdapter.ViewHolder holder, Profession item, int position) {
            ((TextView) holder.rootView.findViewById(R.id.content)).setText(item.getProfessionName());
            holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
        }
    }

    class SubProfessionAdapter extends BaseRecyclerViewAdapter<Profession, BaseRecyclerViewAdapter.ViewHolder> {
        SubProfessionAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_recycler_skip;
        }

        @Override
        protected void bindItem(BaseRecyclerViewAdapter.ViewHolder holder, Profession item, int position) {
            ((TextView) holder.rootView.findViewById(R.id.content)).setText(item.getProfessionName());
            holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
        }
    }

    public ProfessionPicker(Context context, RecyclerView recyclerView1, RecyclerView recyclerView2) {
        super(context, recyclerView1, recyclerView2);
        loadBigProfessions();
    }

    private void loadSubProfessions() {
        HashMap<String, String> map = new HashMap<>();
        // Sends {parentCode=professionCode of selectedBig}; selectedBig must be non-null here.
        map.put("parentCode", selectedBig.getProfessionCode());
        NetWorks.professionSubclass(map, new SubProfessionObserver(context));
    }

    private void loadBigProfessions() {
        // Big professions are requested with a null parameter map.
        NetWorks.professionBigclass(null, new BigProfessionObserver(context));
    }

    // Without subprofessions the chosen big class itself becomes the result.
    private boolean handleEmptySubprofessions(List<Profession> data, boolean shouldFinish) {
        if (data.size() == 0) {
            // Only true is passed in this class, so an empty list always puts selectedBig into the
            // result.
            if (shouldFinish) {
                selectedSub = selectedBig;
            }
            finishWithProfession();
            return true;
        }
        return false;
    }

    private void finishWithProfession() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Key selectedProfession, with no type entry. setResult comes before finish so the caller
        // can read it, and context must be a RecyclerSplitAutoActivity or the casts throw
        // ClassCastException.
        bundle.putSerializable("selectedProfession", selectedSub);
        intent.putExtras(bundle);
        ((RecyclerSplitAutoActivity) context).setResult(Activity.RESULT_OK, intent);
        ((RecyclerSplitAutoActivity) context).finish();
    }

    @Override
    protected RecyclerView.Adapter createPrimaryAdapter() {
        // Both adapters use item_recycler_skip, show getProfessionName and set the iv view to
        // GONE; the fields must be assigned before the observers use them.
        return bigAdapter = new BigProfessionAdapter(context);
    }

    @Override
    protected RecyclerView.Adapter createSecondaryAdapter() {
        return subAdapter = new SubProfessionAdapter(context);
    }
}
