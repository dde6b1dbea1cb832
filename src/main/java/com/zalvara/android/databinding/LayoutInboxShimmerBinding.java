/*
 * Wraps an already inflated shimmer view without inflating anything. bind only casts the given
 * view to LinearLayout, so it must be one, and keeps it as the root.
 */
package com.zalvara.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutInboxShimmerBinding implements ViewBinding {
  private final LinearLayout rootView;

  private LayoutInboxShimmerBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutInboxShimmerBinding bind(View rootView) {
    return new LayoutInboxShimmerBinding((LinearLayout) rootView);
  }
}
