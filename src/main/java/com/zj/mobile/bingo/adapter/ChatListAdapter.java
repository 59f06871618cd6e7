/*
 * Feeds a list view with chat rows, taking the rows and a contact map from static fields on
 * ChatMsgListNewFragment each time the list asks for its count. getView reuses rows through a
 * ViewHolder stored as the view's tag. It then branches on the chat's runtime type: single chats
 * get a contact avatar through GlideImageLoader, and group chats get a composite avatar from
 * GroupAvatarUtil.AvatarLoader. A click passes the chat and the bitmap shown in its avatar view to
 * the OnChatClickListener given at construction.
 */
package com.zj.mobile.bingo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.demo.d;
import com.calvodor.chat.demo.a.f;
import com.calvodor.chat.demo.entity.a_2;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.enterance.fragment.ChatMsgListNewFragment;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.GroupAvatarUtil;
import com.zj.mobile.chat.R;

import java.util.List;
import java.util.Map;

public class ChatListAdapter extends BaseAdapter {

    /**
     * Replaced from the fragment's snapshot in getCount, so getItem and getView use whatever list
     * the most recent getCount call found.
     */
    private List<RKCloudChatBaseChat> chats;
    private Context context;
    /**
     * Looked up with the same value the single-chat branch passes to get, and replaced together
     * with chats in getCount.
     */
    private Map<String, a_2> contactMap;
    private OnChatClickListener listener;
    /**
     * Shared across getView calls; it only refers to the holder of the row being bound right now.
     */
    private ViewHolder holder;

    /**
     * Used only for the group-name lookup when a group chat's q field is null.
     */
    private final ChatDatabaseDao groupDao;
    public ChatListAdapter(Context context,OnChatClickListener onChatClickListener) {
        this.context = context;
        this.listener = onChatClickListener;
        groupDao = new ChatDatabaseDao();
    }

    /**
     * The bitmap argument stays null for chats that are neither SingleChat nor GroupChat.
     */
    public interface OnChatClickListener {
        void onChatClick(RKCloudChatBaseChat chat , Bitmap bitmap);
    }

    @Override
    public int getCount() {
        // Reading the static fields again here means every layout pass uses the fragment's latest
        // snapshot, and a null snapshot counts as an empty list.
        chats = ChatMsgListNewFragment.chatSnapshot;
        contactMap = ChatMsgListNewFragment.contactCache;
        return chats == null ? 0 : chats.size();
    }

    @Override
    public Object getItem(int i) {
        // Needs getCount to have run first, because that is where chats is filled.
        return chats.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated and given a holder only when no recycled view is passed in;
        // otherwise the holder comes back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rkcloud_chat_chatlist_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The last row shows line2 instead of line1: with 5 chats, row 4 gets line2. Calling
        // getCount here also reads the snapshot again.
        if (i == getCount() - 1) {
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        }else{
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
        }
        // The name area is made visible and the message content area hidden on every bind, so a
        // recycled row never keeps another row's layout.
        holder.nameLayout.setVisibility(View.VISIBLE);
        holder.msgContentLayout.setVisibility(View.INVISIBLE);
        holder.name.setGravity(Gravity.CENTER_VERTICAL);
        final RKCloudChatBaseChat chat = chats.get(i);
        // The boolean from l() picks the background, with the settop drawable used when it is
        // true.
        holder.root.setBackgroundResource(chat.l() ? R.drawable.btn_rkcloud_chat_list_item_settop_bg : R.drawable.btn_rkcloud_chat_listview_item_bg);

        if (chat instanceof SingleChat) {
            holder.puzzleView.setVisibility(View.GONE);
            holder.headerPhoto.setVisibility(View.VISIBLE);
            // This is null when the contact map has no entry for the chat, and the fallbacks below
            // handle that case.
            a_2 mContact = contactMap.get(chat.f());
            // A non-null q is shown first; without it, the contact's show name is used, and
            // without a contact the raw f() value is shown.
            if (chat.q != null) {
                holder.name.setText(chat.q);
            } else {
                holder.name.setText(mContact != null ? mContact
                        .getShowName() : chat.f());
            }
            // These defaults go to the avatar loader unchanged when mContact is null.
            String path ="";
            String sex = "1";
            if (mContact != null) {
                path = mContact.getHeaderThumbImagePath();
                sex = mContact.getSex();
            }
            GlideImageLoader.loadAvatarFallback(context, path, holder.headerPhoto, sex);
        } else if (chat instanceof GroupChat) {
            if (chat.q != null) {
                // The g() value is added in parentheses: q "Team" with g() of 8 shows "Team(8)".
                holder.name.setText(chat.q + "(" + chat.g() + ")");
            } else {
                // Looks up the stored group row whose gid equals f(). If found, its name is shown
                // and passed to the chat's a method; otherwise e() is shown.
                MyGroupInfo myGroupInfo = groupDao.queryFirst(DatabaseHelper.allGroupTable,MyGroupInfo.class,"gid=?",new String[]{chat.f()},null,null,null);
                String name;
                if (myGroupInfo!=null) {
                    name = myGroupInfo.getGname();
                    ((GroupChat)chat).a(name);
                }else {
                    name = chat.e();
                }
                holder.name.setText(String.format("%s(%d)", name, chat.g()));
            }

            // The current member list is reduced to a key and compared with the stored key, which
            // tells the avatar loader whether membership changed since the group was last bound.
            String gid = chat.f();
            List<String> users = d.a().e(gid);
            String usersKey = DensityUtil.getMembersKey(users); // calculates a key for given list of members
            final boolean sameKey = usersKey.equalsIgnoreCase(AppPrefs
                    .getGroupMembersKey(gid));
            // Storing the new key now makes the next bind of this group see sameKey as true,
            // unless membership changes again.
            if (!sameKey) {
                // update group members key
                AppPrefs.putGroupMembersKey(gid, usersKey);
            }
            // The loader's result goes to setHeaderIcon, which shows the default group icon when
            // the bitmap is null.
            new GroupAvatarUtil.AvatarLoader(holder.puzzleView,sameKey,users,usersKey,gid,(v, bitmap, photoId, key) -> {
                setHeaderIcon(v, bitmap, photoId, key);
            });

            holder.headerPhoto.setVisibility(View.GONE);
            holder.puzzleView.setVisibility(View.VISIBLE);
        }

        // The time text appears only for a positive h() value; zero or a negative value hides it,
        // so a recycled row doesn't keep an old time.
        if (chat.h() > 0) {
            String dayTime = f.a(chat.h(), context);
            String dayNormalDate = f.b(chat.h());
            holder.lastMsgTime.setText(dayTime+" "+dayNormalDate);
            holder.lastMsgTime.setVisibility(View.VISIBLE);
        } else {
            holder.lastMsgTime.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that it captures this row's chat. The bitmap
        // is read from the holder at click time, not at bind time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (listener != null) {
                    Bitmap bitmap = null;
                    if (chat instanceof SingleChat) {
                        // The cast expects the avatar view to hold a BitmapDrawable when it is
                        // clicked.
                        BitmapDrawable backgroundBitmap = (BitmapDrawable)((ViewHolder)view.getTag()).headerPhoto.getDrawable();
                        bitmap = backgroundBitmap.getBitmap();
                    }else if (chat instanceof GroupChat){
                        BitmapDrawable backgroundBitmap = (BitmapDrawable)((ViewHolder)view.getTag()).puzzleView.getDrawable();
                        bitmap = backgroundBitmap.getBitmap();
                    }
                    listener.onChatClick(chat,bitmap);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // onLongClickItem returns false, so the long press is left unconsumed.
        view.setOnLongClickListener(v -> onLongClickItem(v));
        return view;
    }

    /**
     * Static, so the loader callback needs no adapter instance; photoId and key are not used.
     */
    static void setHeaderIcon(ImageView v, Bitmap bitmap, String photoId, String key) {
        if (bitmap == null) {
            v.setImageResource(R.drawable.default_group_icon);
        } else {
            v.setImageBitmap(bitmap);
        }
    }

    static boolean onLongClickItem(View v) {
        return false;
    }

    /**
     * Keeps the child views found once for each inflated row, so rebinding a recycled row needs no
     * new findViewById calls.
     */
    private class ViewHolder {
        View root;
        ImageView headerPhoto;
        TextView name;
        TextView msgContent;
        TextView lastMsgTime;
        TextView msgFailed;
        LinearLayout nameLayout;
        LinearLayout msgContentLayout;
        TextView line1;
        TextView line2;
        ImageView puzzleView;

        public ViewHolder(View view) {
            root = view.findViewById(R.id.root);
            headerPhoto = (ImageView) view.findViewById(R.id.headerphoto);
            name = (TextView) view.findViewById(R.id.name);
            msgContent = (TextView) view.findViewById(R.id.msgcontent);
            lastMsgTime = (TextView) view.findViewById(R.id.lastmsgtime);
            msgFailed = (TextView) view.findViewById(R.id.msgfailed);
            nameLayout = (LinearLayout) view.findViewById(R.id.name_layout);
            msgContentLayout = (LinearLayout) view.findViewById(R.id.ll_msgcontent);
            line1 = (TextView) view.findViewById(com.lantavel.demo.R.id.line1);
            line2 = (TextView) view.findViewById(R.id.line2);
            puzzleView = (ImageView) view.findViewById(R.id.PuzzleView);
        }

    }
}
