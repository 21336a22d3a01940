/*
 * Looks up a champion's counters by turning the intent's "champ_name" into a page address, reading
 * the cached "counters" entry for it, and resolving its "strong" and "weak" name arrays into
 * Champion objects through the database helper. Returns both lists as a pair, or null if any step
 * throws.
 */
package com.renvenex.mobadroid.network;

import android.content.Intent;
import android.content.res.Resources;
import android.util.Pair;

import com.renvenex.mobadroid.types.Champion;
import com.renvenex.utils.CacheTalker;
import com.renvenex.utils.DBHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CounterHandler {
    private static final String COUNTER_URL = "http://www.championselect.net/champions/%s";
	private static final String TAG = "CounterHandler";
	
	public static Pair<ArrayList<Champion>, ArrayList<Champion>> getCounters(Intent intent, DBHelper db, Resources res) {
		String champName = intent.getStringExtra("champ_name");
		// Lowercases, swaps spaces for dashes and drops apostrophes, so "Lee Sin" becomes
		// "lee-sin" before encoding.
		String parseURL = String.format(COUNTER_URL, URLEncoder.encode(champName.toLowerCase().replace(" ", "-").replace("'", "")));

		try {
			// Only the first returned object is read.
			JSONObject obj = CacheTalker.get("mobadroid-guidelist", parseURL, "counters")[0];
			JSONArray strongArray = obj.getJSONArray("strong");
			JSONArray weakArray = obj.getJSONArray("weak");
			
			ArrayList<Champion> strong = new ArrayList<Champion>();
			ArrayList<Champion> weak = new ArrayList<Champion>();
			
			for (int i = 0; i < strongArray.length(); i++) {
			    String name = strongArray.getString(i);
			    // Each list keeps the JSON array's order.
			    Champion champ = db.getFullChampionByName(name, res);
			    strong.add(champ);
			}
			
			for (int i = 0; i < weakArray.length(); i++) {
			    String name = weakArray.getString(i);
			    Champion champ = db.getFullChampionByName(name, res);
			    weak.add(champ);
			}

			return new Pair<ArrayList<Champion>, ArrayList<Champion>>(strong, weak);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null tells the caller that the lookup failed.
		return null;
	}
}
