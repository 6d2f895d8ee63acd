package core.effect;

import java.util.Vector;

/**
 * The effects that sprite parts carry (a glow, steam), attached to a queued sprite of the office
 * view at a point (y scaled by 100, as depths are). The view clears them every frame.
 */
public final class Effects {
    private static final Vector attached = new Vector();

    private Effects() {
    }

    public static void attach(int group, int x, int y, Object effect, int handle) {
        attached.addElement(new Object[]{new int[]{group, x, y, handle}, effect});
    }

    public static void clear() {
        attached.removeAllElements();
    }
}
