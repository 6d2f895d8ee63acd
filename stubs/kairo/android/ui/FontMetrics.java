// Stand-in for the maker's framework class kairo.android.ui.FontMetrics. Here it measures text with
// the Java2D font that all drawing uses (12 px, a font that can show Chinese when one is installed).
package kairo.android.ui;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

public final class FontMetrics {
    private static FontMetrics instance;

    private final Font font;
    private final java.awt.FontMetrics metrics;

    private FontMetrics(Font font) {
        this.font = font;
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        this.metrics = scratch.createGraphics().getFontMetrics(font);
    }

    /** The one font of the screen. */
    public static synchronized FontMetrics get() {
        if (instance == null) {
            instance = new FontMetrics(pick());
        }
        return instance;
    }

    private static Font pick() {
        Font dialog = new Font(Font.DIALOG, Font.PLAIN, 12);
        if (dialog.canDisplay('\u4e2d')) {
            return dialog;
        }
        for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            if (f.canDisplay('\u4e2d') && f.canDisplay('A')) {
                return f.deriveFont(Font.PLAIN, 12f);
            }
        }
        return dialog;
    }

    /** Width in pixels of the text as drawn in one line. */
    public int stringWidth(String s) {
        return metrics.stringWidth(s);
    }

    /** Height of one line of text. */
    public int height() {
        return metrics.getHeight();
    }

    int ascent() {
        return metrics.getAscent();
    }

    Font font() {
        return font;
    }
}
