/*
 * Runs a province, city and optional county pick in one list: each tap requests the next level
 * from the network by the parent's area code, then refills the same adapter with new items and a
 * new click handler. Once every level is set, it finishes the hosting RecyclerAutoActivity with
 * the picks in the result Intent. The header tabs let the user go back to the cached provinces or
 * reload cities or counties for the current pick. The selected* fields are the shared state.
 * returnResult acts only when all three are non-null, so a skipped level (needCounty false, or an
 * empty child list) gets a copy of its parent area.
 */
package com.quadalio.payment.ui.activity.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.bean.Area;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.SingleRecyclerPresenter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;

/**
 * 省市区选择
 */
public class AreaChooser extends SingleRecyclerPresenter {

    /**
     * One adapter serves all three levels; each load swaps its items and its click listener, so
     * only the level loaded last reacts to taps.
     */
    private BaseRecyclerViewAdapter adapter;
    private List<Area> provinces;
    /**
     * When a higher level is re-chosen, the lower picks are cleared or overwritten; returnResult
     * needs all three non-null.
     */
    private Area selectedProvince;
    private Area selectedCity;
    private Area selectedCounty;

    //true需要选区,false只选到市
    boolean needCounty = false;

    /**
     * Header tabs bound in onLayoutAttached; the city and county callbacks write to them, so the
     * header must be inflated before those responses arrive.
     */
    private TextView provinceView, cityView, countyView;

    /**
     * The province request starts at once; its callback fills adapter, so createAdapter must have
     * assigned it before the response arrives.
     */
    public AreaChooser(Context context, RecyclerView recyclerView, boolean needCounty) {
        super(context, recyclerView);
        this.needCounty = needCounty;
        loadProvinces();
    }

    @Override
    public void onLayoutAttached(LinearLayout frameLayout) {
        // Passing frameLayout as root attaches the header to it and returns that root, so the
        // lookups below search the whole frame.
        View header = LayoutInflater.from(context).inflate(R.layout.block_choose_area_title, frameLayout);
        provinceView = header.findViewById(R.id.province);
        cityView = header.findViewById(R.id.city);
        countyView = header.findViewById(R.id.county);

        bindViewListeners();
    }

    private void bindViewListeners() {
        provinceView.setOnClickListener(view -> onProvinceClick(view));
        cityView.setOnClickListener(view -> onCityClick(view));
        countyView.setOnClickListener(view -> onCountyClick(view));
    }

    /**
     * If provinces never loaded (still null), the request is retried. Otherwise the city and
     * county picks and tabs are reset and the cached list is shown again. The handler is then
     * onProvinceSelected, which, unlike the first-load handler, also writes the province name into
     * its tab.
     */
    private void onProvinceClick(View view) {
        if (provinces == null) {
            loadProvinces();
        } else {
            selectedCity = null;
            selectedCounty = null;
            countyView.setText("请选择");
            countyView.setVisibility(View.GONE);
            cityView.setText("请选择");
            cityView.setVisibility(View.VISIBLE);

            adapter.setItems(provinces);
            adapter.setOnItemClickListener((view1, position) -> onProvinceSelected(view1, position));
        }
    }

    /**
     * Reloads cities for the current province; loadCities does nothing while no province is
     * picked.
     */
    private void onCityClick(View view) {
        loadCities();
    }

    private void onCountyClick(View view) {
        loadCounties();
    }

    /**
     * Province list is requested with no parameters; the result is cached so that later
     * province-tab taps reuse it without a new request.
     */
    private void loadProvinces() {
        NetWorks.province(null, new CommDataObserver<Area>(context) {
            @Override
            public void onSuccess(List<Area> list) {
                provinces = list;
                adapter.setItems(provinces);
                adapter.setOnItemClickListener((view, position) -> onItemSelected(view, position));
            }

            private void onItemSelected(View view, int position) {
                selectedProvince = (Area) adapter.getItem(position);
                loadCities();
            }
        });
    }

    private void onProvinceSelected(View view, int position) {
        selectedProvince = (Area) adapter.getItem(position);
        provinceView.setText(selectedProvince.getAreaName());

        loadCities();
    }

    private void loadCities() {
        if (selectedProvince == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("parentCode", selectedProvince.getAreaCode());

        NetWorks.city(params, new CommDataObserver<Area>(context) {
            @Override
            public void onSuccess(List<Area> list) {
                // An empty city list means the province has no cities: handleEmptyList(false)
                // copies the province into city and county and finishes.
                if (handleEmptyList(list, false)) return;
                // A new city list makes any earlier county pick stale.
                selectedCounty = null;
                cityView.setVisibility(View.VISIBLE);
                adapter.setItems(list);
                adapter.setOnItemClickListener((view, position) -> onItemSelected(view, position));
            }

            private void onItemSelected(View view, int position) {
                selectedCity = (Area) adapter.getItem(position);
                cityView.setText(selectedCity.getAreaName());

                // With needCounty true, the county tab is shown and counties are requested for
                // this city. With false, county = city, all three picks are set and returnResult
                // finishes.
                if (needCounty) {
                    countyView.setText("请选择");
                    countyView.setVisibility(View.VISIBLE);
                    loadCounties();
                } else {//不用选区，直接结束
                    selectedCounty = selectedCity;
                    returnResult();
                }
            }
        });
    }

    /**
     * The needCounty argument, not the field, tells which level came back empty. True (county
     * list) copies the city into county; false (city list) copies the province into city and
     * county. All three are then set, so returnResult finishes, and true tells the caller to skip
     * showing the empty list.
     */
    private boolean handleEmptyList(List<Area> list, boolean needCounty) {
        if (list.size() == 0) {
            if (needCounty) {
                selectedCounty = selectedCity;
            } else {
                selectedCounty = selectedCity = selectedProvince;
            }
            returnResult();
            return true;
        }
        return false;
    }

    /**
     * Needs a picked city; its area code is sent as parentCode to NetWorks.country.
     */
    private void loadCounties() {
        if (selectedCity == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("parentCode", selectedCity.getAreaCode());

        NetWorks.country(params, new CommDataObserver<Area>(context) {
            @Override
            public void onSuccess(List<Area> list) {
                // No counties for this city: county becomes the city and the chooser finishes.
                if (handleEmptyList(list, true)) return;
                adapter.setItems(list);
                adapter.setOnItemClickListener((view, position) -> onItemSelected(view, position));
            }

            private void onItemSelected(View view, int position) {
                selectedCounty = (Area) adapter.getItem(position);
                countyView.setText(selectedCounty.getAreaName());
                returnResult();
            }
        });
    }

    /**
     * Silently does nothing until province, city and county are all set. The county goes under the
     * key selectedCountry, along with type "1". context must be a RecyclerAutoActivity or the cast
     * throws.
     */
    private void returnResult() {
        if (selectedProvince == null || selectedCity == null || selectedCounty == null) {
            return;
        }

        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("selectedProvince", selectedProvince);
        b.putSerializable("selectedCity", selectedCity);
        b.putSerializable("selectedCountry", selectedCounty);
        b.putString("type", "1");
        intent.putExtras(b);
        ((RecyclerAutoActivity) context).setResult(Activity.RESULT_OK, intent);//RESULT_OK是返回码
        ((RecyclerAutoActivity) context).finish();//结束当前活动
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Each row uses item_recycler_skip, shows the area name and hides the iv view.
        adapter = new BaseRecyclerViewAdapter<Area, BaseRecyclerViewAdapter.ViewHolder>(context) {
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
        return adapter;
    }
}
