/*
 * Shows the local picture at the "path" extra full screen. When "isonlyshow" is false or absent,
 * the delete button returns RESULT_OK with that same path so the caller can drop the picture.
 */
package com.ixvoro.jcxiyi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAViewCom;

/**
 * Shows the picture at "path". Unless "isonlyshow", its delete button returns RESULT_OK with
 * that "path" for the caller to drop.
 */
public class ImageActivity extends BaseActivity {
	String path;
	TextView tv_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_activity);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
		path = getIntent().getStringExtra("path");
	}

	private void initLayout() {
		tv_delete = AAViewCom.getTv(myActivity, R.id.tv_delete);
		// View-only callers hide the delete button, which leaves no way to send a result.
		if (getIntent().getBooleanExtra("isonlyshow", false)) {
			tv_delete.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the path is returned; no file is removed here.
				setResult(RESULT_OK, new Intent().putExtra("path", path));
				finish();
			}
		});
	}

	private void initData() {
		// A missing file gives a null bitmap and an empty view.
		AAViewCom.getIv(myActivity, R.id.iv_img).setImageBitmap(AAComMethod.getLoacalBitmap(path));
	}
}
