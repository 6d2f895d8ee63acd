// Stand-in for the maker's framework class kairo.android.util.Debug: debug mode is on when the
// system property kairo.debug is true.
package kairo.android.util;

public final class Debug {
    private Debug() {
    }

    public static boolean isEnabled() {
        return Boolean.getBoolean("kairo.debug");
    }
}
