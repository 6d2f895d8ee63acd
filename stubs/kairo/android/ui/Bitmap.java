// Part of the stand-in for the maker's framework (kairo.android.ui): the picture of a sprite sheet.
// No art ships, so it is a blank (fully transparent) image of the asked size.
package kairo.android.ui;

import java.awt.image.BufferedImage;

public final class Bitmap {
    private final int width;
    private final int height;
    private BufferedImage image;

    public Bitmap(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    synchronized BufferedImage image() {
        if (image == null) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        return image;
    }
}
