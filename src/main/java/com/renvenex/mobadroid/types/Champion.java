/*
 * Describes a champion: text fields and resource paths, base and per-level stat doubles, four int
 * ratings, a free flag and a five-slot skill array. Identity rests only on displayName. equals,
 * hashCode, compareTo and toString all use it, so two objects with the same displayName are equal
 * even if every other field differs, and sorting orders by it. Parcel support writes and reads the
 * fields in one fixed order, and getImageId turns iconPath into a drawable resource id.
 */
package com.renvenex.mobadroid.types;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvenex.mobadroid.R;

import java.io.Serializable;

public class Champion implements Comparable<Champion>, Serializable, Parcelable
{
	public String id;
	public String mobafireId;
	public String name;
	public String displayName;
	public String title;
	public String iconPath;
	public String portraitPath;
	public String splashPath;
	public String danceVideoPath;
	public String tags;
	public String description;
	public String quote;
	public String quoteAuthor;

	public double range;
	public double moveSpeed;
	public double armorBase;
	public double armorLevel;
	public double manaBase;
	public double manaLevel;
	public double criticalChanceBase;
	public double criticalChanceLevel;
	public double manaRegenBase;
	public double manaRegenLevel;
	public double magicResistBase;
	public double healthBase;
	public double healthLevel;
	public double attackBase;
	public double attackLevel;
	public int ratingDefence;
	public int ratingMagic;
	public int ratingDifficult;
	public int ratingAttack;
	public String tips;
	public String oppnentTips;
	public String selectSoundPath;
	public double healthRegenBase;
	public double healthRegenLevel;
	public double magicResistLevel;
	public boolean free;
	public Skill[] skills;

	private static final long serialVersionUID = 3120545023547115637L;

	public Champion()
	{
		this.id = "";
		this.mobafireId = "";
		this.name = "";
		this.displayName = "";
		this.title = "";
		this.iconPath = "";
		this.portraitPath = "";
		this.splashPath = "";
		this.danceVideoPath = "";
		this.tags = "";
		this.description = "";
		this.quote = "";
		this.quoteAuthor = "";

		this.range = 0;
		this.moveSpeed = 0;
		this.armorBase = 0;
		this.armorLevel = 0;
		this.manaBase = 0;
		this.manaLevel = 0;
		this.criticalChanceBase = 0;
		this.criticalChanceLevel = 0;
		this.manaRegenBase = 0;
		this.manaRegenLevel = 0;
		this.magicResistBase = 0;
		this.healthBase = 0;
		this.healthLevel = 0;
		this.attackBase = 0;
		this.attackLevel = 0;
		this.ratingDefence = 0;
		this.ratingMagic = 0;
		this.ratingDifficult = 0;
		this.ratingAttack = 0;
		this.tips = "";
		this.oppnentTips = "";
		this.selectSoundPath = "";
		this.healthRegenBase = 0;
		this.healthRegenLevel = 0;
		this.magicResistLevel = 0;
		this.free = false;
		// Five slots, all null until filled. Parceling depends on this length, because
		// Champion(Parcel) reads into this same array and readTypedArray needs the written array
		// to be exactly five long.
		this.skills = new Skill[5];
	}

	@Override
	public boolean equals(Object o)
	{
		// Only displayName is compared. A null displayName on this object throws
		// NullPointerException, while a null displayName on o just gives false.
		return (o instanceof Champion) ? displayName.equals(((Champion)o).displayName) : false;
	}

	@Override
	public int compareTo(Champion another)
	{
		// String.compareTo orders by character code, so case matters: "Zeta" sorts before "alpha"
		// because 'Z' is 90 and 'a' is 97.
		return this.displayName.compareTo(another.displayName);
	}

	@Override
	public String toString()
	{
		return displayName;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(id);
		parcel.writeString(mobafireId);
		parcel.writeString(name);
		parcel.writeString(displayName);
		parcel.writeString(title);
		parcel.writeString(iconPath);
		parcel.writeString(portraitPath);
		parcel.writeString(splashPath);
		parcel.writeString(danceVideoPath);
		parcel.writeString(tags);
		parcel.writeString(description);
		parcel.writeString(quote);
		parcel.writeString(quoteAuthor);

		parcel.writeDouble(range);
		parcel.writeDouble(moveSpeed);
		parcel.writeDouble(armorBase);
		parcel.writeDouble(armorLevel);
		parcel.writeDouble(manaBase);
		parcel.writeDouble(manaLevel);
		parcel.writeDouble(criticalChanceBase);
		parcel.writeDouble(criticalChanceLevel);
		parcel.writeDouble(manaRegenBase);
		parcel.writeDouble(manaRegenLevel);
		parcel.writeDouble(magicResistBase);
		parcel.writeDouble(healthBase);
		parcel.writeDouble(healthLevel);
		parcel.writeDouble(attackBase);
		parcel.writeDouble(attackLevel);
		parcel.writeInt(ratingDefence);
		parcel.writeInt(ratingMagic);
		parcel.writeInt(ratingDifficult);
		parcel.writeInt(ratingAttack);
		parcel.writeString(tips);
		parcel.writeString(oppnentTips);
		parcel.writeString(selectSoundPath);
		parcel.writeDouble(healthRegenBase);
		parcel.writeDouble(healthRegenLevel);
		parcel.writeDouble(magicResistLevel);
		// Written last. Each element goes through Skill.writeToParcel, and null slots are written
		// as null markers, so they stay null after reading.
		parcel.writeTypedArray(skills, flags);
	}

	public static final Parcelable.Creator<Champion> CREATOR = new Parcelable.Creator<Champion>()
	{
		public Champion createFromParcel(Parcel parcel)
		{
			return new Champion(parcel);
		}

		public Champion[] newArray(int size)
		{
			return new Champion[size];
		}
	};

	public Champion(Parcel parcel)
	{
		// this() runs first so skills is a five-element array for readTypedArray to fill, and the
		// reads below must follow writeToParcel's order exactly.
		this();

		this.id = parcel.readString();
		this.mobafireId = parcel.readString();
		this.name = parcel.readString();
		this.displayName = parcel.readString();
		this.title = parcel.readString();
		this.iconPath = parcel.readString();
		this.portraitPath = parcel.readString();
		this.splashPath = parcel.readString();
		this.danceVideoPath = parcel.readString();
		this.tags = parcel.readString();
		this.description = parcel.readString();
		this.quote = parcel.readString();
		this.quoteAuthor = parcel.readString();

		this.range = parcel.readDouble();
		this.moveSpeed = parcel.readDouble();
		this.armorBase = parcel.readDouble();
		this.armorLevel = parcel.readDouble();
		this.manaBase = parcel.readDouble();
		this.manaLevel = parcel.readDouble();
		this.criticalChanceBase = parcel.readDouble();
		this.criticalChanceLevel = parcel.readDouble();
		this.manaRegenBase = parcel.readDouble();
		this.manaRegenLevel = parcel.readDouble();
		this.magicResistBase = parcel.readDouble();
		this.healthBase = parcel.readDouble();
		this.healthLevel = parcel.readDouble();
		this.attackBase = parcel.readDouble();
		this.attackLevel = parcel.readDouble();
		this.ratingDefence = parcel.readInt();
		this.ratingMagic = parcel.readInt();
		this.ratingDifficult = parcel.readInt();
		this.ratingAttack = parcel.readInt();
		this.tips = parcel.readString();
		this.oppnentTips = parcel.readString();
		this.selectSoundPath = parcel.readString();
		this.healthRegenBase = parcel.readDouble();
		this.healthRegenLevel = parcel.readDouble();
		this.magicResistLevel = parcel.readDouble();

		// Fills the existing skills array in place rather than creating a new one, and a written
		// length other than five throws at this point.
		parcel.readTypedArray(skills, Skill.CREATOR);
	}

	public int getImageId(Resources res)
	{
		// iconPath is used unchanged as the drawable name, unlike Item, which normalizes its path
		// first. getIdentifier returns 0 if no drawable has that name.
		return res.getIdentifier(this.iconPath, "drawable", res.getString(R.string.package_name));
	}

	@Override
	public int hashCode()
	{
		// Hashes displayName to match equals, so Champions work as HashMap or HashSet keys, but
		// changing displayName after insertion strands the entry.
		return this.displayName.hashCode();
	}
}
