/*
 * Lists contacts of three kinds, chosen by UserInfo type. tagOne rows show a department icon and
 * an arrow, tagTwo rows show a person avatar with a star toggle, and tagThree rows show a group
 * avatar. Group avatars sit in the application's bitmap LruCache, keyed by group id, and are
 * evicted when the stored member-list version changes. Tapping a star sends an add or delete
 * request. On success the row's star flips, an event asks the contact list to refresh, and
 * requestFrequentList pulls changes since the saved timestamp into the local friends table.
 */
package com.zj.mobile.bingo.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.AddordelFrequentResponse;
import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.bean.QueryFrequentByIdResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.GroupAvatarUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class FrequentContactAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<UserInfo> users;
    private BaseActivity activity;
    /**
     * Taken from ChatApplication; when null, group rows skip avatar handling altogether.
     */
    private LruCache<String, Bitmap> cache = null;
    /**
     * onFrequentListResponse writes synced frequent-contact rows through this.
     */
    private ChatDatabaseDao repository;

    public FrequentContactAdapter(BaseActivity activity, List<UserInfo> users) {
        this.activity = activity;
        this.users = users;
        cache = ChatApplication.getInstance().getBitmapCache();
        repository = new ChatDatabaseDao();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getType must be non-null, because the branches below call equals on it.
        final UserInfo user = users.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.contact_common_item, null, false);
        }

        ImageView imgHead = (ImageView) convertView.findViewById(R.id.iv_head);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView imgRightSelect = (ImageView) convertView.findViewById(R.id.iv_right_select);
        ImageView imgRightArrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
        TextView line1 = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line1);
        TextView line2 = (TextView) convertView.findViewById(R.id.line2);
        // The last row shows line2 instead of line1, so its bottom divider differs from the
        // others.
        if (position == getCount() - 1) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        }

        tvName.setText(user.getName());
        // A type that matches none of the three tags leaves the row's icons as a recycled view had
        // them.
        if (user.getType().equals(AppConfig.tagOne)) {
            imgRightSelect.setVisibility(View.GONE);
            imgRightArrow.setVisibility(View.VISIBLE);
            imgHead.setImageResource(R.drawable.fragment_contact_dept);
        } else if (user.getType().equals(AppConfig.tagTwo)) {
            imgRightSelect.setVisibility(View.VISIBLE);
            imgRightArrow.setVisibility(View.GONE);
            // The star listener is rebuilt on every bind with this row's position; its success
            // handler flips the star of the user at that position.
            if (user.isStar()) {
                imgRightSelect.setImageResource(R.drawable.item_users_right_star_on);
                imgRightSelect.setOnClickListener(new DeleteFrequentClickListener(user.getId(), position));
            } else {
                imgRightSelect.setImageResource(R.drawable.item_users_right_star_off);
                imgRightSelect.setOnClickListener(new AddFrequentClickListener(user.getId(), position));
            }
            // Person avatars load from baseUrl plus the photo path, and the user's sex is passed
            // to the loader as well.
            GlideImageLoader.loadAvatarFallback(activity, AppConfig.baseUrl + user.getPhoto(), imgHead, user.getSex());
        } else if (user.getType().equals(AppConfig.tagThree)) {
            imgRightSelect.setVisibility(View.GONE);
            imgRightArrow.setVisibility(View.VISIBLE);
            boolean unchanged = true;
            final String id = user.getId();
            List<String> stuUserIds = com.calvodor.chat.demo.ChatManager.getInstance().getGroupMembers(id);
            // The member list is turned into a string that acts as the avatar version. A
            // case-insensitive mismatch with the saved value stores the new version and marks the
            // avatar as changed.
            String avatarVersion = DensityUtil.listToString(stuUserIds);
            if (!avatarVersion.equalsIgnoreCase(AppPrefs.getAvatarVersion(id))) {
                AppPrefs.saveAvatarVersion(id, avatarVersion);
                unchanged = false;
            }
            if (cache != null) {
                // A changed member list evicts the cached bitmap, so the lookup below misses and a
                // new avatar is built.
                if (!unchanged) {
                    cache.remove(id);
                }
                // bitmap loading
                boolean downloadAvatar = cache.get(id) == null;
                if (downloadAvatar) {
                    // On a cache miss, an AvatarLoader is created with the unchanged flag, the
                    // member ids and the version; its callback passes the result to showAvatar.
                    new GroupAvatarUtil.AvatarLoader(imgHead, unchanged, stuUserIds, avatarVersion, id, new GroupAvatarUtil.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(ImageView imageView, Bitmap bitmap,
                                                  String iconFile, String avatarVersion) {
                            showAvatar(id, imageView, bitmap, iconFile, avatarVersion);
                        }
                    });
                } else if (cache != null && cache.get(id) != null) {
                    imgHead.setImageBitmap(cache.get(id));
                } else {
                    imgHead.setImageResource(R.drawable.fragment_contact_my_groupchat);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches only non-null bitmaps, under destPath (the group id from getView). A failed load
     * shows the default group icon and leaves the cache empty, so the next bind tries again.
     */
    final void showAvatar(String destPath, ImageView imgHead, Bitmap bitmap, String iconFile, String avatarVersion) {
        if (bitmap == null) {
            imgHead.setImageResource(R.drawable.fragment_contact_my_groupchat);
        } else {
            cache.put(destPath, bitmap);
            imgHead.setImageBitmap(bitmap);
        }
    }

    /**
     * Adds frequentUserId to the current user's frequent contacts; position is the row whose star
     * is set on success.
     */
    class AddFrequentClickListener implements View.OnClickListener {
        private String frequentUserId;
        private int position;

        public AddFrequentClickListener(String frequentUserId, int position) {
            this.frequentUserId = frequentUserId;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The request pairs the signed-in user's id with the contact's id.
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", AppPrefs.getUserId());
            params.put("fre_user_id", frequentUserId);
            // On success the dialog stays open until the response or error of requestFrequentList
            // closes it.
            activity.showProgressDialog();
            ApiRequests.addFrequent(params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    onAddResponse((AddordelFrequentResponse) response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onAddError(error);
                }
            });
        }

        private void onAddResponse(AddordelFrequentResponse response) {
            // Success needs a non-null response whose status equals AppConfig.code4000; getStatus
            // must not return null.
            if (response != null && response.getStatus().equals(AppConfig.code4000)) {
                ToastUtil.showToast("添加成功");
                // Syncs the local frequent-contact table and tells other screens through the event
                // bus to refresh, then updates this row at once without waiting for the sync.
                requestFrequentList();
                EventBus.getDefault().post(true, "ebSetNeedUpdateContactAllList");
                users.get(position).setStar(true);
                notifyDataSetChanged();
            } else {
                activity.closeProgressDialog();
                ToastUtil.showToast("添加失败");
            }
        }

        private void onAddError(VolleyError error) {
            activity.closeProgressDialog();
            ToastUtil.showToast("添加失败");
        }
    }

    /**
     * Same flow as AddFrequentClickListener, but it calls deleteFrequent and clears the row's star
     * on success.
     */
    class DeleteFrequentClickListener implements View.OnClickListener {
        private String frequentUserId;
        private int position;

        public DeleteFrequentClickListener(String frequentUserId, int position) {
            this.frequentUserId = frequentUserId;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", AppPrefs.getUserId());
            params.put("fre_user_id", frequentUserId);
            activity.showProgressDialog();
            ApiRequests.deleteFrequent(params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    onDeleteResponse((AddordelFrequentResponse) response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onDeleteError(error);
                }
            });
        }

        private void onDeleteResponse(AddordelFrequentResponse response) {
            if (response != null && response.getStatus().equals(AppConfig.code4000)) {
                ToastUtil.showToast("删除成功");
                requestFrequentList();
                EventBus.getDefault().post(true, "ebSetNeedUpdateContactAllList");
                users.get(position).setStar(false);
                notifyDataSetChanged();
            } else {
                activity.closeProgressDialog();
                ToastUtil.showToast("删除失败");
            }
        }

        private void onDeleteError(VolleyError error) {
            activity.closeProgressDialog();
            ToastUtil.showToast("删除失败");
        }
    }

    /**
     * Incremental sync keyed by the timestamp saved in slot 3; the sent value is kept final so the
     * response handler can compare it with the server's.
     */
    private void requestFrequentList() {
        HashMap<String, Object> params = new HashMap<>();
        final String timestamp = AppPrefs.getTimestamp(3);
        params.put("user_id", AppPrefs.getUserId());
        params.put("timestamp", timestamp);
        ApiRequests.queryFrequentById(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onFrequentListResponse(timestamp, (QueryFrequentByIdResponse) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFrequentListError(error);
            }
        });
    }

    /**
     * Closes the dialog first, then applies changes only when the server returns a timestamp
     * different from the one sent; equal timestamps leave the local table as it is.
     */
    final void onFrequentListResponse(String timestamp, QueryFrequentByIdResponse frequentResponse) {
        activity.closeProgressDialog();
        if (frequentResponse != null) {
            String currentTimetamp = frequentResponse.getTimestamp();
            if (currentTimetamp != null) {
                if (!timestamp.equals(currentTimetamp)) {
                    List<FrequentByIdContent> content = frequentResponse.getContent();
                    if (content != null) {
                        for (int i = 0; i < content.size(); i++) {
                            String type = content.get(i).getType();
                            FrequentByIdContent value = content.get(i);
                            // opInsert rows replace any existing record with toValues, opDelete
                            // rows remove every row with that fre_user_id, and other types are
                            // ignored; every type must be non-null.
                            if (type.equals(AppConfig.opInsert)) {
                                repository.replaceRecord(DatabaseHelper.friendsInfoTable, value.toValues());
                            } else if (type.equals(AppConfig.opDelete)) {
                                repository.deleteRows(DatabaseHelper.friendsInfoTable, "fre_user_id=?",
                                        new String[]{value.getFre_user_id()});
                            }
                        }
                        // The new timestamp is saved only after a non-null content list has been
                        // applied, so a response without content makes the next sync send the old
                        // timestamp again.
                        AppPrefs.saveTimestamp(3, currentTimetamp);
                    }
                }
            }
        }

    }

    /**
     * Closing the dialog here stops a failed sync from leaving it open after a successful add or
     * delete.
     */
    final void onFrequentListError(VolleyError error) {
        activity.closeProgressDialog();
        LogUtil.error("QueryFrequentByIdResponse" + error.toString());
    }
}
