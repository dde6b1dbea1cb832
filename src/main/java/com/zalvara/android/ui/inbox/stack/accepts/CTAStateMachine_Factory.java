/*
 * Produces CTAStateMachine objects from a single IPreferenceHelper provider. get() asks the
 * provider on every call and passes the result to a new state machine, and newInstance() does the
 * same with a helper the caller already has.
 */
package com.zalvara.android.ui.inbox.stack.accepts;

import com.zalvara.android.data.preference.IPreferenceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CTAStateMachine_Factory implements Factory<CTAStateMachine> {
  private final Provider<IPreferenceHelper> preferenceHelperProvider;

  public CTAStateMachine_Factory(Provider<IPreferenceHelper> preferenceHelperProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
  }

  @Override
  public CTAStateMachine get() {
    return new CTAStateMachine(preferenceHelperProvider.get());
  }

  public static CTAStateMachine_Factory create(Provider<IPreferenceHelper> preferenceHelperProvider) {
    return new CTAStateMachine_Factory(preferenceHelperProvider);
  }

  public static CTAStateMachine newInstance(IPreferenceHelper preferenceHelper) {
    return new CTAStateMachine(preferenceHelper);
  }
}
