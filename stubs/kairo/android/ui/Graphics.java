// Stand-in for the maker's framework class kairo.android.ui.Graphics. Here it draws with Java2D onto
// the image of the logical screen (240 wide, 320 tall). Colours are 0xRRGGBB ints. Text y is the top
// of the text. Anchors: 1 left, 2 centre, 4 right; 16 top, 32 middle, 64 bottom (0 = top left).
package kairo.android.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public final class Graphics {
    private final Graphics2D g2;
    private final int width;
    private final int height;
    private int tx;
    private int ty;
    private int color;
    private boolean antiAlias;
    private final ArrayList<Object[]> saved = new ArrayList<Object[]>();
    private final ArrayList<Shape> clips = new ArrayList<Shape>();
    private int tintColor = -1;

    /** A Graphics drawing onto the given image (the logical screen). */
    public Graphics(BufferedImage image) {
        this.g2 = image.createGraphics();
        this.width = image.getWidth();
        this.height = image.getHeight();
        g2.setFont(FontMetrics.get().font());
        setColor(0);
    }

    /** Packs a colour as 0xRRGGBB. */
    public static int rgb(int r, int g, int b) {
        return (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    public void setColor(int rgb) {
        color = rgb & 0xffffff;
        g2.setColor(new Color(color));
    }

    public void setColor(int r, int g, int b) {
        setColor(rgb(r, g, b));
    }

    public FontMetrics getFont() {
        return FontMetrics.get();
    }

    // --- translation and state ---

    /** Saves the state; translate() then moves relative to the origin in force here. */
    public void begin(boolean keep, int a, int b) {
        saved.add(new Object[] {tx, ty, g2.getClip(), color, g2.getComposite(), g2.getStroke(),
                new ArrayList<Shape>(clips)});
    }

    /** Sets the origin to (x, y) from the origin saved by begin(). */
    public void translate(int x, int y) {
        int bx = 0;
        int by = 0;
        if (!saved.isEmpty()) {
            Object[] s = saved.get(saved.size() - 1);
            bx = (Integer) s[0];
            by = (Integer) s[1];
        }
        tx = bx + x;
        ty = by + y;
    }

    @SuppressWarnings("unchecked")
    public void end() {
        if (saved.isEmpty()) {
            return;
        }
        Object[] s = saved.remove(saved.size() - 1);
        tx = (Integer) s[0];
        ty = (Integer) s[1];
        g2.setClip((Shape) s[2]);
        setColor((Integer) s[3]);
        g2.setComposite((Composite) s[4]);
        g2.setStroke((Stroke) s[5]);
        clips.clear();
        clips.addAll((ArrayList<Shape>) s[6]);
    }

    /** The current origin on the screen. */
    public int getOriginX() {
        return tx;
    }

    public int getOriginY() {
        return ty;
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean on) {
        antiAlias = on;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                on ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                on ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public void setStroke(int width) {
        g2.setStroke(new BasicStroke(Math.max(1, width)));
    }

    /** Blends what follows: mode 1 draws with opacity alpha/255. */
    public void setBlend(int mode, int alpha, int other) {
        float a = Math.max(0, Math.min(255, alpha)) / 255f;
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
    }

    public void resetBlend() {
        g2.setComposite(AlphaComposite.SrcOver);
    }

    /** Tints the sprites drawn next (sprites are blank here, so only the setting is kept). */
    public void setTint(int r, int g, int b) {
        tintColor = rgb(r, g, b);
    }

    public void clearTint() {
        tintColor = -1;
    }

    /** The sprite tint in force, or -1. */
    public int getTint() {
        return tintColor;
    }

    // --- clipping ---

    public void setClip(float x, float y, float w, float h) {
        g2.setClip(r(x) + tx, r(y) + ty, Math.max(0, r(w)), Math.max(0, r(h)));
    }

    public void clearClip() {
        g2.setClip(0, 0, width, height);
        clips.clear();
    }

    /** Narrows the clip to the rectangle; popClip() restores the one before. */
    public void pushClip(float x, float y, float w, float h) {
        clips.add(g2.getClip());
        g2.clipRect(r(x) + tx, r(y) + ty, Math.max(0, r(w)), Math.max(0, r(h)));
    }

    public void popClip() {
        if (clips.isEmpty()) {
            clearClip();
        } else {
            g2.setClip(clips.remove(clips.size() - 1));
        }
    }

    // --- shapes ---

    public void fillRect(float x, float y, float w, float h) {
        g2.fillRect(r(x) + tx, r(y) + ty, r(w), r(h));
    }

    /** Fills from corner (x1, y1) to corner (x2, y2). */
    public void fillBounds(float x1, float y1, float x2, float y2) {
        fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void fillRoundRect(float x, float y, float w, float h) {
        g2.fillRoundRect(r(x) + tx, r(y) + ty, r(w), r(h), 8, 8);
    }

    public void drawRect(float x, float y, float w, float h) {
        g2.drawRect(r(x) + tx, r(y) + ty, r(w), r(h));
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        g2.drawLine(r(x1) + tx, r(y1) + ty, r(x2) + tx, r(y2) + ty);
    }

    /** A line segment of a chart (a line here). */
    public void drawSegment(float x1, float y1, float x2, float y2) {
        drawLine(x1, y1, x2, y2);
    }

    /** Draws the w x h region at (sx, sy) of a bitmap at (dx, dy). */
    public void drawRegion(Bitmap bitmap, float dx, float dy, int sx, int sy, int w, int h) {
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        int x = r(dx) + tx;
        int y = r(dy) + ty;
        g2.drawImage(bitmap.image(), x, y, x + w, y + h, sx, sy, sx + w, sy + h, null);
    }

    // --- text ---

    public void drawString(String s, float x, float y) {
        drawString(s, x, y, 0);
    }

    public void drawString(String s, float x, float y, int anchor) {
        Text.draw(this, String.valueOf(s), r(x), r(y), anchor, color, false);
        g2.setColor(new Color(color));
    }

    /** Several lines (split at '\n'), each placed by the anchor. */
    public void drawStringBlock(String s, float x, float y, int anchor) {
        drawString(s, x, y, anchor);
    }

    /** Text with colour spans written <co=r,g,b>...</co>. */
    public void drawRichText(String s, float x, float y, int anchor) {
        Text.draw(this, String.valueOf(s), r(x), r(y), anchor, color, true);
        g2.setColor(new Color(color));
    }

    /** Text in the current colour with a one pixel outline in outlineRgb. */
    public void drawStringOutlined(String s, float x, float y, int outlineRgb, int anchor) {
        int keep = color;
        String t = String.valueOf(s);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    Text.draw(this, t, r(x) + dx, r(y) + dy, anchor, outlineRgb & 0xffffff, false);
                }
            }
        }
        Text.draw(this, t, r(x), r(y), anchor, keep, false);
        setColor(keep);
    }

    public void drawNumber(long value, float x, float y) {
        drawString(String.valueOf(value), x, y, 0);
    }

    /** A number whose right edge is at x. */
    public void drawNumberRight(long value, float x, float y) {
        drawString(String.valueOf(value), x, y, 4);
    }

    // --- used by the text helpers of this package ---

    void plainText(String s, int x, int y, int rgb) {
        g2.setColor(new Color(rgb & 0xffffff));
        g2.drawString(s, x + tx, y + ty + FontMetrics.get().ascent());
    }

    private static int r(float v) {
        return Math.round(v);
    }
}
