package app.city;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import core.Game;

import kairo.android.app.Shell;

import logic.Director;
import logic.Mailbox;

import org.junit.jupiter.api.Test;

/** The town: shops, business plans, neighbouring streets and the street change report. */
class TownTest {
    /** 议会 from the main menu: the business plans open over the town view. */
    private static Game council() {
        Game game = Play.home();
        Play.mainMenu();
        Play.choose(31);
        Play.frames(1);
        assertEquals(62, Play.panel().mode);
        return game;
    }

    /** A tap on plot i of the town view. */
    private static void plot(int i) {
        Shell.get().click(8 + i % 5 * 46 + 20, 170 + i / 5 * 30 + 13);
        Play.frames(2);
    }

    @Test
    void shopBuiltOnFreePlotThenDemolishedFromShopList() {
        Game game = council();
        Play.back();
        plot(0);
        assertEquals(57, Play.panel().mode);
        Play.key(Play.OK);
        assertEquals(58, Play.panel().mode);
        long budget = game.budget;
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(61, Play.panel().mode);
        assertEquals(budget - game.ads[0].buildCost, game.budget);
        Mailbox shop = (Mailbox) game.director.buildings.elementAt(0);
        assertEquals(1, shop.state);
        Play.key(Play.OK);
        news();
        // 61 said it ends in buildDays 周: that many weeks on, the 面包店 stands on plot 0 and the
        // home screen counts it; its demolition is paid and started the same way.
        int week = game.week;
        game.advanceTime(shop.duration);
        assertEquals(0, shop.state);
        assertEquals(week + game.ads[0].buildDays, game.week);
        assertEquals(1, game.townView.buildings);
        news();
        plot(0);
        assertEquals(59, Play.panel().mode);
        Play.key(Play.OK);
        assertEquals(60, Play.panel().mode);
        budget = game.budget;
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(61, Play.panel().mode);
        assertEquals(budget - game.ads[0].demolishCost(), game.budget);
        assertEquals(2, shop.state);
    }

    @Test
    void shopBuildRefusedForLandBudgetAndProjectLimit() {
        Game game = council();
        Play.back();
        plot(0);
        Play.key(Play.OK);
        assertEquals(58, Play.panel().mode);
        game.director.landSize = 1;
        assertEquals("土地不足", message());
        game.director.landSize = 30;
        game.budget = 0L;
        assertEquals("予算不足", message());
        game.budget = 2000L;
        game.director.startBuild(1, -1, 100);
        game.director.startBuild(1, -1, 100);
        assertEquals("同时可以建设\n最多2件", message());
    }

    @Test
    void businessStartedThenScaledUpAndDown() {
        Game game = council();
        // Row 0 lists 商店街交流 and 图书馆; the second one, two levels up.
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        assertEquals(63, Play.panel().mode);
        Play.key(Play.UP);
        long budget = game.budget;
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(62, Play.panel().mode);
        assertEquals(2, game.facilities[2].state);
        assertEquals(2, game.facilities[2].level);
        assertEquals(budget - game.facilities[2].costAt(2), game.budget);
        // Row 1: the running 森野熊工务店, raised to level 2 and lowered back to 1.
        Play.key(Play.RIGHT);
        Play.key(Play.OK);
        assertEquals(63, Play.panel().mode);
        Play.key(Play.UP);
        budget = game.budget;
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(2, game.mainFacility.level);
        assertEquals(budget - game.mainFacility.costAt(2), game.budget);
        Play.key(Play.OK);
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(1, game.mainFacility.level);
        assertEquals(62, Play.panel().mode);
    }

    @Test
    void businessRefusedWhileProjectsRun() {
        Game game = council();
        game.facilities[1].start(2, 100);
        game.facilities[3].start(2, 100);
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        Play.key(Play.UP);
        assertEquals(2, game.facilities[Play.panel().itemIds[(Integer) Play.get(Play.panel(), "rowIndex")]].id);
        assertEquals("不能同时开始\n更多项目", message());
    }

    @Test
    void streetsTradedMergedAndListed() {
        Game game = council();
        game.budget = 5000L;
        // 商店街交流 (row 0, first) trades with 北町, the first street.
        Play.key(Play.OK);
        Play.key(Play.OK);
        assertEquals(65, Play.panel().mode);
        // 西町 is locked until issue 3; the plan's cost is what a street charges.
        assertArrayEquals(new int[]{0, 1}, Play.panel().itemIds);
        assertArrayEquals(new int[]{300, 400}, game.facilities[1].costRange(1));
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(2);
        assertEquals(62, Play.panel().mode);
        assertEquals(5000L - game.companies[0].tradeCost(), game.budget);
        assertEquals(2, game.facilities[1].state);
        assertEquals(0, game.facilities[1].partnerId);
        // With 南町 open too, the trade's upkeep shown is what 北町 will be charged.
        int upkeep = game.facilities[1].upkeep();
        assertArrayEquals(new int[]{upkeep, upkeep}, game.facilities[1].upkeepRange(1));
        // At full friendship 南町 can merge: 街道合并 comes last in row 0.
        game.companies[1].friendship = 100;
        Play.back();
        news();
        Play.mainMenu();
        Play.choose(31);
        Play.frames(1);
        Play.key(Play.DOWN);
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        Play.key(Play.OK);
        assertEquals(66, Play.panel().mode);
        // Only 南町 can merge: the range shown is what it charges.
        assertArrayEquals(new int[]{2000, 2000}, game.facilities[3].costRange(1));
        long budget = game.budget;
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(2);
        assertEquals(budget - game.companies[1].mergeCost, game.budget);
        assertEquals(2, game.facilities[3].state);
        // The merge lands when the project ends; 邻街情报 then lists both streets, 南町 merged.
        Play.back();
        news();
        game.facilities[3].progress = game.facilities[3].duration - 1;
        Play.frames(1);
        assertEquals(2, game.companies[1].state);
        // The merge is done and costs nothing more.
        assertEquals(1, game.facilities[3].state);
        assertEquals(game.mainFacility.upkeep(), Director.totalUpkeep());
        Play.frames(1);
        assertEquals(64, Play.panel().mode, "the street change report");
        news();
        Play.mainMenu();
        Play.choose(14);
        Play.choose(36);
        assertEquals(95, Play.panel().mode);
        assertArrayEquals(new int[]{0, 1}, Play.panel().itemIds);
        Play.key(Play.OK);
    }

    @Test
    void streetProjectsRefusedWhenBudgetShort() {
        Game game = council();
        game.companies[1].friendship = 100;
        game.budget = 100L;
        Play.key(Play.OK);
        Play.key(Play.OK);
        assertEquals(65, Play.panel().mode);
        assertEquals("预算不足", message());
        Play.back();
        Play.back();
        Play.frames(1);
        Play.key(Play.DOWN);
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        Play.key(Play.OK);
        assertEquals(66, Play.panel().mode);
        assertEquals("预算不足", message());
    }

    @Test
    void streetChangeReportedWhenBusinessOpens() {
        Game game = council();
        // 图书馆 raises category 1 by 5 a level.
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(1);
        Play.back();
        news();
        int[] before = ActionPanel.townValues();
        game.facilities[2].progress = game.facilities[2].duration - 1;
        Play.frames(2);
        ActionPanel report = Play.panel();
        assertEquals(64, report.mode);
        int[][] rows = (int[][]) Play.get(report, "slotGrid");
        assertArrayEquals(new int[]{before[3], before[3] + 5, 5}, rows[3]);
        assertArrayEquals(new int[]{before[0], before[0] + 500, 500}, rows[0]);
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(HomeLayer.class, Play.top().getClass());
    }

    /** The news queued so far are read until the home screen is back on top. */
    private static void news() {
        Play.frames(2);
        for (int i = 0; i < 40 && !(Play.top() instanceof HomeLayer); i++) {
            Play.key(Play.OK);
            Play.frames(1);
        }
        assertEquals(HomeLayer.class, Play.top().getClass());
    }

    /** Confirms on the panel on top and returns the message it opens, which is then closed. */
    private static String message() {
        Play.key(Play.OK);
        Play.frames(1);
        ActionPanel shown = Play.panel();
        assertEquals(1, shown.mode);
        Play.key(Play.OK);
        Play.frames(1);
        return shown.message;
    }
}
