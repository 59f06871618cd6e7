/*
 * Draws a string on a filled, rounded bubble and sizes itself to the text, up to a maximum width
 * and height. Callers set colors, paddings, radius and text size, then call updateSize. updateSize
 * puts the text size on the paint, measures the width (which fixes textWidth), then measures the
 * height (which needs textWidth and fixes textHeight), and sets the bounds. draw uses those
 * measured values, so it should come after updateSize. Paddings, radii and insets are given in dp
 * and the text size in sp, and each setter converts them with DensityUtils.
 */
package com.zj.mobile.email.emailtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.WindowManager;

public class TextBubbleDrawable extends Drawable {

  private Context context;

  private TextPaint paint;
  private String text;
  private int height, width;
  private int maxHeight, maxWidth;
  private int textHeight, textWidth;
  private float lineSpacingMultiplier, lineSpacingExtra;
  private int paddingLeft, paddingRight, paddingTop, paddingBottom;
  private int leftInset, rightInset, topInset, bottomInset;
  private int radiusX, radiusY;
  private int textSize;
  private int textColor, backgroundColor;
  private int alpha = 255;

  public TextBubbleDrawable(Context context, String text) {

    // Uses the default display's full width and height as the maxima, so the bubble may grow to
    // the size of the screen.
    this(context, text,
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getWidth(),
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getHeight());
  }


  public TextBubbleDrawable(Context context, String text, int maxWidth, int maxHeight) {


    this.context = context;
    this.text = text;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;

    paddingLeft = DensityUtils.dpToPx(this.context, 10);
    paddingRight = DensityUtils.dpToPx(this.context, 10);
    paddingTop = DensityUtils.dpToPx(this.context, 4);
    paddingBottom = DensityUtils.dpToPx(this.context, 2);
    radiusX = DensityUtils.dpToPx(this.context, 15);
    radiusY = DensityUtils.dpToPx(this.context, 15);

    // Insets are the gap between the drawable's bounds and the painted bubble; paddings are the
    // gap between the bubble's edge and the text.
    leftInset = DensityUtils.dpToPx(this.context, 2);
    rightInset = DensityUtils.dpToPx(this.context, 2);
    topInset = DensityUtils.dpToPx(this.context, 2);
    bottomInset = DensityUtils.dpToPx(this.context, 2);

    textSize = DensityUtils.spToPx(this.context, 14);

    lineSpacingMultiplier = 1;
    lineSpacingExtra = 0;

    backgroundColor = ColorPalette.paleBlue;
    textColor = Color.BLACK;

    initPaint();
  }


  @Override
  public void draw(Canvas canvas) {

    canvas.save();

    paint.setColor(Color.TRANSPARENT);
    canvas.drawRect(new Rect(0, 0, width, height), paint);

    paint.setColor(backgroundColor);
    // Scales the color's own alpha by the value from setAlpha: a color alpha of 255 with
    // setAlpha(128) paints at 255*128/255 = 128.
    paint.setAlpha(Color.alpha(backgroundColor) * alpha / 255);
    canvas.drawRoundRect(new RectF(leftInset, topInset, (width - rightInset), (height - bottomInset)),
        radiusX, radiusY, paint);

    // Moves the origin to the top-left corner of the text area, past the inset and the padding.
    canvas.translate(leftInset + paddingLeft, topInset + paddingTop);

    // Cuts off text outside the measured area, so text taller than maxHeight allows is clipped
    // instead of spilling over the bubble.
    canvas.clipRect(0, 0, textWidth, textHeight);

    paint.setColor(textColor);
    paint.setAlpha(Color.alpha(textColor) * alpha / 255);
    // Lays the text out again at textWidth, so it wraps the same way getIntrinsicHeight measured
    // it.
    StaticLayout staticLayout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
    staticLayout.draw(canvas);

    // Undoes the translate and the clip, so later drawing on the canvas is not affected.
    canvas.restore();

  }

  @Override
  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  // also updates the width available for the text
  @Override
  public int getIntrinsicWidth() {

    // Width of the text on one line, rounded to the nearest pixel: 100.4 becomes 100.
    int intrinsicTextWidth = (int) (StaticLayout.getDesiredWidth(text, paint) + 0.5f);
    int intrinsicWidth;
    // At density 1 the sides add 10+10+2+2 = 24 px. A 100 px text then needs 124; if maxWidth is
    // 80, the width is 80 and textWidth 56, so the text wraps.
    if (paddingLeft + intrinsicTextWidth + paddingRight + leftInset + rightInset > maxWidth) {
      intrinsicWidth = maxWidth;
      textWidth = intrinsicWidth - paddingLeft - paddingRight - leftInset - rightInset;
    } else {
      intrinsicWidth = paddingLeft + intrinsicTextWidth + paddingRight + leftInset + rightInset;
      textWidth = intrinsicTextWidth;
    }
    return intrinsicWidth;
  }

  // also updates the height available for the text
  @Override
  public int getIntrinsicHeight() {

    // Uses the textWidth left by the last getIntrinsicWidth call, so the width has to be measured
    // first.
    StaticLayout staticLayout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
    int intrinsicTextHeight = staticLayout.getHeight();
    int intrinsicHeight;
    if (paddingTop + intrinsicTextHeight + paddingBottom + topInset + bottomInset > maxHeight) {
      intrinsicHeight = maxHeight;
      textHeight = intrinsicHeight - paddingTop - paddingBottom - topInset - bottomInset;
    } else {
      intrinsicHeight = paddingTop + intrinsicTextHeight + paddingBottom + topInset + bottomInset;
      textHeight = intrinsicTextHeight;
    }
    // Returns 1.2 times the computed height, while textHeight keeps the unscaled value. With 40 px
    // of text plus 10 px of padding and inset, textHeight is 40 and the result is 60; the extra
    // space lies inside the bubble below the text.
    return (int) (1.2 * intrinsicHeight);
  }

  public void updateSize() {
    // Both measurements read the paint's text size, so it has to be set before them.
    paint.setTextSize(textSize);
    width = getIntrinsicWidth();
    height = getIntrinsicHeight();
    setBounds(0, 0, width, height);
  }

  /**
   * Takes dp values; the measured size only follows the change after updateSize.
   */
  public void setPaddings(int left, int right, int top, int bottom) {
    paddingLeft = DensityUtils.dpToPx(context, left);
    paddingRight = DensityUtils.dpToPx(context, right);
    paddingTop = DensityUtils.dpToPx(context, top);
    paddingBottom = DensityUtils.dpToPx(context, bottom);
  }

  public void setBackgroundColor(int color) {
    backgroundColor = color;
  }

  public void setTextColor(int color) {
    textColor = color;
  }

  /**
   * Takes sp; the paint only gets the new size in updateSize.
   */
  public void setTextSize(int size) {
    textSize = DensityUtils.spToPx(context, size);
  }

  public void setRadius(int x, int y) {
    radiusX = DensityUtils.dpToPx(context, x);
    radiusY = DensityUtils.dpToPx(context, y);
  }

  private void initPaint() {
    paint = new TextPaint();
    paint.setAntiAlias(true);
    paint.setDither(true);
  }
}
