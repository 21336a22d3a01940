/*
 * Turns one guide URL into a map from build name to Build. It first reads JSON entries that
 * CacheTalker returns under "mobafire_guides", and if that pass throws anything, it downloads the
 * page with HttpTalker and pulls each build out with the regex constants instead. Both passes fill
 * the same fields (shared guide metadata, champion, summoner spells, runes, skill order, items and
 * masteries), and each value is resolved through the database held by ApplicationState. Both
 * passes also apply one renaming rule, based on the previous entry's champion and a running count,
 * so that "Build N" entries for different champions end up keyed by champion name.
 */
package com.renvenex.mobadroid.mobafire;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.renvenex.mobadroid.ApplicationState;
import com.renvenex.mobadroid.types.Build;
import com.renvenex.mobadroid.types.Champion;
import com.renvenex.mobadroid.types.Item;
import com.renvenex.mobadroid.types.Mastery;
import com.renvenex.mobadroid.types.Rune;
import com.renvenex.utils.CacheTalker;
import com.renvenex.utils.HttpTalker;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobafireParser {
	/**
	 * Result of the latest parse call. It is replaced with a new map at the start of each call and
	 * then returned, so a map handed out earlier is not cleared by a later call.
	 */
	HashMap<String, Build> guides;

	/**
	 * Compiled with DOTALL. Group 1 is the build title text before its first link, group 2 is the
	 * champion link text, and group 3 is the body up to the first mastery-col-right or script
	 * marker, which every other pattern then searches.
	 */
	final static String GUIDE_REGEX =
			"build-name\">\\s*<div>(.*?)<a.*?Champion Build:\\s*<a href=\"/league-of-legends/champion/.*?\">(.*?)</a>(.*?)(mastery-col-right|script type=\"text/javascript\")";
	/**
	 * Group 2 captures a single digit, so each rune's count is read as 0 to 9.
	 */
	final static String RUNE_REGEX = "/images/rune/.*?\" alt=\"League of Legends Rune (.*?)\".*?rune-num\">(\\d)<";
	final static String ITEM_GROUP_REGEX = "item-wrap self-clear(.*?)ability-wrap self-clear";
	/**
	 * Only group 1, the item name taken from the "X LoL" alt text, is read; the recipe cost in
	 * group 2 only anchors the match.
	 */
	final static String ITEM_REGEX = "/images/item/.*?.gif\" alt=\"(.*?) LoL\".*?Recipe Cost. &lt;span class=&quot;hiliteG&quot;&gt;(.*?)&lt;";
	/**
	 * Group 1 is the points spent in the mastery and group 2 is its title, which is looked up as
	 * the mastery name.
	 */
	final static String MASTERY_REGEX =
			"mastery-skill\">\\s*<div>\\s*<span>(\\d)</span>/<label>\\d</label>\\s*</div>\\s*<img.*?src=\".*?/images/mastery-s4/.*?.png.*?title=\"(.*?)\"";
	final static String SKILL_NAME_REGEX = "img src=\"(.*?)\"";
	final static String SKILL_POS_REGEX = "ability-check selected.*?>(.*?)<";
	/**
	 * Without DOTALL, both spell images must be on one line. The greedy first group stops at the
	 * last image that still leaves another image after it.
	 */
	final static String SUMMONER_SPELLS_REGEX =
			"build-spells.*?images/summoner-spell/(.*).png.*?images/summoner-spell/(.*?).png";
	/**
	 * Each match is one ability row, and the parser numbers the rows 0, 1, 2 and so on in page
	 * order.
	 */
	final static String ABILITIES_REGEX = "ability-row(.*?)float-right";

	public HashMap<String, Build> parse(String URL, Activity activity, Champion champ,
			String title, String author, String date, String score) {
		guides = new HashMap<String, Build>();
		String lastBuildName = "";
		Champion lastChampion = new Champion();
		// Counts the entries seen so far, so a value of 2 marks the second entry, which is the
		// point where the first entry may be rekeyed.
		int count = 1;
		try {
			Log.i("Parsing", "Using the cacher");
			JSONObject[] objs = CacheTalker.get("mobafire_guides", URL, null);

			ApplicationState state = ((ApplicationState) activity.getApplication());
			Resources res = activity.getResources();
			for (JSONObject o : objs) {

				Build build = new Build();
				build.site = Build.MOBAFIRE;
				build.title = title;
				build.author = author;
				build.date = date;
				build.url = URL;
				build.score = score;
				// An entry without a "champion" field falls back to the champion passed in.
				String champName = o.optString("champion", champ.displayName);
				build.champion = state.db.getFullChampionByName(champName, res);

				String buildName = o.optString("build_name", "");
				// Example: entry 1 "Build 1" for champion A, then entry 2 "Build 2" for champion
				// B. At entry 2, count is 2 and the champions differ, so entry 2 is keyed by B's
				// name and the map is rebuilt with entry 1 keyed by A's name.
				if (buildName.length() <= 8 && buildName.contains("Build ")
						&& (lastChampion.displayName != "")
						&& (!lastChampion.displayName.equals(build.champion.displayName))) {
					buildName = build.champion.displayName;
					if (count == 2) {
						Build renameBuild = guides.get(lastBuildName);
						guides.clear();
						guides.put(renameBuild.champion.displayName, renameBuild);
					}
				}
				// One Champion object is reused here and only its name is updated, while the
				// scrape pass below keeps the build's own champion instead.
				lastChampion.displayName = build.champion.displayName;
				lastBuildName = buildName;
				build.spell_1 = state.db.getSummonerSpellByName(o.getString("spell_1"));
				build.spell_2 = state.db.getSummonerSpellByName(o.getString("spell_2"));
				JSONArray runes = o.getJSONArray("runes");
				int index;
				for (index = 0; index < runes.length(); index++) {

					String name = runes.getJSONObject(index).getString("name");

					// Rune names are looked up with a "Greater " prefix, and a failed lookup
					// (null) is skipped.
					Rune rune =
							state.db.getRuneByName("Greater " + name,
									runes.getJSONObject(index).getString("count"));
					if (rune != null) {
						build.runes.add(rune);
					}
				}
				build.masteries = new ArrayList<Mastery>();
				JSONArray masteries = o.getJSONArray("masteries");

				for (index = 0; index < masteries.length(); index++) {

					String name = masteries.getJSONObject(index).getString("name");

					Mastery mastery =
							state.db.getMasteryByName(name, masteries.getJSONObject(index).getInt(
									"count"));
					build.masteries.add(mastery);

				}

				// skills is filled by position. Entry i holds what the JSON gives for level i+1,
				// and a JSON array longer than build.skills throws, which sends the whole parse to
				// the scrape path.
				JSONArray skills = o.getJSONArray("skills");
				for (index = 0; index < skills.length(); index++) {
					build.skills[index] = skills.getInt(index);

				}
				JSONArray items = o.getJSONArray("items");

				for (index = 0; index < items.length(); index++) {
					Item item;
					// An object entry carrying "previous" and "enchantment" names a base item plus
					// an enchantment. If reading it fails in any way, including a plain string
					// entry or an unknown base item, the entry is looked up by name instead.
					try {
						Item previousBoots =
								state.db.getItemByName(items.getJSONObject(index).getString(
										"previous"), res);
						String iconPath =
								determineBoots(previousBoots.iconPath, items.getJSONObject(index)
										.getString("enchantment"));
						item = state.db.getItemByIconPath(iconPath, res);
					} catch (Exception e) {
						item = state.db.getItemByName(items.getString(index), res);

					}
					if (item != null) {
						build.items.add(item);
					}
				}
				count++;
				guides.put(buildName, build);
			}

		} catch (Exception cacheError) {
			// Cache unavailable: scrape the guide page directly
			guides.clear();
			count = 1;
			lastBuildName = "";
			lastChampion = new Champion();
			Resources res = activity.getResources();
			Pattern guide_pattern = Pattern.compile(GUIDE_REGEX, Pattern.DOTALL);

			Pattern spells_pattern = Pattern.compile(SUMMONER_SPELLS_REGEX);
			Pattern rune_pattern = Pattern.compile(RUNE_REGEX);
			Pattern skill_pattern = Pattern.compile(ABILITIES_REGEX);
			Pattern item_pattern = Pattern.compile(ITEM_GROUP_REGEX);
			Pattern mastery_pattern = Pattern.compile(MASTERY_REGEX);

			try {
				String html = HttpTalker.getHTML(URL);

				Matcher guide_matcher = guide_pattern.matcher(html);

				while (guide_matcher.find()) {
					Build build = new Build();
					build.site = Build.MOBAFIRE;
					build.title = title;
					build.author = author;
					build.date = date;
					build.url = URL;
					build.score = score;
					// Group 1 is trimmed before the length and "Build " tests, so surrounding
					// whitespace in the page does not affect the renaming rule.
					String buildName = guide_matcher.group(1).trim();
					String champName = guide_matcher.group(2).trim();
					// An empty champion link falls back to the champion passed in.
					if (!champName.equals("")) {
						build.champion =
								((ApplicationState) activity.getApplication()).db
										.getFullChampionByName(champName, res);
					} else
						build.champion =
								((ApplicationState) activity.getApplication()).db
										.getFullChampionByName(champ.displayName, res);

					if (buildName.length() <= 8 && buildName.contains("Build ")
							&& (lastChampion.displayName != "")
							&& (!lastChampion.displayName.equals(build.champion.displayName))) {
						buildName = build.champion.displayName;
						if (count == 2) {
							Build renameBuild = guides.get(lastBuildName);
							guides.clear();
							guides.put(renameBuild.champion.displayName, renameBuild);
						}
					}
					lastChampion = build.champion;
					lastBuildName = buildName;
					count++;

					Matcher spellmatcher = spells_pattern.matcher(guide_matcher.group(3));
					if (spellmatcher.find()) {
						build.spell_1 =
								((ApplicationState) activity.getApplication()).db
										.getSummonerSpellByName(spellmatcher.group(1));
						build.spell_2 =
								((ApplicationState) activity.getApplication()).db
										.getSummonerSpellByName(spellmatcher.group(2));
					}

					Matcher runematcher = rune_pattern.matcher(guide_matcher.group(3));

					while (runematcher.find()) {
						Rune rune =
								((ApplicationState) activity.getApplication()).db.getRuneByName(
										"Greater " + runematcher.group(1).trim(), runematcher
												.group(2).trim());
						if (rune != null) {
							build.runes.add(rune);
						}
					}

					// Each ability row marks the levels at which that ability is taken.
					Matcher skillmatcher = skill_pattern.matcher(guide_matcher.group(3));
					int row_count = 0;
					Pattern pos = Pattern.compile(SKILL_POS_REGEX);
					while (skillmatcher.find()) {
						Matcher posMatch = pos.matcher(skillmatcher.group(0));
						while (posMatch.find()) {
							// The selected cell text is a 1-based level, and the row index is
							// stored at that level. For example, "3" in row 1 sets skills[2] = 1.
							// Rows past the fourth and levels past 18 are ignored.
							int i = Integer.parseInt(posMatch.group(1)) - 1;
							if (row_count < 4 && i < 18) {
								build.skills[i] = row_count;
							}
						}
						row_count++;
					}

					Log.d("mobaparse", "Finished " + build.champion.displayName + " Skills");

					Matcher itemmatcher = item_pattern.matcher(guide_matcher.group(3));

					Item lastBoots = null;
					while (itemmatcher.find()) {

						Pattern items_pattern = Pattern.compile(ITEM_REGEX);
						Matcher itemsmatcher = items_pattern.matcher(itemmatcher.group(0));
						int itemcount = 0;
						while (itemsmatcher.find()) {
							String parsedName = itemsmatcher.group(1);
							int last = parsedName.lastIndexOf("src=");
							if (last >= 0)
								last = last + 5;
							Log.d("ITEM", (itemcount++) + "");
							// These names are swapped before lookup, so they resolve to the
							// swapped-in names' items.
							parsedName =
									parsedName
											.replace("Seraph's Embrace", "Archangel's Staff")
											.replace("Muramana", "Manamune");
							Item item;
							// An enchantment entry is resolved from the icon of the most recent
							// lastBoots item in this build. Without such an item, it is looked up
							// by name and given "NOICON" as its icon.
							if (parsedName.contains("Enchantment")) {
								if (lastBoots != null) {
									String iconPath =
											determineBoots(lastBoots.iconPath, parsedName);
									item =
											((ApplicationState) activity.getApplication()).db
													.getItemByIconPath(iconPath, res);

								} else {
									item =
											((ApplicationState) activity.getApplication()).db
													.getItemByName(parsedName, res);
									if (item != null)
										item.iconPath = "NOICON";
								}
								if (item != null)
									item.name = item.name.replace("Enchantment: ", "");
							} else
								item =
										((ApplicationState) activity.getApplication()).db
												.getItemByName(parsedName, res);
							if (item != null) {
								// Only items whose id is in this fixed set become lastBoots, which
								// is the base for a later enchantment entry in the same build.
								if (item.id.equals("3006") || item.id.equals("3020")
										|| item.id.equals("3047") || item.id.equals("3111")
										|| item.id.equals("3117") || item.id.equals("3158")
										|| item.id.equals("3009")) {
									lastBoots = item;
								}
								build.items.add(item);
							}

							Log.d("ITEMEND", (itemcount++) + "");
						}
						((ApplicationState) activity.getApplication()).db.close();
					}
					((ApplicationState) activity.getApplication()).db.close();
					Log.d("mobaparse", "Finished " + build.champion.displayName + " Items");
					Matcher masterymatcher = mastery_pattern.matcher(guide_matcher.group(3));
					build.masteries = new ArrayList<Mastery>();
					while (masterymatcher.find()) {
						Mastery mastery =
								((ApplicationState) activity.getApplication()).db
										.getMasteryByName(
												masterymatcher.group(2).replace("&#39;", "'"),
												Integer.parseInt(masterymatcher.group(1)));
						// The fallback takes the title (group 2) as the name and the points (group 1)
						// as the rank. Its id is never set by this code, so the check below decides
						// whether it is added.
						if (mastery == null) {
							mastery = new Mastery();
							mastery.name = masterymatcher.group(2);
							mastery.rank = Integer.parseInt(masterymatcher.group(1));
							mastery.rank_used = Integer.parseInt(masterymatcher.group(1));
						}
						if (mastery.id != 0) {
							build.masteries.add(mastery);
						}

					}
					Log.d("mobaparse", "Finished " + build.champion.displayName + " Masteries");

					guides.put(buildName, build);
				}

			} catch (IOException e) {
				// Only IOException is caught here, and in that case the builds parsed so far are
				// returned. Other runtime errors from the scrape, such as a failed parseInt,
				// propagate to the caller.
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				e.printStackTrace(printWriter);
				e.printStackTrace();

			}

		}
		return guides;
	}

	/**
	 * Maps the enchantment name to a suffix on the base boot icon: Homeguard is _A, Captain _B,
	 * Furor _C, Distortion _D, and anything else _E. For example, "boots.png" with Furor becomes
	 * "boots_C.png". Every ".png" occurrence in the path is replaced, not only the last one.
	 */
	private String determineBoots(String previousIconPath, String parsedName) {
		// The checks run in this order, so a name matching more than one keyword takes the first
		// suffix. For example, a name with both Homeguard and Furor gets _A.
		return parsedName.contains("Homeguard")
				? previousIconPath.replace(".png", "_A.png")
				: parsedName.contains("Captain")
						? previousIconPath.replace(".png", "_B.png")
						: parsedName.contains("Furor")
								? previousIconPath.replace(".png", "_C.png")
								: parsedName.contains("Distortion")
										? previousIconPath.replace(".png", "_D.png")
										: previousIconPath.replace(".png", "_E.png");
	}
}
