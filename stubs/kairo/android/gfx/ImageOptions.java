// Stand-in for the maker's framework class kairo.android.gfx.ImageOptions: how a sheet's pictures
// are loaded (two numbers, kept as given; loading is blank here).
package kairo.android.gfx;

public final class ImageOptions {
    public final int mode;
    public final int flags;

    private ImageOptions(int mode, int flags) {
        this.mode = mode;
        this.flags = flags;
    }

    public static ImageOptions of(int mode, int flags) {
        return new ImageOptions(mode, flags);
    }
}
