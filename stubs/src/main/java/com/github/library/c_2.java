// Stand-in for the BaseRecyclerViewAdapter library (com.github.library, not served), under the
// obfuscated name the callers use for BaseViewHolder: finds a row's views once and sets them.
// a(id) = getView; a(id, text) = setText; a(id, resId) = setImageResource; a(id, bitmap) =
// setImageBitmap; a(id, visible) = setVisible (GONE when hidden); b(id, visible) = the same with
// INVISIBLE; b(id, resId) = setBackgroundRes; c(id, checked) = setChecked; a(id, listener) =
// setOnClickListener / setOnCheckedChangeListener.
package com.github.library;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class c_2 extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public c_2(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V a(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public c_2 a(int viewId, CharSequence text) {
        TextView view = a(viewId);
        view.setText(text);
        return this;
    }

    public c_2 a(int viewId, int imageResId) {
        ImageView view = a(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public c_2 a(int viewId, Bitmap bitmap) {
        ImageView view = a(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public c_2 a(int viewId, boolean visible) {
        View view = a(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public c_2 b(int viewId, boolean visible) {
        View view = a(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public c_2 b(int viewId, int backgroundRes) {
        View view = a(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public c_2 c(int viewId, boolean checked) {
        View view = a(viewId);
        ((Checkable) view).setChecked(checked);
        return this;
    }

    public c_2 a(int viewId, View.OnClickListener listener) {
        View view = a(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public c_2 a(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = a(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }
}
