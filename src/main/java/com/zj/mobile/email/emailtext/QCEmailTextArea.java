package com.zj.mobile.email.emailtext;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Address field of the compose screen. The text is a comma-separated list of addresses; each
 * finished address (followed by a comma) is drawn as a bubble (an "object"), the address being
 * typed after the last comma stays plain text. Typing a comma turns the typed address into an
 * object (OnAddObjListener); deleting into a bubble removes the whole address
 * (OnDeleteObjListener).
 */
public class QCEmailTextArea extends EditText {

    public interface OnDeleteObjListener {
        void onDeleteObj(String text);
    }

    public interface OnAddObjListener {
        void onAddObj(String text, String object);
    }

    /**
     * The bubble of one address; it covers the address and its comma.
     */
    private static class ObjSpan extends ImageSpan {
        final String text;
        final String object;

        ObjSpan(TextBubbleDrawable drawable, String text, String object) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
            this.text = text;
            this.object = object;
        }
    }

    private OnDeleteObjListener onDeleteObjListener;
    private OnAddObjListener onAddObjListener;
    /**
     * Set while this view changes its own text, so the watcher leaves that change alone.
     */
    private boolean updating = false;
    private final List<ObjSpan> pendingDeletes = new ArrayList<ObjSpan>();

    public QCEmailTextArea(Context context) {
        super(context);
        init();
    }

    public QCEmailTextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QCEmailTextArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updating || count == 0 || !(s instanceof Spanned)) {
                    return;
                }
                // characters are removed: note the bubbles they belong to
                ObjSpan[] spans = ((Spanned) s).getSpans(start, start + count, ObjSpan.class);
                for (ObjSpan span : spans) {
                    int spanStart = ((Spanned) s).getSpanStart(span);
                    int spanEnd = ((Spanned) s).getSpanEnd(span);
                    if (spanStart < start + count && spanEnd > start) {
                        pendingDeletes.add(span);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                updating = true;
                try {
                    removeTouchedObjects(s);
                    objectifyTypedAddresses(s);
                } finally {
                    updating = false;
                }
            }
        });
    }

    private void removeTouchedObjects(Editable s) {
        for (ObjSpan span : pendingDeletes) {
            int spanStart = s.getSpanStart(span);
            int spanEnd = s.getSpanEnd(span);
            s.removeSpan(span);
            if (spanStart >= 0 && spanEnd >= spanStart) {
                s.delete(spanStart, spanEnd);
            }
            if (onDeleteObjListener != null) {
                onDeleteObjListener.onDeleteObj(span.text);
            }
        }
        pendingDeletes.clear();
    }

    /**
     * Every address that is followed by a comma and has no bubble yet gets one.
     */
    private void objectifyTypedAddresses(Editable s) {
        int segmentStart = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ',') {
                continue;
            }
            if (s.getSpans(segmentStart, i + 1, ObjSpan.class).length == 0) {
                String text = s.subSequence(segmentStart, i).toString().trim();
                if (text.length() > 0) {
                    s.setSpan(new ObjSpan(newBubble(text), text, text), segmentStart, i + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (onAddObjListener != null) {
                        onAddObjListener.onAddObj(text, text);
                    }
                }
            }
            segmentStart = i + 1;
        }
    }

    private TextBubbleDrawable newBubble(String text) {
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        TextBubbleDrawable bubble = maxWidth > 0
                ? new TextBubbleDrawable(getContext(), text, maxWidth, Integer.MAX_VALUE)
                : new TextBubbleDrawable(getContext(), text);
        bubble.setBackgroundColor(ColorPalette.paleBlue);
        bubble.setTextColor(ColorPalette.blue);
        bubble.updateSize();
        return bubble;
    }

    public void setOnDeleteObjListener(OnDeleteObjListener listener) {
        this.onDeleteObjListener = listener;
    }

    public void setOnAddObjListener(OnAddObjListener listener) {
        this.onAddObjListener = listener;
    }

    /**
     * Shows exactly these addresses, each as a bubble: texts[i] is shown, objects[i] is the value
     * behind it. No listener is called.
     */
    public void setObjects(String[] texts, String[] objects) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            int start = builder.length();
            builder.append(texts[i]).append(',');
            builder.setSpan(new ObjSpan(newBubble(texts[i]), texts[i], objects[i]), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        updating = true;
        try {
            setText(builder);
        } finally {
            updating = false;
        }
        setSelection(length());
    }

    /**
     * Drops the address being typed (the text after the last comma).
     */
    public void removeTrailingText() {
        Editable text = getText();
        int lastComma = text.toString().lastIndexOf(',');
        updating = true;
        try {
            text.delete(lastComma + 1, text.length());
        } finally {
            updating = false;
        }
    }
}
