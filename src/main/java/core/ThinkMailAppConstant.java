package core;

/**
 * Switches of the mail core.
 */
public class ThinkMailAppConstant {

    /**
     * When true, the request classes log their requests and answers to logcat.
     */
    public static boolean DEBUG = false;
}
