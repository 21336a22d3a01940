/*
 * Serves a fixed set of titled pages to a ViewPager and lets one page's view be swapped at
 * runtime. updateView puts the new view in place and marks the old one. A following
 * notifyDataSetChanged makes the pager call getItemPosition, which reports the marked view as
 * gone, so the pager removes it and instantiates the new one.
 */
package com.renvenex.mobadroid;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

public class GuidePagerAdapter extends PagerAdapter {

	private final String[] titles;
	private final View[] views;
	private final HashSet<View> updated;

	public GuidePagerAdapter(final String[] titles, final View[] views) {
		this.titles = new String[titles.length];
		this.views = new View[views.length];
		updated = new HashSet<View>();
		// Both arrays are copied, so later changes to the caller's arrays don't alter the pages,
		// though the views themselves are shared.
		System.arraycopy(titles, 0, this.titles, 0, titles.length);
		System.arraycopy(views, 0, this.views, 0, views.length);
	}

	@Override
	public Object instantiateItem(final View collection, final int position) {
		final View view = views[position];
		// A view can have only one parent, so it is detached from any earlier container before the
		// pager adds it.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		((ViewPager) collection).addView(view, 0);

		return view;
	}

	@Override
	public void destroyItem(final View collection, final int position, final Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

	@Override
	public String getPageTitle(final int position) {
		return titles[position];
	}

	public Object getViewObject(final int position) {
		if (position < views.length) {
			return views[position];
		} else {
			return null;
		}
	}

	@Override
	public int getItemPosition(final Object item) {
		return updated.contains(item) ? POSITION_NONE : POSITION_UNCHANGED;
	}

	@Override
	public void notifyDataSetChanged() {
		// Marks are cleared only after super has run, because the pager calls getItemPosition
		// during that call.
		super.notifyDataSetChanged();
		updated.clear();
	}

	public View updateView(final int position, final View v) {
		final View replaced = views[position];
		views[position] = v;
		updated.add(replaced);

		return replaced;
	}
}
