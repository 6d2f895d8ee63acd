// Stand-in for the maker's framework class kairo.android.util.Bits: bit flag tests.
package kairo.android.util;

public final class Bits {
    private Bits() {
    }

    /** Whether all bits of mask are set in flags. */
    public static boolean isSet(int flags, int mask) {
        return (flags & mask) == mask;
    }
}
