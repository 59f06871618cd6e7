/*
 * Presenter for the phone-meeting list, combining a local database with a server sync.
 * showLocalMeetings and showLocalMeetingsAfterSync both build a sectioned list from the database
 * on an RxJava io thread; they differ only in which view callback receives it. syncMeetings
 * fetches updates, saves their meetings locally and pushes them to onListRefreshed. updateStatus
 * posts a system-message update and, on a 4000 reply, deletes the meeting locally before calling
 * onItemUpdated. The package-private handlers are the entry points for this package's listener
 * classes.
 */
package com.zj.mobile.phonemeeting.presenter;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.api.ServerSync;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;
import com.zj.mobile.phonemeeting.callback.PhoneMeetingCallback;
import com.zj.mobile.phonemeeting.response.MeetListResponse;
import com.zj.mobile.phonemeeting.util.TimestampPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MeetListPresenter extends BasePresenter<PhoneMeetingRoomBean> {

    private ChatDatabaseDao meetingDao;

    public MeetListPresenter(PhoneMeetingCallback<PhoneMeetingRoomBean> view) {
        super(view);
        meetingDao = new ChatDatabaseDao();
    }

    public void showLocalMeetings() {
        // 返回从本地读取的会议列表
        runAsync(new Action1<ArrayList<PhoneMeetingRoomBean>>() {
            @Override
            public void call(final ArrayList<PhoneMeetingRoomBean> data) {
                // No observeOn is applied, so onListLoaded is called on an io scheduler thread,
                // not the main thread.
                deliverList(data);
            }

            public void deliverList(ArrayList<PhoneMeetingRoomBean> list) {
                view.onListLoaded(list);
            }
        });
    }

    public void showLocalMeetingsAfterSync() {
        // 返回从本地读取的会议列表
        runAsync(new Action1<ArrayList<PhoneMeetingRoomBean>>() {
            @Override
            public void call(final ArrayList<PhoneMeetingRoomBean> data) {
                // Delivers the same list as showLocalMeetings, but to onMoreLoaded, also on a
                // background thread.
                deliverMore(data);
            }

            public void deliverMore(ArrayList<PhoneMeetingRoomBean> list) {
                view.onMoreLoaded(list);
            }
        });
    }

    public void syncMeetings() {
        ServerSync.queryReserveMeet(CreateSuccessListener.create(this), CreateErrorListener.create(this));
    }

    void handleIncrementalResponse(MeetListResponse response) {
        // A non-null response must carry a status, because equals is called on it. Only status
        // 4000 with at least one meeting saves data, stores the timestamp and returns early; every
        // other case ends with onListRefreshed(null).
        if (response != null && response.getStatus().equals("4000")) {
            if (response.content != null && response.content.size() > 0) {
                ArrayList<PhoneMeetingRoomBean> list = response.content;
                for (PhoneMeetingRoomBean localData : list) {
                    meetingDao.saveMeeting(localData);
                }
                // The timestamp is stored only on this path, so a 4000 reply with empty content
                // never advances it.
                if (!TextUtils.isEmpty(response.getTimestamp())) {
                    TimestampPrefs.saveTimestamp(response.getTimestamp());
                }
                view.onListRefreshed(list);
                return;
            } else {
                LogUtil.error("增量doIncrementalqueryReserveMeet.htm失败《服务器返回empty数据》");
            }
        } else if (response != null && response.getStatus().equals("2000")) {
            // Status 2000 is logged as "no updates" but still reaches onListRefreshed(null), the
            // same signal a failure gives.
            LogUtil.error("拉取queryReserveMeet.htm《暂无更新》");
        } else {
            LogUtil.error("增量doIncrementalqueryReserveMeet.htm失败《服务器返回empty数据》");
        }
        view.onListRefreshed(null);
    }

    void handleSyncError(VolleyError error) {
        LogUtil.error(error.toString());
        // A network error reaches the view exactly as an empty sync does.
        view.onListRefreshed(null);
    }

    private void runAsync(final Action1<ArrayList<PhoneMeetingRoomBean>> action) {
        // The work runs on the io scheduler, and the result is held back 50 ms on that same
        // scheduler before the action receives it. subscribe is given only an onNext action.
        Observable.create(new Observable.OnSubscribe<ArrayList<PhoneMeetingRoomBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<PhoneMeetingRoomBean>> subscriber) {
                // An unsubscribed subscriber gets nothing; otherwise exactly one list is emitted,
                // followed by completion.
                if (!subscriber.isUnsubscribed()) {
                    ArrayList<PhoneMeetingRoomBean> data = buildMeetingList();
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).delay(50L, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(action);
    }

    /**
     * Sections come out in status order 1, 0, 2, 4, and each starts with an item flagged
     * isDisplaySectionView. A null or empty section becomes a single placeholder
     * PhoneMeetingRoomBean(162, status), so every section has a first element to flag. Example:
     * two status-1 meetings and nothing else give five items, flagged at indexes 0, 2, 3 and 4.
     */
    private ArrayList<PhoneMeetingRoomBean> buildMeetingList() {
        ArrayList<PhoneMeetingRoomBean> list = new ArrayList<>();
        ArrayList<PhoneMeetingRoomBean> meets = meetingDao.findMeetingsByStatus("1");
        if (meets == null || meets.size() <= 0) {
            meets = new ArrayList<PhoneMeetingRoomBean>();
            PhoneMeetingRoomBean hint = new PhoneMeetingRoomBean(162, "1");
            meets.add(hint);
        }
        meets.get(0).isDisplaySectionView = true;
        list.addAll(meets);
        meets = meetingDao.findMeetingsByStatus("0");
        if (meets == null || meets.size() <= 0) {
            meets = new ArrayList<PhoneMeetingRoomBean>();
            PhoneMeetingRoomBean hint = new PhoneMeetingRoomBean(162, "0");
            meets.add(hint);
        }
        meets.get(0).isDisplaySectionView = true;
        list.addAll(meets);
        meets = meetingDao.findMeetingsByStatus("2");
        if (meets == null || meets.size() <= 0) {
            meets = new ArrayList<PhoneMeetingRoomBean>();
            PhoneMeetingRoomBean hint = new PhoneMeetingRoomBean(162, "2");
            meets.add(hint);
        }
        meets.get(0).isDisplaySectionView = true;
        list.addAll(meets);
        meets = meetingDao.findMeetingsByStatus("4");
        if (meets == null || meets.size() <= 0) {
            meets = new ArrayList<PhoneMeetingRoomBean>();
            PhoneMeetingRoomBean hint = new PhoneMeetingRoomBean(162, "4");
            meets.add(hint);
        }
        meets.get(0).isDisplaySectionView = true;
        list.addAll(meets);
        return list;
    }

    public void updateStatus(int position, final PhoneMeetingRoomBean item) {
        sendStatusUpdate(position, item);

    }

    private void sendStatusUpdate(final int position, final PhoneMeetingRoomBean item) {
        // 用户标识
        HashMap<String, Object> bodyObject = new HashMap<>();
        // The body carries only the user id and fixed fields. item and position travel in the
        // listeners and come back to onStatusUpdated or onStatusUpdateError.
        bodyObject.put("user_id", AppPrefs.getUserId());
        bodyObject.put("type", "2");
        bodyObject.put("module", "");
        bodyObject.put("msgid", "");
        ApiRequests.updateSysMsg(
                bodyObject,
                StatusSuccessListener.create(this, item, position),
                StatusErrorListener.create(this, position, item));
    }

    void onStatusUpdated(PhoneMeetingRoomBean item, int position, BaseNewResponse response) {
        // A null response, or any status other than AppConfig.code4000, leaves the view with no
        // callback at all.
        if (response != null) {
            List<String> list = new ArrayList<>();
            if (response.getStatus().equals(AppConfig.code4000)) {
                list.add(item.meeting_id_book);
                // System-message rows whose param equals the meeting's meeting_id_book are removed
                // before the meeting itself. The view then learns whether the meeting delete
                // succeeded.
                meetingDao.deleteListData(DatabaseHelper.sysMsgTable, "param=?", list, AppConfig.methodDelSysMsg);
                boolean isDeleted = meetingDao.deleteMeeting(item);
                view.onItemUpdated(position, item, isDeleted);
            }
        }
    }

    void onStatusUpdateError(int position, PhoneMeetingRoomBean item, VolleyError error) {
        LogUtil.error("updateSysMsgRequest" + error.toString());
        // A failure is always reported to the view as not deleted.
        view.onItemUpdated(position, item, false);
    }
}
