// Stand-in for the maker's framework class kairo.android.keys.KeyRepeat: how far a held key moves a
// value each step.
package kairo.android.keys;

public final class KeyRepeat {
    private KeyRepeat() {
    }

    /** 1 at first, one more for every base frames the key has been held. */
    public static int step(int base, int heldFrames) {
        return 1 + Math.max(0, heldFrames) / Math.max(1, base);
    }
}
