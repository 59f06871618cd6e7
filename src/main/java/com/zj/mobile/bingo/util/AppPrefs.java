/*
 * Stores and reads the app's settings in named SharedPreferences files such as "Data", "meet",
 * "gesture", "Group", "function", "ServiceData" and a per-user "email" + userId file. A handful of
 * generic helpers near the end (putString, getDecryptedString, putBoolean, getInt and so on) do
 * most of the file access. Most named accessors only build a file name and key and delegate to
 * those helpers. Many keys begin with the id from getMyUserId(), so the same flag is kept apart
 * for each user who logs in on the device. Profile strings are read back through
 * getDecryptedString, which runs them through the AES Cipher2 from CipherFactory. The two account
 * lists are stored as one Gson JSON string each. The long tail of alias methods forwards to the
 * named accessors, so an alias reads or writes exactly the same key as its target.
 */
package com.zj.mobile.bingo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.AlreadyInputAccount;
import com.zj.mobile.bingo.util.CipherFactory.Cipher2;
import com.zj.mobile.email.adapter.MailEntry;

import core.helper.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over SharedPreferences files from ChatApplication.getContext(). Every read and write holds
 * LOCK, and writes use apply(), so they return before the data reaches disk.
 */
public class AppPrefs {

    /**
     * A single class-wide monitor that every helper here takes around its edit-and-apply or get.
     * It orders only calls made through this class, not edits that other code makes to the same
     * files directly.
     */
    private static final Object LOCK = new Object();

    /**
     * The key is the user id, a dash and the index, in "Data". For example, user "u7" and index 3
     * give key "u7-3". The timestamp and setting aliases further down all use this pair of
     * methods.
     */
    public static void putDataItem(int index, String value) {
        putString("Data", getMyUserId() + "-" + index, value);
    }

    /**
     * Reads the same "<userId>-<index>" key that putDataItem writes, and returns "" if it was
     * never written.
     */
    public static String getDataItem(int index) {
        return getString("Data", getMyUserId() + "-" + index, "");
    }

    /**
     * Writes the whole list as one JSON string under "accList" in the user's own "email" + userId
     * file. A null or empty list stores "", so getEmailAccounts then returns an empty list.
     */
    public static void saveEmailAccounts(List<MailEntry> accList) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences("email" + getMyUserId(), Context.MODE_PRIVATE);
        synchronized (LOCK) {
            Editor e = settings.edit();
            if (accList != null && accList.size() != 0) {
                // 邮箱地址以@开头（未配置专属域名）时，补全为完整地址
                for (int i = 0; i < accList.size(); i++) {
                    // Only a sender whose first character is "@" is rewritten to the account name
                    // plus the fixed suffix. The entries of the caller's list are changed in
                    // place, so the caller's objects also carry the completed address after this
                    // call.
                    if (accList.get(i).getSender() != null
                            && accList.get(i).getSender().indexOf("@") == 0) {
                        accList.get(i).setSender(getAccount() + "@mail.example");
                    }
                }
                Gson gson = new Gson();
                String jsonAccList = gson.toJson(accList);
                e.putString("accList", jsonAccList);
            } else {
                e.putString("accList", "");
            }
            e.apply();
        }
    }

    /**
     * Returns a new empty ArrayList when nothing is stored, otherwise the list Gson rebuilds from
     * "accList". Senders starting with "@" are completed again on the way out. Unlike the generic
     * getters, this read is not wrapped in LOCK.
     */
    public static List<MailEntry> getEmailAccounts() {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences("email" + getMyUserId(), Context.MODE_PRIVATE);
        List<MailEntry> accList = new ArrayList<MailEntry>();
        String jsonAccList = settings.getString("accList", "");
        Gson gson = new Gson();
        // Guards the "" written for an empty list, so that case leaves accList as the new empty
        // ArrayList instead of parsing it.
        if (!StringUtils.isNullOrEmpty(jsonAccList)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MailEntry objects rather than plain maps.
            Type type = new TypeToken<List<MailEntry>>() {
            }.getType();
            accList = gson.fromJson(jsonAccList, type);
        }
        // 邮箱地址以@开头（未配置专属域名）时，补全为完整地址
        for (int i = 0; i < accList.size(); i++) {
            if (accList.get(i).getSender() != null
                    && accList.get(i).getSender().indexOf("@") == 0) {
                accList.get(i).setSender(getAccount() + "@mail.example");
            }
        }
        return accList;
    }

    /**
     * 保存添加过的账号
     * @param accList
     */
    public static void saveAlreadyInputAccounts(List<AlreadyInputAccount> accList) {
        // Unlike the mail list, this list goes into the shared "Data" file under one key that is
        // not prefixed by a user id. Its JSON is AES-encrypted with a null key before it is
        // stored.
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences("Data", Context.MODE_PRIVATE);
        synchronized (LOCK) {
            Editor e = settings.edit();
            if (accList != null && accList.size() != 0) {
                Gson gson = new Gson();
                String jsonAccList = gson.toJson(accList);
                Cipher2 c = CipherFactory.create("AES");
                // If encryption throws, nothing is put for the key; the stack trace is printed and
                // apply() still runs, so the previously stored list stays as it was.
                try {
                    e.putString("alreadyInputAccount", c.encrypt(null, jsonAccList));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                e.putString("alreadyInputAccount", "");
            }
            e.apply();
        }
    }

    /**
     * Returns null rather than an empty list when nothing is stored, and also when decrypting or
     * parsing throws, so callers must check for null. The stored text goes through decrypt and
     * then Gson, the reverse of saveAlreadyInputAccounts.
     */
    public static List<AlreadyInputAccount> getAlreadyInputAccounts() {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences("Data", Context.MODE_PRIVATE);
        String jsonAccList = settings.getString("alreadyInputAccount", "");
        boolean isNullOrEmpty = StringUtils.isNullOrEmpty(jsonAccList);
        try {
            if (!isNullOrEmpty) {
                Cipher2 c = CipherFactory.create("AES");
                String jsonAccList2 = c.decrypt(null, jsonAccList);
                Gson gson = new Gson();
                Type type = new TypeToken<List<AlreadyInputAccount>>() {
                }.getType();
                return gson.fromJson(jsonAccList2, type);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A global "Data" flag with no user prefix. setSdkReady, isInitialized and isImLoggedIn read
     * and write the same key.
     */
    public static void setRkInit(boolean isInit) {
        putBoolean("Data", "isRKInit", isInit);
    }

    public static boolean isRkInit() {
        return getBoolean("Data", "isRKInit", false);
    }

    /**
     * "account" is one of the two keys that getDecryptedString runs through decrypt rather than
     * encryptStub. The login-name and last-account aliases below return this same value.
     */
    public static String getAccount() {
        return getDecryptedString("Data", "account", "");
    }

    public static String getPwd() {
        return getDecryptedString("Data", "pwd", "");
    }

    /**
     * A global flag, not a per-user one. Many aliases below read it (isRestrictedMode,
     * isSimpleMode, isGuestUser, isVisitor, isAddMemberDisabled and others), so all of them are
     * true together.
     */
    public static boolean isThirdPartyAccount() {
        return getBoolean("Data", "isThirdPartyAccount", false);
    }

    public static void setThirdPartyAccount(boolean isThirdPartyAccount) {
        putBoolean("Data", "isThirdPartyAccount", isThirdPartyAccount);
    }


    /**
     * 是否显示应用导览
     *
     * @return
     */
    public static boolean isShowGuide() {
        return getBoolean("Data", "isShowGuide", false);
    }

    public static void setShowGuide(boolean isShowReflog) {
        putBoolean("Data", "isShowGuide", isShowReflog);
    }

    /**
     * 是否显示应用导览
     *
     * @return
     */
    public static boolean isShowGuideMian() {
        return getBoolean("Data", "isShowGuideMian", false);
    }

    public static void setShowGuideMian(boolean isShowReflog) {
        putBoolean("Data", "isShowGuideMian", isShowReflog);
    }

    /**
     * This id is the prefix for most per-user keys in the class. Each call reads it from "Data"
     * and runs it through getDecryptedString again, so the next key that is built uses whatever id
     * is currently stored.
     */
    public static String getMyUserId() {
        return getDecryptedString("Data", "myUserId", "");
    }


    public static String getMyName() {
        return getDecryptedString("Data", "myName", "");
    }


    public static String getMyMobile() {
        return getDecryptedString("Data", "myMobile", "");
    }

    public static String getMyPhone() {
        return getDecryptedString("Data", "myPhone", "");
    }


    public static String getMyPhoto() {
        return getDecryptedString("Data", "myPhoto", "");
    }

    /**
     * 保存我的头像
     *
     * @param data
     */
    public static void setMyPhoto(String data) {
        putString("Data", "myPhoto", data);
    }


    public static String getSex() {
        return getDecryptedString("Data", "sex", "");
    }


    public static String getMyDeptId() {
        return getDecryptedString("Data", "myDeptId", "");
    }

    public static String getOfficeName() {
        return getDecryptedString("Data", "officeName", "");
    }

    // 根机构ID
    public static String getRootOfficeId() {
        return getDecryptedString("Data", "rootOfficeId", "");
    }

    public static String getMyCompanyName() {
        return getDecryptedString("Data", "myCompanyName", "");
    }

    public static String getMcompanyId() {
        return getDecryptedString("Data", "mcompanyId", "");
    }

    //ImPwd
    public static String getImPwd() {
        return getDecryptedString("Data", "imPwd", "");

    }

    //portalToken
    public static String getPortalToken() {
        return getDecryptedString("Data", "portalToken", "");

    }

    //oaToken
    public static String getOaToken() {
        return getDecryptedString("Data", "oaToken", "");

    }

    public static String getMyCompanyId() {
        return getDecryptedString("Data", "myCompanyId", "");
    }


    /**
     * Per-user flag: the key is the user id directly followed by "newCallRecord".
     * setHasNewCallRecord writes the same key.
     */
    public static void setNewCallRecord(boolean isNew) {
        putBoolean("Data", getMyUserId() + "newCallRecord", isNew);
    }

    public static void setCompanyNoticeChanged(boolean changed) {
        // Set when a notice is marked read, so lists that show the notices know to reload.
        putBoolean("Data", getMyUserId() + "companyNoticeChanged", changed);
    }

    /**
     * Per-user flag. hasUpdate, isContactUpdateHidden (its negation) and setContactUpdateFlag all
     * go through this one key.
     */
    public static void setHasUpdate(boolean hasNew) {
        putBoolean("Data", getMyUserId() + "hasUpdate", hasNew);
    }

    public static boolean hasUpdate() {
        return getBoolean("Data", getMyUserId() + "hasUpdate", false);
    }

    /** 设置页的"通讯录更新"一行:没有更新时隐藏 */
    public static boolean isContactUpdateHidden() {
        return !hasUpdate();
    }

    public static void setContactUpdateFlag(boolean hasNew) {
        setHasUpdate(hasNew);
    }

    /**
     * Kept in "meet" under a fixed key shared by all users. setInMeetingFlag writes it, isInCall
     * reads it, and isMeetingEnded reads its negation.
     */
    public static void setTheLineBusy(boolean theLineBusy) {
        putBoolean("meet", "theLineBusy", theLineBusy);
    }


    public static boolean isMeetAvailable() {
        return false;
    }

    /**
     * Per user in "meet", key userId + "meetContent". saveMeetInviteJson writes here too.
     */
    public static void setMeetContent(String content) {
        putString("meet", getMyUserId() + "meetContent", content);
    }

    public static String getMeetContent() {
        return getString("meet", getMyUserId() + "meetContent", "");
    }

    public static void setMeetId(String meetId) {
        putString("meet", getMyUserId() + "meetId", meetId);
    }

    public static String getMeetId() {
        return getString("meet", getMyUserId() + "meetId", "");
    }

    /**
     * Not per user, unlike meetContent and meetId. setInMeeting and isInMeetingMode use this same
     * key.
     */
    public static void setMeetActivityShow(boolean isShow) {
        putBoolean("meet", "isMeetActivityShow", isShow);
    }

    public static boolean isMeetActivityShow() {
        return getBoolean("meet", "isMeetActivityShow", false);
    }

    public static void setVersion(String version) {
        putString("Data", "version", version);
    }

    public static String getVersion() {
        return getString("Data", "version", "");

    }

    //手势
    public static boolean isGestureOpen() {
        // Stored in its own "gesture" file, keyed per user. clearPrefs("gesture") therefore turns
        // it off for every user at once.
        return getBoolean("gesture", getMyUserId() + "isOpen", false);
    }

    public static void setGestureOpen(boolean isOpen) {
        putBoolean("gesture", getMyUserId() + "isOpen", isOpen);
    }


    /**
     * The key is the user id followed directly by the caller's key, with no separator. For
     * example, user "u7" and key "g1" give "u7g1". The group aliases below pass a group id, or
     * "icon" plus a chat id, as that key.
     */
    public static String getGroupValue(String key) {
        return getString("Group", getMyUserId() + key, "");
    }

    public static void setGroupValue(String key, String value) {
        putString("Group", getMyUserId() + key, value);
    }

    /**
     * The key is userId + "_LoadData_" + loadType. For example, user "u7" and type 4 give
     * "u7_LoadData_4". Defaults to false, so a type never marked reads as not set.
     */
    public static void setLoadDataFlag(boolean flag, int loadType) {
        putBoolean("Data", getMyUserId() + "_LoadData_" + loadType, flag);
    }

    public static boolean isLoadDataFlag(int loadType) {
        return getBoolean("Data", getMyUserId() + "_LoadData_" + loadType, false);
    }

    //判断是否已经添加了自定义应用数据
    public static void setAddMyApp(boolean flag) {
        // Per-user flag in the "function" file, like the app-change and refresh flags further
        // down.
        putBoolean("function", getMyUserId() + "addMyApp", flag);
    }

    public static boolean isAddMyApp() {
        return getBoolean("function", getMyUserId() + "addMyApp", false);
    }

    //判断是否有应用变动，对于应用首页红点消除
    public static void setMyAppReadChanged(boolean flag) {
        putBoolean("function", getMyUserId() + "myAppReadChange", flag);
    }

    public static boolean isMyAppReadChanged() {
        return getBoolean("function", getMyUserId() + "myAppReadChange", false);
    }

    //存储服务号页面当前的serviceId
    public static String getReadCurServiceId() {
        return getDecryptedString("Data", getMyUserId() + "readCurServiceid", "");
    }

    /**
     * Stored through putEncryptedString, so if encryption fails the previous id stays in place.
     * saveServiceId writes the same key.
     */
    public static void setReadCurServiceId(String readCurServiceid) {
        putEncryptedString("Data", getMyUserId() + "readCurServiceid", readCurServiceid);
    }

    //存储服务号页面的计数数据
    public static String getServiceListData() {
        return getDecryptedString("ServiceData", getMyUserId() + "serviceListData", "");
    }

    public static void setServiceListData(String readCurServiceid) {
        putString("ServiceData", getMyUserId() + "serviceListData", readCurServiceid);
    }

    /**
     * Per-user attempt counter stored as an int. It reads 0 when never set, and the gesture error
     * and state aliases share it.
     */
    public static void setGestureVerifyCount(int count) {
        putInt("Data", getMyUserId() + "gestureVerifyCount", count);
    }

    public static int getGestureVerifyCount() {
        return getInt("Data", getMyUserId() + "gestureVerifyCount", 0);
    }

    /**
     * Removes every key in the named file, including the entries of every user id, because the
     * per-user keys all share one file.
     */
    public static void clearPrefs(String fileName) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        synchronized (LOCK) {
            Editor e = settings.edit();
            e.clear();
            e.apply();
        }
    }


    /**
     * All plain string writes go through here. Passing a null value to Editor.putString removes
     * the key, so a later read returns the default.
     */
    public static void putString(String fileName, String key, String value) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        synchronized (LOCK) {
            Editor e = settings.edit();
            e.putString(key, value);
            e.apply();
        }
    }

    /**
     * Encrypts with AES and a null key before putting. On any exception the key is left unchanged
     * and the empty edit is still applied.
     */
    public static void putEncryptedString(String fileName, String key,
                                          String value) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        synchronized (LOCK) {
            Editor e = settings.edit();
            Cipher2 c = CipherFactory.create("AES");
            try {
                value = c.encrypt(null, value);
                e.putString(key, value);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.apply();
        }
    }

    /**
     * keys and values are parallel arrays: values[i] is stored under keys[i]. A values array
     * shorter than keys throws ArrayIndexOutOfBoundsException inside the lock before apply(), so
     * none of the pairs are saved; extra values are ignored.
     */
    public static void putStrings(String fileName, String[] keys,
                                  String[] values) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        synchronized (LOCK) {
            Editor e = settings.edit();
            for (int i = 0; i < keys.length; i++) {
                e.putString(keys[i], values[i]);
            }
            e.apply();
        }
    }

    /**
     * Returns defaultValue only when the key is absent; a stored "" comes back as "".
     */
    public static String getString(String fileName, String key,
                                   String defaultValue) {

        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        synchronized (LOCK) {
            return settings.getString(key, defaultValue);
        }
    }

    /**
     * Only "pwd" and "account" are run through decrypt; every other key goes through encryptStub.
     * An absent key with an empty default, or a stored "", is returned without touching the
     * cipher. A null or empty result from the cipher becomes "". If the cipher throws, the raw
     * stored text is returned. A non-empty defaultValue for an absent key is also sent through the
     * cipher.
     */
    public static String getDecryptedString(String fileName, String key,
                                            String defaultValue) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

        synchronized (LOCK) {
            String value = settings.getString(key, defaultValue);

            if (!TextUtils.isEmpty(value)) {
                try {
                    Cipher2 c = CipherFactory.create("AES");
                    if ("pwd".equals(key) || "account".equals(key)) {
                        value = c.decrypt(null, value);
                    } else {
                        value = c.encryptStub(null, value);
                    }
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return value;
        }
    }

    public static void putLong(String fileName, String key, long value) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

        synchronized (LOCK) {
            Editor e = settings.edit();
            e.putLong(key, value);
            e.apply();
        }
    }

    /**
     * Every boolean flag in this class, including the many aliases, ends up here. Each call opens
     * its own editor and applies it at once.
     */
    public static void putBoolean(String fileName, String key, boolean value) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

        synchronized (LOCK) {
            Editor e = settings.edit();
            e.putBoolean(key, value);
            e.apply();
        }
    }

    public static boolean getBoolean(String fileName, String key,
                                     boolean defaultValue) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        synchronized (LOCK) {
            return settings.getBoolean(key, defaultValue);
        }
    }

    public static void putInt(String fileName, String key, int value) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        synchronized (LOCK) {
            Editor e = settings.edit();
            e.putInt(key, value);
            e.apply();
        }
    }


    public static int getInt(String fileName, String key, int defaultValue) {
        SharedPreferences settings = ChatApplication
                .getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        synchronized (LOCK) {
            return settings.getInt(key, defaultValue);
        }
    }

    // ---- Names used by the newer callers; each reads or writes the same keys as the getters
    // above that do the job.

    public static String getUserId() {
        return getMyUserId();
    }

    public static String getUid() {
        return getMyUserId();
    }

    public static String getCurrentUid() {
        return getMyUserId();
    }

    public static String getLoginId() {
        return getMyUserId();
    }

    public static String getUserName() {
        return getMyName();
    }

    public static String getMobile() {
        return getMyMobile();
    }

    public static String getAvatarUrl() {
        return getMyPhoto();
    }

    public static String getDeptId() {
        return getMyDeptId();
    }

    /** The name of the user's own department (myDeptId), as the login answered it. */
    public static String getDeptName() {
        return getDecryptedString("Data", "myDeptName", "");
    }

    public static String getCompanyId() {
        return getMyCompanyId();
    }

    /** The login name, stored under "account". */
    public static String getLoginName() {
        return getAccount();
    }

    public static String getUserAccount() {
        return getAccount();
    }

    public static String getLastAccount() {
        return getAccount();
    }

    public static String getLastPassword() {
        return getPwd();
    }

    public static String getPassword() {
        return getPwd();
    }

    /** The portal token, sent as the "Authorization" header. */
    public static String getAuthToken() {
        return getPortalToken();
    }

    public static String getAuthorization() {
        return getPortalToken();
    }

    public static String getToken() {
        return getPortalToken();
    }

    /** The OA token, appended to web page urls after AppConfig.loginTokenParam. */
    public static String getLoginToken() {
        return getOaToken();
    }

    /**
     * Uses the same "isShowGuide" key as isShowGuide and setShowGuide.
     */
    public static boolean isGuideShown() {
        return isShowGuide();
    }

    public static void setGuideShown(boolean shown) {
        setShowGuide(shown);
    }

    /** Third-party staff: no department browsing, no calls. */
    public static boolean isRestrictedMode() {
        return isThirdPartyAccount();
    }

    /** the plain group settings of third-party staff: no adding or removing members */
    public static boolean isSimpleMode() {
        return isRestrictedMode();
    }

    public static boolean isRestricted() {
        return isRestrictedMode();
    }

    public static boolean isCompanyAccount() {
        return isThirdPartyAccount();
    }

    public static boolean isNightMode() {
        return getBoolean("Data", "isNightMode", false);
    }

    public static List<MailEntry> getMailAccounts() {
        return getEmailAccounts();
    }

    // 同步时间戳和数据加载标志，按类型（3 常用联系人、4 我的群组、5 所有群组、12 应用商店…）
    public static String getTimestamp(int type) {
        return getDataItem(type);
    }

    /**
     * saveTimestamp and setTimestamp both write the "<userId>-<type>" key that getTimestamp,
     * getTokenByType and getSetting read.
     */
    public static void saveTimestamp(int type, String timestamp) {
        putDataItem(type, timestamp);
    }

    public static void setTimestamp(int type, String timestamp) {
        putDataItem(type, timestamp);
    }

    public static String getTokenByType(int type) {
        return getDataItem(type);
    }

    public static String getSetting(int type) {
        return getDataItem(type);
    }

    /**
     * This int overload reads the per-user "Data" item for that index, unlike getString(fileName,
     * key, default), which takes a file name and raw key.
     */
    public static String getString(int type) {
        return getDataItem(type);
    }

    public static void putString(int type, String value) {
        putDataItem(type, value);
    }

    public static void setDataReady(boolean flag, int loadType) {
        setLoadDataFlag(flag, loadType);
    }

    /**
     * This overload and getBoolean(int) touch the per-user load flag for loadType, not a named
     * file.
     */
    public static void putBoolean(boolean flag, int loadType) {
        setLoadDataFlag(flag, loadType);
    }

    public static boolean getBoolean(int loadType) {
        return isLoadDataFlag(loadType);
    }

    /** The timestamp of a full load is kept only when all its rows were written. */
    public static boolean shouldSaveTimestamp(int loadType) {
        return isLoadDataFlag(loadType);
    }

    /** Frequent contacts (type 3) already loaded. */
    public static boolean isDataLoaded() {
        // Type 3 is fixed here; isFrequentInitialized reads the same key.
        return isLoadDataFlag(3);
    }

    public static boolean isFrequentInitialized() {
        return isLoadDataFlag(3);
    }

    public static void setFlag(String fileName, String key, boolean value) {
        putBoolean(fileName, key, value);
    }

    public static void clear(String fileName) {
        clearPrefs(fileName);
    }

    // IM SDK ready
    public static void setSdkReady(boolean ready) {
        setRkInit(ready);
    }

    public static boolean isInitialized() {
        return isRkInit();
    }

    // 登录状态
    public static void setLoggedOut(boolean loggedOut) {
        // Global "isLoggedOut" flag in "Data". needFinish and shouldFinish read it with false as
        // the default.
        putBoolean("Data", "isLoggedOut", loggedOut);
    }

    /** Screens opened after a logout close themselves. */
    public static boolean needFinish() {
        return getBoolean("Data", "isLoggedOut", false);
    }

    public static boolean shouldFinish() {
        return needFinish();
    }

    public static void setLoginState(boolean loggedIn) {
        putBoolean("Data", "loginState", loggedIn);
    }

    // 会议
    public static void setInMeeting(boolean inMeeting) {
        // setInMeeting writes isMeetActivityShow, while setInMeetingFlag writes theLineBusy. These
        // are two independent keys in "meet".
        setMeetActivityShow(inMeeting);
    }

    public static boolean isInMeetingMode() {
        return isMeetActivityShow();
    }

    public static void setInMeetingFlag(boolean inMeeting) {
        setTheLineBusy(inMeeting);
    }

    /**
     * True whenever theLineBusy is false or was never set, so it reads true before any meeting has
     * started.
     */
    public static boolean isMeetingEnded() {
        return !getBoolean("meet", "theLineBusy", false);
    }

    public static void saveMeetInviteJson(String json) {
        setMeetContent(json);
    }

    // 手势
    public static void setGestureEnabled(boolean enabled) {
        setGestureOpen(enabled);
    }

    public static void setGestureLockEnabled(boolean enabled) {
        setGestureOpen(enabled);
    }

    public static int getGestureErrorCount() {
        return getGestureVerifyCount();
    }

    public static void setGestureErrorCount(int count) {
        setGestureVerifyCount(count);
    }

    /** Failed gesture attempts; at 5 the pattern view takes no input. */
    public static int getGestureState() {
        return getGestureVerifyCount();
    }

    /**
     * Goes through putEncryptedString, like setReadCurServiceId.
     */
    public static void saveServiceId(String serviceId) {
        setReadCurServiceId(serviceId);
    }

    // 群头像：成员组合的键、群图标地址的散列，按群id存于"Group"
    public static String getPuzzleKey(String chatId) {
        // getPuzzleKey, getGroupSignature, getGroupMembersKey, getAvatarVersion and the avatar-key
        // and hash helpers further down all map a group or chat id to the same "Group" key. Saving
        // through any one of them replaces what the others return.
        return getGroupValue(chatId);
    }

    public static void savePuzzleKey(String chatId, String key) {
        setGroupValue(chatId, key);
    }

    public static String getGroupSignature(String groupId) {
        return getGroupValue(groupId);
    }

    public static void saveGroupSignature(String groupId, String signature) {
        setGroupValue(groupId, signature);
    }

    /**
     * The "icon" prefix keeps the icon path apart from the group's other value. For example, user
     * "u7" and chat "c1" give key "u7iconc1" rather than "u7c1".
     */
    public static String getChatIconPath(String chatId) {
        return getGroupValue("icon" + chatId);
    }

    public static void saveChatIconPath(String chatId, String path) {
        setGroupValue("icon" + chatId, path);
    }

    public static String getGroupMembersKey(String groupId) {
        return getGroupValue(groupId);
    }

    public static void saveGroupMembersKey(String groupId, String key) {
        setGroupValue(groupId, key);
    }

    // 群头像版本：同上，成员组合的键
    public static String getAvatarVersion(String groupId) {
        return getGroupValue(groupId);
    }

    public static void saveAvatarVersion(String groupId, String version) {
        setGroupValue(groupId, version);
    }

    // ---- More names used by screens outside the start path (same keys as above).

    public static String getCurrentUserId() {
        return getMyUserId();
    }

    /** The mobile number ("myMobile"), which my info and account safety show as the phone. */
    public static String getPhone() {
        // getPhone, getUserMobile, getPhoneNumber and getMeetNum all return "myMobile";
        // getUserPhone and getFixedPhone return "myPhone".
        return getMyMobile();
    }

    public static String getUserPhone() {
        return getMyPhone();
    }

    /** The fixed-line number ("myPhone"); the mobile number is "myMobile". */
    public static String getFixedPhone() {
        return getMyPhone();
    }

    public static String getUserMobile() {
        return getMyMobile();
    }

    public static String getPhoneNumber() {
        return getMyMobile();
    }

    /** The number the user joins phone meetings with: the mobile number. */
    public static String getMeetNum() {
        return getMyMobile();
    }

    public static String getPhoto() {
        return getMyPhoto();
    }

    public static void setPhoto(String photo) {
        setMyPhoto(photo);
    }

    /** The sex code, which picks the default avatar. */
    public static String getDefaultHead() {
        return getSex();
    }

    /**
     * Reads "myDeptName" through getDeptName, while getTopDeptName reads "officeName".
     */
    public static String getDepartment() {
        return getDeptName();
    }

    public static String getTopDeptName() {
        return getOfficeName();
    }

    public static String getCompanyName() {
        return getMyCompanyName();
    }

    public static String getAppVersion() {
        return getVersion();
    }

    public static boolean isGuestUser() {
        return isThirdPartyAccount();
    }

    public static boolean isVisitor() {
        return isThirdPartyAccount();
    }

    public static boolean isAddMemberDisabled() {
        return isThirdPartyAccount();
    }

    public static boolean isImLoggedIn() {
        return isRkInit();
    }

    /** A call or phone meeting is going on. */
    public static boolean isInCall() {
        return getBoolean("meet", "theLineBusy", false);
    }

    public static void setHasNewCallRecord(boolean isNew) {
        setNewCallRecord(isNew);
    }

    public static boolean needsSave(int loadType) {
        return isLoadDataFlag(loadType);
    }

    public static boolean needSaveTimestamp(int loadType) {
        return isLoadDataFlag(loadType);
    }

    public static void setValue(String fileName, String key, String value) {
        putString(fileName, key, value);
    }

    public static List<MailEntry> getAccounts() {
        return getEmailAccounts();
    }

    public static void saveAccounts(List<MailEntry> accList) {
        saveEmailAccounts(accList);
    }

    public static String getServiceList() {
        return getServiceListData();
    }

    public static String getServiceListCache() {
        return getServiceListData();
    }

    public static void saveServiceList(String data) {
        setServiceListData(data);
    }

    public static boolean isGesturePwdEnabled() {
        return isGestureOpen();
    }

    public static boolean hasGesturePassword() {
        return isGestureOpen();
    }

    public static void setGesturePwdEnabled(boolean enabled) {
        setGestureOpen(enabled);
    }

    public static String getGroupAvatarKey(String groupId) {
        return getGroupValue(groupId);
    }

    public static void saveGroupAvatarKey(String groupId, String key) {
        setGroupValue(groupId, key);
    }

    public static void putGroupMembersKey(String groupId, String key) {
        setGroupValue(groupId, key);
    }

    public static String getGroupMemberHash(String groupId) {
        return getGroupValue(groupId);
    }

    public static void saveGroupMemberHash(String groupId, String key) {
        setGroupValue(groupId, key);
    }

    public static String getGroupAvatarHash(String groupId) {
        return getGroupValue(groupId);
    }

    public static void saveGroupAvatarHash(String groupId, String key) {
        setGroupValue(groupId, key);
    }

    // 工作台刷新：应用商店里安装、卸载、添加、移除应用后，回到工作台时重新加载
    public static void setNeedRefreshApps(boolean flag) {
        // Per-user flag in "function". Each setApp... and setInstallChanged alias below writes
        // this same flag, so the reader sees only that something changed, not which change it was.
        putBoolean("function", getMyUserId() + "needRefreshApps", flag);
    }

    public static boolean isNeedRefreshApps() {
        return getBoolean("function", getMyUserId() + "needRefreshApps", false);
    }

    /**
     * A separate per-user flag following the same pattern, key userId + "needRefreshMoments".
     */
    public static void setNeedRefreshMoments(boolean flag) {
        putBoolean("function", getMyUserId() + "needRefreshMoments", flag);
    }

    public static boolean isNeedRefreshMoments() {
        return getBoolean("function", getMyUserId() + "needRefreshMoments", false);
    }

    public static void setAppInstalled(boolean flag) {
        setNeedRefreshApps(flag);
    }

    public static void setAppUninstalled(boolean flag) {
        setNeedRefreshApps(flag);
    }

    public static void setAppAddedFlag(boolean flag) {
        setNeedRefreshApps(flag);
    }

    public static void setAppRemovedFlag(boolean flag) {
        setNeedRefreshApps(flag);
    }

    public static void setInstallChanged(boolean flag) {
        setNeedRefreshApps(flag);
    }

    public static void setAppInstallChanged(boolean flag) {
        setNeedRefreshApps(flag);
    }

    // 服务号会话结束，待下次进入服务号列表时上报
    public static String getPendingChatEnd() {
        // Per-user string in "ServiceData"; "" when nothing is pending.
        return getString("ServiceData", getMyUserId() + "pendingChatEnd", "");
    }

    public static void setPendingChatEnd(String value) {
        putString("ServiceData", getMyUserId() + "pendingChatEnd", value);
    }
}
