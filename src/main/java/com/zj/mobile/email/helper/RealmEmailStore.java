/*
 * Wraps a caller-owned Realm with write helpers, each running in its own transaction and catching
 * every exception. The insert paths and saveMessages also log the failure. They then send the
 * server's exception log one line: the formatted time, the tag email-insert-error and the
 * exception text, joined by "|". As Realm requires, the store must be used on the thread its Realm
 * belongs to.
 */
package com.zj.mobile.email.helper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import core.httpmail.control.HttpMMessageBean;

public class RealmEmailStore {
  private Realm realm;

  public RealmEmailStore( Realm realm) {
    if (this.realm == null)
      this.realm = realm;
  }

  /**
   * Each write runs between beginTransaction() and commitTransaction(). On any exception,
   * cancelTransaction() is called and the method returns false, null or reports failure.
   */
  public boolean insert(RealmObject model) {
    try {
      realm.beginTransaction();
      // Unlike save, this uses copyToRealm, which adds the object rather than updating an existing
      // one.
      realm.copyToRealm(model);
      realm.commitTransaction();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      realm.cancelTransaction();
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      Date curDate = new Date(System.currentTimeMillis());
      String error = formatter.format(curDate) + "|" + "email-insert-error" + "|" + e;
      reportError(error);
      return false;
    }
  }

  public boolean insertAll(List<? extends RealmObject> models) {
    try {
      realm.beginTransaction();
      // Writes the whole list without returning managed copies; if one item fails, the cancel
      // rolls back all of them.
      realm.insert(models);
      realm.commitTransaction();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.error("RealmInsertFaild---->"+ e.toString());
      realm.cancelTransaction();
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      Date curDate = new Date(System.currentTimeMillis());
      String error = formatter.format(curDate) + "|" + "email-insert-error" + "|" + e;
      reportError(error);
      return false;
    }
  }

  /**
   * Sends the report and ignores both the reply and any network error, so a report that fails is
   * lost.
   */
  private void reportError(String error) {
    ApiRequests.saveExceptionLog(error,
                                 new Response.Listener<BaseNewResponse>() {
                                   @Override
                                   public void onResponse(BaseNewResponse response) {

                                   }
                                 }, new Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError volleyError) {

                      }
                    });
  }

  public <E extends RealmObject> E save(E modelObject) {
    E savedModel = null;
    try {
      realm.beginTransaction();
      // Returns the managed copy, which reflects later changes in the database; it stays null if
      // the write failed.
      savedModel = realm.copyToRealmOrUpdate(modelObject);
      realm.commitTransaction();
    } catch (Exception e) {
      e.printStackTrace();
      realm.cancelTransaction();
    }
    return savedModel;
  }

  public boolean deleteAll() {
    try {
      realm.beginTransaction();
      // Clears every class of object in this Realm, not only mails.
      realm.deleteAll();
      realm.commitTransaction();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      realm.cancelTransaction();
      return false;
    }
  }

  /**
   * Keeps the mails as the server listed them: a mail already kept (same mid) is replaced, so a
   * folder fetched again is not stored twice.
   */
  public boolean saveMessages(List<HttpMMessageBean> messages) {
    try {
      realm.beginTransaction();
      // The deletes by mid and the insert share one transaction, so on failure the cancel also
      // brings back the deleted mails.
      for (HttpMMessageBean message : messages) {
        realm.where(HttpMMessageBean.class).equalTo("mid", message.getMid()).findAll().deleteAllFromRealm();
      }
      realm.insert(messages);
      realm.commitTransaction();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.error("RealmInsertFaild---->"+ e.toString());
      realm.cancelTransaction();
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      Date curDate = new Date(System.currentTimeMillis());
      String error = formatter.format(curDate) + "|" + "email-insert-error" + "|" + e;
      reportError(error);
      return false;
    }
  }

  /**
   * Removes every object of class m whose field key equals value; no match still counts as
   * success.
   */
  public boolean deleteWhereEquals(Class<? extends RealmObject> m, String key, String value) {
    try {
      realm.beginTransaction();
      realm.where(m).equalTo(key, value).findAll().deleteAllFromRealm();
      realm.commitTransaction();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      realm.cancelTransaction();
      return false;
    }
  }
}
