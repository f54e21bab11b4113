/*
 * Fetches merchants for a channel and MCC, drops any whose abbreviation appears in a
 * comma-separated exclusion string, and lists the rest. The empty-state layout reflects the
 * filtered count. Tapping a merchant finishes the hosting RecyclerAutoActivity with that
 * MerchantNameBean.
 */
package com.quadalio.payment.ui.activity.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.common.bean.MerchantNameBean;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.SingleRecyclerPresenter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity;
import com.quadalio.payment.ui.view.FrameEmptyLayout;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MerchantNameChooser extends SingleRecyclerPresenter {

    private BaseRecyclerViewAdapter adapter;
    /**
     * Toggled after filtering, so a response whose entries are all excluded still shows the empty
     * hint.
     */
    private final FrameEmptyLayout emptyLayout;

    /**
     * abbrs is a comma-separated list of merchant abbreviations to leave out; empty means no
     * filtering.
     */
    public MerchantNameChooser(Context context, RecyclerView recyclerView,
                               FrameEmptyLayout emptyLayout,
                               String channelCode, String mcc, String abbrs) {
        super(context, recyclerView);
        this.emptyLayout = emptyLayout;
        loadMerchants(channelCode, mcc, abbrs);
    }

    private void loadMerchants(String channelCode, String mcc, String abbrs) {
        // The query sends both channelCode and mcc.
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelCode", channelCode);
        params.put("mcc", mcc);

        NetWorks.queryChnMerchList(params, new CommDataObserver<MerchantNameBean>(context) {
            @Override
            public void onSuccess(List<MerchantNameBean> list) {
                // Example: abbrs "A,B" gives ["A","B"], and any merchant whose getMerchantAbbr
                // equals "A" or "B" is removed. A string such as "," splits to an empty array,
                // which the length check then skips.
                if (!StringUtils.isEmpty(abbrs)) {
                    String[] mcas = abbrs.split(",");
                    if (mcas.length > 0) {
                        // Removal goes through the Iterator so the list can be shrunk while it is
                        // walked; list.remove inside the loop would throw
                        // ConcurrentModificationException.
                        Iterator it = list.iterator();
                        while (it.hasNext()) {   //遍历要删除的循环
                            MerchantNameBean st = (MerchantNameBean) it.next();
                            for (String mca : mcas) {
                                if (st.getMerchantAbbr().equals(mca)) {   //比较
                                    it.remove();
                                }
                            }
                        }
                    }
                }

                //如果没有数据，显示提示信息
                if (list.size() > 0) {
                    // Decided on the filtered size, not the size the server returned.
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }

                // The filtered list is what the adapter shows, so tap positions map to filtered
                // entries.
                adapter.setItems(list);
                adapter.setOnItemClickListener((view, position) -> {
                    onItemSelected(view, position);
                });
            }

            private void onItemSelected(View view, int position) {
                returnResult((MerchantNameBean) adapter.getItem(position));
            }
        });

    }

    /**
     * Returned under the key MerchantNameBean; context must be a RecyclerAutoActivity.
     */
    private void returnResult(MerchantNameBean data) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("MerchantNameBean", data);
        intent.putExtras(b);
        ((RecyclerAutoActivity) context).setResult(Activity.RESULT_OK, intent);//RESULT_OK是返回码
        ((RecyclerAutoActivity) context).finish();//结束当前活动
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Rows show getMerchantAbbr, the same value the exclusion filter compares.
        adapter = new BaseRecyclerViewAdapter<MerchantNameBean, BaseRecyclerViewAdapter.ViewHolder>(context) {
            @Override
            protected void bindItem(ViewHolder holder, MerchantNameBean item, int position) {
                TextView tvTitle = holder.rootView.findViewById(R.id.content);
                tvTitle.setText(item.getMerchantAbbr());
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
