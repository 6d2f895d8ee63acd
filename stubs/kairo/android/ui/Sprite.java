// Stand-in for the maker's framework class kairo.android.ui.Sprite: a sprite sheet, a numbered list
// of animations (entries) and the bitmaps they are cut from (images). No art ships: every animation
// is blank, of the size the sheet was made with. Drawing places a frame with its top left at (x, y),
// or by the anchor (1 left, 2 centre, 4 right; 16 top, 32 middle, 64 bottom).
package kairo.android.ui;

import kairo.android.gfx.ImageOptions;

public final class Sprite {
    /** The animations. */
    public Image[] entries;
    /** The bitmaps of the animations, one per animation. */
    public Bitmap[] images;
    /** Scroll planes of a backdrop sheet. */
    public final Plane[] layers = new Plane[] {new Plane(), new Plane(), new Plane(), new Plane()};

    private final int width;
    private final int height;
    private final int frames;

    /** A scroll offset of a backdrop sheet. */
    public static final class Plane {
        public int offsetX;
        public int offsetY;

        public void setOffset(int x, int y) {
            offsetX = x;
            offsetY = y;
        }
    }

    /** count animations of 4 frames, 16 x 16. */
    public Sprite(int count) {
        this(count, 4, 16, 16);
    }

    /** count animations of the given frames and frame size. */
    public Sprite(int count, int frames, int width, int height) {
        this.width = width;
        this.height = height;
        this.frames = frames;
        make(count);
    }

    /** The sheet described by the info file and picture file named (none ship: 128 blank animations). */
    public Sprite(String info, String picture) {
        this(128);
    }

    private void make(int count) {
        entries = new Image[count];
        images = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new Image(i, frames, width, height);
            images[i] = new Bitmap(width * frames, height);
        }
    }

    /** Loads the pictures (blank here). */
    public void load(ImageOptions options) {
        if (images == null && entries != null) {
            images = new Bitmap[entries.length];
            for (int i = 0; i < images.length; i++) {
                images[i] = new Bitmap(width * frames, height);
            }
        }
    }

    /** Frees the pictures. */
    public void release() {
        images = null;
    }

    private Image entry(int id) {
        return entries != null && id >= 0 && id < entries.length ? entries[id] : null;
    }

    /** Draws the current frame of animation 0. */
    public void draw(Graphics g, float x, float y) {
        draw(g, x, y, 0);
    }

    /** Draws the current frame of an animation. */
    public void draw(Graphics g, float x, float y, int id) {
        Image e = entry(id);
        if (e != null) {
            e.draw(g, x, y, images);
        }
    }

    /** Draws one frame of an animation. */
    public void draw(Graphics g, float x, float y, int id, int frame) {
        Image e = entry(id);
        if (e != null) {
            e.drawFrame(g, x, y, images, frame);
        }
    }

    /** Draws one part (layer) of a frame; frames are blank and in one part here. */
    public void draw(Graphics g, float x, float y, int id, int frame, int part) {
        draw(g, x, y, id, frame);
    }

    /** Draws the current frame of an animation placed by the anchor. */
    public void drawAnchored(Graphics g, float x, float y, int id, int anchor) {
        Image e = entry(id);
        if (e != null) {
            drawAnchored(g, x, y, id, e.frame(), anchor);
        }
    }

    /** Draws one frame of an animation placed by the anchor. */
    public void drawAnchored(Graphics g, float x, float y, int id, int frame, int anchor) {
        float ax = x;
        float ay = y;
        if ((anchor & 2) != 0) {
            ax -= width / 2f;
        } else if ((anchor & 4) != 0) {
            ax -= width;
        }
        if ((anchor & 32) != 0) {
            ay -= height / 2f;
        } else if ((anchor & 64) != 0) {
            ay -= height;
        }
        draw(g, ax, ay, id, frame);
    }

    /** The parts of a frame seen from a direction, at most count (one blank part here). */
    public SpritePart[] getParts(int angle, int count) {
        if (count <= 0) {
            return new SpritePart[0];
        }
        return new SpritePart[] {new SpritePart(0, angle, 0, null)};
    }
}
