package core.helper;

/**
 * String helpers of the mail core.
 */
public class StringUtils {

    /**
     * True for null and for "" (a string of blanks is not empty).
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
