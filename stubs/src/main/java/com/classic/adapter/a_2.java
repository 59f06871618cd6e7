// Stand-in for the classic CommonAdapter library (com.classic.adapter, not served), under the obfuscated
// name the callers use for BaseAdapterHelper: finds a row's views once and sets them. a(id) = getView;
// a(id, text) = setText; a(id, visible) = setVisible (GONE when hidden); a(id, listener) =
// setOnClickListener.
package com.classic.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class a_2 {

    private final SparseArray<View> views = new SparseArray<>();
    final View convertView;
    final int layoutResId;

    a_2(View convertView, int layoutResId) {
        this.convertView = convertView;
        this.layoutResId = layoutResId;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V a(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public a_2 a(int viewId, CharSequence text) {
        TextView view = a(viewId);
        view.setText(text);
        return this;
    }

    public a_2 a(int viewId, boolean visible) {
        View view = a(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public a_2 a(int viewId, View.OnClickListener listener) {
        View view = a(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
