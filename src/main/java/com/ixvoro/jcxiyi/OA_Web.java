/*
 * Shows a single web page. It loads the URL in the "myurl" extra and uses the "mytitle" extra as
 * the bar title.
 */
package com.ixvoro.jcxiyi;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvoro.jcxiyi.util.AAViewCom;

/**
 * A web page: loads the "myurl" extra under the "mytitle" title.
 */
public class OA_Web extends BaseActivity {
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {

	}

	private void initLayout() {
		// A null title just leaves the bar text empty.
		AAViewCom.getTv(myActivity, R.id.tv_mc).setText(getIntent().getStringExtra("mytitle"));
		webview = AAViewCom.getWv(myActivity, R.id.webview);
	}

	private void initListener() {
		// Links open inside this page rather than in a browser.
		webview.setWebViewClient(new WebViewClient());
	}

	private void initData() {
		// Loads once in onCreate; no refresh is wired here.
		webview.loadUrl(getIntent().getStringExtra("myurl"));
	}
}
