package core;

import app.city.ActionPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

import logic.Deck;
import logic.Director;
import logic.EventQueue;
import logic.Job;

import model.Advertisement;
import model.Article;
import model.Budget;
import model.Category;
import model.Company;
import model.Contract2;
import model.Employee;
import model.Facility2;
import model.Plan;
import model.Product;
import model.Serial;
import model.Style;
import model.Theme;

/**
 * The game: money, the calendar, the staff, the town and every record table. There is one at a
 * time (getInstance). It is saved whole with Java serialization; the records kept across games
 * (best sales, the unlocked speed setting) and the settings go to a separate config file. Both
 * files are in the folder named by the system property city.save, or in .city under the home.
 */
public final class Game implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Game time runs in ticks, 160 to a day; a week is 7 days, a month 4 weeks, a year 12 months.
     */
    public static final int TICKS_PER_DAY = 160;

    /**
     * Script rows by number: speaker, colour, page, next row, then the text lines, tab separated.
     * News are script rows too.
     */
    public static String[] scriptRows;
    private static String[] helpTexts;
    private static Hashtable eventRows;
    private static Game instance;
    /**
     * The menu panels now open; closeMenu() ends them all.
     */
    public static final Vector menus = new Vector();
    private static int button = -1;
    private static int keys;

    static {
        Vector rows = table("scripts");
        int size = 0;
        for (int i = 0; i < rows.size(); i++) {
            size = max(size, Integer.parseInt(((String[]) rows.elementAt(i))[0]) + 1);
        }
        scriptRows = new String[size];
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            scriptRows[Integer.parseInt(row[0])] = join(row, 1);
        }
        rows = table("help");
        helpTexts = new String[rows.size()];
        for (int i = 0; i < helpTexts.length; i++) {
            helpTexts[i] = ((String[]) rows.elementAt(i))[1];
        }
        rows = table("events");
        eventRows = new Hashtable();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            eventRows.put(row[0], Integer.valueOf(row[1]));
        }
    }

    public Status state = new Status(100, 2);
    public transient Status records;
    /**
     * 画面, 速度, BGM and 效果音, as the settings panel shows them.
     */
    public transient int[] settings;
    private transient long bestSales;
    public transient String[] helpPages;
    public transient AnimationSet animations;
    public transient TownView townView;
    public transient EventQueue events;
    public Guide guide = new Guide();
    public int saveErrorCode;
    public boolean gameOver;

    public long money;
    public long budget;
    public long budgetSpent;
    private long baseBudget;
    /**
     * Money in and out per category this month (1 issue, 2 trips, 4 staff, 5 promotion, 6
     * contracts, items and loans, 0 anything else).
     */
    public long[] income = new long[8];
    public long[] expenses = new long[8];
    public int year;
    public int month;
    public int week;
    public int day;
    public int clock;

    public int[] stats;
    public Employee[] employees;
    public Job[] jobs;
    public Theme[] themes;
    public Style[] styles;
    public Article[] articles;
    public Advertisement[] ads;
    public Serial[] serials;
    public Company[] companies;
    public Category[] categories;
    public Facility2[] facilities;
    public Facility2 mainFacility;
    public Facility2 activeFacility;
    public Budget[] budgets;
    public Plan[] plans;
    public Product[] products;
    public Contract2[] bonuses;
    public Director director;

    public Deck currentIssue;
    /**
     * Published issues, newest first.
     */
    public Vector issues = new Vector();
    public int[] adSlots = {-1, -1, -1};
    public int[] serialSlots = {-1, -1};
    public int[] rankInfo;
    public int[] recentThemes = {-1, -1, -1};
    public int[] recentStyles = {-1, -1, -1};
    public int[] recentArticles = {-1, -1, -1};
    private BitSet shown = new BitSet();

    /**
     * The trip under way: tripArticle is -1 without one, and tripTimer reaches 0 when the party is
     * back. tripResult[0] is 0 for success and 1 for failure, [1] the knowledge found; each
     * tripRewards row is {product id, count}.
     */
    public int tripArticle = -1;
    public int tripStage;
    public int tripTimer;
    public int[] tripMembers = new int[0];
    public int[] tripResult = new int[2];
    public int[][] tripRewards = new int[0][];
    private transient int loop;

    /**
     * A new game from the data tables.
     */
    private Game() {
        // The records built below already look the game up while it is being made.
        instance = this;
        Hashtable start = new Hashtable();
        Vector rows = table("start");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            start.put(row[0], row[1]);
        }
        money = Long.parseLong((String) start.get("资金"));
        baseBudget = Long.parseLong((String) start.get("预算"));
        state.flags[15] = Integer.parseInt((String) start.get("知识"));
        state.names[0] = (String) start.get("杂志名");
        state.names[1] = (String) start.get("街道名");
        stats = ArrayUtil.parse((String) start.get("街道数值"));
        state.flags[6] = -1;
        state.flags[7] = -1;
        state.flags[70] = -1;
        state.flags[71] = -1;
        employees = (Employee[]) load("employees", Employee.class);
        themes = (Theme[]) load("themes", Theme.class);
        styles = (Style[]) load("styles", Style.class);
        articles = (Article[]) load("articles", Article.class);
        ads = (Advertisement[]) load("ads", Advertisement.class);
        serials = (Serial[]) load("serials", Serial.class);
        companies = (Company[]) load("companies", Company.class);
        categories = (Category[]) load("categories", Category.class);
        facilities = (Facility2[]) load("facilities", Facility2.class);
        budgets = (Budget[]) load("loans", Budget.class);
        plans = (Plan[]) load("plans", Plan.class);
        products = (Product[]) load("products", Product.class);
        bonuses = (Contract2[]) load("bonuses", Contract2.class);
        jobs = new Job[employees.length];
        for (int i = 0; i < jobs.length; i++) {
            jobs[i] = new Job(i);
        }
        // The main facility is the builder; the active one is the first that trades with a street.
        mainFacility = facilities[0];
        for (int i = facilities.length - 1; i >= 0; i--) {
            if (facilities[i].hasFlag(8)) {
                activeFacility = facilities[i];
            }
        }
        director = new Director(categories.length, Integer.parseInt((String) start.get("土地")));
        director.refresh();
        rankInfo = computeRanking();
        refreshBudget();
        initTransient();
    }

    public static Game getInstance() {
        if (instance == null) {
            new Game();
        }
        return instance;
    }

    /**
     * Replaces the game with a new one.
     */
    public static Game newGame() {
        return new Game();
    }

    public static boolean hasSave() {
        return saveFile().isFile();
    }

    /**
     * Reads the saved game back and makes it the game.
     */
    public static Game loadGame() throws IOException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(saveFile()));
        try {
            instance = (Game) in.readObject();
        } catch (ClassNotFoundException ex) {
            throw new IOException(ex);
        } finally {
            in.close();
        }
        return instance;
    }

    public static boolean deleteSave() {
        return saveFile().delete();
    }

    /**
     * Writes the game to the save file. saveErrorCode tells what failed: 1 the folder, 2 the
     * writing.
     */
    public void saveGame() throws IOException {
        saveErrorCode = 0;
        File file = saveFile();
        if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
            saveErrorCode = 1;
            throw new IOException("cannot create " + file.getParentFile());
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(this);
            } finally {
                out.close();
            }
        } catch (IOException ex) {
            saveErrorCode = 2;
            throw ex;
        }
    }

    /**
     * Writes the records and the settings to the config file.
     */
    public void saveConfig() throws IOException {
        File file = configFile();
        file.getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(records);
            out.writeObject(settings);
            out.writeLong(bestSales);
        } finally {
            out.close();
        }
    }

    private static File saveFile() {
        return new File(saveFolder(), "save.dat");
    }

    private static File configFile() {
        return new File(saveFolder(), "config.dat");
    }

    private static File saveFolder() {
        String path = System.getProperty("city.save");
        return path != null ? new File(path) : new File(System.getProperty("user.home"), ".city");
    }

    /**
     * Sets up what is not saved with the game: the texts, the animations, the view, the news
     * queue, and the records and settings from the config file.
     */
    private void initTransient() {
        helpPages = helpTexts;
        animations = new AnimationSet(48, 8);
        events = new EventQueue();
        records = new Status(16, 1);
        settings = new int[]{0, 0, 3, 3};
        bestSales = 0L;
        if (configFile().isFile()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(configFile()));
                try {
                    records = (Status) in.readObject();
                    settings = (int[]) in.readObject();
                    bestSales = in.readLong();
                } finally {
                    in.close();
                }
            } catch (Exception ex) {
                // An unreadable config leaves the defaults, as on a first start.
            }
        }
        townView = new TownView();
        loop = -1;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        initTransient();
    }

    /**
     * The rows of a data table under /data, tab separated; lines starting with # are headings.
     * "\n" in a cell stands for a line break.
     */
    private static Vector table(String name) {
        Vector rows = new Vector();
        InputStream stream = Game.class.getResourceAsStream("/data/" + name + ".tsv");
        if (stream == null) {
            throw new IllegalStateException("missing data table " + name);
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = cells[i].replace("\\n", "\n");
                }
                rows.addElement(cells);
            }
            reader.close();
        } catch (IOException ex) {
            throw new IllegalStateException("cannot read data table " + name, ex);
        }
        return rows;
    }

    /**
     * One record per row of a table, placed at the index of its id (the first cell).
     */
    private static Object load(String name, Class type) {
        Vector rows = table(name);
        Object array = Array.newInstance(type, rows.size());
        try {
            for (int i = 0; i < rows.size(); i++) {
                String[] row = (String[]) rows.elementAt(i);
                Array.set(array, Integer.parseInt(row[0]), type.getConstructor(String[].class).newInstance(new Object[]{row}));
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot build " + name, ex);
        }
        return array;
    }

    private static String join(String[] cells, int from) {
        StringBuilder text = new StringBuilder(cells[from]);
        for (int i = from + 1; i < cells.length; i++) {
            text.append('\t').append(cells[i]);
        }
        return text.toString();
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static long minLong(long a, long b) {
        return a < b ? a : b;
    }

    public static int clamp(int value, int low, int high) {
        return value < low ? low : value > high ? high : value;
    }

    /**
     * Digits in groups of three: 1234567 becomes "1,234,567".
     */
    public static String formatMoney(long amount) {
        String digits = String.valueOf(Math.abs(amount));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                text.append(',');
            }
            text.append(digits.charAt(i));
        }
        return amount < 0 ? "-" + text : text.toString();
    }

    /**
     * The input side reports a tapped button (3 is back) here, and the keys tapped this frame.
     * Both hold until clearButtons() at the end of the frame.
     */
    public static void pressButton(int id) {
        button = id;
    }

    public static void pressKeys(int tapped) {
        keys |= tapped;
    }

    public static void clearButtons() {
        button = -1;
        keys = 0;
    }

    public static boolean isButton(int id) {
        return button == id;
    }

    public static boolean isButtonOrKey(int id, int key) {
        return button == id || (keys & key) != 0;
    }

    /**
     * Ends every open menu panel, the topmost first.
     */
    public static boolean closeMenu() {
        boolean result = true;
        for (int i = menus.size() - 1; i >= 0; i--) {
            result = ((ActionPanel) menus.elementAt(i)).finishPanel();
        }
        menus.removeAllElements();
        return result;
    }

    /**
     * Fills "<0>", "<1>", ... in text with the tab-separated parts of args.
     */
    public String fillTemplate(String text, String args) {
        String[] parts = args.split("\t", -1);
        for (int i = 0; i < parts.length; i++) {
            text = text.replace("<" + i + ">", parts[i]);
        }
        return text;
    }

    public void showNews(int id) {
        showNewsArgs(id, null, null);
    }

    public void showNewsWith(int id, String args) {
        showNewsArgs(id, args, null);
    }

    /**
     * Queues news script row id, filled with args; gifts are amounts of money handed over with it.
     * A row without text only counts as shown.
     */
    public void showNewsArgs(int id, String args, int[] gifts) {
        shown.set(id);
        queue(id, args, true);
        give(gifts);
    }

    public boolean hasShown(int id) {
        return shown.get(id);
    }

    /**
     * Queues the script rows from position start on (each runs on through its own next rows),
     * filled with args; last false puts them before the news already waiting.
     */
    public void runScript(int[] script, boolean last, String args, int[] gifts, int start) {
        if (last) {
            for (int i = start; i < script.length; i++) {
                queue(script[i], args, true);
            }
        } else {
            for (int i = script.length - 1; i >= start; i--) {
                queue(script[i], args, false);
            }
        }
        give(gifts);
    }

    /**
     * The event panel for a named happening (a facility ending or changing), or null if there is
     * none.
     */
    public ActionPanel findEvent(String key) {
        Integer row = (Integer) eventRows.get(key);
        return row != null ? ActionPanel.createFromTable(row.intValue(), null) : null;
    }

    private void queue(int row, String args, boolean last) {
        if (row < scriptRows.length && scriptRows[row] != null) {
            events.add(ActionPanel.createFromTable(row, args), last);
        }
    }

    private void give(int[] gifts) {
        if (gifts != null) {
            for (int i = 0; i < gifts.length; i++) {
                earn((long) gifts[i], 0);
            }
        }
    }

    public boolean canAfford(long amount) {
        return money >= amount;
    }

    public void pay(long amount, int category) {
        money -= amount;
        expenses[category] += amount;
    }

    public void earn(long amount, int category) {
        money += amount;
        income[category] += amount;
    }

    /**
     * Knowledge points are state.flags[15].
     */
    public void spendPoints(int points) {
        state.flags[15] -= points;
    }

    public boolean hasBudget(long amount) {
        return budget >= amount;
    }

    public void spendBudget(long amount) {
        budget -= amount;
        budgetSpent += amount;
    }

    /**
     * Works the town's budget out again: the yearly grant, which grows with the town's stats, less
     * what was spent this year and a quarter of the cost of every running facility.
     */
    public void refreshBudget() {
        long upkeep = 0L;
        for (int i = 0; i < facilities.length; i++) {
            if (facilities[i].state == 3) {
                upkeep += facilities[i].costAt(facilities[i].level) / 4;
            }
        }
        budget = baseBudget + Calc.sum(stats) * 2L - budgetSpent - upkeep;
    }

    public int staffCount() {
        int count = 0;
        for (int i = 0; i < employees.length; i++) {
            if (employees[i].state == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Three reporters at first, one more every third issue, at most eight.
     */
    public int staffCapacity() {
        return min(3 + state.flags[24] / 3, 8);
    }

    public Job jobOf(int employeeId) {
        return jobs[employeeId];
    }

    public boolean isPublishing() {
        return currentIssue != null;
    }

    /**
     * Where the slotted ads and serials put the readers, {x, y}, each 0 to 4 from the middle 2.
     */
    public int[] computeRanking() {
        int[] result = {2, 2};
        for (int i = 0; i < adSlots.length; i++) {
            if (adSlots[i] != -1) {
                result[0] += ads[adSlots[i]].bias[0];
                result[1] += ads[adSlots[i]].bias[1];
            }
        }
        for (int i = 0; i < serialSlots.length; i++) {
            if (serialSlots[i] != -1) {
                result[0] += serials[serialSlots[i]].bias[0];
                result[1] += serials[serialSlots[i]].bias[1];
            }
        }
        result[0] = clamp(result[0], 0, 4);
        result[1] = clamp(result[1], 0, 4);
        return result;
    }

    public long getBestSales() {
        return bestSales;
    }

    public void setBestSales(long sales) {
        bestSales = sales;
    }

    /**
     * Ending the game unlocks the speed setting (records.flags[11]) and keeps the records.
     */
    public void setGameOver(boolean over) {
        gameOver = over;
        if (over) {
            records.flags[11] = 1;
            try {
                saveConfig();
            } catch (IOException ex) {
                saveErrorCode = 3;
            }
        }
    }

    /**
     * Two reporters at first, one more every fourth issue, at most four.
     */
    public int maxMembers() {
        return min(2 + state.flags[24] / 4, 4);
    }

    public int tripCost(Article article, int stage, int[] members) {
        return article.cost * (stage + 1) + members.length * article.cost / 2;
    }

    /**
     * Sends the members to the article's stage for stage + 2 days; flags[66] marks a trip under
     * way.
     */
    public void startTrip(int articleId, int stage, int[] members) {
        tripArticle = articleId;
        tripStage = stage;
        tripMembers = (int[]) members.clone();
        tripTimer = (stage + 2) * TICKS_PER_DAY;
        tripResult = new int[2];
        tripRewards = new int[0][];
        for (int i = 0; i < members.length; i++) {
            employees[members[i]].away = true;
        }
        state.flags[66] = 1;
    }

    /**
     * The party is back: it succeeds when its 取材 plus luck reaches the difficulty of the stage,
     * and then brings knowledge and the article's rewards.
     */
    private void returnTrip() {
        Article article = articles[tripArticle];
        int need = article.difficulty * (tripStage + 1);
        int power = ArrayUtil.random(need + 1);
        for (int i = 0; i < tripMembers.length; i++) {
            power += employees[tripMembers[i]].stats[0];
        }
        tripResult[0] = power >= need ? 0 : 1;
        tripResult[1] = tripResult[0] == 0 ? (tripStage + 1) * 5 : 1;
        tripRewards = new int[tripResult[0] == 0 ? article.rewards.length : 0][];
        for (int i = 0; i < tripRewards.length; i++) {
            tripRewards[i] = new int[]{article.rewards[i], 1};
        }
    }

    /**
     * Hands over what the trip found, opens the next stage after a clear of the top one, and
     * frees the members.
     */
    public void endTrip() {
        Article article = articles[tripArticle];
        state.flags[15] += tripResult[1];
        for (int i = 0; i < tripRewards.length; i++) {
            products[tripRewards[i][0]].addStock(tripRewards[i][1]);
        }
        if (tripResult[0] == 0 && tripStage == article.stage && article.stage + 1 < article.stageCount()) {
            article.stage++;
        }
        for (int i = 0; i < tripMembers.length; i++) {
            employees[tripMembers[i]].away = false;
        }
        tripMembers = new int[0];
        tripArticle = -1;
        state.flags[66] = 0;
    }

    /**
     * Runs the calendar on by the given ticks: facilities get ready, buildings go up and down, the
     * trip party travels, and every day, week, month and year does its part.
     */
    public void advanceTime(int ticks) {
        for (int t = 0; t < ticks; t++) {
            for (int i = 0; i < facilities.length; i++) {
                facilities[i].tick();
            }
            director.tick();
            if (tripArticle != -1 && tripTimer > 0 && --tripTimer == 0) {
                returnTrip();
            }
            clock++;
            if (clock % TICKS_PER_DAY == 0) {
                day++;
                if (day % 7 == 0) {
                    nextWeek();
                }
            }
        }
    }

    /**
     * The issue in production is worked on, the issues on sale sell, and the staff rest.
     */
    private void nextWeek() {
        week++;
        if (currentIssue != null) {
            currentIssue.week();
        }
        for (int i = 0; i < issues.size(); i++) {
            ((Deck) issues.elementAt(i)).sell();
        }
        for (int i = 0; i < employees.length; i++) {
            Employee employee = employees[i];
            if (employee.state == 2) {
                employee.stamina = min(employee.stamina + 10, employee.maxStamina(0));
                if (employee.inspireTimer > 0 && --employee.inspireTimer == 0) {
                    employee.inspired = false;
                }
            }
        }
        if (week % 4 == 0) {
            nextMonth();
        }
    }

    /**
     * Loans that fall due are repaid, and a new year brings a new budget.
     */
    private void nextMonth() {
        month++;
        if (month == 12) {
            month = 0;
            year++;
            budgetSpent = 0L;
        }
        for (int i = 0; i < budgets.length; i++) {
            Budget loan = budgets[i];
            if (!loan.hasFlag(2) && loan.dueDate != -1 && loan.dueDate <= year * 100 + month) {
                pay((long) loan.repayAmount, 6);
                loan.dueDate = -1;
                state.flags[6] = loan.bankerId;
                showNews(141);
            }
        }
        income = new long[income.length];
        expenses = new long[expenses.length];
        refreshBudget();
    }

    public void playEffect(int id) {
        Sound.play(id, 120, settings[3]);
    }

    public void playJingle(int id) {
        Sound.play(id + 12, 400, settings[2]);
    }

    /**
     * Starts loop id as the background music; the same loop again goes on playing.
     */
    public void playLoop(int id) {
        if (id != loop) {
            loop = id;
            Sound.play(id, 600, settings[2]);
        }
    }
}
