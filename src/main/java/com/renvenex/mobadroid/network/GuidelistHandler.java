package com.renvenex.mobadroid.network;

import android.content.Intent;
import android.text.Html;
import android.util.Log;

import com.renvenex.mobadroid.types.Build;
import com.renvenex.utils.CacheTalker;
import com.renvenex.utils.HttpTalker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class GuidelistHandler {
	private static final String SOLOMID_URL = "http://www.solomid.net/guide?champ=%s&featured=0&submitted=0&sort=3";
	private static final String MOBAFIRE_URL = "http://www.mobafire.com/league-of-legends/browse?sort_type=score_weighted&sort_order=&champion_id=%s&lane=&role=&map=&guide_type=&threshold=all&freshness=Fresh&author=";
	private static final String LOLPRO_URL = "http://www.lolpro.com/guides/%s";
	private static final String TAG = "GuidelistHandler";

	// Guides already loaded, keyed by champion name.
	private static HashMap<String, ArrayList<Build>> solomidBuilds = new HashMap<String, ArrayList<Build>>();
	private static HashMap<String, ArrayList<Build>> mobafireBuilds = new HashMap<String, ArrayList<Build>>();
	private static HashMap<String, ArrayList<Build>> lolproBuilds = new HashMap<String, ArrayList<Build>>();

	// Pattern for Solomid
	static final String SOLOMID_GUIDE_REGEX = "guide-type.*?href=\"(/guide/view/.*?)\">(.*?)</a>.*?font-blue\">(.*?)</span>(.*?)</div>.*?guide-likes left.*?<span>(.*?)</span>";

	// Pattern for Mobafire
	static final String MOBAFIRE_GUIDE_REGEX = "/league-of-legends/build/(.*?)\".*?build-title.*?>(.*?)</a>.*?By\\s*(<a .*?>(.*?)</a>|Guest).*?updated(.*?)</span>.*?score-wrap\">\\s*(\\d+|NEW)";

	// Pattern for Lolpro
	static final String LOLPRO_GUIDE_REGEX = "li class=\"tip b-list-item.*?a href=\"(.*?)\".*?title name\">(.*?)</li>.*?by (.*?)</li>.*?u-icon-comment\">(\\d+)</li>";
	

	/**
	 * Returns the remembered list for the champion if present, otherwise fetches through the cache
	 * and falls back to scraping the page.
	 */
	public static ArrayList<Build> getSolomidGuides(Intent intent) {
		String champName = intent.getStringExtra("champ_name");

		// Check if they've already been loaded.
		if (solomidBuilds.containsKey(champName)) {
			Log.v(TAG + "-Solomid", "Serving '" + champName + "' from memory.");
			return solomidBuilds.get(champName);
		}

		// Otherwise, load 'em up.
		ArrayList<Build> guides = new ArrayList<Build>();
		// Underscores are removed from the lowercased name before it is encoded into the query
		// string.
		String parseURL = String.format(SOLOMID_URL, URLEncoder.encode(champName.toLowerCase().replace("_", "")));

		try {
			JSONObject[] objs = CacheTalker.get("mobadroid-guidelist", parseURL, "solomid");

			for (JSONObject o : objs) {
				String url = "http://www.solomid.net/" + o.getString("url");
				String title = Html.fromHtml(o.getString("title").trim()).toString();
				String by = o.getString("by");
				String date = o.getString("date").trim();
				// The integer score is stored as text because Build takes the score as a string.
				String score = o.getInt("score") + "";

				guides.add(new Build(url, title, by, date, score, Build.SOLOMID));
			}

			Log.i(TAG + "-Solomid", "Used the CacheTalker");
		} catch (Exception e) {
			// Use the fall-back method, if the cache can't be used.
			Log.w(TAG + "-Solomid", "Using fall-back");
			Pattern p = Pattern.compile(SOLOMID_GUIDE_REGEX, Pattern.DOTALL);
			guides = fallback(parseURL, p, Build.SOLOMID);
		}
			
		// Store 'em so we don't have to fetch 'em again; an empty list (a failed fetch) is not kept.
		if (!guides.isEmpty())
			solomidBuilds.put(champName, guides);
		return guides;
	}

	/**
	 * Unlike the other sources, the URL is built from the "champ_moba_id" extra, while the memory
	 * key stays the champion name.
	 */
	public static ArrayList<Build> getMobafireGuides(Intent intent) {

		String champName = intent.getStringExtra("champ_name");

		// Check if they've already been loaded.
		if (mobafireBuilds.containsKey(champName)) {
			Log.v(TAG + "-Mobafire", "Serving '" + champName + "' from memory.");
			return mobafireBuilds.get(champName);
		}

		// Otherwise, load 'em up.
		String parseURL = String.format(MOBAFIRE_URL, intent.getStringExtra("champ_moba_id"));
		ArrayList<Build> guides = new ArrayList<Build>();

		try {
			Log.i(TAG + "-Mobafire", "Using the cacher");
			JSONObject[] objs = CacheTalker.get("mobadroid-guidelist", parseURL, "mobafire");

			for (JSONObject o : objs) {
				String url = "http://www.mobafire.com/league-of-legends/build/" + o.getString("url");
				String title = o.getString("title").trim();
				String by = o.getString("by").trim();
				String date = o.getString("date").trim();
				String score = o.getInt("score") + "";

				Log.i(TAG + "-Mobafire", url);

				guides.add(new Build(url, title, by, date, score, Build.MOBAFIRE));
			}

			Log.i(TAG + "-Mobafire", "Used the CacheTalker");
		} catch (Exception e) {
			// Use the fall-back method, if the cache can't be used.
			Pattern p = Pattern.compile(MOBAFIRE_GUIDE_REGEX, Pattern.DOTALL);
			guides = fallback(parseURL, p, Build.MOBAFIRE);
		}

		// Store 'em so we don't have to fetch 'em again; an empty list (a failed fetch) is not kept.
		if (!guides.isEmpty())
			mobafireBuilds.put(champName, guides);
		return guides;
	}

	public static ArrayList<Build> getLolproGuides(Intent intent) {
		String champName = intent.getStringExtra("champ_name");

		// Check if they've already been loaded.
		if (lolproBuilds.containsKey(champName)) {
            Log.v(TAG + "-Lolpro", "Serving '" + champName + "' from memory.");
            return lolproBuilds.get(champName);
        }
		
		// Otherwise, load 'em up.
		String parseURL = String.format(LOLPRO_URL, URLEncoder.encode(champName.toLowerCase().replaceAll("['_.]+", "").replaceAll(" ", "-")));
		ArrayList<Build> guides = new ArrayList<Build>();

		try {
            JSONObject[] objs = CacheTalker.get("mobadroid-guidelist", parseURL, "lolpro");

            for (JSONObject o : objs) {
                String url = o.getString("url");
                String title = Html.fromHtml(o.getString("title").trim()).toString();
                String by = o.getString("by");
                // This source gives no date, so an empty string is passed in its place.
                String date = "";
                String score = o.getInt("score") + "";

                guides.add(new Build(url, title, by, date, score, Build.LOLPRO));
            }

            Log.i(TAG + "-Lolpro", "Used the CacheTalker");
        } catch (Exception e) {
            // Use the fall-back method, if the cache can't be used.
            Log.w(TAG + "-Lolpro", "Using fall-back");
            Pattern p = Pattern.compile(LOLPRO_GUIDE_REGEX, Pattern.DOTALL);
            guides = fallback(parseURL, p, Build.LOLPRO);
        }
		
		// Store 'em so we don't have to fetch 'em again; an empty list (a failed fetch) is not kept.
		if (!guides.isEmpty())
			lolproBuilds.put(champName, guides);
		return guides;
	}

	/**
	 * Fallback for pulling guides from their websites.
	 * 
	 * @param url
	 *            - URL to get the guides from.
	 * @param p
	 *            - Pattern to use.
	 * @param source
	 *            - Integer identifying the source (Build.MOBAFIRE, Build.SOLOMID or Build.LOLPRO).
	 * @return A list containing the fetched guides.
	 */
	private static ArrayList<Build> fallback(String url, Pattern p, int source) {
		ArrayList<Build> guides = new ArrayList<Build>();

		try {
			HttpClient client = new DefaultHttpClient();
			
		    // Only Lolpro requests allow circular redirects on the client.
		    if (source == Build.LOLPRO) {
			    client.getParams().setParameter("http.protocol.allow-circular-redirects", true);
			}

			
			// Fetch the page and match the guides.
			Matcher m = HttpTalker.parseURL(client, url, p);

			// Each match becomes one guide; any exception stops the loop and keeps the guides
			// matched so far.
			while (m.find()) {
				if (source == Build.SOLOMID)
					guides.add(new Build("http://www.solomid.net/" + m.group(1), Html.fromHtml(m.group(2)).toString(),
							m.group(3), m.group(4).trim(), m.group(5), source));
				else if (source == Build.MOBAFIRE) {
					String score;
					// Guides scored "NEW" get a "0%" score in place of a number.
					if (m.group(6).contains("NEW")) {
						score = "0%";
					} else
						score = m.group(6);
                    
                    // Group 4 is null when the author is "Guest", so group 3 holds the name in
                    // that case.
                    String author = m.group(4) == null ? m.group(3) : m.group(4);
					guides.add(new Build("http://www.mobafire.com/league-of-legends/build/" + m.group(1), m.group(2), author,
							m.group(5).trim(), score, source));
				} else {
                    guides.add(new Build(m.group(1), Html.fromHtml(m.group(2)).toString(), m.group(3), "", m.group(4), source));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty list, never null, is returned when fetching or matching fails.
		return guides;
	}

}
