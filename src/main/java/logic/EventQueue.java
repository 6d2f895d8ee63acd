package logic;

import app.city.ActionPanel;

import core.ArrayUtil;

import java.util.Vector;

import kairo.android.ui.TextBox;

/**
 * The panels waiting to be shown, oldest first: the news (game.events) or the dialogs of a
 * planning meeting (a panel's events). A panel takes them one at a time with next(), shows
 * each and calls clearCurrent() when it comes back.
 * <p>
 * Each next() is also a frame of the meeting room: it fades in (phase 0, frame counting the
 * frames of the phase), runs while panels are left (phase 1) and fades out (phase 2) before
 * finished is set. The room shows title and subtitle (textOffset slides the subtitle in), the
 * people as pieces, the seats {id, .., .., .., .., x, y}, status, the log of speech bubbles
 * {int[] {speaker, side, counter, face}, TextBox}, and drops: score points {score, x, y, amount,
 * state, seat} that rise out of the room (state 0) and fall into their score (state 1), which
 * then bounces. scores holds {total, bounce step} per score.
 */
public final class EventQueue {
    private static ActionPanel current;
    private final Vector pending = new Vector();
    /**
     * Set by next() once nothing is left, nothing is being shown and the room has faded out.
     */
    public boolean finished;
    public int phase;
    public int frame;
    public String title = "";
    public String subtitle;
    public String status = "";
    public int textOffset;
    public int marquee;
    public Vector pieces = new Vector();
    public int[][] seats = new int[0][];
    public Vector drops = new Vector();
    public Vector log = new Vector();
    public int logHeight;
    public int logScroll;
    public int[][] scores = new int[3][2];

    public void add(ActionPanel panel, boolean last) {
        if (last) {
            pending.addElement(panel);
        } else {
            pending.insertElementAt(panel, 0);
        }
        finished = false;
        if (phase == 2) {
            phase = 1;
            frame = 0;
        }
    }

    /**
     * Drops the waiting panels of the given kinds.
     */
    public void drop(int[] kinds) {
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (ArrayUtil.indexOf(kinds, ((ActionPanel) pending.elementAt(i)).mode) != -1) {
                pending.removeElementAt(i);
            }
        }
    }

    public static void clearCurrent() {
        current = null;
    }

    public ActionPanel next() {
        step();
        if (pending.size() == 0) {
            if (current == null && phase == 1) {
                phase = 2;
                frame = 0;
            }
            finished = current == null && phase == 2 && frame > 10;
            return null;
        }
        current = (ActionPanel) pending.elementAt(0);
        pending.removeElementAt(0);
        return current;
    }

    public int size() {
        return pending.size();
    }

    /**
     * One frame of the room: the phases, the subtitle, the drops, the bounces and the log height.
     */
    private void step() {
        frame++;
        if (phase == 0 && frame >= 10) {
            phase = 1;
            frame = 0;
        }
        if (subtitle != null && textOffset < 13) {
            textOffset++;
        }
        for (int i = drops.size() - 1; i >= 0; i--) {
            int[] drop = (int[]) drops.elementAt(i);
            if (drop[4] == 0) {
                drop[2] -= 3;
            } else if (drop[4] == 1) {
                drop[2] += 5;
                if (drop[2] >= 0) {
                    scores[drop[0]][0] += drop[3];
                    scores[drop[0]][1] = 1;
                    drops.removeElementAt(i);
                }
            }
        }
        for (int i = 0; i < scores.length; i++) {
            if (scores[i][1] > 0 && ++scores[i][1] > 8) {
                scores[i][1] = 0;
            }
        }
        logHeight = 0;
        for (int i = 0; i < log.size(); i++) {
            TextBox text = (TextBox) ((Object[]) log.elementAt(i))[1];
            logHeight += Math.max(text.getHeight(), 12) + 7;
        }
    }
}
