/*
 * Callback receiving a TagLayout and a list of integers when tags change.
 */
package com.zj.mobile.email.widget;

import java.util.List;

public interface TagSelectionListener {
    void onTagsChanged(TagLayout view, List<Integer> list);
}
