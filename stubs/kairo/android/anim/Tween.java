// Stand-in for the maker's framework class kairo.android.anim.Tween: moves a value from one number
// to another over a number of steps, with an easing.
package kairo.android.anim;

public final class Tween {
    private Tween() {
    }

    /**
     * The value at step t of duration steps from from to to (t is held to 0..duration). easing is a
     * percentage: 0 is even, positive starts fast and slows down, negative starts slow.
     */
    public static int interpolate(int from, int to, int duration, int t, int easing) {
        if (duration <= 0) {
            return to;
        }
        double p = Math.max(0, Math.min(duration, t)) / (double) duration;
        double e = Math.max(-100, Math.min(100, easing)) / 100.0;
        p = p + e * p * (1 - p);
        return from + (int) Math.round((to - from) * p);
    }
}
