// Small stand-in for the "ImageIndicatorView" picture carousel library: a FrameLayout showing one
// picture page at a time (each page a local picture file) with a row of dots for the pages.
// Tapping the page reports OnItemClick; AutoPlayManager turns the pages on a timer.
// Test hook: getTotalCount(); the page itself is child 0 (click it to tap the current page).
package com.allthelucky.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageIndicatorView extends FrameLayout {
	public interface OnItemChangeListener {
		void onPosition(int position, int totalCount);
	}

	public interface OnItemClickListener {
		void OnItemClick(View view, int position);
	}

	private final ImageView page;
	private final LinearLayout dots;
	private final List<Bitmap> pictures = new ArrayList<Bitmap>();
	private OnItemChangeListener changeListener;
	private OnItemClickListener clickListener;
	private int current;
	private int style = 1;

	public ImageIndicatorView(Context context) {
		this(context, null);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.CENTER_CROP);
		page.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (clickListener != null && current < pictures.size()) {
					clickListener.OnItemClick(v, current);
				}
			}
		});
		addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/** One page per picture file; a file that can't be decoded gives an empty page. */
	public void setupLayoutByPath(Context context, List<String> paths) {
		pictures.clear();
		for (String path : paths) {
			pictures.add(BitmapFactory.decodeFile(path));
		}
		current = 0;
	}

	/** 0 hides the dots; any other style shows them. */
	public void setIndicateStyle(int style) {
		this.style = style;
	}

	public void show() {
		dots.removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; style != 0 && i < pictures.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size, size / 2, size);
			dots.addView(new View(getContext()), lp);
		}
		showPage(current);
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		changeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	public int getTotalCount() {
		return pictures.size();
	}

	int getCurrentIndex() {
		return current;
	}

	void showPage(int index) {
		if (pictures.isEmpty()) {
			page.setImageDrawable(null);
			return;
		}
		current = index % pictures.size();
		page.setImageBitmap(pictures.get(current));
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? Color.WHITE : Color.GRAY);
			dots.getChildAt(i).setBackground(dot);
		}
		if (changeListener != null) {
			changeListener.onPosition(current, pictures.size());
		}
	}
}
