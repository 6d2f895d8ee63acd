// Stand-in for the maker's framework class kairo.android.ui.MessageWindow: a TextBox whose text
// appears as the owner calls tick() once a frame; skip() shows it all at once.
package kairo.android.ui;

public class MessageWindow extends TextBox {
    public MessageWindow() {
    }

    /** One frame of the appearing text. */
    public void tick() {
        advanceText();
    }

    public void skip() {
        finishText();
    }

    @Override
    protected boolean advancesOnDraw() {
        return false;
    }
}
