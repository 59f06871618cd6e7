/*
 * Shows the user's phone meetings in a vertical list, with a button to start a new meeting and a
 * layout shown when the list is empty. initViews binds the views and builds the presenter around a
 * callback listener, and initLogic, which relies on them, wires the clicks, shows a progress
 * dialog and asks the presenter for local meetings. Presenter results return through the listener,
 * which posts work to the list view to close the dialog and replace the adapter's items. A resume
 * or an event-bus message triggers a sync, and only a non-empty sync result causes the local
 * meetings to be read again. Long-pressing a deletable item asks for confirmation, then calls
 * updateStatus, whose result reloads the list.
 */
package com.zj.mobile.phonemeeting.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.ui.CreatMeetActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.phonemeeting.adapter.MeetingAdapter;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;
import com.zj.mobile.phonemeeting.callback.PhoneMeetingCallbackAdapter;
import com.zj.mobile.phonemeeting.util.RecyclerClickListener;
import com.zj.mobile.phonemeeting.presenter.DividerDecoration;
import com.zj.mobile.phonemeeting.presenter.MeetListPresenter;
import com.zj.mobile.phonemeeting.view.FixedBugRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 电话会议列表
 */

public class PhoneMeetingListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView back;
    @BindView(R.id.phonemeeting_listview)
    FixedBugRecyclerView recyclerView;
    @BindView(R.id.phonemeetinglist_meeting_bottom)
    LinearLayout phonemeetinglist_meeting_bottom;
    @BindView(R.id.phonemeetinglist_meeting_button)
    TextView createMeetingBtn;
    @BindView(R.id.phonemeetinglist_meeting_emptyreservemeetingrecord_layout)
    RelativeLayout phonemeetinglist_meeting_emptyreservemeetingrecord_layout;

    // Presenter
    MeetListPresenter presenter;
    /**
     * Created with null items and filled only through showMeetingList.
     */
    MeetingAdapter adapter;


    private LinearLayoutManager layoutManager;
    // 电话会议Listener
    private PhoneMeetingCallbackAdapter listener = new PhoneMeetingCallbackAdapter() {
        @Override
        public void onListLoaded(ArrayList<PhoneMeetingRoomBean> roomBeans) {
            loadList(roomBeans);
        }

        @Override
        public void onMoreLoaded(ArrayList<PhoneMeetingRoomBean> roomBeans) {
            loadList(roomBeans);
        }

        @Override
        public void onListRefreshed(final ArrayList<PhoneMeetingRoomBean> roomBeans) {
            // A non-empty sync reloads local meetings, and onListLoaded then closes the dialog; an
            // empty or null result closes the dialog here after 50 ms instead.
            if (roomBeans != null && roomBeans.size() > 0) {
                // 同步成功 -> 重新加载列表
                presenter.showLocalMeetingsAfterSync();
            } else {
                recyclerView.postDelayed(()-> closeProgressDialog(), 50);
            }
        }

        @Override
        public void onItemUpdated(int position, PhoneMeetingRoomBean roomBean, boolean result) {
            // The dialog is closed and the list reloaded whatever the result; only the toast
            // differs, reporting success or that the record was not found.
            recyclerView.postDelayed(()-> closeProgressDialog(), 50);
            recyclerView.post(
                    ()-> presenter.showLocalMeetingsAfterSync());
            if(result) {
                ToastUtil.showToast("删除会议成功");
            } else {
                ToastUtil.showToast("删除会议失败,未找到该条会议记录");
            }
        }
    };


    @Override
    public void initViews() {
        setContentView(R.layout.activity_phonemeetinglist);
        // Must come before any use of the bound fields below, which are null until then.
        ButterKnife.bind(this);
        presenter = new MeetListPresenter(listener);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MeetingAdapter(this, null);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        // Clears and removes any view animation on the list.
        recyclerView.clearAnimation();
        recyclerView.setAnimation(null);
    }

    @Override
    public void initLogic() {

        // throttleFirst drops further taps for 2 s after one passes, so taps at 0 s and 0.5 s
        // finish the page once.
        com.jakewharton.rxbinding.view.RxView.clicks(back)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(v -> onBackClick(v));

        // item点击事件
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                PhoneMeetingRoomBean detailbean = adapter.getItem(position);
                // Items with itemtype 162 open no detail page.
                if(detailbean.itemtype != 162 ) {
                    Intent intent = new Intent(PhoneMeetingListActivity.this, PhoneMeetingDetailActivity.class);
                    intent.putExtra("detailbean", detailbean);
                    skipPage(intent, false);
                }


            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

                int position = vh.getAdapterPosition();
                PhoneMeetingRoomBean detailbean = adapter.getItem(position);
                // 只有状态为"2"且不是162类型的条目可删除
                if(TextUtils.equals(detailbean.meeting_status, "2") &&
                        detailbean.itemtype != 162) {
                    // 构建对话框
                    CustomDialog.Builder builder = new CustomDialog.Builder(PhoneMeetingListActivity.this);
                    builder.setMessage("确认删除会议记录吗?");
                    builder.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null);
                    // position and detailbean are captured at long-press time; the update result
                    // arrives later in onItemUpdated.
                    builder.setPositiveButton(R.string.rkcloud_chat_btn_confirm,
                            (dialog, which)-> {
                                // 显示加载框
                                showProgressDialog();

                                // 删除列表条目
                                presenter.updateStatus(position, detailbean);
                            });
                    builder.create().show();
                }
            }
        });

        com.jakewharton.rxbinding.view.RxView.clicks(createMeetingBtn)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(v -> onCreateMeetingClick(v));

        // Both stay hidden until the first list result; showMeetingList makes the button visible
        // in either branch.
        createMeetingBtn.setVisibility(View.GONE);
        phonemeetinglist_meeting_emptyreservemeetingrecord_layout.setVisibility(View.GONE);
        showProgressDialog();
        presenter.showLocalMeetings();

        // Registered last and unregistered in onDestroy, so onReceivedNewSystemMsg only runs
        // between the two.
        EventBus.getDefault().register(this);
    }

    void onBackClick(Void v){
        onFinish();
    }

    void onCreateMeetingClick(Void v){
        // While a call is active, only a toast is shown and the create page does not open.
        if (AppPrefs.isInCall()) {
            ToastUtil.showToast("您同时只能参加一路通话");
        } else {
            // The shared contact and friend lists in AppState are emptied before the create page
            // opens.
            AppState.contactList.clear();
            AppState.friendList.clear();
            MobclickAgent.onEvent(PhoneMeetingListActivity.this, "shoujifaqi");

            // Describes the current user from AppPrefs and is passed to the create page as the
            // "myMeetInfo" extra.
            UserInfo myMeetInfo = new UserInfo();
            myMeetInfo.setName(AppPrefs.getUserName());
            myMeetInfo.setNumType(1);
            myMeetInfo.setId(AppPrefs.getUserId());
            myMeetInfo.setMeetNum(AppPrefs.getMeetNum());

            Intent intent =  new Intent(PhoneMeetingListActivity.this, CreatMeetActivity.class);
            intent.putExtra("myMeetInfo", myMeetInfo);
            skipPage(intent, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, and its result comes back through onListRefreshed.
        presenter.syncMeetings();
        // The button background is only changed here when a call is active.
        if (AppPrefs.isInCall()) {
            createMeetingBtn.setBackgroundResource(R.drawable.bg_rect_btn_select);
        }

    }

    final void hideLoading() {
        closeProgressDialog();
    }

    private void loadList(ArrayList<PhoneMeetingRoomBean> roomlist) {
        // Both first loads and loads of more items go through here and replace the whole list
        // rather than appending; the dialog closes 100 ms later.
        recyclerView.postDelayed(()-> hideLoading(), 100);
        recyclerView.post(()-> showMeetingList(roomlist));
    }

    /**
     * Takes a raw list; it is reached through loadList's post, so it runs on the list view's
     * handler.
     */
    void showMeetingList(ArrayList list) {
        // On a null or empty list the adapter is cleared, and the empty layout is
        // shown.
        if(list != null && list.size() > 0) {
            phonemeetinglist_meeting_emptyreservemeetingrecord_layout.setVisibility(View.GONE);
            createMeetingBtn.setVisibility(View.VISIBLE);
            adapter.replaceItems(list);
        } else {
            phonemeetinglist_meeting_emptyreservemeetingrecord_layout.setVisibility(View.VISIBLE);
            createMeetingBtn.setVisibility(View.VISIBLE);
            adapter.replaceItems(new ArrayList());
        }
    }

    /**
     * The Result payload is ignored; any message with this tag shows the dialog and starts a sync,
     * whose outcome arrives in onListRefreshed.
     */
    @Subscriber(tag = "NewSystemMsg4PhoneMeeting")
    public void onReceivedNewSystemMsg(Result<String> result) {
        showProgressDialog();
        presenter.syncMeetings();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in initLogic, so the bus holds no
        // reference to a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
