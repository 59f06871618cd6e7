package com.zj.mobile.moments.model.data;

/**
 * Stateless mapper that hands a {@code Friends} page to {@link MomentRepository#toMoments}.
 */
final class StaticFriendsTransformer implements rx.functions.Func1{

    /**
     * One shared instance is enough because the transformer holds no state.
     */
    private static final StaticFriendsTransformer INSTANCE = new StaticFriendsTransformer();

    private StaticFriendsTransformer(){
    }

    public static rx.functions.Func1 getInstance(){
        return INSTANCE;
    }
    @Override
    public Object call(final Object input){
        // Input must be a Friends; any other type fails the cast.
        return MomentRepository.toMoments((com.zj.mobile.moments.model.entity.Friends) input);
    }

}
