/*
 * Reaches each report, the information submenu, the monthly letter and the end of the game by
 * running a new game's calendar forward. run steps frames, confirms the panels that are read,
 * backs out of any other panel, and stops once a condition holds. runUntil stops at a given panel
 * kind. Some tests shorten the wait by setting the month, week and clock just before a year ends.
 * Others build an issue directly with startIssue, which skips the planning and meeting panels.
 */
package app.city;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Game;

import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import kairo.android.keys.Input;

import logic.Deck;

import model.Advertisement;
import model.Company;

import org.junit.jupiter.api.Test;

/**
 * The reports (48, 70, 77), the information submenu (86, 89, 92 and 94), the monthly letter (14)
 * and the end of the game (16), each reached from a new game as the calendar or the magazine
 * brings it.
 */
class ReportTest {
    /**
     * Runs the game until done; the news, letters and reports on the way are read (confirm),
     * other panels left (back).
     */
    private static void run(BooleanSupplier done) {
        // The 6000 passes bound the run: if the condition is never met, it fails with the top
        // layer named instead of hanging.
        for (int i = 0; i < 6000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            if (Play.top() instanceof ActionPanel) {
                int kind = Play.panel().mode;
                // These kinds are read by tapping through them. Any other panel, such as a menu or
                // a meeting choice, is closed with back so the calendar keeps running.
                if (kind == 0 || kind == 1 || kind == 10 || kind == 14 || kind == 35 || kind == 48 || kind == 64 || kind == 70 || kind == 77) {
                    tapAway(Play.panel());
                } else {
                    Play.back();
                }
            }
            // A frame runs on every pass, so game time moves on even when nothing is on top to
            // answer.
            Play.frames(1);
        }
        throw new AssertionError("never done; on top: " + Play.top());
    }

    private static ActionPanel runUntil(int kind) {
        run(() -> Play.top() instanceof ActionPanel && Play.panel().mode == kind);
        return Play.panel();
    }

    /** Taps every 10 frames until the panel has left the stack. */
    private static void tapAway(ActionPanel panel) {
        for (int i = 0; i < 40 && Play.top() == panel; i++) {
            // Nine frames plus the one Play.key runs space the taps ten frames apart, so the 40
            // tries allow up to 400 frames.
            Play.frames(9);
            Play.key(Play.OK);
        }
        assertTrue(Play.top() != panel, "kind " + panel.mode + " stays open");
    }

    /** 杂志 > 版面构成: ad 0 signed into the first slot and the layout committed. */
    private static void layOutFirstAd() {
        Play.mainMenu();
        Play.choose(18);
        Play.choose(24);
        assertEquals(36, Play.panel().mode);
        Play.key(Play.OK);
        assertEquals(67, Play.panel().mode);
        Play.key(Play.OK);
        assertEquals(88, Play.panel().mode);
        Play.key(Play.OK);
        Play.frames(1);
        // Button 29 commits the layout. The panel that follows, kind 77 in the layout test, is
        // left on top for the caller.
        Input.get().button(29);
        Play.frames(1);
    }

    /** An issue made with the contents the planning panel (49) gives it, as production starts. */
    private static Deck startIssue(Game game) {
        // The issue is set up as planning would set it. Its number is one past the count in
        // flags[24], its contents are the first entry of each list, and flags[32] holds its
        // article.
        Deck issue = new Deck().init();
        game.currentIssue = issue;
        issue.number = game.state.flags[24] + 1;
        issue.setContents(0, 0, 0);
        game.state.flags[32] = issue.articleId;
        return issue;
    }

    @Test
    void monthEndBringsTownReportThatSettlesTheStreetsTradedWith() {
        Game game = Play.home();
        // 议会 > 商店街交流 with 北町, the first street: made ready at once, four weeks of 10 friendship.
        Play.mainMenu();
        // Label 31 opens 议会. The four OKs go through 商店街交流 to the first street.
        Play.choose(31);
        Play.frames(1);
        for (int i = 0; i < 4; i++) {
            Play.key(Play.OK);
        }
        Play.frames(2);
        // Setting progress one short of the duration lets the exchange finish on the next tick
        // instead of after its full time.
        game.activeFacility.progress = game.activeFacility.duration - 1;
        Company street = game.companies[0];
        assertEquals(0, game.activeFacility.partnerId);
        ActionPanel report = runUntil(48);
        // Four weekly visits at 10 friendship each make the 40 shown on the report page and added
        // to the street.
        assertEquals(4, street.visits);
        assertEquals(1, game.month, "the first month has ended");
        Vector surveys = game.director.events;
        // The director logs one survey at the start and one per month. The last survey holds the
        // month and the population.
        assertEquals(2, surveys.size(), "the start and the month's survey");
        assertArrayEquals(new int[]{1, game.director.population}, (int[]) surveys.lastElement());
        assertEquals(game.director.population, report.amount, "the chart's scale");
        assertArrayEquals(new int[]{0, 1}, (int[]) Play.get(report, "actionTypes"));
        int[][][] pages = report.adSlots;
        assertArrayEquals(new int[]{0, 40, 40}, pages[1][0]);
        tapAway(report);
        assertEquals(40, street.friendship);
        // Closing the report settles the month: the visits are reset and the street's history is
        // cleared.
        assertEquals(0, street.visits);
        assertArrayEquals(new int[4], street.history);
        for (int c = 0; c < game.categories.length; c++) {
            // Each category gains the street's effect scaled by the friendship percentage. For
            // example, an effect of 50 at 40 friendship gives 50 * 40 / 100 = 20.
            assertEquals(street.effects[c][1] * 40 / 100, game.director.gains[c], "category " + c);
            assertEquals(game.director.gains[c], pages[1][c + 1][1]);
        }
    }

    @Test
    void monthlyLetterPagesThroughItsNews() {
        Game game = Play.home();
        ActionPanel letter = runUntil(14);
        assertEquals(game.fillTemplate(Game.templates[1], game.state.names[0]), letter.message);
        assertEquals(1, game.state.flags[1], "the month shown");
        assertEquals(game.week % 4, game.state.flags[2], "the week shown");
        // The letter has two pages. RIGHT and LEFT turn them, OK on the first page turns forward,
        // and OK on the last page closes it.
        assertEquals(2, Play.get(letter, "choiceCount"));
        Play.key(Play.RIGHT);
        assertEquals(1, letter.rowIndex);
        Play.key(Play.LEFT);
        assertEquals(0, letter.rowIndex);
        Play.key(Play.OK);
        assertEquals(1, letter.rowIndex);
        assertSame(letter, Play.top());
        Play.key(Play.OK);
        assertTrue(Play.top() != letter, "a tap past the last page closes it");
    }

    @Test
    void committedLayoutMovesTheReadersAndKeepsThem() {
        Game game = Play.home();
        layOutFirstAd();
        ActionPanel move = Play.panel();
        assertEquals(77, move.mode);
        // The readers' position starts at {2, 2} and moves by the ad's bias. For example, a bias
        // of {1, -1} gives {3, 1}.
        int[] after = {2 + game.ads[0].bias[0], 2 + game.ads[0].bias[1]};
        assertArrayEquals(new int[][]{{2, 2}, after}, move.slotGrid);
        assertArrayEquals(after, game.rankInfo, "the readers are the layout's from now on");
        assertArrayEquals(new int[]{Deck.readerPicture(2, 2), Deck.readerPicture(after[0], after[1])}, (int[]) Play.get(move, "actionState"));
        // After 80 frames the marker has reached the new position, stored at 100 times the grid
        // value.
        Play.frames(80);
        assertArrayEquals(new int[]{after[0] * 100, after[1] * 100}, move.itemIds, "the marker has moved");
        Play.key(Play.OK);
        assertTrue(Play.top() != move);
        assertEquals(1, game.state.flags[81]);
    }

    @Test
    void publishedIssuePaysItsAdvertisersAndRaisesTheirExperience() {
        Game game = Play.home();
        layOutFirstAd();
        tapAway(Play.panel());
        Deck issue = startIssue(game);
        // Who gathers and who writes, as the panels 30 and 31 set them.
        game.state.flags[70] = 0;
        game.state.flags[71] = 3;
        ActionPanel ready = runUntil(50);
        assertSame(issue, ready.issue);
        // Quality 350: experience enough for two levels (100, then 200) and 50 over.
        issue.scores[0] = 3500 - issue.scores[1] - issue.scores[2];
        Play.key(Play.OK);
        assertEquals(3, issue.stage, "published");
        ActionPanel revenue = runUntil(70);
        assertSame(issue, revenue.issue);
        Advertisement ad = game.ads[0];
        int quality = (issue.scores[0] + issue.scores[1] + issue.scores[2]) / 10;
        int[][][] seats = revenue.adSlots;
        // Row 0 shows the reached level, capped at the ad's maximum, and the base income. Row 1
        // shows the ad's experience before the gain and the quality it gains.
        assertArrayEquals(new int[]{0, 0, Game.min(quality, ad.maxLevel()), ad.baseIncome()}, Arrays.copyOf(seats[0][0], 4));
        assertArrayEquals(new int[]{0, ad.exp, quality}, Arrays.copyOf(seats[1][0], 3));
        long money = game.money;
        // The income paid is the base plus the income at the reached level. The issue's sales keep
        // it times 10000.
        int income = ad.baseIncome() + ad.incomeAt(Game.min(quality, ad.maxLevel()));
        tapAway(revenue);
        assertEquals(money + income, game.money);
        assertEquals(income * 10000L, issue.sales);
        assertEquals(2, ad.level);
        assertEquals(50, ad.exp);
    }

    @Test
    void infoMenuShowsTheRecordsAndPastIssues() {
        Game game = Play.home();
        Play.mainMenu();
        // Label 14 opens the information submenu. With no back issues, label 13 only shows the
        // empty message, which OK closes.
        Play.choose(14);
        Play.choose(13);
        assertEquals("没有过去发行完毕的\n杂志", Play.panel().message, "no issue yet");
        Play.key(Play.OK);
        Play.choose(30);
        ActionPanel info = Play.panel();
        assertEquals(86, info.mode);
        assertEquals(1, info.article.state, "page 0 shows a place on offer");
        Play.key(Play.RIGHT);
        Play.key(Play.RIGHT);
        // Two RIGHTs reach the balance page, DOWN scrolls it to the year's line, and a third RIGHT
        // wraps back to page 0.
        assertEquals(2, info.rowIndex, "the balance page");
        Play.key(Play.DOWN);
        assertEquals(1, Play.get(info, "scrollOffset"), "the year's balance");
        Play.key(Play.RIGHT);
        assertEquals(0, info.rowIndex, "three pages");
        Play.key(Play.OK);
        Play.mainMenu();
        Play.choose(14);
        Play.choose(33);
        ActionPanel trophies = Play.panel();
        assertEquals(89, trophies.mode);
        assertEquals(game.trophies.length, trophies.itemIds.length);
        Play.key(Play.RIGHT);
        assertEquals(1, trophies.rowIndex);
        Play.back();

        // An issue made for a week, published, then a week on sale.
        Deck issue = startIssue(game);
        int week = game.week;
        // run waits for the week to turn with the home screen on top. publish is then called
        // directly, and one more week on sale fills the sales.
        run(() -> game.week > week && Play.top() instanceof HomeLayer);
        issue.publish();
        run(() -> game.week > week + 1 && Play.top() instanceof HomeLayer);
        assertTrue(issue.copiesSold > 0);
        assertEquals(issue.copiesSold, game.state.flags[60], "the best copies sold");
        // The flag takes copies sold / 50, capped at 99. For example, 1230 copies give 24 and 6000
        // give 99.
        assertEquals(Game.min(issue.copiesSold / 50, 99), game.state.flags[68], "杂志人气: ranks climbed this week");
        Play.mainMenu();
        Play.choose(14);
        Play.choose(13);
        ActionPanel past = Play.panel();
        assertEquals(92, past.mode);
        // The past-issue grid holds indexes into game.issues, with -1 for empty cells, and the
        // detail panel maps its rows the same way through itemIds.
        assertArrayEquals(new int[]{0, -1, -1, -1, -1, -1}, past.slotGrid[0]);
        Play.key(Play.OK);
        ActionPanel detail = Play.panel();
        assertEquals(94, detail.mode);
        assertSame(issue, game.issues.elementAt(detail.itemIds[detail.rowIndex]));
        Play.key(Play.OK);
        assertSame(past, Play.top());
    }

    @Test
    void yearEndAwardsTheCupToTheFirstYearsTopIssue() {
        Game game = Play.home();
        // An issue of the first year that topped the weekly sales ranking; the year's last day.
        Deck issue = new Deck();
        issue.bestRank = 0;
        game.issues.addElement(issue);
        game.month = 11;
        game.week = 47;
        // The clock is one tick before the day ends, so year-end awards come on the very next
        // tick.
        game.clock = Game.TICKS_PER_DAY - 1;
        run(() -> game.year == 1);
        for (int i = 0; i < 2; i++) {
            // Trophies 0 and 1 each go once to the magazine's name for year 0, as the message
            // names them.
            assertEquals(1, game.trophies[i].winCount, "金奖 and 新人奖");
            assertEquals(game.state.names[0], game.trophies[i].winnerNames[0]);
            assertEquals(0, game.trophies[i].winYears[0]);
        }
    }

    @Test
    void lastYearOverTalliesTheClearPointsAndKeepsTheBest() {
        Game game = Play.home();
        // The last day of the last year of play.
        game.year = game.playYears - 1;
        game.month = 11;
        game.week = 47;
        game.clock = Game.TICKS_PER_DAY - 1;
        ActionPanel end = runUntil(16);
        assertEquals(0, game.month);
        assertEquals(game.playYears, game.year);
        long[] points = (long[]) Play.get(end, "amounts");
        // Each point is a fixed rate of its record. For example, 3000 money * 0.03 gives 90, and a
        // population of 1000 * 0.15 gives 150.
        assertEquals((long) (game.money * 0.03), points[0], "最终资金");
        assertEquals((long) (game.state.flags[15] * 30.0), points[2], "知识数据");
        assertEquals((long) (game.director.population * 0.15), points[9], "街道人口");
        // amounts[5] is the subtotal of entries 0 to 4, and amounts[11] adds entries 5 to 10 for
        // the total.
        assertEquals(points[0] + points[1] + points[2] + points[3] + points[4], points[5]);
        assertEquals(points[5] + points[6] + points[7] + points[8] + points[9] + points[10], points[11]);
        assertTrue(points[11] > 0);
        tapAway(end);
        assertTrue(game.gameOver);
        assertEquals(points[11], game.getBestSales());
        assertEquals(game.state.names[0], game.records.names[0]);
        // The best total lives in the records that Game.newGame() carries into the next game.
        assertEquals(points[11], Game.newGame().getBestSales(), "the best result is kept for the next game");
    }
}
