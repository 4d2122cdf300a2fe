/*
 * Base activity that, in onCreate, caches the shared AppHelper and the activity itself as a
 * Context for subclasses to use.
 */
package com.ixrorel.calnevan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {
	protected Context mContext;
	protected AppHelper mAppHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppHelper = AppHelper.context();
		mContext = this;
	}
	
}
