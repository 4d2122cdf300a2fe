/*
 * A dialog built from the dialog_takephone layout that is 90% of the screen width and closes on a
 * tap outside it. Its two buttons work differently: cancel dismisses the dialog, and submit asks
 * AppHelper to dial a fixed number. All three constructors defer to Dialog and then run init,
 * which sets the layout and size and wires the buttons.
 */
package com.ixrorel.calnevan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrorel.calnevan.AppHelper;
import com.ixrorel.calnevan.util.ScreenUtils;

import calnevan.ixrorel.com.easyhousekeeping.R;

public class TakePhoneDialog extends Dialog {
    private TextView mBtnSubmit;
    private TextView mBtnCancel;

    public TakePhoneDialog(Context context) {
	super(context);
	init();
    }

    public TakePhoneDialog(Context context, int theme) {
	super(context, theme);
	init();
    }

    protected TakePhoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
	super(context, cancelable, cancelListener);
	init();
    }

    private void init() {
	setContentView(R.layout.dialog_takephone);
	setCanceledOnTouchOutside(true);
	Window dialogWindow = getWindow();
	WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
	p.width = (int) (ScreenUtils.getScreenW() * 0.9);
	dialogWindow.setAttributes(p);
	// The buttons are looked up only after setContentView, because findViewById searches the
	// content view just set; before that call, both lookups would return null.
	mBtnSubmit = (TextView) findViewById(R.id.btn_dialog_takephone_submit);
	mBtnCancel = (TextView) findViewById(R.id.btn_dialog_takephone_cancel);

	mBtnCancel.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		dismiss();
	    }
	});

	// Submit does not call dismiss, so the dialog stays open after dial is called.
	mBtnSubmit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		AppHelper.context().dial("000-00000000");
	    }
	});

    }

}
