package com.zj.mobile.moments.model.data;

/**
 * Stateless mapper that hands a {@code Friends} page to {@link MomentRepository#isRemotePageValid}.
 */
final class StaticFriendsMapper implements rx.functions.Func1{

    /**
     * One shared instance is enough because the mapper holds no state.
     */
    private static final StaticFriendsMapper INSTANCE = new StaticFriendsMapper();

    private StaticFriendsMapper(){
    }

    public static rx.functions.Func1 getInstance(){
        return INSTANCE;
    }
    @Override
    public Object call(final Object input){
        // Input must be a Friends; any other type fails the cast.
        return MomentRepository.isRemotePageValid((com.zj.mobile.moments.model.entity.Friends) input);
    }

}
