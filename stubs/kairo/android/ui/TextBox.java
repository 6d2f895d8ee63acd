// Stand-in for the maker's framework class kairo.android.ui.TextBox: a box of text wrapped to its
// width (colour spans <co=r,g,b>...</co> allowed). With a duration set, the text appears a few
// characters per frame (a frame is 50 ms) until all is shown; a plain TextBox moves on each time it
// is drawn. The static draw() wraps and draws a text at once.
package kairo.android.ui;

import java.util.ArrayList;

public class TextBox {
    private static final int FRAME_MS = 50;

    private String text = "";
    private int width;
    private int height;
    private int color;
    private int padding = 4;
    private int duration;
    private int shown;
    private ArrayList<ArrayList<Text.Run>> lines;

    public TextBox() {
    }

    public void setSize(float w, float h) {
        width = Math.round(w);
        height = Math.round(h);
        lines = null;
    }

    /** Time in ms over which the text appears; 0 shows it at once. */
    public void setDuration(int ms) {
        duration = Math.max(0, ms);
        shown = duration == 0 ? Integer.MAX_VALUE : 0;
    }

    public void setColor(int rgb) {
        color = rgb;
    }

    /** Gap in pixels between lines. */
    public void setPadding(int gap) {
        padding = gap;
        lines = null;
    }

    public void setText(String s) {
        text = s == null ? "" : s;
        lines = null;
        shown = duration == 0 ? Integer.MAX_VALUE : 0;
    }

    public String getText() {
        return text;
    }

    /** Breaks the text into lines for the width. */
    public void layout() {
        lines = Text.layout(text, true, width);
    }

    private ArrayList<ArrayList<Text.Run>> lines() {
        if (lines == null) {
            layout();
        }
        return lines;
    }

    private int length() {
        return Text.length(lines());
    }

    private int lineHeight() {
        return FontMetrics.get().height() + padding;
    }

    /** Height of all lines of text. */
    public int getHeight() {
        return lines().size() * lineHeight();
    }

    /** Width of the widest line. */
    public int getWidth() {
        int w = 0;
        for (ArrayList<Text.Run> line : lines()) {
            w = Math.max(w, Text.width(line));
        }
        return w;
    }

    /** The width the text is wrapped to. */
    public int getMaxWidth() {
        return width;
    }

    public boolean isFinished() {
        return shown >= length();
    }

    /** Moves the appearing text on by one frame. */
    protected void advanceText() {
        if (isFinished()) {
            return;
        }
        int total = length();
        int step = duration == 0 ? total : Math.max(1, (total * FRAME_MS + duration - 1) / duration);
        shown = Math.min(total, shown + step);
    }

    /** Shows the whole text. */
    protected void finishText() {
        shown = Integer.MAX_VALUE;
    }

    /** Whether drawing moves the appearing text on. */
    protected boolean advancesOnDraw() {
        return true;
    }

    public void draw(Graphics g, int x, int y) {
        drawScrolled(g, x, y, 0);
    }

    /** Draws with the text moved up by offset pixels, inside the box height. */
    public void drawScrolled(Graphics g, int x, int y, int offset) {
        if (advancesOnDraw()) {
            advanceText();
        }
        int lh = lineHeight();
        int left = shown;
        g.pushClip(x, y, width > 0 ? width : 240, height > 0 ? height : 320);
        for (int n = 0; n < lines().size() && left > 0; n++) {
            left -= Text.drawLine(g, lines().get(n), x, y + n * lh - offset, color, left);
        }
        g.popClip();
    }

    /** Wraps the text to width w and draws it in the box (x, y, w, h), 4 px between lines. */
    public static void draw(Graphics g, String text, float x, float y, float w, float h, int color) {
        draw(g, text, x, y, w, h, color, 4);
    }

    /** Wraps the text to width w and draws it in the box (x, y, w, h), gap px between lines. */
    public static void draw(Graphics g, String text, float x, float y, float w, float h, int color, int gap) {
        ArrayList<ArrayList<Text.Run>> lines = Text.layout(text == null ? "" : text, true, Math.round(w));
        int lh = FontMetrics.get().height() + gap;
        g.pushClip(x, y, w, h);
        for (int n = 0; n < lines.size(); n++) {
            Text.drawLine(g, lines.get(n), Math.round(x), Math.round(y) + n * lh, color, Integer.MAX_VALUE);
        }
        g.popClip();
    }
}
