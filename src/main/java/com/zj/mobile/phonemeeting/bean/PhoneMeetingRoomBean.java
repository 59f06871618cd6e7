/*
 * Holds one meeting record and its attendee list as public fields, and toValues turns it into
 * ContentValues for storage. The nested MeetingAttender does the same for each attendee. Both
 * toValues methods copy only non-empty strings, so a row gets only the columns that have data.
 * itemtype, isDisplaySectionView and several other fields are kept on the object but are never
 * written by toValues.
 */
package com.zj.mobile.phonemeeting.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import java.util.ArrayList;

public class PhoneMeetingRoomBean extends BaseNewResponse {
  /**
   * Values meant for itemtype; the two-argument constructor accepts any int, so nothing limits
   * itemtype to these three.
   */
  public static final int TYPE_ITEM_INVALID = 162;
  public static final int TYPE_ITEM_VALID = 161;
  public static final int TYPE_ITEM_LoadMore = 163;
  private static final long serialVersionUID = -6327948212500900608L;
  public int itemtype;
  public boolean isDisplaySectionView = false;
  public String participators;
  public String update_date;
  /**
   * Not written by toValues; each attendee has its own toValues for storage.
   */
  public ArrayList<MeetingAttender> meeting_attender;
  public String meeting_subject;
  public String meeting_status;
  public String meeting_id;
  public String meeting_chairman;
  public String type;
  public String numType;
  public String meeting_start_time;
  public String meeting_end_time;
  public String meeting_duration;
  public String meeting_system_msg;
  public String meeting_canceled;
  public String meeting_id_book;

  /**
   * Sets only itemtype and meeting_status; every other field stays null, false or 0 until filled
   * in.
   */
  public PhoneMeetingRoomBean(int type, String meetingStatus) {
    itemtype = type;
    meeting_status = meetingStatus;
  }

  public PhoneMeetingRoomBean() {}

  /**
   * Builds a row from the meeting fields and skips any that TextUtils.isEmpty rejects, which
   * covers both null and "". For example, meeting_id "7" with meeting_subject "" gives a single
   * meeting_id entry. participators, update_date, meeting_id_book, the attender list and the four
   * fields declared after toString are never copied.
   */
  public ContentValues toValues() {
    ContentValues values = new ContentValues();

    if (!TextUtils.isEmpty(meeting_id)) {
      values.put("meeting_id", meeting_id);
    }

    if (!TextUtils.isEmpty(meeting_subject)) {
      values.put("meeting_subject", meeting_subject);
    }

    if (!TextUtils.isEmpty(meeting_chairman)) {
      values.put("meeting_chairman", meeting_chairman);
    }

    // The fields type and numType go to the columns meeting_type and meeting_numtype, not to
    // columns with their own names.
    if (!TextUtils.isEmpty(type)) {
      values.put("meeting_type", type);
    }

    if (!TextUtils.isEmpty(numType)) {
      values.put("meeting_numtype", numType);
    }

    if (!TextUtils.isEmpty(meeting_status)) {
      values.put("meeting_status", meeting_status);
    }

    if (!TextUtils.isEmpty(meeting_start_time)) {
      values.put("meeting_start_time", meeting_start_time);
    }

    if (!TextUtils.isEmpty(meeting_end_time)) {
      values.put("meeting_end_time", meeting_end_time);
    }

    if (!TextUtils.isEmpty(meeting_duration)) {
      values.put("meeting_duration", meeting_duration);
    }

    if (!TextUtils.isEmpty(meeting_system_msg)) {
      values.put("meeting_system_msg", meeting_system_msg);
    }

    if (!TextUtils.isEmpty(meeting_canceled)) {
      values.put("meeting_canceled", meeting_canceled);
    }

    return values;
  }

  /**
   * Lists every field, including the four declared below it, with string values quoted; null
   * prints as null, and the attender list uses the list's own toString.
   */
  @Override
  public String toString() {
    return "PhoneMeetingRoomBean{"
        + "itemtype="
        + itemtype
        + ", isDisplaySectionView="
        + isDisplaySectionView
        + ", participators='"
        + participators
        + '\''
        + ", update_date='"
        + update_date
        + '\''
        + ", meeting_attender="
        + meeting_attender
        + ", meeting_subject='"
        + meeting_subject
        + '\''
        + ", meeting_status='"
        + meeting_status
        + '\''
        + ", meeting_id='"
        + meeting_id
        + '\''
        + ", meeting_chairman='"
        + meeting_chairman
        + '\''
        + ", type='"
        + type
        + '\''
        + ", numType='"
        + numType
        + '\''
        + ", meeting_start_time='"
        + meeting_start_time
        + '\''
        + ", meeting_end_time='"
        + meeting_end_time
        + '\''
        + ", meeting_duration='"
        + meeting_duration
        + '\''
        + ", meeting_system_msg='"
        + meeting_system_msg
        + '\''
        + ", meeting_canceled='"
        + meeting_canceled
        + '\''
        + ", end_time='"
        + end_time
        + '\''
        + ", new_meet_id='"
        + new_meet_id
        + '\''
        + ", total_time='"
        + total_time
        + '\''
        + ", meet_status='"
        + meet_status
        + '\''
        + '}';
  }

  /**
   * Declared after toString but still included in it; toValues never writes them.
   */
  public String end_time;
  public String new_meet_id;
  public String total_time;
  public String meet_status;

  public static class MeetingAttender extends BaseNewResponse {
    private static final long serialVersionUID = 6828285940371611441L;

    public String meeting_id;
    public String uid;
    public String mobile;

    public String name;
    public String flag;
    public String meeting_id_book;
    public String numType;
    public String userType;

    /**
     * Builds an attendee row, skipping null or empty fields; mobile is stored under the caller
     * column.
     */
    public ContentValues toValues() {
      ContentValues values = new ContentValues();

      if (!TextUtils.isEmpty(meeting_id)) {
        values.put("meeting_id", meeting_id);
      }

      // meeting_id and meeting_id_book both write the meeting_id key, and this later put replaces
      // the earlier value: meeting_id "5" with meeting_id_book "9" stores "9".
      if (!TextUtils.isEmpty(meeting_id_book)) {
        values.put("meeting_id", meeting_id_book);
      }

      if (!TextUtils.isEmpty(uid)) {
        values.put("uid", uid);
      }

      if (!TextUtils.isEmpty(mobile)) {
        values.put("caller", mobile);
      }

      if (!TextUtils.isEmpty(name)) {
        values.put("name", name);
      }

      if (!TextUtils.isEmpty(flag)) {
        values.put("flag", flag);
      }

      if (!TextUtils.isEmpty(numType)) {
        values.put("numType", numType);
      }

      if (!TextUtils.isEmpty(userType)) {
        values.put("userType", userType);
      }
      return values;
    }
  }
}
