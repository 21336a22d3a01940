/*
 * Serves game reference data, covering items, champions with their abilities, masteries, runes and
 * summoner spells, from a prebuilt SQLite file packaged as an app asset. initializeDataBase must
 * run before any lookup: its getWritableDatabase call only sets createDatabase or upgradeDatabase
 * through onCreate or onUpgrade, and it then overwrites the file with the asset copy. Lookups
 * build model objects by fixed column positions. Item detail lookups gather recipe links from
 * itemRecipes through getBasicItemById, and full champion lookups fill skills from
 * championAbilities. Public item and champion lookups close the helper before returning, while
 * skill, mastery, rune and spell lookups leave it open.
 */
package com.renvenex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvenex.mobadroid.types.Champion;
import com.renvenex.mobadroid.types.Item;
import com.renvenex.mobadroid.types.Mastery;
import com.renvenex.mobadroid.types.Rune;
import com.renvenex.mobadroid.types.Skill;
import com.renvenex.mobadroid.types.SummonerSpell;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper{

	/**
	 * Raising this makes the next open call onUpgrade, which leads initializeDataBase to back up
	 * the current file and replace it with the asset.
	 */
	private static final int DATABASE_VERSION = 44;
	/**
	 * Only a default: each constructor call recomputes this and the two paths built from it.
	 */
	private static String DB_PATH = "/data/data/com.renvenex.mobadroid/databases/";

	/**
	 * Also the asset file name that copyDataBase reads.
	 */
	private static String DB_NAME = "gameStats_en_US.sqlite";
	/**
	 * Where the current file is copied just before an upgrade overwrites it.
	 */
	private static String OLD_DB_PATH = DB_PATH + "old_" + DB_NAME;
	private static String DB_FULL_PATH = DB_PATH + DB_NAME;
	/**
	 * Set only by openDataBase; close() shuts it along with the helper's own connection.
	 */
	private SQLiteDatabase myDataBase; 
	/**
	 * Set by onCreate or onUpgrade during the getWritableDatabase call in initializeDataBase and
	 * read right after it; nothing in this class resets them.
	 */
	private boolean createDatabase = false; 
	private boolean upgradeDatabase = false;
	private final Context myContext;
	private final String ITEMS_TABLE_NAME ="items";
	private static DBHelper sInstance = null;
	  
	/**
	 * One shared instance built on the application context (a new one when that context changes,
	 * as between host test runs). The check is not synchronized.
	 */
	public static DBHelper getInstance(Context ctx) {
		// Use the application context, which will ensure that you 
		// don't accidentally leak an Activity's context.
		if (sInstance == null || sInstance.myContext != ctx.getApplicationContext()) {
			sInstance = new DBHelper(ctx.getApplicationContext());
		}
		return sInstance;
	}
	 
	/**  
	 * Constructor  
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.  
	 * @param context  
	 */  
	public DBHelper(Context context) {  
		super(context, DB_NAME, null, DATABASE_VERSION);  
		this.myContext = context;  
		// The paths follow the folder SQLiteOpenHelper opens the database in.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		OLD_DB_PATH = DB_PATH + "old_" + DB_NAME;
		DB_FULL_PATH = DB_PATH + DB_NAME;
	}
	
 	public void initializeDataBase(){	
		// This open runs SQLiteOpenHelper's version check: a missing file triggers onCreate, a
		// lower stored version triggers onUpgrade, and either one sets the flag tested next.
		getWritableDatabase();
 		if(createDatabase){ 
 			try { 
 				copyDataBase();
 			} catch (IOException e) {   
 				// An Error is not caught by catch (Exception) blocks, so a failed first copy
 				// passes through them.
 				throw new Error("Error copying database");  
 			}  
 		}  else if (upgradeDatabase){
			// On upgrade the current file is first copied to OLD_DB_PATH, then overwritten with
			// the asset; a failure in either step is rethrown unchecked.
			try { FileHelper.copyFile(DB_FULL_PATH, OLD_DB_PATH); 
				copyDataBase();
				SQLiteDatabase oldDB = SQLiteDatabase.openDatabase(OLD_DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
				SQLiteDatabase newDB = SQLiteDatabase.openDatabase(DB_FULL_PATH, null, SQLiteDatabase.OPEN_READWRITE);
				oldDB.close();
				newDB.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
 		}
	} 	
     
    /** 
     * Copies your database from your local assets-folder to the just created empty database in the 
     * system folder, from where it can be accessed and handled. 
     * This is done by transferring ByteStream. 
     * @throws IOException
     */  
    private void copyDataBase() throws IOException{ 
		// Closes the helper's connection so the file is not held open while its bytes are
		// replaced.
		this.close();
        InputStream myInput = myContext.getAssets().open(DB_NAME); 
        OutputStream myOutput = new FileOutputStream(DB_FULL_PATH); 
        FileHelper.copyFile(myInput, myOutput);
		// Reopening through the helper runs the version check on the copied file, which records
		// DATABASE_VERSION in it when the asset carries another version; the handle is then closed
		// again.
		getWritableDatabase().close();
    }   

	@Override  
	public void onCreate(SQLiteDatabase db) {  
		// Creates no tables: the schema and rows come only from the asset copy made in
		// initializeDataBase.
		createDatabase = true;  
	}  

	@Override  
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)  
	{  
		// Leaves the file alone; initializeDataBase does the backup and replacement after the open
		// returns.
		upgradeDatabase = true;
	} 

	@Override  
	public void onOpen(SQLiteDatabase db)  
	{  
		super.onOpen(db);  
	}
	/**
	 * True only when the file at DB_PATH opens read-only; a missing or unreadable file raises
	 * SQLiteException, which is swallowed and gives false.
	 */
	private boolean checkDataBase(){   
		SQLiteDatabase checkDB = null;  
		try{
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException e){ }   
		if(checkDB != null){ checkDB.close(); } 
		return checkDB != null;  
	}
 
	/**
	 * Opens a read-only handle kept in myDataBase, apart from the helper's managed connection.
	 */
	public void openDataBase()throws SQLException{ 
		//Open the database 
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY); 
	}

	@Override  
	public synchronized void close() {  
	    if(myDataBase != null) myDataBase.close();  
	    super.close();  
	}
	
	/**
	 * Builds a light item per row for selection lists; iconPath loses its last four characters, is
	 * lowercased and has hyphens turned to underscores, so Iron-Boots.png becomes iron_boots, and
	 * a value shorter than four characters throws.
	 */
	public ArrayList<Item> getItemSelectList(){
		Cursor cursor = getReadableDatabase().query(
				ITEMS_TABLE_NAME,
				new String[] {"id","name","iconPath", "price"}, 
		        null, null, null, null, null);
		
		ArrayList<Item> items = new ArrayList<Item>();
		
		if (cursor.moveToFirst()){
			do{

				Item baseItem = new Item(); 
				baseItem.id = cursor.getString(0);
				baseItem.name = cursor.getString(1);
				baseItem.iconPath = cursor.getString(2).substring(0, cursor.getString(2).length()-4).toLowerCase().replace("-", "_");
				baseItem.price = cursor.getString(3);
				
				items.add(baseItem);
			} while (cursor.moveToNext());
		}

		cursor.close();
		this.close();
		return items;
	}
	
	/**
	 * Returns null for an unknown id and leaves the helper open, since its callers still hold
	 * cursors on the same database.
	 */
	private Item getBasicItemById(String id){
		Cursor cursor = this.getWritableDatabase().query(
				ITEMS_TABLE_NAME,
				new String[] {"id","name","iconPath", "price"},
				"id = ?", new String[]{id},
				null, null, null);
		Item item = null;
		
		if (cursor.moveToFirst()){
	
			item = new Item(
						cursor.getString(0), //ID
						cursor.getString(1), //NAME
						cursor.getString(2), //ICON
						cursor.getString(3) //PRICE
					);
			
			cursor.close();
		} else {
			cursor.close();
		}

		return item;
	}
	
	/**
	 * Returns null when no item has that id; otherwise column 1 of each itemRecipes row whose
	 * buildsToItemId matches, and column 2 of each row whose recipeItemId matches, are looked up
	 * as item ids, and ids with no item are skipped.
	 */
	public Item getItemById(String id, Resources res) {
		Cursor cursor = this.getWritableDatabase().query(
				ITEMS_TABLE_NAME,
		            null, 
		            "id = ?", 
		            new String[]{id}, null, null, null);
		Item item = null;
		
		if (cursor.moveToFirst()){
			ArrayList<Item> buildsToItems = new ArrayList<Item>();
			ArrayList<Item> itemsWithRecipe = new ArrayList<Item>();
			
			Cursor buildsCursor= this.getWritableDatabase().query(
						"itemRecipes",
				        null, 
				        "buildsToItemId = ?", 
				        new String[]{id}, null, null, null);
			
			
			if (buildsCursor.moveToFirst()){
				buildsToItems = new ArrayList<Item>();
				do{
					Item tmpItem = getBasicItemById(buildsCursor.getString(1));
					if (tmpItem != null)
						buildsToItems.add(tmpItem);	
				} while (buildsCursor.moveToNext());
			}
			//Where is this item used in recipes?
			Cursor recipeCursor= this.getWritableDatabase().query(
					"itemRecipes",
			            null, 
			            "recipeItemId = ?", 
			            new String[]{id}, null, null, null);
			
			if (recipeCursor.moveToFirst()){
				itemsWithRecipe = new ArrayList<Item>();
				do{
					Item tmpItem = getBasicItemById(recipeCursor.getString(2));
					// Duplicates are left out only as far as contains, and so Item.equals,
					// recognises them.
					if (!itemsWithRecipe.contains(tmpItem)){
						if (tmpItem!=null)
							itemsWithRecipe.add(tmpItem);
					}
				} while (recipeCursor.moveToNext());
			}
			
			item = new Item(
					cursor.getString(0), //ID
					cursor.getString(1), //NAME
					cursor.getString(2), //DESC
					cursor.getString(3), //ICON
					cursor.getString(4), //PRICE
					buildsToItems,
					itemsWithRecipe

			);
			buildsCursor.close();
			recipeCursor.close();
			cursor.close();
			this.close();
		} else {
			cursor.close();
			this.close();
		}

		return item;
	}

	public Item getItemByName(String name, Resources res) {
		Item item = null;
		
		// Single quotes are doubled because the name goes into an SQL string literal, e.g. King's
		// Crown becomes name = 'King''s Crown'.
		name = name.replaceAll("'", "''");
		Cursor cursor = this.getWritableDatabase().query(
				ITEMS_TABLE_NAME,
		            null, 
		            "name = '" + name + "'", 
		            null, null, null, null);
		
		if (cursor.moveToFirst()){
			// createItemFromCursor closes this cursor and the helper, so only the no-match branch
			// closes them here.
			item = createItemFromCursor(cursor);
		} else {
			cursor.close();
			this.close();
		}

		return item;
	}
	
	public Item getItemByIconPath(String name, Resources res) {
		Item item = null;
		
		name = name.replaceAll("'", "''");
		// Matches the stored iconPath as it is, not the trimmed and lowercased form that
		// getItemSelectList produces.
		Cursor cursor = this.getWritableDatabase().query(
				ITEMS_TABLE_NAME,
		            null, 
		            "iconPath = '" + name + "'", 
		            null, null, null, null);
		
		if (cursor.moveToFirst()){
			item = createItemFromCursor(cursor);
		} else {
			cursor.close();
			this.close();
		}

		return item;
	}

	/**
	 * Expects the cursor on a row of items with id, name, description, iconPath and price in
	 * columns 0 to 4; it closes that cursor and the helper, so the caller must not read the cursor
	 * afterwards.
	 */
	public Item createItemFromCursor(Cursor cursor) {
		Item item;
		String id = cursor.getString(0);
		String name = cursor.getString(1);
		String description = cursor.getString(2);
		String iconPath = cursor.getString(3);
		String price = cursor.getString(4);
		
		ArrayList<Item> buildsToItems = new ArrayList<Item>();
		ArrayList<Item> itemsWithRecipe = new ArrayList<Item>();
		
		Cursor buildsCursor= this.getWritableDatabase().query(
					"itemRecipes",
			        null, 
			        "buildsToItemId = ?", 
			        new String[]{id}, null, null, null);
		
		
		if (buildsCursor.moveToFirst()){
			buildsToItems = new ArrayList<Item>();
			do{
				Item tmpItem = getBasicItemById(buildsCursor.getString(1));
				if (tmpItem != null)
					buildsToItems.add(tmpItem);	
			} while (buildsCursor.moveToNext());
		}
		
		//Where is this item used in recipes?
		Cursor recipeCursor= this.getWritableDatabase().query(
				"itemRecipes",
				null, 
		            "recipeItemId = ?", 
		            new String[]{id}, null, null, null);
		
		if (recipeCursor.moveToFirst()){
			itemsWithRecipe = new ArrayList<Item>();
			do{
				Item tmpItem = getBasicItemById(recipeCursor.getString(2));
				if (!itemsWithRecipe.contains(tmpItem)){
					if (tmpItem!=null)
						itemsWithRecipe.add(tmpItem);
				}
			} while (recipeCursor.moveToNext());
		}
		
		item = new Item(
				id,
				name,
				description,
				iconPath,
				price,
				buildsToItems,
				itemsWithRecipe

		);
		buildsCursor.close();
		recipeCursor.close();
		cursor.close();
		this.close();
		return item;
	}

	public ArrayList<Champion> getChampionSelectList() {
		ArrayList<Champion> champions = new ArrayList<Champion>();
		Cursor cursor = this.getWritableDatabase().query(
				"champions",
				new String[] {"id","displayName","iconPath", "mobafireId"}, 
		        null, null, null, null, null);

		Champion champ = new Champion();
		if (cursor.moveToFirst()){
			do{
				
				champ = new Champion();
				champ.id = cursor.getString(0);
				champ.displayName = cursor.getString(1);
				// Lowercases the icon path and drops its last four characters, e.g. Hero.png
				// becomes hero; unlike item icons, hyphens are kept.
				champ.iconPath = cursor.getString(2).toLowerCase().substring(0, cursor.getString(2).length()-4);
				champ.mobafireId = cursor.getString(3);
				champions.add(champ);
			} while (cursor.moveToNext());
		}

		cursor.close();
		this.close();
		return champions;
	}

	/**
	 * Single quotes are doubled for the SQL literal; a name with no row gives null.
	 */
	public Champion getFullChampionByName(String name, Resources res) {
		name = name.replaceAll("'", "''");
		Cursor cursor = this.getWritableDatabase().query(
				"champions",
		            null, 
		            "displayName = '" + name + "'", 
		            null, null, null, null);
		
		Champion champ = createChamp(cursor, res);
		cursor.close();
		this.close();
		return champ;
	}
	
	public Champion getFullChampion(String id, Resources res) {
		SQLiteDatabase dbase = this.getReadableDatabase();
		
		if (!dbase.isOpen()){
			dbase = this.getReadableDatabase();
		}
		
		Cursor cursor = dbase.query(
				"champions",
		            null, 
		            "id = ?", 
		            new String[]{id}, null, null, null);
		// createChamp closes the cursor and the helper, so no further cleanup happens here.
		return createChamp(cursor, res);
	}
	
	/**
	 * Reads the champions row by fixed positions 0 to 37, so a change in the table's column order
	 * shifts values into the wrong fields; no row gives null.
	 */
	private Champion createChamp(Cursor cursor, Resources res) {
		Champion champ;
		if (cursor.moveToFirst()){
			champ = new Champion();
			champ.mobafireId = cursor.getString(0); //MOB ID
			champ.id = cursor.getString(1);        //ID
			champ.name = cursor.getString(2);      //NAME
			champ.displayName = cursor.getString(3);   //DISPLAYNAME
			champ.title = cursor.getString(4);        //TITLE
			champ.iconPath = cursor.getString(5).toLowerCase().substring(0, cursor.getString(5).length()-4);  //ICON
			champ.portraitPath = cursor.getString(6);  //PORT
			champ.splashPath = cursor.getString(7);    //SplashPath
			champ.danceVideoPath = cursor.getString(8);   //DANCEVIDEO
			champ.tags = cursor.getString(9);      //Tags
			champ.description = cursor.getString(10);  //Desc
			champ.quote = cursor.getString(11);        //Quote
			champ.quoteAuthor = cursor.getString(12);  //QuoteBy
			champ.range = cursor.getDouble(13);        //Range
			champ.moveSpeed = cursor.getDouble(14);    //Movespeed
			champ.armorBase = cursor.getDouble(15);    //Armor
			champ.armorLevel= cursor.getDouble(16);  //ArmorPL
			champ.manaBase = cursor.getDouble(17);    //MP
			champ.manaLevel = cursor.getDouble(18);  //MPPL
			champ.criticalChanceBase = cursor.getDouble(19);//Crit
			champ.criticalChanceLevel = cursor.getDouble(20);//CritPL
			champ.manaRegenBase = cursor.getDouble(21);//MPRegen
			champ.manaRegenLevel = cursor.getDouble(22);//MPRegenPL
			champ.healthRegenBase = cursor.getDouble(23);//HPRegen
			champ.healthRegenLevel = cursor.getDouble(24);//HPRegenPL
			champ.magicResistBase = cursor.getDouble(25);//MagicResist
			champ.magicResistLevel = cursor.getDouble(26);//MagicResistPL
			champ.healthBase = cursor.getDouble(27);  //HP
			champ.healthLevel = cursor.getDouble(28);//HPPL
			champ.attackBase = cursor.getDouble(29);  //Attack
			champ.attackLevel = cursor.getDouble(30);//AttackPL
			champ.ratingDefence = cursor.getInt(31);//Defence
			champ.ratingMagic = cursor.getInt(32);//Magic
			champ.ratingDifficult = cursor.getInt(33);//Diff
			champ.ratingAttack = cursor.getInt(34);//Attack
			champ.tips = cursor.getString(35);///Tips
			champ.oppnentTips = cursor.getString(36);///OppnentTips
			champ.selectSoundPath = cursor.getString(37);
			// Skills are fetched before close() because getChampionSkills queries through this
			// same helper and does not close it itself.
			champ.skills = getChampionSkills(champ.id);
			cursor.close();
			this.close();
		} else {
			champ = null;
			cursor.close();
			this.close();
		}
		return champ;
	}
	
	/**
	 * Fills a five-slot array indexed by rank minus one, so rank 1 goes to index 0 and rank 5 to
	 * index 4. Ranks without a row stay null, a repeated rank keeps the last row, and a rank
	 * outside 1 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	public Skill[] getChampionSkills(String id){ 
		Skill[] skills = new Skill[5];
		Cursor cursor = this.getWritableDatabase().query(
				"championAbilities",
				new String[]  {"rank", "name", "cost", "cooldown", "iconPath", "range", "effect", "description"},
				"championId = ?", new String[]{id}, null, null, null);

		if (cursor.moveToFirst()){
			do{
				skills[cursor.getInt(0)-1] = new Skill(
						cursor.getInt(0),
						cursor.getString(1),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getDouble(5),
						cursor.getString(6),
						cursor.getString(7));
				
				} while (cursor.moveToNext());
			}
		cursor.close();
		return skills;
	}
	
	/**
	 * Points are always 0 from the lookup, and rank_used records the value the caller passes; a
	 * missing name gives null and the helper is left open.
	 */
	public Mastery getMasteryByName(String name, int rank_used) {
		Mastery mastery = null;
		name = name.replaceAll("'", "''");
		Cursor cursor = this.getWritableDatabase().query(
				"masteries",
		            null, 
		            "name = '" + name + "'", 
		            null, null, null, null); 
		if (cursor.moveToFirst()){
			mastery = new Mastery(
					cursor.getInt(0), 		//ID
					cursor.getString(1),    //NAME
					cursor.getString(2), 	//DESC
					cursor.getInt(3),		//Tree
					0,						//Points
					cursor.getInt(4),		//Tier
					cursor.getInt(5)		//Row
			);
			mastery.rank_used = rank_used;
		}
		cursor.close();
		
		return mastery;
	}
	
	/**
	 * The int goes into a quoted literal, e.g. 12 becomes id = '12'; the helper is left open.
	 */
	public Mastery getMasteryById(int id) {
		Mastery mastery = null;
		Cursor cursor = this.getWritableDatabase().query(
				"masteries",
		            null, 
		            "id = '" + id + "'",
		            null, null, null, null);
		
		if (cursor.moveToFirst()){
			mastery = new Mastery(
				cursor.getInt(0), 		//ID
				cursor.getString(1),    //NAME
				cursor.getString(2), 	//DESC
				cursor.getInt(3),		//Tree
				0,						//Points
				cursor.getInt(4),		//Tier
				cursor.getInt(5)		//Row
			);
		}
		cursor.close();
		return mastery;
	}

	/**
	 * One Mastery per row in query order, each with 0 points; an empty table gives an empty list.
	 */
	public ArrayList<Mastery> getAllMasteries() {
		ArrayList<Mastery> masteries = new ArrayList<Mastery>();
		Cursor cursor = this.getWritableDatabase().query(
				"masteries",
		            null, 
		            null, 
		            null, null, null, null);
		
		if (cursor.moveToFirst()){

			do{
				Mastery mastery = new Mastery(
						cursor.getInt(0), 		//ID
						cursor.getString(1),    //NAME
						cursor.getString(2), 	//DESC
						cursor.getInt(3),		//Tree
						0,						//Points
						cursor.getInt(4),		//Tier
						cursor.getInt(5)		//Row
				);
				
				masteries.add(mastery);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return masteries;
	}

	/**
	 * No match gives null, and the helper is left open.
	 */
	@SuppressWarnings("deprecation")
	public Rune getRuneByName(String name, String count) {
		Rune rune = null;
		// Abbreviations are expanded in order, and the two repair steps undo double expansion. Pen
		// inside a name that already says Penetration becomes Penetrationetration and is collapsed
		// back. M.Regen becomes Mana Regeneration, then Mana Regenerationeration, then Mana
		// Regeneration again. AP Pen ends as Ability Power Penetration.
		name = name
				.replaceAll("'", "''")
				.replace("AP","Ability Power")
				.replace("M.Resist","Magic Resist")
				.replace("M.Regen","Mana Regeneration")
				.replace("Pen","Penetration")
				.replace("Penetrationetration","Penetration")
				.replace("Regen","Regeneration")
				.replace("Regenerationeration","Regeneration")
				.replace("CD","Cooldown");
		Cursor cursor = this.getWritableDatabase().query(
				"runes",
		        null, 
		        "name = '" + name + "'",
		        null, null, null, null);
		
		if (cursor.moveToFirst()){
			rune = new Rune(
				cursor.getInt(0), 		//ID
				cursor.getString(7),    //KEY
				cursor.getString(8), 	//DESC
				cursor.getInt(6),		// Type
				cursor.getDouble(5),	//value
				cursor.getDouble(3),	//levelvalue
				cursor.getDouble(4),	//maxvalue
				cursor.getDouble(2),	//sprite
				cursor.getString(1)
			);
			// Only the returned name loses the Greater prefix; the lookup used the full stored
			// name.
			rune.name = rune.name.replace("Greater ", "");
			rune.count = count;
		}
		cursor.close();
		
		return rune;
	}

	//summonerspells
	
	
	public SummonerSpell getSummonerSpellByName(String name) {
		SummonerSpell summonerSpell = null;
		// The first character is uppercased before matching, e.g. flash becomes Flash, so an empty
		// name throws ArrayIndexOutOfBoundsException.
		char[] stringArray = name.toCharArray();
		stringArray[0] = Character.toUpperCase(stringArray[0]);
		name = new String(stringArray);
 
		name = name.replaceAll("'", "''");
		Cursor cursor = this.getWritableDatabase().query(
				"summonerSpells",
		            null, 
		            "name = '" + name + "'", 
		            null, null, null, null);
		
		if (cursor.moveToFirst()){
			summonerSpell = new SummonerSpell(
					cursor.getInt(0), 		//ID
					cursor.getString(1),    //NAME
					cursor.getString(2), 	//DESC
					cursor.getInt(3),		//level
					cursor.getInt(4)		//cooldown
			);
		}
		// No match gives null, and the helper is left open.
		cursor.close();

		return summonerSpell;
	}
}
