package core.util;

/**
 * A mail address, with helpers that turn the text the HTTP mail server sends back into plain text.
 */
public class Address {

    private String mAddress;
    private String mPersonal;

    public Address(String address, String personal) {
        this.mAddress = address;
        this.mPersonal = personal;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /**
     * "name" &lt;a@b&gt; or a@b.
     */
    @Override
    public String toString() {
        if (mPersonal != null && mPersonal.length() > 0) {
            return "\"" + mPersonal + "\" <" + mAddress + ">";
        }
        return mAddress;
    }

    /**
     * The server sends subjects, summaries and address lists HTML-escaped. This turns the
     * entities back into characters; "&amp;amp;" goes last, so "&amp;lt;" becomes "&lt;" and not "<".
     */
    public static String revertHttpString(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&#039;", "'").replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }

    /**
     * Address lists come with the display names quoted with escaped quotes (\"name\" &lt;a@b&gt;);
     * this leaves plain quotes ("name" &lt;a@b&gt;).
     */
    public static String revertHttpAddressQuato(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("\\\"", "\"");
    }
}
