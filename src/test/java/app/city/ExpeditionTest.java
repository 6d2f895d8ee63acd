/*
 * JUnit tests of expeditions started from 探险 (row 25) of the main menu, checked on the Game
 * afterwards: money, tripArticle, flags 15, 36 and 66, employee states and the article's stage.
 * Helpers open the main menu past news, walk from a destination row (kind 71) to its confirm panel
 * (73) and the members panel (72), and send employee 0 alone. waitFor then runs the calendar until
 * the survey (74) or the result (75) opens, dismissing everything else on the way. Employee 0's
 * stats[4] is set to 500, -500 or 0 so that each test knows how the trip turns out.
 */
package app.city;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Game;

import model.Article;

import org.junit.jupiter.api.Test;

/** Expeditions from the main menu's 探险 (id 25): the trip, its result and the survey. */
class ExpeditionTest {
    /** Opens the main menu from the home screen, closing the news that come first. */
    private static ActionPanel menu() {
        // Up to 20 tries, because news may open again between closing it and opening the menu;
        // mode 2 confirms the main menu is on top.
        for (int i = 0; i < 20; i++) {
            closeNews();
            if (Play.mainMenu().mode == 2) {
                return Play.panel();
            }
        }
        throw new AssertionError("the main menu never opened");
    }

    /** From the home screen: 探险, then the destination row (kind 71) to its confirm panel (73). */
    private static ActionPanel confirm(int row) {
        menu();
        Play.choose(25);
        assertEquals(71, Play.panel().mode);
        Play.set(Play.panel(), "selectedIndex", row);
        Play.key(Play.OK);
        assertEquals(73, Play.panel().mode);
        return Play.panel();
    }

    /** In the members panel (72): toggles the member on the given row. */
    private static void toggle(int row) {
        Play.set(Play.panel(), "selectedIndex", row);
        Play.key(Play.OK);
    }

    /** The text of the message on top, which is then closed. */
    private static String message() {
        ActionPanel message = Play.panel();
        // The text is read from the panel object after the OK that closes it.
        assertEquals(1, message.mode);
        Play.key(Play.OK);
        Play.frames(1);
        return (String) Play.get(message, "message");
    }

    /** Sends employee 0 alone to the destination row and closes the news of the start. */
    private static void sendAlone(int row) {
        ActionPanel trip = confirm(row);
        // OK opens the members (72), toggle(0) picks employee 0, back returns to the confirm
        // panel, and the two OKs start the trip and accept its cost.
        Play.key(Play.OK);
        toggle(0);
        Play.back();
        Play.frames(1);
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(2);
        assertTrue(Play.top() != trip);
        closeNews();
    }

    /** Closes what the calendar put on the home screen: news, letters, reports. */
    private static void closeNews() {
        Play.frames(1);
        // At most 40 dismissals, stopping as soon as HomeLayer is on top.
        for (int i = 0; i < 40 && !(Play.top() instanceof HomeLayer); i++) {
            dismiss();
        }
    }

    /** Closes the panel on top with a tap, or with back if the tap does not; a survey goes on (前进). */
    private static void dismiss() {
        Object top = Play.top();
        // In a survey (74), DOWN then RIGHT moves to 前进 before OK, so the trip goes on.
        if (top instanceof ActionPanel && ((ActionPanel) top).mode == 74) {
            Play.key(Play.DOWN);
            Play.key(Play.RIGHT);
        }
        Play.key(Play.OK);
        Play.frames(1);
        // If OK leaves the same object on top, back is tried.
        if (Play.top() == top) {
            Play.back();
            Play.frames(1);
        }
    }

    /** Lets the calendar run on the home screen, closing the news, until a panel of kind opens. */
    private static ActionPanel waitFor(int kind) {
        // At most 5000 steps: frames run only while HomeLayer is on top, and any panel of another
        // kind is dismissed.
        for (int i = 0; i < 5000; i++) {
            if (Play.top() instanceof HomeLayer) {
                Play.frames(1);
            } else if (Play.panel().mode == kind) {
                return Play.panel();
            } else {
                dismiss();
            }
        }
        throw new AssertionError("kind " + kind + " never opened");
    }

    @Test
    void startingATripPaysAndSendsTheMembers() {
        Game game = Play.home();
        long money = game.money;
        ActionPanel trip = confirm(0);
        Play.key(Play.OK);
        assertEquals(72, Play.panel().mode, "参加者 opens the members");
        toggle(0);
        Play.back();
        assertEquals(trip, Play.panel());
        Play.frames(1);
        Play.key(Play.OK);
        assertEquals(1, Play.panel().mode, "the cost is asked");
        Play.key(Play.OK);
        Play.frames(2);
        // The charge is the article's cost for course 0 plus employee 0's fee, the total shown on
        // the members panel.
        assertEquals(money - game.articles[0].cost(0) - game.employees[0].fee(), game.money, "the members panel's total");
        assertEquals(0, game.tripArticle);
        // While the party is out, flags[66] is 1 and tripArticle holds the article's index.
        assertEquals(1, game.state.flags[66]);
        assertTrue(game.employees[0].away);
        closeNews();
        // The member away cannot be dismissed: 记者 -> 解雇 lists him, a tap opens no question.
        menu();
        Play.choose(10);
        Play.choose(12);
        ActionPanel dismiss = Play.panel();
        assertEquals(22, dismiss.mode);
        // The member who is away is still listed in 解雇, but OK opens nothing and his state stays
        // 2.
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(dismiss, Play.panel());
        assertEquals(2, game.employees[0].state);
    }

    @Test
    void startingNeedsMembersWithinTheLimitAndTheMoney() {
        Game game = Play.home();
        game.employees[1].state = 2;
        game.employees[2].state = 2;
        ActionPanel trip = confirm(0);
        // Row 1 with no member chosen is refused with 未设定参加者.
        Play.set(trip, "selectedIndex", 1);
        Play.key(Play.OK);
        assertEquals("未设定参加者", message());
        Play.set(trip, "selectedIndex", 0);
        Play.key(Play.OK);
        // More rows than maxMembers, so three toggles go past the limit and back is refused with
        // the members left open.
        assertTrue(((int[]) Play.get(Play.panel(), "itemIds")).length > game.maxMembers());
        toggle(0);
        toggle(1);
        toggle(2);
        Play.back();
        assertEquals("超过能够参加的\n最大人数", message());
        assertEquals(72, Play.panel().mode, "the members stay open");
        toggle(2);
        Play.back();
        Play.frames(1);
        assertEquals(trip, Play.panel());
        // After row 2 is dropped, actionState holds the two chosen members.
        assertEquals(2, ((int[]) Play.get(trip, "actionState")).length);
        game.money = 0;
        Play.key(Play.OK);
        assertEquals("金钱不足", message());
        // With money 0 the start is refused and tripArticle stays -1.
        assertEquals(-1, game.tripArticle);
    }

    @Test
    void theTripResultGivesItsRewardsAndShowsTheNewCourse() {
        Game game = Play.home();
        game.employees[0].stats[4] = 500;
        Article article = game.articles[0];
        int knowledge = game.state.flags[15];
        int stock = game.products[article.rewards[0]].count();
        sendAlone(0);
        ActionPanel result = waitFor(75);
        assertEquals(3, game.employees[4].state, "田中 waits on after 前进");
        assertEquals(100, article.explorePercent(0), "the new rate on the result");
        // The result's first itemId is the money found, 50 here, which the two OKs pay in.
        assertEquals(50, result.itemIds[0], "10元 a spot found");
        long money = game.money;
        Play.key(Play.OK);
        Play.key(Play.OK);
        assertEquals(money + 50, game.money);
        ActionPanel course = Play.panel();
        assertEquals(90, course.mode, "a new course");
        // A clear gives 5 knowledge and one of the article's first reward product; stage and
        // clears become 1, the member returns and flags[66] goes back to 0.
        assertEquals(knowledge + 5, game.state.flags[15]);
        assertEquals(stock + 1, game.products[article.rewards[0]].count());
        assertEquals(1, article.stage);
        assertEquals(1, article.clears);
        assertFalse(game.employees[0].away);
        assertEquals(0, game.state.flags[66]);
        Play.key(Play.OK);
        Play.frames(1);
        assertTrue(Play.top() != course && Play.top() != result);
        assertEquals(0, Play.panel().mode, "the news of the clear");
        closeNews();
    }

    @Test
    void aFailedTripGivesLittleAndTheLastStageBreaksTheLimit() {
        Game game = Play.home();
        int knowledge = game.state.flags[15];
        game.employees[0].stats[4] = -500;
        sendAlone(0);
        waitFor(75);
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(1);
        // A failed trip gives 1 knowledge and leaves the stage at 0.
        assertEquals(knowledge + 1, game.state.flags[15]);
        assertEquals(0, game.articles[0].stage);
        closeNews();
        // The top stage of the last course: a clear breaks the limit and the members grow.
        game.employees[0].stats[4] = 500;
        // Stage 2 sent to row 2 is the top stage of the last course; its clear opens kind 91 and
        // every stat of the member must rise.
        game.articles[0].stage = 2;
        int[] stats = game.employees[0].stats.clone();
        sendAlone(2);
        waitFor(75);
        Play.key(Play.OK);
        Play.key(Play.OK);
        assertEquals(91, Play.panel().mode, "the limit is broken");
        Play.key(Play.OK);
        for (int j = 0; j < stats.length; j++) {
            assertTrue(game.employees[0].stats[j] > stats[j], "stat " + j);
        }
    }

    @Test
    void withNothingToExploreTheMenuSaysWhy() {
        Game game = Play.home();
        // Every article's state is saved and set to 0, so 探险 shows 265 and keeps the menu; the
        // states are restored before a party is sent, after which 探险 shows 264.
        int[] open = new int[game.articles.length];
        for (int i = 0; i < game.articles.length; i++) {
            open[i] = game.articles[i].state;
            game.articles[i].state = 0;
        }
        menu();
        Play.choose(25);
        assertEquals(2, Play.panel().mode, "the menu stays");
        assertTrue(game.hasShown(265), "nowhere to go");
        Play.back();
        closeNews();
        for (int i = 0; i < game.articles.length; i++) {
            game.articles[i].state = open[i];
        }
        sendAlone(0);
        menu();
        Play.choose(25);
        assertEquals(2, Play.panel().mode, "the menu stays");
        assertTrue(game.hasShown(264), "a party is out");
        Play.back();
        closeNews();
    }

    @Test
    void aTripSurveysTheReporterWaitingAtASpotAndASuccessMakesThemACandidate() {
        Game game = Play.home();
        game.employees[0].stats[4] = 0;
        sendAlone(0);
        game.state.flags[15] = 50;
        ActionPanel survey = waitFor(74);
        assertEquals(game.articles[0], survey.article);
        assertEquals(4, survey.bank.foundIndex, "田中 waits at 商店街's 入口, spot 2");
        assertEquals(game.articles[0].difficulty(0), survey.bank.requirement);
        assertEquals(2, ((int[]) survey.attachment)[1]);
        // The reporter is met at the third of five spots, so articleProgress is three fifths of
        // requiredAmount(0): 100 required gives 60.
        assertEquals(game.articles[0].requiredAmount(0) * 3 / 5, game.articleProgress, "the third of five spots");
        for (int i = 0; i < 40; i++) {
            Play.key(Play.RIGHT);
        }
        // After 40 RIGHT presses, amount2 still stops at the 50 points held.
        assertEquals(50, survey.amount2, "no more than the points held");
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        assertEquals(0, game.state.flags[15], "the points are spent");
        assertEquals(1, game.state.flags[36], "one attempt");
        Play.frames(200);
        Play.key(Play.OK);
        Play.frames(1);
        // choice 1 is success: employees[4], who waited at state 3, becomes state 0, a candidate.
        assertEquals(1, survey.choice, "50 points make the survey succeed");
        assertEquals(0, game.employees[4].state, "a candidate for the hire list");
    }
}
