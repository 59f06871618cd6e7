/*
 * Lists likes and comments left by other users that are stored in addedMsgOrLikeTable with unRead
 * equal to "0", newest first. Each entry is paired with its moment from MomentRepository's local
 * source. Tapping a row opens MomentsDetailActivity and calls markUnread on that row's ids. A
 * RESULT_OK return reloads the list, and the screen closes once the query comes back empty. On
 * destroy, a background thread runs markAllRead over every entry in the adapter. onCreate reads
 * thingStore, which only initLogic's Dagger injection assigns.
 */
package com.zj.mobile.moments.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.LIkeOrComment;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.di.component.DaggerMomentsComponent;
import com.zj.mobile.moments.di.module.ActivityModule;
import com.zj.mobile.moments.di.module.MomentsModule;
import com.zj.mobile.moments.model.data.MomentRepository;
import com.zj.mobile.moments.model.entity.Thing;
import com.zj.mobile.moments.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新的消息提醒页面
 */
public class NewRemindActivity extends BaseActivity {

    /**
     * Assigned only by NewRemindMembersInjector through initLogic. onCreate and onActivityResult
     * dereference it for every loaded entry.
     */
    MomentRepository thingStore;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.newremind_listview)
    ListView listView;

    /**
     * Built in onCreate and attached to listView through NewRemindAdapterRunnable.
     */
    private RemindAdapter adapter;
    private ArrayList<LIkeOrComment> comments = null;
    /**
     * Created in onCreate and used by the item click, by row binding, by the reload and by the
     * background mark-read thread.
     */
    private ChatDatabaseDao database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newremind);
        // Must follow setContentView, or iv_back and listView cannot be found.
        ButterKnife.bind(this);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Rapid repeat taps are ignored. The exit call is repeated here because the early
                // return skips the one at the end.
                if (DeviceUtil.isFastDoubleClick()) {
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                // Rows whose moment was not found locally have a null thing, so tapping them opens
                // nothing and marks nothing.
                Thing thing = adapter.getItem(position).thing;
                if (thing != null) {
                    Intent intent = new Intent(NewRemindActivity.this, MomentsDetailActivity.class);
                    intent.putExtra("cthingsid", thing.thingId);
                    // onActivityResult checks for 39169 before it reloads.
                    startActivityForResult(intent, 39169);
                    // Passes the message id and the like id of the tapped entry.
                    database.markUnread(adapter.getItem(position).getCmsgid(), adapter.getItem(position).getClikeid());
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        // Clicks use this field, but no row can be clicked until the adapter is attached at the
        // end of onCreate.
        database = new ChatDatabaseDao();
        // Selects rows whose uid differs from AppPrefs.getUserId and whose unRead is "0", ordered
        // by sdate descending. For example, entries dated 300, 100 and 200 are listed as 300, 200,
        // 100.
        List<LIkeOrComment> list = database.queryListWithOrder(DatabaseHelper.addedMsgOrLikeTable, LIkeOrComment.class, "uid!=? and unRead=?", new String[]{AppPrefs.getUserId(), "0"}, null, "sdate desc", null);
        adapter = new RemindAdapter(this, R.layout.item_newremind_comment, list);
        // Looks up each entry's moment by cthingsid. Entries with no local match keep a null
        // thing, and their rows later show no moment preview.
        for(LIkeOrComment l : list){
            //查找本地数据源
            Thing thing = thingStore.getLocalSource().queryThingById(l.getCthingsid());
            if (thing != null) {
                l.thing = thing;
            }
        }

        // Called on the UI thread, runOnUiThread runs the action at once, so the list is attached
        // before onCreate returns.
        runOnUiThread(NewRemindAdapterRunnable.create(this));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initLogic() {
        // Builds the Dagger component and injects this activity; this is where thingStore gets its
        // MomentRepository.
        DaggerMomentsComponent.builder().setModule(new MomentsModule(getApplication())).build()
                .activityInjector(new ActivityModule(this)).injectNewRemind(this);
    }

    /**
     * Package-private so that NewRemindAdapterRunnable can call it.
     */
    void attachAdapter() {
        listView.setAdapter(adapter);
    }

    /**
     * Picks one of two row layouts per entry and fills in the avatar, name, date and a moment
     * preview.
     */
    private class RemindAdapter extends CommonAdapter<LIkeOrComment> {

        public RemindAdapter(Context mContext, int layoutResId, List<LIkeOrComment> datas) {
            super(mContext, layoutResId, datas);
        }

        @Override
        public int getLayoutResId(LIkeOrComment data, int position) {

            // The like id is checked first, so an entry with both ids uses the like layout; an
            // entry with neither gets -1.
            if (!TextUtils.isEmpty(data.getClikeid())) {
                return R.layout.item_newremind_like;
            } else if (!TextUtils.isEmpty(data.getCmsgid())) {
                return R.layout.item_newremind_comment;
            }
            return -1;
        }

        @Override
        public void onUpdate(BaseAdapterHelper holder, LIkeOrComment commment, int position) {
            String cuserid = commment.getUid();
            // Every bound row runs a database lookup for its author.
            UserInfo userInfo = database.findUserInfo(cuserid);
            ImageView img = (ImageView) holder.getView(R.id.item_newremind_comment_avatar);
            GlideImageLoader.loadAvatarFallback(NewRemindActivity.this, AppConfig.baseUrl + userInfo.getPhoto(), img, "1");

            holder.setText(R.id.item_newremind_comment_uname, userInfo.getName());
            // Like rows set no content text; only comment rows show stxt.
            if (!TextUtils.isEmpty(commment.getClikeid())) {

            } else if (!TextUtils.isEmpty(commment.getCmsgid())) {
                holder.setText(R.id.item_newremind_comment_content, commment.getStxt());
            }
            // sdate must hold a decimal long, because Long.parseLong throws NumberFormatException
            // otherwise.
            holder.setText(R.id.item_newremind_comment_date, DateUtils.formatTime(Long.parseLong(commment.getSdate())));
            Thing thing = commment.thing;
            if (thing != null) {
                // Type 1 shows the moment's first image as a cropped thumbnail, and every other
                // type shows the moment's text instead.
                switch (thing.type) {
                    case 1:
                        holder.setVisible(R.id.item_newremind_comment_text, false);
                        holder.setVisible(R.id.item_newremind_comment_img, true);
                        ImageView img1 = (ImageView) holder.getView(R.id.item_newremind_comment_img);
                        // Reads only the first image, so a type 1 moment needs at least one entry
                        // in imgList.
                        String path = AppConfig.baseUrl + thing.imgList.get(0).imgUrl;
                        Glide.with(NewRemindActivity.this).load(path).centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img1);
                        break;
                    default:
                        holder.setVisible(R.id.item_newremind_comment_text, true);
                        holder.setVisible(R.id.item_newremind_comment_img, false);
                        holder.setText(R.id.item_newremind_comment_text, thing.content);
                        break;
                }
            }
        }

    }

    /**
     * Runs markAllRead on a new thread, so the database writes happen off the UI thread.
     */
    private void startMarkReadTask() {
        Thread thread = new Thread(NewRemindMarkReadRunnable.create(this));
        thread.start();
    }

    void markAllRead() {
        // An empty list passes this check, and the loop then runs zero times.
        if (adapter.getData() == null) {
            ToastUtil.showToast("SQL null");
            return;
        }
        for (LIkeOrComment commment : adapter.getData()) {
            // Each entry gets the same markUnread call the item click makes, including entries
            // already handled there.
            database.markUnread(commment.getCmsgid(), commment.getClikeid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 39169 reloads; any other result leaves the list as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 39169) {
                    // Repeats onCreate's query to pick up changes made while the detail screen was
                    // open.
                    List<LIkeOrComment> list = database.queryListWithOrder(DatabaseHelper.addedMsgOrLikeTable, LIkeOrComment.class, "uid!=? and unRead=?", new String[]{AppPrefs.getUserId(), "0"}, null, "sdate desc", null);
                    // An empty result closes the screen at once, so the loop below runs only on a
                    // non-empty list.
                    if (list != null && list.size() > 0) {

                    } else {
                        finish();
                        return;
                    }
                    for(LIkeOrComment l : list){
                        //查找本地数据源
                        Thing thing = thingStore.getLocalSource().queryThingById(l.getCthingsid());
                        if (thing != null) {
                            l.thing = thing;
                        }
                    }
                    // Reached only with a non-empty list, so the adapter's contents are replaced.
                    if (list != null && list.size() > 0) {
                        adapter.replaceAll(list);
                    } else {
                        finish();
                    }
                }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Started after super.onDestroy. The thread holds the activity through its runnable until
        // markAllRead finishes.
        startMarkReadTask();
    }
}
