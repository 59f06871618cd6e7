/*
 * Base PhoneMeetingCallback for room beans that makes onMoreLoaded a no-op, so subclasses
 * implement only the other three methods.
 */
package com.zj.mobile.phonemeeting.callback;

import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

import java.util.ArrayList;

public abstract class PhoneMeetingCallbackAdapter implements PhoneMeetingCallback<PhoneMeetingRoomBean> {
    @Override
    public void onMoreLoaded(ArrayList<PhoneMeetingRoomBean> dataLoaded) {

    }
}
