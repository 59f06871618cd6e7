/*
 * Single-method callback that is handed the PtrFrameLayout when a refresh starts.
 */
package com.zj.mobile.moments.listener;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface RefreshStartListener {
    void onRefreshStart(PtrFrameLayout frame);
}
