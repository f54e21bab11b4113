/*
 * Supplies rows for a list of bound bank cards. getView inflates a row or reuses one, keeps its
 * child views in a CardViewHolder stored as the view tag, and passes the card to bindCard, which
 * fills in the bank name, masked number, type label, bank icon and an alternating background.
 * Tapping a row's delete control sends that row's position to the CardDeleteListener registered
 * through setOnItemClickListener. setCards swaps the list without calling notifyDataSetChanged, so
 * the caller triggers the refresh after it.
 */
package com.quadalio.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalio.payment.util.ChannelNameUtil;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.common.bean.UndersignCardPack;
import com.code.Aggpay.R;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
	/**
	 * Receives the adapter position of the row whose delete control was tapped; the index points
	 * into the current cards list.
	 */
	public interface CardDeleteListener {
		void onDelete(int position);
	}
	public interface CardSignListener {
	}
	private Context context;
	private LayoutInflater inflater;
	private List<UndersignCardPack> cards;
	private CardDeleteListener deleteListener;
	private CardSignListener signListener;
	
	public BankCardAdapter(Context context, List<UndersignCardPack> cards) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.cards = cards;
	}
	
	public void setCards(List<UndersignCardPack> cards){
		this.cards = cards;
	}
	
	public int getCount() {
		return cards.size();
	}

	public Object getItem(int position) {
		return cards.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder;
		// A new row is inflated only when the list view has nothing to recycle; its child views
		// are looked up once and cached in the tag.
		if (convertView == null) {
			holder = new CardViewHolder();
			convertView = inflater.inflate(R.layout.items_bank_card_manger, null);
			holder.rootView = (RelativeLayout) convertView.findViewById(R.id.root_view);
			holder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_icon);
			holder.blankName = (TextView) convertView.findViewById(R.id.blank_name);
			holder.cardType = (TextView) convertView.findViewById(R.id.card_type);
			holder.cardName = (TextView) convertView.findViewById(R.id.card_name);
			holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
			
			convertView.setTag(holder);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}
		UndersignCardPack card = (UndersignCardPack) getItem(position);
		bindCard(card, holder, position);
		return convertView;
	}
	
	private void bindCard(UndersignCardPack card, CardViewHolder holder, final int position) {
		// Status "1" hides the delete control; any other value, including null or empty, shows it.
		// Both branches set visibility because a recycled row would otherwise keep the previous
		// card's state.
		if(!StringUtils.isEmpty(card.getCardStatus())&&card.getCardStatus().equals("1")){
			holder.deleteView.setVisibility(View.GONE);
		}else{
			holder.deleteView.setVisibility(View.VISIBLE);
		}
		holder.blankName.setText(card.getBankName());
		// Only the last four digits are shown after three masked groups, e.g. card number
		// 6222020200112233 is shown as the masked prefix followed by 2233.
		holder.cardName.setText("****　****　****　"+card.getCardNo().substring(card.getCardNo().length()-4));
		holder.cardType.setText(getTypeLable(card.getCardType()));
		holder.rankIcon.setImageResource(ChannelNameUtil.getIconRes(card.getBankName()));
		// Even positions get the first gradient and odd positions the second, so neighbouring
		// cards alternate; position 3 gives 3%2==1 and the second gradient.
		if(position%2==0){
			holder.rootView.setBackgroundResource(R.drawable.gradient_bank1_bg);
		}else if(position%2==1){
			holder.rootView.setBackgroundResource(R.drawable.gradient_bank2_bg);
		}
		// The lambda captures this bind's position and is set again on every bind, so a recycled
		// row reports its new position, not its old one.
		holder.deleteView.setOnClickListener(v-> onDeleteClick(position, v));
	}
	/**
	 * Type "1" maps to the credit-card label and "0" to the savings-card label; null, empty or any
	 * other code gives an empty string.
	 */
	private String getTypeLable(String type){
		if(StringUtils.isEmpty(type))
			return "";
		else if(type.equals("1"))
			return "信用卡";
		else if(type.equals("0"))
			return "储蓄卡";
		else
			return "";
	}

	private void onDeleteClick(int position, View v) {
        // Taps are ignored until a listener has been registered.
        if (deleteListener != null) {
            deleteListener.onDelete(position);
        }
	}
	public void setOnItemClickListener(CardDeleteListener listener) {
        this.deleteListener = listener;
    }
	public void setOnItemSignClickListener(CardSignListener listener) {
        this.signListener = listener;
    }
	static class CardViewHolder {
		RelativeLayout rootView;
		ImageView rankIcon;
		TextView blankName;
		TextView cardType;
		TextView cardName;
		TextView deleteView;
	}
}
