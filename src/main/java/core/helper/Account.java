package core.helper;

import android.content.Context;

/**
 * One mail account as the mail core sees it: the address, its password, the device id it is used
 * from and a tag naming the screen that made it.
 */
public class Account {

    private final Context context;
    private final String uuid;
    private final String tag;
    private String email;
    private String pwd;

    public Account(Context context, String uuid, String tag) {
        this.context = context;
        this.uuid = uuid;
        this.tag = tag;
    }

    public Context getContext() {
        return context;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTag() {
        return tag;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * The password is left out, so the text can go to the log.
     */
    @Override
    public String toString() {
        return "Account{" + "email='" + email + '\'' + ", uuid='" + uuid + '\'' + ", tag='" + tag + '\'' + '}';
    }
}
