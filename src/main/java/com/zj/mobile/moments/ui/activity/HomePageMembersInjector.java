/*
 * Fills HomePageActivity's presenter field from a MomentsPresenter Provider each time
 * injectMembers runs. The provider is held for the injector's lifetime and is asked once per
 * injection.
 */
package com.zj.mobile.moments.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomePageMembersInjector implements MembersInjector<HomePageActivity> {
  private final Provider<com.zj.mobile.moments.presenter.MomentsPresenter> provider;

  public HomePageMembersInjector(
      Provider<com.zj.mobile.moments.presenter.MomentsPresenter> provider) {
    // This check runs only when JVM assertions are enabled.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<HomePageActivity> create(
      Provider<com.zj.mobile.moments.presenter.MomentsPresenter> provider) {
    return new HomePageMembersInjector(provider);
  }

  @Override
  public void injectMembers(HomePageActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection makes a fresh get() call; whether the presenter is shared depends on how the
    // provider is scoped.
    instance.presenter = provider.get();
  }
}
