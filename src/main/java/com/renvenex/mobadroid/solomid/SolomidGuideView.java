/*
 * Renders one guide build as five pages (summary, items and three mastery trees) on top of
 * GuideView's view and scratch-page handling. onCreate creates the pages, picks the build to show
 * and calls update. process fills each scratch page from currentBuild by index, and show reveals
 * the summary, posts the chained work and swaps every scratch page into place. Indices 0 to 4 mean
 * the same page in getView, process, show and getTitles, so adding or moving a page means changing
 * all four.
 */
package com.renvenex.mobadroid.solomid;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvenex.mobadroid.GridViewPool;
import com.renvenex.mobadroid.GuideView;
import com.renvenex.mobadroid.ItemDialog;
import com.renvenex.mobadroid.ItemFragment;
import com.renvenex.mobadroid.R;
import com.renvenex.mobadroid.types.Guide;
import com.renvenex.mobadroid.types.Item;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;

public class SolomidGuideView extends GuideView {

	static final String SOLOMID_ITEMS = "<div class=\"itemsboxcontent\">(.*?)</div>";
	static final String SOLOMID_ITEM_LINES = "(.*?)<br />";
	static final String SOLOMID_ITEM_PIECES = "(.*?)<img src=\"guide/items/(.*?).png.*?/>(.*?)";
	static final String separator = "<img src=\"guide/misc/horizontal-connect.png\" class=\"vmiddle horizontal-spacing\" alt=\"\" />";
	
	protected ItemDialog itemDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		// Five pages, one for each index handled by getView, process, show and getTitles.
		setupViews(5, inflater);
		// A build can come from currentBuild directly or be picked from builds by
		// currentBuildName; with neither set, nothing is rendered yet.
		if (currentBuild != null || builds != null) {
			if (currentBuild == null) currentBuild = builds.get(currentBuildName);
			update();
		}		
	}
		
	@Override
	protected View getView(int idx, LayoutInflater inflater){
		View view;
		// Index 0, and any index outside 1 to 4, gets the general guide layout.
		switch(idx){
		case 1:
			view = inflater.inflate(R.layout.solomid_item_view, null, false);
			break;
		case 2:
			view = inflater.inflate(R.layout.mastery_offense, null, false);
			break;
		case 3:
			view = inflater.inflate(R.layout.mastery_defense, null, false);
			break;
		case 4:
			view = inflater.inflate(R.layout.mastery_utility, null, false);
			break;
		default:
			view = inflater.inflate(R.layout.guide_view, null, false);
		}
		return view;
	}
	
	@Override
	protected void process(HashSet<Section> sections){
		// Each section is built into the scratch page at the same index that getView inflated for
		// it.
		processSummary(sections, 0);
		processItems(sections, 1);
		processOffense(sections, 2);
		processDefense(sections, 3);
		processUtility(sections, 4);
	}
	
	@Override
	protected void show(HashSet<Section> sections){
		// The summary step queues its work on chain. The chain is posted to the handler only after
		// the summary page is made visible, so that work runs on a later turn of the handler's
		// queue rather than inside show.
		ChainRunnable chain = new ChainRunnable();
		showSummary(sections, 0, chain);
		scratch[0].findViewById(R.id.guide_loading).setVisibility(View.GONE);
		scratch[0].findViewById(R.id.guide_view_content).setVisibility(View.VISIBLE);
		handler.post(chain);
		// Every page is swapped from its scratch copy; the flag is true only for the summary and
		// utility pages.
		swapViewAndScratch(0, true);
		swapViewAndScratch(1, false);
		swapViewAndScratch(2, false);
		swapViewAndScratch(3, false);
		swapViewAndScratch(4, true);
	}
	
	@Override
	protected void processItems(HashSet<Section> sections, int viewIdx){
		// Builds the items page into scratch[viewIdx]. Each inner list of currentBuild.itemArrays
		// is one group, laid out as centred TableRows that each wrap a horizontal LinearLayout.
		View v = scratch[viewIdx];	
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		// The pool must be initialised with an inflater before getGridView is called below.
		GridViewPool.init(inflater);
		try{
			TableRow row;
			LinearLayout linearLayout;
			// Counts groups, not table rows, and is used only for the ids given to pre-text views.
			int row_count = 0;
			TableLayout table = (TableLayout)v.findViewById(R.id.item_view_layout);
			for(ArrayList<Item> itemlist : currentBuild.itemArrays){								
				row = new TableRow(table.getContext());
				row.setPadding(0, 0, 0, 10);
				row.setGravity(Gravity.CENTER);
				
				linearLayout = new LinearLayout(table.getContext());
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER);
				
				for(int n = 0; n < itemlist.size(); n++){
					final Item item = itemlist.get(n);
				
					if(!item.preText.equals("")){
						TextView before_image = new TextView(table.getContext());
						// Ids follow the group: group 0 gives 1 and group 2 gives 7, so two texts
						// in the same group share an id.
						before_image.setId((row_count * 3) + 1);
						before_image.setText(Html.fromHtml(item.preText).toString());
						before_image.setPadding(5, 0, 5, 0);
						before_image.setTextSize(16.0f);
						before_image.setTextColor(0xffffffff);
						
						// Texts of four or more characters are treated as headings: the row built
						// so far is closed, the text gets a row of its own, and a fresh row starts
						// after it. Shorter texts stand in the open row.
						if(item.preText.length() >= 4){
							if(linearLayout.getChildCount() > 0){
								row.addView(linearLayout);
								table.addView(row);
								
								row = new TableRow(table.getContext());
								row.setPadding(0, 0, 0, 10);
								row.setGravity(Gravity.CENTER);
								
								linearLayout = new LinearLayout(table.getContext());
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								linearLayout.setGravity(Gravity.CENTER);
								
								linearLayout.addView(before_image);
							}
							else linearLayout.addView(before_image);
							
							row.addView(linearLayout);
							table.addView(row);
							
							row = new TableRow(table.getContext());
							row.setPadding(0, 0, 0, 10);
							row.setGravity(Gravity.CENTER);
							
							linearLayout = new LinearLayout(table.getContext());
							linearLayout.setOrientation(LinearLayout.HORIZONTAL);
							linearLayout.setGravity(Gravity.CENTER);
						}
						else linearLayout.addView(before_image);
					}

					if(!item.name.equals("")){
						// Each named item comes from the pool as a RelativeLayout showing the
						// item's image, name and price.
						RelativeLayout layout = (RelativeLayout)GridViewPool.getGridView(item.getImageId(getResources()), item.name, item.price);
						layout.setLayoutParams(new ViewGroup.LayoutParams(
				                ViewGroup.LayoutParams.WRAP_CONTENT,
				                ViewGroup.LayoutParams.WRAP_CONTENT));
						ImageView img = (ImageView)layout.findViewById(R.id.guide_grid_item_image);
						// Because item is final, each listener captures its own entry. A tap
						// replaces the guide viewer fragment with an ItemFragment for that item
						// and adds the change to the back stack, so Back returns to the guide.
						img.setOnClickListener(new View.OnClickListener() {
				            @Override
				            public void onClick(View v) {	
				            	Bundle args = new Bundle();
				            	args.putParcelable("item", item);
				            	itemFrag = new ItemFragment();
				            	itemFrag.setArguments(args);
				            	FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
				    			FragmentTransaction t = manager.beginTransaction();
				    			t.replace(R.id.guide_viewer_fragment, itemFrag);
				    			t.addToBackStack(null);
				    			t.commit();
				            }
				        });

						// Caps the open row: once it holds four views, it is added to the table
						// and this item starts a new row. For example, five items with no pre-text
						// give rows of 4 and 1. Short texts are added without this check, so they
						// can make a row wider.
						if(linearLayout.getChildCount() >= 4){
							if(linearLayout.getChildCount() > 0)
								row.addView(linearLayout);
							
							table.addView(row);
							
							row = new TableRow(table.getContext());
							row.setPadding(0, 0, 0, 10);
							row.setGravity(Gravity.CENTER);
							
							linearLayout = new LinearLayout(table.getContext());
							linearLayout.setOrientation(LinearLayout.HORIZONTAL);
							linearLayout.setGravity(Gravity.CENTER);
						}
						
						linearLayout.addView(layout);
					}
					
					// The last entry of a group closes its row, so two groups never share a row.
					// An empty group adds no row.
					if(n == (itemlist.size() - 1)){
						if(linearLayout.getChildCount() > 0)
							row.addView(linearLayout);
						table.addView(row);
					}
				}
				row_count++;
			}
			
			// With no rows at all, the table is hidden instead of being shown empty.
			if(table.getChildCount() == 0)
				table.setVisibility(View.GONE);
		}
		catch(Exception e){
			// A failure is only printed; any rows already added stay on the page.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			e.printStackTrace();
		}
	}
	
	@Override
	protected String [] getTitles(){
		// Titles are listed in page-index order; the last three are fixed English strings, not
		// resources.
		return new String[] {
				getString(R.string.summary),
				getString(R.string.launcher_item_title),
				"Offense",
				"Defense",
				"Utility"
		};
	}
}
