package com.renvenex.mobadroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvenex.mobadroid.lolpro.LolProParser;
import com.renvenex.mobadroid.mobafire.MobafireParser;
import com.renvenex.mobadroid.solomid.SolomidParser;
import com.renvenex.mobadroid.types.Build;
import com.renvenex.mobadroid.types.Champion;
import com.renvenex.mobadroid.types.Guide;
import com.renvenex.mobadroid.types.Item;
import com.renvenex.mobadroid.types.Mastery;
import com.renvenex.mobadroid.types.Rune;
import com.renvenex.mobadroid.types.Skill;
import com.renvenex.mobadroid.types.SummonerSpell;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * One opened guide as pager pages. The site's subclass names the pages; this class loads the guide
 * through the site's parser, builds each page into a scratch view and swaps it in, so the page on
 * screen never shows half-built content.
 */
public abstract class GuideView extends SherlockFragment {

	/**
	 * Each process and show step checks for its section in the set and does nothing when the
	 * section is absent.
	 */
	public enum Section { SUMMARY, ITEMS, MASTERIES }

	protected Guide builds;
	protected String currentBuildName;
	protected boolean isFav = false;
	protected boolean multiGuide = false;
	protected ItemFragment itemFrag;
	protected Build currentBuild;
	protected View[] views;
	protected View[] scratch;
	/**
	 * Bound to the looper of the thread that creates the fragment; ChainRunnable and onResume post
	 * to it.
	 */
	protected Handler handler = new Handler();
	private GuidePagerAdapter adapter;
	private LoadTask loader;

	/**
	 * Makes page idx. setupViews calls it twice for each page, so it must return a new view every
	 * time.
	 */
	protected abstract View getView(int idx, LayoutInflater inflater);

	protected abstract String[] getTitles();

	protected abstract void process(HashSet<Section> sections);

	protected abstract void show(HashSet<Section> sections);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A favourite carries its whole build; it is set here because the subclasses look at
		// currentBuild before or after super.onCreate.
		if(currentBuild == null && getArguments() != null)
			currentBuild = getArguments().getParcelable("FAVBUILD");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on a first creation. currentBuildName then stays null, and setupGuide picks the
		// first build.
		if(savedInstanceState != null)
			currentBuildName = savedInstanceState.getString("BUILD_NAME");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started only once the viewer's onCreate is done with the database, since each query
		// closes it.
		if(currentBuild == null && builds == null && loader == null) {
			((GuideViewer)getActivity()).isLoaded = false;
			// Reached only with no favourite build, no loaded guide and no load running. loader
			// stays set, so a later call never starts a second load.
			loader = new LoadTask(getActivity());
			loader.execute(getArguments());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new pager each time the view is made (also back from an item), holding the kept pages.
		View v = inflater.inflate(R.layout.champ_info_pager, container, false);
		ViewPager pager = (ViewPager)v.findViewById(R.id.viewpager);
		// The adapter takes the views array as it stands; later swaps reach it through
		// swapViewAndScratch.
		adapter = new GuidePagerAdapter(getTitles(), views);
		pager.setAdapter(adapter);
		((TitlePageIndicator)v.findViewById(R.id.indicator)).setViewPager(pager);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The viewer builds a new header after a guide comes back from an item, so the build
		// spinner is bound again once that is done.
		if(multiGuide)
			handler.post(new Runnable() {
				public void run() {
					// The post runs later, by which time the fragment may have been detached.
					if(isAdded()) setupGuide();
				}
			});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate, so the same build is chosen after recreation if the guide still
		// has it.
		outState.putString("BUILD_NAME", currentBuildName);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reads the guide with the parser of its site (0 Mobafire, 1 Solomid, any other LolPro).
	 */
	private class LoadTask extends AsyncTask<Bundle, Void, HashMap<String, Build>> {
		private final FragmentActivity act;

		LoadTask(FragmentActivity act) {
			this.act = act;
		}

		@Override
		protected HashMap<String, Build> doInBackground(Bundle... params) {
			Bundle args = params[0];
			String url = args.getString("GUIDE_URL");
			Champion champ = args.getParcelable("CHAMPION");
			String title = args.getString("GUIDE_TITLE");
			String author = args.getString("GUIDE_AUTHOR");
			String date = args.getString("GUIDE_DATE");
			String score = args.getString("GUIDE_SCORE");
			try {
				switch(args.getInt("SITE")) {
					case Build.MOBAFIRE:
						return new MobafireParser().parse(url, act, champ, title, author, date, score);
					case Build.SOLOMID:
						return new SolomidParser().parse(url, act, champ, title, author, date, score);
					// Any site code other than the two above is read as LolPro.
					default:
						return new LolProParser().parse(url, act, champ, title, author, date, score);
				}
			} catch(Exception e) {
				// Any parse failure becomes an empty result, which onPostExecute shows as a failed
				// load.
				e.printStackTrace();
				return new HashMap<String, Build>();
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, Build> result) {
			// The task can end after the fragment has left its activity; the result is then
			// dropped.
			if(!isAdded()) return;
			if(result.isEmpty()) {
				// Nothing could be read: the page says so, and the menu keeps its web view item.
				((TextView)views[0].findViewById(R.id.guide_loading)).setText(R.string.guide_load_failed);
				return;
			}
			GuideViewer gvr = (GuideViewer)getSherlockActivity();
			// The header is rebuilt before setupGuide, which binds the build spinner in the header
			// that is showing.
			multiGuide = result.size() > 1;
			gvr.refreshHeader();
			builds = new Guide(result);
			setupGuide();
			// Set before the menu is rebuilt, so the new menu sees the loaded guide.
			gvr.isLoaded = true;
			gvr.supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Shows the build asked for when the guide has it, else the first one in map order.
	 */
	protected void setupGuide() {
		// builds is never empty here, because an empty result returns early in onPostExecute.
		// HashMap's containsKey accepts null, so a missing name falls back to the first build.
		if(!builds.containsKey(currentBuildName))
			currentBuildName = builds.keySet().iterator().next();
		updateFragmentsWithBuild(builds.get(currentBuildName));
	}

	protected void updateFragmentsWithBuild(Build build) {
		currentBuild = build;
		// GuideViewer stores a favourite under the guide title with the build name appended.
		isFav = ((ApplicationState)getActivity().getApplication()).buildDb.isFav(currentBuild.champion.displayName, currentBuild.title + currentBuildName);
		getSherlockActivity().supportInvalidateOptionsMenu();
		update();
	}

	protected void update() {
		// Every section is rebuilt, and show runs only after process has filled the scratch pages.
		HashSet<Section> sections = new HashSet<Section>(Arrays.asList(Section.values()));
		process(sections);
		show(sections);
	}

	/**
	 * Each page is made twice: one is shown while the other (scratch) is filled for the next swap.
	 */
	protected void setupViews(int pages, LayoutInflater inflater) {
		views = new View[pages];
		scratch = new View[pages];
		for(int i = 0; i < pages; i++) {
			views[i] = getView(i, inflater);
			// Two separate views per page, because one is on screen while the other is refilled.
			scratch[i] = getView(i, inflater);
		}
	}

	/**
	 * Puts the filled scratch page on screen and keeps the old one as the next scratch. The pager
	 * drops the old page on notify, so the last swap of a batch passes true.
	 */
	protected void swapViewAndScratch(int page, boolean notify) {
		// After the swap, the page that was shown becomes scratch, ready to be cleared by the next
		// process.
		View shown = scratch[page];
		scratch[page] = views[page];
		views[page] = shown;
		// The adapter is null before onCreateView. The swap still applies, and the next adapter is
		// made from views.
		if(adapter != null) {
			adapter.updateView(page, shown);
			if(notify) adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Summoner spells, runes with their counts, and the skill order: a row for each of Q, W, E
	 * and R with the levels (1 to 18) at which it is taken.
	 */
	protected void processSummary(HashSet<Section> sections, int page) {
		if(!sections.contains(Section.SUMMARY)) return;
		View v = scratch[page];
		Context ctx = v.getContext();
		Resources res = getResources();

		ViewGroup spells = hide(v, R.id.guide_spells, R.id.guide_spells_list);
		for(SummonerSpell s : new SummonerSpell[] { currentBuild.spell_1, currentBuild.spell_2 })
			if(s != null) spells.addView(iconText(ctx, s.getImageId(res), s.name));

		ViewGroup runes = hide(v, R.id.guide_runes, R.id.guide_runes_list);
		for(Rune r : currentBuild.runes)
			runes.addView(iconText(ctx, r.getImageId(res), r.count + " x " + r.name));

		ViewGroup skills = hide(v, R.id.guide_skills, R.id.guide_skills_table);
		// 28dp in pixels: at a density of 2.0 this is 56.
		int size = (int)(28 * res.getDisplayMetrics().density);
		for(int s = 0; s < 4; s++) {
			TableRow row = new TableRow(ctx);
			ImageView icon = new ImageView(ctx);
			// Slot 0 of the champion's skills is the passive, so Q is slot 1.
			final Skill skill = currentBuild.champion.skills[s + 1];
			if(skill != null) {
				icon.setImageResource(skill.getImageId(res));
				icon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						GuideViewer gvr = (GuideViewer)getSherlockActivity();
						gvr.skillDialog = new SkillDialogFragment(skill);
						gvr.skillDialog.show(gvr.getSupportFragmentManager(), "skill_dialog");
					}
				});
			}
			TableRow.LayoutParams lp = new TableRow.LayoutParams(size, size);
			lp.setMargins(0, 2, 4, 2);
			row.addView(icon, lp);
			// skills holds one entry per level: the index of the skill taken at that level, with 0
			// for Q. If skills[0] is 2, the E row shows 1 in its first cell.
			for(int level = 0; level < currentBuild.skills.length; level++) {
				TextView cell = new TextView(ctx);
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(10);
				if(currentBuild.skills[level] == s) {
					cell.setText(String.valueOf(level + 1));
					cell.setBackgroundColor(0xff35608a);
				}
				row.addView(cell, new TableRow.LayoutParams(0, size));
			}
			skills.addView(row);
		}
	}

	/**
	 * The build's items in rows of four; tapping one opens it in an ItemFragment over the guide.
	 */
	protected void processItems(HashSet<Section> sections, int page) {
		if(!sections.contains(Section.ITEMS)) return;
		TableLayout table = (TableLayout)hide(scratch[page], R.id.guide_items, R.id.guide_items_table);
		GridViewPool.init(getActivity().getLayoutInflater());
		Resources res = getResources();
		TableRow row = null;
		for(int n = 0; n < currentBuild.items.size(); n++) {
			final Item item = currentBuild.items.get(n);
			// A new row starts at every fourth item: nine items make rows of 4, 4 and 1.
			if(n % 4 == 0) {
				row = new TableRow(table.getContext());
				table.addView(row);
			}
			View tile = GridViewPool.getGridView(item.getImageId(res), item.name, item.price);
			tile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openItem(item);
				}
			});
			// Width 0 with weight 1 shares the row's width among its tiles.
			row.addView(tile, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	protected void openItem(Item item) {
		Bundle args = new Bundle();
		args.putParcelable("item", item);
		itemFrag = new ItemFragment();
		itemFrag.setArguments(args);
		FragmentTransaction t = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		t.replace(R.id.guide_viewer_fragment, itemFrag);
		// Put on the back stack so that back returns to the guide, whose view is then made again.
		t.addToBackStack(null);
		t.commit();
	}

	protected void processOffense(HashSet<Section> sections, int page) {
		processMasteries(sections, page, 0);
	}

	protected void processDefense(HashSet<Section> sections, int page) {
		processMasteries(sections, page, 1);
	}

	protected void processUtility(HashSet<Section> sections, int page) {
		processMasteries(sections, page, 2);
	}

	/**
	 * The build's masteries of one tree (0 offense, 1 defense, 2 utility), each with its points
	 * used of its maximum, under the tree's total.
	 */
	private void processMasteries(HashSet<Section> sections, int page, int tree) {
		if(!sections.contains(Section.MASTERIES)) return;
		View v = scratch[page];
		ViewGroup list = (ViewGroup)v.findViewById(R.id.mastery_list);
		list.removeAllViews();
		// The masteries table numbers the trees' masteries one tree after another.
		int[] counts = getResources().getIntArray(R.array.masteries_nums);
		// The ids of tree t run from first + 1 to first + counts[t]. With counts 10, 12 and 8,
		// defense takes ids 11 to 22.
		int first = 0;
		for(int t = 0; t < tree; t++) first += counts[t];
		int total = 0;
		for(Mastery m : currentBuild.masteries) {
			// Null entries and masteries of other trees are skipped.
			if(m == null || m.id <= first || m.id > first + counts[tree]) continue;
			list.addView(iconText(v.getContext(), m.getImageId(getResources()), m.name + "  " + m.rank_used + "/" + m.rank));
			total += m.rank_used;
		}
		((TextView)v.findViewById(R.id.mastery_points)).setText(getString(R.string.mastery_points, total));
	}

	protected void showSummary(HashSet<Section> sections, int page, ChainRunnable chain) {
		if(!sections.contains(Section.SUMMARY)) return;
		reveal(chain, scratch[page].findViewById(R.id.guide_spells));
		reveal(chain, scratch[page].findViewById(R.id.guide_runes));
		reveal(chain, scratch[page].findViewById(R.id.guide_skills));
	}

	protected void showItems(HashSet<Section> sections, int page, ChainRunnable chain) {
		if(!sections.contains(Section.ITEMS)) return;
		reveal(chain, scratch[page].findViewById(R.id.guide_items));
	}

	/**
	 * The sections of a page fade in one after another once the page is on screen.
	 */
	private void reveal(ChainRunnable chain, final View section) {
		// Each section waits 60 ms after the one before it. The three summary sections appear at
		// 60, 120 and 180 ms after the chain runs.
		chain.addNext(new Runnable() {
			public void run() {
				section.setVisibility(View.VISIBLE);
				section.startAnimation(AnimationUtils.loadAnimation(section.getContext(), android.R.anim.fade_in));
			}
		}, 60);
	}

	/**
	 * Hides a section until its page is shown, and empties its list for new content.
	 */
	private ViewGroup hide(View page, int sectionId, int listId) {
		page.findViewById(sectionId).setVisibility(View.GONE);
		ViewGroup list = (ViewGroup)page.findViewById(listId);
		// Item rows hold tiles from GridViewPool; they go back to the pool before the rows are
		// removed.
		if(list instanceof TableLayout)
			for(int i = 0; i < list.getChildCount(); i++)
				GridViewPool.release((ViewGroup)list.getChildAt(i));
		list.removeAllViews();
		return list;
	}

	private static TextView iconText(Context ctx, int imageId, String text) {
		TextView t = new TextView(ctx);
		t.setText(text);
		t.setGravity(Gravity.CENTER_VERTICAL);
		t.setPadding(0, 2, 12, 2);
		t.setCompoundDrawablePadding(8);
		t.setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0);
		return t;
	}

	/**
	 * Steps run in order on the handler, each after its delay from the one before.
	 */
	public class ChainRunnable implements Runnable {
		private final LinkedList<Runnable> steps = new LinkedList<Runnable>();
		private final LinkedList<Integer> delays = new LinkedList<Integer>();

		public void addNext(Runnable step, int delayMillis) {
			steps.add(step);
			delays.add(delayMillis);
		}

		public void run() {
			// Every step is added with its own delay, so steps and delays stay paired when
			// removed.
			if(steps.isEmpty()) return;
			final Runnable step = steps.removeFirst();
			handler.postDelayed(new Runnable() {
				public void run() {
					step.run();
					// The next step is scheduled only after this one has run, so its delay counts
					// from here.
					ChainRunnable.this.run();
				}
			}, delays.removeFirst());
		}
	}

	/**
	 * Tells, once, that the champion icon in the header switches between the guide's builds.
	 */
	public static class MultiGuideTutorialDialog extends DialogFragment {

		/**
		 * Android re-creates the fragment through this constructor; the values survive in the
		 * arguments bundle.
		 */
		public MultiGuideTutorialDialog() {
		}

		public MultiGuideTutorialDialog(String iconPath, String text) {
			Bundle args = new Bundle();
			args.putString("iconPath", iconPath);
			args.putString("text", text);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The icon is looked up by name among the drawables of the package named by
			// package_name.
			Resources res = getResources();
			return new AlertDialog.Builder(getActivity())
					.setIcon(res.getIdentifier(getArguments().getString("iconPath"), "drawable", getString(R.string.package_name)))
					.setTitle(R.string.multi_prompt)
					.setMessage(getArguments().getString("text"))
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}
	}
}
