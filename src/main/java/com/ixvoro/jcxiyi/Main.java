/*
 * Hosts the three tab fragments. Tabs are switched by hiding the current fragment and showing the
 * chosen one, so each fragment keeps its state. Tab buttons and the static isShowDd flag both go
 * through setMySelected. onActivityResult passes each result to the fragment that asked for it,
 * chosen by request code.
 */
package com.ixvoro.jcxiyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.ixvoro.jcxiyi.util.AAViewCom;

/**
 * Main screen: three bottom tabs, 0 home, 1 orders, 2 mine. All three fragments stay added to
 * fragment_container and are shown or hidden, because each looks its views up in this activity.
 */
public class Main extends BaseActivity {
	/** Set after a payment: the next onResume shows the orders tab and clears it. */
	public static boolean isShowDd = false;
	private Fragment_Home fragment_Home;
	private Fragment_Dd fragment_Dd;
	private Fragment_Mine fragment_Mine;
	private Fragment[] fragments;
	private Button[] mTabs;
	/**
	 * Always names the shown fragment and the selected button. It starts at 0, which matches
	 * initLayout selecting mTabs[0] and initData hiding the other two fragments.
	 */
	private int currentTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isShowDd) {
			// The flag is cleared before switching, so one payment causes only one jump to the
			// orders tab.
			isShowDd = false;
			setMySelected(1);
		}
	}

	private void initVariable() {
		fragment_Home = new Fragment_Home();
		fragment_Dd = new Fragment_Dd();
		fragment_Mine = new Fragment_Mine();
		fragments = new Fragment[] { fragment_Home, fragment_Dd, fragment_Mine };
	}

	private void initLayout() {
		mTabs = new Button[] { AAViewCom.getBtn(myActivity, R.id.btn_home),
				AAViewCom.getBtn(myActivity, R.id.btn_dd), AAViewCom.getBtn(myActivity, R.id.btn_mine) };
		mTabs[0].setSelected(true);
	}

	private void initListener() {
		for (int i = 0; i < mTabs.length; i++) {
			// Each listener captures its own copy of the loop index.
			final int index = i;
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setMySelected(index);
				}
			});
		}
	}

	private void initData() {
		// A single transaction adds all three fragments and hides orders and mine, which leaves
		// home visible to match currentTabIndex 0.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragment_Home, "home")
				.add(R.id.fragment_container, fragment_Dd, "dd")
				.add(R.id.fragment_container, fragment_Mine, "mine")
				.hide(fragment_Dd).hide(fragment_Mine).commit();
	}

	/**
	 * Shows tab index (0 home, 1 orders, 2 mine). The orders tab reloads from page 1 and the
	 * mine tab refreshes its panel each time it is shown.
	 */
	public void setMySelected(int index) {
		// Tapping the tab that is already shown skips the transaction but still runs the reload
		// below.
		if (index != currentTabIndex) {
			getSupportFragmentManager().beginTransaction().hide(fragments[currentTabIndex])
					.show(fragments[index]).commit();
			mTabs[currentTabIndex].setSelected(false);
			mTabs[index].setSelected(true);
			currentTabIndex = index;
		}
		if (index == 1) {
			// Resets paging so the orders list loads again from page "1".
			fragment_Dd.currentPage = "1";
			fragment_Dd.loadMoreData();
		} else if (index == 2) {
			fragment_Mine.initMyJb();
		}
	}

	/**
	 * Both fragments start screens through this activity, so their results arrive here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RequestDdDetail goes to the orders fragment. Every other request code goes to the
		// mine fragment.
		if (requestCode == Fragment_Dd.RequestDdDetail) {
			fragment_Dd.setResult(requestCode, resultCode, data);
		} else {
			fragment_Mine.setResult(requestCode, resultCode, data);
		}
	}
}
