package com.renvenex.mobadroid.network;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Pair;

import com.renvenex.mobadroid.ApplicationState;
import com.renvenex.mobadroid.types.Build;
import com.renvenex.mobadroid.types.Champion;

import java.util.ArrayList;

/**
 * Runs each request on the IntentService worker thread and answers through local broadcasts only.
 */
public class NetworkingService extends IntentService {
	public static final String ACTION_GUIDELIST = "guidelist";
	public static final String ACTION_COUNTERS = "counters";

	public static final String ACTION_GUIDELIST_REPLY = "guidelist_reply";
	public static final String ACTION_COUNTERS_REPLY = "counters_reply";

	
	public static final String SITE_MOBADROID = "Mobadroid";

	public static final String TAG = "NetworkingService";

	public NetworkingService() {
		this(TAG);
	}

	/**
	 * Creates an IntentService.
	 * 
	 * @param name
	 *            Used to name the worker thread, important only for debugging.
	 */
	public NetworkingService(String name) {
		super(name);
	}

	/**
	 * Dispatches the request to the handler for its action; each handler
	 * replies with a local broadcast.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// The intent's action is the type of operation; guidelist requests
		// also carry the site the client wants to use.
		if (intent.getAction().equals(ACTION_GUIDELIST)) {
			handleGuidelist(intent);
		} else if (intent.getAction().equals(ACTION_COUNTERS)) {
			handleCounters(intent);
		} 
	}

	/**
	 * The reply echoes the site and champion name so receivers can match it to their request.
	 */
	private void replyWithGuidelist(Intent original, ArrayList<Build> guides) {
		Intent intent = new Intent(NetworkingService.ACTION_GUIDELIST_REPLY);
		intent.putExtra("site", original.getStringExtra("site"));
		intent.putExtra("champ_name", original.getStringExtra("champ_name"));
		intent.putParcelableArrayListExtra("guides", guides);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void handleGuidelist(Intent intent) {
		Log.i(TAG, "Site: " + intent.getExtras().getString("site"));

		String site = intent.getExtras().getString("site");
		// Any site other than "Solomid" or "Mobafire" is sent to Lolpro.
		if (site.equals("Solomid")){
			replyWithGuidelist(intent, GuidelistHandler.getSolomidGuides(intent));
		}
		else if (site.equals("Mobafire")){
			replyWithGuidelist(intent, GuidelistHandler.getMobafireGuides(intent));
		}
		else{
			replyWithGuidelist(intent, GuidelistHandler.getLolproGuides(intent));
		}
	}
	
	private void handleCounters(Intent intent){
		Pair<ArrayList<Champion>, ArrayList<Champion>> counters =
		        CounterHandler.getCounters(intent, ((ApplicationState) getApplication()).db, getResources());
		Intent reply = new Intent(ACTION_COUNTERS_REPLY);
		// "completed" and the name are always set; the lists are only attached when the lookup
		// succeeded.
		reply.putExtra("completed", counters != null);
		reply.putExtra("champ_name", intent.getStringExtra("champ_name"));
		
		if (counters != null){
		    reply.putParcelableArrayListExtra("strong", counters.first);
		    reply.putParcelableArrayListExtra("weak", counters.second);
		}
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
	}
}
