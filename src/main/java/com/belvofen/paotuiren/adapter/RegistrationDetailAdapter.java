/*
 * Binds a list of runner replies to rows of the item_registrationdetailsactivity layout, showing
 * each runner's name, send time, message and quoted price. A ViewHolder stored in the row's tag
 * lets recycled rows skip the findViewById lookups.
 */
package com.belvofen.paotuiren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvofen.paotuiren.R;
import com.belvofen.paotuiren.entity.FindById_runnerList_Info;

import java.util.List;

public class RegistrationDetailAdapter extends BaseAdapter {

	private List<FindById_runnerList_Info> list;
	private Context ctx;

	public RegistrationDetailAdapter(List<FindById_runnerList_Info> list, Context ctx) {
		super();
		this.list = list;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_registrationdetailsactivity, null);
			hold = new ViewHolder();
			hold.mrunnerName_tv = (TextView) convertView.findViewById(R.id.runnerName_tv);
			hold.mrunnerSendTime_tv = (TextView) convertView.findViewById(R.id.runnerSendTime_tv);
			hold.mrunnerReplay_tv = (TextView) convertView.findViewById(R.id.runnerReplay_tv);
			hold.mpayOffer_tv = (TextView) convertView.findViewById(R.id.payOffer_tv);
			// Later binds for a recycled row read the holder back from this tag instead of looking
			// up the views again.
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		hold.mrunnerName_tv.setText(list.get(position).getName());
		hold.mrunnerSendTime_tv.setText(list.get(position).getSendTime());
		hold.mrunnerReplay_tv.setText(list.get(position).getMessage());
		// The minimum price sits between a fixed prefix and suffix, so a minMoney of "50" shows as
		// the prefix, then 50, then the suffix.
		hold.mpayOffer_tv.setText("报价" + list.get(position).getMinMoney() + "元");

		return convertView;
	}

	class ViewHolder {
		TextView mrunnerName_tv, mrunnerSendTime_tv, mrunnerReplay_tv, mpayOffer_tv;
		Button mchosePay_btn;
	}

}
