package core;

import java.io.Serializable;

/**
 * A table of numbered values and numbered names. The game keeps two: its running state (money
 * aside, every counter and one-time switch the screens read by index) and the records kept across
 * games.
 */
public final class Status implements Serializable {
    private static final long serialVersionUID = 1L;

    public int[] flags;
    public String[] names;

    public Status(int flagCount, int nameCount) {
        flags = new int[flagCount];
        names = new String[nameCount];
        for (int i = 0; i < names.length; i++) {
            names[i] = "";
        }
    }
}
