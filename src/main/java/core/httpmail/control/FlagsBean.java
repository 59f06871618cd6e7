/*
 * Stores four int flags (starFlag, attached, successed, read) as a Realm object, with a getter and
 * setter per field and no logic or validation, so what their numbers mean is decided by the code
 * that fills them.
 */
package core.httpmail.control;

import io.realm.RealmObject;

public class FlagsBean extends RealmObject {

    private int starFlag;

    private int attached;

    private int successed;

    private int read;

    public int getStarFlag() {
        return starFlag;
    }

    public void setStarFlag(int starFlag) {
        this.starFlag = starFlag;
    }

    public int getAttached() {
        return attached;
    }

    public void setAttached(int attached) {
        this.attached = attached;
    }

    public int getSuccessed() {
        return successed;
    }

    public void setSuccessed(int successed) {
        this.successed = successed;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
