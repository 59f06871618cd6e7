/*
 * List adapter that builds each row from an ItemView class chosen by view type. A Builder collects
 * the items, a type-to-class map and a presenter. getView instantiates a holder by reflection for
 * each new row, keeps it in the view's tag, and on every call sets the activity, runs initView and
 * bindView, then attaches the presenter if the holder has none.
 */
package com.zj.mobile.moments.adapter.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zj.mobile.moments.adapter.base.item.ItemView;
import com.zj.mobile.moments.presenter.MomentsPresenter;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 支持多种ItemView的Adapter
 */
public abstract class MultiTypeAdapter<T> extends BaseAdapter {
  protected Activity activity;
  protected LayoutInflater inflater;
  protected List<T> items;
  /**
   * Maps each view type to the ItemView class that renders it; filled by Builder.addType.
   */
  protected HashMap<Integer,Class<? extends ItemView<T>>> holderTypes;
  private ListView listView;

  protected MomentsPresenter callback;

  public MultiTypeAdapter(Activity context, Builder<T> builder) {
    this.activity = context;
    inflater = LayoutInflater.from(context);
    // The Builder's list reference is kept as is, not copied; items stays null when the no-arg
    // Builder was used, and getCount then throws.
    items = builder.items;
    holderTypes = builder.holderTypes;
    callback = builder.callback;
  }


  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public T getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public abstract int getItemViewType(int position);

  @Override
  public int getViewTypeCount() {
    // Fixed at 15, so subclasses must return view types from 0 to 14.
    return 15;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int type = getItemViewType(position);
    ItemView<T> holder = null;
    View view = null;
    if (convertView == null) {
        // A type with no registered class gives null here.
        Class<? extends ItemView<T>> holderClass = holderTypes.get(type);
        try {
          // Reflection needs an accessible no-arg constructor; if it fails, holder stays null and
          // the else branch throws.
          holder = holderClass.newInstance();
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      if (holder != null) {
        view = inflater.inflate(holder.getLayoutId(), parent, false);
        view.setTag(holder);
      } else {
        throw new NullPointerException("view是空的");
      }
    } else {
      view = convertView;
      holder = (ItemView<T>) view.getTag();
    }
    // These run on every bind, not only after inflation, so initView must be safe to repeat.
    holder.setActivity(activity);
    holder.initView(view);
    holder.bindView(position, view, getItem(position), type);
    // The presenter is attached only the first time, so a recycled holder keeps the one it already
    // has.
    if(holder.getCallback() == null){
      holder.setCallback(callback);
    }

    return view;

  }

  public void setListView(ListView listView) {
    this.listView = listView;
  }

  /**
   * MultiTypeAdapter.Builder
   **/
  public static class Builder<T> {
    private HashMap<Integer,Class<? extends ItemView<T>>> holderTypes;
    private List<T> items;

    private MomentsPresenter callback;

    /**
     * Leaves items null; only the list constructor supplies data.
     */
    public Builder() {
      holderTypes = new HashMap<>();
    }

    public Builder(List<T> items) {
      holderTypes = new HashMap<>();
      this.items = items;
    }

    /**
     * Registering the same type again replaces the earlier class.
     */
    public Builder<T> addType(int type, Class<? extends ItemView<T>> holderClass) {
      holderTypes.put(type, holderClass);
      return this;
    }

    public Builder<T> setCallback(MomentsPresenter callback){
      this.callback = callback;
      return this;
    }
  }


}
