/*
 * Dialog showing online or offline status for fourteen regions. onCreate makes every row visible
 * and starts an AsyncTask that downloads a JSON object from the status service. For each known
 * region key it publishes a signed one-based row index, positive for online and negative for
 * offline. onProgressUpdate decodes that number on the UI thread, hides the row's progress
 * indicator and sets the status text and colour. onStop cancels the task.
 */
package com.renvenex.mobadroid;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenex.utils.HttpTalker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerStatus extends Dialog {
	/**
	 * The three id arrays are parallel: index i in each refers to the same region, and jsonOrder
	 * maps a JSON key to that index, so adding a region needs an entry at the same position in all
	 * four.
	 */
	public static final int[] layoutIds = new int[]{R.id.server_status_na, R.id.server_status_euw, R.id.server_status_eune, R.id.server_status_brazil, R.id.server_status_turkey, R.id.server_status_korea, R.id.server_status_russia, R.id.server_status_pbe, R.id.server_status_latin_south, R.id.server_status_latin_north, R.id.server_status_singapore, R.id.server_status_taiwan, R.id.server_status_oceanic, R.id.server_status_vietnam};
	public static final int[] textLayoutIds = new int[]{R.id.server_status_na_text, R.id.server_status_euw_text, R.id.server_status_eune_text, R.id.server_status_brazil_text, R.id.server_status_turkey_text, R.id.server_status_korea_text, R.id.server_status_russia_text, R.id.server_status_pbe_text, R.id.server_status_latin_south_text, R.id.server_status_latin_north_text, R.id.server_status_singapore_text, R.id.server_status_taiwan_text, R.id.server_status_oceanic_text, R.id.server_status_vietnam_text};
	public static final int[] progressLayoutIds = new int[]{R.id.server_status_na_progress, R.id.server_status_euw_progress, R.id.server_status_eune_progress, R.id.server_status_brazil_progress, R.id.server_status_turkey_progress, R.id.server_status_korea_progress, R.id.server_status_russia_progress, R.id.server_status_pbe_progress, R.id.server_status_latin_south_progress, R.id.server_status_latin_north_progress, R.id.server_status_singapore_progress, R.id.server_status_taiwan_progress, R.id.server_status_oceanic_progress, R.id.server_status_vietnam_progress};
	/**
	 * Keys must equal the JSON key names exactly; JSON keys not listed here are skipped in
	 * doInBackground.
	 */
	public static final Map<String, Integer> jsonOrder = new HashMap<String, Integer>() {{
					   put("North America", 0);
					   put("Europe West", 1);
					   put("Europe East", 2);
					   put("Brasil", 3);
					   put("Turkey", 4);
					   put("Korea", 5);
					   put("Russia", 6);
					   put("PBE", 7);
					   put("Latin South", 8);
					   put("Latin North", 9);
					   put("Singapore", 10);
					   put("Taiwan", 11);
					   put("Oceanic", 12);
					   put("Vietnam", 13);
						}};
	/**
	 * Kept as a field so onStop can cancel the running fetch.
	 */
	AsyncTask<Void, Integer, Void> serverTask;
	private int onlineColor;
	private int offlineColor;
	public ServerStatus(Context context) {
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.server_status);
		super.onCreate(savedInstanceState);
		onlineColor = getContext().getResources().getColor(R.color.online_color);
		offlineColor = getContext().getResources().getColor(R.color.offline_color);
		for(int id:layoutIds)
			findViewById(id).setVisibility(View.VISIBLE);
		setTitle(R.string.server_status);
		serverTask = new AsyncTask<Void, Integer, Void>() {
	        @Override
	        protected Void doInBackground(Void... params) {
	        	try {
	        		String html = HttpTalker.getHTML("http://quickfind.status-service.example/service-status/YOUR_SERVICE_KEY");
	        		JSONObject obj = new JSONObject(html);
	                // loop through all keys of the status JSON
	                for (Iterator keys = obj.keys(); keys.hasNext();) {
	                    String regionName = keys.next().toString();
	                    if (jsonOrder.containsKey(regionName)) {
	                    	// One is added so that index 0 (North America) can still carry a sign,
	                    	// since -0 equals 0; for example Europe West gives 1, then pos 2,
	                    	// published as -2 when offline.
	                    	Integer pos = jsonOrder.get(regionName)+1;
	                    	// A region counts as online when the string form of its value contains
	                    	// "ONLINE" anywhere; any other value is shown as offline.
	                    	boolean online = obj.get(regionName).toString().contains("ONLINE");
	                    	if (online)
	                    		publishProgress(pos);
	                    	else
	                    		publishProgress(-pos);
	                    }
	 
	                }  
				} catch (IOException e) {
					// On a network or parse failure the exception is only printed; rows already
					// published keep their result and all other rows keep their progress
					// indicators.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	
	            return null;
	        }
	 
	        @Override
	        protected void onProgressUpdate(Integer... value) {
	        	boolean online = false;
	        	if (value[0] > 0)
	        		online=true;
	        	// Reverses the encoding: -2 becomes 2, then index 1, the Europe West row.
	        	int pos = (online?value[0]:-value[0])-1; 
	        	// INVISIBLE rather than GONE keeps the row's layout space.
	        	findViewById(progressLayoutIds[pos]).setVisibility(View.INVISIBLE);
	        	if (online) {
		        	((TextView)findViewById(textLayoutIds[pos])).setText("Online");
		        	((TextView)findViewById(textLayoutIds[pos])).setTextColor(onlineColor);
	        	} else {
		        	((TextView)findViewById(textLayoutIds[pos])).setText("Offline");
		        	((TextView)findViewById(textLayoutIds[pos])).setTextColor(offlineColor);
	        	}
	 		}
	    };  
	    serverTask.execute();
	}
	@Override
	protected void onStop() {
		// cancel(true) marks the task cancelled and interrupts its thread once the dialog is no
		// longer shown.
		if (serverTask!=null)
			serverTask.cancel(true);
		super.onStop();
	}

}
