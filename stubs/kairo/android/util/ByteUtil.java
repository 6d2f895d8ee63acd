// Stand-in for the maker's framework class kairo.android.util.ByteUtil: byte packing.
package kairo.android.util;

public final class ByteUtil {
    private ByteUtil() {
    }

    /** The two bytes as one number, high byte first: combine(1, 2) is 0x0102. */
    public static int combine(byte high, byte low) {
        return (high & 0xff) << 8 | (low & 0xff);
    }
}
