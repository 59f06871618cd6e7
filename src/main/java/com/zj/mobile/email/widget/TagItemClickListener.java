/*
 * Callback reporting a clicked item view in a TagLayout, with its position.
 */
package com.zj.mobile.email.widget;

import android.view.View;

public interface TagItemClickListener {
    void onTagItemClick(TagLayout view, View itemView, int position);
}
