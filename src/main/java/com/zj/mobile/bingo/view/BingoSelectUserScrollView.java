/*
 * Displays a horizontally scrolling strip of user avatars between two one-pixel divider lines, and
 * a tap on an avatar removes that user. The strip copies AppState.contactList into its own list at
 * construction or on reload and builds one avatar view per entry. addUser and removeUser change
 * the list and the matching child view together, so child index equals list index. The whole view
 * is visible while the list holds users and gone when the list is empty or null, and removal by
 * tap notifies every registered listener.
 */
package com.zj.mobile.bingo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BingoSelectUserScrollView extends LinearLayout {

    private Context context;
    private LinearLayout optionsContainer;
    private ArrayList<UserInfo> users;
    /**
     * Listeners accumulate: each call to setOnUserRemovedListener adds one, and a listener added
     * twice is called twice.
     */
    private ArrayList<OnUserRemovedListener> listeners = new ArrayList<>();
    private LayoutInflater inflater;


    public BingoSelectUserScrollView(Context context) {
        super(context);
        init(context);
    }

    public BingoSelectUserScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BingoSelectUserScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnUserRemovedListener(OnUserRemovedListener l) {
        listeners.add(l);
    }

    private void init(Context context) {
        this.context = context;
        super.setOrientation(VERTICAL);
        final int widthPixels = getResources().getDisplayMetrics().widthPixels;
        LinearLayout lineTop = new LinearLayout(context);
        LinearLayout.LayoutParams lineTopLayoutParams = new LinearLayout.LayoutParams(widthPixels, 1);
        lineTop.setBackgroundColor(context.getResources().getColor(R.color.dividingline));
        lineTop.setLayoutParams(lineTopLayoutParams);
        super.addView(lineTop);
        HorizontalScrollView scrollView = new HorizontalScrollView(this.context);
        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(widthPixels, LayoutParams.WRAP_CONTENT);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setLayoutParams(scrollViewLayoutParams);
        scrollView.setBackgroundColor(Color.WHITE);
        optionsContainer = new LinearLayout(context);
        // Avatars sit in a row 42dp tall, inset 5dp at top and bottom and 2.5dp at each side.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(widthPixels, DensityUtil.dp2px(42));
        final int paddingVertical = DensityUtil.dp2px(5);
        final int paddingHorizontal = DensityUtil.dp2px(2.5f);
        optionsContainer.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        optionsContainer.setLayoutParams(linearLayoutParams);
        optionsContainer.setOrientation(LinearLayout.HORIZONTAL);
        optionsContainer.setGravity(Gravity.CENTER_VERTICAL);
        scrollView.addView(optionsContainer);
        super.addView(scrollView);
        LinearLayout lineBottom = new LinearLayout(context);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(widthPixels, 1);
        lineBottom.setBackgroundColor(context.getResources().getColor(R.color.dividingline));
        lineBottom.setLayoutParams(lineLayoutParams);
        super.addView(lineBottom);
        super.setBackgroundColor(context.getResources().getColor(R.color.page_bg));
        // Top padding is three times the vertical inset, 15dp, which puts space above the top
        // divider.
        super.setPadding(0, paddingVertical * 3, 0, 0);
        inflater = LayoutInflater.from(this.context);
        // The strip keeps its own copy of the shared contact list, so adding or removing users
        // here does not change the membership of AppState.contactList.
        setUserList(AppState.contactList);
        refreshViews();
    }

    private void setUserList(java.util.List<UserInfo> users) {
        if (users != null) {
            // A null source leaves the current list unchanged; on first use it stays null, and
            // then addUser and removeUser do nothing.
            this.users = new ArrayList<>();
            this.users.addAll(users);
        }
    }

    public void addUser(UserInfo user) {
        // Users equal to one already in the list are rejected, so each appears once and the child
        // order keeps matching the list.
        if (users != null && !users.contains(user)) {
            if (users.add(user)) {
                View userView = createUserView(user);
                optionsContainer.addView(userView);
            }
            if (users != null && users.size() > 0) {
                if (super.getVisibility() != View.VISIBLE) {
                    super.setVisibility(View.VISIBLE);
                }
            } else if (super.getVisibility() != View.GONE) {
                super.setVisibility(View.GONE);
            }
        }
    }

    public void removeUser(UserInfo user) {
        if (users != null && users.contains(user)) {
            // The index is read before removal because the child view at the same position is the
            // one to drop; for example, removing the third user removes the third avatar.
            int index = users.indexOf(user);
            if (users.remove(user)) {
                optionsContainer.removeViewAt(index);
            }
            // Removing the last user leaves the list empty, and GONE then hides the strip so it
            // takes no layout space.
            if (users != null && users.size() > 0) {
                if (super.getVisibility() != View.VISIBLE) {
                    super.setVisibility(View.VISIBLE);
                }
            } else if (super.getVisibility() != View.GONE) {
                super.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds every avatar view in list order, restoring the index rule. A null or empty list
     * leaves no avatar and hides the strip.
     */
    private void refreshViews() {
        // Clearing first keeps avatars from an earlier list from staying beside the rebuilt ones.
        optionsContainer.removeAllViews();
        if (users != null && users.size() > 0) {
            if (super.getVisibility() != View.VISIBLE) {
                super.setVisibility(View.VISIBLE);
            }
            for (UserInfo name : users) {
                View userView = createUserView(name);
                optionsContainer.addView(userView);
            }
        } else if (super.getVisibility() != View.GONE) {
            super.setVisibility(View.GONE);
        }
    }

    public void reload() {
        // Re-reads the shared contact list; if that list is null, the current users are kept and
        // their views are still rebuilt.
        setUserList(AppState.contactList);
        refreshViews();
    }

    private View createUserView(UserInfo user) {
        View userView = inflater.inflate(R.layout.selector_user, null);

        ImageView userinfo_icon = (ImageView) userView.findViewById(R.id.userinfo_icon);

        // A null user falls back to these defaults, so the loader still receives a URL and a sex
        // value.
        String photoUrl = "";
        String sex = "0";
        if (user != null) {
            photoUrl = AppConfig.baseUrl + user.getPhoto();
            sex = user.getSex();
        }
        GlideImageLoader.loadAvatarFallback(context, photoUrl, userinfo_icon, sex);
        // The user is captured per view, so a tap removes exactly this entry; throttleFirst
        // ignores repeat taps for 2 seconds.
        RxView.clicks(userView).throttleFirst(2, TimeUnit.SECONDS).subscribe(aVoid -> onRemoveClicked(user, aVoid));
        return userView;
    }


    final void onRemoveClicked(UserInfo user, Void aVoid) {
        // Listeners are called after removeUser, whether or not the user was still in the list.
        removeUser(user);
        for (OnUserRemovedListener l : listeners) {
            l.onUserRemoved(user);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public interface OnUserRemovedListener {
        void onUserRemoved(UserInfo user);
    }
}
