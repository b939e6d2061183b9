/*
 * A ViewGroup that lays its children out left to right in rows, wrapping when a row is full, with
 * each child's margins counted. onMeasure and onLayout share one pass, placeChildren: measure uses
 * it only to get the total height, and layout uses it again to position the children.
 */
package com.ixvoro.jcxiyi.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子控件从左到右排列，一行放不下时换行
 */
public class AA_ViewGroup extends ViewGroup {

	public AA_ViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first so their measured sizes are available to placeChildren.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Width is whatever the parent offers. Height is the total of all rows, limited by the
		// height spec through resolveSize.
		setMeasuredDimension(width, resolveSize(placeChildren(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Lays out against the width actually given, in local coordinates.
		placeChildren(r - l, true);
	}

	//按行排列子控件，返回总高度；layout 为 true 时同时摆放
	private int placeChildren(int width, boolean layout) {
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// This cast relies on checkLayoutParams and the generate methods making every child's
			// params MarginLayoutParams.
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			// w and h include the margins, e.g. a child 40 wide with margins of 5 and 5 takes 50.
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child wraps only when it overflows and is not first in its row. So with width 100,
			// children taking 60 and 50 wrap (110 > 100), while a single child taking 120 stays
			// alone on its row.
			if (x > 0 && x + w > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				// The child goes inside its margin box, offset from the row's top-left corner.
				child.layout(x + lp.leftMargin, y + lp.topMargin, x + w - lp.rightMargin, y + h - lp.bottomMargin);
			}
			x += w;
			// A row is as tall as its tallest child, margins included.
			rowHeight = Math.max(rowHeight, h);
		}
		// Total height is the rows above plus the current row. It is 0 when no visible child
		// exists.
		return y + rowHeight;
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Any other params type gets converted through generateLayoutParams.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
