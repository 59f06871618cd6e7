/*
 * Dagger members injector for ChatApplication: injectMembers takes one MomentRepository from the
 * provider and writes it into the application's package-private dataManager field. A moments
 * component invokes it, as ChatApplication.getDataManager does.
 */
package com.zj.mobile.bingo.base;

import com.zj.mobile.moments.model.data.MomentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills ChatApplication.dataManager (the moments data facade that push messages write to) from
 * the moments component.
 */
public final class ChatApplicationInjector implements MembersInjector<ChatApplication> {
    private final Provider<MomentRepository> dataManagerProvider;

    public ChatApplicationInjector(Provider<MomentRepository> dataManagerProvider) {
        this.dataManagerProvider = dataManagerProvider;
    }

    public static MembersInjector<ChatApplication> create(Provider<MomentRepository> dataManagerProvider) {
        return new ChatApplicationInjector(dataManagerProvider);
    }

    @Override
    public void injectMembers(ChatApplication instance) {
        // Fails immediately with a message instead of at the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on every injection, so whether the same repository instance comes
        // back depends on the provider's scope.
        instance.dataManager = dataManagerProvider.get();
    }
}
