/*
 * Renders a single-choice list from a plain string array. The row at selectedIndex shows the
 * select icon with highlight color and background, and every other row hides the icon and uses
 * plain styling. The array starts empty so getCount is 0 until updateData supplies items and a
 * selection together. setSelected moves only the highlight, and both methods call
 * notifyDataSetChanged so the visible rows rebind.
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

import com.code.Aggpay.R;

public class StringArrayAdapter extends BaseAdapter {
    /**
     * A zero-length array rather than null, so getCount works before the first updateData.
     */
    private String[] items = new String[0];
    private Context context = null;
    /**
     * Index into items of the chosen entry; an out-of-range value, such as -1, highlights nothing.
     */
    private int selectedIndex;

    public StringArrayAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    /**
     * The array is kept by reference, not copied.
     */
    public void updateData(String[] items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        if (convertView == null) {
            holder = new TextViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_normal_text, null);
            holder.label = (TextView) convertView.findViewById(R.id.text);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        // Icon, text color and background are reset in both branches because rows are reused
        // across positions.
        if (selectedIndex == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.c_C20E27));
            holder.label.setBackgroundResource(R.drawable.shape6_f8e6e9);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.c_606060));
            holder.label.setBackgroundResource(R.color.white);
        }

        holder.label.setText(items[position]);
        return convertView;
    }

    private class TextViewHolder {
        TextView label;
        ImageView selectIcon;
    }
}
