package com.zj.mobile.moments.model.repository;

import com.google.gson.Gson;

import b.a.b_2;
import javax.a.a_2;

import retrofit2.Retrofit;

/**
 * Each b() call builds a new MomentsRepository, so repositories are not shared between callers.
 */
public final  class MomentsRepositoryFactory implements b_2<MomentsRepository> {
    private final a_2<Gson> gsonProvider;
    private final a_2<Retrofit> retrofitProvider;

    @Override
    public MomentsRepository b (){
        return createRepository();
    }

        /**
         * The asserts only run when the JVM enables assertions. Otherwise null providers are
         * accepted here and fail later in createRepository.
         */
        public MomentsRepositoryFactory(a_2<Retrofit> retrofitProvider, a_2<Gson> gsonProvider  ) {
            assert retrofitProvider != null;
            this.retrofitProvider = retrofitProvider;
            assert gsonProvider != null;
            this.gsonProvider = gsonProvider;
        }

        public MomentsRepository createRepository() {
            return new MomentsRepository(this.retrofitProvider.b(), this.gsonProvider.b());
        }

        public static b_2<MomentsRepository> create(a_2<Retrofit> retrofitProvider, a_2<Gson> gsonProvider) {
            return new MomentsRepositoryFactory(retrofitProvider, gsonProvider);
        }

}
