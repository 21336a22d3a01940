/*
 * Stores Build objects in a local SQLite table as Java-serialized blobs, keyed by the SHA-1 hex of
 * those bytes and saved with the champion display name, guide title, guide source and a save time.
 * Every write goes through insert(Build, ContentValues), which replaces any row with the same
 * hash. Reads filter by name and title or by the fav flag, and hand the blob column to
 * retrieveBuilds to rebuild the objects. Each public method opens the writable database and closes
 * the helper before it returns, so no connection stays open between calls.
 */
package com.renvenex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvenex.mobadroid.types.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BuildDBHelper extends SQLiteOpenHelper{

	private static String DB_NAME = "builds";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open; only upgrades from
	 * versions below 5 touch existing rows.
	 */
	private static final int DATABASE_VERSION = 7;
	/**
	 * hash is the only key, so a build whose serialized bytes are identical lands on the same row,
	 * while any changed field gives a new row even with the same display name and title.
	 */
	private static final String FAVS_TABLE_CREATE =
                "CREATE TABLE " + BuildDBHelper.BUILD_TABLE_NAME + " (" +
                "displayName TEXT, " +
                "guideTitle TEXT, " +
                "guideSource integer, " +
                "build BLOB, " +
                "fav int, " +
                "timestamp TEXT, " +
                "hash TEXT, " +
                " PRIMARY KEY (hash)" +
                ");";
	
	private static final String BUILD_TABLE_NAME = "builds";
	
	public BuildDBHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FAVS_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Coming from a version below 5, every row is deleted but the table is kept; from 5 and
		// up, rows and schema stay as they are.
		if(oldVersion < 5)
			db.delete(BuildDBHelper.BUILD_TABLE_NAME, null, null);
	}
	
	/**
	 * fav = 1 is the mark that getAllFavs and getFavsByName filter on and that isFav reads back.
	 */
	public void insertFav(Build favBuild){
		ContentValues favValues = new ContentValues();
		favValues.put("fav", 1);
		insert(favBuild, favValues);
	}
	
	public void insert(Build build){
		ContentValues favValues = new ContentValues();
		// fav is left unset, so the row stores null, which isFav reads as 0 and the fav queries
		// skip; because replace writes a fresh row, saving an identical build here also drops an
		// earlier favourite mark.
		insert(build,favValues);
	}
	
	/**
	 * Fills the caller's ContentValues in place with the remaining columns; the hash is taken over
	 * the serialized bytes, so it changes whenever any serialized field changes.
	 */
	public void insert(Build build, ContentValues favValues){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date now = new Date();
		// This pattern sorts correctly as text, which isFav relies on when it orders by timestamp
		// DESC.
		favValues.put("timestamp", df.format(now));
		favValues.put("displayName", build.champion.displayName);
		favValues.put("guideTitle", build.title);
		favValues.put("guideSource", build.site);

		ByteArrayOutputStream bos;
		try {
			bos = new ByteArrayOutputStream();
			ObjectOutput out = null;
			out = new ObjectOutputStream(bos);   
			out.writeObject(build);
			byte[] byteObj = bos.toByteArray();
			out.close();
			bos.close();
			favValues.put("build", byteObj);
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			favValues.put("hash", convertToHex(md.digest(byteObj)));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		this.getWritableDatabase().replace(BUILD_TABLE_NAME, null, favValues);
		this.close();
	}
	
	/**
	 * Matches on display name and title, takes the newest row by timestamp, and reports whether
	 * its fav value is above 0; no match gives false.
	 */
	public boolean isFav(String champ, String buildName){
		Cursor cursor = this.getWritableDatabase().query(
				BUILD_TABLE_NAME,
                new String[] {"fav"}, 
                "displayName = ? AND guideTitle = ?", new String[]{champ,buildName}, 
                null, null, 
                "timestamp DESC");

		cursor.moveToFirst();
		boolean isFav = false;
		if (!cursor.isAfterLast()){
			if (cursor.getInt(0)>0)
				isFav = true;
		}
		cursor.close();
		this.close();
		return isFav;
	}
	
	public ArrayList<Build> getAllFavs(){
		Cursor cursor = this.getWritableDatabase().query(
				BUILD_TABLE_NAME,
                new String[] {"build"}, 
                "fav =1 ", null, 
                null, null, 
                "displayName asc");

		ArrayList<Build> builds = retrieveBuilds(cursor);
		
		cursor.close();
		this.close();
		return builds;
	}
	
	public ArrayList<Build> getFavsByName(String name){
		Cursor cursor = this.getWritableDatabase().query(
				BUILD_TABLE_NAME,
                new String[] {"build"}, 
                "displayName = ? AND fav = 1", new String[]{name}, 
                null, null, 
                null
                );
		ArrayList<Build> builds = retrieveBuilds(cursor);
		
		cursor.close();
		this.close();
		return builds;
	}
	
	/**
	 * The map holds at most one entry per deserialized champion display name, so when several rows
	 * match, a later one in cursor order replaces an earlier one.
	 */
	public HashMap<String, Build> getBuildByNameAndTitle(String name, String title){
		Cursor cursor = this.getWritableDatabase().query(
				BUILD_TABLE_NAME,
                new String[] {"build"}, 
                "displayName = ? AND guideTitle = ?", new String[]{name,title}, 
                null, null, 
                null
                );
		ArrayList<Build> builds = retrieveBuilds(cursor);
		cursor.close();
		this.close();
		HashMap<String, Build> buildMap = new HashMap<String,Build>();
		for (Build build : builds){
			buildMap.put(build.champion.displayName, build);
		}
		return buildMap;
	}
	
	/**
	 * Column 0 must hold a serialized Build. Rows with a null blob, and rows that fail to
	 * deserialize, are skipped. The cursor advances in finally, so a failing row cannot stall the
	 * loop.
	 */
	private ArrayList<Build> retrieveBuilds(Cursor cursor){
		ArrayList<Build> builds = new ArrayList<Build>();
		if (cursor.moveToFirst()){
			while (!cursor.isAfterLast()){
				
				byte[] buildByteArray = cursor.getBlob(0);
				
				if (buildByteArray != null){
					ByteArrayInputStream bis = new ByteArrayInputStream(buildByteArray);
					Build tmp = null;
					try {
						ObjectInput in = null;
						try {
							in = new ObjectInputStream(bis);
							tmp = (Build) in.readObject();
							bis.close();
							in.close();
						} catch (StreamCorruptedException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					} finally {
						cursor.moveToNext();
					}
			
					if (tmp != null)
						builds.add(tmp);
				} else {
					cursor.moveToNext();
				}
			}
		}
		return builds;
	}
	
	/**
	 * Deletes every row with that display name and title, whatever its hash or fav flag, so
	 * several stored variants can go at once.
	 */
	public void remove(Build build){
		this.getWritableDatabase().delete(
						BUILD_TABLE_NAME, 
						"displayName = ? AND guideTitle = ?", 
						new String[]{build.champion.displayName, build.title});
		this.close();
	}
	
	/**
	 * Turns each byte into two lowercase hex digits, high nibble first; the mask after the
	 * unsigned shift drops the sign bits of a negative byte, e.g. 0xA7 (-89) gives a then 7, so a
	 * 20-byte SHA-1 digest becomes 40 characters.
	 */
	private static String convertToHex(byte[] data) { 
	    StringBuffer buf = new StringBuffer();
	    for (int i = 0; i < data.length; i++) { 
	        int halfbyte = (data[i] >>> 4) & 0x0F;
	        int two_halfs = 0;
	        do {
	            if ((0 <= halfbyte) && (halfbyte <= 9))
	                buf.append((char) ('0' + halfbyte));
	            else
	                buf.append((char) ('a' + (halfbyte - 10)));
	            halfbyte = data[i] & 0x0F;
	        } while(two_halfs++ < 1);
	    } 
	    return buf.toString();
	} 

}
