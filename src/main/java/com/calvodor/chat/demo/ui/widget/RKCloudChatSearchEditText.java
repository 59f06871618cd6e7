/*
 * Search field that uses its right compound drawable as a clear button. The icon is shown only
 * while there is text, and releasing a touch over its strip clears the text. initClearIcon
 * registers the field as its own TextWatcher so that afterTextChanged can toggle the icon. Without
 * a right drawable in the layout, none of this is wired.
 */
package com.calvodor.chat.demo.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import custom.MyEditText;

public class RKCloudChatSearchEditText extends MyEditText implements
        android.text.TextWatcher {

    private static final String TAG = RKCloudChatSearchEditText.class
            .getSimpleName();

    // 删除按钮的引用
    private Drawable clearDrawable;

    public RKCloudChatSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    /**
     * 初始化清除按钮
     */
    private void initClearIcon() {
        // Index 2 is the right drawable (left, top, right, bottom). Bounds are set here because
        // setCompoundDrawables, used below, does not size drawables itself.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable != null) {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                    clearDrawable.getIntrinsicHeight());
            // 默认设置为不可见
            setClearIconVisible(false);
            // 添加内容观察者
            addTextChangedListener(this);
        }
    }

    /**
     * 设置清除图标的可见性
     * 
     * @param visible true如果显示，否则false
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right one
        // toggles.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Example: width 600, right padding 20, icon 40 wide → a release with x above 540
                // clears the text. clearDrawable stays set while hidden, so the strip reacts even
                // when the icon is not shown.
                boolean isInnerRegion = event.getX() > (getWidth()
                        - getPaddingRight() - clearDrawable
                        .getIntrinsicWidth());

                if (isInnerRegion) {
                    setText(null);
                }
            }
        }
        // The event still reaches the default handling, so focus and cursor placement work as
        // usual.
        return super.onTouchEvent(event);
    }

    /**
     * 当前文本内容变化之前触发
     * 
     * @param s 变化的内容
     * @param start 变化开始位置
     * @param count 变化的字符个数
     * @param after 变化发生后，文本长度
     * @throws UnsupportedOperationException
     */
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) throws UnsupportedOperationException {
        // Do nothing
    }

    /**
     * 文本内容变化后调用
     * 
     * @param s 变化后的内容
     */
    public void afterTextChanged(Editable s) {
        // Runs through the watcher added in initClearIcon, including after the setText(null) from
        // a tap on the icon.
        this.setClearIconVisible(getText().length() > 0);
    }

    /**
     * 当前文本内容变化时调用
     * 
     * @param s 变化后的内容
     * @param start 变化后开始位置
     * @param before 变化前，文本指定范围内容长度
     * @param count 变化后指定范围内容长度
     * @throws UnsupportedOperationException
     */
    public void onTextChanged(CharSequence s, int start, int before, int count)
            throws UnsupportedOperationException {
        // Do nothing

    }
}
