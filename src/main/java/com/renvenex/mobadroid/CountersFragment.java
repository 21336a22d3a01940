/*
 * Shows two sets of champions for one champion: those it counters and those that counter it.
 * onCreateView asks NetworkingService for the data through a "counters" intent. The reply comes
 * back as a local "counters_reply" broadcast, and the receiver registered in onCreate turns it
 * into rows of thumbnails whose width comes from determineNumCols. Tapping a thumbnail opens
 * GuideViewer for that champion.
 */
package com.renvenex.mobadroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvenex.mobadroid.network.NetworkingService;
import com.renvenex.mobadroid.types.Champion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class CountersFragment extends SherlockFragment {

	static final String GROUPS_REGEX = "class=\"Counters\"(.*?)\"Badpicks\"(.*?)\"goodWith";
	static final String NAMES_REGEX = "/champ/(.*?)\"";

	Champion champ;

	AsyncTask<Void, Void, HashMap<String, HashSet<Champion>>> counterTask;

	private LayoutInflater layoutInflater;

	private BroadcastReceiver broadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must carry a "champ" parcelable; the receiver and onCreateView both read
		// its display name.
		champ = getArguments().getParcelable("champ");
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				View counterView = getView();
				// Only replies for this champion update the view. A missing view, for example
				// after onDestroyView, is skipped.
				if (counterView == null || intent == null
						|| !champ.displayName.equals(intent.getStringExtra("champ_name"))) {
					return;
				}
				counterView.findViewById(R.id.counters_loading)
						.setVisibility(View.GONE);
				counterView.findViewById(R.id.countered_by_loading)
						.setVisibility(View.GONE);
				counterView.findViewById(R.id.counters_header).setVisibility(
						View.VISIBLE);
				counterView.findViewById(R.id.countered_by_header)
						.setVisibility(View.VISIBLE);

				((TextView) counterView.findViewById(R.id.counters_header))
						.setText(champ.displayName + " counters these champions:");
				((TextView) counterView
						.findViewById(R.id.countered_by_header))
						.setText(champ.displayName
								+ " is countered by these champions:");

				// layoutInflater is set in onCreateView; a reply reaches this point only while a
				// view exists, so the inflater is set by then.
				GridViewPool.init(layoutInflater);

				ArrayList<Champion> strong = intent.getParcelableArrayListExtra("strong");
				ArrayList<Champion> weak = intent.getParcelableArrayListExtra("weak");
				// The lists are copied into sets, so duplicates collapse and the display order
				// follows set iteration rather than the reply.
				HashSet<Champion> counters = strong == null ? null
						: new HashSet<Champion>(strong);
				HashSet<Champion> counteredBy = weak == null ? null
						: new HashSet<Champion>(weak);

				// If either list is missing, both fallback texts are shown and no thumbnails are
				// built.
				if (counters == null || counteredBy == null) {
					counterView.findViewById(R.id.counters_text)
							.setVisibility(View.VISIBLE);
					counterView.findViewById(R.id.countered_by_text)
							.setVisibility(View.VISIBLE);
				} else {
					LinearLayout cWrapper = (LinearLayout) getView()
							.findViewById(R.id.counters);
					// Clearing the wrappers first means a repeated reply replaces the rows instead
					// of adding to them.
					cWrapper.removeAllViews();

					final LinearLayout cByWrapper = (LinearLayout) getView()
							.findViewById(R.id.countered_by);
					cByWrapper.removeAllViews();

					final Resources res = getResources();

					final int cols = determineNumCols();

					LinearLayout cRow = new LinearLayout(getActivity());
					LinearLayout cByRow = new LinearLayout(getActivity());
					for (final Champion champion : counters) {
						if (champion != null) {
							View v = GridViewPool.getGridView(
									champion.getImageId(res),
									champion.displayName);
							v.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							// Start a new row once the current one is full
							if (cRow.getChildCount() % cols == 0) {
								if (cRow.getChildCount() != 0) {
									cWrapper.addView(cRow);
								}
								cRow = new LinearLayout(getActivity());
								cRow.setOrientation(LinearLayout.HORIZONTAL);
								cRow.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
								cRow.setPadding(5, 5, 5, 5);
							}
							v.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent guides = new Intent(getActivity(),
											GuideViewer.class);
									guides.putExtra("CHAMPION_ID", champion.id);
									getActivity().startActivity(guides);
									// This listener also finishes the hosting activity; the
									// countered-by listener below does not.
									getActivity().finish();
									((ViewGroup) getActivity().findViewById(
											R.id.adholder)).removeAllViews();
								}
							});
							cRow.addView(v);
						}
					}
					// Adds the last, possibly partial row; with no champions an empty row is
					// added.
					cWrapper.addView(cRow);

					for (final Champion champion : counteredBy) {
						if (champion != null) {
							View v = GridViewPool.getGridView(
									champion.getImageId(res),
									champion.displayName);
							v.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
							if (cByRow.getChildCount() % cols == 0) {
								if (cByRow.getChildCount() != 0) {
									cByWrapper.addView(cByRow);
								}
								cByRow = new LinearLayout(getActivity());
								cByRow.setOrientation(LinearLayout.HORIZONTAL);
								cByRow.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
								cByRow.setPadding(5, 5, 5, 5);
							}
							v.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent guides = new Intent(getActivity(),
											GuideViewer.class);
									guides.putExtra("CHAMPION_ID", champion.id);
									getActivity().startActivity(guides);
									((ViewGroup) getActivity().findViewById(
											R.id.adholder)).removeAllViews();
								}
							});
							cByRow.addView(v);
						}
					}
					cByWrapper.addView(cByRow);
				}
			}
		};

		IntentFilter filters = new IntentFilter();
		filters.addAction("counters_reply");

		// Registered in onCreate and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filters);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layoutInflater = inflater;

		Intent i = new Intent(getActivity(), NetworkingService.class);
		i.setAction("counters");
		i.putExtra("champ_name", champ.displayName);
		getActivity().startService(i);

		return inflater.inflate(R.layout.counter_fragment, null);
	}

	/**
	 * Assumes a thumbnail width per density bucket, with 64 px for other densities; e.g. 720 px at
	 * high density gives 720 / 97 = 7 columns, never fewer than two.
	 */
	protected int determineNumCols() {
		int thumbSize = 64;
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			thumbSize = 97;
			break;
		case DisplayMetrics.DENSITY_LOW:
			thumbSize = 49;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			thumbSize = 65;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			thumbSize = 129;
			break;
		}
		int num = metrics.widthPixels / thumbSize;
		if (num < 2) {
			num = 2;
		}
		return num;
	}

	@Override
	public void onPause() {
		if (counterTask != null) {
			counterTask.cancel(true);
		}
		super.onPause();
	}
	
	@Override
	public void onStop() {
		if (counterTask != null) {
			counterTask.cancel(true);
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}
