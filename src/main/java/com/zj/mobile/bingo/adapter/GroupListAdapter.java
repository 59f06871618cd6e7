/*
 * Shows the user's groups as rows with a name and a composite avatar, using the application's
 * bitmap LruCache keyed by group id. On each bind it builds a key from the current member list and
 * compares it with the key saved in AppPrefs. A different key is saved, and the cached avatar is
 * removed so that a new one is built. New avatars arrive through setGroupIcon, which caches
 * non-null bitmaps and shows a default icon otherwise.
 */
package com.zj.mobile.bingo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.chat.demo.ChatManager;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.GroupAvatarUtil;
import com.zj.mobile.chat.R;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    private Context context;
    private List<MyGroupInfo> groups;
    /**
     * Taken from ChatApplication once in the constructor; when it is null, no avatar is loaded or
     * set.
     */
    private LruCache<String, Bitmap> cache = null;
    public GroupListAdapter(Activity activity, List<MyGroupInfo> groups) {
		this.context = activity;
		this.groups = groups;
		cache = ChatApplication.getInstance().getBitmapCache();
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGroupInfo group = groups.get(position);
		View  view = convertView;
		
		// No holder is kept, so every bind looks up the child views with findViewById again.
		if(view==null) {
			view=LayoutInflater.from(context).inflate(R.layout.contact_groupitem, null,false);
		}
		ImageView iconView = (ImageView) view.findViewById(R.id.iv_head);
		TextView nameView = (TextView) view.findViewById(R.id.tv_name);
		TextView line1 = (TextView) view.findViewById(com.lantavel.demo.R.id.line1);
		TextView line2 = (TextView) view.findViewById(R.id.line2);
		// Only the last row uses line2 as its divider.
		if (position == getCount() - 1) {
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
		}else{
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
		}
		nameView.setText(group.getGname());
		
		String gid = group.getGid();
        List<String> users = ChatManager.getInstance().getGroupMembers(gid);
        String usersKey = DensityUtil.getMembersKey(users); // calculates a key for given list of members
        final boolean sameKey = usersKey.equalsIgnoreCase(AppPrefs.getGroupMembersKey(gid));
        // Saving the key first means later binds count as unchanged until membership changes
        // again.
        if (!sameKey) {
            // update group members key
            AppPrefs.putGroupMembersKey(gid, usersKey);
        }

        if(cache != null) {
            // Removing the entry when the key changed makes the lookup below miss, so a new
            // AvatarLoader runs.
            if (!sameKey) {
                cache.remove(gid);
            }
            // On a cache hit the bitmap is shown directly and no loader is created.
            if(cache.get(gid)==null){
                new GroupAvatarUtil.AvatarLoader(iconView,sameKey,users,usersKey,gid,(v, bitmap, photoId, key) -> {
                    setGroupIcon(gid, v, bitmap, photoId, key);
                });
            }else{
                if(cache != null && cache.get(gid)!=null) {
                    iconView.setImageBitmap(cache.get(gid));
                }
            }
        }
		return view;
	}

    /**
     * Null bitmaps are not cached, so the next bind of the group tries the loader again.
     */
    final void setGroupIcon(final String gid,ImageView v,Bitmap bitmap,String photoId,String key) {
        if (bitmap == null) {
            v.setImageResource(R.drawable.default_group_icon);
        } else {
            if (cache != null) {
                cache.put(gid, bitmap);
            }
            v.setImageBitmap(bitmap);
        }
    }
	/**
	 * After this call groups is null, so the adapter must not be asked for its count or items
	 * again.
	 */
	public void clear(){
		if (groups != null){
			groups.clear();
		}
		groups = null;
	}
}
