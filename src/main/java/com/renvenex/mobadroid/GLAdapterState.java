/*
 * Holds a guide list adapter's state (its header names plus three bundles) so it can go into a
 * saved-instance bundle and be rebuilt after recreation.
 */
package com.renvenex.mobadroid;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GLAdapterState implements Parcelable {
	List<String> headers = new ArrayList<String>();
	Bundle builds;
	Bundle collapsed;
	Bundle showing;


	public GLAdapterState() {
		builds = new Bundle();
		collapsed = new Bundle();
		showing = new Bundle();
	}

	private GLAdapterState(Parcel in) {
		// Fields must be read in the order writeToParcel writes them: headers, builds, collapsed,
		// showing. The headers list already exists from its initializer, so readList fills it.
		in.readList(headers, GuidelistAdapter.class.getClassLoader());
		builds = in.readBundle();
		collapsed = in.readBundle();
		showing = in.readBundle();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeList(headers);
		out.writeBundle(builds);
		out.writeBundle(collapsed);
		out.writeBundle(showing);
	}

	public static final Parcelable.Creator<GLAdapterState> CREATOR = new Creator<GLAdapterState>() {

		public GLAdapterState createFromParcel(Parcel in) {
			return new GLAdapterState(in);
		}

		public GLAdapterState[] newArray(int size) {
			return new GLAdapterState[size];
		}
	};
}
