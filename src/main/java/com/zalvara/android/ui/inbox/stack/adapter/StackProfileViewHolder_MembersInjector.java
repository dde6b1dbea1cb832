/*
 * Fills five fields of an existing StackProfileViewHolder instead of constructing one, as a
 * dagger.MembersInjector. injectMembers() resolves each stored javax.inject provider and hands the
 * value to a static inject method, which assigns one field directly. Those fields on
 * StackProfileViewHolder must therefore stay reachable from this package. The static methods also
 * let a caller set a single field with a value it already holds.
 */
package com.zalvara.android.ui.inbox.stack.adapter;

import com.zalvara.android.data.preference.IPreferenceHelper;
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase;
import com.zalvara.android.ui.inbox.expiring.ExpiringTagUseCase;
import com.zalvara.android.ui.profile.detail.ProfileDetailRepository;
import com.zalvara.android.ui.relationship.RelationshipViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StackProfileViewHolder_MembersInjector implements MembersInjector<StackProfileViewHolder> {
  private final Provider<ProfileDetailRepository> repoProvider;

  private final Provider<FilteredOutCommunicationUseCase> focUsecaseProvider;

  private final Provider<RelationshipViewModel> relationshipViewModelProvider;

  private final Provider<ExpiringTagUseCase> expiringTagUseCaseProvider;

  private final Provider<IPreferenceHelper> prefHelperProvider;

  /**
   * Keeps the providers unresolved; nothing is looked up until injectMembers() runs for a given
   * holder.
   */
  public StackProfileViewHolder_MembersInjector(
      Provider<ProfileDetailRepository> repoProvider,
      Provider<FilteredOutCommunicationUseCase> focUsecaseProvider,
      Provider<RelationshipViewModel> relationshipViewModelProvider,
      Provider<ExpiringTagUseCase> expiringTagUseCaseProvider,
      Provider<IPreferenceHelper> prefHelperProvider) {
    this.repoProvider = repoProvider;
    this.focUsecaseProvider = focUsecaseProvider;
    this.relationshipViewModelProvider = relationshipViewModelProvider;
    this.expiringTagUseCaseProvider = expiringTagUseCaseProvider;
    this.prefHelperProvider = prefHelperProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, so callers reach it only through
   * injectMembers(), plus the static setters.
   */
  public static MembersInjector<StackProfileViewHolder> create(
      Provider<ProfileDetailRepository> repoProvider,
      Provider<FilteredOutCommunicationUseCase> focUsecaseProvider,
      Provider<RelationshipViewModel> relationshipViewModelProvider,
      Provider<ExpiringTagUseCase> expiringTagUseCaseProvider,
      Provider<IPreferenceHelper> prefHelperProvider) {
    return new StackProfileViewHolder_MembersInjector(repoProvider, focUsecaseProvider, relationshipViewModelProvider, expiringTagUseCaseProvider, prefHelperProvider);
  }

  @Override
  public void injectMembers(StackProfileViewHolder instance) {
    // Each call resolves all five providers again and overwrites any values the holder already
    // had. A null instance fails with a NullPointerException on this first assignment, after
    // repoProvider has already been asked for its value.
    injectRepo(instance, repoProvider.get());
    injectFocUsecase(instance, focUsecaseProvider.get());
    injectRelationshipViewModel(instance, relationshipViewModelProvider.get());
    injectExpiringTagUseCase(instance, expiringTagUseCaseProvider.get());
    injectPrefHelper(instance, prefHelperProvider.get());
  }

  public static void injectRepo(StackProfileViewHolder instance,
      ProfileDetailRepository repo) {
    // Plain field write with no null check, so a null repo is stored as is.
    instance.repo = repo;
  }

  public static void injectFocUsecase(StackProfileViewHolder instance,
      FilteredOutCommunicationUseCase focUsecase) {
    instance.focUsecase = focUsecase;
  }

  public static void injectRelationshipViewModel(StackProfileViewHolder instance,
      RelationshipViewModel relationshipViewModel) {
    instance.relationshipViewModel = relationshipViewModel;
  }

  public static void injectExpiringTagUseCase(StackProfileViewHolder instance,
      ExpiringTagUseCase expiringTagUseCase) {
    instance.expiringTagUseCase = expiringTagUseCase;
  }

  public static void injectPrefHelper(StackProfileViewHolder instance,
      IPreferenceHelper prefHelper) {
    // Last of the five writes, so code that runs after injectMembers() can rely on all five fields
    // having been assigned.
    instance.prefHelper = prefHelper;
  }
}
