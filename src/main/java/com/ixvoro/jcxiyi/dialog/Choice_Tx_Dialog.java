/*
 * A bottom dialog for changing the avatar. It either takes a photo, with request code 9, into the
 * fixed avatar camera file, or picks one from the gallery with request code 10. Both are started
 * on the owning activity so their results arrive in its onActivityResult, and each choice closes
 * the dialog.
 */
package com.ixvoro.jcxiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.ixvoro.jcxiyi.R;
import com.ixvoro.jcxiyi.util.AACamera;
import com.ixvoro.jcxiyi.util.AACommon;

/**
 * 换头像：拍照（请求码 9）或从相册选（请求码 10），结果回到 activity
 */
public class Choice_Tx_Dialog extends Dialog {
	/**
	 * Holds the owning activity, which receives the camera and gallery results.
	 */
	private Activity activity;

	public Choice_Tx_Dialog(Activity parent) {
		super(parent);
		activity = parent;
	}

	@Override
	public void show() {
		// The window is styled after super.show(), once the dialog window exists.
		super.show();
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.choice_tx_dialog);
		findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes the picture to getPathPhoto1(), so the result handler reads
				// that file rather than the returned intent.
				AACamera.cameraMethod(activity, 9, AACommon.getPathPhoto1());
				dismiss();
			}
		});
		findViewById(R.id.tv_choice_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//相册的 content uri，Mine_Info_Update 可按 MediaStore DATA 查路径
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Started on the activity, not on the dialog, so the result goes to that activity.
				activity.startActivityForResult(intent, 10);
				dismiss();
			}
		});
		findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
