package app.city;

import core.Game;

import java.util.function.Supplier;

import kairo.android.app.Layer;
import kairo.android.app.Shell;

/**
 * The start: makes the game (which reads its data tables), the home screen and the title, and runs
 * the window until it is closed or the game ends. A return to the title gets a new title layer.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        start().run();
        System.exit(0);
    }

    /**
     * Wires the game, the home screen and the title into the shell, ready to run.
     */
    public static Shell start() {
        Game.getInstance();
        final HomeLayer home = new HomeLayer();
        Shell shell = Shell.get();
        shell.setTitle(new Supplier<Layer>() {
            public Layer get() {
                return new TitleLayer(home);
            }
        });
        shell.push(new TitleLayer(home));
        return shell;
    }
}
