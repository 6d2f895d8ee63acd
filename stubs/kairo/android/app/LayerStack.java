// Stand-in for the maker's framework class that holds the layer stack (the field panels of a
// Layer). push() and remove() are queued and take effect at sync(); the shell syncs before and after
// each frame's advance.
package kairo.android.app;

import java.util.ArrayList;

public final class LayerStack {
    private final ArrayList<Layer> layers = new ArrayList<Layer>();
    private final ArrayList<Object[]> queued = new ArrayList<Object[]>();

    LayerStack() {
    }

    /** Puts a layer on top (at the next sync). */
    public synchronized void push(Layer layer) {
        queued.add(new Object[] {Boolean.TRUE, layer});
    }

    /** Takes a layer off (at the next sync). */
    public synchronized void remove(Layer layer) {
        queued.add(new Object[] {Boolean.FALSE, layer});
    }

    /** Takes every layer off (at the next sync). */
    public synchronized void clear() {
        for (Layer l : layers) {
            remove(l);
        }
        for (Object[] q : new ArrayList<Object[]>(queued)) {
            if (q[0] == Boolean.TRUE) {
                remove((Layer) q[1]);
            }
        }
    }

    /** Applies the queued pushes and removals. */
    public synchronized void sync() {
        for (Object[] q : queued) {
            Layer l = (Layer) q[1];
            layers.remove(l);
            if (q[0] == Boolean.TRUE) {
                layers.add(l);
            }
        }
        queued.clear();
    }

    public synchronized Layer get(int index) {
        return layers.get(index);
    }

    public synchronized int indexOf(Object layer) {
        return layers.indexOf(layer);
    }

    /** The top layer, or null. */
    public synchronized Layer top() {
        return layers.isEmpty() ? null : layers.get(layers.size() - 1);
    }

    public synchronized int count() {
        return layers.size();
    }

    synchronized Layer[] toArray() {
        return layers.toArray(new Layer[0]);
    }
}
