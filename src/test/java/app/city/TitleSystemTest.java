/*
 * Takes the title menu and the system menu end to end: continuing a save, starting over it,
 * naming, deleting, saving, settings, help, ranking, quitting and returning to the title. restart
 * empties the shell's stack, the input queue and Game.menus before Main.start, so no leftover
 * panel, key or menu carries into a start over the same save folder. systemMenu and answer are the
 * shared steps. The first opens the system menu from the home screen; the second answers the
 * yes/no dialog on top and waits three frames.
 */
package app.city;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Game;

import form.TextInput;

import kairo.android.app.Shell;
import kairo.android.keys.Input;

import logic.Deck;

import org.junit.jupiter.api.Test;

/** The title menu (kind 8, naming 37) and the system menu (kind 7): save, settings, help, ranking, quit, title. */
class TitleSystemTest {
    /** The program started again over the save folder in use: the title menu (kind 8) opens. */
    private static ActionPanel restart() {
        Shell.get().stack().clear();
        Input.get().clear();
        Game.menus.removeAllElements();
        Main.start();
        // Two frames let the first panel open before it is returned.
        Play.frames(2);
        return Play.panel();
    }

    /** The system menu (main menu 系统). */
    private static ActionPanel systemMenu() {
        Play.mainMenu();
        Play.choose(0);
        return Play.panel();
    }

    /** Answers the yes/no dialog on top: 是 (left) or 否 (as it opens). */
    private static void answer(boolean yes) {
        assertEquals(1, Play.panel().mode);
        if (yes) {
            // The dialog opens on 否, so LEFT moves to 是.
            Play.key(Play.LEFT);
        }
        Play.key(Play.OK);
        Play.frames(3);
    }

    @Test
    void continueLoadsTheSaveAndShowsHomeAsSaved() throws Exception {
        Game saved = Play.home();
        saved.money = 123456;
        saved.state.names[0] = "周刊一号";
        saved.saveGame();
        // With a save present, the restart shows the title menu, kind 8, whose row 6 continues.
        assertEquals(8, restart().mode);
        Play.choose(6);
        Play.frames(2);
        assertTrue(Play.top() instanceof HomeLayer);
        Game loaded = Game.getInstance();
        // The loaded game is a new instance, and the home screen holds that one rather than the
        // saved one.
        assertNotSame(saved, loaded);
        assertSame(loaded, ((HomeLayer) Play.top()).game);
        assertEquals(123456, loaded.money);
        assertEquals("周刊一号", loaded.state.names[0]);
    }

    @Test
    void newGameAsksToOverwriteThenNamesTheNewGame() throws Exception {
        Game old = Play.home();
        old.saveGame();
        restart();
        // Row 7 starts a new game but first asks before overwriting the save.
        Play.choose(7);
        assertEquals("覆盖现在的\n存档", Play.get(Play.panel(), "message"));
        answer(true);
        assertEquals(37, Play.panel().mode);
        // TextInput.typed supplies the text the next entry takes. OK opens the current row's entry
        // and DOWN moves to the next row.
        TextInput.typed = "新街";
        Play.key(Play.OK);
        Play.key(Play.DOWN);
        TextInput.typed = "新杂志";
        Play.key(Play.OK);
        Play.key(Play.DOWN);
        // OK on the third row confirms both names.
        Play.key(Play.OK);
        Play.frames(2);
        Play.pictures();
        assertTrue(Play.top() instanceof HomeLayer);
        Game game = Game.getInstance();
        assertNotSame(old, game);
        // names[1] holds the town name, which the town view also shows, and names[0] holds the
        // magazine name.
        assertEquals("新街", game.state.names[1]);
        assertEquals("新杂志", game.state.names[0]);
        assertEquals("新街", game.townView.name);
    }

    @Test
    void namingTapOnARowOpensThatRowsEntry() {
        Play.start();
        TextInput.typed = "新街";
        // Taps at these points hit the naming's first and second rows, and each opens that row's
        // entry with the text set just before.
        Shell.get().click(180, 197);
        Play.frames(3);
        TextInput.typed = "新杂志";
        Shell.get().click(175, 215);
        Play.frames(3);
        assertArrayEquals(new String[]{"新街", "新杂志"}, (String[]) Play.get(Play.panel(), "labels"));
    }

    @Test
    void deleteAsksAndRemovesTheSave() throws Exception {
        Play.home().saveGame();
        restart();
        Play.choose(8);
        assertEquals("删除现在的\n存档", Play.get(Play.panel(), "message"));
        // The tap at (88, 200) answers 是 on the delete dialog.
        Shell.get().click(88, 200);
        Play.frames(5);
        assertFalse(Play.saveFile().exists());
        assertEquals(37, Play.panel().mode, "without a save the title starts a new game");
    }

    @Test
    void saveWritesTheGameAndSaysDone() throws Exception {
        Game game = Play.home();
        game.money = 777;
        systemMenu();
        // Row 1 saves. Kind 13 shows until the message appears two frames later.
        Play.choose(1);
        assertEquals(13, Play.panel().mode);
        Play.frames(2);
        assertEquals("游戏保存完毕", Play.get(Play.panel(), "message"));
        assertTrue(Play.saveFile().isFile());
        // Reading the file back gives the 777 set before saving.
        assertEquals(777, Game.loadGame().money);
        Play.key(Play.OK);
        Play.frames(1);
        assertTrue(Play.top() instanceof HomeLayer);
    }

    @Test
    void saveThatCannotWriteSaysFailedWithTheError() throws Exception {
        Play.home();
        // A folder in place of the save file makes the write fail.
        assertTrue(Play.saveFile().mkdirs(), "a folder where the save file goes");
        systemMenu();
        Play.choose(1);
        Play.frames(2);
        String text = (String) Play.get(Play.panel(), "message");
        // The message starts with the failure text and code 2, followed by an exception from
        // java.io.
        assertTrue(text.startsWith("保存失败【2】java.io."), text);
    }

    @Test
    void settingsChangeAndHoldAfterReopening() {
        Game game = Play.home();
        // records.flags[11] set to 1 unlocks the speed row, which stays locked in the test below
        // without it.
        game.records.flags[11] = 1;
        int[] before = game.settings.clone();
        systemMenu();
        Play.choose(2);
        assertEquals(11, Play.panel().mode);
        // Each RIGHT changes the row under the cursor, and DOWN moves on, over all four rows.
        for (int row = 0; row < 4; row++) {
            Play.key(Play.RIGHT);
            Play.key(Play.DOWN);
        }
        Play.back();
        Play.frames(1);
        // Rows 0 and 1 toggle between 0 and 1. Rows 2 and 3 step from 0 to 5 and wrap, so 5
        // becomes 0.
        int[] after = {1 - before[0], 1 - before[1], (before[2] + 1) % 6, (before[3] + 1) % 6};
        assertArrayEquals(after, game.settings);
        assertTrue(Play.top() instanceof HomeLayer);
        systemMenu();
        Play.choose(2);
        ActionPanel settings = Play.panel();
        for (int row = 0; row < 4; row++) {
            assertEquals(after[row], settings.getStat(ActionPanel.settingIds[row], 0));
        }
        // A new game reads the same values, so they outlast this game.
        assertArrayEquals(after, Game.newGame().settings, "kept in the config file");
    }

    @Test
    void softKeysPressTheirButtonsByClickAndByKey() {
        Play.home();
        Play.mainMenu();
        Play.frames(3);
        // The tap at (36, 305) presses the left soft key, which saves on the main menu.
        Shell.get().click(36, 305);
        Play.frames(3);
        assertTrue(Play.saveFile().exists(), "the main menu's left key (保存) saved");
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(2, Play.mainMenu().mode);
        // The right soft key is pressed through Input instead of a click.
        Input.get().button(Input.SOFT_RIGHT);
        Play.frames(2);
        assertTrue(Play.top() instanceof HomeLayer, "the right key (返回) closed the menu");
    }

    @Test
    void settingsTapChangesTheTappedRow() {
        Game game = Play.home();
        int[] before = game.settings.clone();
        systemMenu();
        Play.choose(2);
        // The tap hits the BGM row's right arrow: settings[2] rises by one and row 0 stays as it
        // was.
        Shell.get().click(200, 188);
        Play.frames(4);
        assertEquals(before[2] + 1, game.settings[2], "BGM's right arrow");
        assertEquals(before[0], game.settings[0]);
        Shell.get().click(120, 139);
        Play.frames(4);
        assertEquals(1 - before[0], game.settings[0], "画面's other option");
    }

    @Test
    void speedStaysLockedUntilAGameHasEnded() {
        Game game = Play.home();
        int speed = game.settings[1];
        systemMenu();
        Play.choose(2);
        // DOWN reaches the speed row, and RIGHT there changes nothing while no game has ended.
        Play.key(Play.DOWN);
        Play.key(Play.RIGHT);
        assertEquals(speed, game.settings[1]);
    }

    @Test
    void helpPagesTurnBothWays() {
        Play.home();
        systemMenu();
        Play.choose(3);
        ActionPanel help = Play.panel();
        assertEquals(12, help.mode);
        int pages = help.game.helpPages.length;
        assertEquals(0, Play.get(help, "rowIndex"));
        Play.key(Play.RIGHT);
        assertEquals(1, Play.get(help, "rowIndex"));
        Play.key(Play.LEFT);
        // From page 1, two LEFT presses go past page 0 to the last page, so paging wraps.
        Play.key(Play.LEFT);
        assertEquals(pages - 1, Play.get(help, "rowIndex"));
        Play.key(Play.OK);
        Play.frames(1);
        assertTrue(Play.top() instanceof HomeLayer);
    }

    @Test
    void rankingShowsTheGamesIssuesByCopiesSold() {
        Game game = Play.home();
        // The issues are added with the lower sale first, so the ranking has to reorder them.
        for (int copies : new int[]{300, 900}) {
            Deck issue = new Deck();
            issue.copiesSold = copies;
            game.issues.addElement(issue);
        }
        systemMenu();
        Play.choose(4);
        Play.frames(1);
        assertTrue(Play.top() instanceof SubMenuPanel);
        Deck[] shown = (Deck[]) Play.get(Play.top(), "issues");
        assertEquals(900, shown[0].copiesSold);
        assertEquals(300, shown[1].copiesSold);
        Play.key(Play.OK);
        Play.frames(1);
        assertTrue(Play.top() instanceof HomeLayer);
    }

    @Test
    void quitAsksAndEndsTheProgram() throws Exception {
        Play.home();
        systemMenu();
        Play.choose(5);
        assertEquals("要结束游戏吗", Play.get(Play.panel(), "message"));
        Play.key(Play.LEFT);
        // OK is queued on the shell directly, so the frame loop started next handles it.
        Shell.get().key(Play.OK);
        Thread loop = new Thread(Shell.get()::run);
        loop.start();
        loop.join(5000);
        // stop ends the loop if it still runs after five seconds, so the assertion fails instead
        // of the test hanging.
        Shell.get().stop();
        assertFalse(loop.isAlive(), "the frame loop ended");
    }

    @Test
    void returnToTitleAsksThenLeavesOrKeepsTheGame() {
        Game game = Play.home();
        systemMenu();
        Play.choose(9);
        assertTrue(((String) Play.get(Play.panel(), "message")).startsWith("不保存返回标题吗"));
        // answer(false) keeps the entry the dialog opens on, 否.
        answer(false);
        assertEquals(7, Play.panel().mode, "否 keeps the game");
        assertSame(game, Game.getInstance());
        Play.choose(9);
        answer(true);
        Play.frames(2);
        assertEquals(37, Play.panel().mode, "the title again (no save: the naming)");
        // After the return to the title, the shell's stack holds two entries.
        assertEquals(2, Shell.get().stack().count());
    }
}
