/*
 * Lists contacts for picking members; each row shows an avatar, a name and a check mark, and the
 * first row of each initial also shows a letter header. Selection is kept twice: checkStates maps
 * a user id to the flag that draws the mark, and values holds the checked ids in click order for
 * the host to read. resetCheckStates must seed a false entry for each id in currentUserIds before
 * rows are clicked, because toggleSelection unboxes the map's value. The signed-in user's own row
 * ignores clicks. Other rows go to toggleSelection, which refuses accounts the local database
 * flags as deleted and refreshes a ChooseGroupToMeetActivity host.
 */
package com.zj.mobile.bingo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.chat.demo.entity.ContactEntity;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.ui.ChooseGroupToMeetActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupToMeetAdapter extends BaseAdapter {

    private BaseActivity activity = null;
    private LayoutInflater inflater;

    private List<String> currentUserIds = null;
    private List<ContactEntity> lists;
    private List<String> values = new ArrayList<String>();

    private Map<String, Boolean> checkStates = new HashMap<String, Boolean>();

    private final ChatDatabaseDao userDao;

    public GroupToMeetAdapter(BaseActivity activity, List<String> currentUserIds, List<ContactEntity> lists) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.currentUserIds = currentUserIds;
        this.lists = lists;

        userDao = new ChatDatabaseDao();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets false for each id in currentUserIds and leaves values as is, so ids already in it still
     * come back from getSelectedIds after their marks clear.
     */
    public void resetCheckStates() {
        for (int i = 0; i < currentUserIds.size(); i++) {
            checkStates.put(currentUserIds.get(i), false);
        }
    }

    /**
     * Swaps the backing list without notifying, so notifyDataSetChanged is needed afterwards to
     * redraw.
     */
    public void setContacts(List<ContactEntity> lists) {
        this.lists = lists;
    }

    public List<String> getSelectedIds() {
        return values;
    }

    /**
     * Replaces the list that toggleSelection edits and getSelectedIds returns. checkStates is not
     * updated from it.
     */
    public void setSelectedIds(List<String> values) {
        this.values = values;
    }

    /**
     * Returns the uppercased first character of the initial as an int. The initial must be
     * non-empty, or charAt throws.
     */
    public int getInitialChar(int position) {
        return lists.get(position).getInitial().toUpperCase().charAt(0);
    }

    /**
     * Scans linearly for the first row whose uppercased initial has this character, and returns -1
     * if there is none. getView calls it for every row it binds.
     */
    public int getPositionForInitial(int initial) {
        for (int i = 0; i < getCount(); i++) {
            if (lists.get(i).getInitial().toUpperCase().charAt(0) == initial) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_to_meeting_item, null);
            holder = new ViewHolder();
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.charText = (TextView) convertView.findViewById(R.id.char_text);
            holder.line1 = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line1);
            holder.line2 = (TextView) convertView.findViewById(R.id.line2);
            holder.line3 = (TextView) convertView.findViewById(com.lantavel.demo.R.id.line3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ContactEntity contact = lists.get(position);
        final String userId = contact.getUserId();
        // A row gets the header when it is the first with its initial. For initials A, A, B,
        // section is 0, 0, 2, so rows 0 and 2 show headers.
        int section = getPositionForInitial(getInitialChar(position));

        if (position == section && contact != null) {
            holder.charText.setVisibility(View.VISIBLE);
            char firstLetter = contact.getInitial().toUpperCase().charAt(0);
            holder.charText.setText("" + firstLetter);
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
            holder.line3.setVisibility(View.VISIBLE);
        } else {
            holder.charText.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.line3.setVisibility(View.GONE);
        }

        // Without a thumbnail path the default male icon is used, not the sex-based fallback.
        if (contact != null && contact.getHeaderThumbImagePath() != null) {
            String sex = contact.getSex();
            GlideImageLoader.loadAvatarFallback(activity, contact.getHeaderThumbImagePath(), holder.userPhoto, sex);
        } else {
            holder.userPhoto.setImageResource(R.drawable.default_male_icon);
        }
        holder.userName.setText(contact != null ? contact.getShowName() : userId);

        if (userId.equals(AppPrefs.getUserId())) {
            holder.checkIcon.setImageResource(R.drawable.contact_check_exist);
            // the current user's own row ignores clicks
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // Ids with no entry in checkStates are drawn unchecked here.
            holder.checkIcon.setImageResource(Boolean.TRUE.equals(checkStates.get(userId))
                    ? R.drawable.contact_check_selected : R.drawable.contact_check_nomal);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(userId, holder, v);
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView checkIcon;
        ImageView userPhoto;
        TextView userName;
        TextView charText;
        TextView line1;
        TextView line2;
        TextView line3;
    }

    /** 改变选中状态 **/
    final void toggleSelection(String userId, ViewHolder holder, View v) {
        // Each click looks the user up in the local database. A del_flag equal to "1" blocks the
        // toggle with a toast and leaves the mark unchanged.
        if (userDao.findUserInfo(userId).getDel_flag().equals("1")) {
            ToastUtil.showToast("\u6b64\u5e10\u53f7\u5df2\u88ab\u6ce8\u9500\uff01");
        } else {
            // Needs an entry for userId, as resetCheckStates provides. The icon, values and
            // checkStates change together, so the mark and the id list stay in step.
            if (checkStates.get(userId)) {
                holder.checkIcon.setImageResource(R.drawable.contact_check_nomal);
                values.remove(userId);
                checkStates.put(userId, false);
            } else {
                holder.checkIcon.setImageResource(R.drawable.contact_check_selected);
                values.add(userId);
                checkStates.put(userId, true);
            }
            // Lets a ChooseGroupToMeetActivity host update its confirm text after each accepted
            // toggle.
            if (activity instanceof ChooseGroupToMeetActivity) {
                ((ChooseGroupToMeetActivity) activity).refreshConfirmText();
            }
        }
    }

}
