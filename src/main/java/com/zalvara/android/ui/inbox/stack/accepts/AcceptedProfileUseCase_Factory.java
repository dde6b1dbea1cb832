/*
 * Turns a single javax.inject provider of IAcceptedProfiles.Repo into AcceptedProfileUseCase
 * objects. get() asks the provider for a repo on every call and wraps it in a new use case, while
 * create() and newInstance() are static shortcuts for a provider or a ready repo.
 */
package com.zalvara.android.ui.inbox.stack.accepts;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AcceptedProfileUseCase_Factory implements Factory<AcceptedProfileUseCase> {
  private final Provider<IAcceptedProfiles.Repo> repoProvider;

  public AcceptedProfileUseCase_Factory(Provider<IAcceptedProfiles.Repo> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public AcceptedProfileUseCase get() {
    return new AcceptedProfileUseCase(repoProvider.get());
  }

  public static AcceptedProfileUseCase_Factory create(Provider<IAcceptedProfiles.Repo> repoProvider) {
    return new AcceptedProfileUseCase_Factory(repoProvider);
  }

  public static AcceptedProfileUseCase newInstance(IAcceptedProfiles.Repo repo) {
    return new AcceptedProfileUseCase(repo);
  }
}
