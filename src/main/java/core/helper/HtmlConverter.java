package core.helper;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

/**
 * Turns a mail's HTML into plain text.
 */
public class HtmlConverter {

    /**
     * Stands for an image (or other object) in the Spanned that Html gives.
     */
    private static final char OBJECT_CHARACTER = '\uFFFC';
    private static final char NBSP_CHARACTER = '\u00A0';

    /**
     * The text of the HTML as Html.fromHtml lays it out (paragraphs and br as line breaks); the
     * content of style, script and title elements is dropped, images leave nothing, and
     * non-breaking spaces become plain blanks.
     */
    public static String htmlToText(String html) {
        Spanned spanned = Html.fromHtml(html, null, new SkipContentTagHandler());
        StringBuilder text = new StringBuilder(spanned.length());
        for (int i = 0; i < spanned.length(); i++) {
            char c = spanned.charAt(i);
            if (c == OBJECT_CHARACTER) {
                continue;
            }
            text.append(c == NBSP_CHARACTER ? ' ' : c);
        }
        return text.toString();
    }

    /**
     * Removes what was written between the opening and the closing tag of style, script and
     * title.
     */
    private static class SkipContentTagHandler implements Html.TagHandler {

        private int start = -1;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (!"style".equalsIgnoreCase(tag) && !"script".equalsIgnoreCase(tag)
                    && !"title".equalsIgnoreCase(tag)) {
                return;
            }
            if (opening) {
                start = output.length();
            } else if (start >= 0) {
                output.delete(start, output.length());
                start = -1;
            }
        }
    }
}
