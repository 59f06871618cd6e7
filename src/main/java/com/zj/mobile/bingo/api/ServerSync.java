/*
 * Copies server data into the local chat database and preferences. Each public query method builds
 * a parameter map and sends it through ApiRequests, along with small listener objects that call
 * back into the package-private save and log methods here. The save methods check the response
 * status against AppConfig.code4000, and several of them move the database write onto an Rx
 * Observable subscribed on Schedulers.io. Where a follow-up must happen afterwards, they observe
 * on the main thread. For frequent contacts and groups, an empty old timestamp means a full load,
 * while a non-empty one means per-row changes. The new timestamp is stored in AppPrefs under a
 * numeric slot.
 */
package com.zj.mobile.bingo.api;

import android.content.ContentValues;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.CompanyNoticeRsp;
import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.bean.MeetRoomInfo;
import com.zj.mobile.bingo.bean.GetServiceIdListResponse;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.QueryFrequentByIdResponse;
import com.zj.mobile.bingo.bean.QueryMeetRoomResponse;
import com.zj.mobile.bingo.bean.QueryMyGroupResponse;
import com.zj.mobile.bingo.bean.QuerySysMsgRsp;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.bean.WhiteListBean;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.FloorXmlParser;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.phonemeeting.response.MeetListResponse;
import com.zj.mobile.phonemeeting.util.TimestampPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NBSInstrumented
public class ServerSync {
    /**
     * The old timestamp is sent to the server and also captured in the success callback, because
     * saveFrequentContacts uses it to choose between a full rewrite and per-row changes.
     */
    public static void queryFrequent(final String oldTimestamp) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("timestamp", oldTimestamp);
        params.put("user_id", AppPrefs.getUserId());
        ApiRequests.queryFrequentById(params,
                FrequentSuccessCallback.create(oldTimestamp),
                FrequentErrorCallback.getInstance());
    }

    static void saveFrequentResponse(String oldTimestamp, QueryFrequentByIdResponse response) {
        // The write happens only when all four conditions hold: the response is non-null, its
        // status is code4000, it has a timestamp and it has content. Any other outcome is dropped
        // with no log and no event.
        if (response != null && response.getStatus().equals(AppConfig.code4000)) {
            final String timestamp = response.getTimestamp();
            if (timestamp != null) {
                final List<FrequentByIdContent> content = response.getContent();
                if (content != null) {
                    // ListPairSubscriber carries the list and both timestamps into
                    // saveFrequentContacts on an io thread. The emitted value is then observed on
                    // the main thread by SingletonResponseCallback.
                    Observable.create(ListPairSubscriber.create(content, oldTimestamp, timestamp))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(SingletonResponseCallback.getInstance());
                }
            }
        }
    }

    /**
     * Every contact's profile is first upserted into the users table, and then the friends table
     * is updated. Example: with oldTimestamp "" and 3 items, the table is cleared and all 3 are
     * inserted. With oldTimestamp "t1", one insert item and one delete item, one row is replaced
     * and one is removed by fre_user_id.
     */
    static void saveFrequentContacts(List<FrequentByIdContent> list, String oldTimestamp,
                               String timestamp, Subscriber subscriber) {
        ChatDatabaseDao dao = new ChatDatabaseDao();
        for (FrequentByIdContent item : list) {
            UserInfo info = new UserInfo();
            info.setId(item.getFre_user_id());
            info.setName(item.getName());
            info.setPhoto(item.getPhoto());
            info.setEmail(item.getEmail());
            // The sex and mobile setters are guarded separately, so an exception in one only skips
            // that field and the profile row is still written.
            try {
                info.setSex(item.getSex());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                info.setMobile(item.getMobile());
            } catch (Exception e) {
                e.printStackTrace();
            }
            dao.replaceRecord(DatabaseHelper.usersInfoTable, info.toValues());
        }
        // An empty old timestamp marks a full load, so the friends table is wiped first and
        // contacts absent from the server list disappear.
        if (oldTimestamp.equals("")) {
            dao.clearTable(DatabaseHelper.friendsInfoTable);
            dao.insertAll(DatabaseHelper.friendsInfoTable, list);
            // On a full load, slot 3 is written only when AppPrefs.shouldSaveTimestamp allows it.
            // The incremental branch below always writes it.
            if (AppPrefs.shouldSaveTimestamp(3)) {
                AppPrefs.saveTimestamp(3, timestamp);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                FrequentByIdContent content = list.get(i);
                String type = content.getType();
                // Items of any other type leave the friends table untouched, although their
                // profile was already upserted in the loop above.
                if (type.equals(AppConfig.opInsert)) {
                    dao.replaceRecord(DatabaseHelper.friendsInfoTable, content.toValues());
                } else if (type.equals(AppConfig.opDelete)) {
                    dao.deleteRows(DatabaseHelper.friendsInfoTable, "fre_user_id=?",
                            new String[]{content.getFre_user_id()});
                }
            }
            AppPrefs.saveTimestamp(3, timestamp);
        }
        // Emits one marker value and then completes, so the main-thread observer is called once.
        subscriber.onNext("next");
        subscriber.onCompleted();
    }

    /**
     * The argument is ignored. The method posts an empty string under the tag loadMyFrequentFinish
     * on the default EventBus.
     */
    static void postFrequentFinish(Object unused) {
        EventBus.getDefault().post("", "loadMyFrequentFinish");
    }

    static void logFrequentError(VolleyError error) {
        LogUtil.error("QueryFrequentByIdResponse error=" + error.toString());
    }

    public static void queryMyAppStore() {
        ApiRequests.queryMyAppStore(StringResultCallback.getInstance(),
                SingletonErrorListener.getInstance());
    }

    /**
     * Null content is ignored. Otherwise the XML is parsed with both subscription and observation
     * on io, because no main-thread step follows.
     */
    static void loadAppStore(String content) {
        if (content != null) {
            Observable.create(StringSubscriber.create(content))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(ShowResultAction.getInstance());
        }
    }

    /**
     * FloorXmlParser.parseRootXml does all the work; the string passed to onNext is only a marker
     * and carries no data.
     */
    static void cacheAppStore(String xmlResult, Subscriber subscriber) {
        FloorXmlParser.parseRootXml(xmlResult);
        subscriber.onNext("next");
    }

    /**
     * Empty on purpose, because the marker value emitted by cacheAppStore has nothing to act on.
     */
    static void ignoreAppStoreResult(Object result) {
    }

    static void logAppStoreError(VolleyError error) {
        LogUtil.error("queryMyAppStore onErrorResponse = " + error.toString());
    }

    /**
     * The runnable is given to both listeners, so the caller's follow-up work runs whether the
     * request succeeds or fails.
     */
    public static void queryMyGroups(String oldTimestamp, Runnable runnable) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("user_id", AppPrefs.getUserId());
        params.put("timestamp", oldTimestamp);
        ApiRequests.queryAllGroup(params,
                QueryMyGroupListener.create(oldTimestamp, runnable),
                RunnableErrorCallback.create(runnable));
    }

    static void saveMyGroups(final String oldTimestamp,
                                     final Runnable finishionWork,
                                     final QueryMyGroupResponse response) {
        // A write starts only when the status is code4000, a timestamp is present and either the
        // old timestamp is empty or differs from the new one. In that case RunnableSubscriber,
        // built from finishionWork, observes on the main thread. A non-code4000 status runs
        // finishionWork at once. A null response, a null timestamp, an unchanged timestamp or null
        // content runs nothing.
        if (response != null) {
            if (response.getStatus().equals(AppConfig.code4000)) {
                // 如果返回服务器最新的时间戳，成功
                String timestamp = response.getTimestamp();
                if (timestamp != null) {
                    // Example: old "t1" with new "t1" skips the write, old "t1" with new "t2"
                    // writes, and old "" always writes.
                    if (oldTimestamp.equals("") || !oldTimestamp.equals(timestamp)) {
                        List<MyGroupInfo> content = response.getContent();
                        if (content != null) {
                            Observable.create(ListKeySubscriber.create(content, oldTimestamp,
                                    timestamp))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(RunnableSubscriber.create(finishionWork));
                        }
                    }

                }
            } else {
                finishionWork.run();
            }
        }
    }

    /**
     * Runs on an io thread. Every member of every group is upserted into the users table first,
     * and a failing member is caught so the others still go in. Then an empty oldTimestamp inserts
     * the whole group list, while any other value applies each group's type one by one.
     */
    static void saveMyGroupMembers(List<MyGroupInfo> list, String oldTimestamp,
                                   String timestamp, Subscriber subscriber) {
        ChatDatabaseDao dao = new ChatDatabaseDao();
        for (int i = 0; i < list.size(); i++) {
            List<UserInfo> userList = list.get(i).members;
            for (UserInfo item : userList) {
                try {
                    dao.replaceRecord(DatabaseHelper.usersInfoTable, item.toMemberValues());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (oldTimestamp.equals("")) {
            // This full load does not clear allGroupTable first, unlike saveFrequentContacts, so
            // rows for groups missing from the list remain.
            dao.insertAll(DatabaseHelper.allGroupTable, list);
            if (AppPrefs.shouldSaveTimestamp(5)) {
                AppPrefs.saveTimestamp(5, timestamp);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                String type = list.get(i).getType();
                MyGroupInfo info = list.get(i);
                List<UserInfo> userList = info.members;
                dao.insertAll(DatabaseHelper.usersInfoTable, userList);
                if (type.equals(AppConfig.opInsert)) {
                    ContentValues values = info.toValues();
                    dao.replaceRecord(DatabaseHelper.allGroupTable, values);
                } else if (type.equals(AppConfig.opUpdate)) {
                    // An update rewrites the row matched on gid through updateByField, using the
                    // method key AppConfig.methodUpdateGroupName instead of a whole-row replace.
                    dao.updateByField(DatabaseHelper.allGroupTable, info, "gid=?", AppConfig.methodUpdateGroupName);
                } else if (type.equals(AppConfig.opDelete)) {
                    // A delete is soft. del_flag is set to "1" and the row matching gid is
                    // updated, so the group stays in allGroupTable.
                    info.setDel_flag("1");
                    ContentValues values = info.toValues();
                    dao.updateRows(DatabaseHelper.allGroupTable, values, "gid=?",
                            new String[]{info.getGid()});
                }
            }
            AppPrefs.saveTimestamp(5, timestamp);
        }
        subscriber.onNext("next");
    }

    /**
     * The result value is ignored; only the follow-up work runs.
     */
    static void runOnSuccess(Runnable finishionWork, Object result) {
        finishionWork.run();
    }

    /**
     * The follow-up still runs after the error is logged, so whatever waits on the group query
     * also continues after a failed request.
     */
    static void runOnError(Runnable finishionWork, VolleyError error) {
        LogUtil.error("queryAllGroupTable onErrorResponse = " + error.toString());

        finishionWork.run();
    }

    /**
     * This query builds its request directly instead of going through ApiRequests. The map becomes
     * a JSON POST body for v2/queryReserveMeet.htm, and the caller's own listeners receive the
     * MeetListResponse. user_id here comes from getUserAccount, not getUserId.
     */
    public static void queryReserveMeet(Response.Listener<MeetListResponse> listener, Response.ErrorListener errorListener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AppPrefs.getUserAccount());

        // A stored timestamp of "0" is sent as an empty string, and any other value is sent
        // unchanged.
        params.put("timestamp", TimestampPrefs.getTimestamp().equals("0") ? "" : TimestampPrefs.getTimestamp());

        // A random UUID with its four dashes removed leaves 32 hex characters, giving a new reqId
        // for each call.
        String reqId = UUID.randomUUID().toString().replace("-", "");
        params.put("reqId", reqId);


        params.put("action", 1023);

        Class responseClass = MeetListResponse.class;
        String requestBody = toJson(params);
        String url = AppConfig.serviceUrl + "v2/queryReserveMeet.htm";
        // method 1 is a POST request
        GsonRequest request =
                new GsonRequest(responseClass, 1, url, requestBody, listener, errorListener);
        ChatApplication.addToRequestQueue(request, url);

    }

    /**
     * Copies each map entry into a JSONObject. A value that JSONObject.put rejects is logged and
     * left out, and the remaining keys are still sent. The string is produced by the
     * instrumentation helper instead of jsonObject.toString().
     */
    private static String toJson(HashMap<String, Object> params) {
        JSONObject jsonObject = new JSONObject();

        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            try {
                jsonObject.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * Besides the user id and timestamp, the request sends serviceType as stype, the fixed
     * platform name and the app version name read from the application context.
     */
    public static void queryServiceIds(String oldTimestamp, int serviceType) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("user_id", AppPrefs.getUserId());
        params.put("timestamp", oldTimestamp);
        params.put("stype", serviceType);
        params.put("os", "Android");
        params.put("clientVersion", AppUtil.getVersionName(ChatApplication.getContext()));
        ApiRequests.getServiceIdList(params,
                ServiceIdSuccessCallback.getInstance(), ServiceIdErrorCallback.getInstance());
    }

    static void saveServiceIds(GetServiceIdListResponse messageResponse) {
        // A code4000 response must carry non-null content, because getContent() is dereferenced
        // without a check.
        if (messageResponse != null && messageResponse.getStatus().equals(AppConfig.code4000)) {
            List<ServiceIdInfo> servicelist = messageResponse.getContent().getServicelist();
            if (servicelist != null) {
                Observable.create(ListSubscriber.create(servicelist))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ResultConsumer.getInstance());
            }
        }
    }

    /**
     * Runs on an io thread as a full replace. Both tables are cleared, every service is inserted,
     * and the menus of all services are flattened into one list. Example: services with 2, 0 and 3
     * menus give 5 menu rows. A service with a null menu list is still inserted and simply adds no
     * menus.
     */
    static void saveServiceMenus(List<ServiceIdInfo> list, Subscriber subscriber) {
        ChatDatabaseDao dao = new ChatDatabaseDao();
        dao.clearTable(DatabaseHelper.serviceListTimestampTable);
        dao.clearTable(DatabaseHelper.menuListTable);

        List menuList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ServiceIdInfo item = list.get(i);
            if (item.getMenu() != null && item.getMenu().size() > 0) {
                menuList.addAll(item.getMenu());
            }
        }

        dao.insertAll(DatabaseHelper.serviceListTimestampTable, list);
        dao.insertAll(DatabaseHelper.menuListTable, menuList);

        subscriber.onNext("next");
    }

    static void ignoreServiceResult(Object result) {
    }

    static void logServiceIdError(VolleyError error) {
        LogUtil.error("queryNewServiceIdRequest" + error.toString());
    }

    public static void queryUserTimestamp(String userId, String timestamp) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        // A null or empty timestamp is sent as an empty string, but MyGroupSuccessCallback keeps
        // the value exactly as it was passed in.
        params.put("timestamp", TextUtils.isEmpty(timestamp) ? "" : timestamp);
        ApiRequests.queryMyGroup(params,
                MyGroupSuccessCallback.create(timestamp), MyGroupErrorCallback.getInstance());
    }

    static void saveMyGroupStatus(String oldTimestamp, QueryMyGroupResponse response) {
        // Only a null response is filtered here. The status check and the write happen later in
        // saveGroupChanges on an io thread, and DefaultErrorHandler observes the result on the
        // main thread.
        if (response != null) {
            Observable.create(MyGroupChangeCallback.create(response, oldTimestamp))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DefaultErrorHandler.getInstance());
        }
    }

    static void saveGroupChanges(QueryMyGroupResponse response, String oldTimestamp,
                                 Subscriber subscriber) {
        // Changes are applied only for a code4000 status with a non-null server timestamp that
        // differs from the old one, and then the new timestamp goes to slot 4. An insert replaces
        // the group row, and a delete removes rows matching gid. The subscriber receives its
        // marker in every case, including when nothing was written.
        if (response.getStatus().equals(AppConfig.code4000)) {
            ChatDatabaseDao dao = new ChatDatabaseDao();
            String timestamp = response.getTimestamp();
            if (timestamp != null && !oldTimestamp.equals(timestamp)) {

                List<MyGroupInfo> content = response.getContent();

                for (int i = 0; i < content.size(); i++) {
                    String type = content.get(i).getType();
                    MyGroupInfo info = content.get(i);

                    if (type.equals(AppConfig.opInsert)) {
                        dao.replaceRecord(DatabaseHelper.myGroupTable, info.toValues());
                    } else if (type.equals(AppConfig.opUpdate)) {
                    } else if (type.equals(AppConfig.opDelete)) {
                        dao.deleteRows("tb_mygroup", "gid=?",
                                new String[]{info.getGid()});
                    }
                }
                AppPrefs.saveTimestamp(4, timestamp);
            }
        }

        subscriber.onNext("next");
    }

    static void ignoreGroupChanges(Object result) {
    }

    static void logMyGroupError(VolleyError error) {
        LogUtil.error("queryMyGroupRequest" + error.toString());
    }

    /**
     * 会议室:新增和修改的写入 tb_meetRoom,已删除的(del_flag "1")按 id 标为删除
     */
    public static void queryMeetRooms() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", AppPrefs.getUserId());
        params.put("timestamp", "");
        // Always sends an empty timestamp, so the full room list is requested each time, and
        // failures are only logged.
        ApiRequests.queryMeetRoom(params, ServerSync::saveMeetRooms, error -> LogUtil.error("queryMeetRoom " + error));
    }

    static void saveMeetRooms(QueryMeetRoomResponse response) {
        // Calling code4000.equals on the constant lets a null status fall through. Example: three
        // rooms flagged "0", "1" and null insert two rows and pass one rmid for deletion.
        if (response != null && AppConfig.code4000.equals(response.getStatus()) && response.getContent() != null) {
            List<MeetRoomInfo> rooms = new ArrayList<>();
            List<String> deleted = new ArrayList<>();
            for (MeetRoomInfo room : response.getContent()) {
                if ("1".equals(room.getDel_flag())) {
                    deleted.add(room.getRmid());
                } else {
                    rooms.add(room);
                }
            }
            ChatDatabaseDao dao = new ChatDatabaseDao();
            dao.insertAll(DatabaseHelper.meetRoomTable, rooms);
            dao.updateListData(DatabaseHelper.meetRoomTable, "id=?", deleted, AppConfig.methodDelMeetRooms);
        }
    }

    /**
     * 公司公告:写入 tb_company_notice(readFlag "0" 未读)
     */
    public static void queryNotices() {
        // Each of these three queries sends userParams() and passes whichever row list the
        // response carries to saveRows; errors are only logged.
        ApiRequests.queryNotice(userParams(), (CompanyNoticeRsp r) -> saveRows(DatabaseHelper.companyNoticeTable, r, r.getNotice()),
                error -> LogUtil.error("queryNotice " + error));
    }

    /**
     * 系统消息:写入 tb_sysMsg,消息中心按模块显示最近一条和未读数
     */
    public static void querySysMsgs() {
        ApiRequests.querySysMsg(userParams(), (QuerySysMsgRsp r) -> saveRows(DatabaseHelper.sysMsgTable, r, r.getSysmsg()),
                error -> LogUtil.error("querySysMsg " + error));
    }

    /**
     * 我的应用:写入 tb_my_app,应用消息(type 21)按 from_uid 更新其中一行
     */
    public static void queryMyApps() {
        ApiRequests.queryMyApp(userParams(), (queryMyAppResponse r) -> saveRows(DatabaseHelper.myAppTable, r, r.getContent()),
                error -> LogUtil.error("queryMyApp " + error));
    }

    /**
     * The timestamp is always empty, so notices, system messages and apps are fetched in full on
     * each call.
     */
    private static HashMap<String, Object> userParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", AppPrefs.getUserId());
        params.put("timestamp", "");
        return params;
    }

    static void saveRows(String table, BaseNewResponse response, List<?> rows) {
        // insertAll gets the table name and rows as they are. A null response, any other status or
        // a null row list writes nothing.
        if (response != null && AppConfig.code4000.equals(response.getStatus()) && rows != null) {
            new ChatDatabaseDao().insertAll(table, rows);
        }
    }

    public static void queryWhiteList(String oldTimestamp) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The user id is sent under uid here, and a null or empty timestamp is sent as an empty
        // string.
        params.put("uid", AppPrefs.getUserId());
        params.put("timestamp", TextUtils.isEmpty(oldTimestamp) ? "" : oldTimestamp);
        params.put("os", "Android");

        ApiRequests.queryWhiteList(params,
                WhiteListSuccessCallback.getInstance(), WhiteListErrorCallback.getInstance());

    }

    static void saveWhiteList(WhiteListBean list) {
        // The new timestamp is stored in slot 100 before any entry is written, and even when the
        // content list is empty.
        if (list != null && list.getStatus().equals(AppConfig.code4000)) {
            String timestamp = list.getTimestamp();
            if (!TextUtils.isEmpty(timestamp)) {
                AppPrefs.saveTimestamp(100, timestamp);
            }
            if (list.content != null && list.content.size() > 0) {
                ChatDatabaseDao dao = new ChatDatabaseDao();
                // Each entry is emitted on an io thread to WhiteListItemCallback, and all entries
                // share this one dao instance.
                Observable.from(list.content)
                        .subscribeOn(Schedulers.io())
                        .subscribe(WhiteListItemCallback.create(dao));
            }
        }
    }

    static void saveWhiteListItem(ChatDatabaseDao dao, WhiteListBean.WhiteListContent item) {
        // A delFlag of "1" deletes the rows matching uid. TextUtils.equals treats a null delFlag
        // as different, so such an item is upserted through replaceRow.
        if (TextUtils.equals(item.delFlag, "1")) {
            dao.deleteRows(DatabaseHelper.whiteListTable, "uid=?",
                    new String[]{item.uid});
        } else {
            dao.replaceRow(DatabaseHelper.whiteListTable, item.getDbValues());
        }
    }

    static void logWhiteListError(VolleyError error) {
        LogUtil.error("queryAllWhiteList" + error.toString());
    }

    public static void clickServiceImageMsg(String mids) {
        // The mids string goes to reportThingsRead as given, and both outcomes are only logged at
        // info level.
        ApiRequests.reportThingsRead(mids,
                ImageMsgClickSuccessCallback.getInstance(), ImageMsgClickErrorCallback.getInstance());

    }

    static void logImageMsgClick(BaseNewResponse response) {
        LogUtil.info("queryServiceServiceImageMsgClick Success");
    }

    static void logImageMsgClickError(VolleyError error) {
        LogUtil.info("queryServiceServiceImageMsgClick " + error);
    }

    public static void clickServiceMenu(String menuId) {
        // The menu id goes to reportMenuClick as given, and both outcomes are only logged at info
        // level.
        ApiRequests.reportMenuClick(menuId,
                MenuClickSuccessCallback.getInstance(), MenuClickErrorCallback.getInstance());
    }

    static void logMenuClick(BaseNewResponse response) {
        LogUtil.info("queryServiceMenuClick Success");
    }

    static void logMenuClickError(VolleyError error) {
        LogUtil.info("queryServiceMenuClick " + error);
    }
}
