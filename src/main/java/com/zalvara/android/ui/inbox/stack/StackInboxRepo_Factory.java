/*
 * Builds StackInboxRepo objects for a dagger.internal.Factory graph from five javax.inject
 * providers. get() takes one value from each stored provider and passes them to the StackInboxRepo
 * constructor in a fixed order. The static create() wraps a set of providers in a factory, and
 * newInstance() builds a repo directly from values the caller has already resolved.
 */
package com.zalvara.android.ui.inbox.stack;

import com.zalvara.android.data.preference.IPreferenceHelper;
import com.zalvara.android.repository.profile.ProfileDetailRepo;
import com.zalvara.android.repository.profile.ProfileRepo;
import com.zalvara.android.repo.counts.CountRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StackInboxRepo_Factory implements Factory<StackInboxRepo> {
  private final Provider<IPreferenceHelper> preferenceHelperProvider;

  private final Provider<ProfileDetailRepo> profileDetailRepoProvider;

  private final Provider<ProfileRepo> profileRepoProvider;

  private final Provider<QRActionApi> qrActionApiProvider;

  private final Provider<CountRepo> countRepoProvider;

  /**
   * Only stores the providers. None of them is asked for a value until get() runs, so building the
   * factory builds no dependency.
   */
  public StackInboxRepo_Factory(Provider<IPreferenceHelper> preferenceHelperProvider,
      Provider<ProfileDetailRepo> profileDetailRepoProvider, Provider<ProfileRepo> profileRepoProvider,
      Provider<QRActionApi> qrActionApiProvider, Provider<CountRepo> countRepoProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.profileDetailRepoProvider = profileDetailRepoProvider;
    this.profileRepoProvider = profileRepoProvider;
    this.qrActionApiProvider = qrActionApiProvider;
    this.countRepoProvider = countRepoProvider;
  }

  @Override
  public StackInboxRepo get() {
    // Each call constructs a new repo and asks every provider again. The argument order must match
    // the constructor's parameter order.
    return new StackInboxRepo(preferenceHelperProvider.get(), profileDetailRepoProvider.get(), profileRepoProvider.get(), qrActionApiProvider.get(), countRepoProvider.get());
  }

  public static StackInboxRepo_Factory create(
      Provider<IPreferenceHelper> preferenceHelperProvider,
      Provider<ProfileDetailRepo> profileDetailRepoProvider, Provider<ProfileRepo> profileRepoProvider,
      Provider<QRActionApi> qrActionApiProvider, Provider<CountRepo> countRepoProvider) {
    return new StackInboxRepo_Factory(preferenceHelperProvider, profileDetailRepoProvider, profileRepoProvider, qrActionApiProvider, countRepoProvider);
  }

  public static StackInboxRepo newInstance(IPreferenceHelper preferenceHelper,
      ProfileDetailRepo profileDetailRepo, ProfileRepo profileRepo, QRActionApi qrActionApi,
      CountRepo countRepo) {
    return new StackInboxRepo(preferenceHelper, profileDetailRepo, profileRepo, qrActionApi, countRepo);
  }
}
