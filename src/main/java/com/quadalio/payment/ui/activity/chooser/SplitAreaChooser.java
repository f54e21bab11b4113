/*
 * Two-pane province and city picker: the primary list shows provinces, and tapping one requests
 * its cities into the secondary list. Tapping a city finishes the hosting
 * RecyclerSplitAutoActivity with both areas and type "1". Each cities request remembers the
 * province it was made for, so a city tap from an outdated list is dropped. There is no county
 * level.
 */
package com.quadalio.payment.ui.activity.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.bean.Area;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.DualRecyclerPresenter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;

public class SplitAreaChooser extends DualRecyclerPresenter {

    /**
     * provinceAdapter feeds the primary list and cityAdapter the secondary; both must exist before
     * the responses that fill them arrive.
     */
    private BaseRecyclerViewAdapter provinceAdapter;
    private BaseRecyclerViewAdapter cityAdapter;
    private List<Area> provinces;
    private Area selectedProvince;
    private Area selectedCity;

    public SplitAreaChooser(Context context, RecyclerView primaryRecyclerView, RecyclerView secondaryRecyclerView) {
        super(context, primaryRecyclerView, secondaryRecyclerView);
        loadProvinces();
    }

    /**
     * The province list is requested with no parameters as soon as the chooser is built.
     */
    private void loadProvinces() {
        NetWorks.province(null, new CommDataObserver<Area>(context) {
            @Override
            public void onSuccess(List<Area> list) {
                provinces = list;
                provinceAdapter.setItems(provinces);
                provinceAdapter.setOnItemClickListener((view, position) -> onItemSelected(view, position));
            }

            // A province tap updates selectedProvince at once and requests its cities;
            // selectedCity is left as is until a city is tapped.
            private void onItemSelected(View view, int position) {
                selectedProvince = (Area) provinceAdapter.getItem(position);
                loadCities();
            }
        });
    }

    private void loadCities() {
        if (selectedProvince == null) return;

        // Compared by reference in the city handler. Tap province A, then B: while A's cities are
        // still shown, province (A) != selectedProvince (B), so the tap does nothing until B's
        // list arrives.
        final Area province = selectedProvince;
        HashMap<String, String> params = new HashMap<>();
        params.put("parentCode", selectedProvince.getAreaCode());

        NetWorks.city(params, new CommDataObserver<Area>(context) {
            @Override
            public void onSuccess(List<Area> list) {
                // Each response replaces both the items and the listener, so the handler in use
                // always belongs to the list on screen.
                cityAdapter.setItems(list);
                cityAdapter.setOnItemClickListener((view, position) -> onItemSelected(view, position));
            }

            private void onItemSelected(View view, int position){
                // Ignore a city from a list that belongs to another province.
                if (province != selectedProvince) return;
                selectedCity = (Area) cityAdapter.getItem(position);
                returnResult();
            }
        });
    }

    /**
     * Needs both picks; sends them with type "1". context must be a RecyclerSplitAutoActivity or
     * the casts throw.
     */
    private void returnResult() {
        if (selectedProvince == null || selectedCity == null) {
            return;
        }

        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("selectedProvince", selectedProvince);
        b.putSerializable("selectedCity", selectedCity);
        b.putString("type","1");
        intent.putExtras(b);
        ((RecyclerSplitAutoActivity) context).setResult(Activity.RESULT_OK, intent);//RESULT_OK是返回码
        ((RecyclerSplitAutoActivity) context).finish();//结束当前活动
    }

    @Override
    protected RecyclerView.Adapter createPrimaryAdapter() {
        // Both panes render Area names the same way, in item_recycler_skip with iv hidden.
        provinceAdapter = new BaseRecyclerViewAdapter<Area, BaseRecyclerViewAdapter.ViewHolder>(context) {
            @Override
            protected void bindItem(ViewHolder holder, Area item, int position) {
                TextView tvName = holder.rootView.findViewById(R.id.content);
                tvName.setText(item.getAreaName());
                holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_recycler_skip;
            }
        };

        return provinceAdapter;
    }

    @Override
    protected RecyclerView.Adapter createSecondaryAdapter() {
        cityAdapter = new BaseRecyclerViewAdapter<Area, BaseRecyclerViewAdapter.ViewHolder>(context) {
            @Override
            protected void bindItem(ViewHolder holder, Area item, int position) {
                TextView tvName = holder.rootView.findViewById(R.id.content);
                tvName.setText(item.getAreaName());
                holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_recycler_skip;
            }
        };

        return cityAdapter;
    }
}
