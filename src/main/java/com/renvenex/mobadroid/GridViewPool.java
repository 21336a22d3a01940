/*
 * Recycles grid item views, handing back each one reset to the given image, name, price and free
 * flag. Views move between a free pool and an in-use set: release takes back those children of a
 * group that came from the pool, and releaseAll takes back every in-use view. All state is static
 * and every accessor is synchronized. init must supply the inflater before any call finds the pool
 * empty.
 */
package com.renvenex.mobadroid;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class GridViewPool {

	private static LayoutInflater inflater;
	private static LinkedList<View> pool = new LinkedList<View>();
	private static Set<View> inUse = new HashSet<View>();

	public static void init(LayoutInflater inf) {
		inflater = inf;
	}

	public static synchronized View getGridView() {
		return getGridView(0, "", "");
	}

	public static synchronized View getGridView(int imageId, CharSequence name) {
		return getGridView(imageId, name, null, false);
	}

	public static synchronized View getGridView(int imageId, CharSequence name, CharSequence price) {
		return getGridView(imageId, name, price, false);
	}
	
	public static synchronized View getGridView(int imageId, CharSequence name, CharSequence price, boolean free) {
		View view;
		if (pool.isEmpty()) {
			view = inflater.inflate(R.layout.guide_grid_item, null);
			Log.v("GridViewPool", "Creating new element: " + view.hashCode());
		} else {
			view = pool.removeFirst();
			// Release doesn't detach views, so a pooled view may still sit in its old parent; it
			// is detached here so it can be added elsewhere.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		view.setLayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setOnClickListener(null);
		inUse.add(view);
		view.findViewById(R.id.guide_grid_item_image).setVisibility(View.VISIBLE);
		((ImageView) view.findViewById(R.id.guide_grid_item_image)).setImageResource(imageId);
		// A null name leaves the name view's text and visibility as the last user left them,
		// whereas a null price hides the price view.
		if (name != null) {
			view.findViewById(R.id.guide_grid_item_name).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.guide_grid_item_name)).setText(name);
		}
		if (price != null) {
			view.findViewById(R.id.guide_grid_item_price).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.guide_grid_item_price)).setText(price);
		} else {
			view.findViewById(R.id.guide_grid_item_price).setVisibility(View.GONE);
		}
		view.findViewById(R.id.guide_grid_item_free).setVisibility(free ? View.VISIBLE : View.GONE);
		return view;
	}

	public static synchronized void release(ViewGroup group) {
		int childCount = group.getChildCount();
		int returned = 0;
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			// Only views handed out by this pool are taken back: for a group of 5 children of
			// which 3 came from here, 3 are returned and the other 2 are ignored.
			if (inUse.remove(child)) {
				pool.add(child);
				returned++;
			}
		}
		Log.v("GridViewPool", "Returned " + returned + " elements to pool." + " (" + inUse.size() + " in use)");
	}

	public static synchronized void releaseAll() {
		Log.v("GridViewPool", "Returning " + inUse.size() + " elements to pool.");
		pool.addAll(inUse);
		inUse.clear();
	}
}
