/*
 * Drives the magazine submenu headlessly through Play, one key per frame, and checks which panel
 * kind ends up on top and what the Game state holds afterwards. onTop and tapUntil poll the top
 * layer. startIssue and status bring a fresh game to a started issue or to the 制作状况 panel, so each
 * test builds its own state from Play.home(). The tests cover the cost of a plan and when it is
 * refused, the meeting choices and their fees, and publishing or cancelling an issue. They also
 * cover the layout's slots, fees and name, and moving members between team rows.
 */
package app.city;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Calc;
import core.Game;

import kairo.android.keys.Input;

import logic.Deck;

import org.junit.jupiter.api.Test;

/** The magazine submenu (kind 3): planning, producing, laying out and publishing an issue. */
class MagazineTest {
    /** Whether the top layer is a panel of the kind, or the home screen for -1. */
    private static boolean onTop(int kind) {
        // The && short-circuits, so Play.panel() casts the top layer only once it is known to be
        // an ActionPanel.
        return kind == -1 ? Play.top() instanceof HomeLayer : Play.top() instanceof ActionPanel && Play.panel().mode == kind;
    }

    /** Confirms, a frame at a time, until a panel of the kind (-1: the home screen) is on top. */
    private static void tapUntil(int kind) {
        // Each Play.key also runs a frame, so the 3000 cap is a frame budget: a panel that never
        // comes fails at the assert below instead of looping forever.
        for (int i = 0; i < 3000 && !onTop(kind); i++) {
            Play.key(Play.OK);
        }
        assertTrue(onTop(kind), "kind " + kind + " never came on top");
    }

    /** From the home screen: 杂志 -> 制作, the plan as offered, 确定这样的内容吗 -> 是. */
    private static Deck startIssue(Game game) {
        Play.mainMenu();
        // Label 18 opens 杂志 and label 15 opens 制作, matching the rows named in the comment above.
        Play.choose(18);
        Play.choose(15);
        assertEquals(49, Play.panel().mode);
        // Row 4 is the confirm row: in the planning test, rows 0 to 3 open the place, theme, style
        // and team, and the fifth row asks 确定这样的内容吗.
        Play.set(Play.panel(), "selectedIndex", 4);
        Play.key(Play.OK);
        Play.key(Play.OK);
        // The extra frame lets the confirmed plan create the issue before currentIssue is read.
        Play.frames(1);
        return game.currentIssue;
    }

    /** An issue started, its meeting answered, then 杂志 -> 制作状况 (kind 51). */
    private static Deck status(Game game) {
        Deck issue = startIssue(game);
        // Confirming through the meeting panels until the home screen returns lets the main menu
        // open again.
        tapUntil(-1);
        Play.mainMenu();
        Play.choose(18);
        Play.choose(32);
        return issue;
    }

    @Test
    void planPicksContentsAndTeamThenStartsTheIssue() {
        Game game = Play.home();
        Play.mainMenu();
        Play.choose(18);
        Play.choose(15);
        ActionPanel plan = Play.panel();
        assertEquals(49, plan.mode);
        // 取材地: the second place, 港口.
        Play.key(Play.OK);
        assertEquals(52, Play.panel().mode);
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        // 主题: 旅行; 写作手法: 专栏.
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        assertEquals(53, Play.panel().mode);
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        assertEquals(54, Play.panel().mode);
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        // The team, and back to the plan.
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        assertEquals(76, Play.panel().mode);
        // Leaving the team panel must return this same plan object, so the contents chosen so far
        // are kept.
        Play.back();
        assertSame(plan, Play.top());
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        assertEquals(1, Play.panel().mode, "确定这样的内容吗");
        Play.key(Play.OK);
        Play.frames(1);
        Deck issue = game.currentIssue;
        assertEquals(1, issue.articleId);
        assertEquals(1, issue.themeId);
        assertEquals(1, issue.styleId);
        assertEquals(1, issue.number);
        // The cost is checked as three fixed amounts added together. The money check takes 3000 as
        // a new game's funds, so, for example, 3000 - 290 leaves 2710.
        assertEquals(80 + 150 + 60, issue.cost);
        assertEquals(3000 - issue.cost, game.money);
        assertEquals(29, Play.panel().mode, "the planning meeting");
    }

    @Test
    void planIsRefusedWithoutStaffOrWhileAnIssueIsMade() {
        Game game = Play.home();
        for (int i = 0; i < game.employees.length; i++) {
            // With every employee in state 0, 制作 is refused with message panel kind 3 showing text
            // 241.
            game.employees[i].state = 0;
        }
        Play.mainMenu();
        Play.choose(18);
        Play.choose(15);
        assertEquals(3, Play.panel().mode);
        assertTrue(game.hasShown(241));
        // One employee is made available again, but an issue already in hand now refuses the plan
        // with the other text, 242.
        game.employees[0].state = 2;
        game.currentIssue = new Deck();
        // Two backs close the submenu and the main menu, and the frame after them lets the queued
        // news (kind 0) come up.
        Play.back();
        Play.back();
        Play.frames(1);
        assertEquals(0, Play.panel().mode, "the news shows once the menus are closed");
        tapUntil(-1);
        Play.mainMenu();
        Play.choose(18);
        Play.choose(15);
        assertEquals(3, Play.panel().mode);
        assertTrue(game.hasShown(242));
    }

    @Test
    void meetingAsksWhoGathersAndWritesAndTheirRunsFillTheScores() {
        Game game = Play.home();
        Deck issue = startIssue(game);
        // The money is read before the meeting, so the assert below counts only the fee charged
        // there.
        long money = game.money;
        tapUntil(30);
        // 森野 works freelance: his fee is paid.
        Play.key(Play.RIGHT);
        Play.key(Play.OK);
        assertEquals(32, Play.panel().mode);
        assertEquals(money - game.employees[2].fee(), game.money);
        assertEquals(2, game.state.flags[70]);
        tapUntil(31);
        // The scores are summed after gathering and before writing, so the later sum shows that
        // writing added more.
        int gathered = Calc.sum(issue.scores);
        assertTrue(issue.scores[1] + issue.scores[2] > 0, "取材 fills 情报量 and 话题性");
        Play.key(Play.OK);
        assertEquals(33, Play.panel().mode);
        // OK without moving picks employee 0, recorded in flags[71]. The unchanged money at the
        // end shows that no second fee is charged.
        assertEquals(0, game.state.flags[71]);
        tapUntil(-1);
        assertTrue(Calc.sum(issue.scores) > gathered, "执笔 fills 文章力 and 话题性");
        assertEquals(money - game.employees[2].fee(), game.money);
    }

    @Test
    void whoGathersAndWritesIsAskedAgainEachWeekWhileNobodyDoes() {
        Game game = Play.home();
        startIssue(game);
        tapUntil(30);
        // Backing out of both choices leaves nobody assigned, which is the case that repeats.
        Play.back();
        tapUntil(31);
        Play.back();
        tapUntil(-1);
        // A week later, a single frame brings kind 30 up again, and backing out of it queues kind
        // 31 once more.
        game.advanceTime(7 * Game.TICKS_PER_DAY);
        Play.frames(1);
        assertEquals(30, Play.panel().mode);
        Play.back();
        Play.frames(1);
        assertEquals(31, Play.panel().mode);
    }

    @Test
    void statusPublishesOnlyAFinishedIssueAndAsksAboutErrors() {
        Game game = Play.home();
        Deck issue = status(game);
        assertEquals(51, Play.panel().mode);
        // While the issue is unfinished, OK only shows text 163 and the issue stays current.
        Play.key(Play.OK);
        assertTrue(game.hasShown(163), "not finished yet");
        assertSame(issue, game.currentIssue);
        // Forcing stage 2 with a nonzero scores[3] makes publishing ask first, with the 刊误
        // confirm.
        issue.stage = 2;
        issue.scores[3] = 2;
        Play.key(Play.OK);
        assertEquals(1, Play.panel().mode, "还有刊误，确定发行吗？");
        // LEFT then OK answers yes: the issue moves to stage 3, goes to the front of the back
        // issues, and currentIssue is cleared.
        Play.key(Play.LEFT);
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(3, issue.stage);
        assertSame(issue, game.issues.firstElement());
        assertNull(game.currentIssue);
    }

    @Test
    void endingTheProjectCancelsTheIssue() {
        Game game = Play.home();
        status(game);
        // Button 25 on the status panel asks 要结束项目吗. Confirming it drops the issue without adding
        // it to the back issues.
        Input.get().button(25);
        Play.frames(1);
        assertEquals(1, Play.panel().mode, "要结束项目吗");
        Play.key(Play.LEFT);
        Play.key(Play.OK);
        Play.frames(1);
        assertNull(game.currentIssue);
        assertEquals(0, game.issues.size());
    }

    @Test
    void endingTheProjectAtTheReporterChoiceLeavesNoWriterChoiceQueued() {
        Game game = Play.home();
        startIssue(game);
        tapUntil(30);
        // Ending at the reporter choice (kind 30) must also drop the queued writer choice, so the
        // event queue ends empty.
        Input.get().button(25);
        Play.frames(1);
        Play.key(Play.LEFT);
        Play.key(Play.OK);
        tapUntil(-1);
        assertNull(game.currentIssue);
        assertEquals(0, game.events.size());
    }

    @Test
    void publishingFromStatusLeavesNoFinishedIssueQueued() {
        Game game = Play.home();
        Deck issue = status(game);
        // A day's advance brings the issue to stage 2. Zeroing scores[3] then lets OK publish
        // without the 刊误 confirm.
        game.advanceTime(Game.TICKS_PER_DAY);
        assertEquals(2, issue.stage, "finished a week on, 杂志完成 (kind 50) queued");
        issue.scores[3] = 0;
        Play.key(Play.OK);
        assertSame(issue, game.issues.firstElement());
        Play.back();
        Play.back();
        // While the remaining panels are confirmed away, kind 50 must never appear, since that
        // issue is already published. The loop ends at the home screen with no events left.
        for (int i = 0; i < 100 && !(onTop(-1) && game.events.size() == 0); i++) {
            assertFalse(onTop(50));
            Play.key(Play.OK);
        }
        assertTrue(onTop(-1));
    }

    @Test
    void issueMadeFromTheStartIsPublishedSellsAndWinsSubscribers() {
        Game game = Play.home();
        Deck issue = startIssue(game);
        tapUntil(-1);
        assertEquals(1, issue.stage);
        // A week of production finishes it: 杂志完成 (kind 50), where a tap publishes.
        for (int i = 0; i < 1200 && !onTop(50); i++) {
            Play.frames(1);
        }
        assertEquals(50, Play.panel().mode);
        assertEquals(2, issue.stage);
        int subscribers = Calc.sum(game.stats);
        Play.key(Play.OK);
        assertSame(issue, game.issues.firstElement(), "a back issue");
        assertNull(game.currentIssue);
        // Kind 35 lists the subscribers won per category in itemIds, and those gains are added to
        // game.stats.
        tapUntil(35);
        int[] gains = Play.panel().itemIds;
        tapUntil(-1);
        assertTrue(Calc.sum(gains) > 0);
        assertEquals(subscribers + Calc.sum(gains), Calc.sum(game.stats));
        long money = game.money;
        // Balance entry [1][0][0] is read before the week on sale. The final assert takes its rise
        // as sales / 10000; for example, sales of 1,250,000 add 125.
        long sold = game.balanceHistory[1][0][0];
        game.advanceTime(7 * Game.TICKS_PER_DAY);
        assertTrue(issue.sales > 0);
        assertTrue(issue.copiesSold > 0);
        assertTrue(game.money > money);
        // The weeks on sale pay, in all, the 销售额 that the issue's detail (94) shows.
        assertEquals(issue.sales / 10000L, game.balanceHistory[1][0][0] - sold);
    }

    @Test
    void layoutPlacesAnAdAndASerialChargingTheirFeesAndRenames() {
        Game game = Play.home();
        Play.mainMenu();
        Play.choose(18);
        Play.choose(24);
        assertEquals(36, Play.panel().mode);
        // Ad slot 1: the list (67), the ad (88), 缔结契约.
        Play.key(Play.OK);
        assertEquals(67, Play.panel().mode);
        Play.key(Play.OK);
        assertEquals(88, Play.panel().mode);
        Play.key(Play.OK);
        Play.frames(2);
        assertEquals(36, Play.panel().mode);
        assertEquals(3000 - game.ads[0].fee, game.money);
        // Serial slot 1: the list (68), 开始连载吗 -> 是.
        for (int i = 0; i < 3; i++) {
            Play.key(Play.DOWN);
        }
        Play.key(Play.OK);
        assertEquals(68, Play.panel().mode);
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(2);
        assertEquals(3000 - game.ads[0].fee - game.serials[0].fee, game.money);
        // The name, then 决定.
        Play.key(Play.DOWN);
        Play.key(Play.DOWN);
        // TextInput.typed stands in as the text entered when OK is pressed on the name row.
        form.TextInput.typed = "绿野周刊";
        Play.key(Play.OK);
        assertEquals("绿野周刊", game.state.names[0]);
        // Up from the first slot wraps to the name, the confirm in the same frame too.
        for (int i = 0; i < 5; i++) {
            Play.key(Play.UP);
        }
        form.TextInput.typed = "城市周刊";
        // This UP goes to the shell without a frame, so the wrap onto the name row and the OK
        // after it are handled in the same frame.
        kairo.android.app.Shell.get().key(Play.UP);
        Play.key(Play.OK);
        assertEquals("城市周刊", game.state.names[0]);
        // Button 29 commits the layout: ad 0 and serial 0 fill the first slots, the unused slots
        // are -1, and the panel closes.
        Input.get().button(29);
        Play.frames(1);
        assertArrayEquals(new int[]{0, -1, -1}, game.adSlots);
        assertArrayEquals(new int[]{0, -1}, game.serialSlots);
        assertFalse(onTop(36));
    }

    @Test
    void teamChangeSwapsMembersBetweenTheRows() {
        Game game = Play.home();
        Play.mainMenu();
        Play.choose(18);
        Play.choose(26);
        ActionPanel team = Play.panel();
        assertEquals(76, team.mode);
        // slotGrid is read by reflection. Row 0 seat 0 holds an employee index, and that employee
        // starts in team 0.
        int first = ((int[][]) Play.get(team, "slotGrid"))[0][0];
        assertNotEquals(-1, first);
        assertEquals(0, game.employees[first].team);
        // Pick up the first of row 0, drop it on the first seat of row 1, leave.
        Play.key(Play.OK);
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        assertEquals(first, ((int[][]) Play.get(team, "slotGrid"))[1][0]);
        Play.back();
        assertEquals(1, game.employees[first].team);
    }
}
