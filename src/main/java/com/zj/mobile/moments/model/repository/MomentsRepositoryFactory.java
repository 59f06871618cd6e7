/*
 * Dagger factory for MomentsRepository. It holds providers for Retrofit and Gson and, on each
 * request, pulls one of each to construct a repository. The static create method is the entry
 * point that builds the factory from the two providers.
 */
package com.zj.mobile.moments.model.repository;

import com.google.gson.Gson;

import dagger.internal.Factory;
import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Each get() call builds a new MomentsRepository, so repositories are not shared between callers.
 */
public final  class MomentsRepositoryFactory implements Factory<MomentsRepository> {
    /**
     * Queried on every createRepository call, so the provider decides whether the Gson is shared.
     */
    private final Provider<Gson> gsonProvider;
    private final Provider<Retrofit> retrofitProvider;

    @Override
    public MomentsRepository get (){
        return createRepository();
    }

        /**
         * The asserts check for null only when the JVM runs with assertions enabled; otherwise a
         * null provider fails later in createRepository.
         */
        public MomentsRepositoryFactory(Provider<Retrofit> retrofitProvider, Provider<Gson> gsonProvider  ) {
            assert retrofitProvider != null;
            this.retrofitProvider = retrofitProvider;
            assert gsonProvider != null;
            this.gsonProvider = gsonProvider;
        }

        /**
         * Reads retrofitProvider before gsonProvider.
         */
        public MomentsRepository createRepository() {
            return new MomentsRepository(this.retrofitProvider.get(), this.gsonProvider.get());
        }

        /**
         * Takes the providers in the same order as the constructor: Retrofit first, then Gson.
         */
        public static Factory<MomentsRepository> create(Provider<Retrofit> retrofitProvider, Provider<Gson> gsonProvider) {
            return new MomentsRepositoryFactory(retrofitProvider, gsonProvider);
        }

}
