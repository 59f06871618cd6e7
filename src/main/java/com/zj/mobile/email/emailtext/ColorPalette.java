/*
 * Fixed opaque RGB colors; TextBubbleDrawable takes paleBlue as its default bubble background.
 */
package com.zj.mobile.email.emailtext;

import android.graphics.Color;

public class ColorPalette {

  public static final int lightPink =  Color.rgb(255, 213, 211);
  public static final int red = Color.rgb(243, 107, 116);
  public static final int paleBlue = Color.rgb(211, 232, 253);
  public static final int blue = Color.rgb(74, 162, 229);

}
