/*
 * SpannableStringBuilder whose append ignores null and returns this builder for chaining. The
 * three-argument append goes to appendSpan, which spans exactly the newly added text.
 */
package com.zj.mobile.moments.widget;

import android.text.SpannableStringBuilder;

public class SpannableBuilder extends SpannableStringBuilder {


  @Override
  public SpannableStringBuilder append(CharSequence text, Object what, int flags) {
    return appendSpan(text, what, flags);
  }

  public SpannableBuilder() {
    super("");
  }

  public SpannableBuilder(CharSequence text) {
    super(text, 0, text.length());
  }

  @Override public SpannableBuilder append(CharSequence text) {
    if (text != null) {
      int myL = this.length();
      replace(myL, myL, text, 0, text.length());
    }
    return this;
  }

  public SpannableBuilder appendSpan(CharSequence text, Object what, int flags) {
    if (text != null) {
      // The start is taken before appending, so adding "ab" to "xyz" spans 3 to 5.
      int start = this.length();
      append(text);
      setSpan(what, start, this.length(), flags);
    }
    return this;
  }
}
