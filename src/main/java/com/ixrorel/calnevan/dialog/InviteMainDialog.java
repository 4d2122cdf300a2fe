/*
 * A dialog that shows the dialog_share layout, closes when the user taps outside it, and sizes its
 * window to 90% of the screen width. Each of the three constructors passes its arguments to Dialog
 * and then runs the same init, so every instance gets the same layout and width.
 */
package com.ixrorel.calnevan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.ixrorel.calnevan.util.ScreenUtils;

import calnevan.ixrorel.com.easyhousekeeping.R;

public class InviteMainDialog extends Dialog {

    public InviteMainDialog(Context context) {
        super(context);
        init();
    }

    public InviteMainDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected InviteMainDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is 90% of ScreenUtils.getScreenW(), truncated by the int cast; for example, a
        // 1080 screen gives 972. The window keeps its existing height.
        p.width = (int) (ScreenUtils.getScreenW() * 0.9);
        dialogWindow.setAttributes(p);
    }

}
