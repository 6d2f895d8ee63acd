/*
 * JUnit tests that drive the city game through the Play helpers: each case starts from
 * Play.home(), opens a menu row, presses keys, runs frames, then checks money, state flags and
 * model objects on the Game. The helpers open a 行动 row, answer a question, read and close a
 * message, and keep the game running at home while tapping whatever opens, so a test can wait for
 * a calendar event such as the shop's visit. Panels are told apart by their mode number. Private
 * fields such as selectedIndex, rowIndex and message are set or read by name through Play.
 */
package app.city;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.ArrayUtil;
import core.Game;

import java.util.function.BooleanSupplier;

import kairo.android.app.Shell;
import kairo.android.keys.Input;

import logic.Deck;

import model.Budget;
import model.Employee;
import model.Plan;
import model.Product;

import org.junit.jupiter.api.Test;

/**
 * The jobs of the 行动 menu (kind 6) and the company/bank menu (kind 93): the bank, promotion,
 * research, the shop's visit and the items.
 */
class ActionMenuTest {
    /** Opens a row of the 行动 submenu from the home screen. */
    private static ActionPanel action(int labelId) {
        // The main menu comes first, 21 is its 行动 row, and labelId picks the job inside it, so the
        // result is whatever panel that job opened.
        Play.mainMenu();
        Play.choose(21);
        Play.choose(labelId);
        return Play.panel();
    }

    /** Answers the question on top with its first option (是). */
    private static void yes() {
        assertEquals(1, Play.panel().mode, "a question is open");
        // Index 0 is the first option; one frame runs after OK before the caller checks money or
        // state.
        Play.set(Play.panel(), "selectedIndex", 0);
        Play.key(Play.OK);
        Play.frames(1);
    }

    /** The text of the message on top, which a tap then closes. */
    private static String message() {
        ActionPanel message = Play.panel();
        assertEquals(1, message.mode, "a message is open");
        String text = (String) Play.get(message, "message");
        Play.key(Play.OK);
        Play.frames(1);
        return text;
    }

    /** Lets the game run at home, tapping through what it shows (news, reports), until done. */
    private static void live(BooleanSupplier done) {
        // Bounded at 2000 steps, so a condition that never comes true fails the assertion below
        // instead of looping forever; a panel on top gets OK, otherwise one frame of game time
        // runs.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            if (Play.top() instanceof ActionPanel) {
                Play.key(Play.OK);
            } else {
                Play.frames(1);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static ActionPanel until(int kind) {
        // Waits for a panel of that mode on top; any other panel met on the way is tapped by live.
        live(() -> Play.top() instanceof ActionPanel && Play.panel().mode == kind);
        return Play.panel();
    }

    @Test
    void bankLendsAndTakesTheLoanBack() {
        Game game = Play.home();
        ActionPanel bank = action(22);
        assertEquals(69, bank.mode);
        Budget loan = game.budgets[0];
        long money = game.money;
        // The bank lists ids, so the loan's row is found by its id rather than by list order. The
        // first OK with 是 borrows, and the second OK with 是 repays from the same open bank panel.
        Play.set(bank, "selectedIndex", ArrayUtil.indexOf(bank.itemIds, loan.id));
        Play.key(Play.OK);
        yes();
        // For example, money 1000 and loanAmount 500 give 1500 here; a repayAmount of 550 then
        // leaves 950.
        assertEquals(money + loan.loanAmount, game.money);
        assertTrue(loan.isOwing(), "the loan is listed as owed");
        assertEquals(bank, Play.panel());
        Play.key(Play.OK);
        yes();
        assertEquals(money + loan.loanAmount - loan.repayAmount, game.money);
        assertFalse(loan.isOwing(), "the loan is settled");
    }

    @Test
    void bankRefusesRepaymentWhenMoneyIsShort() {
        Game game = Play.home();
        ActionPanel bank = action(22);
        // No row is selected, so OK acts on the first row, and the loan is looked up through
        // itemIds[0].
        Budget loan = game.budgets[bank.itemIds[0]];
        Play.key(Play.OK);
        yes();
        // One short of repayAmount: the refusal must leave money and the debt as they were and
        // keep the bank open.
        game.money = loan.repayAmount - 1;
        Play.key(Play.OK);
        assertEquals("金钱不足", message());
        assertEquals(bank, Play.panel());
        assertEquals(loan.repayAmount - 1, game.money);
        assertTrue(loan.isOwing());
    }

    /** The company/bank menu (kind 93) opens from the candidates' list (kind 21), soft button 8. */
    @Test
    void candidatesListOpensTheCompanyMenuWithItsBank() {
        Play.home();
        Play.mainMenu();
        Play.choose(10);
        // 10 is the 记者 row; 11 and OK lead on until the candidates' list (kind 21) opens.
        Play.choose(11);
        Play.key(Play.OK);
        until(21);
        // Soft button 8 is pressed through Input directly, then one frame runs before the panel's
        // mode is checked.
        Input.get().button(8);
        Play.frames(1);
        assertEquals(93, Play.panel().mode);
        // 35 is the bank row of kind 93; back from the bank returns to the candidates' list, not
        // to the home screen.
        Play.choose(35);
        assertEquals(69, Play.panel().mode);
        Play.back();
        assertEquals(21, Play.panel().mode);
    }

    @Test
    void promotionIsPaidAndMovesItsTargets() {
        Game game = Play.home();
        ActionPanel promotion = action(23);
        assertEquals(55, promotion.mode);
        Plan plan = game.plans[promotion.itemIds[0]];
        long money = game.money;
        // Cloned, so the loop below compares with the stats from before the promotion.
        int[] stats = game.stats.clone();
        Play.key(Play.OK);
        assertEquals(money - plan.cost, game.money);
        assertEquals(35, Play.panel().mode, "the changes are shown");
        Play.frames(70);
        Play.key(Play.OK);
        assertEquals(promotion, Play.panel());
        for (int i = 0; i < game.stats.length; i++) {
            // A stat must rise exactly when the plan has a row for it with a positive change; with
            // targets {{3,50},{0,40}}, stat 0 must rise and stat 1 and every later stat must not.
            boolean gain = i < plan.targets.length && plan.targets[i][0] > 0;
            assertEquals(gain, game.stats[i] > stats[i], "stat " + i);
        }
        // One short of cost: the same OK is refused and nothing is paid.
        game.money = plan.cost - 1;
        Play.key(Play.OK);
        assertEquals("金钱不足", message());
        assertEquals(plan.cost - 1, game.money);
    }

    @Test
    void researchIsPaidRunsAndMakesTheProductAvailable() {
        Game game = Play.home();
        ActionPanel lab = action(28);
        assertEquals(82, lab.mode);
        // The test relies on products[0] being researched with money (costType 0), which this
        // assertion checks first.
        Product product = game.products[0];
        assertEquals(0, product.costType());
        long money = game.money;
        int owned = product.count();
        Play.set(lab, "selectedIndex", ArrayUtil.indexOf(lab.itemIds, product.id));
        Play.key(Play.OK);
        yes();
        assertEquals(money - product.cost(), game.money);
        // State 2 is research in progress; OK on the row then only reports progress, 0% at this
        // point.
        assertEquals(2, product.state);
        Play.key(Play.OK);
        assertEquals("研究 0% 进行中", message());
        Play.back();
        // Game time runs until Product.tick finishes the research, which sets state 1 and adds one
        // to owned.
        live(() -> product.state != 2);
        assertEquals(1, product.state);
        assertEquals(owned + 1, product.count());
    }

    @Test
    void researchPaidInKnowledgeNeedsTheKnowledge() {
        Game game = Play.home();
        ActionPanel lab = action(28);
        Product product = game.products[2];
        assertEquals(1, product.costType());
        Play.set(lab, "selectedIndex", ArrayUtil.indexOf(lab.itemIds, product.id));
        // Knowledge is kept in state.flags[15]; one point short is refused with 知识资料不足 before any
        // question opens.
        game.state.flags[15] = product.cost() - 1;
        Play.key(Play.OK);
        assertEquals("知识资料不足", message());
        game.state.flags[15] = product.cost();
        long money = game.money;
        Play.key(Play.OK);
        yes();
        // Exactly cost is spent, leaving 0, and money stays the same because costType is 1.
        assertEquals(0, game.state.flags[15]);
        assertEquals(money, game.money);
        assertEquals(2, product.state);
        Play.back();
        live(() -> product.state != 2);
        // Product.tick sets status 1 on the advertisement a kind-1 research opens.
        assertEquals(1, product.getAdvertisement().status, "温泉旅馆 can be built");
    }

    @Test
    void theShopVisitsSellsAndLeaves() {
        Game game = Play.home();
        // The last tick of the first month.
        game.week = 3;
        game.clock = 28 * Game.TICKS_PER_DAY - 1;
        ActionPanel shop = until(80);
        assertEquals(1, game.month);
        assertTrue(game.hasShown(183), "the shop greets first");
        Product first = game.products[shop.itemIds[0]];
        long money = game.money;
        int owned = first.count();
        Play.key(Play.OK);
        assertEquals(money - first.price(), game.money);
        assertEquals(owned + 1, first.count());
        // Buying until inStock is false drops the product from the list while the visit stays
        // open; the next purchase ends the visit.
        while (first.inStock()) {
            Play.key(Play.OK);
        }
        assertEquals(-1, ArrayUtil.indexOf(shop.itemIds, first.id), "sold out, it leaves the list");
        assertEquals(shop, Play.top());
        Play.key(Play.OK);
        assertEquals(-1, Shell.get().stack().indexOf(shop), "the visit ends after three purchases");
    }

    @Test
    void theShopVisitEndsWhenAPurchaseLeavesNothingToSell() {
        Game game = Play.home();
        // Every product is at its limit except products[1], one short, so the shop offers a single
        // row and buying it leaves nothing to sell.
        for (int i = 0; i < game.products.length; i++) {
            game.products[i].owned = game.products[i].limit;
        }
        game.products[1].owned--;
        game.clock = 28 * Game.TICKS_PER_DAY - 1;
        game.week = 3;
        ActionPanel shop = until(80);
        assertEquals(1, shop.itemIds.length);
        Play.key(Play.OK);
        assertEquals(-1, Shell.get().stack().indexOf(shop));
    }

    @Test
    void itemIsUsedThroughAReporterOnTheIssue() {
        Game game = Play.home();
        Product drink = game.products[0];
        int owned = drink.count();
        ActionPanel items = action(27);
        assertEquals(81, items.mode);
        // An issue in production, which this item needs (flag 32).
        game.currentIssue = new Deck().init();
        // The item list is moved with rowIndex, not selectedIndex.
        Play.set(items, "rowIndex", ArrayUtil.indexOf(items.itemIds, drink.id));
        Play.key(Play.OK);
        assertEquals(83, Play.panel().mode, "a reporter is chosen");
        Employee reporter = game.employees[Play.panel().itemIds[0]];
        Play.key(Play.OK);
        ActionPanel use = Play.panel();
        assertEquals(85, use.mode, "the item is used on the issue");
        assertEquals(reporter, use.player);
        // Two OKs, 90 frames, one more OK and two frames run through the use until the item list
        // closes.
        Play.key(Play.OK);
        Play.key(Play.OK);
        Play.frames(90);
        Play.key(Play.OK);
        Play.frames(2);
        assertEquals(-1, Shell.get().stack().indexOf(items), "the item list closes after the use");
        assertTrue(reporter.inspired);
        assertEquals(owned - 1, drink.count());
    }

    @Test
    void itemUsedAsItsScriptSaysAndNoneLeft() {
        Game game = Play.home();
        for (Product product : game.products) {
            // Adding the negative count empties every product, so opening 27 answers 没有物品.
            product.addStock(-product.count());
        }
        Play.mainMenu();
        Play.choose(21);
        Play.choose(27);
        assertEquals("没有物品", message());
        Play.back();
        Play.back();
        Product tonic = game.products[1];
        tonic.addStock(1);
        Employee reporter = game.employees[0];
        // Stamina 1 makes the restore visible: it must end at maxStamina(0).
        reporter.stamina = 1;
        ActionPanel items = action(27);
        assertEquals(tonic.id, items.itemIds[0]);
        // One knowledge point short is refused; with exactly knowledgeCost it is spent down to 0,
        // and the tonic count stays at 1.
        game.state.flags[15] = tonic.knowledgeCost - 1;
        Play.key(Play.OK);
        assertEquals("知识资料不足", message());
        game.state.flags[15] = tonic.knowledgeCost;
        Play.key(Play.OK);
        Play.frames(1);
        assertEquals(0, game.state.flags[15], "its knowledge cost is paid");
        assertEquals(1, tonic.count(), "an item with a knowledge cost is kept");
        assertEquals(reporter.maxStamina(0), reporter.stamina);
        assertEquals(-1, Shell.get().stack().indexOf(items));
    }
}
