/*
 * Drives the reporter menus through Play with key presses, taps and frame steps, then checks the
 * Game that Play.home() returns in every test: its money, each employee's state, staffCount and
 * state flags 41 to 43, which the search writes. Most tests call startSearch and then
 * waitForCandidates, in that order. The first starts a search from the main menu. The second runs
 * frames at home until the hire list opens and returns that panel, so a test can press keys on it
 * and watch its itemIds shrink.
 */
package app.city;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Game;

import kairo.android.app.Shell;

import org.junit.jupiter.api.Test;

/** Recruiting, hiring, dismissing and looking up reporters from the menus. */
class ReporterTest {
    /** 记者 -> 雇用 -> the first method (张贴广告, 50, 3 days); returns once the search has begun. */
    private static void startSearch() {
        Play.mainMenu();
        Play.choose(10);
        Play.choose(11);
        // Main menu row 10 and then row 11 lead to the method choice, kind 79; OK takes the first
        // method.
        assertEquals(79, Play.panel().mode);
        Play.key(Play.OK);
        Play.frames(1);
        // A search under way is told in a news message, closed with two taps.
        if (Play.panel().mode == 0) {
            Play.key(Play.OK);
            Play.key(Play.OK);
        }
    }

    /** Runs the calendar at home until the hire list (kind 21) opens. */
    private static ActionPanel waitForCandidates() {
        // The loop stops after 600 frames, so a search that never ends fails the assertion below
        // instead of hanging. The instanceof test comes first, so Play.panel() is read only while
        // an ActionPanel is on top.
        for (int i = 0; i < 600 && !(Play.top() instanceof ActionPanel && Play.panel().mode == 21); i++) {
            Play.frames(1);
        }
        assertEquals(21, Play.panel().mode);
        return Play.panel();
    }

    @Test
    void recruitingPaysStartsTheSearchAndItsEndOffersTheCandidates() {
        Game game = Play.home();
        long money = game.money;
        startSearch();
        assertEquals(money - 50, game.money);
        // As the later asserts show, flags[41] is 0 while a search runs and -1 when none does.
        // flags[43] holds 480, the end that the gauge in flags[42] counts toward.
        assertEquals(0, game.state.flags[41]);
        assertEquals(480, game.state.flags[43]);
        assertTrue(Play.top() instanceof HomeLayer);
        Play.frames(100);
        // The main menu draws the search's gauge while it runs; the calendar stops meanwhile.
        Play.mainMenu();
        Play.frames(3);
        // After 100 frames the gauge is above 0 and below 480, so the search is under way but not
        // finished.
        assertTrue(game.state.flags[42] > 0 && game.state.flags[42] < 480);
        // Closing the menu lets the calendar run on until the search ends.
        Play.back();
        ActionPanel hire = waitForCandidates();
        assertEquals(-1, game.state.flags[41]);
        // Employees 1 and 2 are the candidates offered.
        assertArrayEquals(new int[]{1, 2}, hire.itemIds);
    }

    @Test
    void recruitingWithTooLittleMoneyStartsNothing() {
        Game game = Play.home();
        game.money = 10;
        startSearch();
        assertEquals("金钱不足", Play.get(Play.panel(), "message"));
        assertEquals(10, game.money);
        assertEquals(-1, game.state.flags[41]);
    }

    @Test
    void hiringPaysTheFeeAndAFullStaffDismissesSomeoneFirst() {
        Game game = Play.home();
        startSearch();
        ActionPanel hire = waitForCandidates();
        long money = game.money;
        // OK hires the first candidate, employee 1, for 250. His state goes from 0 (candidate) to
        // 2 (on staff), and he leaves the list.
        Play.key(Play.OK);
        assertEquals(2, game.employees[1].state);
        assertEquals(money - 250, game.money);
        assertArrayEquals(new int[]{2}, hire.itemIds);
        // Three on the staff fill it: hiring 森野 asks who leaves first.
        assertEquals(3, game.staffCount());
        // With three already on staff, hiring employee 2 opens the dismissal list (kind 22,
        // variant 1) instead of hiring at once.
        Play.key(Play.OK);
        ActionPanel dismiss = Play.panel();
        assertEquals(22, dismiss.mode);
        assertEquals(1, dismiss.variant);
        assertArrayEquals(new int[]{0, 1, 3}, dismiss.itemIds);
        // LEFT moves the selection from the first row to the last, employee 3. OK picks him and
        // the next OK confirms.
        Play.key(Play.LEFT);
        Play.key(Play.OK);
        Play.key(Play.OK);
        // The dismissal takes effect on one frame (a reporter who left has state 1) and the
        // waiting hire on the next.
        Play.frames(1);
        assertEquals(1, game.employees[3].state);
        Play.frames(1);
        assertEquals(2, game.employees[2].state);
        // The total spent is 250 for employee 1 plus 400 for employee 2.
        assertEquals(money - 250 - 400, game.money);
        assertEquals(3, game.staffCount());
        assertTrue(Play.top() instanceof HomeLayer, "the list ends once empty");
    }

    @Test
    void recruitingWaitsForACandidateSuchAsOneASurveyFound() {
        Game game = Play.home();
        // With employee 1 on staff and employee 2 gone, no candidate remains, so recruiting is
        // refused and no search starts.
        game.employees[1].setStatus(2);
        game.employees[2].setStatus(1);
        Play.mainMenu();
        Play.choose(10);
        Play.choose(11);
        assertEquals("没有应聘的记者", Play.get(Play.panel(), "message"));
        assertEquals(-1, game.state.flags[41]);
        // OK closes the message and the two backs close the menus, back to the home screen.
        Play.key(Play.OK);
        Play.back();
        Play.back();
        Play.frames(1);
        // 田中 met on a survey waits to be hired: the search runs and ends with him on the list.
        game.employees[4].setStatus(0);
        startSearch();
        assertArrayEquals(new int[]{4}, waitForCandidates().itemIds);
    }

    @Test
    void hiringWithTooLittleMoneyHiresNobody() {
        Game game = Play.home();
        startSearch();
        waitForCandidates();
        // Money falls below the fee only after the list is open, so the refusal comes from the
        // hire itself and not from the search.
        game.money = 100;
        Play.key(Play.OK);
        assertEquals("金钱不足", Play.get(Play.panel(), "message"));
        assertEquals(0, game.employees[1].state);
        assertEquals(100, game.money);
    }

    @Test
    void dismissingAsksAndTheReporterLeavesButNotOneOnAnExpedition() {
        Game game = Play.home();
        // Employee 0 goes on a trip, so he is still listed but can't be dismissed.
        game.startTrip(0, 0, new int[]{0});
        Play.mainMenu();
        Play.choose(10);
        Play.choose(12);
        ActionPanel dismiss = Play.panel();
        assertEquals(22, dismiss.mode);
        assertArrayEquals(new int[]{0, 3}, dismiss.itemIds);
        Play.key(Play.OK);
        assertSame(dismiss, Play.top(), "小林 is away: no question");
        // RIGHT moves to employee 3, and OK opens the yes/no dialog (kind 1) that the next OK
        // answers.
        Play.key(Play.RIGHT);
        Play.key(Play.OK);
        assertEquals(1, Play.panel().mode);
        Play.key(Play.OK);
        // One frame later employee 3 has left, employee 0 is still on staff, and the list keeps
        // only employee 0.
        Play.frames(1);
        assertEquals(1, game.employees[3].state);
        assertEquals(2, game.employees[0].state);
        assertArrayEquals(new int[]{0}, dismiss.itemIds);
    }

    @Test
    void theStaffListOpensTheDetailsWhichPageThroughTheStaffAndShowTheJobHistory() {
        Game game = Play.home();
        Play.mainMenu();
        // Rows 14 and then 29 open the staff list, kind 23, which shows employees 0 and 3.
        Play.choose(14);
        Play.choose(29);
        ActionPanel list = Play.panel();
        assertEquals(23, list.mode);
        assertArrayEquals(new int[]{0, 3}, list.itemIds);
        // LEFT from the first tab wraps to index 2, the last tab.
        Play.key(Play.LEFT);
        assertEquals(2, Play.get(list, "actionIndex"), "the last tab");
        Play.key(Play.DOWN);
        // After DOWN, the tap at these coordinates opens the details of the second row, so
        // rowIndex is 1.
        Shell.get().click(120, 258);
        Play.frames(1);
        ActionPanel details = Play.panel();
        assertEquals(20, details.mode);
        assertEquals(1, details.rowIndex, "佐藤's details");
        // RIGHT turns the details to the other staff member; with two on staff, rowIndex goes from
        // 1 to 0.
        Play.key(Play.RIGHT);
        assertEquals(0, details.rowIndex);
        Play.key(Play.DOWN);
        // DOWN changes tab; the tab at scrollOffset has action type 1, the job history.
        assertEquals(1, details.actionTypes[(Integer) Play.get(details, "scrollOffset")], "the job history tab");
        Play.frames(2);
        Play.back();
        assertTrue(Play.top() instanceof HomeLayer);
        // Looking at the details changes nobody, so two remain on staff.
        assertEquals(2, game.staffCount());
    }
}
