/*
 * Renders each OrderItem as a list row showing a status label, service name, formatted order time
 * and address. Inflated rows are reused through a ViewHolder stored as the view tag.
 */
package com.ixrorel.calnevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.calnevan.model.OrderItem;

import calnevan.ixrorel.com.easyhousekeeping.R;

public class OrderListAdapter extends ListAdapter<OrderItem> implements OnClickListener {
	public OrderListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		// A fresh row is inflated and its four text views looked up once; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_myorder_list, null);
			holder.orderStatus = (TextView) convertView.findViewById(R.id.tv_item_personal_myorder_status);
			holder.orderTitle = (TextView) convertView.findViewById(R.id.tv_item_personal_myorder_title);
			holder.orderTime = (TextView) convertView.findViewById(R.id.tv_item_personal_myorder_time);
			holder.ordetAddress = (TextView) convertView.findViewById(R.id.tv_item_personal_myorder_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderItem item = getItemList().get(position);
		
		// Status 1 shows "in progress" and 2 "completed"; every other value, such as 0 or an
		// unknown code, falls through to "cancelled".
		if(item.getStatus() == 1){
			holder.orderStatus.setText("受理中");
		}else if(item.getStatus() == 2){
			holder.orderStatus.setText("已完成");
		}else{
			holder.orderStatus.setText("已取消");
		}

		holder.orderTitle.setText(item.getServicename());
		holder.orderTime.setText(item.getOrdertime_fmt());
		holder.ordetAddress.setText(item.getAddress());

		return convertView;
	}

	/**
	 * Caches the row's text views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView orderStatus;
		TextView orderTitle;
		TextView orderTime;
		TextView ordetAddress;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
