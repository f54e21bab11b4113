/*
 * Shows the transactions fetched from the server and sends a tapped one to either an
 * authentication screen or a photo upload screen. Each time the screen resumes, the list is
 * cleared and page 1 is requested with a page size of 100. The response replaces the list and
 * toggles an empty-state view. A tap stores the row index in selectedPosition, then either opens
 * the photo screen directly or shows a dialog whose buttons call back into onClick.
 * startTargetActivity reads that index, passes the row as the "listObject" extra and clears the
 * index.
 */
package com.quadalio.payment.ui.activity.trans;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.bean.TransactionQuery;
import com.quadalio.payment.common.bean.TransactionQueryList;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.adapter.TransactionQueryAdapter;
import com.quadalio.payment.ui.view.TopView;
import com.code.Aggpay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消费鉴权交易列表
 *
 */
public class ConsumerAuthenticationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    TopView topView;

    ListView listView;

    private TransactionQueryAdapter adapter;
    protected Dialog dialog = null;
    private View emptyView;

    private List<TransactionQuery> transactionList = new ArrayList<>();

    /**
     * Page number sent with each request; it is only ever reset to 1, so every load asks for the
     * first page.
     */
    private int pageNo = 1;
    /**
     * Index of the row chosen for the next screen; -1 means none, and startTargetActivity ignores
     * any value outside the current list.
     */
    private int selectedPosition = -1;

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    /**
     * Clears the shown rows before the request so old rows aren't visible while it is in flight;
     * the adapter already exists here because onCreate builds it before onResume runs.
     */
    private void reloadData() {
        pageNo = 1;
        transactionList.clear();
        adapter.setQueries(transactionList);
        loadTransactions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_authentication_list);
        initViews();
    }

    private View createDialogView() {
        // Each call inflates a fresh view, and this activity handles its three buttons in onClick.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_order, null);
        dialogView.findViewById(R.id.bt_consumer_authentication).setOnClickListener(this);
        dialogView.findViewById(R.id.bt_photoshop).setOnClickListener(this);
        dialogView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        return dialogView;
    }

    private void initViews() {
        topView = (TopView) findViewById(R.id.top_view);
        listView = (ListView) findViewById(R.id.code_total_list);
        topView.setOnclick(this);
        emptyView = findViewById(R.id.no_data);
        listView.setOnItemClickListener(this);
        adapter = new TransactionQueryAdapter(this, transactionList);
        listView.setAdapter(adapter);
    }

    private void loadTransactions() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", pageNo + "");
        map.put("pageSize", "100");
        sendRequest(NetWorks.TransactionQuery(map, new CommDataObserver<TransactionQueryList>(this, false) {
            @Override
            public void onSuccess(TransactionQueryList data) {
                // The response list replaces the field rather than being appended; on a null
                // response the list stays as it was, which after reloadData is empty, so the empty
                // view shows.
                if (data != null) {
                    transactionList = data.getTransList();
                }
                adapter.setQueries(transactionList);
                if (transactionList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }));
    }

    private void startTargetActivity(Class activityClass) {
        // The bounds check rejects an index left over from an older list, since a load can replace
        // transactionList between the tap and the button press.
        if (selectedPosition >= 0 && selectedPosition < transactionList.size()) {
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("listObject", transactionList.get(selectedPosition));
            // Request code 102; whatever result comes back, onActivityResult loads the list again.
            startActivityForResult(intent, 102);
            // Cleared so a later dialog button press without a new tap does nothing.
            selectedPosition = -1;
        }
        // Runs even when no screen was started, so the dialog closes either way.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadTransactions();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;

            case R.id.bt_photoshop:
                startTargetActivity(PhotoShopActivity.class);
                break;

            case R.id.bt_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.bt_consumer_authentication:
                startTargetActivity(ConsumerAuthenticationActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String status = transactionList.get(position).getStatus();
        // Rows with status "1" are ignored, rows with "2" go straight to the photo screen without
        // the dialog, and any other status opens the choice dialog.
        if (status.equals("1")) {
            return;
        } else if (status.equals("2")) {
            selectedPosition = position;
            startTargetActivity(PhotoShopActivity.class);
        } else if (position < transactionList.size()) {
            selectedPosition = position;
            // A new dialog replaces the field on each tap; onClick and startTargetActivity only
            // close the one currently held.
            dialog = new Dialog(this, R.style.CustomDialog);
            dialog.setContentView(createDialogView());
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

}
