/*
 * Resolves layout and view ids from their names in the app's own package; getIdentifier gives 0
 * for a name it cannot find.
 */
package com.zj.mobile.email.emailtext;

import android.content.Context;
import android.content.res.Resources;

public class ResourceIds {

  private String packageName;
  private Resources resources;

  public ResourceIds(Context context) {
    packageName = context.getPackageName();
    resources = context.getResources();
  }

  public int getLayoutId(String layout) {
    return resources.getIdentifier(layout, "layout", packageName);
  }

  public int getViewId(String view) {
    return resources.getIdentifier(view, "id", packageName);
  }
}
