/*
 * Test that accepts or rejects a given integer index.
 */
package com.zj.mobile.email.widget;

public interface IndexPredicate {
    boolean accepts(int i);
}
