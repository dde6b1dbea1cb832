/*
 * Marker for the items that ItemDelegate shows in a mixed list.
 */
package com.zalvara.android.ui.shared.adapter

interface ListItem
