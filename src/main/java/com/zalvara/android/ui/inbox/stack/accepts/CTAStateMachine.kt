package com.zalvara.android.ui.inbox.stack.accepts

import android.widget.TextView
import com.zalvara.android.data.preference.IPreferenceHelper
import com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders.setAppropriateCtaTextForExperiment

/** The call-to-action labels of an accepted profile, as the member's experiment bucket has them. */
class CTAStateMachine(private val preferenceHelper: IPreferenceHelper) {
    fun applyCtaText(writeMessageCtaText: List<TextView>, viewContactCtaText: List<TextView>) =
        setAppropriateCtaTextForExperiment(preferenceHelper.experimentBucket, writeMessageCtaText, viewContactCtaText)
}
