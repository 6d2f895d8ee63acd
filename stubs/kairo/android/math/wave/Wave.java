// Stand-in for the maker's framework class kairo.android.math.wave.Wave: a sine wave by angle in
// degrees, from -1 to 1.
package kairo.android.math.wave;

public final class Wave {
    private Wave() {
    }

    public static float valueAt(int degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }
}
