/*
 * Loads an image from the file path in the "path" extra, shows it in an ImageCut view and, when
 * the done button is pressed, stores the clipped result in the static bitmap field and finishes
 * with RESULT_OK. The static screenWidth and screenHeight start as the display size. A pre-draw
 * listener then replaces them with the ImageCut view's own size once it has a nonzero height, and
 * calls setupView again. onDestroy recycles the loaded source bitmap.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import com.aaaopen.cutpic.ImageCut;
import com.ixvoro.jcxiyi.util.AAComMethod;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 描述：图片裁切
 */
public class CutPicActivity extends Activity implements View.OnClickListener {
	private ImageCut imageCut;// 裁切View
	public static int screenWidth = 0;// 屏幕宽带
	public static int screenHeight = 0;// 屏幕高度
	private Bitmap bigbitmap;// 通过路径加载的图片
	public static Bitmap bitmap;// 裁切后得到的图片
	/**
	 * Becomes true on the first pre-draw pass where the view has a height, so setupView is re-run
	 * only once.
	 */
	boolean hasMeasured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_pic);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();// 获取屏幕宽
		screenHeight = display.getHeight();// 获取屏幕高
		imageCut = (ImageCut) this.findViewById(R.id.cut_pic_view);
		this.findViewById(R.id.btn_done).setOnClickListener(this);
		String path = getIntent().getStringExtra("path");// 得到图片路径
		bigbitmap = AAComMethod.getLoacalBitmap(path); /*
											 * 把路径下的图片转化成bitmap
											 */
		imageCut.setImageBitmap(bigbitmap);
		// 设置imageview的图片源
		imageCut.setupView();
		ViewTreeObserver vto = imageCut.getViewTreeObserver();//获得imageCut控件的ViewTree对象
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					//获取imageCut控件的高度
					screenHeight = imageCut.getHeight();
					screenWidth=imageCut.getWidth();
					// A height of 0 means layout has not finished yet, so the listener keeps
					// waiting for a later pre-draw pass.
					if(screenHeight!=0){
						hasMeasured = true;
						imageCut.setupView();
					}
				}
				// Returning true lets every frame draw; the listener stays registered but does
				// nothing once hasMeasured is set.
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The catch also covers bigbitmap being null when loading the image failed.
			bigbitmap.recycle();// 释放资源 图片占用大量内存
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the file, decodes it with BitmapFactory and returns the bitmap; returns null when the
	 * file cannot be opened or read, and decodeStream itself yields null for data it cannot
	 * decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			fis.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:// 点击完成 开始裁切
			// The clipped image is left in the static field, where it outlives this activity after
			// finish.
			bitmap = imageCut.onClip();// 裁切后的图片
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

}
