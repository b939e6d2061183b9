/*
 * Shows the guide images as pages in a ViewPager. Each page is inflated when the pager asks for it
 * and removed when the pager drops it. Only the last page shows the start button, which opens Main
 * and closes this screen. Paging follows the order of imgs, and its length is the page count.
 */
package com.ixvoro.jcxiyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvoro.jcxiyi.util.AAViewCom;

/**
 * Guide pages shown on a version's first run; the last page's start button opens Main.
 */
public class Welcome_Page extends BaseActivity {
	/**
	 * Pages appear in this order. The last entry is the page that carries the start button.
	 */
	private final int[] imgs = { R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03,
			R.drawable.guide_04 };
	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_page);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {

	}

	private void initLayout() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	private void initListener() {

	}

	private void initData() {
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// A page's key object is its own root view, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Inflated without attaching; the pager container is given the view below.
				View view = getLayoutInflater().inflate(R.layout.welcome_adapter_item, container, false);
				AAViewCom.getIv(view, R.id.iv_bg).setImageResource(imgs[position]);
				// Position 3 of 4 pages (length minus 1) is the only one that gets a visible,
				// wired start button.
				if (position == imgs.length - 1) {
					Button btn_start = AAViewCom.getBtn(view, R.id.btn_start);
					btn_start.setVisibility(View.VISIBLE);
					btn_start.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(myActivity, Main.class));
							// Finishing means Back from Main does not return to the guide.
							finish();
						}
					});
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the same view instantiateItem added, so the pager holds only its live
				// pages.
				container.removeView((View) object);
			}
		});
	}
}
