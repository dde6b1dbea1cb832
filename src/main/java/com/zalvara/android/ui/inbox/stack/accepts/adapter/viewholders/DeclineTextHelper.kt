/*
 * Relabels two lists of call-to-action text views according to the decline experiment bucket,
 * loading each string through the view's own context.
 */
package com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders

import android.widget.TextView
import com.jainshaadi.android.R
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket

fun setAppropriateCtaTextForExperiment(
    declineCtaExperimentBucket: ExperimentBucket,
    writeMessageCtaText: List<TextView>,
    viewContactCtaText: List<TextView>
) {
    // Only bucket B gets the chat and call labels; every other bucket gets the write-message and
    // view-contact labels. An empty list simply changes nothing.
    if (declineCtaExperimentBucket == ExperimentBucket.B) {
        writeMessageCtaText.forEach { it.text = it.context.getString(R.string.zalvara_chat) }
        viewContactCtaText.forEach { it.text = it.context.getString(R.string.cta_event_call) }
    } else {
        writeMessageCtaText.forEach { it.text = it.context.getString(R.string.cta_event_write_message) }
        viewContactCtaText.forEach { it.text = it.context.getString(R.string.cta_event_view_contact) }
    }
}
