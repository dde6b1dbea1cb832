/*
 * Creates AcceptProfilesRepo objects for a dagger.internal.Factory graph from four javax.inject
 * providers: a preference helper, an Executors bundle, a PreferenceUtil and a
 * ProfileDetailRepository. get() resolves all four and calls the repo constructor. create() wraps
 * a set of providers in a factory, and newInstance() constructs the repo from values the caller
 * already holds.
 */
package com.zalvara.android.ui.inbox.stack.accepts;

import com.justadeveloper96.helpers.executors.Executors;
import com.zalvara.android.data.preference.IPreferenceHelper;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.ui.profile.detail.ProfileDetailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AcceptProfilesRepo_Factory implements Factory<AcceptProfilesRepo> {
  private final Provider<IPreferenceHelper> preferenceHelperProvider;

  private final Provider<Executors> executorsProvider;

  private final Provider<PreferenceUtil> preferenceUtilProvider;

  /**
   * Despite the repo-style field name, this holds a provider of ProfileDetailRepository, whose
   * value becomes the constructor's fourth argument.
   */
  private final Provider<ProfileDetailRepository> profileDetailRepoProvider;

  public AcceptProfilesRepo_Factory(Provider<IPreferenceHelper> preferenceHelperProvider,
      Provider<Executors> executorsProvider, Provider<PreferenceUtil> preferenceUtilProvider,
      Provider<ProfileDetailRepository> profileDetailRepoProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.executorsProvider = executorsProvider;
    this.preferenceUtilProvider = preferenceUtilProvider;
    this.profileDetailRepoProvider = profileDetailRepoProvider;
  }

  @Override
  public AcceptProfilesRepo get() {
    // Returns a new repo on each call, asking each provider once per call in constructor order.
    return new AcceptProfilesRepo(preferenceHelperProvider.get(), executorsProvider.get(), preferenceUtilProvider.get(), profileDetailRepoProvider.get());
  }

  public static AcceptProfilesRepo_Factory create(
      Provider<IPreferenceHelper> preferenceHelperProvider, Provider<Executors> executorsProvider,
      Provider<PreferenceUtil> preferenceUtilProvider,
      Provider<ProfileDetailRepository> profileDetailRepoProvider) {
    return new AcceptProfilesRepo_Factory(preferenceHelperProvider, executorsProvider, preferenceUtilProvider, profileDetailRepoProvider);
  }

  public static AcceptProfilesRepo newInstance(IPreferenceHelper preferenceHelper,
      Executors executors, PreferenceUtil preferenceUtil,
      ProfileDetailRepository profileDetailRepository) {
    return new AcceptProfilesRepo(preferenceHelper, executors, preferenceUtil, profileDetailRepository);
  }
}
