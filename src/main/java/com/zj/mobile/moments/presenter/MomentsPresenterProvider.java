/*
 * Dagger factory for MomentsPresenter, paired with a MembersInjector such as
 * MomentsPresenterInjector. Because injection runs inside get(), callers receive presenters whose
 * dataModel is already set. view and userId still need setView and setUserId.
 */
package com.zj.mobile.moments.presenter;

/**
 * Each get() builds a new MomentsPresenter and fills it through membersInjector.
 */
public final class MomentsPresenterProvider implements dagger.internal.Factory<MomentsPresenter> {
    private final dagger.MembersInjector<MomentsPresenter> membersInjector;

    public MomentsPresenterProvider(dagger.MembersInjector<MomentsPresenter> membersInjector) {
        // Only active when assertions are enabled; a null injector otherwise fails at the first
        // get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public MomentsPresenter get() {
        MomentsPresenter presenter = new MomentsPresenter();
        // The constructor only sets up subscriptions and does not touch dataModel, so injecting
        // after construction is enough.
        membersInjector.injectMembers(presenter);
        return presenter;
    }

    public static dagger.internal.Factory<MomentsPresenter> create(dagger.MembersInjector<MomentsPresenter> membersInjector) {
        return new MomentsPresenterProvider(membersInjector);
    }
}
