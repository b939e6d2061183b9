/*
 * A wait dialog showing one line of text. setMsg shows the dialog and ties cancelling it to an
 * AsyncTask, while setMsgNoShowCancel only changes the text.
 */
package com.ixvoro.jcxiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.ixvoro.jcxiyi.R;

/**
 * 等待框
 */
public class LoadingDialog extends Dialog {
	private TextView tv_show;

	public LoadingDialog(Activity parent) {
		super(parent);
		// Touching outside does not close it, so only a cancel such as Back reaches the listener.
		this.setCanceledOnTouchOutside(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(R.drawable.loc_background);
		this.setContentView(R.layout.loading_dialog);
		tv_show = (TextView) findViewById(R.id.tv_show);
	}

	//显示等待框；取消等待框时取消该任务
	public void setMsg(final AsyncTask task, String msg) {
		tv_show.setText(msg);
		// Each call replaces the listener, so only the most recent task is cancelled.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) also interrupts the task if it is running.
				task.cancel(true);
			}
		});
		show();
	}

	//只设文字，由调用者 show()
	public void setMsgNoShowCancel(String msg) {
		tv_show.setText(msg);
	}
}
