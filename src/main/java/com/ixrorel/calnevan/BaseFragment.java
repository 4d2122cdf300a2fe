/*
 * Base fragment that, in onCreate, stores its host activity and the shared AppHelper, so
 * subclasses can use both once super.onCreate has run; onActivityCreated only delegates.
 */
package com.ixrorel.calnevan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	protected Activity mContext;
	protected AppHelper mAppHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mAppHelper = AppHelper.context();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
