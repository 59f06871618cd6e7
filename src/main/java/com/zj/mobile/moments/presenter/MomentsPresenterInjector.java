/*
 * Dagger members injector that fills MomentsPresenter.dataModel from a Provider of
 * MomentRepository. Each injectMembers call asks the provider again, so whether presenters share
 * one repository depends on that provider.
 */
package com.zj.mobile.moments.presenter;

import com.zj.mobile.moments.model.data.MomentRepository;

public final class MomentsPresenterInjector implements dagger.MembersInjector<MomentsPresenter> {
    private final javax.inject.Provider<MomentRepository> userProvider;

    public MomentsPresenterInjector(javax.inject.Provider<MomentRepository> userProvider) {
        // Checked only when the JVM runs with assertions enabled.
        assert userProvider != null;
        this.userProvider = userProvider;
    }

    public static dagger.MembersInjector<MomentsPresenter> create(javax.inject.Provider<MomentRepository> userProvider) {
        return new MomentsPresenterInjector(userProvider);
    }

    @Override
    public void injectMembers(MomentsPresenter instance) {
        // Fails fast on a null instance instead of failing later at the field assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataModel = userProvider.get();
    }

}
