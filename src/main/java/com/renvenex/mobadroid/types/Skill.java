/*
 * Describes one skill with a rank, text stats, range and an icon path. The field constructor turns
 * a null cost or cooldown into "N/A". Parceling writes and reads the eight fields in one order,
 * and Champion parcels its skill array through the CREATOR here.
 */
package com.renvenex.mobadroid.types;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvenex.mobadroid.R;

import java.io.Serializable;

public class Skill implements Parcelable, Serializable
{
	public int rank;
	public String name;
	public String cost;
	public String cooldown;
	public String iconPath;
	public double range;
	public String effect;
	public String description;

	private static final long serialVersionUID = 9202559035356002261L;

	public Skill(int rank, String name, String cost, String cooldown, String iconPath, double range, String effect, String description)
	{
		this.rank = rank;
		this.name = name;
		// Only this constructor applies the "N/A" default. Skill(Parcel) restores whatever string
		// was written.
		this.cost = (cost == null) ? "N/A" : cost;
		this.cooldown = (cooldown == null) ? "N/A" : cooldown;
		this.iconPath = iconPath;
		this.range = range;
		this.effect = effect;
		this.description = description;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(this.rank);
		parcel.writeString(this.name);
		parcel.writeString(this.cost);
		parcel.writeString(this.cooldown);
		parcel.writeString(this.iconPath);
		parcel.writeDouble(this.range);
		parcel.writeString(this.effect);
		parcel.writeString(this.description);
	}

	public static final Parcelable.Creator<Skill> CREATOR = new Parcelable.Creator<Skill>()
	{
		public Skill createFromParcel(Parcel p)
		{
			return new Skill(p);
		}

		public Skill[] newArray(int size)
		{
			return new Skill[size];
		}
	};

	public Skill(Parcel parcel)
	{
		this.rank = parcel.readInt();
		this.name = parcel.readString();
		this.cost = parcel.readString();
		this.cooldown = parcel.readString();
		this.iconPath = parcel.readString();
		this.range = parcel.readDouble();
		this.effect = parcel.readString();
		this.description = parcel.readString();
	}

	public int getImageId(Resources res)
	{
		int id = 0;
		String skillPath = this.iconPath;

		// Strip the extension and the icon size marker
		skillPath = skillPath.substring(0, skillPath.length() - 4).toLowerCase().replace(" ", "_").replace("'", "").replace(".", "").replace("48", "");

		id = res.getIdentifier(skillPath, "drawable", res.getString(R.string.package_name));

		return id;
	}
}
