/*
 * Fills a MomentRepository's three fields from three providers: the local moments store goes to
 * localSource, the remote moments repository to remoteSource and the chat database DAO to userDb.
 * create is a static factory for the same constructor. injectMembers asks each provider for a
 * value on every call, so whether two repositories share an object depends on the providers. The
 * asserts only check for null providers when assertions are enabled; with them off a null provider
 * fails later, inside injectMembers.
 */
package com.zj.mobile.moments.model.data;

public final class MomentRepositoryInjector implements dagger.MembersInjector<MomentRepository>{

    private final javax.inject.Provider<com.zj.mobile.moments.model.database.MomentsLocalStore> cacheProvider;

    private final javax.inject.Provider<com.zj.mobile.moments.model.repository.MomentsRepository> modelProvider;

    private final javax.inject.Provider<com.zj.mobile.bingo.db.ChatDatabaseDao> bingoProvider;

    public MomentRepositoryInjector(final javax.inject.Provider<com.zj.mobile.moments.model.database.MomentsLocalStore> cacheProvider, final javax.inject.Provider<com.zj.mobile.moments.model.repository.MomentsRepository> modelProvider, final javax.inject.Provider<com.zj.mobile.bingo.db.ChatDatabaseDao> bingoProvider){
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
        assert modelProvider != null;
        this.modelProvider = modelProvider;
        assert bingoProvider != null;
        this.bingoProvider = bingoProvider;
    }

    public static dagger.MembersInjector<MomentRepository> create(final javax.inject.Provider<com.zj.mobile.moments.model.database.MomentsLocalStore> cacheProvider, final javax.inject.Provider<com.zj.mobile.moments.model.repository.MomentsRepository> modelProvider, final javax.inject.Provider<com.zj.mobile.bingo.db.ChatDatabaseDao> bingoProvider){
        return new MomentRepositoryInjector(cacheProvider, modelProvider, bingoProvider);
    }
    @Override
    public void injectMembers(final MomentRepository instance){
        // A null target fails at once with a clear message, before any provider is asked for a
        // value.
        if (instance == null){
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.localSource = cacheProvider.get();
        instance.remoteSource = modelProvider.get();
        instance.userDb = bingoProvider.get();
    }

}
