/*
 * Builds a Layout2 from a context, a layout manager and options, all marked non-null, and its type
 * parameters carry over to the result.
 */
package com.obrerio.ubbuild.provider;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obrerio.ublayout.UBLayoutManager;
import com.obrerio.ubbuild.core.layout.Layout2;
import com.obrerio.ubbuild.core.options.Options;

public interface LayoutFactory<L, C> {
    Layout2<L, C> createLayout(@NonNull Context context, @NonNull UBLayoutManager ublayoutManager, @NonNull Options options);
}
