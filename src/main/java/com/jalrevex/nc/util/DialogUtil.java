/*
 * Builds dialogs through CustomDialog: an alert with only an OK button, shown at once, or a
 * configurable dialog that the caller shows.
 */
package com.jalrevex.nc.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 提示框，均由CustomDialog生成
 */
public class DialogUtil {

	// 只有“确定”按钮的提示框，点击关闭
	public static Dialog showAlertDialog(Context context, String msg) {
		// The shown dialog is returned so the caller can attach listeners, as BindingCarActivity
		// does with its dismiss listener.
		Dialog dialog = CustomDialog.getDialog(context, null, msg, "确定", null, null, null);
		dialog.show();
		return dialog;
	}

	// 返回未显示的对话框，由调用者show()
	public static Dialog getDialog(Context context, String title, String msg,
			String ok, String cancel, CustomDialog.OnDialogClickListener listener) {
		return CustomDialog.getDialog(context, title, msg, ok, cancel, null, listener);
	}
}
