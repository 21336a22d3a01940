/*
 * Lists guides for one champion, grouped under one subheader per enabled guide site, each enabled
 * by a preference that defaults to on. For each site a request goes to the networking service, and
 * a local broadcast receiver places the reply under the matching subheader in the adapter. The
 * adapter's state is saved under LIST. After recreation, only the headers returned by the
 * adapter's getNullHeaders are requested again.
 */
package com.renvenex.mobadroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvenex.mobadroid.network.NetworkingService;
import com.renvenex.mobadroid.types.Build;
import com.renvenex.mobadroid.types.Champion;

import java.util.List;
import java.util.Vector;

public class GuideList extends GLFragment {

	private static final int MAX_NUM_SITES = 3;

	private List<String> mSubheaders;
	private GuidelistAdapter mAdapter;
	private Champion mChamp;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The champion argument must be present: its display name filters replies, and its name
		// and id go into every request.
		mChamp = getArguments().getParcelable("CHAMPION");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		boolean mobafire = prefs.getBoolean("pref_guidelist_mobafire", true);
		boolean solomid = prefs.getBoolean("pref_guidelist_solomid", true);
		boolean lolpro = prefs.getBoolean("pref_guidelist_lolpro", true);

		// Subheaders follow a fixed site order. With all three preferences off the list is empty
		// and nothing is fetched.
		mSubheaders = new Vector<String>(MAX_NUM_SITES);
		if (mobafire) {
			mSubheaders.add("Mobafire");
		}
		if (solomid) {
			mSubheaders.add("Solomid");
		}
		if (lolpro) {
			mSubheaders.add("LolPro");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
		View v = inflater.inflate(R.layout.guidelist_list, container, false);

		GLAdapterState state = null;

		// Replies carry the site name, which must match a subheader name for the adapter to place
		// the builds, and the champion name; replies for another champion are skipped. The
		// receiver of an earlier view of this fragment is replaced, not kept beside the new one.
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
		}
		mReceiver = new BroadcastReceiver() {

			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!mChamp.displayName.equals(intent.getStringExtra("champ_name"))) {
					return;
				}
				List<Build> guides = intent.getExtras().getParcelableArrayList("guides");
				String site = intent.getStringExtra("site");
				mAdapter.setSubheaderBuilds(site, guides);
			}
		};

		IntentFilter filters = new IntentFilter();
		filters.addAction("guidelist_reply");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filters);

		if (saved != null) {
			state = saved.getParcelable("LIST");
		}

		// The adapter is built once per fragment instance, so when only the view is recreated the
		// existing adapter is reattached as is and nothing is fetched again.
		if (mAdapter == null) {
			mAdapter = new GuidelistAdapter(getActivity(), 0, inflater, state);
			List<String> subheaders;
			if (state == null) {
				subheaders = mSubheaders;
			} else {
				subheaders = mAdapter.getNullHeaders();
			}
			for (String site : subheaders) {
				// Each header is added empty first, so the broadcast reply has a slot to fill; a
				// restored header already has its slot.
				if (state == null) {
					mAdapter.addSubheader(site, null, false, false);
				}
				fetchList(site);
			}
		}

		((ListView) v.findViewById(R.id.guidelist)).setAdapter(mAdapter);

		return v;
	}

	private void fetchList(String site) {
		// The request names the site, champion name and champion id; the receiver above accepts
		// results as guidelist_reply broadcasts carrying the same site and champion name.
		Intent i = new Intent(getActivity(), NetworkingService.class);
		i.setAction("guidelist");
		i.putExtra("site", site);
		i.putExtra("champ_name", mChamp.displayName);
		i.putExtra("champ_moba_id", mChamp.mobafireId);
		getActivity().startService(i);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// If no view was ever created the adapter is null, so nothing is saved and a later view
		// starts fresh.
		if (mAdapter != null) {
			GLAdapterState state = mAdapter.getState();
			outState.putParcelable("LIST", state);
		}

		super.onSaveInstanceState(outState);
	}

	public GuidelistAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onDestroy() {
		// The receiver stays registered until the fragment itself is destroyed, so replies that
		// arrive between views still reach the kept adapter.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
