/*
 * Collects a contact name and phone number and submits them as a service application. Submit
 * validates both fields, puts them into one map inside a one-element list and posts it to
 * /api/company/add with the user's token. The screen closes only when the server replies with code
 * 0; otherwise the server's msg is shown. The top-bar right button opens a TakePhoneDialog.
 */
package com.ixrorel.calnevan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.calnevan.AppHelper;
import com.ixrorel.calnevan.BaseActivity;
import com.ixrorel.calnevan.dialog.TakePhoneDialog;
import com.ixrorel.calnevan.util.ReqUtil;

import calnevan.ixrorel.com.easyhousekeeping.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApplyActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBtnBack;
    private ImageView mBtnTopbarRight;
    private EditText mEditContacts;
    private EditText mEditContactsPhone;
    private TextView mBtnSubmit;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_apply);
        init();
        initView();
    }

    private void init(){

    }
    private void initView(){
        mBtnBack = (RelativeLayout) findViewById(R.id.rela_topbar_back);
        mBtnTopbarRight = (ImageView) findViewById(R.id.btn_topbar_rightbtn);
        mEditContacts = (EditText) findViewById(R.id.edit_order_apply_contacts);
        mEditContactsPhone = (EditText) findViewById(R.id.edit_order_apply_contacts_phone);
        mBtnSubmit = (TextView) findViewById(R.id.btn_order_apply_submit);
        mTvTitle = (TextView)findViewById(R.id.tv_topbar_title);

        mTvTitle.setText("申请服务");

        mBtnBack.setOnClickListener(this);
        mBtnTopbarRight.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rela_topbar_back:
                finish();
                break;
            case R.id.btn_topbar_rightbtn:
                new TakePhoneDialog(mContext,R.style.dialog).show();
                break;
            case R.id.btn_order_apply_submit:
                // The request body is a list holding a single map, the form ReqUtil.doPost accepts
                // here.
                List<Map<String, String>> list = new ArrayList<>();
                Map<String, String> map = new HashMap<>();
                String contacter = mEditContacts.getText().toString();
                if (contacter.trim().length() == 0) {
                    AppHelper.showToastShort("请填写联系人信息");
                    // Each break leaves the switch before anything is posted, so a failed check
                    // sends no request.
                    break;
                } else {
                    // The name is checked trimmed but stored as typed, so leading or trailing
                    // spaces are sent.
                    map.put("contacter", contacter);
                }

                String contacttel = mEditContactsPhone.getText().toString();
                if (contacttel.trim().length() == 0) {
                    AppHelper.showToastShort("请填写联系电话信息");
                    break;
                } else {
                    if (isMobile(contacttel.trim())) {
                        // The trimmed value is validated and sent.
                        map.put("contacttel", contacttel.trim());
                    } else {
                        AppHelper.showToastShort("联系电话填写错误");
                        break;
                    }
                }
                //最后组装list数组
                list.add(map);

                // The token travels as a query parameter, not inside the posted body.
                ReqUtil.doPost("/api/company/add?token=" + mAppHelper.getToken(), list, new ReqUtil.ReqCallBack() {
                    @Override
                    public void handData(JSONObject data) {
                        try {
                            // Only code 0 counts as success and closes the screen; any other code
                            // keeps the form open for another try.
                            if (data.getInt("code") == 0) {
                                AppHelper.showToastShort("提交成功，请等待工作人员联系您");
                                finish();
                            } else {
                                AppHelper.showToastShort(data.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply with a missing code or msg field is only logged, and the
                            // user sees no message.
                            e.printStackTrace();
                        }


                    }
                });
                break;

        }

    }
    /**
     * 验证手机格式
     */
    public static boolean isMobile(String str) {
        //电话号码验证
        // Needs exactly 11 characters starting with 1: "13812345678" matches, "12812345678" and
        // "1381234567" do not.
        Pattern pattern = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
        Matcher matcher = pattern.matcher(str);
        // matches() requires the entire string to match, so "13812345678 " with a trailing space
        // fails; this is why the caller trims first.
        return matcher.matches();
    }
}
