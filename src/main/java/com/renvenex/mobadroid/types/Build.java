/*
 * Holds one build record: source metadata strings, a site code, item, rune and mastery lists, an
 * 18-slot int array, a champion, grouped item lists and two summoner spells. Records move between
 * Android components as a Parcel or through Java serialization. writeToParcel and Build(Parcel)
 * must handle the fields in the same order, and each nested type supplies its own CREATOR for
 * that.
 */
package com.renvenex.mobadroid.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Build implements Serializable, Parcelable
{
	public String url;
	public String title;
	public String author;
	public String date;
	public String score;
	/**
	 * Source site code: one of MOBAFIRE, SOLOMID or LOLPRO below, with MOBAFIRE as the default.
	 */
	public int site;

	public ArrayList<Item>          items;
	public ArrayList<Rune>          runes;
	public ArrayList<Mastery>       masteries;
	public int[]                    skills;
	public Champion                 champion;
	public ArrayList<ArrayList<Item>> itemArrays;
	public SummonerSpell            spell_1;
	public SummonerSpell            spell_2;

	private static final long serialVersionUID = -676513520762722261L;

	public static final int MOBAFIRE = 0;
	public static final int SOLOMID = 1;
	public static final int LOLPRO = 2;

	// Initialize
	public Build()
	{
		this.url = "";
		this.title = "";
		this.author = "";
		this.date = "";
		this.score = "";
		this.site = MOBAFIRE;

		this.items = new ArrayList<Item>();
		this.runes = new ArrayList<Rune>();
		this.masteries = new ArrayList<Mastery>();
		// A fixed 18-element array, and every entry starts at 0 until it is filled in.
		this.skills = new int[18];
		this.champion = new Champion();
		this.itemArrays = new ArrayList<ArrayList<Item>>();
		this.spell_1 = new SummonerSpell();
		this.spell_2 = new SummonerSpell();
	}

	public Build(String url, String title, String author, String date, String score, int site)
	{
		// Runs the no-argument constructor first so the lists, array, champion and spells are
		// non-null before the strings and site are overwritten.
		this();
		this.url = url;
		this.title = title;
		this.author = author;
		this.date = date;
		this.score = score;
		this.site = site;
	}

	/**
	 * Strings are copied, and the item, mastery and rune lists get new ArrayLists that hold the
	 * same element objects. champion, skills, itemArrays and both spells are shared with copy, so
	 * a change made through either build shows in both. Every copied string must be non-null,
	 * because new String(null) throws.
	 */
	public Build(Build copy)
	{
		this.author = new String(copy.author);
		this.champion = copy.champion;
		this.date = new String(copy.date);
		this.itemArrays = copy.itemArrays;
		this.items = new ArrayList<Item>(copy.items);
		this.masteries = new ArrayList<Mastery>(copy.masteries);
		this.runes = new ArrayList<Rune>(copy.runes);
		this.score = new String(copy.score);
		this.site = copy.site;
		this.skills = copy.skills;
		this.spell_1 = copy.spell_1;
		this.spell_2 = copy.spell_2;
		this.title = new String(copy.title);
		this.url = new String(copy.url);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(url);
		parcel.writeString(title);
		parcel.writeString(author);
		parcel.writeString(date);
		parcel.writeString(score);
		parcel.writeInt(site);

		parcel.writeTypedList(items);
		parcel.writeTypedList(runes);
		parcel.writeTypedList(masteries);
		parcel.writeIntArray(skills);
		parcel.writeParcelable(champion, flags);
		// itemArrays is a nested list, so it goes through Java serialization rather than
		// writeTypedList, and it must be read back at this same position.
		parcel.writeSerializable(itemArrays);
		parcel.writeParcelable(spell_1, flags);
		parcel.writeParcelable(spell_2, flags);
	}

	public static final Parcelable.Creator<Build> CREATOR = new Parcelable.Creator<Build>()
	{
		public Build createFromParcel(Parcel parcel)
		{
			return new Build(parcel);
		}

		public Build[] newArray(int size)
		{
			return new Build[size];
		}
	};

	/**
	 * Does not call this(), so every field comes from the parcel in writeToParcel's order, and any
	 * mismatch shifts every later read.
	 */
	public Build(Parcel parcel)
	{
		this.url = parcel.readString();
		this.title = parcel.readString();
		this.author = parcel.readString();
		this.date = parcel.readString();
		this.score = parcel.readString();
		this.site = parcel.readInt();

		this.items = parcel.createTypedArrayList(Item.CREATOR);
		this.runes = parcel.createTypedArrayList(Rune.CREATOR);
		this.masteries = parcel.createTypedArrayList(Mastery.CREATOR);
		this.skills = parcel.createIntArray();
		this.champion = parcel.readParcelable(Champion.class.getClassLoader());
		this.itemArrays = (ArrayList<ArrayList<Item>>)parcel.readSerializable();
		this.spell_1 = parcel.readParcelable(SummonerSpell.class.getClassLoader());
		this.spell_2 = parcel.readParcelable(SummonerSpell.class.getClassLoader());
	}
}
