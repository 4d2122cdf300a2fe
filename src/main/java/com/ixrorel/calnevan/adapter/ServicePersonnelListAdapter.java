/*
 * Renders each ServicePersonnelItem as a list row with name, years, district, rating, badge texts
 * and avatar. Rows are recycled through a ViewHolder in the view tag. For that reason every field
 * that can differ between workers is reset on each bind, including the health badge's visibility
 * and the avatar image.
 */
package com.ixrorel.calnevan.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrorel.calnevan.model.ServicePersonnelItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import calnevan.ixrorel.com.easyhousekeeping.R;

public class ServicePersonnelListAdapter extends ListAdapter<ServicePersonnelItem> {
	public ServicePersonnelListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		// Eight child views are looked up only on first inflation; recycled rows take them from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_service_personnel_list, null);
			holder.personName = (TextView) convertView.findViewById(R.id.tv_order_detail_accepted_person_name);
			holder.personAddress = (TextView) convertView.findViewById(R.id.tv_order_detail_accepted_person_address);
			holder.personYears = (TextView) convertView.findViewById(R.id.tv_order_detail_accepted_person_years);
			holder.personDesc1 = (TextView) convertView.findViewById(R.id.tv_order_detail_accepted_person_desc0);
			holder.personDesc2 = (TextView) convertView.findViewById(R.id.tv_order_detail_accepted_person_desc1);
			holder.personDesc3 = (TextView) convertView.findViewById(R.id.tv_order_detail_accepted_person_desc2);
			holder.personHeadImag = (ImageView) convertView.findViewById(R.id.icon_order_detail_accepted_person);
			holder.personLevel = (RatingBar) convertView.findViewById(R.id.rabar_order_detail_accepted_person_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ServicePersonnelItem item = getItemList().get(position);
		
		holder.personName.setText(item.getName());
		// Years are shown as the number followed by 年, so 5 becomes "5年".
		holder.personYears.setText(item.getYears() + "年");
		// The score goes straight to the RatingBar, whose star count and step size come from the
		// layout.
		holder.personLevel.setRating(item.getScore());
		holder.personAddress.setText(item.getDistrict());
		// Text is "认证" followed by the auth value; the next badge is the same fixed text on every
		// row.
		holder.personDesc1.setText("认证" + item.getAuth());
		holder.personDesc2.setText("身");
		// The health badge shows only when paperheal is exactly "是"; both branches set visibility
		// because a recycled row may still carry GONE or VISIBLE from the previous worker.
		if(item.getPaperheal().equals("是")){
			holder.personDesc3.setText("健");
			holder.personDesc3.setVisibility(View.VISIBLE);
		}else{
			holder.personDesc3.setVisibility(View.GONE);
		}
		
		ImageLoader loader = ImageLoader.getInstance();
		
		// A null or empty avatar URL skips the network load and falls back to the bundled default
		// image.
		if(item.getAvatar() != null && item.getAvatar().length() > 0){
			loader.displayImage(item.getAvatar(), holder.personHeadImag);
		}else{
			// A load still pending for the row's previous worker would overwrite the default.
			loader.cancelDisplayTask(holder.personHeadImag);
			holder.personHeadImag.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default1));
		}

		return convertView;
	}

	/**
	 * Holds the row's child views; desc1 to desc3 are bound to the layout ids ending desc0 to
	 * desc2.
	 */
	class ViewHolder {
		TextView personName;
		TextView personAddress;
		TextView personYears;
		TextView personDesc1;
		TextView personDesc2;
		TextView personDesc3;
		ImageView personHeadImag;
		RatingBar personLevel;
	}
}
