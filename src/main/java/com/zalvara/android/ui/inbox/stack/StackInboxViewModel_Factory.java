/*
 * Supplies StackInboxViewModel objects to a dagger.internal.Factory graph from nine javax.inject
 * providers. get() resolves each provider and calls the view model constructor, create() is the
 * static way to wrap providers in a factory, and newInstance() skips providers for callers that
 * already hold the values. coroutineDispatcherProvider and uiDispatcherProvider share the type
 * CoroutineDispatcher, so the only thing that tells them apart is their position in each parameter
 * list.
 */
package com.zalvara.android.ui.inbox.stack;

import com.zalvara.android.repo.counts.CountsRepo;
import com.zalvara.android.ui.inbox.stack.accepts.IAcceptedProfiles;
import com.zalvara.android.ui.profile.detail.PagerShouldLoadChecker;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;
import com.zalvara.android.ui.profile.itsamatch.ItsAMatchUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class StackInboxViewModel_Factory implements Factory<StackInboxViewModel> {
  private final Provider<ExperimentBucket> experimentBucketProvider;

  private final Provider<IAcceptedProfiles.UseCase> acceptProfileUseCaseProvider;

  private final Provider<PagerShouldLoadChecker> pagerShouldLoadCheckerProvider;

  private final Provider<IStackInbox.Repo> stackRepoProvider;

  private final Provider<StackEmptyNavigationUseCase> emptyCaseNavigationUsecaseProvider;

  private final Provider<CountsRepo> countRepoProvider;

  private final Provider<ItsAMatchUseCase> itsAMatchUseCaseProvider;

  /**
   * Holds the dispatcher passed eighth to the view model. Swapping it with uiDispatcherProvider
   * would still compile, because both are Provider<CoroutineDispatcher>.
   */
  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  private final Provider<CoroutineDispatcher> uiDispatcherProvider;

  /**
   * Only saves the providers and resolves no dependency here, so a provider that would fail does
   * so later, when get() asks it.
   */
  public StackInboxViewModel_Factory(Provider<ExperimentBucket> experimentBucketProvider,
      Provider<IAcceptedProfiles.UseCase> acceptProfileUseCaseProvider,
      Provider<PagerShouldLoadChecker> pagerShouldLoadCheckerProvider,
      Provider<IStackInbox.Repo> stackRepoProvider,
      Provider<StackEmptyNavigationUseCase> emptyCaseNavigationUsecaseProvider,
      Provider<CountsRepo> countRepoProvider,
      Provider<ItsAMatchUseCase> itsAMatchUseCaseProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider, Provider<CoroutineDispatcher> uiDispatcherProvider) {
    this.experimentBucketProvider = experimentBucketProvider;
    this.acceptProfileUseCaseProvider = acceptProfileUseCaseProvider;
    this.pagerShouldLoadCheckerProvider = pagerShouldLoadCheckerProvider;
    this.stackRepoProvider = stackRepoProvider;
    this.emptyCaseNavigationUsecaseProvider = emptyCaseNavigationUsecaseProvider;
    this.countRepoProvider = countRepoProvider;
    this.itsAMatchUseCaseProvider = itsAMatchUseCaseProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.uiDispatcherProvider = uiDispatcherProvider;
  }

  @Override
  public StackInboxViewModel get() {
    // Builds a new view model on each call and asks all nine providers again, in the declared
    // order. The eighth and ninth arguments must stay in this order, since the constructor cannot
    // tell the two dispatchers apart by type.
    return new StackInboxViewModel(experimentBucketProvider.get(), acceptProfileUseCaseProvider.get(), pagerShouldLoadCheckerProvider.get(), stackRepoProvider.get(), emptyCaseNavigationUsecaseProvider.get(), countRepoProvider.get(), itsAMatchUseCaseProvider.get(), coroutineDispatcherProvider.get(), uiDispatcherProvider.get());
  }

  /**
   * Static counterpart of the constructor; it gives the same factory from the same nine providers.
   */
  public static StackInboxViewModel_Factory create(Provider<ExperimentBucket> experimentBucketProvider,
      Provider<IAcceptedProfiles.UseCase> acceptProfileUseCaseProvider,
      Provider<PagerShouldLoadChecker> pagerShouldLoadCheckerProvider,
      Provider<IStackInbox.Repo> stackRepoProvider,
      Provider<StackEmptyNavigationUseCase> emptyCaseNavigationUsecaseProvider,
      Provider<CountsRepo> countRepoProvider,
      Provider<ItsAMatchUseCase> itsAMatchUseCaseProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider, Provider<CoroutineDispatcher> uiDispatcherProvider) {
    return new StackInboxViewModel_Factory(experimentBucketProvider, acceptProfileUseCaseProvider, pagerShouldLoadCheckerProvider, stackRepoProvider, emptyCaseNavigationUsecaseProvider, countRepoProvider, itsAMatchUseCaseProvider, coroutineDispatcherProvider, uiDispatcherProvider);
  }

  /**
   * Lets a caller that holds resolved values build the view model without providers. The arguments
   * go to the constructor unchanged, in the same order that get() uses.
   */
  public static StackInboxViewModel newInstance(ExperimentBucket experimentBucket,
      IAcceptedProfiles.UseCase acceptProfileUseCase, PagerShouldLoadChecker pagerShouldLoadChecker, IStackInbox.Repo stackRepo,
      StackEmptyNavigationUseCase emptyCaseNavigationUsecase, CountsRepo countRepo,
      ItsAMatchUseCase itsAMatchUseCase, CoroutineDispatcher coroutineDispatcher, CoroutineDispatcher uiDispatcher) {
    return new StackInboxViewModel(experimentBucket, acceptProfileUseCase, pagerShouldLoadChecker, stackRepo, emptyCaseNavigationUsecase, countRepo, itsAMatchUseCase, coroutineDispatcher, uiDispatcher);
  }
}
