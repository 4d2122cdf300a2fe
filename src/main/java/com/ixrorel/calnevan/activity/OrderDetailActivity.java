/*
 * Shows one order passed in as the serializable "item" extra and lets the user act on it according
 * to its status. onCreate must run init before initView and before the status branches, because
 * every branch reads the item and the views those two methods fill in. A status of 1 ("受理中", in
 * progress) allows cancelling over a GET request or paying through OrderConfirmAndPayActivity
 * under request code 1. A status of 2 ("已完成", completed) with a score of 0 shows the review form,
 * which is sent by POST. Any other status shows the order as cancelled with both buttons hidden.
 * After a successful cancel or review, MainActivity restarts on a cleared task; after a successful
 * payment, onActivityResult switches this screen to the completed state in place.
 */
package com.ixrorel.calnevan.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.BaseActivity;
import com.ixrorel.calnevan.dialog.TakePhoneDialog;
import com.ixrorel.calnevan.model.OrderItem;
import com.ixrorel.calnevan.util.ReqUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import calnevan.ixrorel.com.easyhousekeeping.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	 private RelativeLayout mBtnTopbarBack;
	 private ImageView mBtnTopbarRight;
	 private TextView mTvTitle;
	 private TextView mTvStatus;
	 private TextView mTvAddress;
	 private TextView mTvContactor;
	 private TextView mTvOrderNo;
	 private TextView mTvOrderTime;
	 private TextView mTvPhone;
	 private TextView mTvServAuth;
	 private TextView mTvServDistrict;
	 private TextView mTvServHealth;
	 private TextView mTvServName;
	 private TextView mTvServIdentity;
	 private RatingBar mRtbScore;
	 private TextView  mTvServYear;
	 private ImageView mServAvatar;
	 private ImageView mImgStatus;
	 private RatingBar mRtbReviews;
	 private LinearLayout mLinReviews;
	 private TextView mTvSumit;
	 private TextView mTvCancel;
	 private EditText mEdtReviewContent;
	 
	 /**
	  * Set only by init, from the launching intent; the layout setup, the click handling and the
	  * result handling all read it and, after payment, change it.
	  */
	 OrderItem item;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_order_detail);
	        init();
	        initView();
	        // The review block starts hidden and is shown only for a completed order with a score
	        // of 0, or after payment succeeds.
	        mLinReviews.setVisibility(View.GONE);
	        if(item.getStatus()==1){
	        	mImgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_order_status_ing));
	        	mTvStatus.setText(item.getServicename()+"-受理中");
	        	mTvSumit.setText("确定并付款");
	        }else if(item.getStatus()==2){
	        	mImgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_order_status_complete));
	        	mTvStatus.setText(item.getServicename()+"-已完成");
	        	mTvCancel.setVisibility(View.GONE);
	        	// A score of 0 counts as not yet reviewed: the submit button becomes "提交点评"
	        	// (submit review); otherwise it is hidden, since there is nothing left to do.
	        	if(item.getScore()==0)
	        	{
	        		mLinReviews.setVisibility(View.VISIBLE);
	        		mTvSumit.setText("提交点评");
	        	}else{
	        		mTvSumit.setVisibility(View.GONE);
	        	}
	        }else{
	        	mImgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_order_status_cancel));
	        	mTvStatus.setText(item.getServicename()+"-已取消");
	        	mTvSumit.setVisibility(View.GONE);
	        	mTvCancel.setVisibility(View.GONE);
	        }
	        mTvOrderNo.setText(item.getOrderno());
	        mTvContactor.setText(item.getContacter());
	        mTvOrderTime.setText(item.getOrdertime_fmt());
	        mTvPhone.setText(item.getMobile());
	        mTvAddress.setText(item.getAddress());
	        // A null or empty avatar URL falls back to the bundled default1 image instead of
	        // calling ImageLoader.
	        if(item.getWorker().getAvatar()!=null&&!item.getWorker().getAvatar().equals("")){
	        	  ImageLoader imageLoader = ImageLoader.getInstance();  
	                imageLoader.displayImage(item.getWorker().getAvatar(), mServAvatar);
	        }else{
	        	mServAvatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default1));
	        }
         
	        mTvServName.setText(item.getWorker().getName());
	        mRtbScore.setRating(item.getWorker().getScore());
	        mTvServYear.setText(String.valueOf(item.getWorker().getYears()));
	        mTvServDistrict.setText(item.getWorker().getDistrict());
	        mTvServAuth.setText("认证"+item.getWorker().getAuth());
	        // The health badge "健" is shown only when the worker's paperheal value is exactly "是"
	        // (yes).
	        if(item.getWorker().getPaperheal().equals("是")){
	        	mTvServHealth.setText("健");
	        	mTvServHealth.setVisibility(View.VISIBLE);
	        }else{
	        	mTvServHealth.setVisibility(View.GONE);
	        }
	 }
	 
	 private void init(){
		 item = (OrderItem) getIntent().getSerializableExtra("item");
	 }

	 private void initView() {
	        mBtnTopbarBack = (RelativeLayout) findViewById(R.id.rela_topbar_back);
	        mBtnTopbarBack.setOnClickListener(this);
	        
	        mBtnTopbarRight = (ImageView) findViewById(R.id.btn_topbar_rightbtn);
	        mBtnTopbarRight.setOnClickListener(this);
	        
	        mTvStatus = (TextView) findViewById(R.id.mTvStatus);
	        
	        mTvAddress= (TextView) findViewById(R.id.tv_order_detail_address);
	        mTvContactor= (TextView) findViewById(R.id.tv_order_detail_contact);
	        mTvOrderNo= (TextView) findViewById(R.id.tv_order_detail_ordernum);
	        mTvOrderTime= (TextView) findViewById(R.id.tv_order_detail_time);
	        mTvPhone= (TextView) findViewById(R.id.tv_order_detail_contact_phone);
	        mTvServAuth= (TextView) findViewById(R.id.tv_order_detail_accepted_person_desc0);
	        mTvServDistrict= (TextView) findViewById(R.id.tv_order_detail_accepted_person_address);
	        mTvServHealth= (TextView) findViewById(R.id.tv_order_detail_accepted_person_desc2);
	        mTvServName= (TextView) findViewById(R.id.tv_order_detail_accepted_person_name);
	        mTvServIdentity= (TextView) findViewById(R.id.tv_order_detail_accepted_person_desc1);
	        mTvServYear= (TextView) findViewById(R.id.tv_order_detail_accepted_person_years);
	        mRtbScore= (RatingBar) findViewById(R.id.rabar_order_detail_accepted_person_level);
	        mServAvatar= (ImageView) findViewById(R.id.icon_order_detail_accepted_person);
	        mImgStatus= (ImageView) findViewById(R.id.mImgStatus);
	        mRtbReviews= (RatingBar) findViewById(R.id.rabar_order_detail_reviews);
	        mLinReviews= (LinearLayout) findViewById(R.id.linear_order_detail_reviews);
	        mTvSumit= (TextView) findViewById(R.id.btn_order_detail_submit);
	        mTvCancel= (TextView) findViewById(R.id.btn_order_detail_cancel);
	        mEdtReviewContent= (EditText) findViewById(R.id.edit_order_detail_reviews);
	        // 标题
	        mTvTitle = (TextView) findViewById(R.id.tv_topbar_title);
	        mTvTitle.setText("订单详情");
	        
	        mTvSumit.setOnClickListener(this);
	        mTvCancel.setOnClickListener(this);
	        
	        // The worker's score bar only displays the rating and can't be changed; the separate
	        // mRtbReviews bar takes the user's own rating.
	        mRtbScore.setEnabled(false);
	    }


	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.rela_topbar_back:// 关闭该窗口
	                OrderDetailActivity.this.finish();
	                break;
	            case R.id.btn_topbar_rightbtn:
	            	new TakePhoneDialog(mContext,R.style.dialog).show();
	            	break;
	            // Cancel sends a request only for status 1; for other statuses onCreate has
	            // already hidden this button.
	            case R.id.btn_order_detail_cancel:
	            	if(item.getStatus()==1){//受理中
	            		ReqUtil.doGet("/api/order/cancel/"+item.getId()+"?token="+mAppHelper.getToken(), new ReqUtil.ReqCallBack() {
							@Override
							public void handData(JSONObject data) {
								 try {
                                        mAppHelper.showToastShort(data.getString("msg"));
                                        if(data.getInt("code")==0){
                                        	Intent intent = new Intent();
											intent.setClass(getApplicationContext(), MainActivity.class);
											// NEW_TASK together with CLEAR_TASK removes every
											// activity in the task, this one included, so
											// MainActivity opens with flag 1 and the stale detail
											// screen can't be reached with the back button.
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
											intent.putExtra("flag", 1);
											startActivity(intent);
                                        }
								 } catch (JSONException e) {
	                                    e.printStackTrace();
	                                }
							}
						});
	            	}
	            	break;
	            case R.id.btn_order_detail_submit:
	            	if(item.getStatus()==1){
	            		// The result comes back under request code 1, which onActivityResult
	            		// handles by marking the order completed.
	            		Intent intent = new Intent(mContext, OrderConfirmAndPayActivity.class);					
	                    intent.putExtra("id", item.getId());
	                    Log.e("==----===price", String.valueOf(item.getPrice()));
	                    intent.putExtra("price", item.getPrice());
	                    startActivityForResult(intent, 1);
	            	}
	            	// This is a separate if, not an else: the two status checks are exclusive when
	            	// the click arrives, so one tap runs at most one of the branches.
	            	if(item.getStatus()==2&&item.getScore()==0){
	            		List<Map<String,String>> list = new ArrayList<Map<String,String>>();  
	            		Map<String,String> map =  new HashMap<String,String>();  
	            		// A rating of 0 means the user hasn't touched the bar, so nothing is sent
	            		// and a toast asks for a score ("请评分").
	            		if(mRtbReviews.getRating()==0){
	            			mAppHelper.showToastShort("请评分");
	            			return;
	            		}
	            		// The cast drops any fraction, so a rating of 4.5 is sent as "4".
	            		map.put("score", String.valueOf((int)mRtbReviews.getRating()));
						// The comment may be empty; only the rating is required.
						map.put("comment", mEdtReviewContent.getText().toString());
						list.add(map);
	            		ReqUtil.doPost("/api/order/comment/"+item.getId()+"?token="+mAppHelper.getToken(), list, new ReqUtil.ReqCallBack(){

							@Override
							public void handData(JSONObject data) {
								try {
                                    mAppHelper.showToastShort(data.getString("msg"));
                                    if(data.getInt("code")==0){
                                       	Intent intent = new Intent();
										intent.setClass(getApplicationContext(), MainActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										intent.putExtra("flag", 1);
										startActivity(intent);
                                       }
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}});
	            	}
	            	
	                break;
	        }
	    }

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	       
	        // Only RESULT_OK refreshes the screen; if payment is backed out of, the order stays at
	        // status 1 with its buttons unchanged.
	        if (resultCode == RESULT_OK) {
	        	
	            switch (requestCode) {
	                case 1:
	                    // 刷新界面
	                    double price = data.getDoubleExtra("money", 0);
	                    item.setPrice(price);
	                    // Setting status 2 here means the next submit tap enters the review
	                    // branch, provided the item's score is still 0.
	                    item.setStatus(2);
	                    mTvCancel.setVisibility(View.GONE);
	                    mLinReviews.setVisibility(View.VISIBLE);
	                    mTvSumit.setText("提交点评");
	                    mImgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_order_status_complete));
	    	        	mTvStatus.setText(item.getServicename()+"-已完成");
	                    break;
	                default:
	                    break;
	            }
	        }
	    }
	 
}
