/*
 * Generic holder that inflates a layout, tags the root view with itself, and caches child views by
 * id in a SparseArray. get reuses the holder from a recycled convertView's tag and updates its
 * position. findView fills the cache on the first lookup of each id.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用的ViewHolder
 */
public class ViewHolder {

    private SparseArray<View> views;
    private int itemPosition;
    private View rootView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.itemPosition = position;
        this.views = new SparseArray<View>();
        // Inflating with attachToRoot false uses the parent for layout params without adding the
        // view. The tag lets get recover this holder later.
        this.rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.rootView.setTag(this);
    }

    /**
     * 封装了集合类Adapter的getView方法中conertView为null和不为null的情况
     * 
     * @param context 上下文
     * @param convertView convertView
     * @param parent parent
     * @param layoutId layoutId
     * @param position position
     * @return ViewHolder 通用的Holder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            // convertView must have been made by this class, because its tag is cast to
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
            holder.itemPosition = position;
        }
        return holder;
    }

    /**
     * 从缓存中找到或新建一个View
     * 
     * @param viewId viewId
     * @param <T> View类型
     * @return View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            // An id that is not found stores null, so later calls search the root again.
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 返回缓存的RootView
     * 
     * @return rootView
     */
    public View getRootView() {
        return rootView;
    }

}
