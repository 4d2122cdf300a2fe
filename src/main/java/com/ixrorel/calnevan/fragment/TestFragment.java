/*
 * Shows one order's details, read from a serialized "item" argument, and lets the user cancel it,
 * pay for it or review it, depending on its status. onViewCreated loads the item, binds the
 * widgets, and then picks the status icon, the status text and which buttons show: status 1 is in
 * progress, 2 is completed, and any other value is cancelled. onClick sends cancel or comment
 * requests through ReqUtil and, on success, restarts MainActivity; it can also start the payment
 * screen, open a phone dialog or pass the back button to a registered listener. onActivityResult
 * switches the screen into review mode after a successful payment. The item field is the shared
 * state that every step reads and that the payment result changes locally.
 */
package com.ixrorel.calnevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.BaseFragment;
import com.ixrorel.calnevan.activity.MainActivity;
import com.ixrorel.calnevan.activity.OrderConfirmAndPayActivity;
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

public class TestFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mBtnTopbarBack;//返回键
    private ImageView mBtnTopbarRight;
    private TextView mTvAddress;
    private TextView mTvContactor;
    private TextView mTvOrderNo;
    private TextView mTvOrderTime;
    private TextView mTvPhone;

    private TextView mTvServAuth;
    private TextView mTvServDistrict;
    private TextView mTvServHealth;
    private TextView mTvServIdentity;
    private TextView mTvServName;
    private TextView mTvServYear;
    private RatingBar mRtbScore;
    private ImageView mServAvatar;

    private ImageView mImgStatus;
    private TextView mTvStatus;
    private RatingBar mRtbReviews;
    private TextView mTvSumit;
    private TextView mTvCancel;
    private EditText mEdtReviewContent;
    private TextView mTvTitle;

    private LinearLayout mLinReviews;
    /**
     * The order on display. init sets it before any binding, and onActivityResult changes its
     * price and status locally after payment.
     */
    OrderItem item;
    /**
     * Optional; while it is null, back-button clicks do nothing.
     */
    private OnButtonClickedListener buttonClickedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with a null root, so its root layout_ attributes have no parent
        // to apply to.
        View view = inflater.inflate(R.layout.activity_order_detail, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before anything reads item, and initView must run before any widget is
        // touched, or the code below throws NullPointerException.
        init();
        initView(view);
        // The review section is hidden by default; only a completed order with no score yet shows
        // it again.
        mLinReviews.setVisibility(View.GONE);
        // For example, status 2 with score 0 shows the review form and a "submit review" button,
        // while status 2 with score 4 hides the submit button entirely.
        if (item.getStatus() == 1) {
            mImgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_order_status_ing));
            mTvStatus.setText(item.getServicename()+"-"+"受理中");
            mTvSumit.setText("确定并付款");
        } else if (item.getStatus() == 2) {
            mImgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_order_status_complete));
            mTvStatus.setText(item.getServicename()+"-"+"已完成");
            mTvCancel.setVisibility(View.GONE);
            // A zero score is treated as not yet reviewed.
            if (item.getScore() == 0) {
                mLinReviews.setVisibility(View.VISIBLE);
                mTvSumit.setText("提交点评");
            } else {
                mTvSumit.setVisibility(View.GONE);
            }
        } else {
            mImgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_order_status_cancel));
            mTvStatus.setText(item.getServicename()+"-"+"已取消");
            mTvSumit.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.GONE);
        }
        // If the order number is numeric, String.valueOf keeps it away from setText(int), which
        // would treat it as a string resource id.
        mTvOrderNo.setText(String.valueOf(item.getOrderno()));
        mTvContactor.setText(item.getContacter());
        mTvOrderTime.setText(item.getOrdertime_fmt());
        mTvPhone.setText(item.getMobile());
        mTvAddress.setText(item.getAddress());
        // getWorker() must be non-null here. A null or empty avatar falls back to the bundled
        // default image; otherwise ImageLoader fetches the URL into the view asynchronously.
        if (item.getWorker().getAvatar() != null && !item.getWorker().getAvatar().equals("")) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(item.getWorker().getAvatar(), mServAvatar);
        } else {
            mServAvatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default1));
        }
        mTvServName.setText(item.getWorker().getName());
        // Display only, because initView disables this bar.
        mRtbScore.setRating(item.getWorker().getScore());
        // Converted to a string for the same reason as the order number above.
        mTvServYear.setText(String.valueOf(item.getWorker().getYears()));
        mTvServDistrict.setText(item.getWorker().getDistrict());
        mTvServAuth.setText("认证" + item.getWorker().getAuth());
        // equals is called on the value itself, so it must be non-null; only the exact text "是"
        // shows the health badge.
        if (item.getWorker().getPaperheal().equals("是")) {
            mTvServHealth.setText("健");
            mTvServHealth.setVisibility(View.VISIBLE);
        } else {
            mTvServHealth.setVisibility(View.GONE);
        }
    }

    private void init() {
        // The arguments bundle must exist and hold an OrderItem under "item"; otherwise this
        // throws and the view cannot be filled.
        item = (OrderItem) getArguments().getSerializable("item");
    }

    /**
     * Finds the widgets in the inflated layout, routes clicks on the back, right, submit and
     * cancel widgets to onClick, and sets the fixed title.
     */
    private void initView(View view) {
        mBtnTopbarBack = (RelativeLayout) view.findViewById(R.id.rela_topbar_back);
        mBtnTopbarBack.setOnClickListener(this);
        mBtnTopbarRight = (ImageView) view.findViewById(R.id.btn_topbar_rightbtn);
        mBtnTopbarRight.setOnClickListener(this);
        mTvStatus = (TextView) view.findViewById(R.id.mTvStatus);
        mTvAddress = (TextView) view.findViewById(R.id.tv_order_detail_address);
        mTvContactor = (TextView) view.findViewById(R.id.tv_order_detail_contact);
        mTvOrderNo = (TextView) view.findViewById(R.id.tv_order_detail_ordernum);
        mTvOrderTime = (TextView) view.findViewById(R.id.tv_order_detail_time);
        mTvPhone = (TextView) view.findViewById(R.id.tv_order_detail_contact_phone);
        mTvServAuth = (TextView) view.findViewById(R.id.tv_order_detail_accepted_person_desc0);
        mTvServDistrict = (TextView) view.findViewById(R.id.tv_order_detail_accepted_person_address);
        mTvServHealth = (TextView) view.findViewById(R.id.tv_order_detail_accepted_person_desc2);
        mTvServName = (TextView) view.findViewById(R.id.tv_order_detail_accepted_person_name);
        mTvServIdentity = (TextView) view.findViewById(R.id.tv_order_detail_accepted_person_desc1);
        mTvServYear = (TextView) view.findViewById(R.id.tv_order_detail_accepted_person_years);
        mRtbScore = (RatingBar) view.findViewById(R.id.rabar_order_detail_accepted_person_level);
        mServAvatar = (ImageView) view.findViewById(R.id.icon_order_detail_accepted_person);
        mImgStatus = (ImageView) view.findViewById(R.id.mImgStatus);
        mRtbReviews = (RatingBar) view.findViewById(R.id.rabar_order_detail_reviews);
        mLinReviews = (LinearLayout) view.findViewById(R.id.linear_order_detail_reviews);
        mTvSumit = (TextView) view.findViewById(R.id.btn_order_detail_submit);
        mTvCancel = (TextView) view.findViewById(R.id.btn_order_detail_cancel);
        mEdtReviewContent = (EditText) view.findViewById(R.id.edit_order_detail_reviews);
        mTvTitle = (TextView) view.findViewById(R.id.tv_topbar_title);
        mTvTitle.setText("订单详情");
        mTvSumit.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // Only the worker's score bar is locked; mRtbReviews stays editable so the user can rate.
        mRtbScore.setEnabled(false);
    }

    /**
     * Must be set before the back button is pressed, or that click is ignored.
     */
    public void setButtonClickedListener(OnButtonClickedListener buttonClickedListener) {
        this.buttonClickedListener = buttonClickedListener;
    }
    @Override
    public void onClick(View v) {

        // Each case matches one of the four widgets wired in initView.
        switch (v.getId()) {
            case R.id.btn_order_detail_cancel:
                // Cancelling is only sent for an in-progress order; for other statuses, this click
                // does nothing.
                if (item.getStatus() == 1) {
                    // The server message is toasted whatever the code. Only code 0 restarts
                    // MainActivity in a cleared task with flag 1, while the fragment still has its
                    // activity.
                    ReqUtil.doGet("/api/order/cancel/" + item.getId() + "?token=" + mAppHelper.getToken(), new ReqUtil.ReqCallBack() {
                        @Override
                        public void handData(JSONObject jsonObject) {
                            try {
                                mAppHelper.showToastShort(jsonObject.getString("msg"));
                                if (jsonObject.getInt("code") == 0 && getActivity() != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("flag", 1);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                // msg is read before code, so a response without msg shows no
                                // toast and never navigates, even when its code is 0.
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case R.id.btn_order_detail_submit:
                if (item.getStatus() == 1) {
                    // Passes the order id and price to the payment screen; request code 1 is what
                    // onActivityResult matches on return.
                    Intent intent = new Intent(mContext, OrderConfirmAndPayActivity.class);
                    intent.putExtra("id", item.getId());
                    // Logs the price at error level before sending it.
                    Log.e("==----===price", String.valueOf(item.getPrice()));
                    intent.putExtra("price", item.getPrice());
                    startActivityForResult(intent, 1);
                }
                // Paying does not change the status until the result arrives, so at most one of
                // these two branches runs per click.
                if (item.getStatus() == 2 && item.getScore() == 0) {
                    List<Map<String, String>> list = new ArrayList<>();
                    Map<String, String> map = new HashMap<>();
                    // An unrated review is refused with a toast, and return skips the request.
                    if (mRtbReviews.getRating() == 0) {
                        mAppHelper.showToastShort("请评分");
                        return;
                    } else {
                        // The rating is truncated to an int, so a half-step rating of 3.5 is sent
                        // as "3".
                        map.put("score", String.valueOf((int) mRtbReviews.getRating()));
                    }
                    map.put("comment", mEdtReviewContent.getText().toString());
                    list.add(map);
                    // The body is a one-element list holding the score and the comment, which may
                    // be empty. As with cancel, only an attached fragment returns to the orders tab.
                    ReqUtil.doPost("/api/order/comment/" + item.getId() + "?token=" + mAppHelper.getToken(), list, new ReqUtil.ReqCallBack() {
                        @Override
                        public void handData(JSONObject jsonObject) {
                            try {
                                mAppHelper.showToastShort(jsonObject.getString("msg"));
                                if (jsonObject.getInt("code") == 0 && getActivity() != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), MainActivity.class);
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
            case R.id.btn_topbar_rightbtn:
                // Opens a fresh TakePhoneDialog with the dialog style on every click.
                new TakePhoneDialog(mContext, R.style.dialog).show();
                break;
            case R.id.rela_topbar_back:
                // Passes a fixed string to the listener, which decides what going back means.
                if(buttonClickedListener!=null){
                    buttonClickedListener.onclicked("MainActivit切换");
                }
                break;

            default:
                break;

        }
    }

    /**
     * Callback through which the hosting code learns the top-bar back button was pressed.
     */
    public interface OnButtonClickedListener {
        public void onclicked(String string);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled or other result leaves the order and screen
        // unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1) {
                    // data must be non-null; the paid amount comes from "money" and becomes 0 if
                    // that extra is missing.
                    double price = data.getDoubleExtra("money", 0);
                    item.setPrice(price);
                    // With status now 2, the next submit click goes to the review branch, provided
                    // the item's score is still 0.
                    item.setStatus(2);
                    // Repeats the completed-and-unreviewed layout from onViewCreated without
                    // checking the score; the submit button is already visible from status 1.
                    mTvCancel.setVisibility(View.GONE);
                    mLinReviews.setVisibility(View.VISIBLE);
                    mTvSumit.setText("提交点评");
                    mImgStatus.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_order_status_complete));
                    mTvStatus.setText(item.getServicename()+"-"+"已完成");
                }
                break;
        }
    }
}
