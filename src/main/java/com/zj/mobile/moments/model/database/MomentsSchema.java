/*
 * Holds the table and column names and the CREATE statements for the moments, things, messages and
 * likes tables. It also converts between those rows and the Thing, Like and Comment entities.
 * Writers turn an entity into ContentValues keyed by the column constants. Readers walk a query
 * Cursor row by row into a list of entities and then close it. A Thing's image URLs are stored as
 * one ';'-joined string in the img_list column: thingToValues builds that string and
 * cursorToThings splits it back.
 */
package com.zj.mobile.moments.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.zj.mobile.moments.model.entity.Comment;
import com.zj.mobile.moments.model.entity.Like;
import com.zj.mobile.moments.model.entity.Thing;

import java.util.ArrayList;
import java.util.List;

public final class MomentsSchema {

    public static final String TABLE_MOMENTS = "moments";
    public static final String TABLE_THINGS= "things";
    public static final String TABLE_MESSAGES= "messages";
    public static final String TABLE_LIKES= "likes";

    public static final String
            COLUMN_MOMENTS_ID = "moments_id"
            ,COLUMN_THINGS_ID = "thing_id"
            ,COLUMN_DEL_FLAG ="flag"
            ,COLUMN_CONTENT = "content"
            ,COLUMN_UID = "uid"
            ,COLUMN_TO_UID= "to_uid"
            ,COLUMN_MSG_ID = "msg_id"
            ,COLUMN_LIKE_ID = "like_id"
            , COLUMN_DATE ="_date"
            ,COLUMN_UPDATE_DATE ="update_date"
            ,COLUMN_TYPE= "type"
            ,COLUMN_EXT= "img_list"
            ;

    /**
     * page size, every query size
     */
    public static final Integer PAGE_SIZE = 20;

    /**
     * In %1s, %2s and the like, the digits are field widths, not argument positions, so arguments
     * fill them in order. Only %2$s and %3$s pick arguments by index, which makes (moments_id,
     * thing_id) the primary key. Each width is shorter than its name, so nothing is padded.
     */
    public static final String CREATE_MOMENTS_SQL = String.format("CREATE TABLE IF NOT EXISTS %1s (\n" +
                    "  %2s TEXT NOT NULL,\n" +
                    "  %3s TEXT NOT NULL,\n" +
                    "  %4s TEXT NOT NULL,\n" +
                    "   PRIMARY KEY(%2$s, %3$s)\n" +
                    ");",
            TABLE_MOMENTS,COLUMN_MOMENTS_ID,COLUMN_THINGS_ID,COLUMN_UID);

    /**
     * Here %10s pads img_list to ten characters with leading spaces, which SQL ignores. A fresh
     * database gets update_date as NOT NULL, while one upgraded from version 1 gets it through
     * ALTER TABLE without that constraint.
     */
    public static final String CREATE_THINGS_SQL = String.format("CREATE TABLE IF NOT EXISTS %1s (\n" +
                    "  %2s TEXT NOT NULL,\n" +
                    "  %3s TEXT NOT NULL,\n" +
                    "  %4s TEXT NOT NULL,\n" +
                    "  %5s TEXT NOT NULL,\n" +
                    "  %6s TEXT NOT NULL,\n" +
                    "  %7s TEXT NOT NULL,\n" +
                    "  %8s TEXT NOT NULL,\n" +
                    "  %9s TEXT NOT NULL,\n" +
                    "  %10s TEXT\n" +
                    ");",
            TABLE_THINGS,COLUMN_MOMENTS_ID,COLUMN_THINGS_ID,COLUMN_UID,COLUMN_TYPE
            ,COLUMN_CONTENT,COLUMN_DEL_FLAG,COLUMN_DATE,COLUMN_UPDATE_DATE,COLUMN_EXT,TABLE_MOMENTS);

    public static final String CREATE_MESSAGES_SQL = String.format("CREATE TABLE IF NOT EXISTS %1s (\n" +
                    "  %2s text NOT NULL,\n" +
                    "  %3s text NOT NULL,\n" +
                    "  %4s text NOT NULL,\n" +
                    "  %5s text,\n" +
                    "  %6s text NOT NULL,\n" +
                    "  %7s text NOT NULL,\n" +
                    "  %8s text NOT NULL,\n" +
                    "  %9s text NOT NULL\n" +
                    ");",
            TABLE_MESSAGES,COLUMN_MOMENTS_ID,COLUMN_THINGS_ID,COLUMN_UID,COLUMN_TO_UID
            ,COLUMN_MSG_ID,COLUMN_CONTENT,COLUMN_DATE,COLUMN_DEL_FLAG,TABLE_MOMENTS);

    public static final String CREATE_LIKES_SQL = String.format("CREATE TABLE IF NOT EXISTS %1s (\n" +
                    "  %2s text NOT NULL,\n" +
                    "  %3s text NOT NULL,\n" +
                    "  %4s text NOT NULL,\n" +
                    "  %5s text NOT NULL,\n" +
                    "  %6s text NOT NULL,\n" +
                    "  %7s text NOT NULL\n" +
                    ");",
            TABLE_LIKES,COLUMN_MOMENTS_ID,COLUMN_THINGS_ID,COLUMN_UID,COLUMN_LIKE_ID
            ,COLUMN_DATE,COLUMN_DEL_FLAG,TABLE_MOMENTS);


    /**
     * Reads each remaining row by column name, so the query may select columns in any order. It
     * must include all eight columns read here, or getColumnIndexOrThrow throws. The cursor is
     * closed after the loop and can't be reused.
     */
    static List<Thing> cursorToThings(@NonNull Cursor cursor){
        List<Thing> things = new ArrayList<>();
        Thing nr;

        while (cursor.moveToNext()) {
            nr = new Thing();
            // The id columns are declared TEXT, so getLong depends on SQLite converting the stored
            // text to a number.
            nr.momentsId = cursor.getLong(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_MOMENTS_ID));
            nr.thingId = cursor.getLong(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_THINGS_ID));
            nr.delFlag = cursor.getInt(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_DEL_FLAG));
            nr.date = cursor.getLong(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_DATE));
            nr.content = cursor.getString(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_CONTENT));
            nr.type = cursor.getInt(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_TYPE));
            nr.uid = cursor.getString(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_UID));
            String extra = cursor.getString(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_EXT));
            List<Thing.ImageDetail> imgList = new ArrayList<>();
            // A null or empty img_list gives an empty list, never null. Otherwise the string is
            // split on ';', so "a.jpg;b.jpg" gives two ImageDetail entries with only imgUrl set.
            if(extra!=null && extra.length()>0){
                String[] imgs = extra.split(";");
                for(String s:imgs){
                    Thing.ImageDetail detail = new Thing.ImageDetail();
                    detail.imgUrl = s;
                    imgList.add(detail);
                }
            }
            nr.imgList = imgList;
            things.add(nr);
        }

        cursor.close();

        return things;
    }

    /**
     * Collects column 0 of each remaining row as a long, so the query must select the id column
     * first. The cursor is closed afterwards.
     */
    static List<Long> cursorToIds(@NonNull Cursor cursor){
        List<Long> ids = new ArrayList<>();

        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }

        cursor.close();

        return ids;
    }

    /**
     * Reads columns by position, not by name. The query must select moments_id, thing_id, flag,
     * _date, uid, like_id in that order. That differs from the table's declared order, so SELECT *
     * would fill the fields from the wrong columns.
     */
    static List<Like> cursorToLikes(@NonNull Cursor cursor){
        List<Like> likes = new ArrayList<>();
        Like lk;

        while (cursor.moveToNext()) {
            lk = new Like();
            lk.momentsId = cursor.getLong(0);
            lk.thingId = cursor.getLong(1);
            lk.delFlag = cursor.getInt(2);
            lk.date= cursor.getLong(3);
            lk.uid = cursor.getString(4);
            lk.likeId = cursor.getLong(5);
            likes.add(lk);
        }

        cursor.close();

        return likes;
    }

    /**
     * Maps each remaining row into a Comment by column name and then closes the cursor. to_uid is
     * the only nullable column in the messages table, so cm.to_uid may be null.
     */
    static List<Comment> cursorToComments(@NonNull Cursor cursor){
        List<Comment> comments = new ArrayList<>();
        Comment cm;

        while (cursor.moveToNext()) {
            cm = new Comment();
            cm.momentsId = cursor.getLong(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_MOMENTS_ID));
            cm.thingId =  cursor.getLong(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_THINGS_ID));
            cm.delFlag =  cursor.getInt(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_DEL_FLAG));
            cm.date =  cursor.getLong(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_DATE));
            cm.content =  cursor.getString(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_CONTENT));
            cm.uid =  cursor.getString(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_UID));
            cm.msgId =  cursor.getLong(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_MSG_ID));
            cm.to_uid =  cursor.getString(cursor.getColumnIndexOrThrow(MomentsSchema.COLUMN_TO_UID));
            comments.add(cm);
        }

        cursor.close();

        return comments;
    }

    /**
     * Fills every column of the things table, update_date included, although cursorToThings never
     * reads update_date back.
     */
    static ContentValues thingToValues(Thing th){
        ContentValues values = new ContentValues();
        values.put(MomentsSchema.COLUMN_MOMENTS_ID, th.momentsId);
        values.put(MomentsSchema.COLUMN_THINGS_ID, th.thingId);
        values.put(MomentsSchema.COLUMN_DEL_FLAG, th.delFlag);
        values.put(MomentsSchema.COLUMN_DATE, th.date);
        values.put(MomentsSchema.COLUMN_CONTENT, th.content);
        values.put(MomentsSchema.COLUMN_TYPE, th.type);
        values.put(MomentsSchema.COLUMN_UID, th.uid);
        values.put(MomentsSchema.COLUMN_UPDATE_DATE, th.updatedate);
        // Joins the image URLs with ';' and then drops the last separator, so URLs [a, b] become
        // "a;b;" and then "a;b". A null or empty list stores "", which cursorToThings reads back
        // as an empty list. A URL that contains ';' would come back split into several entries.
        StringBuilder builder = new StringBuilder();
        if(th.imgList!=null) {
            for (Thing.ImageDetail detail : th.imgList){
                builder.append(detail.imgUrl).append(';');
            }
            int index = builder.lastIndexOf(";");
            if(index != -1){
                builder.deleteCharAt(index);
            }
        }

        values.put(MomentsSchema.COLUMN_EXT, builder.toString());
        return values;
    }

    /**
     * The keys match the likes columns. The order of the puts doesn't matter for an insert, unlike
     * the positional reads in cursorToLikes.
     */
    static ContentValues likeToValues(Like like){
        ContentValues values = new ContentValues();
        values.put(MomentsSchema.COLUMN_MOMENTS_ID, like.momentsId);
        values.put(MomentsSchema.COLUMN_THINGS_ID, like.thingId);
        values.put(MomentsSchema.COLUMN_DEL_FLAG, like.delFlag);
        values.put(MomentsSchema.COLUMN_DATE, like.date);
        values.put(MomentsSchema.COLUMN_UID, like.uid);
        values.put(MomentsSchema.COLUMN_LIKE_ID, like.likeId);
        return values;
    }

    /**
     * Only to_uid may be null here. content and uid go into NOT NULL columns of the messages
     * table, so a null in either makes the insert fail.
     */
    static ContentValues commentToValues(Comment comment){
        ContentValues values = new ContentValues();
        values.put(MomentsSchema.COLUMN_MOMENTS_ID, comment.momentsId);
        values.put(MomentsSchema.COLUMN_THINGS_ID, comment.thingId);
        values.put(MomentsSchema.COLUMN_UID, comment.uid);
        values.put(MomentsSchema.COLUMN_TO_UID, comment.to_uid);
        values.put(MomentsSchema.COLUMN_MSG_ID, comment.msgId);
        values.put(MomentsSchema.COLUMN_CONTENT, comment.content);
        values.put(MomentsSchema.COLUMN_DATE, comment.date);
        values.put(MomentsSchema.COLUMN_DEL_FLAG, comment.delFlag);
        return values;
    }

}
