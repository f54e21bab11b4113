/*
 * Lists fee records. Each row shows a serial number, the POS and SIM charges, the paid amount, a
 * payment status label and the record's time. getView reuses rows through an ExpenseViewHolder
 * kept in the view tag and hands the record to bindView. bindView turns the raw status code into
 * text through getPayStatus. setDetails replaces the list and refreshes the visible rows.
 */
package com.quadalio.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalio.payment.common.bean.ExpenseDetails;
import com.code.Aggpay.R;

import java.util.List;

/**
 * 费用明细适配器
 *
 */
public class ExpenseDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference; getCount and getItem read it directly each time the list view asks.
	 */
	private List<ExpenseDetails> details;

	public ExpenseDetailAdapter(Context context, List<ExpenseDetails> details) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.details = details;
	}

	public int getCount() {
		return details.size();
	}

	public Object getItem(int position) {
		return details.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ExpenseViewHolder holder;
		// Rows are inflated once, and the six child views are cached in the tag so later reuses
		// skip findViewById.
		if (convertView == null) {
			holder = new ExpenseViewHolder();
			convertView = inflater.inflate(R.layout.item_expense_detail, null);
			holder.posCharge = (TextView) convertView.findViewById(R.id.termcharge);
			holder.serialNumber = (TextView) convertView.findViewById(R.id.sn);
			holder.simCharge = (TextView) convertView.findViewById(R.id.mobilecharge);
			holder.payAmount = (TextView) convertView.findViewById(R.id.payamount);
			holder.payStatus = (TextView) convertView.findViewById(R.id.paystatus);
			holder.createTime = (TextView) convertView.findViewById(R.id.createtime);
			convertView.setTag(holder);
		} else {
			holder = (ExpenseViewHolder) convertView.getTag();
		}
		ExpenseDetails details = (ExpenseDetails) getItem(position);
		bindView(details, holder);
		return convertView;
	}
	
	/**
	 * Maps "3" to paid, "5" to refunded and "2" to awaiting payment; any other code gives an empty
	 * label. Calling equals on the literal means a null status causes no exception and just falls
	 * through to the empty label.
	 */
	private String getPayStatus(String paystatus){
		if("3".equals(paystatus))
			return "已支付";
		if("5".equals(paystatus))
			return "已退还";
		if("2".equals(paystatus))
			return "待支付";
		return "";
	}
	
	private void bindView(ExpenseDetails details, ExpenseViewHolder holder) {
		holder.serialNumber.setText(details.getSn());
		// Each amount's string form is shown unformatted with the yuan suffix, e.g. 12.5 is shown
		// as 12.5元.
		holder.posCharge.setText(details.getPosCharge()+"元");
		holder.simCharge.setText(details.getSimCharge()+"元");
		holder.payAmount.setText(details.getPayAmount()+"元");
		holder.payStatus.setText(getPayStatus(details.getPayStatus()));
		holder.createTime.setText(details.getOptTime());
	}
	
	/**
	 * Replaces the backing list and calls notifyDataSetChanged so the visible rows rebind at once.
	 */
	public void setDetails(List<ExpenseDetails> details){
		this.details = details;
		notifyDataSetChanged();
	}
	
	static class ExpenseViewHolder {
		TextView posCharge;
		TextView serialNumber;
		TextView simCharge;
		TextView payAmount;
		TextView payStatus;
		TextView createTime;
	}
}
