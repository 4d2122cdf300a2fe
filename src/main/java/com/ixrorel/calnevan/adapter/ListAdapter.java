package com.ixrorel.calnevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the items; subclasses bind the rows in getView.
 */
public abstract class ListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	private List<T> itemList = new ArrayList<T>();

	public ListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public List<T> getItemList() {
		return itemList;
	}

	/** Replaces the items and refreshes the view. */
	public void setItems(List<T> items) {
		itemList = new ArrayList<T>(items);
		notifyDataSetChanged();
	}

	/** Appends the items and refreshes the view. */
	public void addItems(List<T> items) {
		itemList.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
