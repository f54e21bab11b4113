/*
 * Renders a single-choice list of bank types as text rows, with the row whose index equals
 * selectedIndex drawn in the highlight color. updateData replaces the list and the selection
 * together, while setSelected moves only the highlight. Both call notifyDataSetChanged so the
 * visible rows rebind. Rows are inflated once and then reused through a holder kept in the view
 * tag.
 */
package com.quadalio.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.common.bean.BankType;
import com.code.Aggpay.R;

import java.util.List;

public class BankTypeAdapter extends BaseAdapter {
    private List<BankType> bankTypes;
    private Context context = null;
    /**
     * Index of the highlighted row; a value that matches no position, such as -1, leaves every row
     * in the plain color.
     */
    private int selectedIndex;

    public BankTypeAdapter(Context context,List<BankType> bankTypes, int selectedIndex) {
        this.context = context;
        this.bankTypes = bankTypes;
        this.selectedIndex = selectedIndex;
    }

    public void updateData(List<BankType> bankTypes, int selectedIndex) {
        this.bankTypes = bankTypes;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bankTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return bankTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankTypeViewHolder holder;
        if (convertView == null) {
            holder = new BankTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_type_son, null);
            holder.label = (TextView) convertView.findViewById(R.id.text_content);
            convertView.setTag(holder);
        } else {
            holder = (BankTypeViewHolder) convertView.getTag();
        }
        // Both colors are set explicitly because a reused row may still carry the highlight from
        // another position.
        if (selectedIndex == position) {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.c_C20E27));

        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.c_000000));
        }
        // When the bank name is null or empty, the type name is used instead, so each row still
        // gets a label.
        String bankName = bankTypes.get(position).getBankName();
        if(StringUtils.isEmpty(bankName))
        	bankName = bankTypes.get(position).getTypeName();
        holder.label.setText(bankName);
        return convertView;
    }

    private class BankTypeViewHolder {
        TextView label;
    }

}
