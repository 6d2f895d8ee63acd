// Stand-in for the maker's framework class behind a Layer's field screen: the phone screen, here the
// 240 x 320 logical screen shown x2 in a window (pixelHeight is the window's 640).
package kairo.android.app;

public final class Screen {
    private final Shell shell;

    Screen(Shell shell) {
        this.shell = shell;
    }

    public int getWidth() {
        return Shell.WIDTH;
    }

    public int height() {
        return Shell.HEIGHT;
    }

    /** Height in device pixels. */
    public int pixelHeight() {
        return Shell.HEIGHT * Shell.SCALE;
    }

    /** Paints the layer stack now. */
    public void repaint() {
        shell.paint();
    }

    /** Ends the application: the frame loop stops and the window closes. */
    public boolean exit() {
        shell.stop();
        return true;
    }

    /** Takes every layer off and puts the title layer (Shell.setTitle) back; view is not used. */
    public boolean returnToTitle(Object view) {
        return shell.returnToTitle();
    }
}
