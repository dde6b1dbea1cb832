package com.zalvara.android.repository.profile

import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.repo.profile.data.PaginatedList
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

interface ProfileRepo {
    /** Loads the first page of a listing when reset, else its next page; answers all ids loaded so far. */
    fun loadPage(type: ProfileTypeConstants, reset: Boolean): Resource<PaginatedList<String>>
}
