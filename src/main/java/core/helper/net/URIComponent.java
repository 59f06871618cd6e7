package core.helper.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding as JavaScript's encodeURIComponent does it (UTF-8, blanks as %20, and
 * A-Z a-z 0-9 - _ . ! ~ * ' ( ) left as they are).
 */
public class URIComponent {

    public static String encodeURIComponent(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
            return s;
        }
    }
}
