// Stand-in for the maker's framework class kairo.android.app.Layer: one screen on the layer stack
// (a title, a home screen, a panel). Each frame the shell advances the top layer and paints every
// layer from the bottom up. kind() is the number given to the constructor (4 for the panels).
package kairo.android.app;

import java.io.IOException;

import kairo.android.keys.Input;
import kairo.android.ui.Graphics;

public class Layer {
    /** Whether the layer takes part (a disabled layer is still painted). */
    public boolean enabled = true;

    /** The layer stack. */
    protected final LayerStack panels;
    /** The screen. */
    protected final Screen screen;
    /** Keys and touches of the current frame. */
    protected final Input input;
    /** The ad banner (never shown). */
    protected final Banner banner;
    /** The music player. */
    protected final Audio audio;

    private final int kind;

    public Layer(int kind) {
        this.kind = kind;
        Shell shell = Shell.get();
        this.panels = shell.stack();
        this.screen = shell.screen();
        this.input = Input.get();
        this.banner = shell.banner();
        this.audio = shell.audio();
    }

    public int kind() {
        return kind;
    }

    /** One frame of work while on top; the shell calls it once a frame. */
    public boolean advance() throws IOException, InterruptedException {
        return true;
    }

    /** Draws the layer. */
    public void paint(Graphics g) {
    }

    /**
     * The value behind a touch tag group (high 16 bits of a tag, such as 131072 for the row cursor):
     * a tap on tag group|n moves that value to n. -1 when the layer has none.
     */
    public int getStat(int group, int type) {
        return -1;
    }

    /** Takes the layer off the stack (at the next sync). */
    public boolean close() {
        panels.remove(this);
        return true;
    }

    /** Whether the layer keeps its own position instead of being centred on a large screen. */
    public boolean isAnchored() {
        return false;
    }

    /** Whether the phone's language is Japanese (it is Chinese here). */
    public boolean isJapanese() {
        return false;
    }
}
