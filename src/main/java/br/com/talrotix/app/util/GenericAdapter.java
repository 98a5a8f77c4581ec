/*
 * Base list adapter that stores its items in a list and skips items already present, as judged by
 * equals. Subclasses supply getView.
 */
package br.com.talrotix.app.util;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericAdapter<E> extends BaseAdapter {

	private List<E> mItems = new ArrayList<>();

	/**
	 * Keeps the caller's list object itself, so later changes to that list show up here, and
	 * duplicates in it stay.
	 */
	public void setItems(List<E> items) {
		mItems = items;
	}

	public void addItems(List<E> items) {
		for (E item : items) {
			if (!mItems.contains(item)) {
				mItems.add(item);
			}
		}
	}

	/**
	 * Returns false and changes nothing when the item is already present.
	 */
	public boolean addItemOnFirstPosition(E item) {
		if (!mItems.contains(item)) {
			mItems.add(0, item);
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public E getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		mItems.clear();
	}
}
