/*
 * Declares one member-injection entry point per moments screen; an implementation comes from
 * MomentsComponent.activityInjector, and each method fills the given activity's injected fields
 * from the component's shared providers.
 */
package com.zj.mobile.moments.di.component;

import com.zj.mobile.moments.ui.activity.HomePageActivity;
import com.zj.mobile.moments.ui.activity.MomentsActivity;
import com.zj.mobile.moments.ui.activity.MomentsDetailActivity;
import com.zj.mobile.moments.ui.activity.NewMomentActivity;
import com.zj.mobile.moments.ui.activity.NewRemindActivity;

/**
 * 绑定的 Activity 都在这个 Injector 中。
 */
public interface ActivityInjector {

    void injectMoments(MomentsActivity target);

    void injectHomePage(HomePageActivity target);

    void injectNewMoment(NewMomentActivity target);

    void injectNewRemind(NewRemindActivity target);

    void injectMomentsDetail(MomentsDetailActivity target);
}
