package com.zj.mobile.moments.model.data;

/**
 * Mapper bound to a repository instance that hands a {@code Friends} page to {@link MomentRepository#toMomentsRemote}.
 */
final class BoundFriendsMapper implements rx.functions.Func1{

    /**
     * Fixed at creation, so this mapper always feeds pages to the same repository.
     */
    private final MomentRepository target;

    private BoundFriendsMapper(final MomentRepository obj){
        target = obj;
    }

    public static rx.functions.Func1 create(final MomentRepository obj){
        return new BoundFriendsMapper(obj);
    }
    @Override
    public Object call(final Object input){
        // Input must be a Friends, or the cast throws ClassCastException.
        return target.toMomentsRemote((com.zj.mobile.moments.model.entity.Friends) input);
    }

}
