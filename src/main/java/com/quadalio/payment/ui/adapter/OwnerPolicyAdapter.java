/*
 * Renders a single-choice list of policy descriptions. The row at selectedIndex shows the select
 * icon with highlight text color and background, and the others hide the icon and use plain
 * styling. The list starts empty so the adapter can be set on a view before data loads. updateData
 * replaces data and selection together, and setSelected moves only the highlight; both call
 * notifyDataSetChanged to rebind the visible rows.
 */
package com.quadalio.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadalio.payment.common.bean.OwnerPolicy;
import com.code.Aggpay.R;

import java.util.ArrayList;
import java.util.List;

public class OwnerPolicyAdapter extends BaseAdapter {
    /**
     * Empty until updateData runs, so getCount starts at 0.
     */
    private List<OwnerPolicy> policies = new ArrayList<>();
    private Context context = null;
    /**
     * Index into policies of the chosen row; a value matching no position leaves all rows
     * unselected.
     */
    private int selectedIndex;

    public OwnerPolicyAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    public void updateData(List<OwnerPolicy> policies, int selectedIndex) {
        this.policies = policies;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return policies.size();
    }

    @Override
    public Object getItem(int position) {
        return policies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PolicyViewHolder holder;
        if (convertView == null) {
            holder = new PolicyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_normal_text, null);
            holder.label = (TextView) convertView.findViewById(R.id.text);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (PolicyViewHolder) convertView.getTag();
        }
        // Every styling property is set in both branches because recycled rows would otherwise
        // keep another position's look.
        if (selectedIndex == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.c_C20E27));
            holder.label.setBackgroundResource(R.drawable.shape6_f8e6e9);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.c_606060));
            holder.label.setBackgroundResource(R.color.white);
        }
        // Each row's text is the policy's description.
        holder.label.setText(policies.get(position).getPolicyDesc());
        return convertView;
    }

    private class PolicyViewHolder {
        TextView label;
        ImageView selectIcon;
    }
}
