/*
 * A generic BaseAdapter over a List<T>. getView gets a row holder from AAViewHolder and has the
 * subclass's convert fill it from that position's item. resetData replaces the list, addData
 * appends to it, and both notify the view.
 */
package com.ixvoro.jcxiyi.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器，子类在 convert 里绑定一行
 */
public abstract class AAComAdapter<T> extends BaseAdapter {
	Context context;
	int layoutId;
	List<T> datas;
	//为 true 时每行都新建（这些行自己绑定监听）
	boolean noReuse;

	public AAComAdapter(Context context, int layoutId, List<T> datas) {
		this(context, layoutId, datas, false);
	}

	public AAComAdapter(Context context, int layoutId, List<T> datas, boolean noReuse) {
		this.context = context;
		this.layoutId = layoutId;
		this.datas = datas;
		this.noReuse = noReuse;
	}

	public abstract void convert(AAViewHolder holder, T t);

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing null instead of convertView makes the holder build a new row every time.
		AAViewHolder holder = AAViewHolder.get(context, noReuse ? null : convertView, parent, layoutId, position);
		convert(holder, getItem(position));
		// Returns the holder's row view, which the list then shows.
		return holder.convertView;
	}

	public void resetData(List<T> list) {
		// Keeps the caller's list itself, so later addData calls append into that same list.
		datas = list;
		notifyDataSetChanged();
	}

	public void addData(List<T> list) {
		// Appends in place to whatever list resetData last installed.
		datas.addAll(list);
		notifyDataSetChanged();
	}
}
