package com.zj.mobile.moments.presenter;

/**
 * Each get() builds a new MomentsPresenter and passes it to b.a.c.a with membersInjector. b()
 * delegates to get().
 */
public final class MomentsPresenterProvider implements b.a.b_2<MomentsPresenter> {
    private final b.a_2<MomentsPresenter> membersInjector;

    public MomentsPresenterProvider(b.a_2<MomentsPresenter> membersInjector) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public MomentsPresenter b() {
        return get();
    }

    public MomentsPresenter get() {
        return b.a.c.a(membersInjector, new MomentsPresenter());
    }

    public static b.a.b_2<MomentsPresenter> create(b.a_2<MomentsPresenter> membersInjector) {
        return new MomentsPresenterProvider(membersInjector);
    }
}
