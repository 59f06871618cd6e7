package com.zj.mobile.market.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Install/uninstall button of the market's app rows; the rows set its text, text colour and
 * background for each state.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
