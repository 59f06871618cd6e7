package com.zj.mobile.moments.di.component;

import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.moments.di.module.ActivityModule;

/**
 * Application Component ，注入 ChatApplication ，并创建 ActivityInjector。
 */

public interface MomentsComponent {

    /**
     * inject app
     */
    void inject(ChatApplication target);

    /**
     * provide activity injector
     */
    ActivityInjector activityInjector(ActivityModule module);

}
