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

import kairo.android.app.Layer;
import kairo.android.app.Shell;
import kairo.android.keys.Input;
import kairo.android.ui.Bitmap;
import kairo.android.ui.Effects;
import kairo.android.ui.Graphics;
import kairo.android.ui.Image;
import kairo.android.ui.Sprite;

import logic.Assignment;
import logic.Deck;
import logic.Director;
import logic.EventQueue;
import logic.Job;
import logic.Mailbox;
import logic.Rect;

import model.Advertisement;
import model.Article;
import model.Bank;
import model.Budget;
import model.Category;
import model.Company;
import model.Contract2;
import model.Employee;
import model.Facility2;
import model.Font;
import model.Plan;
import model.Product;
import model.Profession;
import model.Recruitment;
import model.Renderer;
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
     * Game time runs in ticks, 160 to a day (86400 / 540), the unit builds, businesses, recruiting
     * and trips count in, which the calendar shows as a week (周); a month is 4 weeks, a year 12
     * months.
     */
    public static final int TICKS_PER_DAY = 160;

    /**
     * Script rows by number: speaker, colour, page, next row, then the text lines, tab separated.
     * News are script rows too.
     */
    public static String[] scriptRows;
    /**
     * The newsletter texts (kind 14) by type, with "<0>" where the source goes.
     */
    public static String[] templates;
    private static String[] helpTexts;
    private static Hashtable eventRows;
    private static Game instance;
    /**
     * The menu panels now open; closeMenu() ends them all.
     */
    public static final Vector menus = new Vector();

    /**
     * The colours of list rows: the bar under the cursor row, its text, the other rows' text and
     * the lines between rows and columns.
     */
    public static final int highlightColor = Graphics.rgb(60, 100, 200);
    public static final int selectedTextColor = Graphics.rgb(255, 255, 255);
    public static final int textColor = Graphics.rgb(30, 30, 30);
    public static final int dividerColor = Graphics.rgb(217, 206, 190);
    /**
     * The stroke width of the meeting room's outlines.
     */
    public static final int lineStyle = 1;
    /**
     * Per piece type of the office floor: {width, height, lift, anchor, layer, shadow}; shadow 1
     * puts a shadow under the piece (the characters, types 10 and up).
     */
    public static final int[][] pieceTable = new int[32][];
    /**
     * The soft buttons the panel kinds name in modeLayouts columns 0 and 1, for the left and right soft
     * keys: each stands for itself.
     */
    public static final int[] softButtons = new int[40];
    /**
     * The rows of the balance sheet: one per money category of pay() and earn(); balanceFlags bit
     * 1 shows the income column and bit 2 the expense column.
     */
    public static final String[] balanceLabels = {"杂志销售", "杂志制作", "取材", "研究", "人事", "宣传", "契约"};
    public static final int[] balanceFlags = {1, 2, 2, 2, 3, 2, 3};

    /**
     * One sprite of the office view: {depth, sheet, animation, frame, x, y, look, flags}; look is
     * -1 for a sprite that is not a character.
     */
    private static final Vector viewSprites = new Vector();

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
        rows = table("templates");
        templates = new String[rows.size()];
        for (int i = 0; i < templates.length; i++) {
            templates[i] = ((String[]) rows.elementAt(i))[1];
        }
        for (int i = 0; i < pieceTable.length; i++) {
            pieceTable[i] = new int[]{16, 16, 0, 2, 0, i >= 10 ? 1 : 0};
        }
        for (int i = 0; i < softButtons.length; i++) {
            softButtons[i] = i;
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
    /**
     * The interface sprite sheet (icons, cursors, the prompt 40) and the other sheets. No art
     * ships, so all are blank.
     */
    public transient Sprite animations;
    public transient Sprite gfx;
    public transient Sprite dialogs;
    public transient Sprite commonSprites;
    public transient Sprite iconSprites;
    public transient Sprite fieldSprites;
    public transient Sprite areaSprites;
    public transient Sprite charaSprites;
    public transient Sprite props;
    public transient Sprite effects;
    public transient Sprite effectImages;
    public transient Sprite avatars;
    public transient Sprite mapLayer;
    public transient Sprite groundLayer;
    public transient Sprite[] furnitureSprites;
    public transient Sprite[] spriteSets;
    /**
     * The home screen layer, set by the start.
     */
    public transient Layer homeLayer;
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
     * Money in and out per category (the rows of balanceLabels): [0] this month, [1] this year;
     * then [0] income, [1] expense.
     */
    public long[][][] balanceHistory = new long[2][2][7];
    public int year;
    public int month;
    public int week;
    public int clock;
    /**
     * The years of play: the game ends (kind 16) when the last one is over.
     */
    public int playYears;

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
    public Recruitment[] recruitments;
    public Profession[] professions;
    public Renderer[] trophies;
    public Font[] fonts;
    public Director director;
    /**
     * The office floor: its places and the furniture on them.
     */
    public Rect floor;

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
     * The trip: tripArticle is -1 before the first one, then the article of the last (its news
     * name the party after it); articleMode is 1 while the party is away and 2 once
     * it is back, and articleProgress counts the ticks away. expeditionSlots has a row {employee
     * id, 1} per member. tripResult[0] is 0 for success and 1 for failure, [1] the knowledge found,
     * [3] the money; collected is the spots found, and each tripRewards row is {employee id, 1} for
     * a member a success rewards (the next course or the broken limit raises them).
     */
    public int tripArticle = -1;
    public int tripStage;
    public int articleMode;
    public int articleProgress;
    public int[][] expeditionSlots = new int[0][];
    public int[] tripResult = new int[4];
    public int collected;
    public int[][] tripRewards = new int[0][];
    private transient int jingle;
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
        playYears = Integer.parseInt((String) start.get("年数"));
        baseBudget = Long.parseLong((String) start.get("预算"));
        state.flags[15] = Integer.parseInt((String) start.get("知识"));
        state.names[0] = (String) start.get("杂志名");
        state.names[1] = (String) start.get("街道名");
        stats = ArrayUtil.parse((String) start.get("街道数值"));
        state.flags[6] = -1;
        state.flags[7] = -1;
        state.flags[41] = -1;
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
        recruitments = (Recruitment[]) load("recruitments", Recruitment.class);
        professions = (Profession[]) load("professions", Profession.class);
        trophies = (Renderer[]) load("trophies", Renderer.class);
        // The places of the floor look their furniture up in fonts while they are read.
        fonts = (Font[]) load("fonts", Font.class);
        floor = new Rect((Assignment[]) load("floor", Assignment.class));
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
        computeRanking();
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
        animations = new Sprite(128);
        gfx = new Sprite(128);
        dialogs = new Sprite(128);
        commonSprites = new Sprite(128);
        iconSprites = new Sprite(128);
        fieldSprites = new Sprite(128);
        areaSprites = new Sprite(128, 4, 64, 50);
        charaSprites = new Sprite(128);
        props = new Sprite(128);
        effects = new Sprite(128);
        effectImages = new Sprite(128);
        avatars = new Sprite(128);
        mapLayer = new Sprite(128);
        groundLayer = new Sprite(128);
        furnitureSprites = new Sprite[]{new Sprite(128)};
        spriteSets = new Sprite[]{new Sprite(128), new Sprite(128), new Sprite(128), new Sprite(128)};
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
        jingle = -1;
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
     * Soft button id (3 is back) was pressed this frame.
     */
    public static boolean isButton(int id) {
        return Input.get().isButton(id);
    }

    public static boolean isButtonOrKey(int id, int key) {
        return isButton(id) || Input.get().isTapped(key);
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
                earn(gifts[i], 0);
            }
        }
    }

    public boolean canAfford(long amount) {
        return money >= amount;
    }

    public void pay(long amount, int category) {
        money -= amount;
        balanceHistory[0][1][category] += amount;
        balanceHistory[1][1][category] += amount;
    }

    public void earn(long amount, int category) {
        money += amount;
        balanceHistory[0][0][category] += amount;
        balanceHistory[1][0][category] += amount;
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
     * what was spent this year and the upkeep of every running facility.
     */
    public void refreshBudget() {
        budget = baseBudget + Calc.sum(stats) * 2L - budgetSpent - Director.totalUpkeep();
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
     * Where the slotted ads and serials put the readers, {x, y}, each 0 to 4 from the middle 2:
     * it becomes rankInfo, and the readers before are returned.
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
        int[] before = rankInfo;
        rankInfo = result;
        return before;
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

    /**
     * The stage's cost and the fee of each member, the total the members panel (kind 72) shows.
     */
    public int tripCost(Article article, int stage, int[] members) {
        int cost = article.cost(stage);
        for (int i = 0; i < members.length; i++) {
            cost += employees[members[i]].fee();
        }
        return cost;
    }

    /**
     * Sends the members to the article's stage for as long as the stage asks; flags[66] marks a
     * trip under way.
     */
    public void startTrip(int articleId, int stage, int[] members) {
        tripArticle = articleId;
        tripStage = stage;
        expeditionSlots = new int[members.length][];
        for (int i = 0; i < members.length; i++) {
            expeditionSlots[i] = new int[]{members[i], 1};
            employees[members[i]].away = true;
        }
        articleMode = 1;
        articleProgress = 0;
        tripResult = new int[4];
        tripRewards = new int[0][];
        collected = 0;
        state.flags[66] = 1;
    }

    /**
     * The party is back: it succeeds when its power plus luck reaches the difficulty of the stage,
     * and then brings knowledge, all the stage's spots (half of them on a failure), money and the
     * article's rewards; the spots are recorded at once.
     */
    private void returnTrip() {
        Article article = articles[tripArticle];
        int need = article.difficulty * (tripStage + 1);
        int power = ArrayUtil.random(need + 1) + partyPower();
        tripResult[0] = power >= need ? 0 : 1;
        collected = tripResult[0] == 0 ? article.spotCount(tripStage) : article.spotCount(tripStage) / 2;
        tripResult[1] = tripResult[0] == 0 ? (tripStage + 1) * 5 : 1;
        tripRewards = new int[tripResult[0] == 0 ? expeditionSlots.length : 0][];
        for (int i = 0; i < tripRewards.length; i++) {
            tripRewards[i] = new int[]{expeditionSlots[i][0], 1};
        }
        // 取得金额: 10元 for every spot found.
        tripResult[3] = collected * 10;
        article.recordTrip(tripStage, collected);
    }

    /**
     * Hands over what the trip found, opens the next stage after a clear of the top one, and
     * frees the members.
     */
    public void endTrip() {
        Article article = articles[tripArticle];
        state.flags[15] += tripResult[1];
        earn(tripResult[3], 2);
        for (int i = 0; tripResult[0] == 0 && i < article.rewards.length; i++) {
            products[article.rewards[i]].addStock(1);
            // The party hands it over (kind 47).
            ActionPanel gift = new ActionPanel(47);
            gift.item = products[article.rewards[i]];
            gift.player = employees[expeditionSlots[0][0]];
            events.add(gift, true);
        }
        if (tripResult[0] == 0 && tripStage == article.stage && article.stage + 1 < article.stageCount()) {
            article.openStage();
        }
        for (int i = 0; i < expeditionSlots.length; i++) {
            employees[expeditionSlots[i][0]].away = false;
        }
        expeditionSlots = new int[0][];
        articleMode = 0;
        state.flags[66] = 0;
    }

    /**
     * Runs the calendar on by the given ticks: facilities get ready, buildings go up and down, the
     * trip party travels, and every day, week, month and year does its part.
     */
    public void advanceTime(int ticks) {
        for (int t = 0; t < ticks; t++) {
            for (int i = 0; i < facilities.length; i++) {
                // A business that ends its preparation (a merge: with the street joining) changes
                // the town: the report (kind 64) compares the town before and after.
                int[] before = facilities[i].state == 2 ? ActionPanel.townValues() : null;
                facilities[i].tick();
                if (before != null && facilities[i].state != 2) {
                    director.refresh();
                    ActionPanel report = new ActionPanel(64);
                    report.itemIds = before;
                    events.add(report, true);
                }
            }
            for (int i = 0; i < products.length; i++) {
                products[i].tick();
            }
            director.tick();
            // A recruiting method under way (flags[41]) ends when flags[42] reaches flags[43], and
            // the candidates it found are shown for hiring.
            if (state.flags[41] != -1 && ++state.flags[42] >= state.flags[43]) {
                state.flags[41] = -1;
                events.add(new ActionPanel(21), true);
            }
            if (articleMode == 1) {
                // The party reaches the stage's spots one by one, evenly over the trip: a reporter
                // who waits at the spot reached (state 3) is surveyed (kind 74), the spot given as
                // {stage, spot, x, height} for the survey's view, a spot every 60 pixels.
                Article article = articles[tripArticle];
                int need = article.requiredAmount(tripStage);
                int spots = article.spotCount(tripStage);
                int spot = ++articleProgress * spots / need - 1;
                for (int i = 0; spot != (articleProgress - 1) * spots / need - 1 && i < employees.length; i++) {
                    int[] at = employees[i].spot;
                    if (employees[i].state == 3 && at[0] == tripArticle && at[1] == tripStage && at[2] == spot) {
                        ActionPanel survey = new ActionPanel(74);
                        survey.article = article;
                        survey.attachment = new int[]{tripStage, spot, spot * 60, 0};
                        survey.bank = new Bank(article.difficulty(tripStage), i);
                        events.add(survey, true);
                    }
                }
                if (articleProgress >= need) {
                    articleMode = 2;
                    returnTrip();
                    events.add(new ActionPanel(75), true);
                }
            }
            clock++;
            if (clock % TICKS_PER_DAY == 0) {
                nextWeek();
            }
        }
    }

    /**
     * The issue in production is worked on, the issues on sale sell, and the staff rest.
     */
    private void nextWeek() {
        week++;
        // The letter (kind 14) reads the month and the week of the month from flags[1] and [2].
        state.flags[2] = week % 4;
        if (currentIssue != null) {
            currentIssue.week();
        }
        for (int i = 0; i < issues.size(); i++) {
            ((Deck) issues.elementAt(i)).sell();
        }
        for (int i = 0; i < employees.length; i++) {
            Employee employee = employees[i];
            if (employee.state == 2) {
                employee.refresh();
                employee.stamina = min(employee.stamina + 10, employee.maxStamina(0));
                if (employee.inspireTimer > 0 && --employee.inspireTimer == 0) {
                    employee.inspired = false;
                }
            }
        }
        // The running trade (商店街交流): a visit and 10 friendship a week for the partner street.
        Company partner = Director.currentPartner();
        if (partner != null) {
            partner.visits++;
            partner.history[week % 4] += 10;
        }
        if (week % 4 == 0) {
            nextMonth();
        }
    }

    /**
     * Loans that fall due are repaid, the town is surveyed and reported on, the month's letter
     * comes, and a new year brings a new budget; the end of the last year ends the game.
     */
    private void nextMonth() {
        month++;
        balanceHistory[0] = new long[2][7];
        if (month == 12) {
            month = 0;
            year++;
            budgetSpent = 0L;
            balanceHistory[1] = new long[2][7];
            awardTrophies(year - 1);
        }
        state.flags[1] = month;
        for (int i = 0; i < budgets.length; i++) {
            Budget loan = budgets[i];
            if (!loan.hasFlag(2) && loan.dueDate != -1 && loan.dueDate <= year * 100 + month) {
                pay(loan.repayAmount, 6);
                loan.dueDate = -1;
                state.flags[6] = loan.bankerId;
                showNews(141);
            }
        }
        director.refresh();
        director.survey();
        // The town report (kind 48) on this survey, and the month's letter (kind 14).
        events.add(new ActionPanel(48), true);
        events.add(ActionPanel.createFromTemplate(month % templates.length, state.names[0]), true);
        refreshBudget();
        // The shop (森野熊工务店) comes by once a month while it has something to sell: its
        // greeting (a script row on page 7), then the visit (kind 80).
        for (int i = 0; i < products.length; i++) {
            if (products[i].state == 1 && products[i].inStock()) {
                showNews(183);
                events.add(new ActionPanel(80), true);
                break;
            }
        }
        // The last year of play is over: the closing pictures (kind 10), then the clear points
        // (kind 16) end the game.
        if (month == 0 && year == playYears) {
            events.add(ActionPanel.fromTable("scenes", "结束"), true);
            events.add(new ActionPanel(16), true);
        }
    }

    /**
     * The year's cup: 金奖 if an issue of the year topped the sales ranking, 新人奖 if the first year saw an issue.
     */
    private void awardTrophies(int ended) {
        for (int i = 0; i < issues.size(); i++) {
            Deck issue = (Deck) issues.elementAt(i);
            if (issue.releaseDate / 1000 == ended && issue.bestRank == 0) {
                trophies[0].win(state.names[0], ended);
                break;
            }
        }
        if (ended == 0 && issues.size() > 0) {
            trophies[1].win(state.names[0], ended);
        }
    }

    /**
     * The party's power: the sum of the members' stat 4.
     */
    public int partyPower() {
        int score = 0;
        for (int i = 0; i < expeditionSlots.length; i++) {
            score += employees[expeditionSlots[i][0]].stat(4);
        }
        return score;
    }

    /**
     * The hired reporters of a team.
     */
    public int[] teamMembers(int team) {
        Vector list = new Vector();
        for (int i = 0; i < employees.length; i++) {
            if (employees[i].state == 2 && employees[i].team == team) {
                list.addElement(Integer.valueOf(i));
            }
        }
        return ArrayUtil.toArray(list);
    }

    /**
     * What all hired reporters are paid in a year.
     */
    public int yearlySalary() {
        int total = 0;
        for (int i = 0; i < employees.length; i++) {
            if (employees[i].state == 2) {
                total += employees[i].fee();
            }
        }
        return total;
    }

    /**
     * The products the research lab lists (every one not locked, state 0), in id order.
     */
    public int[] getProductOrder() {
        Vector list = new Vector();
        for (int i = 0; i < products.length; i++) {
            if (products[i].state != 0) {
                list.addElement(Integer.valueOf(i));
            }
        }
        return ArrayUtil.toArray(list);
    }

    /**
     * The research under way: {percent done of the furthest one, how many run, its product id}.
     */
    public int[] getProductStatus() {
        int[] result = {-1, 0, -1};
        for (int i = 0; i < products.length; i++) {
            if (products[i].state == 2) {
                int rate = products[i].progress * 100 / products[i].duration;
                if (rate > result[0]) {
                    result[0] = rate;
                    result[2] = i;
                }
                result[1]++;
            }
        }
        return result;
    }

    /**
     * {how many may run at once, how many run}.
     */
    public int[] researchSlots() {
        return new int[]{maxResearch(), getProductStatus()[1]};
    }

    public static int maxResearch() {
        return 2;
    }

    /**
     * The article the magazine ran last (flags[32]), whose cover style the covers show; -1 is the
     * first article of type 1.
     */
    public Article currentTitle() {
        int index = state.flags[32];
        for (int i = 0; index == -1 && i < articles.length; i++) {
            if (articles[i].type == 1) {
                index = i;
            }
        }
        return articles[index];
    }

    /**
     * The cells of a data table row, after its key in the first cell, tab separated.
     */
    public String loadText(String name, String key) {
        Vector rows = table(name);
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            if (row[0].equals(key)) {
                return join(row, 1);
            }
        }
        return "";
    }

    /**
     * Opens a list panel again at the page it was left on.
     */
    public void showForm(int kind, boolean last, int page, int offset, int option) {
        ActionPanel panel = new ActionPanel(kind);
        panel.rowIndex = page;
        events.add(panel, last);
    }

    /**
     * Makes sure there is a game before a panel reads it.
     */
    public static void prepare() {
        getInstance();
    }

    /**
     * The panel is the top layer.
     */
    public static boolean isActive(ActionPanel panel) {
        return Shell.get().stack().top() == panel;
    }

    /**
     * The pose of an action seen from a direction (0 front, 1 back): back poses follow the front
     * ones by 32.
     */
    public static int actionFor(int action, int dir) {
        return action + dir * 32;
    }

    /**
     * At least min columns.
     */
    public static int columnCount(int count, int min) {
        return max(count, min);
    }

    /**
     * Column index of count between left and right, gap apart: {left, right, centre}.
     */
    public int[] columnBounds(int left, int right, int gap, int index, int count) {
        int width = (right - left - gap * (count - 1)) / count;
        int x = left + index * (width + gap);
        return new int[]{x, x + width, x + width / 2};
    }

    /**
     * The frame of an animation at a tick: a frame lasts 4 ticks.
     */
    public int animFrame(int anim, int tick) {
        return tick / 4 % charaSprites.entries[anim].frameCount();
    }

    /**
     * Draws a character (look) in a pose; flag 512 blinks it.
     */
    public void drawCharacter(Graphics g, int x, int y, int anim, int frame, int look) {
        drawCharacter(g, x, y, anim, frame, look, 0);
    }

    public void drawCharacter(Graphics g, int x, int y, int anim, int frame, int look, int flags) {
        if ((flags & 512) != 0 && animations.entries[4].frame() % 2 == 1) {
            return;
        }
        charaSprites.drawAnchored(g, x, y, anim, frame, 66);
    }

    public void drawSpecialCharacter(Graphics g, int x, int y, int anim, int frame, int look) {
        charaSprites.drawAnchored(g, x, y, anim, frame, 66);
    }

    public void drawPortrait(Graphics g, int x, int y, int anim, int frame, int portrait) {
        charaSprites.drawAnchored(g, x, y, anim, frame, 68);
    }

    /**
     * Loads the sprite of a look; the sheets are blank, so there is nothing to load.
     */
    public void loadCharacter(int look) {
    }

    public void drawEffect(Graphics g, int x, int y, int effect, int tick) {
        effects.drawAnchored(g, x, y, effect, tick / 3 % effects.entries[effect].frameCount(), 66);
    }

    public void drawBalloon(Graphics g, int x, int y, int kind, int frame) {
        animations.drawAnchored(g, x, y, 47, kind, 66);
    }

    public void drawArrow(Graphics g, int x, int y, int frame, int tick) {
        animations.drawAnchored(g, x, y - tick % 8 / 2, 84, frame, 66);
    }

    /**
     * A number in the digit font style (drawn as text, no font ships); gap is the extra space
     * between digits.
     */
    public void drawNumber(Graphics g, int style, long value, int x, int y, int gap, int anchor) {
        g.drawString(String.valueOf(value), x, y, anchor);
    }

    public void drawNumber(Graphics g, int style, long value, int x, int y, int anchor) {
        drawNumber(g, style, value, x, y, 0, anchor);
    }

    public void drawLabeledDigits(Graphics g, int style, String prefix, int value, String suffix, int x, int y, int gap, int anchor) {
        g.drawString(prefix + value + suffix, x, y, anchor);
    }

    public void drawLabeledDigits(Graphics g, int style, String prefix, int value, String suffix, int x, int y, int anchor) {
        drawLabeledDigits(g, style, prefix, value, suffix, x, y, 0, anchor);
    }

    public void drawLevel(Graphics g, int x, int y, int level, int anchor) {
        g.drawString("Lv" + level, x, y, anchor);
    }

    /**
     * rank stars, 13 px apart, placed by the anchor.
     */
    public void drawRank(Graphics g, int x, int y, int rank, int anchor) {
        int left = (anchor & 4) != 0 ? x - rank * 13 : (anchor & 2) != 0 ? x - rank * 13 / 2 : x;
        for (int i = 0; i < rank; i++) {
            animations.draw(g, left + i * 13, y, 68, 0);
        }
    }

    public void drawStars(Graphics g, int x, int y, Advertisement ad) {
        drawRank(g, x, y, ad.rank(), 0);
    }

    public void drawGrade(Graphics g, int x, int y, int grade, int anchor) {
        animations.drawAnchored(g, x, y, 72, grade, anchor);
    }

    /**
     * A bar of width w filled value / max: style 0 green, 2 gold (full), 3 blue.
     */
    public void drawGauge(Graphics g, int x, int y, int w, int value, int max, int style) {
        g.setColor(80, 80, 80);
        g.fillRect(x, y, w, 5);
        g.setColor(style == 0 ? Graphics.rgb(60, 200, 60) : style == 2 ? Graphics.rgb(240, 200, 40) : Graphics.rgb(60, 100, 200));
        g.fillRect(x, y, max > 0 ? w * min(value, max) / max : 0, 5);
    }

    /**
     * The stamina gauge: value of max, 40 px wide.
     */
    public void drawGauge(Graphics g, int x, int y, int max, int value) {
        drawGauge(g, x, y, 40, value, max, 0);
    }

    /**
     * A gauge frame stretched over width w from the frames of an animation.
     */
    public static void drawGauge(Graphics g, int x, int y, Image anim, int frame, int w, int value) {
        int step = anim.frameInfo(frame, 0)[4];
        for (int i = 0; i < w; i += step) {
            anim.drawFrame(g, x + i, y, null, frame);
        }
    }

    public void drawMeter(Graphics g, int x, int y, int w, int h, int value) {
        g.setColor(0, 0, 0);
        g.drawRect(x, y, w, h);
        g.setColor(60, 100, 200);
        g.fillRect(x + 1, y + 1, (w - 1) * min(value, 100) / 100, h - 1);
    }

    /**
     * A progress bar: done of total over width w.
     */
    public static void drawProgress(Graphics g, int x, int y, int w, Product item) {
        drawBar(g, x, y, w, 3, item.progress, item.duration);
    }

    public static void drawProgress(Graphics g, int x, int y, int w, int h, Facility2 facility) {
        drawBar(g, x, y, w, h, facility.progress, facility.duration);
    }

    public static void drawProgress(Graphics g, int x, int y, int w, int h, Mailbox building) {
        drawBar(g, x, y, w, h, building.progress, building.duration);
    }

    public void drawProgress(Graphics g, int x, int y, Image anim, Bitmap[] images, int frame, int value, int max) {
        int w = anim.frameInfo(frame, 0)[4];
        anim.drawFrame(g, x, y, images, 0);
        g.setColor(60, 100, 200);
        g.fillRect(x + 1, y + 1, max > 0 ? (w - 2) * min(value, max) / max : 0, 3);
    }

    private static void drawBar(Graphics g, int x, int y, int w, int h, int done, int total) {
        g.setColor(80, 80, 80);
        g.fillRect(x, y, w, h);
        g.setColor(60, 100, 200);
        g.fillRect(x, y, total > 0 ? w * min(done, total) / total : 0, h);
    }

    public void drawTimer(Graphics g, int x, int y, int w, int tick, int max, int style) {
        drawGauge(g, x, y, w, max - min(tick, max), max, 3);
    }

    /**
     * A window w by h centred on (120, 120) with its title in the top bar.
     */
    public void drawWindow(Graphics g, int w, int h, int style, String title) {
        int x = 120 - w / 2;
        int y = 120 - h / 2;
        g.setColor(60, 100, 200);
        g.fillRect(x, y, w, h);
        g.setColor(240, 240, 255);
        g.fillRect(x + 2, y + 18, w - 4, h - 20);
        g.setColor(255, 255, 255);
        g.drawString(title, 120, y + 3, 2);
    }

    /**
     * The paper inside a window, by its corners.
     */
    public static void drawBox(Graphics g, int x1, int y1, int x2, int y2) {
        g.setColor(255, 255, 250);
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
        g.setColor(dividerColor);
        g.drawRect(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * A framed panel inside a window, by its corners.
     */
    public static void drawPanelBox(Graphics g, int x1, int y1, int x2, int y2) {
        g.setColor(250, 248, 240);
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
        g.setColor(dividerColor);
        g.drawRect(x1, y1, x2 - x1, y2 - y1);
    }

    public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int r) {
        g.fillRoundRect(x, y, w, h);
    }

    /**
     * Draws the pending shapes; Java2D draws at once, so nothing waits.
     */
    public static void flushDraw() {
    }

    /**
     * A frame repeated over width w.
     */
    public static void drawStretched(Graphics g, Sprite sheet, int x, int y, int anim, int frame, int w) {
        int step = sheet.entries[anim].frameInfo(frame, 0)[4];
        for (int i = 0; i < w; i += step) {
            sheet.draw(g, x + i, y, anim, frame);
        }
    }

    /**
     * One frame of an animation shown in a cell of w by h.
     */
    public static void drawImageCell(Graphics g, int x, int y, Image anim, int frame, int w, int h) {
        g.setClip(x, y, w, h);
        anim.drawFrame(g, x, y, null, frame);
        g.clearClip();
    }

    /**
     * A frame drawn scaled in percent; the stand-in draws at its own size.
     */
    public void drawImageScaled(Graphics g, int x, int y, Image anim, Bitmap[] images, int frame, int scaleX, int scaleY) {
        anim.drawFrame(g, x, y, images, frame);
    }

    /**
     * The text box of a panel (a button or a field): one line, pad wider than its text on each
     * side, placed at x by anchor (1 left, 2 centre, 4 right); returns the box {x, y, w, h}.
     */
    public int[] drawTextPanel(Graphics g, String text, int x, int y, int anchor, boolean wrap, int pad, boolean center, ActionPanel panel, int extra) {
        int w = g.getFont().stringWidth(text) + 2 * pad;
        x -= anchor == 2 ? w / 2 : anchor == 4 ? w : 0;
        int h = 18;
        g.setColor(255, 255, 255);
        g.fillRect(x, y, w, h);
        g.setColor(textColor);
        g.drawString(text, x + pad, y + 3);
        return new int[]{x, y, w, h};
    }

    /**
     * A speech line in a box w wide; raised draws the prompt when the panel is on top.
     */
    public void drawMessage(Graphics g, String text, int x, int y, int w, boolean flicker, boolean raised, ActionPanel panel, int tick) {
        if (flicker && tick % 10 >= 5) {
            return;
        }
        g.setColor(255, 255, 255);
        g.fillRect(x, y, w, 18);
        drawTextPanel(g, text, x, y, 1, false, 4, false, panel, 0);
        if (raised && isActive(panel)) {
            animations.draw(g, x + w - 10, y + 8, 40);
        }
    }

    public void drawItemIcon(Graphics g, int x, int y, Product item) {
        animations.draw(g, x, y, 86, item.id);
    }

    public void drawAdIcon(Graphics g, int x, int y, Advertisement ad) {
        drawAdIcon(g, x, y, ad.id);
    }

    /**
     * The ad's icon with its state badge (19) when badge.
     */
    public void drawAdIcon(Graphics g, int x, int y, Advertisement ad, boolean badge) {
        drawAdIcon(g, x, y, ad.id);
        if (badge) {
            animations.draw(g, x + 8, y - 2, 19);
        }
    }

    public void drawAdIcon(Graphics g, int x, int y, int icon) {
        animations.draw(g, x, y, 88, icon);
    }

    public void drawAdIcon(Graphics g, int x, int y, int icon, int anchor) {
        animations.drawAnchored(g, x, y, 88, icon, anchor);
    }

    public void drawAdvertisement(Graphics g, int x, int y, Advertisement ad) {
        drawAdvertisement(g, x, y, ad, false, false);
    }

    /**
     * The ad's icon, dimmed when inactive, framed when selected.
     */
    public void drawAdvertisement(Graphics g, int x, int y, Advertisement ad, boolean inactive, boolean selected) {
        drawAdIcon(g, x, y, ad.id);
        if (selected) {
            g.setColor(highlightColor);
            g.drawRect(x - 1, y - 1, 18, 18);
        }
    }

    public void drawSerialIcon(Graphics g, int x, int y, int serial) {
        animations.draw(g, x, y, 89, serial);
    }

    public void drawArticleIcon(Graphics g, int x, int y, int article) {
        drawAreaIcon(g, x, y, articles[article].iconId);
    }

    public void drawAreaIcon(Graphics g, int x, int y, int icon) {
        animations.draw(g, x, y, 91, icon);
    }

    public void drawSmallIcon(Graphics g, int x, int y, int icon) {
        animations.draw(g, x, y, 92, icon);
    }

    public void drawTrophy(Graphics g, Renderer trophy, int x, int y, int tick) {
        animations.drawAnchored(g, x, y, 50, tick / 4 % 4, 66);
    }

    /**
     * A cover (coverId -1: the empty frame) in a design.
     */
    public void drawCover(Graphics g, int x, int y, int coverId, int design, boolean framed, int anchor) {
        if (framed) {
            gfx.drawAnchored(g, x, y, 20, 0, anchor);
        }
        if (coverId != -1) {
            gfx.drawAnchored(g, x, y, 21 + design, coverId, anchor);
        }
    }

    public void drawCover(Graphics g, int x, int y, int coverId, int design, boolean framed) {
        drawCover(g, x, y, coverId, design, framed, 0);
    }

    /**
     * The map of an article's place, size px tall; returns its {width, height}.
     */
    public int[] drawLocation(Graphics g, int x, int y, int size, int map) {
        int[] info = areaSprites.entries[0].frameInfo(map, 0);
        areaSprites.draw(g, x, y, 0, map);
        return new int[]{info[4], min(info[5], size)};
    }

    /**
     * The survey's find at a spot; it rises for 20 ticks.
     */
    public void drawSurveyResult(Graphics g, int x, int y, int tick, Bank survey) {
        fieldSprites.drawAnchored(g, x, y - min(tick, 20), 17, 0, 66);
    }

    /**
     * The line under the exploration view: money, knowledge and the trip's week.
     */
    public void drawInfoRow(Graphics g, int y) {
        g.setColor(textColor);
        g.drawString(formatMoney(money), 8, y);
        g.drawString(String.valueOf(state.flags[15]), 120, y, 2);
        g.drawString(articleProgress / TICKS_PER_DAY + 1 + "周", 232, y, 4);
    }

    /**
     * The office view: each frame clears the queued sprites and the particles, the pieces add
     * theirs, and drawSprites draws them by depth.
     */
    public void prepareView() {
        viewSprites.removeAllElements();
        Particles.instance.clear();
        core.effect.Effects.clear();
    }

    public void prepareMap() {
        floor.update();
    }

    /**
     * Queues a sprite: frame of animation anim in sheet set; returns its handle.
     */
    public int addSprite(int set, int kind, int id, int depth, int anim, int frame, int x, int y) {
        return queue(new int[]{depth, set, anim, frame, x, y, -1, 0});
    }

    public int addSprite(int set, int kind, int id, int depth, int sprite, int angle, int x, int y, int frame, int flags) {
        return queue(new int[]{depth, sprite / 1000, sprite % 1000, flags >> 16, x, y, -1, flags});
    }

    /**
     * Queues a character: pose anim, frame, drawn with the look of its owner.
     */
    public int addCharacter(int kind, int id, int depth, int anim, int frame, int x, int y, int flags) {
        return queue(new int[]{depth, 0, anim, frame, x, y, id, flags});
    }

    private int queue(int[] sprite) {
        viewSprites.addElement(sprite);
        return viewSprites.size() - 1;
    }

    public void drawSprites(Graphics g) {
        Vector sorted = new Vector();
        for (int i = 0; i < viewSprites.size(); i++) {
            int[] sprite = (int[]) viewSprites.elementAt(i);
            int at = sorted.size();
            while (at > 0 && ((int[]) sorted.elementAt(at - 1))[0] > sprite[0]) {
                at--;
            }
            sorted.insertElementAt(sprite, at);
        }
        for (int i = 0; i < sorted.size(); i++) {
            int[] s = (int[]) sorted.elementAt(i);
            if (s[6] != -1) {
                drawCharacter(g, s[4], s[5], s[2], s[3], s[6], s[7]);
            } else {
                spriteSets[s[1] % spriteSets.length].draw(g, s[4], s[5], s[2], s[3]);
            }
        }
    }

    /**
     * No sound ships: an effect goes to the system effects, a jingle and the background loop are
     * only kept by number.
     */
    public void playEffect(int id) {
        Effects.play(id);
    }

    public void playJingle(int id) {
        jingle = id;
    }

    public void playLoop(int id) {
        loop = id;
    }
}
