/*
 * Subclasses build the rows from getItemData and implement the two hooks that requestRefresh and
 * requestLoadMore forward to.
 */
package com.app.ui;

import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器: 保存自己的数据副本, 刷新和加载更多交给子类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	private List<T> data = new ArrayList<T>();

	public BaseListAdapter(ListView listView) {
	}

	/**
	 * @param capacity 副本的初始容量
	 */
	public void setData(List<T> list, int capacity) {
		// A new copy each time, so changes to the caller's list after this call do not reach the
		// rows.
		data = new ArrayList<T>(capacity);
		data.addAll(list);
		notifyDataSetChanged();
	}

	public T getItemData(int position) {
		// Throws for a position outside 0 to getCount() - 1.
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	public void requestRefresh() {
		onRefreshRequested();
	}

	public void requestLoadMore() {
		onLoadMoreRequested();
	}

	protected abstract void onRefreshRequested();

	protected abstract void onLoadMoreRequested();
}
