package com.zj.mobile.bingo.im;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项长按事件处理。隐藏的MyServiceIDMsgListActivity.consumeLongClick(AdapterView, View, int, long)方法调用。
 */
final class MyServiceIdMsgItemLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * Stateless, and the target is static, so one instance serves every list.
     */
    private static final MyServiceIdMsgItemLongClickListener INSTANCE = new MyServiceIdMsgItemLongClickListener();

    private MyServiceIdMsgItemLongClickListener() {
    }

    public static AdapterView.OnItemLongClickListener getInstance() {
        return INSTANCE;
    }


    /**
     * Callback method to be invoked when an item in this view has been
     * clicked and held.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AbsListView where the click happened
     * @param view     The view within the AbsListView that was clicked
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     * @return true if the callback consumed the long click, false otherwise
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // True means the long press is consumed, and the list then does not also fire the item
        // click. consumeLongClick makes that choice.
        return MyServiceIDMsgListActivity.consumeLongClick(parent, view, position, id);
    }
}
