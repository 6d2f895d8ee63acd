package logic;

import core.ArrayUtil;
import core.Game;

import java.io.Serializable;
import java.util.Vector;

import model.Employee;

/**
 * A magazine issue. stage: 1 in production, 2 ready to publish, 3 published. Once published,
 * kind counts its weeks on sale (2 to 5) and 6 means it is off the shelves. scores are 文章力,
 * 情报量, 话题性 and errors, in that order.
 */
public final class Deck implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String[] scoreNames = {"文章力", "情报量", "话题性", "刊误"};
    /**
     * Price of one copy (money is counted in units of 10000).
     */
    private static final int PRICE = 500;

    public int number;
    public int cost;
    public int themeId;
    public int styleId;
    public int articleId;
    /**
     * How fresh the combination is, 0 (used often lately) to 4.
     */
    public int mood;
    public int stage;
    public int kind;
    public int weeks;
    public int[] scores;
    public int[] useCounts;
    /**
     * One {row, result, amount} per score change made through applyScore; result is -1 until a
     * challenge sets it.
     */
    public Vector history;
    public long sales;
    public int boost;
    public int boostTimer;

    /**
     * Starts production: empty scores, nobody gathering (flags[70]) or writing (flags[71]).
     */
    public Deck init() {
        Game game = Game.getInstance();
        scores = new int[scoreNames.length];
        useCounts = new int[game.products.length];
        history = new Vector();
        stage = 1;
        kind = 1;
        game.state.flags[70] = -1;
        game.state.flags[71] = -1;
        return this;
    }

    /**
     * Drops the issue in production; what it cost stays spent.
     */
    public static void cancel() {
        Game game = Game.getInstance();
        game.currentIssue = null;
        game.state.flags[70] = -1;
        game.state.flags[71] = -1;
    }

    /**
     * Sets the article, theme and style. Each one used by a recent issue, and a theme used 50 times
     * or more, makes the combination less fresh.
     */
    public void setContents(int articleId, int themeId, int styleId) {
        Game game = Game.getInstance();
        this.articleId = articleId;
        this.themeId = themeId;
        this.styleId = styleId;
        mood = 4;
        if (ArrayUtil.indexOf(game.recentThemes, themeId) != -1) {
            mood--;
        }
        if (ArrayUtil.indexOf(game.recentStyles, styleId) != -1) {
            mood--;
        }
        if (ArrayUtil.indexOf(game.recentArticles, articleId) != -1) {
            mood--;
        }
        if (game.themes[themeId].usage >= 50) {
            mood--;
        }
        mood = Game.max(mood, 0);
    }

    public String getTitle() {
        return Game.getInstance().state.names[0] + " 第" + number + "期";
    }

    /**
     * Limits a change of one score so it stays within 0 to 999, and notes it in history.
     */
    public int applyScore(int row, int amount) {
        int result = Game.clamp(amount, -scores[row], 999 - scores[row]);
        history.addElement(new int[]{row, -1, result});
        return result;
    }

    /**
     * A week of production: the reporter gathering adds 情报量 from 取材, the one writing adds
     * 文章力 from 文章 and makes errors that 校对 keeps down, and a fresh combination adds 话题性.
     * With both at work the issue is ready to publish.
     */
    public void week() {
        Game game = Game.getInstance();
        int gatherer = game.state.flags[70];
        int writer = game.state.flags[71];
        weeks++;
        if (gatherer != -1) {
            Employee employee = game.employees[gatherer];
            scores[1] += applyScore(1, employee.stats[0] / 10 + (employee.inspired ? 3 : 0));
        }
        if (writer != -1) {
            Employee employee = game.employees[writer];
            scores[0] += applyScore(0, employee.stats[1] / 10 + (employee.inspired ? 3 : 0));
            scores[3] += applyScore(3, Game.max(ArrayUtil.random(4) - employee.stats[3] / 20, 0));
        }
        scores[2] += applyScore(2, mood);
        if (stage == 1 && gatherer != -1 && writer != -1) {
            stage = 2;
        }
    }

    /**
     * Puts the issue on sale: it becomes the newest of the game's issues, the issue count goes up
     * and the readers settle where its ads and serials put them.
     */
    public void publish() {
        Game game = Game.getInstance();
        stage = 3;
        kind = 2;
        game.issues.insertElementAt(this, 0);
        game.state.flags[24] = number;
        game.rankInfo = game.computeRanking();
        game.currentIssue = null;
        game.state.flags[70] = -1;
        game.state.flags[71] = -1;
    }

    /**
     * A week on sale: fewer copies each week, more with a boost, fewer with errors. A boost fades
     * after two weeks.
     */
    public void sell() {
        if (kind < 2 || kind > 5) {
            return;
        }
        int copies = (scores[0] + scores[1] + scores[2]) * 20 * (100 + boost * 5) / 100 - scores[3] * 10;
        copies = Game.max(copies, 0) / (kind - 1);
        long revenue = (long) copies * PRICE;
        sales += revenue;
        Game.getInstance().earn(revenue / 10000L, 0);
        boostTimer++;
        if (boostTimer > 2) {
            boost = Game.max(boost - 5, 0);
        }
        kind++;
    }
}
