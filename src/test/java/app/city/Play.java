package app.city;

import core.Game;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import kairo.android.app.Layer;
import kairo.android.app.Shell;
import kairo.android.keys.Input;

/**
 * Test helper: runs the program headless as Main wires it, in a save folder of its own, and reads
 * its state back. Frames run by hand; keys and taps reach the top layer on the next frame.
 */
final class Play {
    static final int LEFT = Input.LEFT, UP = Input.UP, RIGHT = Input.RIGHT, DOWN = Input.DOWN, OK = Input.CONFIRM;

    private Play() {
    }

    /** A fresh start with no save: the title opens the naming (kind 37). */
    static Shell start() {
        try {
            System.setProperty("city.save", Files.createTempDirectory("city").toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Shell.get().stack().clear();
        Input.get().clear();
        Game.menus.removeAllElements();
        Game.newGame();
        Main.start();
        frames(2);
        return Shell.get();
    }

    /** A new game started from the title and named, its opening pictures tapped through: the home screen is on top. */
    static Game home() {
        start();
        ActionPanel naming = panel();
        set(naming, "selectedIndex", 2);
        key(OK);
        frames(2);
        pictures();
        return Game.getInstance();
    }

    /** Taps through the opening pictures (kind 10), each once it is in, up to the home screen. */
    static void pictures() {
        for (int i = 0; i < 10 && !(top() instanceof HomeLayer); i++) {
            frames(17);
            key(OK);
            frames(1);
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            Shell.get().step();
        }
    }

    /** A key pressed before the next frame, which then runs. */
    static void key(int code) {
        Shell.get().key(code);
        frames(1);
    }

    static void back() {
        Shell.get().back();
        frames(1);
    }

    static Layer top() {
        return Shell.get().stack().top();
    }

    static ActionPanel panel() {
        return (ActionPanel) top();
    }

    /** Opens the menu row whose label is labelId in the menu on top (kinds 2-9, 93). */
    static void choose(int labelId) {
        ActionPanel menu = panel();
        int[][] rows = (int[][]) get(menu, "cellMap");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0] == labelId) {
                set(menu, "selectedIndex", i);
                key(OK);
                frames(1);
                return;
            }
        }
        throw new AssertionError("no row " + labelId + " in kind " + menu.mode);
    }

    /** Opens the main menu from the home screen. */
    static ActionPanel mainMenu() {
        key(OK);
        frames(1);
        return panel();
    }

    static Object get(Object o, String name) {
        try {
            return field(o.getClass(), name).get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            field(o.getClass(), name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    static File saveFile() {
        return new File(System.getProperty("city.save"), "save.dat");
    }
}
