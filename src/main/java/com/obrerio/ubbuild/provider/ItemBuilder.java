/*
 * Abstract builder that turns one nullable input, shaped by Options, into a list of items marked
 * non-null.
 */
package com.obrerio.ubbuild.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obrerio.ubbuild.core.options.Options;

import java.util.List;

public abstract class ItemBuilder<O, T, C, L> {

    public abstract @NonNull List<C> buildItems(@Nullable T t, Options options);

}
