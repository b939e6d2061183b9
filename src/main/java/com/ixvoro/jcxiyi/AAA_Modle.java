/*
 * Skeleton activity whose onCreate runs four empty hooks in a fixed order: variables, layout,
 * listeners, then data; Choice_Dd follows the same order.
 */
package com.ixvoro.jcxiyi;

import android.os.Bundle;

/**
 * Activity Template
 * 
 */
public class AAA_Modle extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initVariable();
		initLayout();
		initListener();
		initData();
	}
	
	
	private void initVariable() {
		
	}
	
	private void initLayout() {
		
	}
	
	private void initListener() {
		
	}
	
	private void initData() {
		
	}
	
	
}
