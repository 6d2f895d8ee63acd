// Stand-in for the maker's framework class kairo.android.ui.Dialog (a system dialog). None is shown
// here; dispose() marks it closed.
package kairo.android.ui;

public class Dialog {
    private boolean disposed;

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
