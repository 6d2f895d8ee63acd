// Stand-in for the maker's framework class kairo.android.ui.SpritePart: one part of a sprite frame
// (its layer, frame number, flags and an optional effect), as Sprite.getParts() returns them.
package kairo.android.ui;

public final class SpritePart {
    public int layer;
    public int frame;
    public Object effect;
    private final int flags;

    public SpritePart(int layer, int frame, int flags, Object effect) {
        this.layer = layer;
        this.frame = frame;
        this.flags = flags;
        this.effect = effect;
    }

    public int getFlags() {
        return flags;
    }
}
