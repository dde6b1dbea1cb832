/*
 * Binds fragment_switcher_listing_stack with no parent, so the caller must attach the root itself.
 * The exit text view and the placeholder frame are found by id once and kept in public fields.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zalvara.android.R;

public final class FragmentSwitcherListingStackBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final TextView imgExit;
  public final FrameLayout placeHolder;

  private FragmentSwitcherListingStackBinding(FrameLayout rootView, TextView imgExit, FrameLayout placeHolder) {
    this.rootView = rootView;
    this.imgExit = imgExit;
    this.placeHolder = placeHolder;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentSwitcherListingStackBinding inflate(LayoutInflater inflater) {
    // With a null parent, the layout parameters on the root element are not applied, so the
    // container it is later added to decides its size.
    View root = inflater.inflate(R.layout.fragment_switcher_listing_stack, null, false);
    return new FragmentSwitcherListingStackBinding((FrameLayout) root, root.findViewById(R.id.imgExit),
        root.findViewById(R.id.placeHolder));
  }
}
