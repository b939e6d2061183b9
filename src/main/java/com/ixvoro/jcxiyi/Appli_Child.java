package com.ixvoro.jcxiyi;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class Appli_Child extends Application {

	/**
	 * Baidu Map SDK must be initialised here, before any map component is created.
	 */
	@Override
	public void onCreate() {
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(getApplicationContext());// 百度MAP
	}

}
