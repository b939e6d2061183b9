/*
 * Caches one list row for AAComAdapter. get inflates the row layout once and stores the holder in
 * the view's tag. Whenever the adapter passes that view in again, get returns the same holder and
 * updates only its position. The setters then find children by id under that row. setNumControl
 * ties a row's plus or minus button to a quantity kept inside the item's id text, and pushes every
 * change to Choice_Product.
 */
package com.ixvoro.jcxiyi.util;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvoro.jcxiyi.Choice_Product;
import com.ixvoro.jcxiyi.R;
import com.ixvoro.jcxiyi.message.tcmodel;

/**
 * AAComAdapter 的一行
 */
public class AAViewHolder {
	View convertView;
	private int position;

	static AAViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		AAViewHolder holder;
		if (convertView == null) {
			holder = new AAViewHolder();
			holder.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder.convertView.setTag(holder);
		} else {
			holder = (AAViewHolder) convertView.getTag();
		}
		// Set again on every call, because a recycled row can now show a different item.
		// setNumControl reads its item through this position.
		holder.position = position;
		return holder;
	}

	public View getView(int id) {
		return convertView.findViewById(id);
	}

	public int getPosition() {
		return position;
	}

	public void setText(int id, String text) {
		((TextView) getView(id)).setText(text);
	}

	public void setTextHtml(int id, String html) {
		((TextView) getView(id)).setText(Html.fromHtml(html));
	}

	public TextView getTextView(int id, String text) {
		TextView tv = (TextView) getView(id);
		tv.setText(text);
		return tv;
	}

	public ImageView getImage(int id) {
		return (ImageView) getView(id);
	}

	public void setRating(int id, float rating) {
		((RatingBar) getView(id)).setRating(rating);
	}

	public void setSelectButton(int id, String text, boolean selected) {
		Button btn = (Button) getView(id);
		btn.setText(text);
		btn.setSelected(selected);
	}

	/**
	 * 商品行的加减按钮：数量存在 id 里（"<id>,<数量>"），不小于 0；改后把本类商品放回
	 * Choice_Product.map 并刷新合计
	 */
	public void setNumControl(final AAComAdapter<tcmodel> adapter, int id, final int step, final String lbid, final AAViewHolder holder) {
		final tcmodel t = adapter.getItem(holder.getPosition());
		holder.setText(R.id.tv_num, String.valueOf(getNum(t)));
		holder.getView(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, id "12,3" with step -1 becomes "12,2". At "12,0" it stays "12,0",
				// because the count is clamped at zero.
				int num = Math.max(0, getNum(t) + step);
				t.id = t.id.split(",")[0] + "," + num;
				holder.setText(R.id.tv_num, String.valueOf(num));
				Choice_Product.map.put(lbid, adapter.datas);
				Choice_Product.updateChoiceProduct();
			}
		});
	}

	private static int getNum(tcmodel t) {
		String[] s = t.id.split(",");
		// An id with no comma part, such as "12", counts as zero.
		return s.length > 1 ? Integer.parseInt(s[1].trim()) : 0;
	}
}
