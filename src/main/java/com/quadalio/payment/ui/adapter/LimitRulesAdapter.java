/*
 * Lists limit rules, one row per rule, showing the card count with a counter suffix and the amount
 * from getD0Withdraw as formatted by ChannelNameUtil.formatAmount. getView recycles rows through a
 * LimitViewHolder kept in the view tag and passes each rule to bindView. setRules swaps the list
 * without calling notifyDataSetChanged, so callers trigger the refresh afterwards.
 */
package com.quadalio.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalio.payment.util.ChannelNameUtil;
import com.quadalio.payment.common.bean.LimitRulesBean;
import com.code.Aggpay.R;

import java.util.List;

public class LimitRulesAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<LimitRulesBean> rules;
	
	public LimitRulesAdapter(Context context, List<LimitRulesBean> rules) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.rules = rules;
	}
	
	/**
	 * Only replaces the reference; the visible rows change only after the next
	 * notifyDataSetChanged or re-layout.
	 */
	public void setRules(List<LimitRulesBean> rules){
		this.rules = rules;
	}
	
	public int getCount() {
		return rules.size();
	}

	public Object getItem(int position) {
		return rules.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LimitViewHolder holder;
		if (convertView == null) {
			holder = new LimitViewHolder();
			convertView = inflater.inflate(R.layout.item_limit_rules, null);
			holder.row1Text = (TextView) convertView.findViewById(R.id.tv_row1);
			holder.row2Text = (TextView) convertView.findViewById(R.id.tv_row2);
			convertView.setTag(holder);
		} else {
			holder = (LimitViewHolder) convertView.getTag();
		}
		bindView((LimitRulesBean)getItem(position), holder, position);
		return convertView;
	}
	
	private void bindView(LimitRulesBean item, LimitViewHolder holder, final int position) {
		// The count is shown with the 张 counter suffix appended, e.g. 3 becomes 3张.
		holder.row1Text.setText(item.getCardCount()+"张");
		holder.row2Text.setText(ChannelNameUtil.formatAmount(item.getD0Withdraw()));
	}
	
	static class LimitViewHolder {
		TextView row1Text;
		TextView row2Text;
	}
}
