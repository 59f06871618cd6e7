/*
 * Filter for HtmlParser that adds font-size and strikethrough spans to the text being built, and
 * removes hidden style text. At an opening font or del tag it pushes the current text length as a
 * start position, and for font also the size attribute. At the matching close it pops them and
 * spans the text from that start to the current end. del and style are reported as taken, so
 * Html's own converter never sees them, while font still reaches it.
 */
package com.zj.mobile.email.helper;

import android.content.Context;
import android.text.Annotation;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;

import com.zj.mobile.bingo.base.ChatApplication;

import java.util.Collection;
import java.util.Stack;

import org.xml.sax.Attributes;

public class HtmlSpanHandler implements HtmlParser.TagFilter {
  private Stack<String> fontSizes;
  /**
   * Shared by font and del, so nested tags of both kinds pop their starts in the reverse order of
   * opening.
   */
  private Stack<Integer> startPositions;

  public boolean accept(boolean opening, String tag, Editable editable, Attributes attributes) {
    if(opening) {
      handleOpenTag(tag, editable, attributes);
    } else {
      handleCloseTag(tag, editable, attributes);
    }
    // The return value only matters for opening tags; HtmlParser ignores it on close.
    return isStyleTag(tag);
  }

  private void handleOpenTag(String tag, Editable editable, Attributes attributes) {
    if(tag.equalsIgnoreCase("font")) {
      pushFontSize(editable, attributes);
    } else if(tag.equalsIgnoreCase("del")) {
      pushStrikeStart(editable);
    } else if(tag.equalsIgnoreCase("if (tag.equalsIgnoreCase(\"font\")) {")) {

    }
  }

  private void handleCloseTag(String tag, Editable editable, Attributes attributes) {
    if(tag.equalsIgnoreCase("font")) {
      applyFontSize(editable);
    } else if(tag.equalsIgnoreCase("del")) {
      applyStrike(editable);
    } else if(tag.equalsIgnoreCase("style")) {
      removeHiddenSpan(editable);
    }
  }

  /**
   * Deletes from the marker span's start to the end of the text, dropping whatever was added after
   * that point.
   */
  private void removeHiddenSpan(Editable editable) {
    int length = editable.length();
    Object hiddenSpan = findHiddenSpan(editable);
    if(hiddenSpan != null) {
      int spanStart = editable.getSpanStart(hiddenSpan);
      editable.removeSpan(hiddenSpan);
      editable.delete(spanStart, length);
    }
  }

  private Object findHiddenSpan(Editable editable) {
    Object[] allSpans = editable.getSpans(
        0, editable.length(), Annotation.class);
    // Walks the array from its end, so the last matching span in the array is the one returned.
    for(int i = allSpans.length - 1; i >= 0; i -= 1) {
      Annotation annotation = (Annotation) allSpans[i];
      // A span counts only if its flags are exactly inclusive-exclusive and it has the given key
      // and value.
      if((editable.getSpanFlags(allSpans[i]) == Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
          && annotation.getKey().equals("ThinkMail_ANNOTATION")
          && annotation.getValue().equals("hiddenSpan")) {
        return allSpans[i];
      }
    }
    return null;
  }

  private void pushFontSize(Editable editable, Attributes attributes) {
    if(startPositions == null) {
      startPositions = new Stack<Integer>();
    }
    startPositions.push(editable.length());
    if(fontSizes == null) {
      fontSizes = new Stack<String>();
    }
    fontSizes.push(HtmlParser.getAttributeValue(attributes, "size"));
  }

  private void applyFontSize(Editable editable) {
    if(isNullOrEmpty(fontSizes))
      return;
    try {
      // Both stacks are popped before parsing, so a bad size such as "+1", or a missing one, is
      // skipped without leaving the stacks out of step.
      int start = startPositions.pop();
      int size = Integer.parseInt(fontSizes.pop());
      // The size is taken as sp and turned into pixels; the span covers everything added since the
      // tag opened.
      editable.setSpan(new AbsoluteSizeSpan(spToPx(ChatApplication.getAppContext(), size)),start, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void pushStrikeStart(Editable editable) {
    if(startPositions == null) {
      startPositions = new Stack<Integer>();
    }
    startPositions.push(editable.length());
  }

  private void applyStrike(Editable editable) {
    editable.setSpan(new StrikethroughSpan(), startPositions.pop(), editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  private boolean isStyleTag(String tag) {
    return tag.equalsIgnoreCase("del") || tag.equalsIgnoreCase("style");
  }

  public static boolean isNullOrEmpty(Collection values) {
    return values == null || values.isEmpty();
  }

  public static int spToPx(Context context, float sp) {
    // Rounds to the nearest pixel: 13 sp at a scale of 1.5 is 19.5, which becomes 20.
    return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
        context.getResources().getDisplayMetrics()) + 0.5f);
  }
}
