/*
 * Lists the workers for one service, passed in by the "id" and "servName" extras, in a two-column
 * grid with pull-to-refresh paging. Pulling down resets pageno to 1, and loadPage replaces the
 * adapter's items. Pulling up increments pageno first, and loadPage appends the new page. A page
 * whose "list" comes back as null ends paging: pageno steps back and pull-up is turned off until
 * the next pull-down. Tapping a worker opens OrderSubmitActivity when the user is logged in,
 * passing the price from the latest response; otherwise it opens LoginActivity.
 */
package com.ixrorel.calnevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.BaseActivity;
import com.ixrorel.calnevan.adapter.ServicePersonnelListAdapter;
import com.ixrorel.calnevan.dialog.TakePhoneDialog;
import com.ixrorel.calnevan.model.ServicePersonnelItem;
import com.ixrorel.calnevan.util.ReqUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import calnevan.ixrorel.com.easyhousekeeping.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderServicePersonnelActivity extends BaseActivity implements View.OnClickListener{
	 private RelativeLayout mBtnBack;
	 private ImageView mBtnTopbarRight;
	 private TextView mTvTitle;
	 /**
	  * Overwritten from data.price on every successful response; it stays 0 until the first page
	  * loads.
	  */
	 private int price = 0;
	
	 private GridView mGridView;
	 private PullToRefreshGridView mPtrFrame;
	 private ServicePersonnelListAdapter mAdapter;
	 private LinearLayout nodata;
	 private int servId = 0;
	 private String servName = null;
	 /**
	  * A 1-based page number, shared by the two refresh callbacks and loadPage.
	  */
	 private int pageno = 1;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_service_personnel_list);
	        init();
	        initView();
	        servId = getIntent().getIntExtra("id", 0);
	        servName = getIntent().getStringExtra("servName");
	        mTvTitle.setText(servName);
	        // A missing "id" extra gives 0, so nothing is loaded and the grid stays empty.
	        if(servId>0){
	        	loadPage();
	        }
	 }
	 private void loadPage(){
		 ReqUtil.doGet("/api/worker/list/"+servId+"/page/"+pageno, new ReqUtil.ReqCallBack() {

			@Override
			public void handData(JSONObject data) {
				// Stopping the refresh indicator before parsing means it also stops when the
				// response has an error code or fails to parse.
				mPtrFrame.onRefreshComplete();
				try {
	            	if (data.getInt("code") == 0) {
	            		JSONObject ro = data.getJSONObject("data");
	            		price = ro.getInt("price");
	            		// A JSON null in "list" reads back as the text "null", which marks a page
	            		// past the end.
	            		if(ro.getString("list").equals("null"))
	            		{
	            			// This undoes the pull-up increment, for example 4 back to 3, so the
	            			// next pull-up asks for page 4 again; pull-up stays off until a
	            			// pull-down sets the mode back to BOTH and pageno to 1.
	            			pageno--;
	            			mPtrFrame.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	            		}else{
	            			// Workers arrive as a JSON object keyed by string, not as an array, so
	            			// each key's value is parsed into one item.
	            			JSONObject slist = ro.getJSONObject("list");
	                        List<ServicePersonnelItem> list = new ArrayList<ServicePersonnelItem>();
	                        for (Iterator<String> iterator = slist.keys(); iterator.hasNext();) {
	    	        			String key = iterator.next();
	    	        			Log.e("-=-------", key+":"+slist.getJSONObject(key).toString());
	    	        			ServicePersonnelItem item = ServicePersonnelItem.parseJSON(slist.getJSONObject(key));
	    	        			list.add(item);
	    	                }
	                        // Page 1 replaces the adapter's items, so a pull-down refresh drops
	                        // any pages loaded earlier; later pages are appended.
	                        if(pageno==1)
	                        {
	                        	mAdapter.setItems(list);
	                        }else{
	                        	mAdapter.addItems(list);
	                        }
	                        
	                    }
	            	} else {
	            		mAppHelper.showToastShort(data.getString("msg"));
	            		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		 });
	 }
	 
	 private void init() {
		 mAdapter = new ServicePersonnelListAdapter(mContext);
	 }
	 
	 private void initView() {
	        mBtnBack = (RelativeLayout) findViewById(R.id.rela_topbar_back);
	        mBtnTopbarRight = (ImageView) findViewById(R.id.btn_topbar_rightbtn);
	        mTvTitle = (TextView) findViewById(R.id.tv_topbar_title);
	        mPtrFrame = (PullToRefreshGridView) findViewById(R.id.store_house_ptr_frame);
	        mGridView = mPtrFrame.getRefreshableView();
	        mGridView.setNumColumns(2);
	        mGridView.setAdapter(mAdapter);
	        nodata = (LinearLayout) findViewById(R.id.linear_nodata_main);
	        mBtnBack.setOnClickListener(this);
	        mBtnTopbarRight.setOnClickListener(this);
	        
	        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// The grid position indexes the adapter's list directly.
	            	ServicePersonnelItem item = mAdapter.getItemList().get(position);
	            	if(mAppHelper.issIsLogin()){
	            		Intent intent = new Intent(getApplicationContext(),OrderSubmitActivity.class);
	            		intent.putExtra("servId", servId);
	            		intent.putExtra("servName", servName);
	            		Bundle b=new Bundle();
	            		b.putSerializable("item", item);
	            		intent.putExtras(b);
	            		// This is the price from the most recent response, passed as an int.
	            		intent.putExtra("price", price);
	            		startActivity(intent);
	            	}else{
	            		startActivity(new Intent(getApplicationContext(), LoginActivity.class));
	            	}
	            }
	        });
	        
	        mPtrFrame.setMode(PullToRefreshBase.Mode.BOTH);
	        mPtrFrame
	                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
	                    @Override
	                    public void onPullDownToRefresh(
	                            PullToRefreshBase<GridView> refreshView) {
	                    	// Restores pull-up in case an earlier empty page turned it off.
	                    	mPtrFrame.setMode(PullToRefreshBase.Mode.BOTH);
	                    	pageno = 1;
		            		loadPage();
	                    }

	                    @Override
	                    public void onPullUpToRefresh(
	                            PullToRefreshBase<GridView> refreshView) {
	                    	// The page number goes up before the request; loadPage lowers it again
	                    	// if that page turns out to be empty.
	                    	pageno++;
		            		loadPage();
	                    }

	                });
	    }


	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.rela_topbar_back:// 关闭该窗口
	                OrderServicePersonnelActivity.this.finish();
	                break;
	            case R.id.btn_topbar_rightbtn:
	            	new TakePhoneDialog(mContext,R.style.dialog).show();
	            	break;
	        }
	 }
}
