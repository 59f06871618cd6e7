/*
 * Connects ContactIconLoader's image callback to the group list adapter. When an icon finishes
 * loading, the adapter's onAvatarLoaded receives the row position and name captured at creation,
 * along with the loader's image view, bitmap, contact id and icon hash.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zj.mobile.bingo.util.ContactIconLoader;

/**
 * an implementation of ImageLoadCallback
 */
final class GroupListImageLoadCallback implements ContactIconLoader.ImageLoadCallback {
    private final MyAllGroupListActivity.GroupListAdapter holder;
    private final int position;
    private final String name;

    private GroupListImageLoadCallback(MyAllGroupListActivity.GroupListAdapter holder,
            int position, String name) {
        this.holder = holder;
        this.position = position;
        this.name = name;
    }

    public static ContactIconLoader.ImageLoadCallback create(MyAllGroupListActivity.GroupListAdapter holder,
            int position, String name) {
        return new GroupListImageLoadCallback(holder, position, name);
    }

    /**
     * The loader's arguments pass through unchanged, and only position and name are added from
     * this object, in front of them.
     */
    @Override
    public void onImageLoaded(ImageView imageView, Bitmap bitmap,
            String contactId, String iconHash) {
        holder.onAvatarLoaded(position, name, imageView, bitmap, contactId, iconHash);
    }
}
