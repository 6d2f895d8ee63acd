// Stand-in for the maker's framework class behind a Layer's field banner: the ad banner. It is never
// shown: state() is 0 (2 would be shown) and it takes no height.
package kairo.android.app;

public final class Banner {
    Banner() {
    }

    public int state() {
        return 0;
    }

    public int height() {
        return 0;
    }
}
