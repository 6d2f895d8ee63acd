// Stand-in for the maker's framework class kairo.android.touch.TouchOption: how a touch area reacts.
// of(n): n is how far in pixels the pointer may move and still tap (16 for list rows, which tap to
// move the cursor; 256 or more for buttons, which tap to confirm at once). of(int[]) gives a scroll
// bar {rows, visible rows, tag base}. withMargins widens the area (left, right, top, bottom);
// withKey gives a cursor tag to reach before the area's own tag, or a soft button to press after
// it; range marks a slider.
package kairo.android.touch;

public final class TouchOption {
    private final int value;
    private final int[] values;
    private int left;
    private int right;
    private int top;
    private int bottom;
    private int key = -1;
    private boolean horizontal;
    private int[] range;

    private TouchOption(int value, int[] values) {
        this.value = value;
        this.values = values;
    }

    public static TouchOption create() {
        return new TouchOption(-1, null);
    }

    public static TouchOption of(int value) {
        return new TouchOption(value, null);
    }

    public static TouchOption of(int[] values) {
        return new TouchOption(-1, values);
    }

    /** A slider at (x, y) of the screen, w wide. */
    public static TouchOption range(int x, int y, int w) {
        TouchOption o = new TouchOption(-1, null);
        o.range = new int[] {x, y, w};
        return o;
    }

    public TouchOption withMargins(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        return this;
    }

    public TouchOption withKey(int key) {
        this.key = key;
        return this;
    }

    public TouchOption horizontal() {
        this.horizontal = true;
        return this;
    }

    /** The number given to of(int), or -1. */
    public int value() {
        return value;
    }

    /** The numbers given to of(int[]), or null. */
    public int[] values() {
        return values;
    }

    public int left() {
        return left;
    }

    public int right() {
        return right;
    }

    public int top() {
        return top;
    }

    public int bottom() {
        return bottom;
    }

    /** The tag given to withKey, or -1. */
    public int key() {
        return key;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /** {x, y, w} of a slider, or null. */
    public int[] range() {
        return range;
    }
}
