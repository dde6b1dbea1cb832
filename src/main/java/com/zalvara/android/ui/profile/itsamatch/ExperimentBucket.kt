/*
 * Names an experiment's two buckets, A and B.
 */
package com.zalvara.android.ui.profile.itsamatch

enum class ExperimentBucket { A, B }
