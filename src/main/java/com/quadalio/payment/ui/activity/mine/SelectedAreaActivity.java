/*
 * Lets the user pick a province, city and county from three linked lists and returns them to the
 * caller. loadProvinces fills the first list and preselects its first entry, which calls
 * loadCities. loadCities preselects the first city and calls loadCountries, so each selection
 * cascades down to the next list. Tapping a county, or reaching a level with no children, ends the
 * screen through finishWithResult, which reads the shared selected* fields. Back, or confirming
 * without all three set, returns result code 101.
 */
package com.quadalio.payment.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.bean.Area;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.RecyclerViewHelper;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.view.TopView;
import com.quadalio.payment.ui.view.OnViewClickListener;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;

public class SelectedAreaActivity extends BaseActivity {
    /**
     * Back cancels; the top bar's confirm returns whatever is selected so far through
     * finishWithResult.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.ok_submit:
                    finishWithResult();
                    break;
            }
        }
    };
    RecyclerView fatherList;
    RecyclerView sonList;
    RecyclerView thirdList;
    //三个列表的数据
    BaseRecyclerViewAdapter provinceAdapter;
    BaseRecyclerViewAdapter cityAdapter;
    BaseRecyclerViewAdapter countryAdapter;
    //三个列表选中的省、市、县
    private Area selectedProvince;
    private Area selectedCity;
    private Area selectedCountry;

    /**
     * All three lists share one row layout, showing the area name with the icon hidden.
     */
    private BaseRecyclerViewAdapter createAdapter() {
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<Area, BaseRecyclerViewAdapter.ViewHolder>(this) {
            @Override
            protected void bindItem(ViewHolder viewHolder, Area data, int position) {
                ((TextView) viewHolder.rootView.findViewById(R.id.content)).setText(data.getAreaName());
                viewHolder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_recycler_skip;
            }
        };
        return adapter;
    }


    private void loadCities() {
        if (selectedProvince == null) return;
        // Captures the province this request belongs to, so the click check below can compare it
        // with the current selection.
        final Area province = selectedProvince;
        HashMap<String, String> params = new HashMap<>();
        params.put("parentCode", selectedProvince.getAreaCode());
        NetWorks.city(params, new CommDataObserver<Area>(this) {
            @Override
            public void onSuccess(List<Area> rows) {
                // Cleared because any earlier county belonged to a city of a different load.
                selectedCountry = null;
                // The first city is preselected and its counties load at once. With no rows, the
                // province counts as the city and county and the screen closes at once.
                if (handleEmptyList(rows, false)) return;
                if (rows.size() > 0) {
                    selectedCity = rows.get(0);
                    loadCountries();
                }

                cityAdapter.setItems(rows);
                // Set again on every load, replacing the previous listener.
                cityAdapter.setOnItemClickListener((view, position) -> {
                    // Ignore a city from a list that belongs to another province.
                    if (province != selectedProvince) return;
                    selectedCity = (Area) cityAdapter.getItem(position);
                    loadCountries();
                });

            }
        });
    }

    private void loadCountries() {
        // A null city means there is no parent code to query.
        if (selectedCity == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("parentCode", selectedCity.getAreaCode());
        NetWorks.country(params, new CommDataObserver<Area>(this) {
            @Override
            public void onSuccess(List<Area> rows) {
                // An empty county list makes the city stand in as the county and finishes at once.
                if (handleEmptyList(rows, true)) return;

                countryAdapter.setItems(rows);
                countryAdapter.setOnItemClickListener((view, position) -> {
                    // Picking a county completes the selection, so the screen closes immediately.
                    selectedCountry = (Area) countryAdapter.getItem(position);
                    finishWithResult();
                });
            }
        });
    }

    private void loadProvinces() {
        // Null params: the top level needs no parent code.
        NetWorks.province(null, new CommDataObserver<Area>(this) {
            @Override
            public void onSuccess(List<Area> rows) {
                provinceAdapter.setItems(rows);
                // Preselects the first province so the city and county lists fill without a tap.
                if (rows.size() > 0) {
                    selectedProvince = rows.get(0);
                    loadCities();
                }
                provinceAdapter.setOnItemClickListener((view, position) -> {
                    selectedProvince = (Area) provinceAdapter.getItem(position);
                    loadCities();
                });
            }
        });
    }


    /**
     * 处理空列表情况
     * @param rows 数据列表
     * @param isCountry 是否为区县级别
     * @return true 如果列表为空并处理完成，false 如果列表不为空
     */
    private boolean handleEmptyList(List<Area> rows, boolean isCountry) {
        // Example: a province with no cities makes all three results that province. loadCities and
        // loadCountries return early on a null parent, so finishWithResult always finds three
        // non-null values on this path.
        if (rows.size() == 0) {
            if (isCountry) {
                // 如果是区县级别且列表为空，使用当前的城市作为最终选择
                selectedCountry = selectedCity;
            } else {
                // 如果是城市级别且列表为空，使用当前的省份作为最终选择
                selectedCountry = selectedCity = selectedProvince;
            }
            finishWithResult();
            return true;
        }
        return false;
    }

    private void initViews() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        topView.setOkSubmitOnclick(clickListener);
        fatherList = findViewById(R.id.father_list);
        sonList = findViewById(R.id.son_list);
        thirdList = findViewById(R.id.third_list);
        RecyclerViewHelper.setVerticalLayout(fatherList);
        RecyclerViewHelper.setVerticalLayout(sonList);
        RecyclerViewHelper.setVerticalLayout(thirdList);
        provinceAdapter = createAdapter();
        cityAdapter = createAdapter();
        countryAdapter = createAdapter();
        fatherList.setAdapter(provinceAdapter);
        sonList.setAdapter(cityAdapter);
        thirdList.setAdapter(countryAdapter);
        loadProvinces();
    }

    /**
     * 选择完成，返回结果
     */
    private void finishWithResult() {
        // With all three set, RESULT_OK carries them plus type "1". Otherwise code 101 tells the
        // caller that no complete area was chosen.
        if (selectedProvince != null && selectedCity != null && selectedCountry != null) {
            Intent mIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedProvince", selectedProvince);
            bundle.putSerializable("selectedCity", selectedCity);
            bundle.putSerializable("selectedCountry", selectedCountry);
            bundle.putString("type", "1");
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
        } else {
            setResult(101);
        }
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Uses the same 101 code as an incomplete selection, so the caller cannot tell the two
        // apart.
        setResult(101);
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_area);
        initViews();
    }
}
