/*
 * Holds a summoner spell's id, name, description, level and cooldown. It parcels those five fields
 * in a fixed order and finds its drawable by a name built from the spell name. Build keeps two of
 * these, and new builds start them with the no-argument constructor.
 */
package com.renvenex.mobadroid.types;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvenex.mobadroid.R;

import java.io.Serializable;

public class SummonerSpell implements Parcelable, Serializable
{
	public int id;
	public String name;
	public String description;
	public int level;
	public int cooldown;

	private static final long serialVersionUID = 2773474182725316673L;

	public SummonerSpell()
	{
		this.id = 0;
		this.name = "";
		this.description = "";
		this.level = 0;
		this.cooldown = 0;
	}

	public SummonerSpell(int id, String name, String description, int level, int cooldown)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.level = level;
		this.cooldown = cooldown;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeString(description);
		parcel.writeInt(level);
		parcel.writeInt(cooldown);
	}

	public static final Parcelable.Creator<SummonerSpell> CREATOR = new Parcelable.Creator<SummonerSpell>()
	{
		public SummonerSpell createFromParcel(Parcel parcel)
		{
			return new SummonerSpell(parcel);
		}

		public SummonerSpell[] newArray(int size)
		{
			return new SummonerSpell[size];
		}
	};

	public SummonerSpell(Parcel parcel)
	{
		this();

		this.id = parcel.readInt();
		this.name = parcel.readString();
		this.description = parcel.readString();
		this.level = parcel.readInt();
		this.cooldown = parcel.readInt();
	}

	public int getImageId(Resources res)
	{
		int id = 0;

		String temp = this.name;
		// Example: "Ghost" becomes "summoner_ghost", and "Teleport-Two" becomes
		// "summoner_teleport_two". A null name throws NullPointerException here.
		temp = "summoner_" + temp.toLowerCase().replace(" ", "_").replace("'", "").replace(".", "").replace("-", "_");
		id = res.getIdentifier(temp, "drawable", res.getString(R.string.package_name));

		return id;
	}
}
