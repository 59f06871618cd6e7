/*
 * Reads and writes the app's local SQLCipher databases: the per-user database from
 * EncryptedDbManager and, for a dao built with the boolean constructor, a shared database reached
 * through CommonDbConnection. Writers turn beans into ContentValues through each bean's toValues
 * and store them with replace, insert, update or delete, often inside one transaction per batch,
 * and bulk loads also set numbered data-ready flags in AppPrefs. Readers map cursor rows back into
 * beans by reflection in cursorToList, matching column names to field names and calling each
 * field's setter. Methods that open a database keep the handle in the shared database field, and
 * only the methods that test useSecondaryDb can reach the secondary store. A group of
 * phone-meeting methods keeps tb_phonemeeting_list and tb_phonemeeting_attenders in step, and the
 * moments table feeds an unread counter kept in AppPrefs.
 */
package com.zj.mobile.bingo.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.AppMsgPushBean;
import com.zj.mobile.bingo.bean.BannerResponse;
import com.zj.mobile.bingo.bean.CPNoticeInfo;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.FloorInfo;
import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.bean.MeetRoomInfo;
import com.zj.mobile.bingo.bean.Menus;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.StartUpImgInfo;
import com.zj.mobile.bingo.bean.SysMsg;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.im.model.ServiceMessage;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.email.adapter.Contact;
import com.zj.mobile.market.model.AppSortInfo;
import com.zj.mobile.phonemeeting.bean.PhoneMeetingRoomBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据库管理器
 */
@NBSInstrumented
public class ChatDatabaseDao {
    /**
     * Per-user encrypted database manager; stays null when no user id was stored at construction,
     * until getDbHelper fills it. Most methods use this field directly.
     */
    private EncryptedDbManager dbHelper;
    /**
     * Connection to the shared database; only the boolean constructor sets it, so it is null for a
     * dao made with the no-argument constructor.
     */
    private CommonDbConnection secondaryDbHelper;
    /**
     * Tested by getDbHelper, replaceRecord, insertAll, insertAllChecked, queryList,
     * queryListWithOrder, queryFirst, deleteRows, execRawSql, clearTable and resetAutoIncrement;
     * every other database method works on dbHelper whatever its value.
     */
    private boolean useSecondaryDb = false;
    /**
     * Handle for the current call; each database method overwrites it before use, so it holds
     * whichever store the most recent call chose.
     */
    private SQLiteDatabase database;

    /**
     * Returns the per-user manager, creating it lazily; in secondary mode, or while AppPrefs holds
     * no user id, it returns null.
     */
    public EncryptedDbManager getDbHelper() {
        // a dao made before a login (kept by a singleton) takes the user's database once there is one
        if (dbHelper == null && !useSecondaryDb && !TextUtils.isEmpty(AppPrefs.getUserId())) {
            dbHelper = EncryptedDbManager.getInstance(ChatApplication.getContext());
        }
        return dbHelper;
    }

    /**
     * Binds the dao to the per-user database only when a user id is already stored; otherwise
     * dbHelper stays null until getDbHelper is called after login.
     */
    public ChatDatabaseDao() {
        if (!TextUtils.isEmpty(AppPrefs.getUserId())) {
            useSecondaryDb = false;
            dbHelper = EncryptedDbManager.getInstance(ChatApplication.getContext());
        }
    }

    /**
     * Always builds the CommonDbConnection, whatever the flag; with true, getDbHelper never fills
     * dbHelper, and work goes through the secondary connection in the methods that test the flag.
     */
    public ChatDatabaseDao(boolean useSecondDb) {
        super();
        this.useSecondaryDb = useSecondDb;
        this.secondaryDbHelper = CommonDbConnection.getInstance(CommonDbHelper
                .getInstance(ChatApplication.getContext()));
    }

    /**
     * 修改或新增一条记录
     */
    public synchronized void replaceRecord(String tableName, ContentValues values) {
        // REPLACE removes any row clashing on a unique constraint and inserts the new one; on the
        // secondary store the connection is acquired just for this write and released right after
        // it.
        if (useSecondaryDb)
            database = secondaryDbHelper.acquireWritable();
        else
            database = dbHelper.getWritableDb();
        database.replace(tableName, null, values);
        if (useSecondaryDb)
            secondaryDbHelper.release();

        // For the moments table, each stored row not written by the current user bumps that user's
        // unread counter. Example: user u1 with counter 2 stores a row whose uid is u2, so
        // u1-momentUnRed becomes 3; a row with uid u1 leaves it at 2. A row with no uid counts as
        // someone else's.
        if (tableName.equals(DatabaseHelper.addedMsgOrLikeTable)) {
            String myUid = AppPrefs.getUserId();
            if (!TextUtils.equals((String) values.get("uid"), myUid)) {
                int totalUnreadCount = AppPrefs.getInt("Data", myUid + "-momentUnRed", 0);
                AppPrefs.putInt("Data", myUid + "-momentUnRed", totalUnreadCount + 1);
            }
        }
    }

    /**
     * 批量新增或替换记录
     */
    public synchronized <T> void insertAll(String tableName, List<T> list) {
        // All rows go into one transaction, so the batch commits together; an exception, such as a
        // list element of the wrong bean type, rolls back every row and is only logged.
        if (useSecondaryDb)
            database = secondaryDbHelper.acquireWritable();
        else
            database = dbHelper.getWritableDb();
        database.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = null;
                // The table name decides the bean type each element is cast to, so the whole list
                // must hold that one type.
                if (tableName.equals(DatabaseHelper.usersInfoTable)) {
                    values = ((UserInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.organizationTable)) {
                    values = ((DeptInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.meetRoomTable)) {
                    values = ((MeetRoomInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.friendsInfoTable)) {
                    values = ((FrequentByIdContent) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.myGroupTable) || tableName.equals(DatabaseHelper.allGroupTable)) {
                    values = ((MyGroupInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.serviceListTimestampTable)) {
                    values = ((ServiceIdInfo) list.get(i)).toValues();
                    // ServiceIdInfo may produce no values; such elements are skipped rather than
                    // written.
                    if (values == null) {
                        continue;
                    }
                } else if (tableName.equals(DatabaseHelper.serviceMsgTable)) {
                    values = ((ServiceMessage) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.menuListTable)) {
                    values = ((Menus) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.sysMsgTable)) {
                    values = ((SysMsg) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.companyNoticeTable)) {
                    values = ((CPNoticeInfo) list.get(i)).toValues();
                } else if (tableName.equals(CommonDbHelper.startupImgTable)) {
                    values = ((StartUpImgInfo) list.get(i)).toValues();
                } else if (tableName.equals(CommonDbHelper.bannerImgTable)) {
                    values = ((BannerResponse.BannerInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.appStoreTable)) {
                    values = ((FloorInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.myAppTable)) {
                    values = ((queryMyAppResponse.ContentBean) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.appMsgTable)) {
                    values = ((AppMsgPushBean) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.recentEmailAddressTable)) {
                    values = ((Contact) list.get(i)).toValues();
                }
                // replace reports a failed row by returning -1 instead of throwing, so such a row
                // is dropped without ending the batch.
                database.replace(tableName, null, values);
            }

            // Each synced table sets its own numbered data-ready flag in AppPrefs, e.g.
            // organizationTable sets 1 and usersInfoTable 2; startup and banner images, menus, the
            // service tables and recent email addresses set none. An empty list still sets its
            // table's flag.
            if (tableName.equals(DatabaseHelper.usersInfoTable)) {
                AppPrefs.setDataReady(true, 2);
            } else if (tableName.equals(DatabaseHelper.organizationTable)) {
                AppPrefs.setDataReady(true, 1);
            } else if (tableName.equals(DatabaseHelper.meetRoomTable)) {
                AppPrefs.setDataReady(true, 7);
            } else if (tableName.equals(DatabaseHelper.friendsInfoTable)) {
                AppPrefs.setDataReady(true, 3);
            } else if (tableName.equals(DatabaseHelper.myGroupTable)) {
                AppPrefs.setDataReady(true, 4);
            } else if (tableName.equals(DatabaseHelper.allGroupTable)) {
                AppPrefs.setDataReady(true, 5);
            } else if (tableName.equals(DatabaseHelper.sysMsgTable)) {
                AppPrefs.setDataReady(true, 8);
            } else if (tableName.equals(DatabaseHelper.companyNoticeTable)) {
                AppPrefs.setDataReady(true, 11);
            } else if (tableName.equals(CommonDbHelper.startupImgTable)) {
                // 启动图不记录同步状态
            } else if (tableName.equals(CommonDbHelper.bannerImgTable)) {
                // 横幅图不记录同步状态
            } else if (tableName.equals(DatabaseHelper.appStoreTable)) {
                AppPrefs.setDataReady(true, 12);
            } else if (tableName.equals(DatabaseHelper.myAppTable)) {
                AppPrefs.setDataReady(true, 13);
            } else if (tableName.equals(DatabaseHelper.appMsgTable)) {
                AppPrefs.setDataReady(true, 14);
            }

            // Marked successful only after every row and the flag write; endTransaction in finally
            // then commits or rolls back, and on the secondary store the connection is released.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(tableName + "|insertDatas error = " + e.toString());
        } finally {
            database.endTransaction();
            if (useSecondaryDb)
                secondaryDbHelper.release();
        }
    }

    /**
     * 批量新增或替换记录，带事务处理，返回最后一次写入是否成功
     */
    public synchronized <T> boolean insertAllChecked(String tableName, List<T> list) {
        // Starts at -1, so an empty list returns false even though its empty transaction commits.
        long ret = -1;
        if (useSecondaryDb)
            database = secondaryDbHelper.acquireWritable();
        else
            database = dbHelper.getWritableDb();
        // 开启事务
        database.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = null;
                if (tableName.equals(DatabaseHelper.usersInfoTable)) {
                    values = ((UserInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.organizationTable)) {
                    values = ((DeptInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.meetRoomTable)) {
                    values = ((MeetRoomInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.friendsInfoTable)) {
                    values = ((FrequentByIdContent) list.get(i)).toValues();
                    System.out.println(values);

                } else if (tableName.equals(DatabaseHelper.myGroupTable) || tableName.equals(DatabaseHelper.allGroupTable)) {
                    values = ((MyGroupInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.serviceListTimestampTable)) {
                    values = ((ServiceIdInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.serviceMsgTable)) {
                    values = ((ServiceMessage) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.menuListTable)) {
                    values = ((Menus) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.sysMsgTable)) {
                    values = ((SysMsg) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.companyNoticeTable)) {
                    values = ((CPNoticeInfo) list.get(i)).toValues();
                } else if (tableName.equals(CommonDbHelper.startupImgTable)) {
                    values = ((StartUpImgInfo) list.get(i)).toValues();
                } else if (tableName.equals(CommonDbHelper.bannerImgTable)) {
                    values = ((BannerResponse.BannerInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.appStoreTable)) {
                    values = ((FloorInfo) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.myAppTable)) {
                    values = ((queryMyAppResponse.ContentBean) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.appMsgTable)) {
                    values = ((AppMsgPushBean) list.get(i)).toValues();
                } else if (tableName.equals(DatabaseHelper.recentEmailAddressTable)) {
                    values = ((Contact) list.get(i)).toValues();
                }
                // Only the last row's result is kept: with three rows where the second fails (-1)
                // and the third succeeds, ret ends non-negative and the method returns true.
                ret = database.replace(tableName, null, values);
            }

            if (tableName.equals(DatabaseHelper.usersInfoTable)) {
                AppPrefs.setDataReady(true, 2);
            } else if (tableName.equals(DatabaseHelper.organizationTable)) {
                AppPrefs.setDataReady(true, 1);
            } else if (tableName.equals(DatabaseHelper.meetRoomTable)) {
                AppPrefs.setDataReady(true, 7);
            } else if (tableName.equals(DatabaseHelper.friendsInfoTable)) {
                AppPrefs.setDataReady(true, 3);
            } else if (tableName.equals(DatabaseHelper.myGroupTable)) {
                AppPrefs.setDataReady(true, 4);
            } else if (tableName.equals(DatabaseHelper.allGroupTable)) {
                AppPrefs.setDataReady(true, 5);
            } else if (tableName.equals(DatabaseHelper.sysMsgTable)) {
                AppPrefs.setDataReady(true, 8);
            } else if (tableName.equals(DatabaseHelper.companyNoticeTable)) {
                AppPrefs.setDataReady(true, 11);
            } else if (tableName.equals(CommonDbHelper.startupImgTable)) {
                // 启动图不记录同步状态
            } else if (tableName.equals(CommonDbHelper.bannerImgTable)) {
                // 横幅图不记录同步状态
            } else if (tableName.equals(DatabaseHelper.appStoreTable)) {
                AppPrefs.setDataReady(true, 12);
            } else if (tableName.equals(DatabaseHelper.myAppTable)) {
                AppPrefs.setDataReady(true, 13);
            } else if (tableName.equals(DatabaseHelper.appMsgTable)) {
                AppPrefs.setDataReady(true, 14);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(tableName + "insertDatas error" + e.toString());
        } finally {
            database.endTransaction();
            if (useSecondaryDb)
                secondaryDbHelper.release();
        }
        // A non-negative row id from the last replace counts as success, since replace signals
        // failure with -1.
        return ret >= 0;
    }

    /**
     * 更新一条记录
     */
    public synchronized <T> int updateByField(String tableName, T entity, String id, String flag) {
        // Always writes to the per-user database. The caller's id is the where clause and must
        // hold exactly one placeholder, which args fills from the entity or the current user id.
        database = dbHelper.getWritableDb();
        ContentValues values = new ContentValues();
        String[] args = null;
        // flag picks the column and the key. Example: methodUpdateGroupName with a MyGroupInfo
        // sets name to its gname and binds its gid; the three profile flags take entity as a
        // String and bind the current user id.
        if (flag.equals(AppConfig.methodUpdateCompanyNoticeReadFlag)) {
            values.put("readFlag", "1");
            args = new String[]{((CPNoticeInfo) entity).getNoticeId()};
        } else if (flag.equals(AppConfig.methodUpdateGroupName)) {
            values.put("name", ((MyGroupInfo) entity).getGname());
            args = new String[]{((MyGroupInfo) entity).getGid()};
        } else if (flag.equals(AppConfig.methodUpdateImgHeadPath)) {
            values.put("newPath", (String) entity);
            args = new String[]{AppPrefs.getUserId()};
        } else if (flag.equals(AppConfig.methodUpdateMyRemarks)) {
            values.put("remarks", (String) entity);
            args = new String[]{AppPrefs.getUserId()};
        } else if (flag.equals(AppConfig.methodUpdatePersonAvatar)) {
            values.put("photo", (String) entity);
            args = new String[]{AppPrefs.getUserId()};
        } else if (flag.equals(AppConfig.methodUpdateSysMsgUnRead)) {
            values.put("unRead", "N");
            args = new String[]{(String) entity};
        }

        // Returns the count of changed rows, 0 when the key matches nothing.
        int count = database.update(tableName, values, id, args);
        return count;
    }

    /**
     * 更新多条记录
     */
    public synchronized void updateRows(String tableName, ContentValues values, String id, String[] args) {
        // Per-user database only; the number of changed rows is discarded.
        database = dbHelper.getWritableDb();
        database.update(tableName, values, id, args);
    }


    /**
     * Like replaceRecord but always on the per-user database, with failures printed instead of
     * thrown and no unread counting for the moments table.
     */
    public synchronized void replaceRow(String tableName, ContentValues values) {
        database = dbHelper.getWritableDb();
        try {
            database.replace(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新多条记录,并返回结果
     */
    public synchronized boolean updateRowsSuccess(String tableName, ContentValues values, String id, String[] args) {
        boolean success;
        database = dbHelper.getWritableDb();
        // update returns the count of changed rows, so this is true whenever no exception is
        // thrown, including when the where clause matches nothing (0 rows).
        success = database.update(tableName, values, id, args) >= 0;
        return success;
    }

    // 执行带参数的SQL语句
    public synchronized void execSqlWithArgs(String sql, Object[] bindArgs) {
        // Per-user database only; bindArgs fill the ? placeholders of sql in order.
        database = dbHelper.getWritableDb();
        database.execSQL(sql, bindArgs);
    }

    /**
     * 将评论或点赞消息标记为未读
     */
    public void markUnread(String mileageid, String messageid) {
        // Sets unRead to 1. mileageid, matched against cmsgid, wins when both are given; messageid
        // is matched against clikeid only when mileageid is empty, and with both empty nothing is
        // written. Errors are printed, not thrown.
        database = dbHelper.getWritableDb();
        try {
            String updateSql;
            ContentValues values = new ContentValues();
            values.put("unRead", 1);
            if (!TextUtils.isEmpty(mileageid)) {
                updateSql = "cmsgid=?";
                database.update("tb_added_msgorlike", values, updateSql, new String[]{mileageid});
            } else if (!TextUtils.isEmpty(messageid)) {
                updateSql = "clikeid=?";
                database.update("tb_added_msgorlike", values, updateSql, new String[]{messageid});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String findLastUid() {
        database = dbHelper.getWritableDb();
        Cursor cursor = null;
        String uid = null;
        try {
            // The highest _id is taken as the newest row; returns null for an empty table or on
            // error.
            String sql = "select uid from tb_added_msgorlike order by _id desc limit 1 offset 0";
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                uid = cursor.getString(cursor.getColumnIndex("uid"));
            }

        } catch (Exception e) {
            LogUtil.error("findLastLikeOrCommentUid error");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return uid;

    }

    /**
     * Writes only when thingImageExists finds no row with the same thing_id and imgid, so an
     * existing image row is never replaced; the check and the write are separate calls.
     */
    public void saveThingImage(String tableName, ContentValues values) {
        String thing_id = values.getAsString("thing_id");
        String imgid = values.getAsString("imgid");
        boolean existed = thingImageExists(thing_id, imgid);
        if (!existed) {
            replaceRecord(tableName, values);
        }
    }

    /**
     * 检查thing_imgs表中，某记录是否存在
     */
    public boolean thingImageExists(String thing_id, String imgid) {
        boolean exists = false;
        database = dbHelper.getWritableDb();
        Cursor cursor = null;
        try {
            // Any matching row counts as existing; an error leaves the result false.
            String sql = "select * from tb_thing_imgs where thing_id=? and imgid=?";
            cursor = database.rawQuery(sql, new String[]{thing_id, imgid});
            if (cursor.moveToFirst()) {
                exists = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return exists;
    }

    /**
     * 新增一条电话会议与会人记录
     */
    public void addPhoneMeetingAttender(ContentValues values) {
        // Opens its own transaction; called from saveMeeting or saveMeetingBook while their
        // transaction is open, it nests inside that one, so the insert is kept only if the outer
        // transaction commits.
        database = dbHelper.getWritableDb();
        database.beginTransaction();
        try {
            database.insert("tb_phonemeeting_attenders", null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("addPhoneMeetingAttendersRecord error" + e.toString());
        } finally {
            database.endTransaction();
        }

    }

    /**
     * 根据会议id号判断会议记录是否已经存在
     */
    private boolean isMeetingIdExist(String meetingId) {
        boolean exist = false;
        database = dbHelper.getReadableDb();
        Cursor cursor = null;
        try {
            // A meeting counts as existing when the id is found in either meeting_id or
            // meeting_id_book, so a booked meeting is found through either id.
            String sql = "select * from tb_phonemeeting_list where meeting_id=? or meeting_id_book=?";
            cursor = database.rawQuery(sql, new String[]{meetingId,meetingId});
            int result = cursor.getCount();
            if (result > 0) {
                exist = true;
            }
        } catch (Exception e) {
            LogUtil.error("isChatIdExist error" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return exist;
    }

    /**
     * 保存电话会议对象到数据库
     */
    public void saveMeeting(PhoneMeetingRoomBean entity) {
        // Known ids are updated in place through updateMeetingByIdOrBook with the bean's toValues;
        // attender rows are not touched on this path.
        if (isMeetingIdExist(entity.meeting_id)) {
            //更新会议主表
            updateMeetingByIdOrBook(entity.meeting_id, entity.toValues());
        } else {
            // New meetings with status "0" in meet_status or meeting_status go to saveMeetingBook;
            // any other new meeting is written below, with meeting_id_book set to its own
            // meeting_id.
            if (TextUtils.equals("0", entity.meet_status) || TextUtils.equals("0", entity.meeting_status)) {
                saveMeetingBook(entity);
            } else {
                database = dbHelper.getWritableDb();
                // One transaction covers the list row and every attender insert, so they commit
                // together.
                database.beginTransaction();
                try {
                    // The inner try keeps a failure while building participators from aborting the
                    // save; the row is then written with participators as the bean already held
                    // it.
                    try {
                        //获取所有与会人员组成list
                        if (entity.meeting_attender != null && entity.meeting_attender.size() > 0) {
                            // Joins attender names into participators. Example: names A and B
                            // build "A,B,", and deleteCharAt drops the final comma, leaving "A,B".
                            StringBuilder sb = new StringBuilder();
                            for (PhoneMeetingRoomBean.MeetingAttender attender : entity.meeting_attender) {
                                sb.append(attender.name).append(",");
                            }
                            sb.deleteCharAt(sb.toString().length() - 1);
                            entity.participators = sb.toString();
                        }
                    } catch (Exception ex) {
                        LogUtil.error("ex"+ex.toString());
                    }
                    //合并
                    database.execSQL("replace into tb_phonemeeting_list(meeting_id, meeting_subject, meeting_chairman,"
                                    + "meeting_type, meeting_numtype, meeting_status,"
                                    + "meeting_start_time, meeting_end_time, meeting_duration,"
                                    + "meeting_system_msg,meeting_canceled,update_date,meeting_participators,meeting_id_book) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{entity.meeting_id,
                                    entity.meeting_subject, entity.meeting_chairman, entity.type, entity.numType,
                                    entity.meeting_status, entity.meeting_start_time == null ? "" : entity.meeting_start_time,
                                    entity.meeting_end_time == null ? "" : entity.meeting_end_time,
                                    entity.meeting_duration == null ? "" : entity.meeting_duration,
                                    entity.meeting_system_msg == null ? "" : entity.meeting_system_msg,
                                    entity.meeting_canceled == null ? "" : entity.meeting_canceled,
                                    entity.update_date == null ? "" : entity.update_date,
                                    entity.participators == null ? "" : entity.participators,
                                    entity.meeting_id});
                    // The replace above stores one list row of 14 columns, with each null optional
                    // text field stored as an empty string.
                    LogUtil.info("addPhoneMeetingRecord ok<" + entity.meeting_id + ">");

                    // Each attender is tagged with the meeting's id before insert; only meeting_id
                    // is set here, while saveMeetingBook sets both id columns.
                    for (PhoneMeetingRoomBean.MeetingAttender attender : entity.meeting_attender) {
                        attender.meeting_id = entity.meeting_id;
                        addPhoneMeetingAttender(attender.toValues());
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtil.error("addPhoneMeetingRecord error" + e.toString());
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    public void saveMeetingBook(PhoneMeetingRoomBean entity) {
        // A status-0 meeting that is already stored is left as it is. Called from saveMeeting this
        // never returns early, since that path runs only for unknown ids; called directly with
        // another status, an existing row is replaced.
        if ((TextUtils.equals("0", entity.meet_status) || TextUtils.equals("0", entity.meeting_status)) && isMeetingIdExist(entity.meeting_id)) {
            return;
        }
        database = dbHelper.getWritableDb();
        database.beginTransaction();
        try {
            try {
                //获取所有与会人员组成list
                if (entity.meeting_attender != null && entity.meeting_attender.size() > 0) {
                    // Same comma join as in saveMeeting: the trailing comma after the last name is
                    // removed.
                    StringBuilder sb = new StringBuilder();
                    for (PhoneMeetingRoomBean.MeetingAttender attender : entity.meeting_attender) {
                        sb.append(attender.name).append(",");
                    }
                    sb.deleteCharAt(sb.toString().length() - 1);
                    entity.participators = sb.toString();
                }
            } catch (Exception ex) {
                LogUtil.error("ex"+ex.toString());
            }
            //合并
            database.execSQL("replace into tb_phonemeeting_list(meeting_id, meeting_subject, meeting_chairman,"
                            + "meeting_type, meeting_numtype, meeting_status,"
                            + "meeting_start_time, meeting_end_time, meeting_duration,"
                            + "meeting_system_msg,meeting_canceled,update_date,meeting_participators,meeting_id_book) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{entity.meeting_id,
                            entity.meeting_subject, entity.meeting_chairman, entity.type, entity.numType,
                            entity.meeting_status, entity.meeting_start_time == null ? "" : entity.meeting_start_time,
                            entity.meeting_end_time == null ? "" : entity.meeting_end_time,
                            entity.meeting_duration == null ? "" : entity.meeting_duration,
                            entity.meeting_system_msg == null ? "" : entity.meeting_system_msg,
                            entity.meeting_canceled == null ? "" : entity.meeting_canceled,
                            entity.update_date == null ? "" : entity.update_date,
                            entity.participators == null ? "" : entity.participators,
                            entity.meeting_id_book});
            // The list row stores the bean's own meeting_id_book here, whereas saveMeeting stores
            // meeting_id in both columns.
            LogUtil.info("addPhoneMeetingRecord ok<" + entity.meeting_id + ">");

            // Each attender gets meeting_id in both of its id columns, not the entity's
            // meeting_id_book. findAttenders matches on either column. Like the list row, the
            // attenders replace those a sync stored before, not added to them.
            database.delete("tb_phonemeeting_attenders", "meeting_id=?", new String[]{entity.meeting_id});
            for (PhoneMeetingRoomBean.MeetingAttender attender : entity.meeting_attender) {
                attender.meeting_id = entity.meeting_id;
                attender.meeting_id_book = entity.meeting_id;
                addPhoneMeetingAttender(attender.toValues());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("addPhoneMeetingRecord error" + e.toString());
        } finally {
            database.endTransaction();
        }
    }

    public ArrayList<PhoneMeetingRoomBean> findAllMeetings() {
        database = dbHelper.getWritableDb();
        ArrayList<PhoneMeetingRoomBean> meetingRecords = null;
        Cursor cursor = null;

        try {
            // Newest _id first; each meeting's attenders are loaded by a separate findAttenders
            // query while this cursor stays open.
            String sql = "select * from tb_phonemeeting_list order by _id desc";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                PhoneMeetingRoomBean meeting = new PhoneMeetingRoomBean();
                meeting.meeting_id = cursor.getString(cursor.getColumnIndex("meeting_id"));
                meeting.meeting_subject = cursor.getString(cursor.getColumnIndex("meeting_subject"));
                meeting.meeting_chairman = cursor.getString(cursor.getColumnIndex("meeting_chairman"));
                meeting.type = cursor.getString(cursor.getColumnIndex("meeting_type"));
                meeting.numType = cursor.getString(cursor.getColumnIndex("meeting_numtype"));
                meeting.meeting_status = cursor.getString(cursor.getColumnIndex("meeting_status"));
                meeting.meeting_start_time = cursor.getString(cursor.getColumnIndex("meeting_start_time"));
                meeting.meeting_end_time = cursor.getString(cursor.getColumnIndex("meeting_end_time"));
                meeting.meeting_duration = cursor.getString(cursor.getColumnIndex("meeting_duration"));
                meeting.meeting_system_msg = cursor.getString(cursor.getColumnIndex("meeting_system_msg"));
                meeting.meeting_canceled = cursor.getString(cursor.getColumnIndex("meeting_canceled"));
                meeting.participators = cursor.getString(cursor.getColumnIndex("meeting_participators"));

                meeting.meeting_attender = findAttenders(meeting.meeting_id);

                // The list is created on the first row, so a table with no meetings, or an error
                // before the first row, returns null rather than an empty list.
                if (meetingRecords == null) {
                    meetingRecords = new ArrayList<>();
                }

                meetingRecords.add(meeting);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("findImgHeadPath error");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return meetingRecords;
    }

    public boolean updateMeetingById(String meetingId, ContentValues values) {
        boolean success = false;
        database = dbHelper.getWritableDb();
        try {
            // Matches meeting_id only, not meeting_id_book; success means the update did not
            // throw, even if no row matched.
            database.update("tb_phonemeeting_list", values, "meeting_id=?", new String[]{meetingId});
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        Cursor c = database.rawQuery("select * from tb_phonemeeting_attenders where meeting_id=?",
                new String[]{values.getAsString("meeting_id")});
        if (c.getCount() > 0) {
            LogUtil.error("succcccccccccccc");
        }
        c.close();
        return success;
    }

    public boolean updateAttenders(String meetingId, ContentValues values) {
        boolean success = false;
        database = dbHelper.getWritableDb();
        try {
            // Applies values to every attender row of the meeting; true when the update did not
            // throw, whatever the row count.
            database.update("tb_phonemeeting_attenders", values
                    , "meeting_id=?", new String[]{meetingId});
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public boolean updateMeetingByIdOrBook(String meetingId, ContentValues values) {
        database = dbHelper.getWritableDb();
        try {
            // Binds the same id to both columns, so it reaches a meeting stored under either its
            // own id or its booking id.
            database.update("tb_phonemeeting_list", values
                    , "meeting_id=? or meeting_id_book=?", new String[]{meetingId, meetingId});
            return true;
        } catch (Exception e) {
            LogUtil.error("updateReservePhoneMeeting2EndedStatus error" + e.toString());
            return false;
        }
    }

    public ArrayList<PhoneMeetingRoomBean> findMeetingsByStatus(String meetingStatus) {
        database = dbHelper.getWritableDb();
        ArrayList<PhoneMeetingRoomBean> meetingRecords = null;
        Cursor cursor = null;

        try {
            // Filters on the exact meeting_status text and sorts by meeting_start_time descending;
            // unlike findAllMeetings it also reads meeting_id_book.
            String sql = "select * from tb_phonemeeting_list where meeting_status=? order by meeting_start_time desc";
            cursor = database.rawQuery(sql, new String[]{meetingStatus});
            while (cursor.moveToNext()) {
                PhoneMeetingRoomBean meeting = new PhoneMeetingRoomBean();
                meeting.meeting_id = cursor.getString(cursor.getColumnIndex("meeting_id"));
                meeting.meeting_subject = cursor.getString(cursor.getColumnIndex("meeting_subject"));
                meeting.meeting_chairman = cursor.getString(cursor.getColumnIndex("meeting_chairman"));
                meeting.type = cursor.getString(cursor.getColumnIndex("meeting_type"));
                meeting.numType = cursor.getString(cursor.getColumnIndex("meeting_numtype"));
                meeting.meeting_status = cursor.getString(cursor.getColumnIndex("meeting_status"));
                meeting.meeting_start_time = cursor.getString(cursor.getColumnIndex("meeting_start_time"));
                meeting.meeting_end_time = cursor.getString(cursor.getColumnIndex("meeting_end_time"));
                meeting.meeting_duration = cursor.getString(cursor.getColumnIndex("meeting_duration"));
                meeting.meeting_system_msg = cursor.getString(cursor.getColumnIndex("meeting_system_msg"));
                meeting.meeting_canceled = cursor.getString(cursor.getColumnIndex("meeting_canceled"));
                meeting.participators = cursor.getString(cursor.getColumnIndex("meeting_participators"));
                meeting.meeting_id_book = cursor.getString(cursor.getColumnIndex("meeting_id_book"));

                meeting.meeting_attender = findAttenders(meeting.meeting_id);

                // Returns null, not an empty list, when no meeting has the status.
                if (meetingRecords == null) {
                    meetingRecords = new ArrayList<>();
                }

                meetingRecords.add(meeting);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("queryReservePhoneMeetingListsByStatus error");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return meetingRecords;
    }

    public boolean deleteMeeting(PhoneMeetingRoomBean entity) {
        boolean isSuccess = false;
        database = dbHelper.getWritableDb();
        // 开启事务
        database.beginTransaction();

        // Only an existing id is deleted; for an unknown id the transaction ends without being
        // marked successful and false is returned. Only the tb_phonemeeting_list row is removed
        // here; attender rows are left in place.
        if (isMeetingIdExist(entity.meeting_id)) {

            try {


                database.delete("tb_phonemeeting_list", "meeting_id=?", new String[]{entity.meeting_id});

                isSuccess = true;
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 关闭事务
        database.endTransaction();
        return isSuccess;
    }

    public ArrayList<PhoneMeetingRoomBean.MeetingAttender> findAttenders(String meetingId) {
        database = dbHelper.getWritableDb();
        ArrayList<PhoneMeetingRoomBean.MeetingAttender> attenders_Ret = null;
        Cursor cursor = null;

        try {

            // Both id columns are matched with the same value, so attenders saved under a
            // meeting's id or its booking id are both found.
            String sql = "select * from tb_phonemeeting_attenders where meeting_id=? or meeting_id_book=?";
            cursor = database.rawQuery(sql, new String[]{meetingId,meetingId});
            while (cursor.moveToNext()) {
                PhoneMeetingRoomBean.MeetingAttender attender = new PhoneMeetingRoomBean.MeetingAttender();
                attender.meeting_id = cursor.getString(cursor.getColumnIndex("meeting_id"));
                attender.uid = cursor.getString(cursor.getColumnIndex("uid"));
                attender.name = cursor.getString(cursor.getColumnIndex("name"));
                // The caller column fills the bean's mobile field.
                attender.mobile = cursor.getString(cursor.getColumnIndex("caller"));
                attender.flag = cursor.getString(cursor.getColumnIndex("flag"));
                attender.numType = cursor.getString(cursor.getColumnIndex("numType"));
                attender.userType = cursor.getString(cursor.getColumnIndex("userType"));
                attender.meeting_id_book = cursor.getString(cursor.getColumnIndex("meeting_id_book"));

                // Null is returned when the meeting has no attenders.
                if (attenders_Ret == null) {
                    attenders_Ret = new ArrayList<>();
                }

                attenders_Ret.add(attender);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("findImgHeadPath error");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return attenders_Ret;
    }


    /**
     * 查询表中所有记录
     */
    public synchronized <T> List<T> queryAll(String tableName, Class<T> cls) {
        // Reads every column of every row from the per-user database and maps them with
        // cursorToList, which also closes the cursor.
        database = dbHelper.getReadableDb();
        List<T> list = null;
        Cursor cursor = database.query(tableName, null, null, null, null, null, null);
        long ts = System.currentTimeMillis();
        list = cursorToList(cursor, cls, tableName);
        // Logs the row count and the milliseconds spent mapping, at error level.
        LogUtil.error("List Size is " + list.size() + "\r\n共计用时: " + (System.currentTimeMillis() - ts));
        return list;
    }


    /**
     * 根据条件进行列表查询
     */
    public synchronized <T> List<T> queryList(String tableName, Class<T> cls, String whereClause, String[] whereArgs) {
        // On the secondary store a reference is acquired instead of a writable handle, and
        // released after the rows are mapped.
        if (useSecondaryDb)
            database = secondaryDbHelper.acquireReference();
        else
            database = dbHelper.getReadableDb();
        // The read runs inside a transaction that is marked successful and ended before the
        // connection is released.
        database.beginTransaction();
        List<T> list = null;
        Cursor cursor = database.query(tableName, null, whereClause, whereArgs, null, null, null);
        list = cursorToList(cursor, cls, tableName);
        database.setTransactionSuccessful();
        database.endTransaction();
        if (useSecondaryDb)
            secondaryDbHelper.release();
        return list;
    }

    /**
     * 根据条件，分页查询
     */
    public synchronized <T> List<T> queryListWithOrder(String tableName, Class<T> cls, String whereClause, String[] whereArgs, String groupBy, String orderBy, String limit) {
        if (useSecondaryDb)
            database = secondaryDbHelper.acquireReference();
        else
            database = dbHelper.getReadableDb();
        database.beginTransaction();
        List<T> list = null;
        // groupBy, orderBy and limit go straight into the SQL; limit "20,10" skips 20 rows and
        // returns the next 10, following SQLite's LIMIT offset,count form.
        Cursor cursor = database.query(tableName, null, whereClause, whereArgs, groupBy, null, orderBy, limit);
        list = cursorToList(cursor, cls, tableName);
        database.endTransaction();
        if (useSecondaryDb)
            secondaryDbHelper.release();

        return list;
    }

    public synchronized <T> T queryFirst(String tableName, Class<T> cls, String whereClause, String[] whereArgs, String groupBy, String orderBy, String limit) {
        if (useSecondaryDb)
            database = secondaryDbHelper.acquireReference();
        else
            database = dbHelper.getReadableDb();

        List<T> list = null;
        // The whole result is mapped before the first element is taken, so pass limit "1" when
        // only one row is wanted.
        Cursor cursor = database.query(tableName, null, whereClause, whereArgs, groupBy, null, orderBy, limit);
        list = cursorToList(cursor, cls, tableName);
        if (useSecondaryDb)
            secondaryDbHelper.release();
        T btn = null;
        // Returns null when nothing matches.
        if (list.size() > 0) {
            btn = list.get(0);
        }
        return btn;
    }

    public synchronized String queryPhotoPath(String tableName, String whereClause, String[] whereArgs, String groupBy, String orderBy, String limit, String args) {
        database = dbHelper.getWritableDb();
        String path = null;
        Cursor cursor = null;
        try {
            // Reads the first matching row; args chooses the column, newPath for
            // methodFindImgHeadPath or photo for methodFindPersonAvatarUrl.
            cursor = database.query(tableName, null, whereClause, whereArgs, groupBy, null, orderBy, limit);
            if (cursor.moveToFirst()) {
                if (args.equals(AppConfig.methodFindImgHeadPath)) {
                    path = cursor.getString(cursor.getColumnIndex("newPath"));
                } else if (args.equals(AppConfig.methodFindPersonAvatarUrl)) {
                    path = cursor.getString(cursor.getColumnIndex("photo"));
                }

                // Never returns null: an unmatched args, a missing row, a null or empty column and
                // any error all yield an empty string.
                if (!TextUtils.isEmpty(path)) {
                    return path;
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            LogUtil.error(tableName + "findOneByArgs2 error" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return "";
    }

    public synchronized <T, P> List<T> queryListByArgs(String tableName, String flag, Class<T> cls, String selections, List<P> list) {
        List<T> mList = new ArrayList<T>();
        try {
            // One query per element of list, all in one transaction on the per-user database; only
            // the first row of each result is kept.
            database = dbHelper.getReadableDb();
            database.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                String[] selectionArgs = null;
                // flag builds the arguments for selections: a FrequentByIdContent contributes its
                // fre_user_id, methodFindPersonDetail binds the same string to three placeholders
                // and methodFindAccuratePersonDetail to one.
                if (flag.equals(AppConfig.methodFindFriends)) {
                    selectionArgs = new String[]{((FrequentByIdContent) list.get(i)).getFre_user_id()};
                } else if (flag.equals(AppConfig.methodFindPersonDetail)) {
                    selectionArgs = new String[]{(String) list.get(i), (String) list.get(i), (String) list.get(i)};
                } else if (flag.equals(AppConfig.methodFindAccuratePersonDetail)) {
                    selectionArgs = new String[]{(String) list.get(i)};
                }

                List<T> t = cursorToList(database.query(tableName, null, selections, selectionArgs, null, null, null), cls, tableName);
                if (t.size() > 0) {
                    mList.add(t.get(0));
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // An error stops the loop, but the rows collected so far are still returned.
            LogUtil.error(tableName + ":" + flag + ":findForByArgs error :" + e.toString());
        } finally {
            try {
                // endTransaction is skipped on a closed database, and any failure while ending it
                // is printed.
                if (database.isOpen()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mList;
    }

    /**
     * 将cursor的查询结果转换为List
     */
    @SuppressWarnings("unchecked")
    private static List<Field> declaredFields(Class<?> cls) {
        // Collects fields of cls and of each superclass up to but not including Object, the
        // subclass's fields first, so inherited columns are mapped too.
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            fields.addAll(java.util.Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /**
     * Builds one instance per row with cls's no-argument constructor and fills each field whose
     * name matches a column. Any exception stops the conversion: rows mapped so far are returned
     * and the error is logged. The cursor is closed in every case, so callers must not use it
     * afterwards.
     */
    private <T> List<T> cursorToList(Cursor cursor, Class<T> cls, String className) {
        List<T> list = new ArrayList<T>();
        try {
            T entity;
            int index;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // fields of the parent classes too (UserInfo keeps id, name and del_flag in DeptInfo)
                    List<Field> fields = declaredFields(cls);
                    // A fresh instance per row; newInstance needs an accessible no-argument
                    // constructor, otherwise the first row fails and an empty list comes back.
                    entity = cls.newInstance();
                    for (Field field : fields) {
                        // A field with no column of the same name (index -1) keeps its default
                        // value.
                        index = cursor.getColumnIndex(field.getName());
                        if (index != -1) {
                            // getCursorMethodName maps the field type to a Cursor getter, e.g. int
                            // to getInt and String to getString, which is called by reflection
                            // with the column index.
                            Method method = cursor.getClass().getMethod(getCursorMethodName(field.getType()),
                                    int.class);
                            Object object = method.invoke(cursor, index);
                            // Boolean fields are read as ints: a stored 0 becomes false and 1
                            // becomes true.
                            if ((field.getType() == boolean.class) | (field.getType() == Boolean.class)) {
                                if ("0".equals(String.valueOf(object))) {
                                    object = false;
                                } else if ("1".equals(String.valueOf(object))) {
                                    object = true;
                                }
                            } else if ((field.getType() == char.class) | (field.getType() == Character.class)) {
                                // Char fields take the first character of the column's text.
                                object = String.class.cast(object).charAt(0);
                            } else if (field.getType() == Date.class) {
                                // Date fields are read as epoch milliseconds; 0 or a negative
                                // value gives null.
                                long v = Long.class.cast(object);
                                if (v <= 0)
                                    object = null;
                                else
                                    object = new Date(v);
                            }
                            // The setter is looked up on the class that declares the field, so an
                            // inherited field uses the parent's setter; its name comes from
                            // setterName.
                            Method setMethod = field.getDeclaringClass().getDeclaredMethod(setterName(field), new Class<?>[]{field
                                    .getType()});
                            setMethod.invoke(entity, object);
                        }
                    }
                    // For UserInfo, id and name are copied once more through copyColumn, which
                    // works with public fields and public setters, inherited ones included.
                    if (entity instanceof UserInfo) {
                        copyColumn(cursor, cls, "id", entity);
                        copyColumn(cursor, cls, "name", entity);
                    } else if (entity instanceof MeetRoomInfo) {
                        // the room id is kept in column "id" (MeetRoomInfo.toValues)
                        ((MeetRoomInfo) entity).setRmid(cursor.getString(cursor.getColumnIndex("id")));
                    } else if (entity instanceof MyGroupInfo) {
                        // the group's name is kept in column "name" (MyGroupInfo.toValues)
                        ((MyGroupInfo) entity).setGname(cursor.getString(cursor.getColumnIndex("name")));
                    }

                    list.add(entity);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.error("getEntity  class=" + className + "|" + cls.getSimpleName() + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Looks up a public field (getField also finds inherited public ones) and its public setter,
     * then copies the column of the same name; a missing column is skipped. Failures propagate to
     * the catch in cursorToList.
     */
    private <T> void copyColumn(Cursor cursor, Class<T> cls, String fieldName, T entity) throws Exception {
        Field field = cls.getField(fieldName);
        int index = cursor.getColumnIndex(field.getName());
        if (index >= 0) {
            Method method = cursor.getClass().getMethod(getCursorMethodName(field.getType()), int.class);
            Object object = method.invoke(cursor, index);
            Method setMethod = cls.getMethod(setterName(field), new Class<?>[]{field.getType()});
            setMethod.invoke(entity, object);
        }
    }

    private String getCursorMethodName(Class<?> cls) {
        // Primitives use their capitalised name (int gives getInt), other types their simple name
        // (String gives getString). Names Cursor lacks are remapped: boolean and Boolean to
        // getInt, char and Character to getString, Date to getLong and Integer to getInt.
        String methodName = "get" + (cls.isPrimitive() ? capitalize(cls.getName()) : cls.getSimpleName());
        if ("getBoolean".equals(methodName)) {
            methodName = "getInt";
        } else if ("getChar".equals(methodName) || "getCharacter".equals(methodName)) {
            methodName = "getString";
        } else if ("getDate".equals(methodName)) {
            methodName = "getLong";
        } else if ("getInteger".equals(methodName)) {
            methodName = "getInt";
        }
        return methodName;
    }

    private String capitalize(String string) {
        // Upper-cases the first letter with Locale.US so the result does not depend on the device
        // language; null stays null and an empty string stays empty.
        return !TextUtils.isEmpty(string) ? string.substring(0, 1).toUpperCase(Locale.US) + string.substring(1)
                : (string == null ? null : "");
    }

    private String setterName(Field field) {
        // A primitive boolean field named like isRead maps to setRead.
        if (isBooleanField(field) && field.getName().matches("^is[A-Z]{1}.*$")) {
            return "set" + field.getName().substring(2);
        }
        // A lowercase letter followed by an uppercase one keeps its case, so xPos maps to setxPos;
        // other names are capitalised, so name maps to setName.
        if (field.getName().matches("^[a-z]{1}[A-Z]{1}.*")) {
            return "set" + field.getName();
        } else {
            return "set" + capitalize(field.getName());
        }
    }

    private boolean isBooleanField(Field field) {
        // True only for primitive boolean; a Boolean field does not get the isXxx setter rule.
        return "boolean".equals(field.getType().getName());
    }

    /**
     * 删除记录，返回删除的行数
     */
    public synchronized int deleteRows(String tableName, String whereClause, String[] whereArgs) {
        int count = -1;
        if (useSecondaryDb)
            database = secondaryDbHelper.acquireWritable();
        else
            database = dbHelper.getWritableDb();

        // Returns the number of deleted rows; the -1 start value is never returned, since a
        // throwing delete leaves the method by exception.
        count = database.delete(tableName, whereClause, whereArgs);

        if (useSecondaryDb)
            secondaryDbHelper.release();
        return count;
    }

    // 执行原始的SQL语句
    public synchronized void execRawSql(String sql) {
        if (useSecondaryDb)
            database = secondaryDbHelper.acquireWritable();
        else
            database = dbHelper.getWritableDb();

        // Runs one statement with no bound arguments, on whichever store the flag selects.
        database.execSQL(sql);
        if (useSecondaryDb)
            secondaryDbHelper.release();
    }

    /**
     * 批量删除,带事务处理
     */
    public synchronized <T> void deleteListData(String tableName, String whereClause, List<T> list, String flag) {
        // An empty list returns before any database is opened.
        if (list.size() == 0) {
            return;
        }
        database = dbHelper.getWritableDb();
        database.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                String[] selectionArgs = null;
                // For the three listed flags each element is a String bound as the where clause's
                // single argument; any other flag binds nothing, so whereClause must then contain
                // no placeholder.
                if (flag.equals(AppConfig.methodDelSysMsg) || flag.equals(AppConfig.methodDelServiceId) || flag.equals(AppConfig.methodDelMenuList)) {
                    selectionArgs = new String[]{(String) list.get(i)};
                }
                database.delete(tableName, whereClause, selectionArgs);
            }
            // One transaction covers every delete, so any exception rolls all of them back and is
            // only logged.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(tableName + "/" + flag + "/deleteForData error/" + e.toString());
        } finally {
            database.endTransaction();
        }
    }

    public synchronized <T> void updateListData(String tableName, String whereClause, List<T> list, String flag) {
        if (list.size() == 0) {
            return;
        }
        database = dbHelper.getWritableDb();
        // 开启事务
        database.beginTransaction();
        try {
            ContentValues values = null;
            // The delete flags do a soft delete: every listed id gets del_flag "1". These shared
            // values, and the unRead "N" values for methodUpdateAllSysMsgUnRead, are built once
            // and reused for every element.
            if (flag.equals(AppConfig.methodDelDepts) || flag.equals(AppConfig.methodDelUserInfos) || flag.equals(AppConfig.methodDelMeetRooms)) {
                values = new ContentValues();
                values.put("del_flag", "1");
            } else if (flag.equals(AppConfig.methodUpdateAllSysMsgUnRead)) {
                values = new ContentValues();
                values.put("unRead", "N");
            }
            for (int i = 0; i < list.size(); i++) {
                String[] args = null;
                // The other update flags rebuild values per element from the bean's toValues and
                // bind its key: id for departments and users, rmid for meeting rooms, sid for
                // service ids and app_id for sort entries; the all-read flag binds each message's
                // from_uid.
                if (flag.equals(AppConfig.methodUpdateDepts)) {
                    values = ((DeptInfo) list.get(i)).toValues();
                    args = new String[]{((DeptInfo) list.get(i)).getId()};
                } else if (flag.equals(AppConfig.methodDelDepts)
                        || flag.equals(AppConfig.methodDelUserInfos)
                        || flag.equals(AppConfig.methodDelMeetRooms)) {
                    args = new String[]{(String) list.get(i)};
                } else if (flag.equals(AppConfig.methodUpdateUserInfos)) {
                    values = ((UserInfo) list.get(i)).toValues();
                    args = new String[]{((UserInfo) list.get(i)).getId()};
                } else if (flag.equals(AppConfig.methodUpdateMeetRooms)) {
                    values = ((MeetRoomInfo) list.get(i)).toValues();
                    args = new String[]{String.valueOf(((MeetRoomInfo) list.get(i)).getRmid())};
                } else if (flag.equals(AppConfig.methodUpdateServiceId)) {
                    values = ((ServiceIdInfo) list.get(i)).toValues();
                    args = new String[]{String.valueOf(((ServiceIdInfo) list.get(i)).getSid())};
                } else if (flag.equals(AppConfig.methodUpdateAllSysMsgUnRead)) {
                    args = new String[]{((AppMsgPushBean) list.get(i)).getFrom_uid()};
                } else if (flag.equals(AppConfig.methodAddSort)) {
                    values = ((AppSortInfo.Sort) list.get(i)).toValues();
                    args = new String[]{((AppSortInfo.Sort) list.get(i)).getApp_id()};
                }
                // whereClause takes one placeholder filled by args; all updates commit together
                // or, on an exception, none do.
                database.update(tableName, values, whereClause, args);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(tableName + "/" + flag + "/updataForData error/" + e.toString());
        } finally {
            // 关闭事务
            database.endTransaction();
        }
    }

    /**
     * 清空表内容
     */
    public synchronized void clearTable(String tableName) {
        if (useSecondaryDb)
            database = secondaryDbHelper.acquireWritable();
        else
            database = dbHelper.getWritableDb();
        // SQLite cannot bind a table name as a ? argument, so the name is placed into the
        // statement text.
        String sql = "DELETE FROM " + tableName + ";";
        database.execSQL(sql);
        // Resetting the AUTOINCREMENT counter makes the next inserted row start again at _id 1; a
        // failure there is only printed and the table stays cleared.
        try {
            resetAutoIncrement(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (useSecondaryDb)
            secondaryDbHelper.release();
    }

    // 重置表的自增序列
    private void resetAutoIncrement(String tableName) {
        // sqlite_sequence holds the last AUTOINCREMENT value per table; setting seq to 0 on an
        // emptied table restarts ids at 1. Here the name is compared as a value, so it can be
        // bound.
        String xsql = "update sqlite_sequence set seq=0 where name=?";

        if (useSecondaryDb)
            database = secondaryDbHelper.acquireWritable();
        else
            database = dbHelper.getWritableDb();
        database.execSQL(xsql, new Object[]{tableName});
        if (useSecondaryDb)
            secondaryDbHelper.release();
    }

    /**
     * 返回查询记录的个数
     */
    public synchronized int countRows(String tableName, String where, String[] whereArgs) {
        int count = 0;
        Cursor cursor = null;
        database = dbHelper.getWritableDb();
        try {
            if (TextUtils.isEmpty(where)) {
                // Counts _id values, so the table needs an _id column; an empty where counts every
                // row.
                cursor = database.rawQuery("select count(_id) from " + tableName, null);
            } else {
                // where is appended as SQL text and whereArgs fill its placeholders.
                cursor = database.rawQuery("select count(_id) from " + tableName + " where " + where, whereArgs);
            }
            if (cursor.moveToFirst()) {
                // Zero is returned when the table is empty, nothing matches or the query fails.
                count = cursor.getInt(0);
            }
        } catch (Exception ex) {
            LogUtil.error("getCount error");
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return count;
    }

    public void saveNewPathForUser(String uid, String imgNewPath) {
        // Stores the head-image path in newPath, the column queryPhotoPath reads for
        // methodFindImgHeadPath and updateByField writes for methodUpdateImgHeadPath.
        ContentValues values = new ContentValues();
        values.put("userId", uid);
        values.put("newPath", imgNewPath);
        replaceRecord(DatabaseHelper.imgHeadPathTable, values);
    }

    public synchronized UserInfo findUserInfo(String uid) {
        UserInfo ui = null;
        try {
            // The same string is tried as id, mobile and name, and the first matching row in table
            // order wins; null is returned when none matches or the query throws.
            ui = queryFirst("tb_users_info", UserInfo.class, "id=? or mobile=? or name=?", new String[]{uid, uid, uid}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ui;
    }

    public UserInfo queryUser(String uid) {
        return findUserInfo(uid);
    }

    /**
     * 新增一条记录
     */
    public synchronized long insert(String tableName, ContentValues values) {
        database = dbHelper.getWritableDb();
        // Per-user database only; returns the new row id, or -1 when the insert fails.
        return database.insert(tableName, null, values);
    }

    /**
     * 按id修改记录中给出的列,没有这条记录时新增
     */
    public synchronized void insertOrUpdate(String tableName, ContentValues values) {
        database = dbHelper.getWritableDb();
        // Updates by the id in values first and inserts only when no row changed, so an existing
        // row keeps the columns values leaves out, whereas a replace would reset them.
        int rows = database.update(tableName, values, "id=?", new String[]{values.getAsString("id")});
        if (rows <= 0) {
            database.insert(tableName, null, values);
        }
    }

    public synchronized void updateUserMobile(String uid, String mobile) {
        // Reads the user with the same id, mobile or name match, sets the new mobile and writes
        // every column from toValues back through that match; nothing happens when no user
        // matches.
        UserInfo ui = findUserInfo(uid);
        if (ui != null) {
            ui.setMobile(mobile);
            database = dbHelper.getWritableDb();
            database.update("tb_users_info", ui.toValues(), "id=? or mobile=? or name=?", new String[]{uid, uid, uid});
        }
    }
}
