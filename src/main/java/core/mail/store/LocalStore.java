package core.mail.store;

import core.httpmail.control.FlagsBean;

/**
 * The message store of the mail core; here only the ids of a folder's messages as the server lists
 * them (MailApi.listNewMessageUids).
 */
public class LocalStore {

    /**
     * One message of a folder listing: its id and flags (read 1 = not read yet, starFlag 1 = starred).
     */
    public static class Mid {
        private String mid;
        private FlagsBean flags;

        public String getMid() {
            return mid;
        }

        public FlagsBean getFlags() {
            return flags;
        }
    }
}
