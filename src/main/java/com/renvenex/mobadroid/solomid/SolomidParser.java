/*
 * Turns a guide page URL into a Build, keyed by the champion's display name, holding spells,
 * runes, masteries, an 18-level skill order and item groups. parse first reads a JSON cache entry
 * for the URL. If that throws, it clears what was filled in and instead downloads the page's HTML,
 * pulling the same parts out with regular expressions. Both paths map item image names to item ids
 * through a table derived from item names, and both resolve spells, runes, masteries and items
 * through the application's database. The returned map is also stored in the guides field, which
 * each call replaces.
 */
package com.renvenex.mobadroid.solomid;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.renvenex.mobadroid.ApplicationState;
import com.renvenex.mobadroid.R;
import com.renvenex.mobadroid.types.Build;
import com.renvenex.mobadroid.types.Champion;
import com.renvenex.mobadroid.types.Item;
import com.renvenex.mobadroid.types.Mastery;
import com.renvenex.mobadroid.types.Rune;
import com.renvenex.utils.CacheTalker;
import com.renvenex.utils.HttpTalker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SolomidParser {
	
	HashMap<String, Build> guides;
	static final String SEPARATOR = "<img src=\"guide/misc/horizontal-connect.png\" class=\"vmiddle horizontal-spacing\" alt=\"\" />";
	/**
	 * Group 1 is the starting-items block and group 2 is the full-build block up to the clearfix
	 * marker.
	 */
	static final String SOLOMID_ITEMS = "<div class=\"build start\">(.*?)build full\">(.*?)clearfix";
	static final String SOLOMID_RUNES = "div class=\"rune .*?count\">(.*?)</div>.*?name_'>(.*?)</em>";
	/**
	 * Captures the first two summoner-spell names in the spells block.
	 */
	static final String SOLOMID_SPELLS = "class=\"spells\">.*?data-tooltip=\"summoners/(.*?)\".*?data-tooltip=\"summoners/(.*?)\"";
	static final String SOLOMID_SKILLS = "class=\"skills\" cellspacing=\"0\">\\s*<tbody>(.*?)</tbody>";
	static final String SOLOMID_SKILLS_COLUMNS = "<td(.*?)</td>";
	
	static final String SOLOMID_MASTERY_WRAPPER = "span7(.*?)\"start\"";
	/**
	 * Group 1 is the numeric mastery id taken from the image name, and group 2 is the points as
	 * used/max, for example 2/3.
	 */
	static final String SOLOMID_MASTERIES = "masteries/(\\d+).png\">\\s*<img alt=\"mastery \\d\"\\s*src=\"http://www.solomid.net/guide/masteries/0.png\"\\s*class=\"disabled pos-abs\">\\s*<span class=\"pos-abs\">([1-4]/[1-4])</span>";
	static final String SOLOMID_ITEM = "guide/items/(.*?).png\">";
	
	/**
	 * Maps the numeric ids caught by SOLOMID_MASTERIES to the names passed to getMasteryByName.
	 * Only the HTML path uses it, and an id missing here gives a null name.
	 */
	private static final HashMap<String, String> masteryMap;
	static {
		masteryMap = new HashMap<String, String>();
		masteryMap.put("4111","Double-Edged Sword");
		masteryMap.put("4112","Fury");
		masteryMap.put("4113","Sorcery");
		masteryMap.put("4114","Butcher");
		masteryMap.put("4121","Expose Weakness");
		masteryMap.put("4122","Brute Force");
		masteryMap.put("4123","Mental Force");
		masteryMap.put("4124","Feast");
		masteryMap.put("4131","Spell Weaving");
		masteryMap.put("4132","Martial Mastery");
		masteryMap.put("4133","Arcane Mastery");
		masteryMap.put("4134","Executioner");
		masteryMap.put("4141","Blade Weaving");
		masteryMap.put("4142","Warlord");
		masteryMap.put("4143","Archmage");
		masteryMap.put("4144","Dangerous Game");
		masteryMap.put("4151","Frenzy");
		masteryMap.put("4152","Devastating Strikes");
		masteryMap.put("4154","Arcane Blade");
		masteryMap.put("4162","Havoc");
		masteryMap.put("4211","Block");
		masteryMap.put("4212","Recovery");
		masteryMap.put("4213","Enchanted Armor");
		masteryMap.put("4214","Tough Skin");
		masteryMap.put("4221","Unyielding");
		masteryMap.put("4222","Veteran Scars");
		masteryMap.put("4224","Bladed Armor");
		masteryMap.put("4231","Oppression");
		masteryMap.put("4232","Juggernaut");
		masteryMap.put("4233","Hardiness");
		masteryMap.put("4234","Resistance");
		masteryMap.put("4241","Perseverance");
		masteryMap.put("4242","Swiftness");
		masteryMap.put("4243","Reinforced Armor");
		masteryMap.put("4244","Evasive");
		masteryMap.put("4251","Second Wind");
		masteryMap.put("4252","Tenacious");
		masteryMap.put("4253","Runic Blessing");
		masteryMap.put("4262","Legendary Guardian");
		masteryMap.put("4311","Phasewalker");
		masteryMap.put("4312","Fleet of Foot");
		masteryMap.put("4313","Meditation");
		masteryMap.put("4314","Scout");
		masteryMap.put("4322","Summoner's Insight");
		masteryMap.put("4323","Strength of Spirit");
		masteryMap.put("4324","Alchemist");
		masteryMap.put("4331","Greed");
		masteryMap.put("4332","Runic Affinity");
		masteryMap.put("4333","Vampirism");
		masteryMap.put("4334","Culinary Master");
		masteryMap.put("4341","Scavenger");
		masteryMap.put("4342","Wealth");
		masteryMap.put("4343","Expanded Mind");
		masteryMap.put("4344","Inspiration");
		masteryMap.put("4352","Bandit");
		masteryMap.put("4353","Intelligence");
		masteryMap.put("4362","Wanderer");
	}
	
	public HashMap<String, Build> parse(String URL, Activity activity, Champion champ, 
			String title, String author, String date, String score){
		//Contexts
		ApplicationState state = ((ApplicationState)activity.getApplication());
		Resources res = activity.getResources();
		
		//Setup Global Items List
		ArrayList<Item> allItems = state.db.getItemSelectList();
		// Keys are item names in image-file form: lower case, spaces turned into hyphens,
		// apostrophes and dots removed, so Doran's Blade becomes dorans-blade. When two names give
		// the same key, the last item's id wins.
		HashMap<String, String> itemImgMap = new HashMap<String, String>();
		for (Item item : allItems){
			String key = item.name.toLowerCase().replace(" ", "-").replace("'", "").replace(".", "");
			itemImgMap.put(key, item.id);
		}
		
		guides = new HashMap<String, Build>();
		Build build = new Build();
		build.site = Build.SOLOMID;
		build.title = title;
		build.author = author;
		build.date = date;
		build.url = URL;
		build.score = score;
		
		build.champion = state.db.getFullChampionByName(champ.displayName, res);
		
		// One entry per champion level, holding the index of the skill levelled at that level.
		build.skills = new int[18];
		
		try{
			// Any exception while reading the cache, including a missing key or an out-of-range
			// skill index, drops to the HTML fallback with the guides and what the cache added to
			// the build emptied.
			JSONObject [] objs = CacheTalker.get("solomid_guides", URL, null);
			
			// Every cached object fills the same build. With several objects, later ones overwrite
			// spells and skills and append more runes and items. An empty array returns an empty
			// map without trying the HTML.
			for(JSONObject o : objs){
				build.spell_1 = state.db.getSummonerSpellByName(o.getString("spell_1"));
				build.spell_2 = state.db.getSummonerSpellByName(o.getString("spell_2"));
				
				JSONArray runes = o.getJSONArray("runes");
				for(int i = 0; i < runes.length(); i++){
					String name = runes.getJSONObject(i).getString("name");
					Rune rune = state.db.getRuneByName(name, runes.getJSONObject(i).getString("count"));
					if(rune != null) build.runes.add(rune);
				}
				
				build.masteries = new ArrayList<Mastery>();
				JSONArray masteries = o.getJSONArray("masteries");
				for(int i = 0; i < masteries.length(); i++){
					String name = masteries.getJSONObject(i).getString("name");
					Mastery mastery = state.db.getMasteryByName(name, masteries.getJSONObject(i).getInt("count"));
					// Masteries are added whatever the lookup returns, unlike runes.
					build.masteries.add(mastery);
				}
				
				JSONArray skills = o.getJSONArray("skills");
				for(int i = 0; i < skills.length(); i++){
					// More than 18 entries throws, which sends the whole parse to the HTML path.
					build.skills[i] = skills.getInt(i);
				}
				
				JSONArray items = o.getJSONArray("items");
				for(int i = 0; i < items.length(); i++){
					ArrayList<Item> itemList = new ArrayList<Item>();
					// An entry is either an array of [preText, image name] pairs or a plain
					// string. getJSONArray throws on a string, and the catch below handles that
					// case.
					try{
						JSONArray arrays = items.getJSONArray(i);
						for(int j = 0; j < arrays.length(); j++){
							// The image name is normalised to match the itemImgMap keys: bf-sword
							// becomes b-f-sword, and the HTML apostrophe entity and four resource
							// strings are removed. An unknown name passes a null id to
							// getItemById.
							Item item = ((ApplicationState)activity.getApplication()).db.getItemById(itemImgMap.get(arrays.getJSONArray(j).getString(1)
									.replace("bf-sword", "b-f-sword").replace("&#039;", "")
									.replace(activity.getString(R.string._2), "")
									.replace(activity.getString(R.string._3), "")
									.replace(activity.getString(R.string._4), "")
									.replace(activity.getString(R.string._5), ""))
									, res);
							if(item != null){
								// Entry 0 is the text shown before the item, with separator images
								// removed and line breaks turned into newlines.
								item.preText = arrays.getJSONArray(j).getString(0).replace(SEPARATOR, "").replace("<br />", "\n").trim();
								itemList.add(item);
							}
						}
					}
					catch(Exception e){
						// Entries that are not item arrays are plain text lines
						String name = items.getString(i);
						// A text entry becomes an Item built from the text, cleaned the same way
						// as preText. A string that holds item images is dropped.
						if(!name.contains("guide/items/")) itemList.add(new Item(name.replace(SEPARATOR, "").replace("<br />", "\n").trim(), "", ""));
					}
				// Every entry adds a group, even an empty one.
				build.itemArrays.add(itemList);
				}
				guides.put(champ.displayName, build);
			}
			return guides;
		}
		catch(Exception e){
			// Resets the build so the HTML pass starts from empty lists and skills, keeping only
			// the metadata and spells.
			guides.clear();
			build.runes.clear();
			build.masteries.clear();
			build.skills = new int[18];
			build.itemArrays.clear();
		}
		
		Log.i("SOLOMID_PARSER", "Falling back");
		
		// DOTALL lets each .*? match across the line breaks in the page.
		Pattern mastery_pattern = Pattern.compile(SOLOMID_MASTERIES, Pattern.DOTALL);
		Pattern mastery_wrapper_pattern = Pattern.compile(SOLOMID_MASTERY_WRAPPER, Pattern.DOTALL);
		Pattern rune_pattern = Pattern.compile(SOLOMID_RUNES, Pattern.DOTALL);
		Pattern spell_pattern = Pattern.compile(SOLOMID_SPELLS, Pattern.DOTALL);
		Pattern skill_pattern = Pattern.compile(SOLOMID_SKILLS, Pattern.DOTALL);
		Pattern skill_col_pattern = Pattern.compile(SOLOMID_SKILLS_COLUMNS, Pattern.DOTALL);
		
		Pattern items_pattern = Pattern.compile(SOLOMID_ITEMS, Pattern.DOTALL);
		Pattern item_pattern = Pattern.compile(SOLOMID_ITEM, Pattern.DOTALL);
		try{
			String html = HttpTalker.getHTML(URL);
			Matcher m = spell_pattern.matcher(html);
			// Only the first spells block is read.
			if(m.find()){
				build.spell_1 = state.db.getSummonerSpellByName(m.group(1));
				build.spell_2 = state.db.getSummonerSpellByName(m.group(2));
			}
			
			m = rune_pattern.matcher(html);
			while(m.find()){
				Rune rune = state.db.getRuneByName(m.group(2).trim(), m.group(1).trim());
				if(rune != null) build.runes.add(rune);
			}
			
			m = mastery_wrapper_pattern.matcher(html);
			
			// Each wrapper region holds one tree. Every mastery in it is looked up by its mapped
			// name and used points; for example, 2/3 passes 2.
			while(m.find()){
				Matcher masteryMatcher = mastery_pattern.matcher(m.group(1));
				while(masteryMatcher.find()){
					Mastery mastery = state.db.getMasteryByName(masteryMap.get(masteryMatcher.group(1).replace("&#39;", "'")), 
							Integer.parseInt(masteryMatcher.group(2).substring(0, masteryMatcher.group(2).indexOf("/"))));
					// When the database has no match, a placeholder is filled in from the match
					// text instead.
					if(mastery == null){
						mastery = new Mastery();
						mastery.name = m.group(1);
						mastery.rank = Integer.parseInt(masteryMatcher.group(2).substring(masteryMatcher.group(2).indexOf("/") + 1));
						mastery.rank_used = Integer.parseInt(masteryMatcher.group(2).substring(0, masteryMatcher.group(2).indexOf("/")));
					}
					// Only masteries with a nonzero id are added to the build.
					if(mastery.id != 0)
						build.masteries.add(mastery);
				}
			}
			
			m = skill_pattern.matcher(html);
			// level counts the skill rows found so far, so the first skill row is 0, the next is
			// 1, and so on.
			int level = 0;
			if(m.find()){
				Matcher colsFound = skill_col_pattern.matcher(m.group(1));
				
				ArrayList<String> columns = new ArrayList<String>();
				while(colsFound.find()){
					columns.add(colsFound.group(1));
				}
				// Each skill row is a key column followed by 18 level columns
				for(int i = 38; i < columns.size(); i++){
					if(columns.get(i).contains("<span class=\"key\">")){
						// j = 0 is the key cell itself. For j = 1 to 18, a cell marked point
						// stores this row's index at skills[j - 1], so a point in the third level
						// cell of row 1 sets skills[2] = 1.
						for(int j = 0; j < 19; j++)
							if(columns.get(i + j).contains("point"))
								build.skills[j - 1] = level;
						// Together with the loop's own increment, this skips past the row's 18
						// level cells.
						i += 18;
						level++;
					}
				}
			}
			
			m = items_pattern.matcher(html);
			ArrayList<ArrayList<String>> itemGroups = new ArrayList<ArrayList<String>>();
			// Within each match, start items come before full-build items. Each name becomes a
			// pair with empty pre-text, in the same shape as the cached format.
			while(m.find()){
				ArrayList<String> itemSection;
				Matcher item_names = item_pattern.matcher(m.group(1));
				while(item_names.find()){
					itemSection = new ArrayList<String>();
					itemSection.add("");
					itemSection.add(item_names.group(1));
					itemGroups.add(itemSection);
				}
				item_names = item_pattern.matcher(m.group(2));
				while(item_names.find()){
					itemSection = new ArrayList<String>();
					itemSection.add("");
					itemSection.add(item_names.group(1));
					itemGroups.add(itemSection);
				}
			}
			
			ArrayList<Item> itemList = new ArrayList<Item>();
			// All items from this path go into one group with empty pre-text, so no headings
			// appear. Names with no database item are skipped.
			for(ArrayList<String> list : itemGroups){
				Item item = ((ApplicationState)activity.getApplication()).db.getItemById(itemImgMap.get(list.get(1).replace("bf-sword", "b-f-sword").replace("&#039;", "")
					.replace(activity.getString(R.string._2), "")
					.replace(activity.getString(R.string._3), "")
					.replace(activity.getString(R.string._4), "")
					.replace(activity.getString(R.string._5), ""))
					, res);
				if(item != null){
					item.preText = list.get(0).replace(SEPARATOR, "").replace("<br />", "\n").trim();
					itemList.add(item);
				}
			}
			// An empty list adds no group, so the view's items table ends up hidden.
			if(itemList.size() > 0) build.itemArrays.add(itemList);
			
			guides.put(champ.displayName, build);
		}
		catch(Exception e){
			// Any error, including a failed download, is only printed. If it happens before the
			// put, the map comes back without this champion.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			e.printStackTrace();
		}
    	return guides;
    }
}
