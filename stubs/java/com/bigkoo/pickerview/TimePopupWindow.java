/*
 * Stand-in for the bigkoo pickerview library (not served here): a popup with month, day, hour and
 * minute pickers in the year of the date it is shown with; "确定" closes it and hands that time
 * to the listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePopupWindow extends PopupWindow {
	/**
	 * Only one type exists in this stub; the library's enum also has ALL, YEAR_MONTH_DAY and
	 * HOURS_MINS.
	 */
	public enum Type {
		MONTH_DAY_HOUR_MIN
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final Calendar calendar = Calendar.getInstance();
	private final NumberPicker month;
	private final NumberPicker day;
	private final NumberPicker hour;
	private final NumberPicker minute;
	private OnTimeSelectListener listener;

	/**
	 * The type argument is ignored here, so month, day, hour and minute pickers are always built,
	 * whereas the library lays out its wheels by the type it is given.
	 */
	public TimePopupWindow(Context context, Type type) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xFFFFFFFF);
		LinearLayout pickers = new LinearLayout(context);
		month = addPicker(pickers, 1, 12);
		day = addPicker(pickers, 1, 31);
		hour = addPicker(pickers, 0, 23);
		minute = addPicker(pickers, 0, 59);
		TextView confirm = new TextView(context);
		confirm.setText("确定");
		confirm.setGravity(Gravity.CENTER);
		confirm.setPadding(0, 30, 0, 30);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.MONTH, month.getValue() - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
				calendar.set(Calendar.HOUR_OF_DAY, hour.getValue());
				calendar.set(Calendar.MINUTE, minute.getValue());
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				dismiss();
				if (listener != null) {
					listener.onTimeSelect(calendar.getTime());
				}
			}
		});
		content.addView(pickers);
		content.addView(confirm);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static NumberPicker addPicker(LinearLayout row, int min, int max) {
		NumberPicker picker = new NumberPicker(row.getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public void setTime(Date date) {
		calendar.setTime(date);
		month.setValue(calendar.get(Calendar.MONTH) + 1);
		day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		minute.setValue(calendar.get(Calendar.MINUTE));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		setTime(date);
		showAtLocation(parent, gravity, x, y);
	}
}
