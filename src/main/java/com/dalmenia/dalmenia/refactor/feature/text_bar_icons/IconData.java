/*
 * Holds one icon's display data (val, color, des), a sort position and a server form, and moves it
 * between components as an Android Parcel, through Java serialization, or as JSON via Gson
 * annotations. IconData.Comparator orders instances by pos, and copy gives a separate instance
 * with the same field values.
 */
package com.dalmenia.dalmenia.refactor.feature.text_bar_icons;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IconData implements Parcelable, Serializable {


	@Expose
	@SerializedName("val")
	private String val;

	@Expose
	@SerializedName("color")
	private String color;

	@Expose
	@SerializedName("des")
	private String des;

	@SerializedName("pos")
	private int pos;

	private String serverRepresentation;


	private IconData(
			String val, String color, String des, int pos, String serverRepresentation) {
		this.val = val;
		this.color = color;
		this.des = des;
		this.pos = pos;
		this.serverRepresentation = serverRepresentation;
	}

	/**
	 * Goes through the private all-field constructor, so a later setter call on the copy leaves
	 * this instance unchanged.
	 */
	public IconData copy() {
		return new IconData(this.val, this.color,
				this.des, this.pos, this.serverRepresentation);
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getServerRepresentation() {
		// Normalizes lazily and stores the result: a stored "ab12" is returned, and kept, as
		// "#ab12"; a value already starting with "#" comes back unchanged.
		if (!serverRepresentation.startsWith("#"))
			serverRepresentation = "#" + serverRepresentation;

		return serverRepresentation;
	}

	public void setServerRepresentation(String serverRepresentation) {
		this.serverRepresentation = serverRepresentation;
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<IconData> CREATOR = new Parcelable.Creator<IconData>() {
		@Override
		public IconData createFromParcel(Parcel source) {
			return new IconData(source);
		}

		@Override
		public IconData[] newArray(int size) {
			return new IconData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor's read order field for field, since a
		// Parcel carries no field names.
		dest.writeString(this.val);
		dest.writeString(this.color);
		dest.writeString(this.des);
		dest.writeInt(this.pos);
		dest.writeString(this.serverRepresentation);
	}

	public IconData(Parcel in) {
		this.val = in.readString();
		this.color = in.readString();
		this.des = in.readString();
		this.pos = in.readInt();
		this.serverRepresentation = in.readString();
	}

	public static class Comparator implements java.util.Comparator<IconData> {

		@Override
		public int compare(IconData t1, IconData t2) {
			// Ascending by pos: pos 2 against pos 5 gives -3, so the first icon sorts ahead.
			return t1.pos - t2.pos;
		}
	}

}
