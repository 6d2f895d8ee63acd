// Stand-in for the maker's framework class kairo.android.ui.Image: one animation of a sprite sheet
// (Sprite.entries). Its frames lie side by side in the sheet's bitmap of the same index; no art
// ships, so they are blank frames of the asked size. step() moves to the next frame, reset() back to
// the first.
package kairo.android.ui;

public final class Image {
    private final int index;
    private final int frames;
    private final int width;
    private final int height;
    private int current;

    /** Animation number index of its sheet: frames frames of width x height. */
    public Image(int index, int frames, int width, int height) {
        this.index = index;
        this.frames = Math.max(1, frames);
        this.width = width;
        this.height = height;
    }

    public int frameCount() {
        return frames;
    }

    /** {frame, bitmap index, source x, source y, width, height} of a frame. */
    public int[] frameInfo(int frame, int part) {
        int f = Math.floorMod(frame, frames);
        return new int[] {f, index, f * width, 0, width, height};
    }

    /** {x, y, width, height} of the frames, from the point they are drawn at. */
    public int[] getBounds() {
        return new int[] {0, 0, width, height};
    }

    /** {x, y, width, height} of the frame shown for a direction (every direction alike here). */
    public short[] getBounds(int direction) {
        return new short[] {0, (short) -height, (short) width, (short) height};
    }

    /** The parts drawn for a direction, at most max: a blank sheet has one, its frame = direction. */
    public SpritePart[] getParts(int direction, int max) {
        return max < 1 ? new SpritePart[0] : new SpritePart[] {new SpritePart(0, Math.floorMod(direction, frames), 0, null)};
    }

    /** The current frame number. */
    public int frame() {
        return current;
    }

    public void step() {
        current = (current + 1) % frames;
    }

    public void reset() {
        current = 0;
    }

    /** Draws the current frame, taken from the sheet's bitmaps. */
    public void draw(Graphics g, float x, float y, Bitmap[] images) {
        drawFrame(g, x, y, images, current);
    }

    public void drawFrame(Graphics g, float x, float y, Bitmap[] images, int frame) {
        if (images == null || index < 0 || index >= images.length) {
            return;
        }
        int[] info = frameInfo(frame, 0);
        g.drawRegion(images[index], x, y, info[2], info[3], width, height);
    }
}
