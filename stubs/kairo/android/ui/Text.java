// Part of the stand-in for the maker's framework (kairo.android.ui): lays out text for Graphics and
// TextBox. Lines break at '\n' and, when a width is given, wherever the next character would pass it.
// Rich text marks colour spans as <co=r,g,b>...</co>.
package kairo.android.ui;

import java.util.ArrayList;

final class Text {
    /** One run of text in one colour; colour -1 means the colour of the call. */
    static final class Run {
        final String text;
        final int color;

        Run(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    private Text() {
    }

    /** Splits into lines of runs; width <= 0 means no wrapping. */
    static ArrayList<ArrayList<Run>> layout(String s, boolean markup, int width) {
        ArrayList<ArrayList<Run>> lines = new ArrayList<ArrayList<Run>>();
        ArrayList<Run> line = new ArrayList<Run>();
        StringBuilder run = new StringBuilder();
        int lineWidth = 0;
        int color = -1;
        FontMetrics fm = FontMetrics.get();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (markup && c == '<') {
                if (s.startsWith("<co=", i) && s.indexOf('>', i) > 0) {
                    int end = s.indexOf('>', i);
                    flush(line, run, color);
                    color = parseColor(s.substring(i + 4, end));
                    i = end + 1;
                    continue;
                }
                if (s.startsWith("</co>", i)) {
                    flush(line, run, color);
                    color = -1;
                    i += 5;
                    continue;
                }
            }
            if (c == '\n') {
                flush(line, run, color);
                lines.add(line);
                line = new ArrayList<Run>();
                lineWidth = 0;
                i++;
                continue;
            }
            int cw = fm.stringWidth(String.valueOf(c));
            if (width > 0 && lineWidth > 0 && lineWidth + cw > width) {
                flush(line, run, color);
                lines.add(line);
                line = new ArrayList<Run>();
                lineWidth = 0;
            }
            run.append(c);
            lineWidth += cw;
            i++;
        }
        flush(line, run, color);
        lines.add(line);
        return lines;
    }

    private static void flush(ArrayList<Run> line, StringBuilder run, int color) {
        if (run.length() > 0) {
            line.add(new Run(run.toString(), color));
            run.setLength(0);
        }
    }

    private static int parseColor(String spec) {
        String[] p = spec.split(",");
        try {
            return Graphics.rgb(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
                    Integer.parseInt(p[2].trim()));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static int width(ArrayList<Run> line) {
        int w = 0;
        for (Run r : line) {
            w += FontMetrics.get().stringWidth(r.text);
        }
        return w;
    }

    static int length(ArrayList<ArrayList<Run>> lines) {
        int n = 0;
        for (ArrayList<Run> line : lines) {
            for (Run r : line) {
                n += r.text.length();
            }
        }
        return n;
    }

    /** Draws text placed by the anchor; the block of lines is placed as a whole vertically. */
    static void draw(Graphics g, String s, int x, int y, int anchor, int color, boolean markup) {
        ArrayList<ArrayList<Run>> lines = layout(s, markup, 0);
        int lh = FontMetrics.get().height();
        int top = y;
        if ((anchor & 32) != 0) {
            top = y - lines.size() * lh / 2;
        } else if ((anchor & 64) != 0) {
            top = y - lines.size() * lh;
        }
        for (int n = 0; n < lines.size(); n++) {
            ArrayList<Run> line = lines.get(n);
            int left = x;
            if ((anchor & 2) != 0) {
                left = x - width(line) / 2;
            } else if ((anchor & 4) != 0) {
                left = x - width(line);
            }
            drawLine(g, line, left, top + n * lh, color, Integer.MAX_VALUE);
        }
    }

    /** Draws one line from its left edge, at most limit characters; returns the characters drawn. */
    static int drawLine(Graphics g, ArrayList<Run> line, int x, int y, int color, int limit) {
        int drawn = 0;
        for (Run r : line) {
            if (drawn >= limit) {
                break;
            }
            String t = r.text.length() > limit - drawn ? r.text.substring(0, limit - drawn) : r.text;
            g.plainText(t, x, y, r.color == -1 ? color : r.color);
            x += FontMetrics.get().stringWidth(t);
            drawn += t.length();
        }
        return drawn;
    }
}
