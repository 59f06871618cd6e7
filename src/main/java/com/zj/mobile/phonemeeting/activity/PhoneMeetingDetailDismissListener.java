/*
 * Calls the detail activity's resetMenuRotation each time a PopupWindow that uses this listener is
 * dismissed. It holds no other state, and instances come only from create.
 */
package com.zj.mobile.phonemeeting.activity;

import android.widget.PopupWindow;

final class PhoneMeetingDetailDismissListener implements PopupWindow.OnDismissListener {
    private final PhoneMeetingDetailActivity activity;

    private PhoneMeetingDetailDismissListener(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        this.activity = phoneMeetingDetailActivity;
    }

    public static PopupWindow.OnDismissListener create(PhoneMeetingDetailActivity phoneMeetingDetailActivity) {
        return new PhoneMeetingDetailDismissListener(phoneMeetingDetailActivity);
    }

    @Override
    public void onDismiss() {
        this.activity.resetMenuRotation();
    }
}
