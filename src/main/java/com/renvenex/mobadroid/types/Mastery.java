/*
 * Holds one mastery entry: an id, name, description and four ints for rank, ranks used and
 * requirements. It parcels those seven fields in a fixed order and looks up a drawable whose name
 * is derived from the mastery name.
 */
package com.renvenex.mobadroid.types;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvenex.mobadroid.R;

import java.io.Serializable;

public class Mastery implements Parcelable, Serializable
{
	public int id;
	public String name;
	public String description;
	public int rank_used;
	public int rank;
	public int required;
	public int required_mastery;

	private static final long serialVersionUID = -8249346471416673837L;

	public Mastery()
	{
		this.id = 0;
		this.name = "";
		this.description = "";
		this.rank_used = 0;
		this.rank = 0;
		this.required = 0;
		this.required_mastery = 0;
	}

	/**
	 * The parameters run rank then used, and writeToParcel and Mastery(Parcel) likewise keep rank
	 * before rank_used.
	 */
	public Mastery(int id, String name, String description, int rank, int used, int required, int required_mastery)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.rank = rank;
		this.rank_used = used;
		this.required = required;
		this.required_mastery = required_mastery;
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
		parcel.writeInt(rank);
		parcel.writeInt(rank_used);
		parcel.writeInt(required);
		parcel.writeInt(required_mastery);
	}

	public static final Parcelable.Creator<Mastery> CREATOR = new Parcelable.Creator<Mastery>()
	{
		public Mastery createFromParcel(Parcel parcel)
		{
			return new Mastery(parcel);
		}

		public Mastery[] newArray(int size)
		{
			return new Mastery[size];
		}
	};

	public Mastery(Parcel parcel)
	{
		this();

		this.id = parcel.readInt();
		this.name = parcel.readString();
		this.description = parcel.readString();
		this.rank = parcel.readInt();
		this.rank_used = parcel.readInt();
		this.required = parcel.readInt();
		this.required_mastery = parcel.readInt();
	}

	public int getImageId(Resources res)
	{
		int id = 0;

		String temp = this.name;
		// Adds no prefix, unlike items and summoner spells. Example: "Deadly Blade's Edge" becomes
		// "deadly_blades_edge". A null name throws NullPointerException here.
		temp = temp.toLowerCase().replace(" ", "_").replace("'", "").replace(".", "").replace("-", "_");
		id = res.getIdentifier(temp, "drawable", res.getString(R.string.package_name));

		return id;
	}
}
