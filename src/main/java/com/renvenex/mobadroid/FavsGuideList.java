/*
 * Lists the user's favourite builds, grouped under one header per champion name. Each resume
 * starts a FavTask that reads all favourites from the build database off the UI thread and then
 * regroups them into the adapter. Pause, stop and detach cancel the task, and getAdapter hands the
 * adapter to GLFragment.
 */
package com.renvenex.mobadroid;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvenex.mobadroid.types.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FavsGuideList extends GLFragment {

	private GuidelistAdapter adapter;
	private FavTask favTask;
	View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saved) {
		super.onCreateView(inflater, container, saved);

		v = inflater.inflate(R.layout.favs_list, container, false);
		// Created with each new view; onResume attaches it to the list.
		adapter = new GuidelistAdapter(getActivity(), 0, inflater, true);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen reloads the favourites.
		runParse();
		((ListView) v.findViewById(R.id.favslist)).setAdapter(adapter);
	}

	public void runParse() {
		favTask = new FavTask();
		favTask.execute();
	}

	@Override
	public void onPause() {
		if (favTask != null) {
			favTask.cancel(true);
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		if (favTask != null) {
			favTask.cancel(true);
		}
		super.onStop();
	}

	@Override
	public void onDetach() {
		if (favTask != null) {
			favTask.cancel(true);
		}
		super.onDetach();
	}

	private class FavTask extends AsyncTask<Void, Void, List<Build>> {
		// Taken when the task is made, on the UI thread: getActivity() is null once the fragment
		// has detached, which can happen while doInBackground runs.
		private final ApplicationState app = (ApplicationState) getActivity().getApplication();

		@Override
		protected List<Build> doInBackground(Void... params) {
			return app.buildDb
					.getAllFavs();
		}

		@Override
		protected void onPostExecute(List<Build> list) {
			if (list != null) {
				// Group favourites by champion name, sorted
				TreeMap<String, List<Build>> headers = new TreeMap<String, List<Build>>();
				for (Build build : list) {
					String key = build.champion.name;
					if (!headers.containsKey(key)) {
						headers.put(key, new ArrayList<Build>());
					}
					headers.get(key).add(build);
				}
				// Cleared only when results arrive; a null list leaves the earlier contents in
				// place.
				adapter.clear();
				for (String key : headers.keySet()) {
					adapter.addSubheader(key, headers.get(key), false, false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public GuidelistAdapter getAdapter() {
		return adapter;
	}

}
