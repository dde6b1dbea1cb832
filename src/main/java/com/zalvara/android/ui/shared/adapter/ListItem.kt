package com.zalvara.android.ui.shared.adapter

/** Anything that a list adapter shows as a row. */
interface ListItem
