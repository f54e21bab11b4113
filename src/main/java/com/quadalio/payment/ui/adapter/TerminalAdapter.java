/*
 * Backs a list view with the merchant's terminals, filling one item_terminal row per entry from an
 * internal copy of the data.
 */
package com.quadalio.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.common.bean.MerchantsTerminalQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the merchant's bound terminals: serial number and install address.
 */
public class TerminalAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * This copy belongs to the adapter: setData clears it and adds the given entries, so later
     * changes to the caller's list show only after another setData, and null leaves it empty.
     */
    private final List<MerchantsTerminalQuery> terminals = new ArrayList<>();

    public TerminalAdapter(Context context, List<MerchantsTerminalQuery> terminals) {
        this.inflater = LayoutInflater.from(context);
        setData(terminals);
    }

    public void setData(List<MerchantsTerminalQuery> data) {
        terminals.clear();
        if (data != null) terminals.addAll(data);
        // Tells the list view to recount and redraw its rows after the replacement.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return terminals.size();
    }

    @Override
    public MerchantsTerminalQuery getItem(int position) {
        return terminals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when rows are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its two text views are rewritten for the new position.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_terminal, parent, false);
        MerchantsTerminalQuery terminal = terminals.get(position);
        ((TextView) view.findViewById(R.id.tvsnNo)).setText(terminal.getSn());
        ((TextView) view.findViewById(R.id.tv_terminal_addr)).setText(terminal.getTerminalAddr());
        return view;
    }
}
