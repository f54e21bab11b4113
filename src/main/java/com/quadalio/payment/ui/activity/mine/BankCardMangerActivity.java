/*
 * Lists the user's bound bank cards in a pull-to-refresh list, lets the user remove a card after a
 * confirmation dialog, and links to adding a card and to the limit rules screen. Resuming the
 * screen, a pull gesture and a successful delete all go through refreshList. refreshList empties
 * the shared cards list, shows the spinner and calls loadCards, which swaps in the server's list
 * and clears the spinner when the request ends. A delete stores the tapped position, asks for
 * confirmation, then sends the card id found at that position. initViews must run before the first
 * refreshList, because refreshList uses adapter and refreshLayout.
 */
package com.quadalio.payment.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.common.bean.UndersignCardPack;
import com.quadalio.payment.util.DialogHelper;
import com.quadalio.payment.util.FastClickUtil;
import com.quadalio.payment.threelib.jpush.StatsReporter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.home.AddUndersignCardActivity;
import com.quadalio.payment.ui.adapter.BankCardAdapter;
import com.quadalio.payment.ui.view.RefreshLayout;
import com.quadalio.payment.ui.view.TopView;
import com.quadalio.payment.ui.view.dialog.InfoDialog;
import com.quadalio.payment.ui.view.OnViewClickListener;
import com.code.Aggpay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardMangerActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BankCardAdapter.CardDeleteListener {
    TopView topView;
    RefreshLayout refreshLayout;
    ListView listView;
    View empty;
    Button nextBtn;
    private BankCardAdapter adapter;
    /**
     * Backing list shown by the adapter and read by the delete path; loadCards replaces it with
     * the response list, so a later onDelete looks up the position in the most recent server data.
     */
    private List<UndersignCardPack> cards = new ArrayList<>();
    /**
     * Position reported by the adapter's delete callback; it stays -1 until a delete is first
     * tapped and is only read inside the confirmation callback.
     */
    private int deletedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_manger);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here, and each return
        // to this screen, for example from the add-card screen, reloads the list.
        refreshList();
    }

    private void deleteCard(String cardId) {
        Map<String, String> map = new HashMap<>();
        // Fixed transaction code sent with every delete request, alongside the id of the chosen
        // card.
        map.put("trxTyp", "0301");
        map.put("cardId", cardId);
        addDisposable(NetWorks.DelUndersignCard(map, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData response) {
                StatsReporter.logMessage("appDeletecardPay", response.getMessage());
                // The list is reloaded from the server instead of dropping the row locally, so the
                // display matches the server after an unbind.
                refreshList();
                refreshLayout.setRefreshing(true);
                showToast("成功解绑银行卡！");
            }
        }));
    }

    private void refreshList() {
        // 在请求网络前清除数据
        cards.clear();
        // Handing the emptied list to the adapter and notifying clears the old rows at once while
        // the new request is in flight; the empty view keeps whatever visibility it had last.
        adapter.setCards(cards);
        adapter.notifyDataSetChanged();

        refreshLayout.setRefreshing(true);
        loadCards();
    }

    private void initViews() {
        topView = findViewById(R.id.top_view);
        refreshLayout = findViewById(R.id.list_refresh);
        listView = findViewById(R.id.list_items);
        empty = findViewById(R.id.no_data);
        nextBtn = findViewById(R.id.add_next);

        topView.setOnclick(this);
        topView.setOkSubmitOnclick(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                openActivity(LimitRulesAct.class);
            }
        });
        nextBtn.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);

        adapter = new BankCardAdapter(this, cards);
        // The activity passes itself as the adapter's listener; it implements
        // BankCardAdapter.CardDeleteListener, whose onDelete runs the delete flow.
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    private void loadCards() {
        Map<String, String> params = new HashMap<>();
        // Fixed filter value sent with every card list request.
        params.put("cardPackType", "0");
        addDisposable(NetWorks.BankCardAuthCardPack(params, new CommDataObserver<UndersignCardPack>(this) {
            @Override
            public void onComplete() {
                super.onComplete();
                // The spinner is cleared in both onComplete and onError because an RxJava stream
                // ends with one or the other, never both.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<UndersignCardPack> response) {
                // On an empty response only the empty view is shown; the adapter still holds the
                // list that refreshList cleared, so no old rows reappear.
                cards = response;
                if (cards.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                } else {
                    adapter.setCards(cards);
                    adapter.notifyDataSetChanged();
                    empty.setVisibility(View.GONE);
                }
            }
        }));
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    @Override
    public void onDelete(int position) {
        deletedPosition = position;
        DialogHelper.showDoubleButtonDialog(this, "", "确定要移除银行卡？", "取消", "确定", new InfoDialog.InfoCallback() {
            @Override
            public void onClick() {
                // The position is read from the field when the dialog callback fires, then mapped
                // to that card's id in the current list.
                deleteCard(cards.get(deletedPosition).getCardId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id within FastClickUtil's window are dropped, so a double
        // tap can't open the add screen twice.
        if (FastClickUtil.isFastClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.add_next:
                openActivity(AddUndersignCardActivity.class);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
