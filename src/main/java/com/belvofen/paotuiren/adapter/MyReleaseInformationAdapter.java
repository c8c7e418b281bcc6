/*
 * Binds a list of release records to rows of the item_myreleaseinformation layout, showing send
 * time, hospital name and a line joining department type, doctor type and doctor name. Rows are
 * recycled through a ViewHolder kept in the view tag. When the read-details button is enabled,
 * clicking it copies that row's order id and shown texts into the shared MyApplication object and
 * then opens RegistrationDetailsActivity.
 */
package com.belvofen.paotuiren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvofen.paotuiren.MyApplication;
import com.belvofen.paotuiren.R;
import com.belvofen.paotuiren.RegistrationDetailsActivity;
import com.belvofen.paotuiren.entity.AllReleaseInformationInfo;

import java.util.List;

public class MyReleaseInformationAdapter extends BaseAdapter {

	private List<AllReleaseInformationInfo> list;
	private Context ctx;
	/**
	 * Set once in the constructor and never changed, so each row's button visibility can be
	 * decided once, when the row is first inflated; true hides the button.
	 */
	private boolean hideReadDetails;
	private MyApplication myApp;

	public MyReleaseInformationAdapter(List<AllReleaseInformationInfo> list, Context ctx) {
		super();
		this.list = list;
		this.ctx = ctx;
		this.hideReadDetails = true;
		// The cast fails with ClassCastException if the application context is not a
		// MyApplication.
		this.myApp = (MyApplication) ctx.getApplicationContext();
	}

	public MyReleaseInformationAdapter(List<AllReleaseInformationInfo> list, Context ctx,
			boolean hideReadDetails) {
		super();
		this.list = list;
		this.ctx = ctx;
		this.hideReadDetails = hideReadDetails;
		this.myApp = (MyApplication) ctx.getApplicationContext();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are not called for it.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_myreleaseinformation, null);
			hold = new ViewHolder();
			hold.mpublished_tv = (TextView) convertView.findViewById(R.id.published_tv);
			hold.mreleaseHospitalName_tv = (TextView) convertView
					.findViewById(R.id.releaseHospitalName_tv);
			hold.mdetailedInformation = (TextView) convertView.findViewById(R.id.detailedInformation);
			hold.mreadDetails_btn = (Button) convertView.findViewById(R.id.readDetails_btn);

			// Recycled rows come from this same adapter, so the visibility set here stays correct
			// without being reset on each bind.
			if (hideReadDetails) {
				hold.mreadDetails_btn.setVisibility(View.GONE);
			} else {
				hold.mreadDetails_btn.setVisibility(View.VISIBLE);
			}

			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		// The leading space is part of the text, so the published time stored on click also starts
		// with it.
		hold.mpublished_tv.setText(" " + list.get(position).getSendTime());
		hold.mreleaseHospitalName_tv.setText(list.get(position).getHospitalName());
		// Two spaces separate the parts, e.g. types "A" and "B" with doctor "C" give "A  B  C".
		hold.mdetailedInformation.setText(list.get(position).getKeType() + "  "
				+ list.get(position).getDoctorType() + "  " + list.get(position).getDoctorName());

		if (!hideReadDetails) {
			// 按钮事件
			final ViewHolder holder = hold;
			// A new listener is attached on every bind, so a recycled row's button acts on the
			// current position, not the one it was first built for.
			hold.mreadDetails_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The values are stored on the application object before startActivity; the
					// intent itself carries no extras.
					myApp.setOrderId(list.get(position).getOrderId());
					myApp.setDetailedInformation(holder.mdetailedInformation.getText().toString());
					myApp.setPublishedTime(holder.mpublished_tv.getText().toString());
					myApp.setHospitalName(holder.mreleaseHospitalName_tv.getText().toString());
					Intent intent = new Intent(ctx, RegistrationDetailsActivity.class);
					ctx.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		TextView mpublished_tv, mreleaseHospitalName_tv, mdetailedInformation;
		Button mreadDetails_btn;
	}

}
