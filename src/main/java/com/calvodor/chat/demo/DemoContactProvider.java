/*
 * Supplies contact data to the chat layer from the signed-in user's local users table. A lazily
 * made singleton keeps one DAO, and every query first calls dao(), which swaps in a new DAO when
 * the held one has no database or its database is no longer current. Rows come back as UserInfo
 * and are copied into ContactEntity objects or id-to-name maps, with the stored photo value
 * appended to the configured base URL. When no usable database exists, each lookup returns an
 * empty list, map, entity or name rather than rows.
 */
package com.calvodor.chat.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.listener.ContactProvider;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.ui.PersonDetailActivity;
import com.zj.mobile.bingo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoContactProvider implements ContactProvider {

    private static DemoContactProvider instance;
    /**
     * Replaced by dao() whenever it no longer points at the current user's database, so read it
     * only after calling dao().
     */
    private ChatDatabaseDao dbManager;



    private DemoContactProvider() {
        dbManager = new ChatDatabaseDao();
    }

    /**
     * Built on the first call and reused afterwards; the DAO inside it is refreshed per user by
     * dao(), not by making a new provider.
     */
    public static DemoContactProvider getInstance() {
        if (instance == null)
            instance = new DemoContactProvider();
        return instance;
    }

    /**
     * The user's database. A DAO made before a user id was stored (before login) has no database,
     * so it is made again once there is one; so is a DAO whose database a logout closed (the next
     * user's database is another).
     */
    private ChatDatabaseDao dao() {
        if (dbManager.getDbHelper() == null || !dbManager.getDbHelper().isCurrent()) {
            dbManager = new ChatDatabaseDao();
        }
        return dbManager;
    }

    /**
     * No-op: the handler is not kept and nothing is thrown.
     */
    public void setHandler(Handler handler) throws UnsupportedOperationException {

    }

    public void removeContact(String s) {

    }

    public void removeContacts(List<String> list) {

    }

    /**
     * Every user kept on the phone (the users table), by initial: the address list's contacts.
     */
    public List<ContactEntity> getContacts() {
        List<ContactEntity> contacts = new ArrayList<ContactEntity>();
        // dao() runs before dbManager is read below, so queryAll always uses the DAO refreshed for
        // the current user.
        if (dao().getDbHelper() != null && dao().getDbHelper().getDatabase().isOpen()) {
            for (UserInfo user : dbManager.queryAll(DatabaseHelper.usersInfoTable, UserInfo.class)) {
                ContactEntity contactEntity = new ContactEntity();
                contactEntity.setUserName(user.getName());
                contactEntity.setSex(user.getSex());
                contactEntity.setMobile(user.getMobile());
                // The photo value is appended to the base URL, so a stored "p/1.jpg" becomes
                // baseUrl followed by "p/1.jpg".
                contactEntity.setHeaderThumbImagePath(AppConfig.baseUrl + user.getPhoto());
                contactEntity.setUserId(user.getId());
                contactEntity.setInitial(user.getInitial());
                contacts.add(contactEntity);
            }
        }
        // Case-insensitive order by sort key, so "bob" and "Bob" compare equal; Collections.sort
        // is stable, so such ties keep the table's order. An empty list is returned unchanged.
        java.util.Collections.sort(contacts, (a, b) -> a.getSortKey().toUpperCase().compareTo(b.getSortKey().toUpperCase()));
        return contacts;
    }

    /**
     * 根据id获取联系人详细信息
     */
    public ContactEntity getContactInfo(String s){
        ContactEntity contactEntity = new ContactEntity();
        // without a user's database (no user id stored) the entity stays empty
        if (dao().getDbHelper() != null && dao().getDbHelper().getDatabase().isOpen()) {
            UserInfo userInfo = dbManager.findUserInfo(s);
            // An unknown id also leaves the entity empty, so callers always get a non-null entity
            // and must check its fields.
            if (userInfo != null) {
                contactEntity.setUserName(userInfo.getName());
                contactEntity.setSex(userInfo.getSex());
                contactEntity.setMobile(userInfo.getMobile());
                contactEntity.setHeaderThumbImagePath(AppConfig.baseUrl + userInfo.getPhoto());
                contactEntity.setUserId(userInfo.getId());
                contactEntity.setInitial(userInfo.getInitial());
            }
        }
        return contactEntity;
    }

    /**
     * 根据id集合批量获取联系人详细信息
     */
    public synchronized Map<String, ContactEntity> getContactInfos(List<String> s){
        // The id list must not be null: its size is read for this log line before any lookup.
        LogUtil.e("enter getContactInfos" + s.size());
        Map<String, ContactEntity> map = new HashMap<>();
        if (dao().getDbHelper() != null && dao().getDbHelper().getDatabase().isOpen()) {

            // Ids with no matching row are simply absent from the result map.
            List<UserInfo> li = dbManager.queryListByArgs(DatabaseHelper.usersInfoTable,
                    AppConfig.methodFindAccuratePersonDetail, UserInfo.class, "id=?", s);

            if (li != null) {
                for (int i = 0; i < li.size(); i++) {

                    ContactEntity contactEntity = new ContactEntity();
                    UserInfo user = li.get(i);
                    contactEntity.setUserName(user.getName());
                    contactEntity.setSex(user.getSex());
                    contactEntity.setMobile(user.getMobile());
                    contactEntity.setHeaderThumbImagePath(AppConfig.baseUrl + user.getPhoto());
                    contactEntity.setUserId(user.getId());
                    contactEntity.setInitial(user.getInitial());
                    // Keyed by the row's own id, so repeated input ids give one entry and a
                    // caller's get for an unmatched id returns null.
                    map.put(user.getId(), contactEntity);
                }
            }
        }

        return map;
    }

    /**
     * The uid travels under the "usersId" extra key, which the detail screen has to read under the
     * same name.
     */
    public void openPersonDetail(Context context, String uid) {
        Intent intent = new Intent(context, PersonDetailActivity.class);
        intent.putExtra("usersId", uid);
        context.startActivity(intent);
    }

    @Override
    public synchronized  Map<String, String> getContactNames(List<String> s) {
        LogUtil.e("enter getContactNames" + s.size());
        Map<String, String> map = new HashMap<>();

        // Two layers: the inner catch logs any Exception, the outer one swallows any other
        // Throwable; either way the map filled so far is returned. For example, with no database
        // helper the NullPointerException lands in the inner catch and an empty map comes back.
        try {
            try {
                if (dao().getDbHelper().getDatabase().isOpen()) {

                    List<UserInfo> li = dbManager.queryListByArgs(DatabaseHelper.usersInfoTable,
                            AppConfig.methodFindAccuratePersonDetail, UserInfo.class, "id=?", s);

                    UserInfo tmp;
                    for(int i=0; i<li.size(); i++) {
                        tmp = li.get(i);
                        map.put(tmp.getId(), tmp.getName());
                    }
                }
            } catch (Exception e) {
                LogUtil.e("getContactNames = " + e.toString());
            }
        } catch (Throwable t) {
            // 其余错误一律忽略，返回已取得的结果
        }
        return map;
    }

    /**
     * 根据id获取联系人name
     * @param userId
     * @return
     */
    @Override
    public String getContactName(String userId) {
        // Returns "" rather than null for an unknown id, a closed database or any caught error.
        String name = "";
        try{
            if (dao().getDbHelper().getDatabase().isOpen()) {
                UserInfo user = dbManager.findUserInfo(userId);

                if (user != null) {
                    name = user.getName();
                }
            }
        }catch (Exception e){
            LogUtil.e("getContactName = " + e.toString());
        }

        return name;
    }
}
