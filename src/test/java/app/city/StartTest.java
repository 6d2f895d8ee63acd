/*
 * Starts with no save and checks that the naming (kind 37) opens, then opens the main menu (kind
 * 2) at home and each of its submenus. The expected table pairs a main menu row with the panel
 * kind that row opens. Between rows, two backs and a fresh main menu restore the starting point.
 * Last, the game in play is still the Game singleton.
 */
package app.city;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Game;

import org.junit.jupiter.api.Test;

/** The start: title or naming, a new game to the home screen, and the main menu's rows. */
class StartTest {
    @Test
    void newGameReachesHomeAndMainMenuOpensEachSubmenu() {
        Play.start();
        assertEquals(37, Play.panel().mode, "no save: the naming opens");
        Game game = Play.home();
        assertTrue(Play.top() instanceof HomeLayer);
        assertEquals(2, Play.mainMenu().mode);
        int[][] expected = {{18, 3}, {10, 4}, {21, 6}, {14, 5}, {0, 7}};
        for (int[] row : expected) {
            Play.choose(row[0]);
            assertEquals(row[1], Play.panel().mode, "main menu row " + row[0]);
            Play.back();
            Play.back();
            Play.mainMenu();
        }
        assertEquals(game, Game.getInstance());
    }
}
