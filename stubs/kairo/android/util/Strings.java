// Stand-in for the maker's framework class kairo.android.util.Strings: splitting text at a
// separator.
package kairo.android.util;

import java.util.ArrayList;

public final class Strings {
    private Strings() {
    }

    /** The pieces between separators, empty ones included. */
    public static String[] split(String s, String separator) {
        return split(s, separator, true);
    }

    /** The pieces between separators; empty pieces only when keepEmpty. */
    public static String[] split(String s, String separator, boolean keepEmpty) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        while (true) {
            int at = separator.isEmpty() ? -1 : s.indexOf(separator, start);
            String piece = at < 0 ? s.substring(start) : s.substring(start, at);
            if (keepEmpty || piece.length() > 0) {
                parts.add(piece);
            }
            if (at < 0) {
                break;
            }
            start = at + separator.length();
        }
        return parts.toArray(new String[0]);
    }
}
