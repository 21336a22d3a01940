/*
 * Represents one rune with an int id and price, a count kept as a string, four stat values (flat
 * and percent, each as base and per-level) and an icon name. Both field constructors start count
 * at "0". Rune(Parcel) and writeToParcel move all ten fields in the same order, and getImageId
 * resolves iconPath directly as a drawable name.
 */
package com.renvenex.mobadroid.types;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvenex.mobadroid.R;

import java.io.Serializable;

public class Rune implements Parcelable, Serializable
{
	public int id;
	public String name;
	public String description;
	public int price;
	/**
	 * Kept as text with a default of "0", and parceled with writeString rather than writeInt.
	 */
	public String count;
	public double flatValue;
	public double flatPerLevelValue;
	public double percentValue;
	public double percentPerLevelValue;
	public String iconPath;

	private static final long serialVersionUID = -6515987004578793924L;

	public Rune()
	{
		this.id = 0;
		this.name = "";
		this.description = "";
		this.price = 0;
		this.count = "0";
		this.flatValue = 0;
		this.flatPerLevelValue = 0;
		this.percentValue = 0;
		this.percentPerLevelValue = 0;
		this.iconPath = "";
	}

	public Rune(int id, String name, String description, int price, double flatValue, double flatPerLevelValue, double percentValue, double percentPerLevelValue, String iconPath)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.price = price;
		this.count = "0";
		this.flatValue = flatValue;
		this.flatPerLevelValue = flatPerLevelValue;
		this.percentValue = percentValue;
		this.percentPerLevelValue = percentPerLevelValue;
		this.iconPath = iconPath;
	}

	public Rune(Parcel parcel)
	{
		// this() sets the defaults first, then each read overwrites one field in writeToParcel's
		// order.
		this();

		this.id = parcel.readInt();
		this.name = parcel.readString();
		this.description = parcel.readString();
		this.price = parcel.readInt();
		this.count = parcel.readString();
		this.flatValue = parcel.readDouble();
		this.flatPerLevelValue = parcel.readDouble();
		this.percentValue = parcel.readDouble();
		this.percentPerLevelValue = parcel.readDouble();
		this.iconPath = parcel.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int n)
	{
		parcel.writeInt(this.id);
		parcel.writeString(this.name);
		parcel.writeString(this.description);
		parcel.writeInt(this.price);
		parcel.writeString(this.count);
		parcel.writeDouble(this.flatValue);
		parcel.writeDouble(this.flatPerLevelValue);
		parcel.writeDouble(this.percentValue);
		parcel.writeDouble(this.percentPerLevelValue);
		parcel.writeString(this.iconPath);
	}

	public static final Parcelable.Creator<Rune> CREATOR = new Parcelable.Creator<Rune>()
	{
		public Rune createFromParcel(Parcel p)
		{
			return new Rune(p);
		}

		public Rune[] newArray(int size)
		{
			return new Rune[size];
		}
	};

	public int getImageId(Resources res)
	{
		int id = 0;

		// Only a null iconPath falls back to the "item_cornermask" drawable. Any other value goes
		// to getIdentifier unchanged and yields 0 if no drawable matches.
		if(iconPath == null)
			id = res.getIdentifier("item_cornermask", "drawable", res.getString(R.string.package_name));
		else
			id = res.getIdentifier(iconPath, "drawable", res.getString(R.string.package_name));

		return id;
	}
}
