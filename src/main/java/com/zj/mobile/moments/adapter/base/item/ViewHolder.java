/*
 * Contract used by HolderAdapter: initViews runs once on each newly inflated row view, before the
 * holder is stored in its tag.
 */
package com.zj.mobile.moments.adapter.base.item;

import android.view.View;

public interface ViewHolder {
  void initViews(View view);
}
