/*
 * Lists transaction records. Each row shows the reference number, the amount after the yuan sign,
 * the card number, a review status and a reason line. getView reuses rows through an
 * OrderViewHolder kept in the view tag and passes each record to bindView. bindView maps the
 * status code to a label, a text color and the visibility of the reason row. setQueries replaces
 * the list and refreshes the visible rows.
 */
package com.quadalio.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.common.bean.TransactionQuery;
import com.code.Aggpay.R;

import java.util.List;

/**
 * 交易流水适配器
 *
 */
public class TransactionQueryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference and read directly by getCount and getItem on every layout pass.
	 */
	private List<TransactionQuery> queries;

	public TransactionQueryAdapter(Context context, List<TransactionQuery> queries) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.queries = queries;
	}

	public int getCount() {
		return queries.size();
	}

	public Object getItem(int position) {
		return queries.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// Rows are inflated once, and their six child views are cached in the tag for reuse.
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = inflater.inflate(R.layout.item_order_list, null);
			holder.sysNo = (TextView) convertView.findViewById(R.id.tvSysNo);
			holder.transCardNo = (TextView) convertView.findViewById(R.id.tvTransCardNo);
			holder.statusText = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.reasonLayout = (RelativeLayout) convertView.findViewById(R.id.rlReason);
			holder.reasonText = (TextView) convertView.findViewById(R.id.tvReason);
			holder.orderCount = (TextView) convertView.findViewById(R.id.order_many);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		TransactionQuery query = (TransactionQuery) getItem(position);
		bindView(query, holder);
		return convertView;
	}
	
	private void bindView(TransactionQuery query, OrderViewHolder holder) {
		holder.sysNo.setText(query.getRrn());
		// The amount is shown as raw text after the ￥ sign, e.g. 100.00 becomes ￥100.00.
		holder.orderCount.setText("￥"+query.getTransAmount());
		holder.transCardNo.setText(query.getCardNo());
		String status = query.getStatus();
		// Null, empty or "0" shows as unprocessed and "1" as under review, both in the plain color
		// with the reason row hidden. "2" shows review failed in the alternate color with the
		// reason row visible. Any other code clears the label text.
		if(StringUtils.isEmpty(status)||status.equals("0")){
			holder.statusText.setText("未处理");
			holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.c_000000));
			holder.reasonLayout.setVisibility(View.GONE);
		}else if(status.equals("1")){
			holder.statusText.setText("审核中");
			holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.c_000000));
			holder.reasonLayout.setVisibility(View.GONE);
		}else if(status.equals("2")){
			holder.statusText.setText("审核失败");
			holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.c_C30F23));
			holder.reasonLayout.setVisibility(View.VISIBLE);
		}else{
			holder.statusText.setText("");
		}
		// An empty message clears the reason text, so a recycled row does not keep an earlier
		// record's reason.
		if(!StringUtils.isEmpty(query.getErrMsg())){
			holder.reasonText.setText(query.getErrMsg());
		}else{
			holder.reasonText.setText("");
		}
	}

	/**
	 * Replaces the backing list and calls notifyDataSetChanged so the visible rows rebind
	 * immediately.
	 */
	public void setQueries(List<TransactionQuery> queries) {
		this.queries = queries;
		notifyDataSetChanged();
	}
	
	static class OrderViewHolder {
		TextView sysNo;
		TextView transCardNo;
		TextView statusText;
		RelativeLayout reasonLayout;
		TextView reasonText;
		TextView orderCount;
	}
}
