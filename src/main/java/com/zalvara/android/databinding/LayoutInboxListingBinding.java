/*
 * Binds layout_inbox_listing. inflate builds the tree, attaches it to the parent when asked, and
 * exposes the list, the refresh wrapper, the sticky header and the shimmer placeholder as fields.
 * The shimmer gets its own binding, built from the view found by the inbox_shimmer id.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.zalvara.android.R;

public final class LayoutInboxListingBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final FrameLayout contentLayout;
  public final LayoutInboxShimmerBinding inboxShimmer;
  public final RecyclerView recyclerView;
  public final TextView stickyHeader;
  public final SwipeRefreshLayout swRefresh;

  private LayoutInboxListingBinding(FrameLayout rootView, FrameLayout contentLayout, LayoutInboxShimmerBinding inboxShimmer,
      RecyclerView recyclerView, TextView stickyHeader, SwipeRefreshLayout swRefresh) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.inboxShimmer = inboxShimmer;
    this.recyclerView = recyclerView;
    this.stickyHeader = stickyHeader;
    this.swRefresh = swRefresh;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutInboxListingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is this layout and not the parent; it is added only when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.layout_inbox_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root itself serves as contentLayout, so both fields name the same FrameLayout.
    return new LayoutInboxListingBinding((FrameLayout) root, (FrameLayout) root,
        LayoutInboxShimmerBinding.bind(root.findViewById(R.id.inbox_shimmer)), root.findViewById(R.id.recycler_view),
        root.findViewById(R.id.sticky_header), root.findViewById(R.id.sw_refresh));
  }
}
