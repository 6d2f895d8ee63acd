package app.city;

import kairo.android.app.Shell;

/**
 * What the panels reach through get() whatever layer they are: the running shell. dismiss() closes
 * the dialog on top once it has set its answer (or was cancelled), so that the layer that opened it
 * is on top again and reads that answer.
 */
public final class GameConfig {
    private static final GameConfig config = new GameConfig();
    private final Shell shell = Shell.get();

    private GameConfig() {
    }

    public static GameConfig get() {
        return config;
    }

    public void dismiss() {
        ((BasePanel) shell.stack().top()).finishPanel();
    }
}
