/*
 * ImageView subclass that adds no behaviour; its three constructors pass straight through, so it
 * can be built in code or inflated from XML layouts.
 */
package custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片视图基类（圆角图片、朋友圈图片继承它）
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
