/*
 * Models a shop item with text fields, a price string and two lists of related Items
 * (upgradesFrom, upgradesInto), so items can form a tree. Equality, hashing, ordering and toString
 * all rest on name alone. Parceling recurses through both lists, writing upgradesInto before
 * upgradesFrom and reading them back in that order. getImageId maps an item to a drawable by
 * normalizing its icon path or name.
 */
package com.renvenex.mobadroid.types;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvenex.mobadroid.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Item implements Serializable, Parcelable, Comparable<Item>
{
	public String id;
	public String name;
	public String description;
	public String iconPath;
	public String price;
	public ArrayList<Item> upgradesFrom;
	public ArrayList<Item> upgradesInto;
	public String preText;

	private static final long serialVersionUID = 3799786350381894401L;

	public Item()
	{
		this.id = "";
		this.name = "";
		this.description = "";
		this.iconPath = "";
		this.price = "";
		this.upgradesInto = new ArrayList<Item>();
		this.upgradesFrom = new ArrayList<Item>();
		this.preText = "";
	}

	/**
	 * Builds a name-and-price entry with leading text. id and iconPath stay empty, so the
	 * one-argument getImageId falls back to the name.
	 */
	public Item(String preText, String name, String price)
	{
		this();
		this.preText = preText;
		this.name = name;
		this.price = price;
	}

	public Item(String id, String name, String iconPath, String price)
	{
		this();
		this.id = id;
		this.name = name;
		this.price = price;
		this.iconPath = iconPath;
	}

	public Item(String id, String name, String description, String iconPath, String price)
	{
		this();
		this.id = id;
		this.name = name;
		this.description = description;
		this.iconPath = iconPath;
		this.price = price;
	}

	public Item(String id, String name, String description, String iconPath, String price, ArrayList<Item> from, ArrayList<Item> into)
	{
		this();
		this.id = id;
		this.name = name;
		this.description = description;
		this.iconPath = iconPath;
		this.price = price;
		// The given lists are stored as passed, not copied, so the caller's later changes to them
		// show through.
		this.upgradesFrom = from;
		this.upgradesInto = into;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.iconPath);
		dest.writeString(this.price);
		// Each nested Item writes its own lists too, so a whole upgrade tree is flattened into the
		// parcel depth first.
		dest.writeTypedList(this.upgradesInto);
		dest.writeTypedList(this.upgradesFrom);
		dest.writeString(this.preText);
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>()
	{
		public Item createFromParcel(Parcel in)
		{
			return new Item(in);
		}

		public Item[] newArray(int size)
		{
			return new Item[size];
		}
	};

	public Item(Parcel in)
	{
		this();

		// Copy strings
		id = in.readString();
		name = in.readString();
		description = in.readString();
		iconPath = in.readString();
		price = in.readString();

		// Copy upgrade lists
		ArrayList<Item> temp = new ArrayList<Item>();
		// Each list is read into a temporary and then copied into a new ArrayList. The first read
		// fills upgradesInto because writeToParcel wrote that list first.
		in.readTypedList(temp, Item.CREATOR);
		upgradesInto = new ArrayList<Item>(temp);
		temp = new ArrayList<Item>();
		in.readTypedList(temp, Item.CREATOR);
		upgradesFrom = new ArrayList<Item>(temp);

		preText = in.readString();
	}

	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof Item))
			return false;

		Item item = (Item)other;
		return name.equals(item.name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	/**
	 * Falls back to name when iconPath is null or empty. The last four characters of iconPath are
	 * cut off as a file extension; a name has none. Example: "Long Sword.png", or the name "Long
	 * Sword", gives "item_long_sword".
	 */
	public int getImageId(Resources res)
	{
		String temp = (this.iconPath != null && !this.iconPath.equals("")) ? this.iconPath.substring(0, this.iconPath.length() - 4) : this.name;
		temp = temp.toLowerCase().replace(" ", "_").replace("'", "").replace(".", "").replace("-", "_");
		temp = "item_" + temp;
		// getIdentifier returns 0 when no drawable of that name exists.
		int id = res.getIdentifier(temp, "drawable", res.getString(R.string.package_name));

		return id;
	}

	public int getImageId(Resources res, String path)
	{
		int id = 0;

		// Unlike the one-argument form, this adds no "item_" prefix, cuts no extension and ignores
		// this item's own fields. Example: "Rogue's Blade-2" becomes "rogues_blade_2". A "." is
		// simply dropped, so "x.png" gives "xpng".
		String temp = path.toLowerCase().replace(" ", "_").replace("'", "").replace(".", "").replace("-", "_");
		id = res.getIdentifier(temp, "drawable", res.getString(R.string.package_name));

		return id;
	}

	@Override
	public int compareTo(Item another)
	{
		return this.name.compareTo(another.name);
	}

	@Override
	public String toString()
	{
		return this.name;
	}
}
