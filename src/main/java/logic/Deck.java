package logic;

import app.city.ActionPanel;

import core.ArrayUtil;
import core.Game;

import java.io.Serializable;
import java.util.Vector;

import model.Employee;
import model.Serial;
import model.Theme;

/**
 * A magazine issue. stage: 1 in production, 2 ready to publish, 3 published. Once published,
 * kind counts its weeks on sale (2 to 5) and 6 means it is off the shelves. scores are 文章力,
 * 情报量, 话题性 and errors, in that order. Its readers, ads and serials are taken from the game's
 * when production starts and again when it is published; ad rows are {ad id, income}.
 */
public final class Deck implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String[] scoreNames = {"文章力", "情报量", "话题性", "刊误"};
    /**
     * The scores shown side by side, and each score's icon frame (icon sprite 13).
     */
    public static final int[] statOrder = {0, 1, 2};
    public static final int[] statIcons = {0, 1, 2, 3};
    private static final String[] ages = {"少年", "青年", "成人", "中年", "老年"};
    private static final String[] sexes = {"男性", "偏男性", "男女", "偏女性", "女性"};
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
    public int copiesSold;
    /**
     * Best weekly sales rank, shown one higher; 100 while it has not ranked.
     */
    public int bestRank = 100;
    /**
     * year * 1000 + month * 10 + week of the month.
     */
    public int releaseDate;
    public String headline;
    public int[] readers;
    public int[][] adSlots;
    public int[] serialSlots;
    public int boost;
    public int boostTimer;

    /**
     * Starts production: empty scores, nobody gathering (flags[70]) or writing (flags[71]), so
     * who does each is asked at once.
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
        takeLayout();
        askStaff();
        return this;
    }

    /**
     * Queues the choice of who gathers (kind 30) and who writes (kind 31) while nobody does.
     */
    private void askStaff() {
        Game game = Game.getInstance();
        if (game.state.flags[70] == -1) {
            game.events.add(new ActionPanel(30), true);
        }
        if (game.state.flags[71] == -1) {
            game.events.add(new ActionPanel(31), true);
        }
    }

    /**
     * "第n期".
     */
    public static String issueName(int number) {
        return "第" + number + "期";
    }

    /**
     * The name of the readers at a reader position (each 0 to 4).
     */
    public static String readerName(int x, int y) {
        return ages[y] + sexes[x];
    }

    /**
     * The picture of the readers at a reader position.
     */
    public static int readerPicture(int x, int y) {
        return y * 5 + x;
    }

    /**
     * What the ads in a layout pay for an issue; serials pay nothing (their cost is shown
     * apart).
     */
    public static int adIncome(int[] adIds, int[] serialIds) {
        Game game = Game.getInstance();
        int sum = 0;
        for (int i = 0; i < adIds.length; i++) {
            if (adIds[i] != -1) {
                sum += game.ads[adIds[i]].income();
            }
        }
        return sum;
    }

    private void takeLayout() {
        Game game = Game.getInstance();
        readers = game.rankInfo.clone();
        adSlots = new int[game.adSlots.length][];
        for (int i = 0; i < adSlots.length; i++) {
            int adId = game.adSlots[i];
            adSlots[i] = new int[]{adId, adId != -1 ? game.ads[adId].income() : 0};
        }
        serialSlots = game.serialSlots.clone();
    }

    /**
     * The cover picture: the one of its readers.
     */
    public int coverId() {
        return readerPicture(readers[0], readers[1]);
    }

    /**
     * A serial's manuscript comes in one production week after the one before it.
     */
    public boolean isSerialReady(int slot) {
        return slot < weeks;
    }

    /**
     * Drops the issue in production, and its panels still queued: the choice of staff (30, 31),
     * the challenge (78) and the finished issue (50). What it cost stays spent.
     */
    public static void cancel() {
        Game game = Game.getInstance();
        game.currentIssue = null;
        game.state.flags[70] = -1;
        game.state.flags[71] = -1;
        game.events.drop(new int[]{30, 31, 50, 78});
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
        headline = game.articles[articleId].name + "的" + game.themes[themeId].name;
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
        return Game.getInstance().state.names[0] + " " + issueName(number);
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
     * 文章力 from 文章 and makes errors that 校对 keeps down, and a fresh combination adds 话题性,
     * more when its theme suits its article and style. With both at work the issue is ready to
     * publish (kind 50 tells so); while one is missing, who does it is asked again.
     */
    public void week() {
        Game game = Game.getInstance();
        int gatherer = game.state.flags[70];
        int writer = game.state.flags[71];
        weeks++;
        if (gatherer != -1) {
            Employee employee = game.employees[gatherer];
            scores[1] += applyScore(1, employee.stat(4) / 10 + (employee.inspired ? 3 : 0));
        }
        if (writer != -1) {
            Employee employee = game.employees[writer];
            scores[0] += applyScore(0, employee.stat(1) / 10 + (employee.inspired ? 3 : 0));
            scores[3] += applyScore(3, Game.max(ArrayUtil.random(4) - employee.stat(3) / 20, 0));
        }
        Theme theme = game.themes[themeId];
        int topic = mood + theme.compatScores[articleId] + theme.styleScores[styleId];
        scores[2] += applyScore(2, Game.max(topic, 0));
        // From the second issue on, now and then a reporter has an idea (news 301) and offers to
        // raise one of the issue's scores (the challenge, kind 78).
        if (number >= 2 && ArrayUtil.random(4) == 0) {
            Vector staff = new Vector();
            for (int i = 0; i < game.employees.length; i++) {
                if (game.employees[i].state == 2 && !game.employees[i].away) {
                    staff.addElement(game.employees[i]);
                }
            }
            if (staff.size() > 0) {
                ActionPanel challenge = new ActionPanel(78);
                challenge.issue = this;
                challenge.player = (Employee) staff.elementAt(ArrayUtil.random(staff.size()));
                challenge.baseX = ArrayUtil.random(3);
                game.state.flags[6] = challenge.player.id;
                game.showNewsWith(301, challenge.player.name);
                game.events.add(challenge, true);
            }
        }
        if (stage == 1 && gatherer != -1 && writer != -1) {
            stage = 2;
            game.events.add(new ActionPanel(50), true);
        }
        askStaff();
    }

    /**
     * Puts the issue on sale: it becomes the newest of the game's issues, the issue count goes up
     * and the readers settle where its ads and serials put them. Its serials add their effects and
     * run once more, and its theme, style and article give know-how.
     */
    public void publish() {
        Game game = Game.getInstance();
        takeLayout();
        for (int i = 0; i < serialSlots.length; i++) {
            if (serialSlots[i] != -1) {
                Serial serial = game.serials[serialSlots[i]];
                int[] effect = serial.effects();
                scores[effect[0]] += applyScore(effect[0], effect[1]);
                serial.level = Game.min(serial.level + 1, 9);
            }
        }
        game.themes[themeId].learn(articleId, styleId);
        game.styles[styleId].learn();
        game.articles[articleId].learn();
        releaseDate = game.year * 1000 + game.month * 10 + game.week % 4;
        stage = 3;
        kind = 2;
        game.issues.insertElementAt(this, 0);
        game.state.flags[24] = number;
        // The advertisers that wait for this issue (isAvailable) can be dealt with from now on.
        for (int i = 0; i < game.ads.length; i++) {
            if (game.ads[i].unlock == number) {
                ActionPanel notice = new ActionPanel(38);
                notice.activeContract = game.ads[i];
                game.events.add(notice, true);
            }
        }
        // So do the places, themes, styles, banks, serials, streets and businesses, each told by
        // its notice (kinds 39-44, 46).
        for (int i = 0; i < game.articles.length; i++) {
            if (game.articles[i].unlock == number) {
                game.articles[i].state = 1;
                unlocked(39).article = game.articles[i];
            }
        }
        for (int i = 0; i < game.themes.length; i++) {
            if (game.themes[i].unlock == number) {
                game.themes[i].state = 1;
                unlocked(40).theme = game.themes[i];
            }
        }
        for (int i = 0; i < game.styles.length; i++) {
            if (game.styles[i].unlock == number) {
                game.styles[i].state = 1;
                unlocked(41).style = game.styles[i];
            }
        }
        for (int i = 0; i < game.budgets.length; i++) {
            if (game.budgets[i].unlock == number) {
                game.budgets[i].state = 1;
                unlocked(42).loan = game.budgets[i];
            }
        }
        for (int i = 0; i < game.serials.length; i++) {
            if (game.serials[i].unlock == number) {
                game.serials[i].status = 1;
                unlocked(43).serial = game.serials[i];
            }
        }
        for (int i = 0; i < game.companies.length; i++) {
            if (game.companies[i].unlock == number) {
                game.companies[i].state = 1;
                unlocked(44).targetCompany = game.companies[i];
            }
        }
        for (int i = 0; i < game.facilities.length; i++) {
            if (game.facilities[i].unlock == number) {
                game.facilities[i].state = 1;
                unlocked(46).business = game.facilities[i];
            }
        }
        game.computeRanking();
        // Its production ends.
        cancel();
        // Its advertisers pay and gain experience (kind 70).
        ActionPanel revenue = new ActionPanel(70);
        revenue.issue = this;
        game.events.add(revenue, true);
        // Its readers subscribe (kind 35).
        ActionPanel subscribers = new ActionPanel(35);
        subscribers.itemIds = subscriberGains();
        game.events.add(subscribers, true);
    }

    /**
     * Queues the notice of the given kind for something this issue makes available.
     */
    private static ActionPanel unlocked(int kind) {
        ActionPanel notice = new ActionPanel(kind);
        Game.getInstance().events.add(notice, true);
        return notice;
    }

    /**
     * The subscribers an issue wins (one per game.stats group: age row by 男性/女性 column): its
     * quality, the sum of its scores by 10, in its readers' age row, in the column of their sex (in
     * both for 男女). A group stays at most 999.
     */
    private int[] subscriberGains() {
        Game game = Game.getInstance();
        int quality = (scores[0] + scores[1] + scores[2]) / 10;
        int[] gains = new int[game.stats.length];
        for (int column = 0; column < 2; column++) {
            if (column == 0 ? readers[0] <= 2 : readers[0] >= 2) {
                int group = readers[1] * 2 + column;
                gains[group] = Game.min(quality, 999 - game.stats[group]);
            }
        }
        return gains;
    }

    /**
     * A week on sale: fewer copies each week, more with a boost, fewer with errors. A boost fades
     * after two weeks. Every 50 copies a week is one rank up from 100th.
     */
    public void sell() {
        if (kind < 2 || kind > 5) {
            return;
        }
        int copies = (scores[0] + scores[1] + scores[2]) * 20 * (100 + boost * 5) / 100 - scores[3] * 10;
        copies = Game.max(copies, 0) / (kind - 1);
        copiesSold += copies;
        // The best copies sold by one issue (最高销售部数, flags[60]).
        Game.getInstance().state.flags[60] = Game.max(Game.getInstance().state.flags[60], copiesSold);
        if (copies >= 50) {
            bestRank = Game.min(bestRank, Game.max(100 - copies / 50, 0));
        }
        // 杂志人气 (flags[68]): the places the newest issue climbs in this week's ranking, 0 to 99.
        if (Game.getInstance().issues.indexOf(this) == 0) {
            Game.getInstance().state.flags[68] = 100 - Game.max(100 - copies / 50, 1);
        }
        // The money follows the issue's total sales (kept at 10000 times the money), so the weeks
        // add up to the 销售额 shown.
        long paid = sales / 10000L;
        sales += (long) copies * PRICE;
        Game.getInstance().earn(sales / 10000L - paid, 0);
        boostTimer++;
        if (boostTimer > 2) {
            boost = Game.max(boost - 5, 0);
        }
        kind++;
    }
}
