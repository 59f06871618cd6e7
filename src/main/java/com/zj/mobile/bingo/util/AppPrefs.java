package com.zj.mobile.bingo.util;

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
 * Static helpers over SharedPreferences files from ChatApplication.g(). Every read and write holds
 * LOCK, and writes use apply(), so they return before the data reaches disk.
 */
public class AppPrefs {

    /**
     * One monitor for all files and keys, so edits from different threads are serialized even when
     * they touch different preference files.
     */
    private static final Object LOCK = new Object();

    public static void putDataItem(int index, String value) {
        // The key is scoped by the current user id. For example, user "u7" and index 3 give
        // "u7-3". With no stored user id, the key becomes "-3".
        putString("Data", getMyUserId() + "-" + index, value);
    }

    public static String getDataItem(int index) {
        return getString("Data", getMyUserId() + "-" + index, "");
    }

    public static void saveEmailAccounts(List<MailEntry> accList) {
        // Each user has a separate preference file, named "email" followed by the user id.
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences("email" + getMyUserId(), 0);
        synchronized (LOCK) {
            Editor e = settings.edit();
            // A null or empty list stores "" and keeps the key. getEmailAccounts reads that back
            // as an empty list.
            if (accList != null && accList.size() != 0) {
                // 邮箱地址以@开头（未配置专属域名）时，补全为完整地址
                for (int i = 0; i < accList.size(); i++) {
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

    public static List<MailEntry> getEmailAccounts() {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences("email" + getMyUserId(), 0);
        List<MailEntry> accList = new ArrayList<MailEntry>();
        // A missing key or a stored "" skips parsing and returns an empty list.
        String jsonAccList = settings.getString("accList", "");
        Gson gson = new Gson();
        if (!StringUtils.isNullOrEmpty(jsonAccList)) {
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
        // This list lives in the shared "Data" file, not a per-user file, so every user on the
        // device sees the same list.
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences("Data", 0);
        synchronized (LOCK) {
            Editor e = settings.edit();
            if (accList != null && accList.size() != 0) {
                Gson gson = new Gson();
                String jsonAccList = gson.toJson(accList);
                // If encrypt throws, nothing is put and the previously stored value stays. The
                // exception is only logged.
                Cipher2 c = CipherFactory.create("AES");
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
     * Returns null both when nothing is stored and when decryption or parsing fails.
     */
    public static List<AlreadyInputAccount> getAlreadyInputAccounts() {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences("Data", 0);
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

    public static void setRkInit(boolean isInit) {
        putBoolean("Data", "isRKInit", isInit);
    }

    public static boolean isRkInit() {
        return getBoolean("Data", "isRKInit", false);
    }

    /**
     * Only "account" and "pwd" go through decrypt in getDecryptedString. Every other key goes
     * through encryptStub.
     */
    public static String getAccount() {
        return getDecryptedString("Data", "account", "");
    }

    public static String getPwd() {
        return getDecryptedString("Data", "pwd", "");
    }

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
     * This id prefixes most per-user keys below. When it is empty, those keys are the same for
     * everyone.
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
        // Written with putString, not putEncryptedString. getMyPhoto reads it back through
        // getDecryptedString.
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


    public static void setNewCallRecord(boolean isNew) {
        // The user id is joined to the name with no separator, e.g. "u7newCallRecord".
        putBoolean("Data", getMyUserId() + "newCallRecord", isNew);
    }

    public static void setHasUpdate(boolean hasNew) {
        putBoolean("Data", getMyUserId() + "hasUpdate", hasNew);
    }

    public static boolean hasUpdate() {
        return getBoolean("Data", getMyUserId() + "hasUpdate", false);
    }

    public static void setTheLineBusy(boolean theLineBusy) {
        // Not scoped by user: one flag per device.
        putBoolean("meet", "theLineBusy", theLineBusy);
    }


    public static boolean isMeetAvailable() {
        // Always returns false and reads no preference.
        return false;
    }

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
        return getBoolean("gesture", getMyUserId() + "isOpen", false);
    }

    public static void setGestureOpen(boolean isOpen) {
        putBoolean("gesture", getMyUserId() + "isOpen", isOpen);
    }


    public static String getGroupValue(String key) {
        // The key is appended to the user id with no separator. For example, user "u1" with key
        // "2x" and user "u12" with key "x" map to the same entry "u12x".
        return getString("Group", getMyUserId() + key, "");
    }

    public static void setGroupValue(String key, String value) {
        putString("Group", getMyUserId() + key, value);
    }

    public static void setLoadDataFlag(boolean flag, int loadType) {
        // For example, user "u7" with loadType 2 gives the key "u7_LoadData_2".
        putBoolean("Data", getMyUserId() + "_LoadData_" + loadType, flag);
    }

    public static boolean isLoadDataFlag(int loadType) {
        return getBoolean("Data", getMyUserId() + "_LoadData_" + loadType, false);
    }

    //判断是否已经添加了自定义应用数据
    public static void setAddMyApp(boolean flag) {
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

    public static void setReadCurServiceId(String readCurServiceid) {
        // Stored encrypted and read back through getDecryptedString.
        putEncryptedString("Data", getMyUserId() + "readCurServiceid", readCurServiceid);
    }

    //存储服务号页面的计数数据
    public static String getServiceListData() {
        return getDecryptedString("ServiceData", getMyUserId() + "serviceListData", "");
    }

    public static void setServiceListData(String readCurServiceid) {
        putEncryptedString("ServiceData", getMyUserId() + "serviceListData", readCurServiceid);
    }

    public static void setGestureVerifyCount(int count) {
        putInt("Data", getMyUserId() + "gestureVerifyCount", count);
    }

    public static int getGestureVerifyCount() {
        return getInt("Data", getMyUserId() + "gestureVerifyCount", 0);
    }

    /**
     * Removes every key in the named file, including entries belonging to other users.
     */
    public static void clearPrefs(String fileName) {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences(fileName, 0);
        synchronized (LOCK) {
            Editor e = settings.edit();
            e.clear();
            e.apply();
        }
    }


    public static void putString(String fileName, String key, String value) {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences(fileName, 0);
        synchronized (LOCK) {
            Editor e = settings.edit();
            // After apply(), later getString calls see the new value at once, even before it
            // reaches disk.
            e.putString(key, value);
            e.apply();
        }
    }

    public static void putEncryptedString(String fileName, String key,
                                          String value) {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences(fileName, 0);
        synchronized (LOCK) {
            Editor e = settings.edit();
            // On encryption failure the key is left unchanged, but apply() still runs.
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

    public static void putStrings(String fileName, String[] keys,
                                  String[] values) {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences(fileName, 0);
        synchronized (LOCK) {
            Editor e = settings.edit();
            // keys and values are paired by index. If values is shorter than keys, an
            // ArrayIndexOutOfBoundsException is thrown before apply() and nothing is written.
            for (int i = 0; i < keys.length; i++) {
                e.putString(keys[i], values[i]);
            }
            e.apply();
        }
    }

    public static String getString(String fileName, String key,
                                   String defaultValue) {

        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences(fileName, 0);
        synchronized (LOCK) {
            return settings.getString(key, defaultValue);
        }
    }

    /**
     * Returns defaultValue unchanged when the stored value is missing or empty. If the cipher
     * throws, the raw stored string is returned.
     */
    public static String getDecryptedString(String fileName, String key,
                                            String defaultValue) {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences(fileName, 0);

        synchronized (LOCK) {
            String value = settings.getString(key, defaultValue);

            if (!TextUtils.isEmpty(value)) {
                try {
                    Cipher2 c = CipherFactory.create("AES");
                    // Only these two keys are run through decrypt.
                    if ("pwd".equals(key) || "account".equals(key)) {
                        value = c.decrypt(null, value);
                    } else {
                        value = c.encryptStub(null, value);
                    }
                    // An empty or null cipher result is turned into "".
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
                .g().getSharedPreferences(fileName, 0);

        synchronized (LOCK) {
            Editor e = settings.edit();
            e.putLong(key, value);
            e.apply();
        }
    }

    public static void putBoolean(String fileName, String key, boolean value) {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences(fileName, 0);

        synchronized (LOCK) {
            Editor e = settings.edit();
            e.putBoolean(key, value);
            e.apply();
        }
    }

    public static boolean getBoolean(String fileName, String key,
                                     boolean defaultValue) {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences(fileName, 0);
        synchronized (LOCK) {
            return settings.getBoolean(key, defaultValue);
        }
    }

    public static void putInt(String fileName, String key, int value) {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences(fileName, 0);
        synchronized (LOCK) {
            Editor e = settings.edit();
            e.putInt(key, value);
            e.apply();
        }
    }


    public static int getInt(String fileName, String key, int defaultValue) {
        SharedPreferences settings = ChatApplication
                .g().getSharedPreferences(fileName, 0);
        synchronized (LOCK) {
            return settings.getInt(key, defaultValue);
        }
    }


}
