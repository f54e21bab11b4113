/*
 * Lets the user pick a bank type and then a branch, filtered by the province and city the caller
 * passed in, and returns both. loadBankTypes fetches all types, preselects the first and calls
 * loadSubBanks, which fetches branches for that type and region and preselects the first. Tapping
 * a type reloads the branches. Tapping a branch, or the confirm button, returns the pair through
 * submitSelection, and the top search box re-queries branches by name. Back, or confirming without
 * both selections, returns code 101.
 */
package com.quadalio.payment.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.bean.Area;
import com.quadalio.payment.common.bean.BankType;
import com.quadalio.payment.common.bean.BankTypeList;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.adapter.BankTypeAdapter;
import com.quadalio.payment.ui.view.TopView;
import com.quadalio.payment.ui.view.OnViewClickListener;
import com.code.Aggpay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择银行
 */
public class SelectedBankActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.ok_submit:
                    submitSelection();
                    break;
            }
        }
    };
    /**
     * These fields are reassigned from each response's rows rather than filled in place; the
     * adapters receive each new list through updateData.
     */
    private List<BankType> bankTypes = new ArrayList<>();
    private List<BankType> subBanks = new ArrayList<>();
    private BankTypeAdapter bankAdapter;
    private BankTypeAdapter subBankAdapter;
    private BankType selectedBankType;         //选择的银行类型
    private BankType selectedSubBank;          //子银行
    private Area bankProvince;                  //银行省份
    private Area bankCity;                     //银行城市

    private void loadBankTypes() {
        Map<String, String> getMap = new HashMap<>();
        // An empty typeName with page 1 and a page size of 10000 asks for the types in a single
        // page.
        getMap.put("typeName", "");
        getMap.put("pageNo", "1");
        getMap.put("pageSize", "10000");
        sendRequest(NetWorks.banktype(getMap, new CommDataObserver<BankTypeList>(this) {
            @Override
            public void onSuccess(BankTypeList result) {
                bankTypes = result.getRows();
                if (bankTypes == null || bankTypes.size() == 0) {
                    SelectedBankActivity.this.showToast("请选择其他银行...");
                    return;
                }

                // Index 0 is highlighted and used as the default type, so branches load without a
                // tap.
                bankAdapter.updateData(bankTypes, 0);
                selectedBankType = bankTypes.get(0);
                loadSubBanks("");
            }
        }));
    }

    private void loadSubBanks(String search) {
        // Branches are queried by type code, so without a type only a toast is shown.
        if (selectedBankType == null) {
            showToast("请先选择银行类别！");
            return;
        }

        Map<String, String> parms = new HashMap<>();
        parms.put("bankName", search);
        parms.put("typeCode", selectedBankType.getTypeCode());
        //银行支行省
        if (bankProvince == null || StringUtils.isEmpty(bankProvince.getAreaCode())) {
            parms.put("provinceCode", "");
        } else {
            parms.put("provinceCode", bankProvince.getAreaCode());
        }
        //银行支行城市
        if (bankCity == null || StringUtils.isEmpty(bankCity.getAreaCode())) {
            parms.put("cityCode", "");
        } else {
            parms.put("cityCode", bankCity.getAreaCode());
        }

        parms.put("pageNo", "1");
        parms.put("pageSize", "10000");
        sendRequest(NetWorks.subbank(parms, new CommDataObserver<BankTypeList>(this) {
            @Override
            public void onSuccess(BankTypeList result) {
                subBanks = result.getRows();
                // On an empty result, only a toast is shown; selectedSubBank and the branch
                // adapter are left as they were.
                if (subBanks == null || subBanks.size() == 0) {
                    SelectedBankActivity.this.showToast("请选择其他银行...");
                    return;
                }

                subBankAdapter.updateData(subBanks, 0);
                selectedSubBank = subBanks.get(0);
            }
        }));
    }

    /**
     * 选择完成，返回结果
     */
    private void submitSelection() {

        // RESULT_OK with type "2" needs both selections; otherwise code 101 tells the caller
        // nothing was chosen.
        if (selectedSubBank == null || selectedBankType == null) {
            setResult(101);
        } else {
            Intent mIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedSubBank", selectedSubBank);
            bundle.putSerializable("selectedBankType", selectedBankType);
            bundle.putString("type", "2");
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
        }
        ActivityStack.getInstance().finishActivity(this);
    }

    private void initViews() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        topView.setOkSubmitOnclick(clickListener);
        topView.setOnTopSearchListener(search -> searchBanks(search));
        ListView fatherList = findViewById(R.id.father_list);
        ListView sonList = findViewById(R.id.son_list);
        fatherList.setOnItemClickListener(this);
        sonList.setOnItemClickListener(this);
        bankAdapter = new BankTypeAdapter(this, bankTypes, -1);
        subBankAdapter = new BankTypeAdapter(this, subBanks, -1);
        fatherList.setAdapter(bankAdapter);
        sonList.setAdapter(subBankAdapter);
    }

    /**
     * 取消选择，返回界面
     */
    @Override
    public void onBackPressed() {
        setResult(101);
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * 搜索银行
     * @param kerword 搜索关键字
     */
    private void searchBanks(String kerword) {
        // Only branches of the current type are re-queried with the keyword; the type list is not
        // reloaded.
        loadSubBanks(kerword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_bank);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Region extras from the caller narrow the branch query. A null value or an empty code is
        // sent as an empty string by loadSubBanks.
        bankProvince = (Area) bundle.getSerializable("merchantProvinceBank");
        bankCity = (Area) bundle.getSerializable("merchantCityBank");
        initViews();
        loadBankTypes();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent's id tells a type tap from a branch tap.
        if (parent.getId() == R.id.father_list) {
            selectedBankType = bankTypes.get(position);
            // Changing the type drops the old branch and empties the branch list before reloading,
            // so a branch of the previous type cannot be returned with the new type.
            selectedSubBank = null;
            bankAdapter.setSelected(position);
            if (subBanks == null) subBanks = new ArrayList<>();
            subBanks.removeAll(subBanks);
            subBankAdapter.updateData(subBanks, -1);
            loadSubBanks("");
        } else if (parent.getId() == R.id.son_list) {
            // Ignores branch taps while no branch data is present.
            if (subBanks == null || subBanks.size() == 0) return;
            selectedSubBank = subBanks.get(position);
            subBankAdapter.setSelected(position);
            // Selecting a branch finishes at once, returning it with the current type.
            submitSelection();

        }
    }
}
