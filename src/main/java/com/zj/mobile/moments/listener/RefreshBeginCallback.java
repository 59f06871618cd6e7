/*
 * Single-method callback that is handed the PtrFrameLayout when a refresh begins.
 */
package com.zj.mobile.moments.listener;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface RefreshBeginCallback {
    void onRefreshBegin(PtrFrameLayout frame);
}
