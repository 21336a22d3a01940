/*
 * Turns one LolPro guide into a Build keyed by champion name. parse first reads the guide from a
 * JSON cache under "lolpro_guides". If any step of that throws, it discards the partial result and
 * instead downloads the page's HTML, pulling out runes, masteries, summoner spells, skill order
 * and items with the regular expressions held as constants. Every lookup of a spell, rune,
 * mastery, item or champion goes through the application's database. Failures inside the HTML path
 * are passed to logException and cut only that section short. The guides field is reset on every
 * call and returned as the result.
 */
package com.renvenex.mobadroid.lolpro;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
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

public class LolProParser {
    /**
     * Result map, recreated at the start of every parse call; it ends up holding at most one
     * build, keyed by champion display name.
     */
    HashMap<String, Build> guides;
    /**
     * Maps item names to image names from paired resource arrays; rebuilt on each parse call.
     */
    private HashMap<String, String> item_map;
    private HashMap<String, String> rune_map;


    /**
     * These patterns are compiled without DOTALL, so a .*? part cannot cross a line break while
     * \s* can. Each reluctant group stops at the nearest following marker. This one captures the
     * header text of each summoner spell tooltip, in page order.
     */
    static final String summonerRegex = "<li class=\"b-list-item spell\">\\s*<span class=\"tip\">\\s*<div class=\"tooltip-html\">\\s*<div class=\"header\">(.*?)</div>";
    /**
     * Captures the text of each skill-order cell up to its first div, compared below against Q, W,
     * E and R.
     */
    static final String skillsRegex = "<td class=\"b-infograph-item tip\">(.*?)<div";
    static final String itemRegex = "<li class=\"b-list-item item.*?<span class=\"b-list-title\">(.*?)</span>";
    /**
     * Group 1 is the rune name and group 2 the quantity after the literal x.
     */
    static final String runeRegex = "class=\"b-list-item rune .*?<span class=\"b-list-title\">(.*?)</span>.*?<span class=\"b-list-quantity\">x(.*?)</span>";
    /**
     * Captures the encoded mastery string assigned to configString in the page's script.
     */
    static final String masteryStringRegex = "var configString = \"(.*?)\"";
    /**
     * Splits the mastery string into tokens of one lowercase letter plus an optional repeat count,
     * e.g. "e2" gives e and 2, and "f" gives f and null.
     */
    static final String masteryRegex = "([a-z])(\\d+)?";

    public HashMap<String, Build> parse(String URL, FragmentActivity act, Champion champ, String title, String author, String date, String score) {
        guides = new HashMap<String, Build>();

        Resources res = act.getResources();

        String[] item_names = res.getStringArray(R.array.item_names);
        String[] item_image_names = res.getStringArray(R.array.item_image_names);

        item_map = new HashMap<String, String>();

        int i;
        // fill in the map.
        for (i = 0; i < item_image_names.length; i++) {
            item_map.put(item_names[i], item_image_names[i]);
        }

        String[] rune_names = res.getStringArray(R.array.rune_names);
        String[] rune_image_names = res.getStringArray(R.array.rune_image_names);
        rune_map = new HashMap<String, String>();

        for (i = 0; i < rune_image_names.length; i++) {
            rune_map.put(rune_names[i], rune_image_names[i]);
        }

        ApplicationState state = (ApplicationState) act.getApplication();

        Build build = new Build();
        build.site = Build.LOLPRO;

        build.title = title;
        build.author = author;
        build.date = date;
        build.url = URL;
        build.score = score;
        build.champion = state.db.getFullChampionByName(champ.displayName, res);
        // One slot per skill point; a cached skill list longer than 18 throws and sends parse to
        // the HTML path.
        build.skills = new int[18];

        try {
            // first try the cached guide data.
            JSONObject[] objs = CacheTalker.get("lolpro_guides", URL, null);

            // Each cached object fills the same build under the same key: spells and skill slots
            // are overwritten, the mastery list is replaced, and runes and items accumulate.
            for (JSONObject o : objs) {
                build.spell_1 = state.db.getSummonerSpellByName(o.getString("spell_1"));
                build.spell_2 = state.db.getSummonerSpellByName(o.getString("spell_2"));

                JSONArray runes = o.getJSONArray("runes");
                for (i = 0; i < runes.length(); i++) {
                    String name = runes.getJSONObject(i).getString("name");
                    Rune rune = state.db.getRuneByName(name, runes.getJSONObject(i).getString("count"));
                    if (rune != null)
                        build.runes.add(rune);
                }

                build.masteries = new ArrayList<Mastery>();

                JSONArray masteries = o.getJSONArray("masteries");
                for (i = 0; i < masteries.length(); i++) {
                    int id = masteries.getJSONObject(i).getInt("id");
                    Mastery mastery = state.db.getMasteryById(id);
                    // The cached count is how far below full rank the mastery is used, e.g. rank 3
                    // with count 1 gives rank_used 2.
                    int rankModifier = masteries.getJSONObject(i).getInt("count");
                    mastery.rank_used = mastery.rank - rankModifier;
                    build.masteries.add(mastery);
                }

                JSONArray skills = o.getJSONArray("skills");
                for (i = 0; i < skills.length(); i++) {
                    build.skills[i] = skills.getInt(i);
                }

                JSONArray items = o.getJSONArray("items");
                for (i = 0; i < items.length(); i++) {
                    // An item that fails to resolve is skipped on its own rather than abandoning
                    // the cache path.
                    try {
                        Item item = ((ApplicationState) act.getApplication()).db.getItemByName(items.getString(i), res);
                        if (item != null) {
                            build.items.add(item);
                        }
                    } catch (Exception e) {
                        // skip items that can't be resolved
                    }
                }

                guides.put(champ.displayName, build);
            }

            return guides;
        } catch (Exception cacheError) {
            // Clearing drops anything the cache path already stored, so only the HTML result can
            // be returned.
            guides.clear();
            Log.i("LOLPRO_PARSER", "Falling back");
            try {
                // fall back to parsing the guide's html.
                String html_code = HttpTalker.getHTML(URL);

                Build b = new Build();
                b.site = Build.LOLPRO;

                b.title = title;
                b.author = author;
                b.date = date;
                b.url = URL;
                b.score = score;
                b.champion = state.db.getFullChampionByName(champ.displayName, res);
                Pattern runes_pattern = Pattern.compile(runeRegex);
                Matcher m = runes_pattern.matcher(html_code);

                try {
                    // An exception ends rune collection silently, keeping the runes found so far.
                    while (m.find()) {
                        Rune rune = state.db.getRuneByName(m.group(1).trim(), m.group(2).trim());
                        if (rune != null)
                            b.runes.add(rune);
                    }
                } catch (Exception e) {
                }

                res.getIntArray(R.array.masteries_nums);
                Pattern mastery_build_pattern = Pattern.compile(masteryStringRegex);
                m = mastery_build_pattern.matcher(html_code);
                // If no configString is found, m.group(1) below throws inside the try; that is
                // logged and leaves the mastery list empty.
                m.find();


                Pattern masteryPattern = Pattern.compile(masteryRegex);

                b.masteries = new ArrayList<Mastery>();

                // Position in the mastery tree: each mastery id is count + 1. Each f, e, d, c, b
                // or a step advances it, so f skips an id, while any other letter neither adds a
                // mastery nor advances.
                int count = 0;


                try {
                    m = masteryPattern.matcher(m.group(1));

                    while (m.find()) {
                        // a letter gives the rank (e = full, a = full - 4, f = skip), an optional number repeats it
                        String option = m.group(1);
                        String op_count = m.group(2);

                        int optionCount;
                        if (op_count == null)
                            optionCount = 1;
                        else
                            optionCount = Integer.parseInt(op_count);

                        // A count of 0 or 1 both mean a single step.
                        if (optionCount < 2) optionCount = 1;

                        // Example: "e2f3a" gives ids 1 and 2 at full rank, skips ids 3 to 5, then
                        // adds id 6 at rank - 4.
                        for (i = 0; i < optionCount; i++) {
                            if (option.equals("f")) {
                                count++;
                            } else if (option.equals("e")) {
                                Mastery mastery = state.db.getMasteryById(count + 1);
                                mastery.rank_used = mastery.rank;
                                b.masteries.add(mastery);
                                count++;
                            } else if (option.equals("d")) {
                                Mastery mastery = state.db.getMasteryById(count + 1);
                                mastery.rank_used = mastery.rank - 1;
                                b.masteries.add(mastery);
                                count++;
                            } else if (option.equals("c")) {
                                Mastery mastery = state.db.getMasteryById(count + 1);
                                mastery.rank_used = mastery.rank - 2;
                                b.masteries.add(mastery);
                                count++;
                            } else if (option.equals("b")) {
                                Mastery mastery = state.db.getMasteryById(count + 1);
                                mastery.rank_used = mastery.rank - 3;
                                b.masteries.add(mastery);
                                count++;
                            } else if (option.equals("a")) {
                                Mastery mastery = state.db.getMasteryById(count + 1);
                                mastery.rank_used = mastery.rank - 4;
                                b.masteries.add(mastery);
                                count++;
                            }
                        }
                    }
                } catch (Exception e) {
                    logException(e, champ.displayName, title, act);
                }


                Pattern lolpro_summoner = Pattern.compile(summonerRegex);
                m = lolpro_summoner.matcher(html_code);
                try {
                    // count is reused as a match counter. The first match sets spell_1, the second
                    // sets spell_2, and later matches are ignored.
                    count = 0;
                    while (m.find()) {
                        if (count == 0)
                            b.spell_1 = state.db.getSummonerSpellByName(m.group(1));
                        if (count == 1)
                            b.spell_2 = state.db.getSummonerSpellByName(m.group(1));

                        count++;
                    }
                } catch (Exception e) {
                    logException(e, champ.displayName, title, act);
                }

                Pattern lolpro_skills = Pattern.compile(skillsRegex);
                m = lolpro_skills.matcher(html_code);

                try {
                    // i advances for every matched cell, so a cell with other text leaves its slot
                    // unchanged but still takes a position. An exception stops the loop, keeps the
                    // earlier slots and is logged.
                    i = 0;
                    while (m.find()) {
                        if (m.group(1).trim().equals("Q")) {
                            b.skills[i] = 0;
                        } else if (m.group(1).trim().equals("W")) {
                            b.skills[i] = 1;
                        } else if (m.group(1).trim().equals("E")) {
                            b.skills[i] = 2;
                        } else if (m.group(1).trim().equals("R")) {
                            b.skills[i] = 3;
                        }
                        i++;
                    }
                } catch (Exception e) {
                    logException(e, champ.displayName, title, act);
                }

                Pattern lolpro_items = Pattern.compile(itemRegex);
                m = lolpro_items.matcher(html_code);
                try {
                    while (m.find()) {
                        // The captured name is passed untrimmed, and names the database does not
                        // resolve to an item are skipped.
                        Item item = state.db.getItemByName(m.group(1), res);
                        if (item != null)
                            b.items.add(item);
                    }
                } catch (Exception e) {
                    logException(e, champ.displayName, title, act);
                }

                // Keyed by the resolved champion's display name, whereas the cache path uses
                // champ.displayName. A null champion throws here, and the map is returned empty.
                guides.put(b.champion.displayName, b);

            } catch (Exception e) {
                // Any failure not handled per section, such as the download itself, is logged, and
                // the map is returned without a build.
                logException(e, champ.displayName, title, act);
            }

            return guides;
        }
    }

    /**
     * Formats e's stack trace into a string writer and also prints it to standard error.
     */
    public void logException(Exception e, String name, String title, FragmentActivity act) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        e.printStackTrace();
    }
}
