package core;

import android.app.Application;

import com.zj.mobile.bingo.base.ChatApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the mail core: the application it runs in and the texts it shows.
 */
public class MailCoreMgr {

    private static MailCoreMgr instance;

    private final Map<String, String> strings = new HashMap<String, String>();

    private MailCoreMgr() {
        strings.put("connectserverfail", "连接邮件服务器失败，请检查网络");
        strings.put("innererror", "邮件服务内部错误");
        strings.put("success", "成功");
    }

    public static synchronized MailCoreMgr getInstance() {
        if (instance == null) {
            instance = new MailCoreMgr();
        }
        return instance;
    }

    public Application getApplication() {
        return ChatApplication.getInstance();
    }

    /**
     * The text for key, or the key itself when there is none.
     */
    public String getString(String key) {
        String value = strings.get(key);
        return value != null ? value : key;
    }
}
