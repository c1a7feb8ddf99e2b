/*
 * Declares what a personalize tab must provide: an adapter and a layout manager for its list, and
 * a title read with a Context.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/** A tab of the personalize screen: a list with its adapter and layout, titled by {@link #getScreenTitle}. */
public abstract class PersonalizeFragment extends Fragment {

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract String getScreenTitle(Context context);
}
