// Stand-in for the maker's framework class kairo.android.ui.Effects: the system sound effects. No
// sound is played here; the last effect asked for is kept.
package kairo.android.ui;

public final class Effects {
    private static int last = -1;

    private Effects() {
    }

    public static void play(int id) {
        last = id;
    }

    /** The last effect played, or -1. */
    public static int last() {
        return last;
    }
}
