/*
 * Abstract fragment exposing its list adapter, so host activities can filter or refresh it.
 */
package com.renvenex.mobadroid;

import android.support.v4.app.Fragment;

public abstract class GLFragment extends Fragment {

	public abstract GuidelistAdapter getAdapter();

}
