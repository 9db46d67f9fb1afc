/*
 * Dialog button handler that only dismisses the dialog; the handler passed to it is not kept.
 */
package com.dorlavo.momark.view.view;

import android.content.DialogInterface;

/**
 * 取消下载
 * 
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(UpdateHandler updateHandler) {

	}

	public final void onClick(DialogInterface dialog, int which) {
		// 关闭对话框
		dialog.dismiss();
	}
}
