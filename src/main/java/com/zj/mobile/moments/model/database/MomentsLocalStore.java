/*
 * Keeps the current user's moments feed (things, likes and comments) in a per-user SQLite file
 * wrapped by SqlBrite, and reads it back page by page. Writes go through saveFriends, which
 * applies a whole batch from the server in one transaction, or through the single-item save and
 * delete methods. Reads build an Observable that defers a query to ThingsFetchFunc or
 * ThingsByUidFetchFunc. The cursor is then filtered by the Cursor*ExistsFunc classes, mapped to a
 * list by the CursorTo*Func classes and wrapped in a Friends by the *ToFriendsFunc classes. The
 * deferred queries read the page and uid fields when they are subscribed, so set those fields
 * first.
 */
package com.zj.mobile.moments.model.database;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Friends;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Thing;
import com.zj.mobile.moments.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 本地存储
 */
@NBSInstrumented
public class MomentsLocalStore {
    /**
     * Zero-based page index for the paged queries. The row offset is page times
     * MomentsSchema.PAGE_SIZE, read when a deferred query runs rather than when the Observable is
     * built.
     */
    public int page;
    /**
     * 按UID查询朋友圈时使用的用户id
     */
    private String uid;
    /**
     * Single wrapper shared by every read and write in this class; queryThingById closes it.
     */
    private final BriteDatabase database;

    /**
     * The file is named after the current user id plus ".db", for example user "123" gives
     * "123.db", so each signed-in user gets a separate store; paging starts at page 0.
     */
    MomentsLocalStore(Application application) {
        page = 0;
        String instanceName = String.format("%s.db", UserUtils.currentUserId());
        MomentsDatabaseHelper helper = new MomentsDatabaseHelper(application, instanceName);
        // The IO scheduler is the one the wrapper uses for its observable queries; the direct
        // query calls in this class run on the caller's thread.
        database = SqlBrite.create().wrapDatabaseHelper(helper,
                rx.schedulers.Schedulers.io());
    }

    /**
     * Emits at most one Friends, holding the page of things from all users selected by the page
     * field.
     */
    public Observable<Friends> loadFriends() {
        return observeThings();
    }

    /**
     * 根据UID获取朋友圈记录
     */
    public Observable<Friends> loadFriendsByUid(String uid) {
        // The uid is kept in a field because the deferred query reads it at subscription time;
        // another call before subscribing changes which uid that query uses.
        this.uid = uid;
        return observeThingsByUid();
    }

    /**
     * 保存朋友圈
     */
    public void saveFriends(Friends friends) {
        // A null batch is ignored. Everything below runs in one transaction that commits only if
        // no exception escapes. Per-row exceptions inside the inner try blocks are printed and
        // swallowed, so one bad row does not roll back the rest.
        if (friends != null) {
            BriteDatabase.Transaction transaction = database.newTransaction();
            try {
                //update or delete thing list
                if (friends.thingList != null) {
                    boolean needsInsert;
                    // needsInsert becomes false if any thing_id stored right now equals this
                    // thing's id. The stored ids are read again for each thing, so rows inserted
                    // earlier in the batch count.
                    for (Thing thing : friends.thingList) {
                        needsInsert = true;
                        // 每条动态都重新查询已保存的thing_id
                        for (Long thingId : queryThingIds()) {
                            if (thingId.equals(thing.thingId)) {
                                needsInsert = false;
                            }
                        }
                        // A delete flag of 1 removes the row by thing_id whether or not it is
                        // stored. A stored thing without the flag matches neither branch and is
                        // left as it is.
                        if (thing.delFlag == 1) {
                            String[] whereArgs = {"" + thing.thingId};
                            // The instanceof check picks between the wrapper's own delete and the
                            // instrumentation helper's delete; both get the same table, where
                            // clause and arguments, and the same pattern repeats for the other
                            // writes.
                            if (!((Object) database instanceof SQLiteDatabase)) {
                                database.delete("things", "thing_id=?", whereArgs);
                            } else {
                                NBSSQLiteInstrumentation.delete((SQLiteDatabase) (Object) database, "things", "thing_id=?", whereArgs);
                            }
                        } else if (needsInsert) {
                            Cursor jugeCursor = null;
                            try {
                                // Second lookup by thing_id. If a row is found, it is overwritten
                                // with the incoming values even though the log text says nothing
                                // is done; otherwise a new row is inserted.
                                jugeCursor = database.query("select * from things where thing_id=?", new String[]{"" + thing.thingId});
                                if (jugeCursor.moveToFirst() && jugeCursor.getColumnCount() > 0) {
                                    Log.i("LocalData", "THING存在重复数据不做处理");
                                    ContentValues thingValues = MomentsSchema.thingToValues(thing);
                                    String[] whereArgs = {"" + thing.thingId};
                                    if (!((Object) database instanceof SQLiteDatabase)) {
                                        database.update("things", thingValues, "thing_id=?", whereArgs);
                                    } else {
                                        NBSSQLiteInstrumentation.update((SQLiteDatabase) (Object) database, "things",
                                                thingValues, "thing_id=?", whereArgs);
                                    }
                                } else {
                                    // Image rows are written only after a fresh insert, through
                                    // the chat DAO instead of this wrapper. They are keyed by
                                    // momentsId, with width, height and delete flag set to "0",
                                    // and failures are printed without stopping the batch.
                                    database.insert("things", MomentsSchema.thingToValues(thing));
                                    try {
                                        if (null != thing.imgList) {
                                            ChatDatabaseDao databaseDao = ChatApplication.getInstance().getChatDatabaseDao();
                                            for (Thing.ImageDetail imageDetail : thing.imgList) {
                                                ContentValues values = new ContentValues();
                                                values.put("thing_id", thing.momentsId);
                                                values.put("imgid", imageDetail.imgId);
                                                values.put("imgurl", imageDetail.imgUrl);
                                                values.put("width", "0");
                                                values.put("height", "0");
                                                values.put("delflag", "0");
                                                databaseDao.insert("tb_thing_imgs", values);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The cursor is closed on every path, including when the query,
                                // the update or the insert throws.
                                if (jugeCursor != null) {
                                    jugeCursor.close();
                                }
                            }
                        }
                    }
                }
                // Likes are keyed by like_id. Flagged likes are deleted by thing_id and like_id;
                // others are inserted only when no row has the same like_id, and an existing like
                // is never updated.
                if (friends.likeList != null) {
                    for (Like like : friends.likeList) {
                        if (like.delFlag == 1) {
                            String[] whereArgs = {"" + like.thingId, "" + like.likeId};
                            if (!((Object) database instanceof SQLiteDatabase)) {
                                database.delete("likes", "thing_id=? and like_id=?", whereArgs);
                            } else {
                                NBSSQLiteInstrumentation.delete((SQLiteDatabase) (Object) database, "likes",
                                        "thing_id=? and like_id=?", whereArgs);
                            }
                        } else {
                            Cursor jugeCursor = null;
                            try {
                                jugeCursor = database.query("select * from likes where like_id=?", new String[]{"" + like.likeId});
                                if (jugeCursor.moveToFirst() && jugeCursor.getColumnCount() > 0) {
                                    Log.i("LocalData", "LIKE存在重复数据不做处理");
                                } else {
                                    database.insert("likes", MomentsSchema.likeToValues(like));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (jugeCursor != null) {
                                    jugeCursor.close();
                                }
                            }
                        }
                    }
                }
                // Comments follow the same rule keyed by msg_id: a flagged comment is deleted by
                // thing_id and msg_id, otherwise it is inserted only if its msg_id is new.
                if (friends.msgList != null) {
                    for (Comment comment : friends.msgList) {
                        if (comment.delFlag == 1) {
                            String[] whereArgs = {"" + comment.thingId, "" + comment.msgId};
                            if (!((Object) database instanceof SQLiteDatabase)) {
                                database.delete("messages", "thing_id=? and msg_id=?", whereArgs);
                            } else {
                                NBSSQLiteInstrumentation.delete((SQLiteDatabase) (Object) database, "messages",
                                        "thing_id=? and msg_id=?", whereArgs);
                            }
                        } else {
                            Cursor jugeCursor = null;
                            try {
                                jugeCursor = database.query("select * from messages where msg_id=?", new String[]{"" + comment.msgId});
                                if (jugeCursor.moveToFirst() && jugeCursor.getColumnCount() > 0) {
                                    Log.i("LocalData", "MESSAGE存在重复数据不做处理");
                                } else {
                                    database.insert("messages", MomentsSchema.commentToValues(comment));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (jugeCursor != null) {
                                    jugeCursor.close();
                                }
                            }
                        }
                    }
                }
                // Reached only when no exception escaped the three loops, so end() commits. An
                // escaped exception skips this line, and end() then rolls the whole batch back.
                transaction.markSuccessful();
            } finally {
                transaction.end();
            }
        }
    }

    /**
     * 查看朋友圈的动态，thing
     */
    private Observable<Friends> observeThings() {
        // defer postpones the query until subscription, so each subscriber reads the page current
        // at that moment; the mapper then wraps the list in a Friends.
        return Observable.defer(ThingsFetchFunc.create(this))
                .map(ThingsToFriendsFunc.getInstance());
    }

    /**
     * Wraps a list of things in a new Friends and sets only thingList, so likes and comments keep
     * whatever Friends starts with.
     */
    static Friends toFriends(List<Thing> things) {
        Friends friends = new Friends();
        friends.thingList = things;
        return friends;
    }

    /**
     * 根据Uid来查看朋友圈的动态，thing
     */
    private Observable<Friends> observeThingsByUid() {
        // Same pipeline as observeThings, except that the deferred query keeps only rows whose uid
        // matches the uid field.
        return Observable.defer(ThingsByUidFetchFunc.create(this))
                .map(ThingsByUidToFriendsFunc.getInstance());
    }

    /**
     * Same wrapping as toFriends, used at the end of the by-uid pipeline.
     */
    static Friends toFriendsByUid(List<Thing> things) {
        Friends friends = new Friends();
        friends.thingList = things;
        return friends;
    }

    /**
     * 分页获取数据
     */
    final Observable<List<Thing>> queryThingPage() {
        // Example: with page 2 and a PAGE_SIZE of 10 this reads rows 20 to 29 of things, newest
        // _date first.
        String query = String.format("select %s,%s,%s,%s,%s,%s,%s,%s,%s from %s order by %s %s limit %d offset %d",
                "moments_id",
                "thing_id",
                "flag",
                "_date",
                "content",
                "type",
                "uid",
                "update_date",
                "img_list",
                "things",
                "_date",
                "desc",
                MomentsSchema.PAGE_SIZE,
                page * MomentsSchema.PAGE_SIZE
        );
        Log.e("dodb", query);
        // The query runs when this method is called, which under observeThings happens at
        // subscription; the filter drops only a null cursor.
        return Observable.just(database.query(query))
                .filter(CursorExistsFunc.getInstance())
                .map(CursorToThingsFunc.getInstance());
    }

    /**
     * True for any non-null cursor, including one with zero rows, so an empty page still reaches
     * the mapper instead of being dropped.
     */
    static Boolean hasRows(Cursor cursor) {
        return cursor != null;
    }

    /**
     * 根据UID分页获取数据
     */
    final Observable<List<Thing>> queryThingPageByUid() {
        // Same paging as queryThingPage, limited to rows whose uid equals the uid field.
        String query = String.format("select %s,%s,%s,%s,%s,%s,%s,%s,%s from %s where uid=? order by %s %s limit %d offset %d",
                "moments_id",
                "thing_id",
                "flag",
                "_date",
                "content",
                "type",
                "uid",
                "update_date",
                "img_list",
                "things",
                "_date",
                "desc",
                MomentsSchema.PAGE_SIZE,
                page * MomentsSchema.PAGE_SIZE
        );
        Log.e("dodb", query);
        // The uid is bound as a parameter; a null uid is sent as the text "null".
        return Observable.just(database.query(query, new String[]{"" + uid}))
                .filter(CursorByUidExistsFunc.getInstance())
                .map(CursorToThingsByUidFunc.getInstance());
    }

    /**
     * Same non-null check as hasRows, used by the by-uid filter.
     */
    static Boolean hasRowsByUid(Cursor cursor) {
        return cursor != null;
    }

    /**
     * Reads every stored thing_id. saveFriends calls this once for each incoming thing, so the
     * list includes rows changed earlier in the same batch.
     */
    private List<Long> queryThingIds() {
        String query = String.format("select %s from %s",
                "thing_id",
                "things"
        );
        return MomentsSchema.cursorToIds(database.query(query));
    }

    public String queryLatestUpdateDate() {
        // Offset PAGE_SIZE - 1 with limit 1 picks the last row of the first page in newest-first
        // order; with a PAGE_SIZE of 10 that is the tenth newest thing.
        String query = String.format("select %s from %s order by %s %s limit 1 offset %d",
                "update_date",
                "things",
                "_date",
                "desc",
                MomentsSchema.PAGE_SIZE - 1
        );
        // Stays empty when fewer than PAGE_SIZE things are stored, because the offset then skips
        // every row.
        String latestUpdateDate = "";
        Cursor cursor = database.query(query);
        // The limit allows at most one row; update_date is read as a long and turned into its
        // decimal text.
        while (cursor.moveToNext()) {
            latestUpdateDate = "" + cursor.getLong(0);
        }
        cursor.close();
        return latestUpdateDate;
    }

    /**
     * 查询该条朋友圈的所有赞
     */
    public List<Like> queryLikes(long thingId) {
        // thingId is a long, so it goes into the SQL as plain digits; likes come back oldest
        // first.
        String query = String.format("select %s,%s,%s,%s,%s,%s from %s where thing_id=%s order by %s %s",
                "moments_id",
                "thing_id",
                "flag",
                "_date",
                "uid",
                "like_id",
                "likes",
                thingId + "",
                "_date",
                "asc"
        );
        List<Like> likes = new ArrayList<>();
        Cursor cursor = database.query(query);
        // If the query returns null, the empty list is kept.
        if (null != cursor) {
            likes = MomentsSchema.cursorToLikes(cursor);
        }
        return likes;
    }

    /**
     * 查询该条朋友圈的所有评论
     */
    public List<Comment> queryComments(long thingId) {
        // Returns the comments for one thing, oldest _date first; the id goes into the SQL as
        // plain digits.
        String query = String.format("select %s,%s,%s,%s,%s,%s,%s,%s from %s where thing_id=%s order by %s %s",
                "moments_id",
                "thing_id",
                "flag",
                "_date",
                "content",
                "uid",
                "msg_id",
                "to_uid",
                "messages",
                thingId + "",
                "_date",
                "asc"
        );
        List<Comment> comments = new ArrayList<>();
        Cursor cursor = database.query(query);
        if (null != cursor) {
            comments = MomentsSchema.cursorToComments(cursor);
        }
        return comments;
    }

    /**
     * 根据thing_id查询朋友圈动态，查询后关闭数据库
     */
    public Thing queryThingById(String warpid) {
        Cursor cursor = null;
        List<Thing> thingList = null;
        try {
            cursor = database.query("select * from things where thing_id=?", new String[]{"" + warpid});
            thingList = MomentsSchema.cursorToThings(cursor);
        } catch (Exception e) {
            // Any failure is logged and leaves thingList null, so the method returns null.
            LogUtil.error("findLastLikeOrCommentUid error");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            // Closes the shared wrapper on every outcome, not only the cursor.
            database.close();
        }
        // Returns the first matching thing, or null when nothing matched or the query failed.
        return thingList != null && thingList.size() > 0 ? thingList.get(0) : null;
    }

    /**
     * Deletes one thing row by id. Likes, comments and image rows for it are not touched, and
     * exceptions are printed rather than thrown.
     */
    public void deleteThing(String warpid) {
        try {
            String[] whereArgs = {"" + warpid};
            if (!((Object) database instanceof SQLiteDatabase)) {
                database.delete("things", "thing_id=?", whereArgs);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) (Object) database, "things", "thing_id=?", whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the stored CREATE statement of the things table mentions
     * update_date. A missing table, a missing column or any exception counts as needing an
     * upgrade.
     */
    public boolean needsUpgrade() {
        try {
            Cursor cursor = database.query("select * from sqlite_master where tbl_name = 'things' and sql like '%update_date%'");
            try {
                if (cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                    return false;
                } else {
                    return true;
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * 设置当前PAGE
     */
    public void setPageFromString(String page) {
        // Throws NumberFormatException for text that is not a decimal int, and page is then left
        // unchanged.
        setPage(Integer.parseInt(page));
    }

    /**
     * 设置当前PAGE
     */
    public void setPage(int page) {
        // Affects only queries that run after this call, including deferred ones that have not yet
        // been subscribed.
        this.page = page;
    }

    /**
     * 保存赞
     */
    public void saveLike(Like like) {
        // Inserts the like unless one with the same like_id exists; an existing row is left
        // unchanged, and errors are printed.
        Cursor cursor = null;
        try {
            cursor = database.query("select * from likes where like_id=?", new String[]{"" + like.likeId});
            if (cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                Log.i("LocalData", "LIKE存在重复数据不做处理");
            } else {
                database.insert("likes", MomentsSchema.likeToValues(like));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Removes the like that matches both thing_id and like_id. Unlike saveLike, it lets exceptions
     * reach the caller.
     */
    public void deleteLike(Like like) {
        String[] whereArgs = {"" + like.thingId, "" + like.likeId};
        if (!((Object) database instanceof SQLiteDatabase)) {
            database.delete("likes", "thing_id=? and like_id=?", whereArgs);
        } else {
            NBSSQLiteInstrumentation.delete((SQLiteDatabase) (Object) database, "likes", "thing_id=? and like_id=?", whereArgs);
        }
    }

    /**
     * Deletes the like a given user left on a thing, after looking up its like_id.
     */
    public void deleteLikeByUid(String Uid, String thingId) {
        // If no like matches, queryLikeId returns null and the second argument becomes the text
        // "null".
        String[] whereArgs = {thingId + "", "" + queryLikeId(Uid, thingId)};
        if (!((Object) database instanceof SQLiteDatabase)) {
            database.delete("likes", "thing_id=? and like_id=?", whereArgs);
        } else {
            NBSSQLiteInstrumentation.delete((SQLiteDatabase) (Object) database, "likes", "thing_id=? and like_id=?", whereArgs);
        }
    }

    /**
     * 根据uid和thing_id查询赞的like_id
     */
    private String queryLikeId(String Uid, String thingId) {
        // Returns the like_id, as text, of the first like by Uid on thingId; returns null when
        // there is none or the query throws.
        Cursor cursor = null;
        String id = null;
        try {
            cursor = database.query("select * from likes where uid=? and thing_id=?", new String[]{Uid, thingId});
            if (cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                id = cursor.getString(cursor.getColumnIndex("like_id"));
            } else {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }


    /**
     * Inserts the comment unless one with the same msg_id exists; errors are printed, not thrown.
     */
    public void saveComment(Comment comment) {
        Cursor cursor = null;
        try {
            cursor = database.query("select * from messages where msg_id=?", new String[]{"" + comment.msgId});
            if (cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                Log.i("LocalData", "MESSAGE存在重复数据不做处理");
            } else {
                database.insert("messages", MomentsSchema.commentToValues(comment));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes the comment that matches both thing_id and msg_id; exceptions reach the caller.
     */
    public void deleteComment(Comment comment) {
        String[] whereArgs = {"" + comment.thingId, "" + comment.msgId};
        if (!((Object) database instanceof SQLiteDatabase)) {
            database.delete("messages", "thing_id=? and msg_id=?", whereArgs);
        } else {
            NBSSQLiteInstrumentation.delete((SQLiteDatabase) (Object) database, "messages", "thing_id=? and msg_id=?", whereArgs);
        }
    }
}
