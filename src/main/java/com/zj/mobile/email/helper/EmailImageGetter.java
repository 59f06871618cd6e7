package com.zj.mobile.email.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Images of a mail body shown in the edit box. Each image starts as an empty drawable that is
 * filled once the picture has been loaded (with Universal Image Loader), scaled down to the box's
 * width; the box is then laid out again.
 */
public class EmailImageGetter implements Html.ImageGetter {

    private final EditText editText;
    private final Context context;

    public EmailImageGetter(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final WrappedDrawable wrapped = new WrappedDrawable();
        wrapped.setBounds(0, 0, 0, 0);
        if (source == null || !ImageLoader.getInstance().isInited()) {
            return wrapped;
        }
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                Drawable drawable = new BitmapDrawable(context.getResources(), loadedImage);
                int width = loadedImage.getWidth();
                int height = loadedImage.getHeight();
                int maxWidth = editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                wrapped.inner = drawable;
                wrapped.setBounds(0, 0, width, height);
                // the span keeps its first size until the text is laid out anew
                Editable text = editText.getText();
                for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
                    if (span.getDrawable() == wrapped) {
                        int start = text.getSpanStart(span);
                        int end = text.getSpanEnd(span);
                        int flags = text.getSpanFlags(span);
                        text.removeSpan(span);
                        text.setSpan(span, start, end, flags);
                    }
                }
            }
        });
        return wrapped;
    }
}
