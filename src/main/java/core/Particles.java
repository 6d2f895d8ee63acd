package core;

import java.util.Vector;

/**
 * Which owner each sprite of the office view belongs to, so that the owner's particles follow the
 * sprite. The view clears it every frame, before the pieces queue their sprites again.
 */
public final class Particles {
    public static final Particles instance = new Particles();

    private final Vector bindings = new Vector();

    private Particles() {
    }

    /**
     * Binds sprite handle of layer group to owner.
     */
    public void bind(int group, int owner, int handle) {
        bindings.addElement(new int[]{group, owner, handle});
    }

    public void clear() {
        bindings.removeAllElements();
    }
}
