package app.city;

import core.Game;
import core.effect.Effects;

import java.util.Vector;

import kairo.android.ui.Element;
import kairo.android.ui.Resource;
import kairo.android.ui.SpritePart;
import kairo.android.ui.TextBox;

import map.Assignment;
import map.Deck;
import map.Job;
import map.ListScroll;
import map.Mailbox;
import map.Piece;
import map.PieceGroup;

import model.Advertisement;
import model.Agreement;
import model.Article;
import model.Bank;
import model.Brand;
import model.Contract;
import model.Department;
import model.Employee;
import model.Facility;
import model.Font;
import model.Product;
import model.Renderer;
import model.Serial;
import model.Structure;

public final class ActionPanel extends SimpleEventHandler {
    private static final int[][] statRows = {
            {0, 0, 0x13, 0, 0},
            {0, 0x3, 0x13, 0, 0},
            {0x7, 0x3, 0x3, 1, 0},
            {0, 0x3, 0x3, 1, 0},
            {0, 0x3, 0x3, 1, 0},
            {0, 0x3, 0x3, 1, 0},
            {0, 0x3, 0x3, 1, 0},
            {0xb, 0x3, 0x3, 1, 0},
            {0, 0x3, 0, 1, 0},
            {0, 0x3, 0, 1, 0},
            {0, 0, 0x13, 0, 0},
            {0, 0x3, 0x13, 0, 0},
            {0, 0x3, 0x13, 0, 0},
            {0, 0, 0x13, 0, 0},
            {0, 0x3, 0x13, 0, 0},
            {0, 0, 0x13, 0, 0},
            {0, 0, 0x13, 0, 0},
            {0, 0, 0x13, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0x8, 0x19, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0x19, 0xd, 0, 0},
            {0, 0x19, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0x1d, 0, 0, 0},
            {0, 0x3, 0, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0x21, 0x3, 0xd, 0, 0},
            {0x19, 0, 0xd, 0, 0},
            {0x19, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0x23, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 1},
            {0x16, 0x3, 0xd, 0, 1},
            {0, 0x3, 0xd, 0, 1},
            {0x16, 0x3, 0xd, 0, 1},
            {0, 0x3, 0xd, 0, 1},
            {0, 0, 0, 0, 1},
            {0, 0x3, 0xd, 0, 1},
            {0, 0x3, 0xd, 0, 1},
            {0, 0, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 1},
            {0, 0x3, 0xd, 0, 1},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x22, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0x1f, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0, 0x13, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0},
            {0x3, 0x3, 0, 1, 0},
            {0, 0x3, 0xd, 0, 0},
            {0, 0x3, 0xd, 0, 0}
    };
    private static final String[] menuLabels = {"系统", "保存", "设定变更", "游戏方法", "排行榜", "结束游戏", "继续游戏", "从头开始",
            "删除", "返回标题", "记者", "雇用", "解雇", "过刊", "情报", "制作", "培养", "升级",
            "杂志", "重做", "终止", "行动", "访问银行", "宣传广告", "版面构成", "探险", "变更负责人", "使用物品",
            "研究室", "记者一览", "出版情报", "议会", "制作状况", "获得奖杯", "本公司", "银行", "邻街情报"};
    private static int[] bounceOffsets = {0, 1, 2, 3, 3, 2, 1, 0};
    /**
     * The twelve entries line up with summaryLabels, factors and counts. Positions 5 and 11 are
     * the subtotal and total rows, and those hold 1000000 here.
     */
    private static final int[] progressSteps = {400,400,400,400,400,1000000,400,400,400,400,400,1000000};
    private static final double[] factors = {
        0.03, -0.05, 30.0, 8.0, 10000.0, 1.0, 0.003, 550.0, 2000.0, 0.15, 3500.0, 1.0
    };
    private static final String[] summaryLabels = {"最终资金  <0>", "贷款      <0>", "知识数据  <0>", "定期订阅  <0>", "获得奖杯 <0>种", "小计 <0>P", "最高销售  <0>部", "特辑主题   <0>种", "取材地    <0>种", "街道人口  <0>人", "店铺等级  <0>", "合计 <0>P !!"};
    /**
     * 6 and 12 are the row counts up to and including the subtotal and the total in summaryLabels.
     */
    private static final int[] stageLimits = {6, 12};
    private static final int[] counts = {2, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1};
    protected static final String[] settingLabels = {"画面", "速度", "BGM", "效果音"};
    /**
     * The last two settings have no option labels. Their group size of 6 in optionGroupSizes
     * stands without any text.
     */
    protected static final String[][] optionLabels = {{"画面优先", "速度优先"}, {"高速", "普通"}, new String[0], new String[0]};
    /**
     * Each value sits in the upper 16 bits. 6 << 16 is 393216.
     */
    protected static final int[] layerFlags = {6 << 0x10, 7 << 0x10, 8 << 0x10, 9 << 0x10};
    protected static final boolean[] optionToggles = {true, true, false, false};
    protected static final int[] optionGroupSizes = {2, 2, 6, 6};
    private static final int[] codes = {82, 75, 42};

    private static int[] emptyInts = new int[0];
    private static int[] rateBuffer = new int[3];
    private static int[] scoreBuffer = new int[3];
    private static Object[] tmpObjects = new Object[3];
    public Renderer building;
    public Bank bank;
    public int selectedAmount, itemIds[], actionState[], levels[], animState[];
    public int slotGrid[][], gridSizes[][], adSlots[][][], choices[], actionTypes[], actionIndex;
    public Vector entries, effects, visibleItems;
    public boolean checked[];
    public ListScroll listState;
    public int variant, height, blockCount, cash, pageIndex;
    private int rowSlots[][];
    private String gridLabels[];
    private int cursor2;
    private boolean finished;
    private int battleResult[], lineIndex, choiceCount;
    private String title;
    private int genre;
    private boolean[][] flagGrid;
    private boolean[] flags;
    private int[] slotValues;
    public Deck deck;
    public boolean ready;
    public long timestamp;
    public boolean paused;
    private int scrollOffset;
    private int baseIndex;
    private int[] indices;
    private int selection;
    private int hoverIndex;
    private int timer;
    private TextBox panel;
    private int[] order;
    private String[] texts;
    private int textCount;
    private Element[] elements;
    private int elementCount;
    private String[] names;
    private long[] totals;
    private long[] previousTotals;
    private boolean showTotals;
    private int frameCount;
    private Resource resource;
    private int resourceIndex;
    private ActionPanel parent;
    private int parentIndex;
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;
    public boolean closed;
    public Object result;
    public String message;
    public String[] labels;
    public int count;
    public int money;
    public Mailbox mailbox;
    public Facility facility;
    public Brand brand;
    public Assignment assignment;
    public Serial serial;
    public Product product;
    public Article article;
    public Employee employee;
    public Contract contract;
    public Structure structure;
    public Department department;
    public Job job;
    public Advertisement advertisement;
    public Agreement agreement;
    public int cursorX = 0;
    public int cursorY = 0;
    public int selectedIndex = -1;
    public int selectedCol = -1;
    private int rowHeight = 26;
    public boolean active;
    public int mode;
    private int cursor3;
    private int cursorX2;
    private int cursorY2;

    public ActionPanel() {
        super(4);
        active = true;
    }

    public ActionPanel(int mode) {
        super(4);
        this.mode = mode;
        cursor3 = 0;
        active = true;
    }

    public ActionPanel(int mode, int x, int y) {
        super(4);
        this.mode = mode;
        cursorX2 = x;
        cursorY2 = y;
        cursor3 = 0;
        active = true;
    }

    /**
     * Mode 15 panels carry only the block count given here.
     */
    public static ActionPanel create(int blockCount) {
        ActionPanel result = new ActionPanel(15);
        result.blockCount = blockCount;
        return result;
    }

    /**
     * The child keeps a link to this panel and the index it was opened for.
     */
    private ActionPanel spawnChild(int mode, int x, int y, int index) {
        final ActionPanel child = new ActionPanel(mode, x, y);
        child.parent = this;
        child.parentIndex = index;
        return child;
    }

    /**
     * Builds a panel from a tab-separated text entry in this field order: money, color index (kept
     * in selectedCol), page index, genre, then one or more message lines. A non-numeric field
     * makes Integer.parseInt throw NumberFormatException. Fewer than five fields leaves labels
     * empty, so reading labels[0] throws.
     */
    public static ActionPanel createFromTable(int page, String label) {
        final String text = Game.texts[page];
        final Game game = Game.getInstance();
        String source;
        // A null label leaves the table text unformatted and also leaves the title null.
        if (label != null) {
            source = game.format(text, label);
        } else {
            source = text;
        }
        String[] fields = kairo.android.util.StringUtil.split(source, "\t", true);
        int moneyValue = Integer.parseInt(fields[0]);
        // A money field of -1 means the value is taken from status entry 6. If that is also -1,
        // the panel shows 0.
        if (moneyValue == -1) {
            moneyValue = game.status.values[6];
        }
        if (moneyValue == -1) {
            moneyValue = 0;
        }
        int colorIndex = Integer.parseInt(fields[1]);
        ActionPanel panel = new ActionPanel();
        panel.title = label;
        panel.mode = 0;
        panel.cursorX2 = 0;
        panel.cursorY2 = 0;
        panel.cursor3 = 0;
        panel.money = moneyValue;
        panel.pageIndex = Integer.parseInt(fields[2]);
        panel.selectedCol = colorIndex;
        panel.genre = Integer.parseInt(fields[3]);
        panel.labels = new String[fields.length - 4];
        System.arraycopy(fields, 4, panel.labels, 0, fields.length - 4);
        panel.lineIndex = 0;
        int color = kairo.android.ui.Graphics.rgb(7, 7, 7);
        String text2 = panel.labels[panel.lineIndex];
        TextBox label2 = new TextBox();
        label2.setSize(172.0F, 60.0F);
        label2.setDuration(3000);
        label2.setColor(color);
        label2.setPadding(4);
        label2.setText(text2);
        panel.panel = label2;
        return panel;
    }

    public static ActionPanel createWithMessage(int mode, String name, String text) {
        ActionPanel panel = new ActionPanel();
        panel.mode = mode;
        panel.setMessage(name, text);
        return panel;
    }

    /**
     * Formats the lines in place when label is given, so the caller's array is changed. Reading
     * stops at the first empty line.
     */
    public static ActionPanel createFromLines(int moneyValue, String[] lines, String label) {
        final Game game = Game.getInstance();
        Vector list = new Vector();
        // Lines are taken up to the first empty one
        for (int i = 0; i < lines.length && lines[i].length() != 0; i++) {
            if (label != null) {
                lines[i] = game.format(lines[i], label);
            }
            list.addElement(lines[i]);
        }
        // A single empty line is added so labels[0] always exists for the text box below.
        if (list.size() == 0) {
            list.addElement("");
        }
        if (moneyValue == -1) {
            moneyValue = game.status.values[6];
        }
        int amount = moneyValue == -1 ? 0 : moneyValue;
        ActionPanel panel = new ActionPanel();
        panel.title = label;
        panel.mode = 0;
        panel.cursorX2 = 0;
        panel.cursorY2 = 0;
        panel.cursor3 = 0;
        panel.money = amount;
        // Panels built from lines have no genre. -1 marks that.
        panel.genre = -1;
        panel.labels = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            panel.labels[i] = (String) list.elementAt(i);
        }
        panel.lineIndex = 0;
        int color = kairo.android.ui.Graphics.rgb(7, 7, 7);
        String text = panel.labels[panel.lineIndex];
        TextBox box = new TextBox();
        box.setSize(172.0F, 60.0F);
        box.setDuration(3000);
        box.setColor(color);
        box.setPadding(4);
        if (text != null) {
            box.setText(text);
        }
        panel.panel = box;
        return panel;
    }

    /**
     * Keeps index inside a window of width rows starting at scrollOffset. With width 5 and offset
     * 0, index 7 moves the offset to 3, so rows 3 to 7 show. Nothing changes when total is zero or
     * less.
     */
    private void updateScroll(int total, int width, int index) {
        if (total > 0) {
            if (index >= scrollOffset + width) {
                scrollOffset = index - (width - 1);
            }

            if (index < scrollOffset) {
                scrollOffset = index;
            }

            // Pulls the window back so it never runs past the last row. With total 6, width 5 and
            // offset 3, it stops at 1. When total is below width it drops to 0.
            while (scrollOffset > 0 && total < scrollOffset + width) {
                scrollOffset--;
            }
        }
    }

    private void collectVisible(int start, int end, int clipX, int clipY, int clipW, int clipH) {
        world.prepareMap();
        world.grid.update();
        // These offsets move world coordinates so that (clipX, clipY) lands at (start, end).
        int offsetX = start - clipX;
        int offsetY = end - clipY;

        // The candidate list is built on the first call only and then reused. Later calls with a
        // different clip rectangle only filter this cached list, so it has to be set to null to
        // collect again.
        if (visibleItems == null) {
            visibleItems = new Vector();
            for (int row = 0; row < world.grid.pieces.length; row++) {
                for (int col = 0; col < world.grid.pieces[row].length; col++) {
                    Piece item = world.grid.pieces[row][col];
                    if (item.hasFlag(16)) {
                        continue;
                    }
                    if (item.isHidden()) {
                        continue;
                    }
                    int kind = item.getKind();
                    if (kind == 13) {
                        continue;
                    }
                    if (kind == 14) {
                        continue;
                    }
                    Font font = item.getType();
                    // spriteId holds the set in its thousands and the sprite in the rest: 2015
                    // picks set 2, sprite 15.
                    short[] data = world.spriteSets[font.spriteId / 1000].sprites[font.spriteId % 1000]
                            .getBounds(item.getDirection());
                    // Bounds are widened upward by 60 so tall sprites are kept
                    if (kairo.android.geom.Geometry.intersects(item.x + data[0], item.y + data[1]
                            - 60, data[2], data[3] + 60, clipX, clipY, clipW - clipX,
                            clipH - clipY)) {
                        visibleItems.addElement(item);
                    }
                }
            }
        }

        // The second pass tests the exact, unwidened bounds against the clip on every call before
        // drawing.
        for (int i = 0; i < visibleItems.size(); i++) {
            Piece item = (Piece) visibleItems.elementAt(i);
            Font font = item.getType();
            short[] data = world.spriteSets[font.spriteId / 1000].sprites[font.spriteId % 1000]
                    .getBounds(item.getDirection());
            if (kairo.android.geom.Geometry.intersects(item.x + data[0], item.y + data[1],
                    data[2], data[3], clipX, clipY, clipW - clipX, clipH
                    - clipY)) {
                drawItem(item, offsetX, offsetY);
            }
        }
    }

    private void drawItem(Piece item, int offsetX, int offsetY) {
        // A piece in a group is drawn from the group's base piece, and the group's draw id is set
        // once per part, so it ends up holding the last part drawn.
        PieceGroup model = item.getGroup();
        if (model != null) {
            item = model.base;
        }
        Font font = item.getType();
        int angle = item.getDirection();
        int drawX = item.x + offsetX;
        int drawY = item.y + offsetY;
        int depth = item.getDepth(offsetY);

        // The group offset also feeds depth at 100 per pixel of y, so sorting follows the shifted
        // position.
        if (font.hasFlag(128)) {
            int shift[] = model.getOffset(0);
            drawX += shift[0];
            drawY += shift[1];
            depth += shift[1] * 100;
        }

        SpritePart lines[] = font.getSprite().getParts(angle, 4);
        for (int i = 0; i < lines.length; i++) {
            SpritePart line = lines[i];
            int layer = line.layer;
            // Parts of a type with flag 2, and very low layers, are raised by 100400. For example,
            // -99950 becomes 450.
            if (font.hasFlag(2) || layer <= -99900) {
                layer += 100400;
            }
            // The id packs category*10000 + row*100 + column. Category 3, row 12, column 5 gives
            // 31205, which stays unique only while row and column are below 100. The last argument
            // puts the frame in the upper 16 bits and the part flags from bit 8.
            int drawn = world.addSprite(3, 6, font.category * 10000 + item.row * 100 + item.column, layer + depth, font.spriteId, angle, drawX, drawY, 0, line.frame << 0x10 | line.getFlags() << 8);

            if (line.effect != null) {
                // The effect gets y scaled by 100, unlike the sprite call above.
                Effects.attach(3, drawX, drawY * 100, line.effect, drawn);
            }
            if (model != null) {
                model.drawId = drawn;
            }
        }
    }

    private void drawFrame(kairo.android.ui.Graphics canvas, int flag) {
        drawFrame(canvas, flag, true);
    }

    private void drawBadge(kairo.android.ui.Graphics canvas, int x, int y, int count) {
        world.drawNumber(canvas, 0x20, (long) count, x, y, 2, 4);
    }

    private void drawCounter(kairo.android.ui.Graphics canvas, int x, int y, int w, int h, int value) {
        world.drawMeter(canvas, x, y, w, h, value);
    }

    private void drawPanel(kairo.android.ui.Graphics canvas, int cx, int cy, int x, int y, int x2, int y2) {
        System.currentTimeMillis();
        int width = x2 - x;
        int height = y2 - y;
        world.prepareView();
        System.currentTimeMillis();
        canvas.setColor(0, 0, 0);
        // Fills one pixel beyond the clip on every side so the view gets a black border.
        canvas.fillRect(cx - 1, cy - 1, width + 2, height + 2);
        canvas.clipRect((float) cx, (float) cy, (float) width, (float) height);
        int[] rect = world.mapLayer.chips[0].getRect(0, 0);
        System.currentTimeMillis();
        int originX = (cx - x) - rect[4] / 2 + 8;
        int originY = (cy - y) + rect[4] / 4;
        // Anti-aliasing is switched off for the layers and restored in finally, so an exception
        // while drawing still leaves the canvas setting as it was.
        boolean clipped = canvas.isAntiAlias();
        canvas.setAntiAlias(false);
        try {
            world.groundLayer.draw(canvas, originX, originY, 0);
            System.currentTimeMillis();
            world.mapLayer.draw(canvas, originX, originY, 0);
            System.currentTimeMillis();
            world.drawSprites(canvas);
            System.currentTimeMillis();
        } finally {
            canvas.setAntiAlias(clipped);
        }
        canvas.resetClip();
    }

    private void drawChanges(kairo.android.ui.Graphics canvas, int lineHeight, int baseX, Serial receiver, Advertisement sender) {
        // Receiver changes win over sender changes. When both are null, nothing is drawn.
        if (receiver != null || sender != null) {
            int[] changes = null;
            if (receiver != null) {
                changes = receiver.changes;
            } else {
                changes = sender.changes;
            }
            // Pass 0 reads changes[0] with the first label and color set, and pass 1 reads
            // changes[1] with the second. A zero entry draws nothing for that pass.
            for (int type = 0; type < 2;) {

                int iconSize = 10;
                int textW = 2;
                int pos[] = world.layoutRow(lineHeight, 120, iconSize, type, textW);
                boolean skip = false;
                int delta = 0;
                if (type == 0) {
                    if (changes[0] == 0) {
                        skip = true;
                    } else {
                        int index = 0;
                        // Negative changes use entry 0 of the label and color tables, positive
                        // ones entry 1.
                        if (changes[0] < 0) {
                            index = 0;
                        } else {
                            index = 1;
                        }
                        delta = Math.abs(changes[0]);
                        canvas.setColor(Serial.firstColors[index]);
                        canvas.drawString(Serial.firstLabels[index], pos[0], baseX);
                    }
                } else if (changes[1] == 0) {
                    skip = true;
                } else {
                    int index = 0;
                    if (changes[1] < 0) {
                        index = 0;
                    } else {
                        index = 1;
                    }
                    delta = Math.abs(changes[1]);
                    canvas.setColor(Serial.secondColors[index]);
                    canvas.drawString(Serial.secondLabels[index], pos[0], baseX);
                }
                if (!skip) {
                    // One icon per step, centred left of the column end
                    int startX = ((pos[1] - 8) - 9) - (((delta - 1) * 9) / 2);
                    for (int i = 0; i < delta; i++) {
                        world.icons.draw(canvas, (i * 9) + startX, baseX, 0x23, 11);
                    }
                }
                type++;
            }
        }
    }
}
