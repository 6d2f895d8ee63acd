// Stand-in for the maker's framework class kairo.android.device.Device: the phone. Here it is the
// 240 x 320 logical screen at density 1, so sizes are not scaled and the screen counts as compact.
package kairo.android.device;

public final class Device {
    private Device() {
    }

    /** A size in logical pixels scaled to device pixels (density 1 here). */
    public static int scaled(int size) {
        return size;
    }

    /** Whether the screen is the narrow 240-wide kind. */
    public static boolean isCompact() {
        return true;
    }
}
