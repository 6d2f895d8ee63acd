package logic;

import app.city.ActionPanel;

import java.util.Vector;

/**
 * The news and script panels waiting to be shown, oldest first. A player panel takes them one at
 * a time with next(), shows each and calls clearCurrent() when it comes back.
 */
public final class EventQueue {
    private static ActionPanel current;
    private final Vector pending = new Vector();
    /**
     * Set by next() once nothing is left and nothing is being shown.
     */
    public boolean finished;

    public void add(ActionPanel panel, boolean last) {
        if (last) {
            pending.addElement(panel);
        } else {
            pending.insertElementAt(panel, 0);
        }
        finished = false;
    }

    public static void clearCurrent() {
        current = null;
    }

    public ActionPanel next() {
        if (pending.size() == 0) {
            finished = current == null;
            return null;
        }
        current = (ActionPanel) pending.elementAt(0);
        pending.removeElementAt(0);
        return current;
    }

    public int size() {
        return pending.size();
    }
}
