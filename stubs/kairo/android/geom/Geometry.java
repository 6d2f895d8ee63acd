// Stand-in for the maker's framework class kairo.android.geom.Geometry: rectangle tests.
package kairo.android.geom;

public final class Geometry {
    private Geometry() {
    }

    /** Whether rectangle (x, y, w, h) overlaps rectangle (cx, cy, cw, ch). */
    public static boolean intersects(int x, int y, int w, int h, int cx, int cy, int cw, int ch) {
        return x < cx + cw && cx < x + w && y < cy + ch && cy < y + h;
    }
}
