/*
 * Renders home-screen shortcut tiles from two parallel arrays: labels[i] gives the text and
 * icons[i] the image resource for position i. The count comes from labels alone, so icons must be
 * at least as long as labels for every position to bind. Each tile view is inflated once and
 * reused through a holder stored in its tag.
 */
package com.quadalio.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.code.Aggpay.R;

public class HomeChipAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Defines both the item count and the value getItem returns.
	 */
	private String[] labels;
	/**
	 * Drawable resource IDs, matched to labels by index.
	 */
	private int[] icons;

	public HomeChipAdapter(Context context, String[] labels, int[] icons) {
		this.context = context;
		this.labels = labels;
		this.icons = icons;
	}
	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChipViewHolder holder = null;
		// A fresh tile is inflated only when the grid has no view to recycle.
		if (convertView == null) {
			holder = new ChipViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homechip, null);
			holder.contentText = (TextView) convertView.findViewById(R.id.text_content);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv);
			
			convertView.setTag(holder);
		} else {
			holder = (ChipViewHolder) convertView.getTag();
		}
		holder.contentText.setText(labels[position]);
		holder.icon.setImageResource(icons[position]);
		return convertView;
	}

	private class ChipViewHolder {

		TextView contentText;
		ImageView icon;
	}

}
