/*
 * A use case that forwards every Repo call to the given repository.
 */
package com.zalvara.android.ui.inbox.stack.accepts

class AcceptedProfileUseCase(repo: IAcceptedProfiles.Repo) : IAcceptedProfiles.UseCase, IAcceptedProfiles.Repo by repo
