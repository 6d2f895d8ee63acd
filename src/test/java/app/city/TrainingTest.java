/*
 * Plays the game headlessly through the Play helper to check that training, level-ups, a
 * job-change item and a reporter's challenge change money, stamina, knowledge, stats, level and
 * issue scores as their result panels show. Each test starts with Play.home(), reaches a panel
 * through menu choices and OK presses, and reads panel fields by name (done, slotGrid,
 * challengeResult, message) through Play.get. Frames are run explicitly so timed panels finish
 * before results are read. The two challenge tests share waitForChallenge, which runs the calendar
 * until a mode 78 panel appears.
 */
package app.city;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.Game;

import kairo.android.keys.Input;

import logic.Deck;

import model.Contract2;
import model.Employee;

import org.junit.jupiter.api.Test;

/** Training, level-ups, job changes and the reporter's challenge. */
class TrainingTest {
    /** Runs frames until the panel's flag done is set. */
    private static void untilDone(ActionPanel panel) {
        // At most 400 frames; the named field comes back as an Object, so it is cast to Boolean on
        // each check.
        for (int i = 0; i < 400 && !(Boolean) Play.get(panel, "done"); i++) {
            Play.frames(1);
        }
        // If the cap is hit first, this check fails the test.
        assertTrue((Boolean) Play.get(panel, "done"));
    }

    @Test
    void trainingIsPaidRunsAndRaisesTheStatsTheResultShows() {
        Game game = Play.home();
        Play.mainMenu();
        Play.choose(10);
        Play.choose(16);
        assertEquals(24, Play.panel().mode);
        Play.key(Play.OK);
        ActionPanel choice = Play.panel();
        assertEquals(25, choice.mode);
        assertSame(game.employees[0], choice.player);
        // The next-reporter button moves through the staff and round again.
        Input.get().button(36);
        Play.frames(1);
        // The button goes from employees[0] to employees[3] and then back to employees[0], so the
        // cycle here has those two reporters.
        assertSame(game.employees[3], choice.player);
        Input.get().button(36);
        Play.frames(1);
        assertSame(game.employees[0], choice.player);
        // A third press selects employees[3] again, the reporter trained below.
        Input.get().button(36);
        Play.frames(1);
        Employee sato = game.employees[3];
        // Copied so the comparison below uses the values from before training.
        int[] before = sato.stats.clone();
        long money = game.money;
        Play.key(Play.OK);
        ActionPanel run = Play.panel();
        assertEquals(26, run.mode);
        // The fee of 30 and 10 stamina are taken as soon as training starts, before it runs; for
        // example, 3000 becomes 2970.
        assertEquals(money - 30, game.money);
        assertEquals(sato.maxStamina(0) - 10, sato.stamina);
        untilDone(run);
        // Row i matches Contract2.statIndex[i], not the stat id: column 3 is the gain and column 0
        // is the new value.
        int[][] shown = (int[][]) Play.get(run, "slotGrid");
        Play.key(Play.OK);
        // OK closes the run panel and leaves the reporter choice on top.
        assertSame(choice, Play.top());
        for (int i = 0; i < Contract2.statIndex.length; i++) {
            int stat = Contract2.statIndex[i];
            assertEquals(before[stat] + shown[i][3], sato.stats[stat], Employee.statNames[stat]);
            assertEquals(sato.stats[stat], shown[i][0], "the result shows the new " + Employee.statNames[stat]);
        }
    }

    @Test
    void trainingNeedsTheStaminaAndTheFee() {
        Game game = Play.home();
        Play.mainMenu();
        Play.choose(10);
        Play.choose(16);
        Play.key(Play.OK);
        ActionPanel choice = Play.panel();
        // 20 is below the fee of 30, so the money message appears instead of a run.
        game.money = 20;
        Play.key(Play.OK);
        assertEquals("金钱不足", Play.get(Play.panel(), "message"));
        Play.key(Play.OK);
        assertSame(choice, Play.top());
        game.money = 3000;
        game.employees[0].stamina = 5;
        Play.key(Play.OK);
        assertSame(choice, Play.top(), "too tired: news 130 waits, nothing is paid");
        assertTrue(game.hasShown(130));
        assertEquals(3000, game.money);
        assertEquals(5, game.employees[0].stamina);
    }

    @Test
    void levelUpPaysKnowledgeRaisesTheLevelAndAppliesTheSkillGains() {
        Game game = Play.home();
        Play.mainMenu();
        Play.choose(10);
        Play.choose(17);
        assertEquals(27, Play.panel().mode);
        Employee kobayashi = game.employees[0];
        int level = kobayashi.getLevel();
        int salary = kobayashi.lastPoints;
        Play.key(Play.OK);
        // After the level-up is paid, knowledge (flag 15) holds 15.
        assertEquals(15, game.state.flags[15]);
        ActionPanel run = Play.panel();
        assertEquals(28, run.mode);
        // Waits for phase 2 rather than the done flag, for at most 400 frames.
        for (int i = 0; i < 400 && run.phase < 2; i++) {
            Play.frames(1);
        }
        int[][] shown = (int[][]) Play.get(run, "slotGrid");
        Play.key(Play.OK);
        for (int i = 0; i < Employee.skillSlots.length; i++) {
            // Unlike training, column 3 here holds the new point total itself, as column 0 does.
            assertEquals(shown[i][3], kobayashi.skillPoints[Employee.skillSlots[i]]);
            assertEquals(shown[i][0], kobayashi.skillPoints[Employee.skillSlots[i]], "the result shows the new points");
        }
        assertEquals(level + 1, kobayashi.getLevel());
        // Integer arithmetic, so a salary of 95 becomes 104.
        assertEquals(salary * 110 / 100, kobayashi.lastPoints, "the raised salary");
    }

    @Test
    void levelUpWithTooLittleKnowledgeDoesNothing() {
        Game game = Play.home();
        // Four knowledge is too little, so the message appears and the flag stays at 4.
        game.state.flags[15] = 4;
        Play.mainMenu();
        Play.choose(10);
        Play.choose(17);
        Play.key(Play.OK);
        assertEquals("知识资料不足", Play.get(Play.panel(), "message"));
        assertEquals(4, game.state.flags[15]);
        assertEquals(1, game.employees[0].getLevel());
    }

    @Test
    void aJobChangeItemGivesTheChosenJobAndIsUsedUp() {
        Game game = Play.home();
        Play.mainMenu();
        Play.choose(21);
        Play.choose(27);
        ActionPanel items = Play.panel();
        assertEquals(81, items.mode);
        // Steps right through the items until the selected one has kind 6.
        while (game.products[items.itemIds[items.rowIndex]].kind != 6) {
            Play.key(Play.RIGHT);
        }
        Play.key(Play.OK);
        assertEquals(83, Play.panel().mode);
        Play.key(Play.OK);
        ActionPanel jobs = Play.panel();
        assertEquals(84, jobs.mode);
        assertSame(game.employees[0], jobs.player);
        // One step down selects profession 1.
        Play.key(Play.DOWN);
        Play.key(Play.OK);
        // Three frames let the home screen come back and show its label.
        Play.frames(3);
        assertEquals(1, game.employees[0].jobIndex);
        assertEquals(1, game.employees[0].getLevel(), "a new job starts at level 1");
        // The item at index 3 is used up, leaving a count of 0.
        assertEquals(0, game.products[3].count());
        assertEquals("我转职成了" + game.professions[1].name + "！", Play.panel().labels[0], "told once home is back");
    }

    /** Starts an issue from 杂志 -> 制作 and answers its planning until the home screen is back. */
    private static void startIssue() {
        Play.mainMenu();
        Play.choose(18);
        Play.choose(15);
        // Four steps down and two OKs choose and start the issue; the loop then confirms planning
        // prompts, 20 frames apart, for at most 100 rounds.
        for (int i = 0; i < 4; i++) {
            Play.key(Play.DOWN);
        }
        Play.key(Play.OK);
        Play.key(Play.OK);
        for (int i = 0; i < 100 && !(Play.top() instanceof HomeLayer); i++) {
            Play.key(Play.OK);
            Play.frames(20);
        }
    }

    /**
     * Makes issues from the second on and runs the calendar at home, answering what comes up
     * (the shop is sent away, a finished issue is published), until a reporter offers a challenge
     * (kind 78) on the issue in production.
     */
    private static ActionPanel waitForChallenge(Game game) {
        game.state.flags[24] = 1;
        // At most 100000 rounds, so the final check fails rather than the loop running on.
        for (int i = 0; i < 100000 && !(Play.top() instanceof ActionPanel && Play.panel().mode == 78); i++) {
            if (Play.top() instanceof HomeLayer) {
                Play.frames(1);
                // Checked again after the frame, since a frame can push another layer; a new issue
                // starts only when none is in production.
                if (Play.top() instanceof HomeLayer && game.currentIssue == null) {
                    startIssue();
                }
            } else if (Play.panel().mode == 80) {
                Play.back();
            } else {
                Play.key(Play.OK);
            }
        }
        assertEquals(78, Play.panel().mode);
        assertSame(game.currentIssue, Play.panel().issue);
        return Play.panel();
    }

    @Test
    void aChallengeAcceptedIsPaidRunsAndRaisesTheScoreOrTheErrors() {
        Game game = Play.home();
        ActionPanel challenge = waitForChallenge(game);
        Deck issue = challenge.issue;
        Employee player = challenge.player;
        // baseX names the score row a success raises.
        int score = challenge.baseX;
        int[] scores = issue.scores.clone();
        // Weeks of salaries may have spent the money the challenge's fee needs.
        game.money = 10000;
        long money = game.money;
        int knowledge = game.state.flags[15];
        // The first OK moves to phase 1, and the second pays and starts the run.
        Play.key(Play.OK);
        assertEquals(1, challenge.phase);
        Play.key(Play.OK);
        assertEquals(money - player.fee(), game.money);
        // At most 5 knowledge is taken: 12 becomes 7, and 3 becomes 0.
        assertEquals(knowledge - Game.min(5, knowledge), game.state.flags[15]);
        assertEquals(2, challenge.phase);
        untilDone(challenge);
        // Copied before the next OK presses; element 0 is 1 on success, and element 3 is the score
        // added.
        int[] result = ((int[]) Play.get(challenge, "challengeResult")).clone();
        Play.key(Play.OK);
        assertEquals(3, challenge.phase);
        untilDone(challenge);
        Play.key(Play.OK);
        // A success raises row baseX; a failure raises row 3.
        int row = result[0] == 1 ? score : 3;
        assertEquals(scores[row] + result[3], issue.scores[row]);
        // A success leaves stress at 0; a failure sets it to 10.
        assertEquals(result[0] == 1 ? 0 : 10, game.jobOf(player.id).stress, "a failure stresses the reporter");
        assertEquals(0, game.jobOf(player.id).mood);
        // Flag 39 counts challenges taken.
        assertEquals(1, game.state.flags[39], "one challenge taken");
    }

    @Test
    void aChallengeDeclinedOrUnpaidChangesNoScore() {
        Game game = Play.home();
        ActionPanel challenge = waitForChallenge(game);
        Deck issue = challenge.issue;
        int[] scores = issue.scores.clone();
        long money = game.money;
        // With no money, accepting shows the money message and changes nothing.
        game.money = 0;
        Play.key(Play.OK);
        assertEquals("金钱不足", Play.get(Play.panel(), "message"));
        Play.key(Play.OK);
        // Money is restored so that the decline below can be checked against the same amount.
        game.money = money;
        // Right then OK declines, which sets the reporter's mood to 7.
        Play.key(Play.RIGHT);
        Play.key(Play.OK);
        assertEquals(7, game.jobOf(challenge.player.id).mood, "declining sulks");
        assertEquals(money, game.money);
        assertEquals(scores[0], issue.scores[0]);
        // After declining, the challenge panel is no longer on top.
        assertTrue(Play.top() != challenge);
    }
}
