/*
 * Turns named groups of builds into the flat row list a ListView shows: each header is followed by
 * nothing (collapsed), a loading row (builds still null), a "none" row (empty list), or up to
 * three builds, or all of them, plus a show-all/show-less row. Three maps keyed by header name
 * hold each group's builds, collapsed flag and show-all flag. hdrs is the filtered header order
 * and originalHdrs the full one. Every mutator ends in notifyDataSetChanged, which rebuilds
 * visibleItems before the list asks for rows. getState and the state-taking constructors
 * round-trip everything through GLAdapterState bundles.
 */
package com.renvenex.mobadroid;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenex.mobadroid.types.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuidelistAdapter extends ArrayAdapter<GuidelistAdapter.GLItem> {
	/**
	 * A null list means the group is still loading; it renders as a loading row and is reported by
	 * getNullHeaders.
	 */
	private Map<String, List<Build>> hdrToBuilds;
	/**
	 * Replaced wholesale by filter results, while originalHdrs always keeps every header in
	 * insertion order.
	 */
	private List<String> hdrs;
	private List<String> originalHdrs;
	private Map<String, Boolean> hdrToCollapsed;
	private Map<String, Boolean> hdrToShowing;
	/**
	 * Rebuilt by generateVisible; getCount and getView both index into it rather than the
	 * ArrayAdapter's own storage.
	 */
	private ArrayList<GLItem> visibleItems;
	private LayoutInflater inflater;
	private GLFilter filter;
	/**
	 * Chooses the favorites row types (icon header, build row with a favorite button) over the
	 * plain ones.
	 */
	private boolean favorites;

	public GuidelistAdapter(Context context, int textViewResourceId,
			LayoutInflater inflater) {
		this(context, textViewResourceId, inflater, false);
	}
	
	public GuidelistAdapter(Context context, int textViewResourceId,
			LayoutInflater inflater, boolean favorites) {
		super(context, textViewResourceId);
		this.inflater = inflater;
		hdrs = new ArrayList<String>();
		originalHdrs = new ArrayList<String>();
		visibleItems = new ArrayList<GLItem>();
		hdrToBuilds = new HashMap<String, List<Build>>();
		hdrToCollapsed = new HashMap<String, Boolean>();
		hdrToShowing = new HashMap<String, Boolean>();
		this.favorites = favorites;
	}

	public GuidelistAdapter(Context context, int textViewResourceId,
			LayoutInflater inflater, GLAdapterState state) {
		this(context, textViewResourceId, inflater, state, false);
	}
	
	public GuidelistAdapter(Context context, int textViewResourceId,
			LayoutInflater inflater, GLAdapterState state, boolean favorites) {
		this(context, textViewResourceId, inflater, favorites);

		// A null state leaves an empty adapter with no headers.
		if (state == null) {
			return;
		}

		for (String key : state.headers) {
			Log.i("GuideList", "Adding state key: " + key);
			hdrs.add(key);
			originalHdrs.add(key);
			// Without the Build class loader the bundle cannot unparcel the Build entries read
			// next.
			state.builds.setClassLoader(Build.class.getClassLoader());
			List<Parcelable> parBuilds = state.builds
					.getParcelableArrayList(key);
			if (parBuilds != null) {
				List<Build> builds = new ArrayList<Build>();
				for (Parcelable p : parBuilds) {
					builds.add((Build) p);
				}
				hdrToBuilds.put(key, builds);
			} else {
				// Kept as null so the header shows a loading row and appears in getNullHeaders.
				hdrToBuilds.put(key, null);
			}
			// Bundle.getBoolean returns false for a missing key, so an absent flag restores as
			// expanded and not showing all.
			hdrToCollapsed.put(key, state.collapsed.getBoolean(key));
			hdrToShowing.put(key, state.showing.getBoolean(key));
		}

		generateVisible();
	}

	public GLAdapterState getState() {
		GLAdapterState ret = new GLAdapterState();
		// Every header is kept, including those the current filter hides.
		for (String key : originalHdrs) {
			ret.headers.add(key);
			// putParcelableArrayList needs an ArrayList, so a stored list of any other List type
			// throws ClassCastException here; null lists are saved as null.
			ret.builds.putParcelableArrayList(key, (ArrayList) hdrToBuilds
					.get(key));
			ret.collapsed.putBoolean(key, hdrToCollapsed.get(key).booleanValue());
			ret.showing.putBoolean(key, hdrToShowing.get(key).booleanValue());
		}
		return ret;
	}

	/**
	 * Scans only the filtered headers, so a header hidden by the current filter is not reported
	 * even if unloaded.
	 */
	public List<String> getNullHeaders() {
		List<String> ret = new ArrayList<String>();
		for (String key : hdrs) {
			if (hdrToBuilds.get(key) == null) {
				ret.add(key);
			}
		}
		return ret;
	}

	/**
	 * The header is appended to both orders, so it shows even under an active filter it would not
	 * match.
	 */
	public void addSubheader(String subheader, List<Build> builds,
			boolean collapsed, boolean showingAll) {
		hdrs.add(subheader);
		originalHdrs.add(subheader);
		hdrToBuilds.put(subheader, builds);
		hdrToCollapsed.put(subheader, collapsed);
		hdrToShowing.put(subheader, showingAll);
		notifyDataSetChanged();
	}

	/**
	 * Unboxing fails with NullPointerException for a header that was never added.
	 */
	public void toggleSubheader(String subheader) {
		boolean newCollapsed = !hdrToCollapsed.get(subheader).booleanValue();
		hdrToCollapsed.put(subheader, newCollapsed);
		notifyDataSetChanged();
	}
	
	public void toggleShowing(String subheader) {
		boolean newShowing = !hdrToShowing.get(subheader).booleanValue();
		hdrToShowing.put(subheader, newShowing);
		notifyDataSetChanged();
	}

	/**
	 * Passing null puts the header back into its loading state.
	 */
	public void setSubheaderBuilds(String subheader, List<Build> builds) {
		hdrToBuilds.put(subheader, builds);
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		hdrs.clear();
		originalHdrs.clear();
		visibleItems.clear();
		hdrToBuilds.clear();
		hdrToCollapsed.clear();
		hdrToShowing.clear();
		// By default ArrayAdapter.clear also notifies, which regenerates an empty row list.
		super.clear();
	}

	/**
	 * Worked example for an expanded header: 5 builds and not showing all gives header, 3 builds,
	 * "Show all"; showing all gives header, 5 builds, "Show less"; exactly 3 gives header and 3
	 * builds with no toggle; 0 gives header and a "none" row.
	 */
	private void generateVisible() {
		ArrayList<GLItem> items = new ArrayList<GLItem>();
		for (String header : hdrs) {
			boolean collapsed = hdrToCollapsed.get(header).booleanValue();
			List<Build> builds = hdrToBuilds.get(header);
			GLItem headerItem;
			
			// In favorites mode the icon is looked up by name from the first build's champion, and 0
			// means no image, as it does for a list not loaded yet.
			if (favorites) {
				int imageId = 0;
				// getIdentifier returns 0 when no drawable has that name.
				if (builds != null && builds.size() > 0) {
					imageId = getContext().getResources().getIdentifier(builds.get(0).champion.iconPath, 
							"drawable", getContext().getResources().getString(R.string.package_name));
				}
				headerItem = new GLFavHeader(header, hdrToCollapsed.get(header), imageId);
			} else {
				headerItem = new GLHeader(header, hdrToCollapsed.get(header));
			}
			
			items.add(headerItem);

			if (collapsed) {
				continue;
			}

			if (builds == null) {
				Log.i("GuideList", "Loading for: " + header);
				items.add(new GLLoading());
				continue;
			}
			
			boolean showingAll = hdrToShowing.get(header);
			
			int limit;
			if (builds.size() >= 3 && !showingAll) {
				limit = 3;
			} else {
				limit = builds.size();
			}
			
			if (limit == 0) {
				items.add(new GLNone());
				continue;
			}

			for (int i = 0; i < limit; i++) {
				if (favorites) {
					items.add(new GLFavBuild(builds.get(i)));
				} else {
					items.add(new GLBuild(builds.get(i)));
				}
			}
			
			// Only lists longer than three get a toggle row, since three or fewer already show in
			// full.
			if (builds.size() > 3) {
				items.add(new GLMore(header, showingAll));
			}

		}

		// Swapped in only once complete, so getCount never sees a half-built list.
		visibleItems = items;
	}

	public int getCount() {
		return visibleItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GLItem item = visibleItems.get(position);
		View v = convertView;
		// The recycled view is reused only when its id equals the item's layout id; otherwise a
		// fresh view is inflated.
		if (v == null || v.getId() != item.getViewId()) {
			v = inflater.inflate(item.getViewId(), null);
		}
		item.updateView(v);
		return v;
	}

	public Filter getFilter() {
		if (filter == null) {
			filter = new GLFilter();
		}
		return filter;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The rows must be rebuilt before the ListView is told to re-query getCount and getView.
		generateVisible();
		super.notifyDataSetChanged();
	}

	/**
	 * Each row type names its layout and binds its own data into a view inflated from it.
	 */
	public static abstract class GLItem {
		public abstract void updateView(View v);

		public abstract int getViewId();
	}

	/**
	 * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
	 */
	private class GLFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			
			List<String> list = new ArrayList<String>();
			// Case-insensitive prefix match over all headers, so widening the text restores
			// headers: "to" keeps "Top picks" but not "Stop"; an empty constraint keeps every
			// header.
			String prefix = constraint.toString().toLowerCase();
			
			for (String header : originalHdrs) {
				if (header.toLowerCase().startsWith(prefix)) {
					list.add(header);
				}
			}
			
			results.values = list;
			results.count = list.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Later addSubheader calls append to this result list.
			hdrs = (List<String>) results.values;
			notifyDataSetChanged();
		}
	}

	private static class GLHeader extends GLItem {
		public final String text;
		public boolean collapsed;

		public GLHeader(String text, boolean collapsed) {
			this.text = text;
			this.collapsed = collapsed;
		}

		@Override
		public void updateView(View v) {
			((TextView) v.findViewById(R.id.subheader)).setText(text);
			((Button) v.findViewById(R.id.collapse)).setText(collapsed ? "[ + ]"
					: "[ - ]");
			// The header text on the button lets a click be mapped back to its group.
			v.findViewById(R.id.collapse).setTag(text);
		}

		public int getViewId() {
			return R.layout.guidelist_subheader;
		}
	}
	
	private static class GLFavHeader extends GLItem {
		public final String text;
		public boolean collapsed;
		int imageId;
		
		public GLFavHeader(String text, boolean collapsed, int imageId) {
			this.text = text;
			this.collapsed = collapsed;
			this.imageId = imageId;
		}

		@Override
		public void updateView(View v) {
			((TextView) v.findViewById(R.id.subheader)).setText(text);
			((Button) v.findViewById(R.id.collapse)).setText(collapsed ? "[ + ]"
					: "[ - ]");
			((ImageView) v.findViewById(R.id.character)).setImageResource(imageId);
			v.findViewById(R.id.collapse).setTag(text);
		}

		public int getViewId() {
			return R.layout.favs_subheader;
		}
	}

	private static class GLNone extends GLItem {
		@Override
		public void updateView(View v) {
			// Nothing to do
		}

		@Override
		public int getViewId() {
			return R.layout.guidelist_none;
		}
	}

	private static class GLLoading extends GLItem {
		@Override
		public void updateView(View v) {
			// Nothing to do
		}

		@Override
		public int getViewId() {
			return R.layout.guidelist_loading;
		}
	}

	private static class GLBuild extends GLItem {
		public final Build build;

		public GLBuild(Build build) {
			this.build = build;
		}

		@Override
		public void updateView(View v) {
			final String TITLE = build.title.trim();
			final String AUTHOR = build.author.trim();
			final String DATE = build.date.trim();
			final String SCORE = build.score.trim();

			((TextView) v.findViewById(R.id.guide_item_title)).setText(TITLE);
			((TextView) v.findViewById(R.id.guide_item_author))
					.setText(String.format("By: %s", AUTHOR));
			((TextView) v.findViewById(R.id.guide_item_date)).setText(DATE);
			((TextView) v.findViewById(R.id.guide_item_score)).setText(SCORE);
			// The whole Build on the row lets a click reach the build it shows.
			v.setTag(build);
		}

		@Override
		public int getViewId() {
			return R.layout.guide_list_item;
		}
	}
	
	private static class GLFavBuild extends GLItem {
		public final Build build;

		public GLFavBuild(Build build) {
			this.build = build;
		}

		@Override
		public void updateView(View v) {
			final String TITLE = build.title.trim();
			final String AUTHOR = build.author.trim();
			final String DATE = build.date.trim();
			final String SCORE = build.score.trim();

			((TextView) v.findViewById(R.id.guide_item_title)).setText(TITLE);
			((TextView) v.findViewById(R.id.guide_item_author))
					.setText(String.format("By: %s", AUTHOR));
			((TextView) v.findViewById(R.id.guide_item_date)).setText(DATE);
			((TextView) v.findViewById(R.id.guide_item_score)).setText(SCORE);
			v.setTag(build);
			// The favorite button gets the same Build, so its click can act on that build.
			v.findViewById(R.id.guide_item_fav_button).setTag(build);
		}

		@Override
		public int getViewId() {
			return R.layout.favs_list_item;
		}
	}
	
	private static class GLMore extends GLItem {
		public final String subheader;
		public final boolean showing;
		
		public GLMore(String subheader, boolean showing) {
			this.subheader = subheader;
			this.showing = showing;
		}

		@Override
		public void updateView(View v) {
			String label = showing ? "Show less" : "Show all"; 
			
			((TextView) v.findViewById(R.id.show_more)).setText(label);
			// The header name on the row lets a click find which group to toggle.
			v.setTag(subheader);
		}

		@Override
		public int getViewId() {
			return R.layout.guidelist_more;
		}
		
	}
}
