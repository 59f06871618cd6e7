/*
 * Builds a new MomentRepository on each get() and runs it through the members injector, so its
 * fields are set before it is returned. The class implements the raw Factory type, while create
 * hands it back typed as a MomentRepository factory.
 */
package com.zj.mobile.moments.model.data;

public final class MomentRepositoryProvider implements dagger.internal.Factory{

    private final dagger.MembersInjector<MomentRepository> presenterProvider;

    public MomentRepositoryProvider(final dagger.MembersInjector<MomentRepository> presenterProvider){
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public MomentRepository get(){
        MomentRepository repository = new MomentRepository();
        presenterProvider.injectMembers(repository);
        return repository;
    }

    public static dagger.internal.Factory<MomentRepository> create(final dagger.MembersInjector<MomentRepository> presenterProvider){
        return new MomentRepositoryProvider(presenterProvider);
    }

}
