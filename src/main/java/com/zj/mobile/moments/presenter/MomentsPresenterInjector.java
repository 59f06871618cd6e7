package com.zj.mobile.moments.presenter;

import com.zj.mobile.moments.model.data.MomentRepository;

/**
 * Sets dataModel on a given MomentsPresenter from userProvider.
 */
public final class MomentsPresenterInjector implements b.a_2<MomentsPresenter> {
    private final javax.a.a_2<MomentRepository> userProvider;

    public MomentsPresenterInjector(javax.a.a_2<MomentRepository> userProvider) {
        assert userProvider != null;
        this.userProvider = userProvider;
    }

    public static b.a_2<MomentsPresenter> create(javax.a.a_2<MomentRepository> userProvider) {
        return new MomentsPresenterInjector(userProvider);
    }

    @Override
    public void a(MomentsPresenter instance) {
        // A null instance fails fast with a NullPointerException instead of being skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataModel = userProvider.b();
    }

}
