package com.zalvara.android.model.daily_recommendation

import android.app.job.JobScheduler
import com.zalvara.android.di.AppComponentProvider

/** The background job that fetches the recommendations while the screen is not open. */
object DRWorkScheduler {
    const val DR_JOB_ID = 9

    fun deScheduleDRWorker() {
        AppComponentProvider.get().context.getSystemService(JobScheduler::class.java).cancel(DR_JOB_ID)
    }
}
