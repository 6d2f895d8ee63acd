// Stand-in for the phone's text entry: a modal Swing input dialog.
package form;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import kairo.android.keys.Input;

/**
 * Entering a name: show() opens a modal editor with the title and the current text and waits until
 * it is closed. It gives the text entered, or null when cancelled. Without a screen (the tests) it
 * gives typed once, null unless set. The keys pressed meanwhile are dropped so they do not run on
 * in the game.
 */
public final class TextInput {
    /**
     * The text entered without a screen, used up by the next show().
     */
    public static String typed;

    private final String title;
    private final String text;

    public TextInput(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String show(Input input) throws InterruptedException {
        final String[] result = new String[1];
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                        result[0] = (String) JOptionPane.showInputDialog(focusOwner, title, title, JOptionPane.PLAIN_MESSAGE, null, null, text);
                        // The game window takes the keys again.
                        if (focusOwner != null) {
                            focusOwner.requestFocus();
                        }
                    }
                });
            } catch (InvocationTargetException ex) {
                throw new RuntimeException(ex.getCause());
            }
        } else {
            result[0] = typed;
            typed = null;
        }
        input.clear();
        return result[0];
    }
}
