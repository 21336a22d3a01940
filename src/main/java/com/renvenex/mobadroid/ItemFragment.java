package com.renvenex.mobadroid;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renvenex.mobadroid.types.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

// This is the master class for the Item Fragment
public class ItemFragment extends SherlockFragment implements View.OnClickListener  {

	/******************** Member Variables ********************/
	private Activity activity;
	/**
	 * The item whose details are shown; onClick and closeDialog replace it on the UI thread before
	 * the view is refreshed.
	 */
	Item currentItem;
	/**
	 * Holds previously viewed items, newest on top; closeDialog pops one per back step and only
	 * lets the dialog close when this is empty.
	 */
	Stack<Item> stack = new Stack<Item>();
	private LayoutInflater inflater;
	AsyncTask<String, Void, Void> clickTask;
	AsyncTask<Void, Void, Void> closeTask;
	
	/******************** Constants ********************/
	private static final String FMT_PRICE = 
		"<font color=\"%s\"><b>%s:</b></font>\t%6s";
	
	/******************** Fragment Methods ********************/

	/**
	 * This method is called to either initialize a new
	 * Fragment, or restore the fragment from the savedInstanceState
	 * Bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The pool must be initialised before makeSection asks it for grid views during
		// onCreateView.
		GridViewPool.init(getLayoutInflater(savedInstanceState));
		if(bundle != null){
			currentItem = bundle.getParcelable("item");
		}
		if (savedInstanceState != null) {
			// The saved stack is expected to hold the current item on top, so popping it restores
			// what was on screen; a null stack leaves the argument item in place.
			stack = (Stack<Item>)savedInstanceState.getSerializable("ITEMSTACK");
			if(stack != null) currentItem = stack.pop();
		}
	}

	/**
	 * Inflates the item dialog layout and fills it
	 * with the data of the current item
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.item_dialog_fragment, null);
		// A restored stack gets its trail back as the pushes left it: the first item, "..." once
		// there are more than two, and the newest.
		ViewGroup holder = (ViewGroup)v.findViewById(R.id.item_dialog_stack_holder);
		for(int n = 0; n < stack.size(); n++){
			if(n > 0 && n < stack.size() - 2) continue;
			View crumb = inflater.inflate(R.layout.item_dialog_stack_item, null);
			((TextView)crumb.findViewById(R.id.item_dialog_stack_item_text)).setText(n > 0 && n == stack.size() - 2 ? "..." : stack.get(n).name);
			holder.addView(crumb);
		}
		update(currentItem, v);
		return v;
	}

	/**
	 * Saves the stack with the current item on top, the form onCreate restores
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Stack<Item> saved = (Stack<Item>)stack.clone();
		saved.push(currentItem);
		outState.putSerializable("ITEMSTACK", saved);
		super.onSaveInstanceState(outState);
	}

	/**
	 * This method gets called on the attached 
	 * Sherlock Activity to the Fragment
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * This method is the on click listener
	 * for the "Upgrades From:" and "Upgrades Into:" sections
	 * The methods takes the all the previous item dialog it was on
	 * and adds it to the back of the stack as well as add a new view
	 * on the item dialog for easy viewing of previously viewed items
	 */
	@Override
	public void onClick(View v) {
		clickTask = new AsyncTask<String, Void, Void>(){
			Item item;
			@Override
			protected Void doInBackground(String... params) {
				// Gets Item object by using the asynctask parameter
				item = ((ApplicationState)activity.getApplication()).db.getItemById(params[0], activity.getResources());
				return null;
			}
			/*
			 * UI thread
			 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
			 */
			@Override
			protected void onPostExecute(Void result){
				stack.push(currentItem); // Adds current item to the stack before making the new item display
				currentItem = item;
				// Adds new view to the GUI to allow users to
				// easily see which previous items they have seen
				ViewGroup holder = (ViewGroup)getView().findViewById(R.id.item_dialog_stack_holder);
				LinearLayout stackLayout = (LinearLayout)inflater.inflate(R.layout.item_dialog_stack_item, null);
				((TextView)stackLayout.findViewById(R.id.item_dialog_stack_item_text)).setText(stack.peek().name);
				// The holder keeps at most three entries: the first item, a "..." marker once the
				// trail grows past two, and the most recent item.
				switch(holder.getChildCount()){
				case 0:
				case 1:
					holder.addView(stackLayout);
					break;
				case 2:
					holder.addView(stackLayout);
					((TextView)((ViewGroup)holder.getChildAt(1)).findViewById(R.id.item_dialog_stack_item_text)).setText("...");
					break;
				default:
					// With three or more entries, the last one is swapped for the newly pushed
					// item and the "..." marker stays.
					holder.removeViewAt(2);
					holder.addView(stackLayout);							
				}
				update(currentItem, getView());
			}
		}.execute((String) v.getTag());
	}

	/**
	 * This methods assigns data to all the views in
	 * item dialog
	 * @param item - the item to display data from
	 * @param v - the window to display the data to
	 */
	private void update(Item item, View v) {
		Resources res = v.getContext().getResources();
		// Link the close button
		v.findViewById(R.id.item_dialog_close_button).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getSherlockActivity().getSupportFragmentManager().popBackStack();
			}
		});
		// Get the total price
		Integer total = getTotalPrice(item, res);
		TextView title = (TextView)v.findViewById(R.id.item_dialog_title);
		ImageView image = (ImageView)v.findViewById(R.id.item_dialog_image);
		TextView price = (TextView)v.findViewById(R.id.item_dialog_price);
		TextView priceTotal = (TextView)v.findViewById(R.id.item_dialog_price_total);
		price.setText(genText(FMT_PRICE, "Price", item.price));
		priceTotal.setText(genText(FMT_PRICE, "Total", total.toString()));
		title.setText(cleanupName(item)); // Sets the name of the item
		image.setImageResource(item.getImageId(res));
		TextView description = (TextView) v.findViewById(R.id.item_dialog_description);
		// Removes unneeded text from the description
		description.setText(item.description.replaceAll("</?i>", "").replaceAll("</?unique>", "").
				replaceAll("</?stats>","").replaceAll("</?active>","").replaceAll("</?consumable>","").
				replaceAll("</?aura>","").replaceAll("<br>", "\n").replaceAll("</?passive>", ""));
		// Builds both sections of the dialog
		makeSection(item.upgradesFrom, R.id.item_dialog_builds_from_table, R.id.item_dialog_builds_from_text, v);
		makeSection(item.upgradesInto, R.id.item_dialog_builds_into_table, R.id.item_dialog_builds_into_text, v);
	}

	/**
	 * Builds the "Builds From" and "Builds Into" Sections
	 * @param items - Items to add to the section
	 * @param tableId - Id of the TableLayout View to add the items
	 * @param textId - The id to the TextView "Builds From" or "Builds Into" that
	 * needs to be changed depending on how many item view there are
	 * @param v - The window with data
	 */
	private void makeSection(ArrayList<Item> items, int tableId, int textId, View v) {
		TableLayout table = (TableLayout) v.findViewById(tableId);
		// Cleared first because update runs again on the same view when navigating, and old rows
		// would otherwise remain.
		table.removeAllViews();
		if(items != null && items.size() > 0){
			// Stores all the views in an ArrayList
			ArrayList<View> views = new ArrayList<View>();
			View cell;
			for(Item item : items){
				// Extracts the view from the ViewPool
				cell = GridViewPool.getGridView(item.getImageId(v.getContext().getResources()),
						cleanupName(item), 
						item.price);
				cell.setTag(item.id);
				cell.setOnClickListener(this);
				views.add(cell); // Adds the view into the ArrayList
			}
			makeRows(table, views); // Starts process of building the rows in the section
		}
		View text = v.findViewById(textId);
		// INVISIBLE rather than GONE keeps the heading's space reserved when the section is empty.
		text.setVisibility(table.getChildCount() > 0 ? View.VISIBLE : View.INVISIBLE); 
			// Checks if table has any data in it and if so make text visible, if not make it invisible
	}
	
	/**
	 * Starts the process of adding the item view into the dialog
	 * @param table - Dialog's to add view to (either "Builds From" or "Bulds Into" section)
	 * @param views - The views to be added to the table
	 */
	private void makeRows(TableLayout table, List<View> views) {
		TableRow row = null;
		// Width 1 with weight 1 lets the four cells share the row width equally instead of sizing
		// to content.
		TableRow.LayoutParams params = new TableRow.LayoutParams(1, 
				TableRow.LayoutParams.WRAP_CONTENT, 
				1);
		for(int i = 0; i < views.size(); i++){
			// A new row starts every four views, so 6 views give two rows of 4 and 2.
			if(i % 4 == 0){
				row = new TableRow(activity);
				table.addView(row);
			}
			View v = views.get(i);
			row.addView(v);
			v.setLayoutParams(params);
		}
		if (row == null || row.getChildCount() == 0){
			return; // Quit the method if there is no child
		}
		// This is to fill the row with blank views
		while(row.getChildCount() != 4){
			View blank = new View(activity);
			row.addView(blank);
			blank.setLayoutParams(params);
		}
	}

	/**
	 * Gen HTML text
	 */
	private CharSequence genText(String fmt, String label, String value) {
		return Html.fromHtml(String.format(fmt, 
				"#FFEDAA",
				label,
				(value == null) ? "N/A" : value.replace("\n", "<br />").trim()));
	}

	private String cleanupName(Item item){
		return item.name.replace("Enchantment:", "").trim();
	}

	private Integer getTotalPrice(Item item, Resources res){
		Integer total = Integer.parseInt(item.price);
		// An item with an empty description is looked up again by id and its total is taken from
		// that fuller record instead.
		if(item.description.equals("")) {
			total = getTotalPrice(((ApplicationState)activity.getApplication()).db.getItemById(item.id, res ), res);
		}else {
			for(Item component : item.upgradesFrom){
				total += getTotalPrice(component, res);
			}
		}
		return total;
	}

	public boolean closeDialog(){
		boolean close = true;
		// While items are on the stack, back navigation shows the previous item and returns false
		// so the caller keeps the dialog open.
		if(!stack.empty()){
			close = false;
			// Popped here on the UI thread, so a second quick Back already finds the shorter
			// stack.
			currentItem = stack.pop();
			closeTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					ViewGroup holder = (ViewGroup)getView().findViewById(R.id.item_dialog_stack_holder);
					// With three entries the trail may be collapsed; once two or fewer items
					// remain, the "..." and last entries are replaced by the item now on top,
					// otherwise the last entry shows it.
					if (holder.getChildCount() == 3){
						if(stack.size() <= 2){
							LinearLayout stackLayout = (LinearLayout)inflater.inflate(R.layout.item_dialog_stack_item, null);
							((TextView)stackLayout.findViewById(R.id.item_dialog_stack_item_text)).setText(stack.peek().name);
							holder.removeViewAt(2);
							holder.removeViewAt(1);
							holder.addView(stackLayout);
						} else {
							((TextView)holder.getChildAt(2).findViewById(R.id.item_dialog_stack_item_text)).setText(stack.peek().name);
						}
					}else {
						// Otherwise the trail has no marker, so removing the last entry matches
						// the popped item.
						holder.removeViewAt(holder.getChildCount() - 1);
					}
					update(currentItem, getView());
				}

			}.execute();
		}
		return close;
	}
	
	@Override
	public void onPause(){
		// Cancelling keeps a pending onPostExecute from touching the view after the fragment
		// leaves the screen.
		if(closeTask != null) closeTask.cancel(true);
		if(clickTask != null) clickTask.cancel(true);
		super.onPause();
	}
	
	@Override
	public void onStop(){
		if(closeTask != null) closeTask.cancel(true);
		if(clickTask != null) clickTask.cancel(true);
		super.onStop();
	}	

}
