/*
 * Callback that receives one integer index through onIndexSelected.
 */
package com.zj.mobile.email.widget;

public interface IndexCallback {
    void onIndexSelected(int idx);
}
