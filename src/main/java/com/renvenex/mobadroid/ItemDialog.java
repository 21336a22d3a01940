/*
 * Shows one item's price, recursive total cost, cleaned description and two grids of related
 * items, and lets the user move through related items like a browser history. Tapping a grid cell
 * loads that item on a background thread, pushes the current item onto stack and swaps the view.
 * Back pops it and restores the previous item. A breadcrumb trail of at most three views (first
 * item, "...", newest) mirrors the stack. The stack plus the current item is saved as a serialized
 * stack and rebuilt in onCreate. Grid cells come from GridViewPool, which is set up in onCreate
 * and released when Back closes the dialog.
 */
package com.renvenex.mobadroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvenex.mobadroid.types.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ItemDialog extends Dialog implements View.OnClickListener{
	/**
	 * Arguments are colour, label and value; the value is right-aligned in six characters.
	 */
	private static final String FMT_PRICE = "<font color=\"%s\"><b>%s:</b></font>\t%6s";

	Item currentItem;
	AsyncTask<String, Void, Void> pushTask;
	AsyncTask<Void, Void, Void> popTask;
	/**
	 * Holds the items navigated away from, oldest at the bottom; currentItem itself is never on
	 * it.
	 */
	Stack<Item> stack = new Stack<Item>();
	/**
	 * Only the Activity constructor sets this, and both database lookups reach the application
	 * through it.
	 */
	private Activity activity;
	
	public ItemDialog(Activity activity, Item item) {
		super(activity);
		this.activity = activity;
		currentItem = item;
	}
	
	public ItemDialog(Context context) {
		super(context);
	}

	public ItemDialog(Context context, Item item) {
		super(context);
		currentItem = item;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Not cancelable, so Back never cancels the dialog itself and closing is left to
		// onBackPressed and closeDialog.
		setCancelable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_dialog_fragment);
		GridViewPool.init(getLayoutInflater());
		if(savedInstanceState != null){
			stack = (Stack<Item>) savedInstanceState.getSerializable("ITEMSTACK");
			currentItem = stack.pop();
			// The trail is built again as the pushes left it: the first item, "..." once there
			// are more than two, and the newest.
			ViewGroup holder = (ViewGroup) findViewById(R.id.item_dialog_stack_holder);
			for(int n = 0; n < stack.size(); n++){
				// Trace for stack A, B, C, D: n=0 gives A, n=1 is skipped, n=2 gives "...", n=3
				// gives D; for stack A, B it gives A, B.
				if(n > 0 && n < stack.size() - 2) continue;
				View crumb = getLayoutInflater().inflate(R.layout.item_dialog_stack_item, null);
				((TextView) crumb.findViewById(R.id.item_dialog_stack_item_text)).setText(n > 0 && n == stack.size() - 2 ? "..." : stack.get(n).name);
				holder.addView(crumb);
			}
			update(currentItem);
		}
		else{
			update(currentItem);
		}
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		// Saved with the item on screen on top, as onCreate pops it back out.
		Stack<Item> saved = (Stack<Item>) stack.clone();
		saved.push(currentItem);
		state.putSerializable("ITEMSTACK", saved);
		return state;
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// closeDialog returns true only when there is no earlier item; otherwise Back steps back
		// one item. The super call does nothing while the dialog is not cancelable.
		if(closeDialog()) {
			GridViewPool.releaseAll();
			dismiss();
		}
		super.onBackPressed();
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair the platform does not call onBackPressed, so it is invoked here for the
		// Back key.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			if (keyCode == KeyEvent.KEYCODE_BACK)
				onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void update(Item item) {
		Resources res = getContext().getResources();
		findViewById(R.id.item_dialog_close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Computed before any view is touched.
		Integer total = getTotalPrice(item, res);
		TextView title = (TextView) findViewById(R.id.item_dialog_title);
		ImageView image = (ImageView) findViewById(R.id.item_dialog_image);
		TextView price = (TextView) findViewById(R.id.item_dialog_price);
		TextView priceTotal = (TextView) findViewById(R.id.item_dialog_price_total);
		price.setText(genText(FMT_PRICE, "Price", item.price));
		priceTotal.setText(genText(FMT_PRICE, "Total", total.toString()));
		
		title.setText(cleanupName(item));
		image.setImageResource(item.getImageId(res));
		
		TextView description = (TextView) findViewById(R.id.item_dialog_description);
		
		// Strips the item markup tags and turns <br> into newlines, since the text is set as plain
		// text.
		String newDescription = item.description
			.replaceAll("</?i>", "")
			.replaceAll("</?unique>", "")
			.replaceAll("</?stats>", "")
			.replaceAll("</?active>", "")
			.replaceAll("</?consumable>", "")
			.replaceAll("</?aura>", "")
			.replaceAll("<br>", "\n")
			.replaceAll("</?passive>", "");
		
		description.setText(newDescription);
		
		makeSection(item.upgradesFrom, R.id.item_dialog_builds_from_table, R.id.item_dialog_builds_from_text);
		makeSection(item.upgradesInto, R.id.item_dialog_builds_into_table, R.id.item_dialog_builds_into_text);
	}
	
	private void makeSection(ArrayList<Item> items, int tableId, int textId) {
		TableLayout table = (TableLayout) findViewById(tableId);
		// Cleared first so cells from the previous item do not stay.
		table.removeAllViews();
		if (items != null && items.size() > 0) {
			ArrayList<View> views = new ArrayList<View>();
			for(Item item : items){
				View cell = GridViewPool.getGridView(item.getImageId(getContext().getResources()), cleanupName(item), item.price);
				// The item id is what onClick passes to the database lookup.
				cell.setTag(item.id);
				cell.setOnClickListener(this);
				views.add(cell);
			}
			makeRows(table, views);
		}
		View text = findViewById(textId);
		// INVISIBLE rather than GONE keeps the label's space when a section is empty.
		text.setVisibility(table.getChildCount() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
	
	private String cleanupName(Item item) {
		return item.name.replace("Enchantment:", "").trim();
	}
	
	private CharSequence genText(String fmt, String label, String value) {
		return Html.fromHtml(
				String.format(fmt,
						"#FFEDAA",
						label,
						((value == null) ? "N/A" : value)
						.replace("\n", "<br />").trim()));
	}
	@Override
	public void onClick(View view) {
		pushTask = new AsyncTask<String, Void, Void>(){
			Item item;
			@Override
			protected Void doInBackground(String... id) {
				// The database lookup runs off the UI thread.
				item = ((ApplicationState)activity.getApplication()).db.getItemById(id[0], activity.getResources());
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// The stack only changes on the UI thread, where Back pops it.
				stack.push(currentItem);
				currentItem = item;
				ViewGroup holder = (ViewGroup) findViewById(R.id.item_dialog_stack_holder);
				LinearLayout stackLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_dialog_stack_item, null);
				((TextView)stackLayout.findViewById(R.id.item_dialog_stack_item_text)).setText(stack.peek().name);
				// Trail states: 0 or 1 crumbs just append; 2 crumbs (A, B) append C and relabel B
				// as "..."; 3 crumbs (A, ..., C) drop C and append D, keeping first, ellipsis,
				// newest.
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
					holder.removeViewAt(2);
					holder.addView(stackLayout);
					break;
				}
				update(currentItem);
			}
			
		}.execute((String) view.getTag());
	}
	
	private void makeRows(TableLayout table, List<View> views) {
		TableRow row = null;		
		// Width 1 with weight 1 gives every column an equal share of the row.
		TableRow.LayoutParams params = new TableRow.LayoutParams(1, TableRow.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < views.size(); i++) {

			if (i % 4 == 0) {
				row = new TableRow(getContext());
				table.addView(row);
			}

			View view = views.get(i);
			row.addView(view);
			view.setLayoutParams(params);
		}

		// Pads the last row with blank views so its cells stay a quarter wide: 6 cells give a full
		// row and a row of 2 cells plus 2 blanks.
		if (row != null && row.getChildCount() != 0) {
			while (row.getChildCount() != 4) {
				View blank = new View(getContext());
				row.addView(blank);
				blank.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Returns true only when nothing is left to go back to; otherwise it starts restoring the
	 * previous item and returns false.
	 */
	public boolean closeDialog(){
		boolean canClose = false;
		if(!stack.empty()){
			// Popped here on the UI thread, so a second quick Back already finds the shorter
			// stack.
			currentItem = stack.pop();
			popTask = new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					LayoutInflater inflater = getLayoutInflater();
					ViewGroup holder = (ViewGroup) findViewById(R.id.item_dialog_stack_holder);
					if(holder.getChildCount() == 3){
						// Trace: stack A, B, C with D shown and trail A, ..., C; popping C leaves
						// A, B, so the trail collapses to A, B. With a larger stack only the
						// newest crumb is relabelled.
						if(stack.size() <= 2){
							LinearLayout stackLayout = (LinearLayout) inflater.inflate(R.layout.item_dialog_stack_item, null);
							((TextView)stackLayout.findViewById(R.id.item_dialog_stack_item_text)).setText(stack.peek().name);
							holder.removeViewAt(2);
							holder.removeViewAt(1);
							holder.addView(stackLayout);
						} else {
							((TextView)holder.getChildAt(2).findViewById(R.id.item_dialog_stack_item_text)).setText(stack.peek().name);
						}
					}
					else{
						holder.removeViewAt(holder.getChildCount()-1);
					}
					update(currentItem);
				}
			};
			popTask.execute();
		}
		else{
			canClose = true;
		}
		return canClose;
	}
	
	private Integer getTotalPrice(Item item, Resources res){
		// Total is the item's own price plus the totals of its components, recursively: price 300
		// with components 400 and 350 that have none gives 1050. A non-numeric price throws
		// NumberFormatException.
		Integer total = Integer.parseInt(item.price);
		// An empty description means the item has to be fetched in full first
		if(item.description.equals("")) {
			total = getTotalPrice(((ApplicationState)activity.getApplication()).db.getItemById(item.id, res), res);
		} else {
			for (Item component : item.upgradesFrom) {
				total += getTotalPrice(component, res);
			}
		}
		return total;
	}
	
	@Override
	protected void onStop() {
		// cancel(true) stops onPostExecute from running, so a pending task cannot update views
		// after the dialog stops.
		if(pushTask != null) pushTask.cancel(true);
		if(popTask != null) popTask.cancel(true);
		super.onStop();
	}
}
