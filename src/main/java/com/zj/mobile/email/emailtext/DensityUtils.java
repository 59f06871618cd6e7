/*
 * Converts dp and sp sizes to whole pixels with the context's display metrics.
 */
package com.zj.mobile.email.emailtext;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixels, for the address bubbles.
 */
public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds non-negative sizes to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, giving 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(Context context, int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
