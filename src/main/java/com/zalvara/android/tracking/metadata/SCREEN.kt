/*
 * Names screens for tracking metadata; DR is its one value.
 */
package com.zalvara.android.tracking.metadata

enum class SCREEN { DR }
