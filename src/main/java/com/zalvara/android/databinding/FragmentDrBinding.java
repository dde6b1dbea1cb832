/*
 * Binds the fragment_dr layout. inflate builds the view tree, attaches it to the parent if asked,
 * and looks up the loader frame and the two holder frames by id into public fields. The cast
 * requires the layout's root to be a FrameLayout.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.zalvara.android.R;

public final class FragmentDrBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final FrameLayout flLoader;
  public final FrameLayout fragDrFragmentHolder;
  public final FrameLayout fragDrPlaceHolder;

  private FragmentDrBinding(FrameLayout rootView, FrameLayout flLoader, FrameLayout fragDrFragmentHolder,
      FrameLayout fragDrPlaceHolder) {
    this.rootView = rootView;
    this.flLoader = flLoader;
    this.fragDrFragmentHolder = fragDrFragmentHolder;
    this.fragDrPlaceHolder = fragDrPlaceHolder;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentDrBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards keeps root pointing at the layout
    // itself. When inflate attaches, it returns the parent instead.
    View root = inflater.inflate(R.layout.fragment_dr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentDrBinding((FrameLayout) root, root.findViewById(R.id.fl_loader),
        root.findViewById(R.id.frag_dr_fragment_holder), root.findViewById(R.id.frag_dr_place_holder));
  }
}
