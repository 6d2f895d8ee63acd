package app.city;

import core.ArrayUtil;
import core.Game;

import form.TextInput;

import gfx.Frames;

import java.io.IOException;
import java.util.Vector;

import kairo.android.keys.KeyRepeat;
import kairo.android.ui.Browser;
import kairo.android.ui.MessageWindow;
import kairo.android.ui.Sprite;
import kairo.android.util.Strings;
import kairo.app.config.AppConfig;

import logic.Assignment;
import logic.Deck;
import logic.Director;
import logic.EventQueue;
import logic.Job;
import logic.Mailbox;

import model.Advertisement;
import model.Article;
import model.Bank;
import model.Budget;
import model.Company;
import model.Contract2;
import model.Employee;
import model.Entry;
import model.Facility2;
import model.Plan;
import model.Product;
import model.Serial;
import model.Style;
import model.Theme;

/**
 * One panel type drives many screens. advance() runs once per frame and branches on mode2. Most
 * fields change meaning with the mode: itemIds, slotGrid, cursor3, baseX, rowIndex, phase and done
 * are reused as lists, counters and flags by whichever branch is active. Any field a branch reads
 * must therefore be set up for that mode before the panel is shown.
 */
public final class ActionPanel extends BasePanel {
    /**
     * Per-frame offsets of one bounce. The slot rows in modes 32 and 33 step through it and reset
     * to 0 once their counter passes its length.
     */
    private static int[] bounceOffsets = {0, 1, 2, 3, 3, 2, 1, 0};
    private static final int[] progressSteps = {400, 400, 400, 400, 400, 1000000, 400, 400, 400, 400, 400, 1000000};
    private static final int[] stageLimits = {6, 12};
    /**
     * settingLabels, optionLabels, layerFlags, optionToggles and optionGroupSizes are parallel
     * arrays indexed by the settings cursor in mode 11, so they must keep the same length.
     */
    protected static final String[] settingLabels = {"画面", "速度", "BGM", "效果音"};
    protected static final String[][] optionLabels = {{"画面优先", "速度优先"}, {"高速", "普通"}, new String[0], new String[0]};
    protected static final int[] layerFlags = {393216, 458752, 524288, 589824};
    /**
     * A true toggle means the stored value is inverted, via (v + 1) % 2, both when read for
     * display and when written back.
     */
    protected static final boolean[] optionToggles = {true, true, false, false};
    /**
     * The number of values each setting cycles through with the left and right inputs.
     */
    protected static final int[] optionGroupSizes = {2, 2, 6, 6};
    public Entry entry;
    public Bank bank;
    public int selectedAmount;
    /**
     * Meaning depends on the mode: an id list in the menus, the state vector in modes 32 and 33,
     * deltas in mode 35, and encoded slot positions in mode 36.
     */
    public int[] itemIds;
    public int[] actionState;
    public int[] levels;
    public int[] animState;
    /**
     * Grid of per-row values whose columns depend on the mode. -1 marks an empty cell in the slot
     * editors.
     */
    public int[][] slotGrid;
    public int[][] altGrid;
    public int[][][] adSlots;
    public int[] choices;
    public int[] actionTypes;
    public int actionIndex;
    public Vector entries;
    public Vector effects;
    public Vector queued;
    public boolean[] checked;
    public int mode;
    public int height;
    public int blockCount;
    public int pageIndex;
    private int[][] cellMap;
    private String[] gridLabels;
    private int cursor2;
    private boolean finished;
    private int[] battleResult;
    private int lineIndex;
    private int choiceCount;
    private String title;
    private int genre;
    private boolean[][] badgeFlags;
    private boolean[] markers;
    private int[] buttonIds;
    public EventQueue effectPlayer;
    public long lastTapTime;
    /**
     * Set when a phase is confirmed, so the same held press does not also speed up the following
     * phase.
     */
    public boolean skipLatch;
    private int scrollOffset;
    private int extraValue;
    /**
     * Holds {column, row, held column, held row} for the team swap in mode 76.
     */
    private int[] swapCursor;
    private int tick;
    private int animTick;
    private int cursorSlot;
    private MessageWindow panel;
    private int[] costs;
    private int areaIndex;
    private Sprite[] sprites;
    private int menuKind;
    private long[] amounts;
    private long[] baseValues;
    private boolean buttonVisible;
    private int mode3;
    private int dialogState;
    public int baseX;
    public int amount;
    public int amount2;
    public int phase;
    public boolean done;
    public Object attachment;
    public String title2;
    public String[] labels;
    public int rowIndex;
    public int category;
    public Job currentJob;
    public Employee player;
    public Product item;
    public Deck filter;
    public Advertisement activeContract;
    public Contract2 bonusTable;
    public Article contract;
    public Theme theme;
    public Style budget;
    public Company targetCompany;
    public Facility2 business;
    public Mailbox activeProject;
    public Serial linkTarget;
    public Budget selectedBudget;
    public int originX = 0;
    public int originY = 0;
    public int lastAction = -1;
    public int selectedCol = -1;
    public boolean active;
    public int mode2;
    private int cursor3;
    private int cursorX;
    private int cursorY;

    @Override
    public final boolean advance() throws IOException, InterruptedException {
        int index = 0;
        boolean ok = true;
        super.advance();
        GameConfig config = GameConfig.get();
        active = false;
        // While blockCount is positive, each frame only repaints and counts down. The frame on
        // which it reaches 0 already runs the normal handling.
        if (blockCount > 0) {
            screen.repaint();
            blockCount--;
            if (blockCount > 0) {
                return ok;
            }
        }
        int pressed;
        if (!input.isHeld(131072)) {
            pressed = 0;
        } else {
            pressed = 1;
        }
        if (input.isHeld(524288)) {
            pressed++;
        }
        if (input.isHeld(65536)) {
            pressed++;
        }
        // more than one direction held at once cancels the input
        if ((input.isHeld(262144) ? pressed + 1 : pressed) > 1) {
            input.reset();
        }
        emptyArray();
        // The modulo wraps the counter back to 0 one step before Integer.MAX_VALUE, so it never
        // turns negative.
        tick = (tick + 1) % Integer.MAX_VALUE;
        // A pending jingle plays once and is then cleared to -1.
        if (areaIndex != -1) {
            this.game.playJingle(areaIndex);
        }
        areaIndex = -1;
        this.game.animations.entries[3].step();
        this.game.animations.entries[4].step();
        // Within 500 ms of the last tap, frames are flushed at once.
        if (lastTapTime != 0L && System.currentTimeMillis() - lastTapTime < 500L) {
            Frames.instance().flush();
        }
        // Modes 1, 18 and 87 skip this chain and use the grid menu at the end of the method.
        if (mode2 != 1 && mode2 != 18 && mode2 != 87) {
            if (mode2 == 2) {
                if (this.pendingDialog != null) {
                    int choice = this.pendingDialog.choice;
                    this.pendingDialog = null;
                    // A cancelled dialog (choice -1) closes the menu instead of reading the
                    // selection.
                    if (choice == -1) {
                        return Game.closeMenu();
                    }
                }
                int[] hit = pollSelection();
                if (hit != null) {
                    int id = hit[0];
                    int sub = hit[1];
                    if (id == 18) {
                        // Submenus open beside the cursor: 81 px to the right and 25 px lower for
                        // each row. Row 2 opens 50 px below the first.
                        return onEvent(new ActionPanel(3, this.cursorX + 81, this.cursorY + cursor3 * 25));
                    }
                    if (id == 10) {
                        return onEvent(new ActionPanel(4, this.cursorX + 81, this.cursorY + cursor3 * 25));
                    }
                    if (id == 21) {
                        return onEvent(new ActionPanel(6, this.cursorX + 81, this.cursorY + cursor3 * 25));
                    }
                    if (id == 25) {
                        // A sub value of 0 means the entry has nothing to open. A news message
                        // explains why and the menu stays open.
                        if (sub == 0) {
                            if (this.game.state.flags[66] > 0) {
                                this.game.showNews(264);
                                return ok;
                            }
                            this.game.showNews(265);
                            return ok;
                        }
                        onEvent(new ActionPanel(71));
                    } else {
                        if (id == 31) {
                            this.game.guide.setStep(3);
                            return finishPanel();
                        }
                        if (id == 14) {
                            return onEvent(spawnChild(5, this.cursorX + 81, this.cursorY + cursor3 * 25 + 1, cursor3));
                        }
                        if (id == 0) {
                            return onEvent(spawnChild(7, this.cursorX + 81, this.cursorY + cursor3 * 25 + 1, cursor3));
                        }
                    }
                    return Game.closeMenu();
                }
                if (Game.isButton(7)) {
                    onEvent(new ActionPanel(13));
                    return Game.closeMenu();
                }
            } else if (mode2 == 5) {
                int[] hit = pollSelection();
                if (hit != null) {
                    int id = hit[0];
                    int sub = hit[1];
                    if (id == 29) {
                        onEvent(new ActionPanel(23));
                    } else if (id == 30) {
                        onEvent(new ActionPanel(86));
                    } else if (id == 36) {
                        onEvent(new ActionPanel(95));
                    } else if (id == 33) {
                        onEvent(new ActionPanel(89));
                    } else if (id == 13) {
                        if (sub == 0) {
                            return showMessage("没有过去发行完毕的\n杂志");
                        }
                        onEvent(new ActionPanel(92));
                    }
                    return Game.closeMenu();
                }
            } else if (mode2 == 7) {
                if (this.pendingDialog != null) {
                    if (this.pendingDialog.choice == 0) {
                        // Choice 0 on a dialog tagged 99 opens the store link, tagged 100 returns
                        // to the title, and otherwise exits. Any other choice only dismisses the
                        // dialog.
                        if (this.pendingDialog.lastAction != 99) {
                            if (this.pendingDialog.lastAction == 100) {
                                this.pendingDialog = null;
                                return screen.returnToTitle(this.game.townView);
                            }
                            return screen.exit();
                        }
                        this.pendingDialog = null;
                        Browser.open(AppConfig.storeLink);
                    }
                    this.pendingDialog = null;
                }
                int[] hit = pollSelection();
                if (hit != null) {
                    int id = hit[0];
                    if (id == 1) {
                        onEvent(new ActionPanel(13));
                    } else if (id == 2) {
                        onEvent(new ActionPanel(11));
                    } else if (id == 3) {
                        onEvent(new ActionPanel(12));
                    } else if (id == 4) {
                        onEvent(new SubMenuPanel());
                    } else {
                        if (id == 5) {
                            this.pendingDialog = create2("要结束游戏吗", "是\t否");
                            return onEvent(this.pendingDialog);
                        }
                        if (id == 9) {
                            this.pendingDialog = create2(useFullWidth() ? "不保存返回标题吗?" : "不保存返回标题吗？\n", "是\t否");
                            this.pendingDialog.lastAction = 100;
                            return onEvent(this.pendingDialog);
                        }
                    }
                    return Game.closeMenu();
                }
                if (Game.isButton(11)) {
                    Browser.open(AppConfig.storeLink);
                    return ok;
                }
            } else if (mode2 == 4) {
                int[] hit = pollSelection();
                if (hit != null) {
                    int id = hit[0];
                    if (hit[1] == 0) {
                        if (id == 11) {
                            this.game.showNews(189);
                            return ok;
                        }
                        return showMessage("没有雇用记者");
                    }
                    if (id == 16) {
                        // flags[88] makes the introductory hint about reporters appear only once.
                        if (this.game.state.flags[88] == 0) {
                            onEvent(createFromRow("为了制作好的杂志可以培养记者。\n滑动可确认任职经历。"));
                            this.game.state.flags[88] = 1;
                        }
                        onEvent(new ActionPanel(24));
                    } else if (id == 17) {
                        onEvent(new ActionPanel(27));
                    } else if (id == 11) {
                        onEvent(new ActionPanel(79));
                    } else if (id == 12) {
                        onEvent(new ActionPanel(22));
                    } else if (id == 26) {
                        onEvent(new ActionPanel(76));
                    }
                    return Game.closeMenu();
                }
            } else if (mode2 == 3) {
                int[] hit = pollSelection();
                if (hit != null) {
                    int id = hit[0];
                    int sub = hit[1];
                    if (id == 15) {
                        if (sub == 0) {
                            if (this.game.staffCount() == 0) {
                                this.game.showNews(241);
                                return ok;
                            }
                            this.game.showNews(242);
                            return ok;
                        }
                        onEvent(new ActionPanel(49));
                    } else if (id == 26) {
                        onEvent(new ActionPanel(76));
                    } else if (id == 32) {
                        onEvent(new ActionPanel(51));
                    } else if (id == 24) {
                        if (sub == 0) {
                            this.game.showNewsWith(304, this.game.currentIssue.getTitle());
                            return ok;
                        }
                        onEvent(new ActionPanel(36));
                    }
                    return Game.closeMenu();
                }
            } else if (mode2 == 6) {
                int[] hit = pollSelection();
                if (hit != null) {
                    int id = hit[0];
                    int sub = hit[1];
                    if (id == 22) {
                        onEvent(new ActionPanel(69));
                    } else if (id == 23) {
                        onEvent(new ActionPanel(55));
                    } else if (id == 28) {
                        if (sub == 0) {
                            if (this.game.state.flags[44] == 0) {
                                this.game.showNews(239);
                                return ok;
                            }
                            this.game.showNews(240);
                            return ok;
                        }
                        onEvent(new ActionPanel(82));
                    } else if (id == 27) {
                        if (sub == 0) {
                            return showMessage("没有物品");
                        }
                        onEvent(new ActionPanel(81));
                    }
                    return Game.closeMenu();
                }
            } else if (mode2 == 8) {
                if (this.pendingDialog != null) {
                    if (this.pendingDialog.choice == 0) {
                        return finishPanel();
                    }
                    this.pendingDialog = null;
                }
                int[] hit = pollSelection();
                if (hit != null) {
                    int id = hit[0];
                    if (id == 6) {
                        this.choice = 0;
                        return finishPanel();
                    }
                    if (id == 7) {
                        this.choice = 1;
                        this.pendingDialog = create2("覆盖现在的\n存档", "是\t否");
                        return onEvent(this.pendingDialog);
                    }
                    if (id == 8) {
                        this.choice = 2;
                        this.pendingDialog = create2("删除现在的\n存档", "是\t否");
                        return onEvent(this.pendingDialog);
                    }
                }
            } else if (mode2 == 0) {
                panel.tick();
                this.game.animations.entries[40].step();
                animTick++;
                if (phase == 1) {
                    cursorSlot++;
                    if (cursorSlot > 10) {
                        ok = finishPanel();
                    }
                    return ok;
                }
                // A tap while text is still typing only completes it. A tap after it has finished
                // moves to the next line.
                if (input.isTapped(1048576)) {
                    if (panel.isFinished()) {
                        lineIndex++;
                        if (lineIndex < labels.length) {
                            panel.setText(labels[lineIndex]);
                        } else if (genre == -1) {
                            if (pageIndex != 8) {
                                return finishPanel();
                            }
                            phase = 1;
                        } else {
                            // A script row is tab separated: first value, second value, page, next
                            // row, then one or more text lines. "-1\t2\t0\t-1\tHi" sets category
                            // from flags[6] (or 0 if that is also -1), sets selectedCol to 2 and
                            // page to 0, shows one line, and ends the chain. A row needs at least
                            // five fields, because the first text line is shown at once.
                            String key = Game.scriptRows[genre];
                            // When title is set, it is filled into the row before splitting, so it
                            // may also land in the numeric fields.
                            String[] parts = Strings.split(title != null ? this.game.fillTemplate(key, title) : key, "\t");
                            int first = Integer.parseInt(parts[0]);
                            int second = Integer.parseInt(parts[1]);
                            if (first == -1) {
                                first = this.game.state.flags[6];
                            }
                            if (first == -1) {
                                first = 0;
                            }
                            if (second == -1) {
                                second = this.game.state.flags[7];
                            }
                            if (second == -1) {
                                second = 0;
                            }
                            category = first;
                            this.selectedCol = second;
                            pageIndex = Integer.parseInt(parts[2]);
                            genre = Integer.parseInt(parts[3]);
                            labels = new String[parts.length - 4];
                            System.arraycopy(parts, 4, labels, 0, parts.length - 4);
                            lineIndex = 0;
                            panel.setText(labels[lineIndex]);
                        }
                    } else {
                        panel.skip();
                    }
                }
            } else if (mode2 == 10) {
                if (buttonIds[rowIndex] == 5) {
                    if (animTick == 20) {
                        // On frame 20 of the sheet whose button id is 5, particles are laid out
                        // once. There are 28 rows from y = -14 to -176. Column spacing starts at 4
                        // and grows by 3 per row, and the row shift cycles 0, 8, 16, 4, 12. Each
                        // particle is {x, y, frame, phase}, with up to 3 px of jitter; the first
                        // row has about 58.
                        entries = new Vector<>();
                        int row = -14;
                        int shift = 0;
                        int step = 4;
                        while (row >= -180) {
                            for (int col = 10; col < 240; col += step) {
                                int x = col + shift + ArrayUtil.random(6) - 3;
                                int y = ArrayUtil.random(6) + row - 3;
                                entries.addElement(new int[]{x, y, ArrayUtil.random(9), ArrayUtil.random(20)});
                            }
                            shift = (shift + 8) % 20;
                            row -= 6;
                            step += 3;
                        }
                    }
                    if (entries != null) {
                        for (int idx = entries.size() - 1; idx >= 0; idx--) {
                            int[] point = (int[]) entries.elementAt(idx);
                            // Particles fall 1 or 2 px per frame, or 0 or 1 near the ends of each
                            // 30-step half of the 60-step phase. They drift right for phases
                            // 11..19 and left for 31..49. The frame number stays even in the first
                            // half and odd in the second.
                            point[1] += ArrayUtil.random(2) + 1;
                            if (point[3] % 30 < 4 || 26 < point[3] % 30) {
                                point[1]--;
                            }
                            point[3] = (point[3] + 1 + ArrayUtil.random(5)) % 60;
                            if (point[3] < 30) {
                                point[2] = point[2] / 2 * 2;
                            }
                            if (point[3] >= 30) {
                                point[2] = point[2] / 2 * 2 + 1;
                            }
                            if (10 < point[3] && point[3] < 20) {
                                point[0]++;
                            }
                            if (30 < point[3] && point[3] < 50) {
                                point[0]--;
                            }
                            // Particles are removed once below y = 152. The list is walked
                            // backwards so removal does not skip entries.
                            if (point[1] > 152) {
                                entries.removeElementAt(idx);
                            }
                        }
                    }
                }
                // Input is accepted from frame 17 on. A sheet that fails to load closes the panel
                // rather than leaving it half drawn.
                if (animTick >= 17) {
                    this.game.animations.entries[40].step();
                    if (input.isTapped(1048576)) {
                        rowIndex++;
                        if (rowIndex >= buttonIds.length) {
                            return finishPanel();
                        }
                        try {
                            loadSheet(rowIndex);
                        } catch (Exception ex) {
                            return finishPanel();
                        }
                    }
                }
            } else if (mode2 == 11) {
                animTick = (animTick + 1) % 20;
                if (input.isPressed(131072)) {
                    // The cursor wraps over the four setting rows.
                    cursor3 = (cursor3 - 1 + settingLabels.length) % settingLabels.length;
                }
                if (input.isPressed(524288)) {
                    cursor3 = (cursor3 + 1) % settingLabels.length;
                }
                // Toggle settings are stored inverted, so they are flipped before display and
                // again before storing.
                int stat = getStat(layerFlags[cursor3], 0);
                if (optionToggles[cursor3]) {
                    stat++;
                    stat %= 2;
                }
                if (cursor3 != 4) {
                    index = stat;
                } else if (stat != -1) {
                    index = 1;
                }
                int target;
                // While records.flags[11] is 0, the second setting cannot be changed.
                if (cursor3 == 1 && this.game.records.flags[11] == 0) {
                    target = index;
                } else {
                    if (!input.isPressed(65536)) {
                        target = index;
                    } else {
                        target = (index - 1 + optionGroupSizes[cursor3]) % optionGroupSizes[cursor3];
                    }
                    if (input.isPressed(262144)) {
                        target++;
                        target %= optionGroupSizes[cursor3];
                    }
                }
                // A setting is written only when its value actually changed.
                if (index != target) {
                    if (optionToggles[cursor3]) {
                        target++;
                        target %= 2;
                    }
                    if (cursor3 == 4) {
                        if (target == 0) {
                            target = -1;
                        } else {
                            target = audio.currentTrack();
                        }
                    }
                    adjustSelection(layerFlags[cursor3], target);
                }
                if (Game.isButton(3)) {
                    // A failed config save is ignored, and the panel still closes.
                    try {
                        this.game.saveConfig();
                    } catch (Exception ex) {
                    }
                    return finishPanel();
                }
            } else if (mode2 == 12) {
                animTick = (animTick + 1) % 20;
                cursorSlot = (cursorSlot + 1) % Integer.MAX_VALUE;
                int prevRow = rowIndex;
                if (input.isTapped(1048576) || input.isPressed(262144)) {
                    rowIndex = (rowIndex + 1) % this.game.helpPages.length;
                }
                if (input.isPressed(65536)) {
                    rowIndex = (rowIndex - 1 + this.game.helpPages.length) % this.game.helpPages.length;
                }
                if (prevRow != rowIndex) {
                    // A new help page is shown complete at once instead of typing out.
                    panel.setText(this.game.helpPages[rowIndex]);
                    panel.skip();
                }
                if (Game.isButtonOrKey(3, 1048576)) {
                    return finishPanel();
                }
            } else if (mode2 == 13) {
                // The first frame only advances the step, so the save runs on the frame after the
                // panel opens. A failure is reported with the game's error code and the exception.
                if (menuKind == 0) {
                    menuKind = 1;
                } else if (menuKind == 1) {
                    try {
                        this.game.saveGame();
                        title2 = "游戏保存完毕";
                    } catch (Exception ex) {
                        title2 = "保存失败【" + this.game.saveErrorCode + "】" + ex;
                    }
                    menuKind = 2;
                } else if (menuKind == 2) {
                    if (Game.isButtonOrKey(3, 1048576)) {
                        return finishPanel();
                    }
                }
            } else if (mode2 == 14) {
                animTick = (animTick + 1) % 20;
                if (input.isPressed(65536)) {
                    rowIndex = (rowIndex - 1 + choiceCount) % choiceCount;
                }
                if (input.isPressed(262144)) {
                    rowIndex = (rowIndex + 1 + choiceCount) % choiceCount;
                }
                if (input.isTapped(1048576)) {
                    // A tap moves to the next choice, and a tap past the last one closes the
                    // panel.
                    rowIndex++;
                    if (rowIndex >= choiceCount) {
                        return finishPanel();
                    }
                }
                if (Game.isButton(3)) {
                    return finishPanel();
                }
            } else if (mode2 == 15) {
                // baseX is used as a frame countdown; the panel closes when it reaches 0.
                baseX--;
                if (baseX <= 0) {
                    return finishPanel();
                }
            } else if (mode2 == 16) {
                // Mode 16 counts each line up toward amounts[cursor3] by its progressSteps entry.
                // With a target of 1000, it shows 400, 800, then 1000. A tap finishes the current
                // line at once.
                if (cursor3 < stageLimits[rowIndex]) {
                    baseValues[cursor3] = Game.minLong(baseValues[cursor3] + progressSteps[cursor3], amounts[cursor3]);
                    if (baseValues[cursor3] >= amounts[cursor3] || input.isTapped(1048576)) {
                        baseValues[cursor3] = amounts[cursor3];
                        cursor3++;
                    }
                } else if (input.isTapped(1048576)) {
                    rowIndex++;
                    if (rowIndex >= 2) {
                        int code = 103;
                        // After the second page, amounts[11] is compared with the best recorded
                        // sales. A new record stores it together with the magazine name and picks
                        // news 102 instead of 103. The game then ends.
                        if (this.game.getBestSales() < amounts[11]) {
                            this.game.setBestSales(amounts[11]);
                            this.game.records.names[0] = this.game.state.names[0];
                            code = 102;
                        }
                        this.game.showNewsArgs(code, this.game.state.names[0] + "\t" + Game.formatMoney(amounts[11]), (int[]) null);
                        this.game.showNewsArgs(106, (String) null, (int[]) null);
                        this.game.setGameOver(true);
                        return finishPanel();
                    }
                }
            } else if (mode2 == 20) {
                // Up and down scroll the side list within 0 and its last index; the other pair
                // cycles through the rows.
                if (actionTypes != null) {
                    if (input.isPressed(131072)) {
                        scrollOffset = Game.max(scrollOffset - 1, 0);
                    } else if (input.isPressed(524288)) {
                        scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                    }
                }
                if (input.isPressed(65536)) {
                    rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                } else if (input.isPressed(262144)) {
                    rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                }
                if (!input.isTapped(1048576)) {
                    if (Game.isButton(3)) {
                        if (mode == 1) {
                            this.game.showNews(108);
                        }
                        return finishPanel();
                    }
                }
            } else if (mode2 == 21) {
                if (this.pendingDialog != null) {
                    // A dialog tagged with lastAction 100 is the "end hiring" confirmation. Any
                    // other dialog is the hiring confirmation.
                    if (this.pendingDialog.lastAction == 100) {
                        if (this.pendingDialog.choice == 0) {
                            return finishPanel();
                        }
                    } else if (this.pendingDialog.choice == 0) {
                        // flags[6] is set to the employee's id before the script or fallback news
                        // that follows; the same pattern recurs before most news calls in this
                        // method. Employees without a hire script fall back to news 400 plus the
                        // last digit of their id.
                        Employee employee = this.game.employees[itemIds[rowIndex]];
                        this.game.state.flags[6] = employee.id;
                        if (employee.hireScript.length > 0) {
                            this.game.runScript(employee.hireScript, true, null, null, 0);
                        } else {
                            this.game.showNews(employee.id % 10 + 400);
                        }
                        employee.setStatus(2);
                        Job job = this.game.jobOf(employee.id);
                        if (job != null) {
                            job.setState(0);
                            job.refresh();
                        }
                        // Hiring removes the employee from the list. If that empties it, the panel
                        // ends; otherwise the row index is clamped to the shorter list.
                        this.game.pay((long) employee.hireCost(), 4);
                        Vector picks = new Vector<>();
                        for (int pos = 0; pos < itemIds.length; pos++) {
                            if (rowIndex != pos) {
                                picks.addElement(new Integer(itemIds[pos]));
                            }
                        }
                        itemIds = ArrayUtil.toArray(picks);
                        if (itemIds.length == 0) {
                            return finishPanel();
                        }
                        rowIndex = Game.min(rowIndex, itemIds.length - 1);
                    }
                    this.pendingDialog = null;
                }
                if (input.isPressed(65536)) {
                    rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                } else if (input.isPressed(262144)) {
                    rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                }
                if (actionTypes != null) {
                    if (input.isPressed(131072)) {
                        scrollOffset = Game.max(scrollOffset - 1, 0);
                    } else if (input.isPressed(524288)) {
                        scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                    }
                }
                if (input.isTapped(1048576)) {
                    Employee employee = this.game.employees[itemIds[rowIndex]];
                    int price = employee.hireCost();
                    if (!this.game.canAfford((long) price)) {
                        return showMessage("金钱不足");
                    }
                    // When staff are at capacity, the dismissal list opens with mode 1 instead of
                    // hiring. After a dismissal in that mode, control goes back through
                    // switchTo(0).
                    if (this.game.staffCapacity() <= this.game.staffCount()) {
                        this.game.showNewsWith(107, employee.name);
                        this.pendingDialog = new ActionPanel(22);
                        this.pendingDialog.mode = 1;
                        return onEvent(this.pendingDialog);
                    }
                    this.game.state.flags[6] = employee.id;
                    if (employee.hireScript.length > 0) {
                        this.game.runScript(employee.hireScript, true, null, null, 0);
                    } else {
                        this.game.showNews(employee.id % 10 + 400);
                    }
                    employee.setStatus(2);
                    Job job = this.game.jobOf(employee.id);
                    if (job != null) {
                        job.setState(0);
                        job.refresh();
                    }
                    this.game.pay((long) employee.hireCost(), 4);
                    Vector picks = new Vector<>();
                    // index is still 0 at this point in the frame, so the loop covers the whole
                    // list.
                    for (; index < itemIds.length; index++) {
                        if (rowIndex != index) {
                            picks.addElement(new Integer(itemIds[index]));
                        }
                    }
                    itemIds = ArrayUtil.toArray(picks);
                    if (itemIds.length == 0) {
                        return finishPanel();
                    }
                    rowIndex = Game.min(rowIndex, itemIds.length - 1);
                } else if (Game.isButton(25)) {
                    this.pendingDialog = create("结束雇佣", "是\t否");
                    this.pendingDialog.lastAction = 100;
                    return onEvent(this.pendingDialog);
                } else if (Game.isButton(8)) {
                    return onEvent(new ActionPanel(93));
                }
            } else if (mode2 == 22) {
                if (this.pendingDialog != null) {
                    if (this.pendingDialog.choice == 0) {
                        Employee employee = this.game.employees[itemIds[rowIndex]];
                        this.game.state.flags[6] = employee.id;
                        if (employee.fireScript.length > 0) {
                            this.game.runScript(employee.fireScript, true, null, null, 0);
                        } else {
                            this.game.showNews(employee.id % 10 + 410);
                        }
                        // Dismissal sets the employee's status to 1 and clears the job's
                        // assignment. Employees without a fire script fall back to news 410 plus
                        // the last digit of their id.
                        employee.setStatus(1);
                        Job job = this.game.jobOf(employee.id);
                        if (job != null) {
                            job.assign((Assignment) null);
                            job.refresh();
                        }
                        if (mode == 1) {
                            return switchTo(0);
                        }
                        Vector picks = new Vector<>();
                        for (int pos = 0; pos < itemIds.length; pos++) {
                            if (rowIndex != pos) {
                                picks.addElement(new Integer(itemIds[pos]));
                            }
                        }
                        itemIds = ArrayUtil.toArray(picks);
                        if (itemIds.length == 0) {
                            return finishPanel();
                        }
                        rowIndex = Game.min(rowIndex, itemIds.length - 1);
                    }
                    this.pendingDialog = null;
                }
                if (input.isPressed(65536)) {
                    rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                } else if (input.isPressed(262144)) {
                    rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                }
                if (actionTypes != null) {
                    if (input.isPressed(131072)) {
                        scrollOffset = Game.max(scrollOffset - 1, 0);
                    } else if (input.isPressed(524288)) {
                        scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                    }
                }
                if (input.isTapped(1048576)) {
                    Employee employee = this.game.employees[itemIds[rowIndex]];
                    // Busy employees cannot be dismissed, and the tap is ignored.
                    if (!employee.isBusy()) {
                        return showAmountDialog(employee.name + "雇用", "是\t否");
                    }
                } else if (Game.isButton(3)) {
                    if (mode == 1) {
                        this.game.showNews(108);
                    }
                    return finishPanel();
                }
            } else if (mode2 == 23) {
                if (input.isPressed(65536)) {
                    actionIndex = (actionIndex - 1 + actionTypes.length) % actionTypes.length;
                } else if (input.isPressed(262144)) {
                    actionIndex = (actionIndex + 1 + actionTypes.length) % actionTypes.length;
                }
                advanceCursor(itemIds.length, 7);
                if (input.isTapped(1048576)) {
                    if (cursor3 < itemIds.length) {
                        ActionPanel dialog = new ActionPanel(27);
                        dialog.itemIds = itemIds;
                        dialog.rowIndex = cursor3;
                        onEvent(dialog);
                        return finishPanel();
                    }
                } else if (Game.isButton(3)) {
                    return finishPanel();
                }
            } else if (mode2 == 29) {
                if (this.pendingDialog != null) {
                    // When a dialog opened from the event queue comes back, the queue's current
                    // event is cleared before the next one is pulled.
                    EventQueue.clearCurrent();
                    this.pendingDialog = null;
                }
                int count;
                // Holding the input pulls up to three events per frame. finished resets whenever
                // the input is released; while it is set, only one event is pulled per frame.
                if (input.isHeld(1048576)) {
                    count = 3;
                } else {
                    finished = false;
                    count = 1;
                }
                if (finished) {
                    count = 1;
                }
                for (; index < count; index++) {
                    this.pendingDialog = this.effectPlayer.next();
                    if (this.pendingDialog != null) {
                        break;
                    }
                }
                if (this.pendingDialog != null) {
                    return onEvent(this.pendingDialog);
                }
                // The panel closes only once the player reports finished and no dialog is pending.
                if (this.effectPlayer.finished) {
                    return finishPanel();
                }
            } else if (mode2 != 30 && mode2 != 31) {
                // Modes 32 and 33 run the same writing sequence. side is 1 for mode 32 and 0 for
                // mode 33; it only picks which set of spoken lines appears. Here itemIds is a
                // state vector: [0] counts beats, [1] becomes 1 once no more beats will follow,
                // [2] is the score that sizes the bursts, [3] counts down frames to the next beat,
                // [4] is the burst tier 1 to 3, [5] is the number of bursts still to launch, [6]
                // is the frame gap between bursts, and [7] counts down to the next burst.
                if (mode2 == 32 || mode2 == 33) {
                    int side;
                    if (mode2 == 32) {
                        side = 1;
                    } else {
                        side = 0;
                    }
                    // Holding the 1048576 input runs the whole step three times in one frame. done
                    // only changes the value passed to playLoop.
                    int repeats = input.isHeld(1048576) ? 3 : 1;
                    for (int rep = 0; rep < repeats; rep++) {
                        int frames = done ? 6 : 19;
                        this.game.playLoop(frames);
                        // A negative animTick is a start delay. It counts up by one per frame and
                        // nothing else moves until it reaches 0. The return also leaves the repeat
                        // loop, so a held input does not shorten the delay.
                        if (animTick < 0) {
                            animTick++;
                            return ok;
                        }
                        if (mode2 == 32) {
                            // Each effect is {dx, dy, age} and is dropped after its third frame.
                            // The list is walked from the end so that removing an element does not
                            // skip the next one.
                            for (int qi = effects.size() - 1; qi >= 0; qi--) {
                                int[] effect = (int[]) effects.elementAt(qi);
                                effect[2]++;
                                if (effect[2] > 2) {
                                    effects.removeElementAt(qi);
                                }
                            }
                            // actionState[0] is the pose state and actionState[1] is its frame
                            // counter. State 0 becomes state 1 after 10 frames. State 2 is set
                            // when a burst launches, and state 99 ends the sequence.
                            actionState[1]++;
                            if (actionState[0] == 0) {
                                if (actionState[1] >= 10) {
                                    actionState[0] = 1;
                                    actionState[1] = 0;
                                }
                            } else if (actionState[0] == 2 && ++actionState[1] >= 0) {
                                actionState[0] = 1;
                                actionState[1] = 0;
                            }
                            // Ten frames before the next beat in mode 32, the pose returns to
                            // idle. The check below clears the spoken line at the same moment in
                            // both modes.
                            if (itemIds[3] == 10 && itemIds[1] == 0) {
                                actionState[0] = 0;
                                actionState[1] = 0;
                            }
                        } else {
                            actionState[1]++;
                            if (actionState[0] == 0) {
                                if (actionState[1] >= 10) {
                                    actionState[0] = 1;
                                    actionState[1] = 0;
                                }
                            } else if (actionState[0] == 2 && actionState[1] >= itemIds[6] / 2) {
                                actionState[0] = 1;
                                actionState[1] = 0;
                            }
                        }
                        if (itemIds[3] == 10 && itemIds[1] == 0) {
                            title2 = "";
                        }
                        // A new beat is chosen only when the countdown is 0 and the pose is in
                        // state 1. Until then the countdown just runs down further below.
                        if (itemIds[3] == 0 && actionState[0] == 1) {
                            int score = itemIds[2];
                            String topic = this.game.themes[filter.themeId].name;
                            String style = this.game.styles[filter.styleId].name;
                            String subject = this.game.articles[filter.articleId].name;
                            // Once itemIds[1] is 1 no further beats are chosen, but bursts already
                            // queued and entries in flight still finish.
                            if (itemIds[1] != 1) {
                                int area = filter.mood;
                                // Beat 1 always uses tier 1. Beat 2 may end the sequence: by
                                // chance on a score of 16 or less, and always when filter.mood is
                                // 0 or 1. Beat 3 may end it by chance, more often on a score of 50
                                // or less. Beat 4 ends it unless the score is above 120 and
                                // random(12) is non-zero. Beat 5 always ends it.
                                itemIds[0]++;
                                if (itemIds[0] == 1) {
                                    if (side != 0) {
                                        title2 = formatText("那么，开始对<0>的取材吧", topic);
                                    } else {
                                        title2 = formatText("这次的主题<0>吗…", topic);
                                    }
                                    itemIds[4] = 1;
                                }
                                if (itemIds[0] == 2) {
                                    if (score <= 16 && ArrayUtil.random(2) <= 0) {
                                        if (ArrayUtil.random(2) == 0) {
                                            if (side != 0) {
                                                title2 = "有没有好新闻呢";
                                            } else {
                                                title2 = "嗯，还真有点难…";
                                            }
                                            itemIds[4] = 1;
                                        } else {
                                            if (side != 0) {
                                                title2 = "看起来很轻松嘛";
                                            } else {
                                                title2 = "好，就用这样的开头";
                                            }
                                            itemIds[4] = 2;
                                        }
                                        itemIds[1] = 1;
                                    } else if (ArrayUtil.random(2) == 0) {
                                        if (side != 0) {
                                            title2 = formatText("说是<0>…", subject);
                                        } else {
                                            title2 = formatText("写作手法<0>…", style);
                                        }
                                        itemIds[4] = 1;
                                    } else if (area != 3 && area != 4) {
                                        if (area != 1 && area != 0) {
                                            if (side != 0) {
                                                title2 = formatText("<0>在这附近吧", subject);
                                            } else {
                                                title2 = formatText("<0>有兴趣的是…", style);
                                            }
                                            itemIds[4] = 2;
                                        } else {
                                            if (side != 0) {
                                                title2 = formatText("这个，<0>…？", subject);
                                            } else {
                                                title2 = formatText("写作手法<0>是指…", style);
                                            }
                                            itemIds[4] = 2;
                                            itemIds[1] = 1;
                                        }
                                    } else {
                                        if (side != 0) {
                                            title2 = formatText("<0>好像有好新闻呢", subject);
                                        } else {
                                            title2 = formatText("<0>让人开心的就是这个吧!!", style);
                                        }
                                        itemIds[4] = 3;
                                    }
                                }
                                if (itemIds[0] >= 3) {
                                    if (itemIds[0] == 3) {
                                        if (score <= 50 && ArrayUtil.random(3) <= 1 || ArrayUtil.random(9) == 0) {
                                            if (ArrayUtil.random(2) == 0) {
                                                if (side != 0) {
                                                    title2 = "肚子饿了呢…";
                                                } else {
                                                    title2 = "好，只剩加照片了…";
                                                }
                                                itemIds[1] = 1;
                                                itemIds[4] = 1;
                                            } else {
                                                if (side != 0) {
                                                    title2 = "呜呜，这个居然是…";
                                                } else {
                                                    title2 = "那么在这里添加照片吧";
                                                }
                                                itemIds[1] = 1;
                                                itemIds[4] = 2;
                                            }
                                        } else if (ArrayUtil.random(2) == 0) {
                                            if (side != 0) {
                                                title2 = "不错啊，就这样!!";
                                            } else {
                                                title2 = "很好，最后再加张照片…";
                                            }
                                            itemIds[4] = 2;
                                        } else {
                                            if (side != 0) {
                                                title2 = "哦!!大发现";
                                            } else {
                                                title2 = "这样的话就方便阅读了";
                                            }
                                            itemIds[4] = 3;
                                        }
                                    } else if (itemIds[0] == 4) {
                                        if (score > 120 && ArrayUtil.random(12) != 0) {
                                            if (ArrayUtil.random(2) == 0) {
                                                if (side != 0) {
                                                    title2 = "好像获得了很多好新闻呢";
                                                } else {
                                                    title2 = "感觉不错";
                                                }
                                                itemIds[4] = 2;
                                            } else {
                                                if (side != 0) {
                                                    title2 = "再去挖掘些新闻…";
                                                } else {
                                                    title2 = "啊，难道说这个…变成了这样的报道!?";
                                                }
                                                itemIds[4] = 3;
                                            }
                                        } else {
                                            if (side != 0) {
                                                title2 = "好像获得了很多新闻呢";
                                            } else {
                                                title2 = "感觉不错";
                                            }
                                            itemIds[1] = 1;
                                            itemIds[4] = 2;
                                        }
                                    } else if (itemIds[0] == 5) {
                                        if (ArrayUtil.random(2) == 0) {
                                            if (side != 0) {
                                                title2 = "哦哦，丑闻来了!!";
                                            } else {
                                                title2 = "嗯嗯，笔停不下来";
                                            }
                                            itemIds[4] = 2;
                                            itemIds[1] = 1;
                                        } else {
                                            if (side != 0) {
                                                title2 = "连写模式，看我的!!";
                                            } else {
                                                title2 = "刷拉拉啦♪";
                                            }
                                            itemIds[4] = 3;
                                            itemIds[1] = 1;
                                        }
                                    }
                                }
                                // The tier and score set the gap between bursts (itemIds[6]) and
                                // the burst count (itemIds[5]). Tier 1 uses a gap of 5 or 6 and 3
                                // to 5 bursts. Tier 2 with a high score may use a gap of 3 or 4
                                // with more bursts. Tier 3 always uses a gap of 3, and its burst
                                // count grows with the score.
                                if (itemIds[4] == 1) {
                                    if (score > 30 && ArrayUtil.random(3) > 1) {
                                        itemIds[6] = 5;
                                        itemIds[5] = ArrayUtil.random(2) + 4;
                                    } else {
                                        itemIds[6] = 6;
                                        itemIds[5] = ArrayUtil.random(2) + 3;
                                    }
                                }
                                if (itemIds[4] == 2) {
                                    if (score > 60 && ArrayUtil.random(3) > 1) {
                                        if (score > 100) {
                                            itemIds[6] = 4;
                                            itemIds[5] = ArrayUtil.random(4) + 6;
                                        } else {
                                            itemIds[6] = 3;
                                            itemIds[5] = ArrayUtil.random(8) + 8;
                                        }
                                    } else {
                                        itemIds[6] = 4;
                                        itemIds[5] = ArrayUtil.random(3) + 5;
                                    }
                                }
                                if (itemIds[4] == 3) {
                                    if (score < 100) {
                                        itemIds[6] = 3;
                                        itemIds[5] = ArrayUtil.random(6) + 9;
                                    } else {
                                        itemIds[6] = 3;
                                        if (score < 230) {
                                            int[] cell = itemIds;
                                            int extra = ArrayUtil.random(6) + 10;
                                            // For tier 3 with a score from 100 up to 229, bursts
                                            // are score / 25 plus 10 to 15. A score of 150 gives 6
                                            // + 10..15 = 16..21.
                                            cell[5] = score / 25 + extra;
                                        } else {
                                            int[] cell = itemIds;
                                            int extra = ArrayUtil.random(6) + 22;
                                            score -= 230;
                                            // From 230 upward the excess is scaled by 25/600 on
                                            // top of 22 to 27. A score of 350 gives 120 * 25 / 600
                                            // = 5, so 27..32 bursts.
                                            cell[5] = score * 25 / 600 + extra;
                                        }
                                    }
                                }
                                // Frames until the next beat cover all bursts of this beat plus a
                                // pause that grows with the beat number. Six bursts 4 frames apart
                                // on beat 2 give 6 * 4 + 20 + 2 * 5 = 54.
                                itemIds[3] = itemIds[5] * itemIds[6] + 20 + itemIds[0] * 5;
                            }
                        } else if (itemIds[3] > 0) {
                            itemIds[3]--;
                        }
                        // Bursts are spaced by the itemIds[7] countdown. The gap is reloaded only
                        // while bursts remain, so [7] stays 0 after the last one.
                        if (itemIds[5] > 0) {
                            if (itemIds[7] == 0) {
                                // In mode 32 a roll of 0..5 sends the entry to slot row 1 and a
                                // roll of 6 to row 2. In mode 33 the same rolls pick rows 0 and 2.
                                int roll = ArrayUtil.random(7);
                                int outcome;
                                if (mode2 == 32) {
                                    if (roll <= 5) {
                                        outcome = 1;
                                    } else if (roll == 6) {
                                        outcome = 2;
                                    } else {
                                        outcome = 0;
                                    }
                                } else if (mode2 == 33) {
                                    if (roll <= 5) {
                                        outcome = 0;
                                    } else if (roll == 6) {
                                        outcome = 2;
                                    } else {
                                        outcome = 0;
                                    }
                                } else {
                                    outcome = 0;
                                }
                                itemIds[5]--;
                                if (itemIds[5] > 0) {
                                    itemIds[7] = itemIds[6];
                                }
                                // A flying entry is {row, y, frame, direction}. Direction 1 rises
                                // and 2 falls; row picks which slotGrid row is credited when it
                                // lands.
                                int[] spot = {outcome, 0, 0, 1};
                                entries.addElement(spot);
                                if (mode2 == 32) {
                                    effects.addElement(new int[]{ArrayUtil.random(3) - 1, ArrayUtil.random(3) - 1, 0});
                                    if (itemIds[5] == 0) {
                                        // After the final burst of mode 32, the pose is held in
                                        // state 2 starting from -5 (see the double increment
                                        // above).
                                        actionState[0] = 2;
                                        actionState[1] = -5;
                                    }
                                } else if (actionState[0] == 1) {
                                    actionState[0] = 2;
                                    actionState[1] = 0;
                                }
                            } else {
                                itemIds[7]--;
                            }
                        }
                        // Entries rise 3 px per frame until y is below -55, then fall and are
                        // removed once y passes 0. The walk runs backwards so removals keep later
                        // indexes valid.
                        for (int qs = entries.size() - 1; qs >= 0; qs--) {
                            int[] entry = (int[]) entries.elementAt(qs);
                            if (entry[3] == 1) {
                                entry[2]++;
                                entry[1] -= 3;
                            } else {
                                entry[2]--;
                                entry[1] += 3;
                            }
                            if (entry[3] == 1 && entry[1] < -55) {
                                entry[3] = 2;
                            }
                            if (entry[3] == 2 && entry[1] > 0) {
                                entries.removeElementAt(qs);
                                int row = entry[0];
                                // Each landing is credited exactly once. The bounce counter adds 1
                                // when it reaches 4 (below). A landing while the counter is still
                                // at 1..3 resets it before that credit would happen, so the point
                                // is added here instead.
                                if (slotGrid[row][1] > 0 && slotGrid[row][1] <= 3) {
                                    slotGrid[row][0]++;
                                }
                                slotGrid[row][1] = 1;
                            }
                        }
                        // The sequence finishes only when no beats remain, nothing is in flight,
                        // and every slot row has stopped bouncing. done keeps the closing line
                        // from being picked twice.
                        if (itemIds[1] == 1) {
                            boolean noneLeft = entries.size() > 0 ? false : true;
                            for (int row = 0; row < slotGrid.length; row++) {
                                if (slotGrid[row][1] > 0) {
                                    noneLeft = false;
                                }
                            }
                            if (noneLeft && !done) {
                                done = true;
                                if (itemIds[0] <= 2) {
                                    if (side != 0) {
                                        if (ArrayUtil.random(2) == 0) {
                                            title2 = "也就是这样写吧";
                                        } else {
                                            title2 = "那么，回家吧";
                                        }
                                    } else if (ArrayUtil.random(2) == 0) {
                                        title2 = "唔，写完了。累死了";
                                    } else {
                                        title2 = "大概就是这种感觉吧";
                                    }
                                } else if (itemIds[0] == 3) {
                                    if (side != 0) {
                                        if (ArrayUtil.random(2) == 0) {
                                            title2 = "感觉写得很顺手";
                                        } else {
                                            title2 = "好像会变成有趣的报道呢";
                                        }
                                    } else if (ArrayUtil.random(2) == 0) {
                                        title2 = "嗯，有趣极了";
                                    } else {
                                        title2 = "比想象中还要棒";
                                    }
                                } else if (itemIds[0] >= 4) {
                                    if (side != 0) {
                                        title2 = "期待完成的那一刻";
                                    } else {
                                        title2 = "我都感动了";
                                    }
                                }
                                // State 99 stops the pose cycle. actionState[2] becomes 32 for up
                                // to two beats, 16 for three, 64 for four, and stays 0 for five.
                                actionState[0] = 99;
                                actionState[1] = 0;
                                actionState[2] = 0;
                                if (itemIds[0] <= 2) {
                                    actionState[2] = 32;
                                }
                                if (itemIds[0] == 3) {
                                    actionState[2] = 16;
                                }
                                if (itemIds[0] == 4) {
                                    actionState[2] = 64;
                                }
                            }
                        }
                        // slotGrid[row][1] is a bounce frame running from 1 up to
                        // bounceOffsets.length. It resets to 0 once it passes that, so each bounce
                        // lasts 8 frames and credits the row on its fourth.
                        for (int row = 0; row < slotGrid.length; row++) {
                            if (slotGrid[row][1] != 0) {
                                slotGrid[row][1]++;
                                if (slotGrid[row][1] == 4) {
                                    slotGrid[row][0]++;
                                }
                                if (slotGrid[row][1] > bounceOffsets.length) {
                                    slotGrid[row][1] = 0;
                                }
                            }
                        }
                        // The collected counts are added to the issue's scores row by row.
                        // slotGrid must not have more rows than filter.scores has entries.
                        if (done && input.isTapped(1048576)) {
                            for (int row = 0; row < slotGrid.length; row++) {
                                filter.scores[row] += slotGrid[row][0];
                            }
                            return finishPanel();
                        }
                    }
                } else if (mode2 == 35) {
                    animTick++;
                    if (phase == 0) {
                        if (animTick == 8) {
                            this.game.playEffect(10);
                        }
                        if (animTick > 50) {
                            phase = 1;
                            animTick = 0;
                        }
                    } else if (phase == 1 && animTick >= 13) {
                        phase = 2;
                        animTick = 0;
                        done = true;
                    }
                    if (input.isTapped(1048576)) {
                        if (done) {
                            for (; index < itemIds.length; index++) {
                                // Confirming adds each delta in itemIds to the matching game stat.
                                // The list must not be longer than stats.
                                this.game.stats[index] += itemIds[index];
                            }
                            return finishPanel();
                        }
                        // A tap before frame 8 still plays the sound that frame 8 would have
                        // played, so skipping never makes it silent.
                        if (phase == 0 && animTick < 8) {
                            this.game.playEffect(10);
                        }
                        phase = 2;
                        animTick = 0;
                        done = true;
                    }
                } else if (mode2 == 64) {
                    animTick++;
                    if (phase == 0) {
                        if (animTick > 50) {
                            phase = 1;
                            animTick = 0;
                        }
                    } else if (phase == 1 && animTick >= 13) {
                        phase = 2;
                        animTick = 0;
                        done = true;
                    }
                    if (input.isTapped(1048576)) {
                        if (done) {
                            return finishPanel();
                        }
                        phase = 2;
                        animTick = 0;
                        done = true;
                    }
                } else if (mode2 == 24) {
                    if (this.pendingDialog != null) {
                        rowIndex = this.pendingDialog.actionIndex;
                        this.pendingDialog = null;
                    }
                    if (input.isPressed(65536)) {
                        rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                    } else if (input.isPressed(262144)) {
                        rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                    }
                    if (actionTypes != null) {
                        if (input.isPressed(131072)) {
                            scrollOffset = Game.max(scrollOffset - 1, 0);
                        } else if (input.isPressed(524288)) {
                            scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                        }
                    }
                    if (input.isTapped(1048576)) {
                        this.pendingDialog = new ActionPanel(25);
                        this.pendingDialog.player = this.game.employees[itemIds[rowIndex]];
                        this.pendingDialog.actionTypes = itemIds;
                        this.pendingDialog.actionIndex = rowIndex;
                        return onEvent(this.pendingDialog);
                    }
                    if (Game.isButton(3)) {
                        return finishPanel();
                    }
                } else if (mode2 == 25) {
                    if (input.isPressed(65536)) {
                        rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                    } else if (input.isPressed(262144)) {
                        rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                    }
                    int[] seat = slotGrid[rowIndex];
                    if (input.isPressed(131072)) {
                        cursor3 = (cursor3 - 1 + seat.length) % seat.length;
                    } else if (input.isPressed(524288)) {
                        cursor3 = (cursor3 + 1 + seat.length) % seat.length;
                    }
                    if (input.isTapped(1048576)) {
                        // A training option needs enough stamina and money. Both are taken before
                        // the result panel opens, so leaving that panel does not refund them.
                        if (seat[cursor3] != -1) {
                            Contract2 bonus = this.game.bonuses[seat[cursor3]];
                            if (player.stamina < bonus.staminaCost) {
                                this.game.state.flags[6] = player.id;
                                this.game.showNews(130);
                                return ok;
                            }
                            if (!this.game.canAfford((long) bonus.fee)) {
                                return showMessage("金钱不足");
                            }
                            player.stamina -= bonus.staminaCost;
                            this.game.pay((long) bonus.fee, 4);
                            ActionPanel dialog = new ActionPanel(26);
                            dialog.player = player;
                            dialog.bonusTable = bonus;
                            return onEvent(dialog);
                        }
                    } else if (Game.isButton(3)) {
                        return finishPanel();
                    } else if (Game.isButton(36)) {
                        // This button cycles to the next employee in actionTypes without leaving
                        // the panel.
                        actionIndex = (actionIndex + 1) % actionTypes.length;
                        player = this.game.employees[actionTypes[actionIndex]];
                    }
                } else if (mode2 == 27) {
                    if (input.isPressed(65536)) {
                        rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                    } else if (input.isPressed(262144)) {
                        rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                    }
                    if (actionTypes != null) {
                        if (input.isPressed(131072)) {
                            scrollOffset = Game.max(scrollOffset - 1, 0);
                        } else if (input.isPressed(524288)) {
                            scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                        }
                    }
                    if (input.isTapped(1048576)) {
                        Employee employee = this.game.employees[itemIds[rowIndex]];
                        if (scrollOffset == 0) {
                            int knowledge = employee.trainCost();
                            // A training cost of -1 means the employee has no training available,
                            // and the tap does nothing. Otherwise the cost comes out of flags[15].
                            if (knowledge != -1) {
                                if (this.game.state.flags[15] < knowledge) {
                                    return showMessage("知识资料不足");
                                }
                                this.game.spendPoints(knowledge);
                                ActionPanel dialog = new ActionPanel(28);
                                dialog.player = this.game.employees[itemIds[rowIndex]];
                                return onEvent(dialog);
                            }
                        }
                    } else if (Game.isButton(3)) {
                        return finishPanel();
                    }
                } else if (mode2 == 26) {
                    // Mode 26 shows a training result in phases: 28 frames, then 18, then the stat
                    // transfer, then the end. Holding the input runs three steps per frame.
                    int steps = input.isHeld(1048576) ? 3 : 1;
                    for (int st = 0; st < steps; st++) {
                        cursorSlot++;
                        animTick++;
                        if (phase == 0) {
                            if (animTick >= 28) {
                                phase = 1;
                                animTick = 0;
                            }
                        } else if (phase == 1) {
                            if (animTick >= 18) {
                                phase = 2;
                                animTick = 0;
                            }
                        } else if (phase == 2) {
                            // The effect sound plays on frame 7 of the transfer only when there is
                            // something to show: amount above 0, or a negative fee that will be
                            // refunded.
                            if (animTick == 7 && (amount > 0 || bonusTable.fee < 0)) {
                                this.game.playEffect(10);
                            }
                            boolean settled = true;
                            for (int row = 0; row < slotGrid.length; row++) {
                                if (slotGrid[row][1] != 0) {
                                    // Each row moves a fifth of its remaining slotGrid[row][1]
                                    // into [0] per frame, and at least 1 toward zero. Integer
                                    // division truncates toward zero, so -12 moves by -2 and -3
                                    // moves by -1. Movement starts only from frame 40 of this
                                    // phase.
                                    int delta = slotGrid[row][1] / 5;
                                    if (delta == 0) {
                                        if (slotGrid[row][1] > 0) {
                                            delta = 1;
                                        } else {
                                            delta = -1;
                                        }
                                    }
                                    if (animTick >= 40) {
                                        slotGrid[row][1] -= delta;
                                        int[] cell = slotGrid[row];
                                        cell[0] = delta + cell[0];
                                    }
                                    settled = false;
                                }
                            }
                            // A negative fee is paid back as earnings once every row has settled.
                            if (settled) {
                                phase = 3;
                                animTick = 0;
                                if (bonusTable != null && bonusTable.fee < 0) {
                                    this.game.earn((long) -bonusTable.fee, 4);
                                }
                            }
                        } else if (phase == 3) {
                            if (animTick >= 12) {
                                done = true;
                            }
                            // The final gains in slotGrid[index][3] go into both stats and
                            // baseStats. They are routed through Contract2.statIndex, so slotGrid
                            // rows must follow that table's order.
                            if (done && input.isTapped(1048576)) {
                                for (; index < slotGrid.length; index++) {
                                    player.stats[Contract2.statIndex[index]] += slotGrid[index][3];
                                    player.baseStats[Contract2.statIndex[index]] += slotGrid[index][3];
                                }
                                return finishPanel();
                            }
                        }
                    }
                } else if (mode2 == 28) {
                    // Mode 28 reveals a training result one skill slot at a time. Each step lasts
                    // 20 frames and adds slotGrid[slot][1] into [0] on its fourth frame.
                    int steps = input.isHeld(1048576) ? 3 : 1;
                    for (int st = 0; st < steps; st++) {
                        cursorSlot++;
                        animTick++;
                        if (phase == 0) {
                            if (animTick > 24) {
                                phase = 1;
                                animTick = 0;
                            }
                        } else if (phase == 1) {
                            if (cursor3 < Employee.skillSlots.length && animTick == 4) {
                                slotGrid[cursor3][0] += slotGrid[cursor3][1];
                                this.game.playEffect(10);
                            }
                            if (animTick >= 20) {
                                animTick = 0;
                                cursor3++;
                                // One extra step runs after the last slot before skill points, the
                                // type count and newly learned skills are applied. All of this
                                // happens once, on the frame phase becomes 2.
                                if (cursor3 >= Employee.skillSlots.length + 1) {
                                    animTick = 0;
                                    phase = 2;
                                    for (int slot = 0; slot < Employee.skillSlots.length; slot++) {
                                        int col = Employee.skillSlots[slot];
                                        player.skillPoints[col] += slotGrid[slot][3];
                                    }
                                    player.typeCounts[player.type]++;
                                    animState = player.newSkills();
                                }
                            }
                        } else if (phase == 2) {
                            if (input.isTapped(1048576)) {
                                // The spent points are recorded on the employee. With no new
                                // skills the panel ends here; otherwise phase 3 shows them.
                                player.lastPoints = amount2;
                                if (animState.length == 0) {
                                    return finishPanel();
                                }
                                phase = 3;
                                animTick = 0;
                            }
                        } else if (phase == 3) {
                            if (animTick > 7) {
                                done = true;
                            }
                            if (input.isTapped(1048576) && done) {
                                return finishPanel();
                            }
                        }
                    }
                } else if (mode2 == 36) {
                    // Mode 36 edits the magazine's ad and serial slots. itemIds maps each cursor
                    // position to row * 100 + column, so 103 is row 1, column 3. Cursor position 5
                    // is the rename entry.
                    if (this.pendingDialog != null) {
                        int rowA = itemIds[cursor3] / 100;
                        int colA = itemIds[cursor3] % 100;
                        // Dialogs 67 and 68 return the picked ad or serial index. -1 means nothing
                        // changed and -99 means empty the slot. Any other dialog is the release
                        // confirmation, where choice 0 empties the slot.
                        if (this.pendingDialog.mode2 != 67 && this.pendingDialog.mode2 != 68) {
                            if (this.pendingDialog.choice == 0) {
                                slotGrid[rowA][colA] = -1;
                            }
                        } else if (this.pendingDialog.choice != -1) {
                            int picked;
                            if (this.pendingDialog.choice == -99) {
                                picked = -1;
                            } else {
                                picked = this.pendingDialog.choice;
                            }
                            if (picked != -1) {
                                if (this.pendingDialog.mode2 == 67) {
                                    Advertisement ad = this.game.ads[picked];
                                    // Placing an ad or serial pays its fee at once and runs its
                                    // script with flags[6] set to its owner or author.
                                    this.game.pay((long) ad.fee, 6);
                                    this.game.state.flags[6] = ad.ownerId;
                                    this.game.runScript(ad.script, true, ad.name + "\t" + this.game.employees[ad.ownerId].name, null, 0);
                                } else if (this.pendingDialog.mode2 == 68) {
                                    Serial serial = this.game.serials[picked];
                                    this.game.pay((long) serial.fee, 6);
                                    this.game.state.flags[6] = serial.authorId;
                                    this.game.runScript(serial.script, true, serial.title, null, 0);
                                }
                            }
                            slotGrid[rowA][colA] = picked;
                        }
                        this.pendingDialog = null;
                    }
                    if (input.isPressed(131072)) {
                        cursor3--;
                    }
                    if (input.isPressed(524288)) {
                        cursor3++;
                    }
                    if (cursor3 < -1) {
                        cursor3 = 5;
                    }
                    if (cursor3 >= itemIds.length) {
                        cursor3 = 5;
                    }
                    if (input.isTapped(1048576)) {
                        if (cursor3 == 5) {
                            showNameEditor("", "");
                            input.clear();
                            try {
                                String label = new TextInput("杂志名", this.game.state.names[0]).show(input);
                                if (label != null) {
                                    this.game.state.names[0] = label;
                                }
                            } finally {
                                layoutCursor();
                            }
                            screen.repaint();
                        } else {
                            int rowB = itemIds[cursor3] / 100;
                            int colB = itemIds[cursor3] % 100;
                            int current = slotGrid[rowB][colB];
                            Vector list = new Vector<>();
                            if (rowB == 0) {
                                for (; index < this.game.ads.length; index++) {
                                    Advertisement ad = this.game.ads[index];
                                    // The choice list holds active items not already placed
                                    // elsewhere in the same row. The item in the current slot
                                    // stays listed so it can be kept.
                                    if (ad.status == 1 && ad.isAvailable() && (current == index || ArrayUtil.indexOf(slotGrid[rowB], index) == -1)) {
                                        list.addElement(new Integer(index));
                                    }
                                }
                                if (list.size() == 0) {
                                    return showMessage("没有可以刊登的广告");
                                }
                                this.pendingDialog = new ActionPanel(67);
                                if (current != -1) {
                                    this.pendingDialog.activeContract = this.game.ads[current];
                                }
                                this.pendingDialog.itemIds = ArrayUtil.toArray(list);
                                return onEvent(this.pendingDialog);
                            } else if (rowB == 1) {
                                for (; index < this.game.serials.length; index++) {
                                    if (this.game.serials[index].status == 1 && (current == index || ArrayUtil.indexOf(slotGrid[rowB], index) == -1)) {
                                        list.addElement(new Integer(index));
                                    }
                                }
                                if (list.size() == 0) {
                                    this.game.showNews(298);
                                    return ok;
                                }
                                this.pendingDialog = new ActionPanel(68);
                                if (current != -1) {
                                    this.pendingDialog.linkTarget = this.game.serials[current];
                                }
                                this.pendingDialog.itemIds = ArrayUtil.toArray(list);
                                return onEvent(this.pendingDialog);
                            }
                        }
                    } else if (Game.isButton(15)) {
                        if (cursor3 != -1) {
                            int rowC = itemIds[cursor3] / 100;
                            int colC = itemIds[cursor3] % 100;
                            int current = slotGrid[rowC][colC];
                            if (rowC == 0 && current != -1) {
                                return createAmount("<co=60,100,200>" + this.game.ads[current].name + "解除和</co>\n的契约", "是\t否");
                            }
                            if (rowC == 1 && current != -1) {
                                return createAmount("<co=60,100,200>" + this.game.serials[current].title + "终止</co>的\n连载", "是\t否");
                            }
                        }
                    } else if (Game.isButton(29)) {
                        // Committing copies both rows into the game's slot arrays and recomputes
                        // the ranking. The ranking animation in mode 77 opens only when the result
                        // differs from rankInfo.
                        System.arraycopy(slotGrid[0], 0, this.game.adSlots, 0, slotGrid[0].length);
                        System.arraycopy(slotGrid[1], 0, this.game.serialSlots, 0, slotGrid[1].length);
                        // finishPanel's result is ignored here: the ranking check still runs after
                        // the panel is ended.
                        finishPanel();
                        int[] result = this.game.computeRanking();
                        if (result[0] == this.game.rankInfo[0] && result[1] == this.game.rankInfo[1]) {
                            return ok;
                        }
                        if (!this.game.hasShown(178)) {
                            this.game.showNews(178);
                        }
                        ActionPanel dialog = new ActionPanel(77);
                        dialog.slotGrid = new int[][]{result, this.game.rankInfo};
                        onEvent(dialog);
                        this.game.state.flags[81] = 1;
                        return ok;
                    }
                } else if (mode2 == 9) {
                    int[] hit = pollSelection();
                    if (hit != null) {
                        int id = hit[0];
                        // Entries 19 and 20 return 0 and 1 through switchTo; anything else closes
                        // the menu.
                        if (id == 19) {
                            return switchTo(0);
                        }
                        if (id == 20) {
                            return switchTo(1);
                        }
                        return Game.closeMenu();
                    }
                } else if (mode2 == 37) {
                    if (input.isPressed(131072)) {
                        cursor3 = (cursor3 - 1 + 3) % 3;
                    } else if (input.isPressed(524288)) {
                        cursor3 = (cursor3 + 1 + 3) % 3;
                    }
                    if (input.isTapped(1048576)) {
                        if (cursor3 != 0 && cursor3 != 1) {
                            if (cursor3 == 2) {
                                return switchTo(1);
                            }
                        } else {
                            showNameEditor("", "");
                            input.clear();
                            String label = "你的街道";
                            if (cursor3 == 1) {
                                label = "杂志名";
                                index = 1;
                            }
                            try {
                                // index is 0 for the town name and 1 for the magazine name, so
                                // labels must have at least two entries.
                                String label2 = new TextInput(label, labels[index]).show(input);
                                if (label2 != null) {
                                    labels[index] = label2;
                                }
                            } finally {
                                layoutCursor();
                            }
                            screen.repaint();
                        }
                    }
                    this.game.townView.refresh();
                    screen.repaint();
                    if (Game.isButton(3)) {
                        return finishPanel();
                    }
                } else if (mode2 != 38 && mode2 != 40 && mode2 != 39 && mode2 != 41 && mode2 != 42 && mode2 != 47 && mode2 != 44 &&
                        mode2 != 45 && mode2 != 43 && mode2 != 46) {
                    // Mode 48 plays back one result row per rowIndex. actionTypes[rowIndex] picks
                    // the kind: 0 reveals director events one by one, 1 applies a company
                    // friendship change. adSlots[rowIndex] holds that row's data. actionTypes and
                    // adSlots must have matching lengths, because the panel ends once rowIndex
                    // reaches actionTypes.length.
                    if (mode2 == 48) {
                        Director director = this.game.director;
                        int code = actionTypes[rowIndex];
                        int[][] rows = adSlots[rowIndex];
                        int prevRow = rowIndex;
                        animTick++;
                        if (code == 0) {
                            if (phase == 0) {
                                if (animTick > 5) {
                                    phase = 1;
                                    animTick = 0;
                                }
                            } else if (phase == 1) {
                                // Kind 0 reveals one more event every 5 frames until cursor3
                                // equals the director's event count.
                                if (animTick == 5) {
                                    cursor3++;
                                    animTick = 0;
                                    if (cursor3 >= director.events.size()) {
                                        phase = 2;
                                    }
                                }
                            } else if (phase == 2) {
                                animTick++;
                                if (animTick >= 20) {
                                    done = true;
                                }
                                if (done && input.isTapped(1048576)) {
                                    rowIndex++;
                                }
                            }
                            // A tap before the end reveals every event at once and jumps to the
                            // done state. News 354 explains this only the first time.
                            if (!done && input.isTapped(1048576)) {
                                cursor3 = director.events.size();
                                phase = 2;
                                animTick = 20;
                                done = true;
                                if (!this.game.hasShown(354)) {
                                    this.game.showNews(354);
                                }
                            }
                        } else if (code == 1) {
                            if (phase == 0) {
                                if (animTick < 30 && input.isTapped(1048576)) {
                                    animTick = 30;
                                }
                                if (animTick >= 30) {
                                    phase = 1;
                                    animTick = 0;
                                }
                            } else if (phase == 1) {
                                // For kind 1, rows[0] is {company index, friendship still to
                                // apply}. Without a tap the change moves 3 per frame while more
                                // than 30 is left, 2 while more than 20 is left, and 1 otherwise.
                                // A tap applies the whole remainder in one frame. A step is never
                                // larger than the remainder, so the remainder reaches exactly 0
                                // and ends the phase.
                                boolean held = input.isTapped(1048576);
                                int abs = Math.abs(rows[0][1]);
                                if (!held) {
                                    if (abs > 30) {
                                        abs = 3;
                                    } else if (abs > 20) {
                                        abs = 2;
                                    } else {
                                        abs = 1;
                                    }
                                }
                                // The remainder keeps its sign, so a remaining -25 moves
                                // friendship down by 2 this frame.
                                if (rows[0][1] <= 0) {
                                    abs = -abs;
                                }
                                Company company = this.game.companies[rows[0][0]];
                                int oldLevel = company.friendship;
                                // Friendship is clamped to 0..100, but the remainder below is
                                // still reduced by the full step. Pushing past a bound therefore
                                // uses up the remainder without changing friendship.
                                company.friendship = Game.clamp(company.friendship + abs, 0, 100);
                                // The news fires only on the step that first lands on 100, because
                                // oldLevel must differ from the new value. News 161 is used the
                                // first time it has not been shown, 249 after that. News 248 is a
                                // separate one-time message.
                                if (oldLevel != company.friendship && company.friendship >= 100) {
                                    this.game.state.flags[6] = company.contactId;
                                    if (!this.game.hasShown(161)) {
                                        this.game.showNewsWith(161, company.name + "\t" + this.game.employees[company.contactId].name);
                                    } else {
                                        this.game.showNewsWith(249, company.name + "\t" + this.game.employees[company.contactId].name);
                                    }
                                    if (!this.game.hasShown(248)) {
                                        this.game.showNews(248);
                                    }
                                }
                                if (company.friendship != oldLevel) {
                                    // Each category bonus scales as effects[row][1] * friendship /
                                    // 100. Adding the difference between the old and new scaled
                                    // values keeps the running total exact despite integer
                                    // division. For an effect of 50, going from 40 to 43 adds 21 -
                                    // 20 = 1, and the steps always sum to the value at the final
                                    // level. rows must have one more row than there are
                                    // categories.
                                    for (int row = 0; row < this.game.categories.length; row++) {
                                        int before = company.effects[row][1] * oldLevel / 100;
                                        int after = company.effects[row][1] * company.friendship / 100 - before;
                                        rows[row + 1][1] += after;
                                        int[] gains = director.gains;
                                        gains[row] = after + gains[row];
                                    }
                                }
                                rows[0][1] -= abs;
                                if (rows[0][1] == 0) {
                                    phase = 2;
                                    animTick = 0;
                                }
                            } else if (phase == 2) {
                                animTick++;
                                if (animTick >= 20) {
                                    done = true;
                                }
                                // Confirming the finished row clears the company's visit count and
                                // history before moving on.
                                if (done && input.isTapped(1048576)) {
                                    Company company = this.game.companies[rows[0][0]];
                                    company.visits = 0;
                                    ArrayUtil.fill(company.history, 0);
                                    rowIndex++;
                                }
                            }
                        }
                        // After the last row, a facility in state 3 whose partner has reached 100
                        // friendship is released: partnerId becomes -1, the facility goes back to
                        // state 1, and the main facility restarts if it was at state 0.
                        if (actionTypes.length <= rowIndex) {
                            Facility2 facility = this.game.activeFacility;
                            if (facility.state == 3 && this.game.companies[facility.partnerId].friendship >= 100) {
                                facility.partnerId = -1;
                                facility.setState(1);
                                if (this.game.mainFacility.state == 0) {
                                    this.game.mainFacility.restart();
                                }
                            }
                            // One-time news 247 names the partner's category with the largest
                            // effects[pos][0]. On a tie the lower index wins, because the
                            // comparison is strict.
                            if (!this.game.hasShown(247) && facility.partnerId != -1) {
                                Company company = this.game.companies[facility.partnerId];
                                int best = 0;
                                for (int pos = 1; pos < company.effects.length; pos++) {
                                    if (company.effects[pos][0] > company.effects[best][0]) {
                                        best = pos;
                                    }
                                }
                                this.game.showNewsWith(247, company.name + "\t" + this.game.categories[best].name);
                            }
                            return finishPanel();
                        }
                        // A new row starts from phase 0 with a fresh frame count, reveal cursor
                        // and done flag. Without this, kind 0 and kind 1 would inherit the
                        // previous row's progress.
                        if (prevRow != rowIndex) {
                            animTick = 0;
                            cursor3 = 0;
                            phase = 0;
                            done = false;
                        }
                    } else if (mode2 == 69) {
                        if (this.pendingDialog != null) {
                            if (this.pendingDialog.choice == 0) {
                                Budget loan = this.game.budgets[itemIds[cursor3]];
                                int settled = loan.isSettled() ? 1 : 0;
                                // index is still 0 here. A flagged loan with money pending
                                // therefore always takes the borrowing path; for any other loan,
                                // isSettled() decides between repaying and borrowing.
                                if ((!loan.hasFlag(2) || loan.pending <= 0L ? settled : index) != 0) {
                                    // A flagged loan repays its whole balance and leaves the list.
                                    // Any other loan pays repayAmount and marks itself repaid with
                                    // a due date of -1.
                                    long cost = loan.hasFlag(2) ? loan.balance : loan.repayAmount;
                                    this.game.playEffect(17);
                                    this.game.pay(cost, 6);
                                    if (loan.hasFlag(2)) {
                                        loan.balance = 0L;
                                        this.game.state.flags[6] = loan.bankerId;
                                        this.game.showNews(231);
                                        itemIds = ArrayUtil.removeAt(itemIds, cursor3);
                                        cursor3--;
                                    } else {
                                        loan.dueDate = -1;
                                        this.game.state.flags[6] = loan.bankerId;
                                        this.game.showNews(141);
                                    }
                                    this.pendingDialog = null;
                                    return ok;
                                }
                                this.game.playEffect(16);
                                loan.count++;
                                if (loan.hasFlag(2)) {
                                    // Borrowing on a flagged loan pays out the pending sum and
                                    // adds pending * rate / 100 to the balance. A pending sum of
                                    // 5000 at rate 120 adds 6000.
                                    long gain = loan.pending * loan.rate() / 100L;
                                    int msgId = loan.balance > 0L ? 232 : 230;
                                    this.game.earn(loan.pending, 6);
                                    loan.balance = gain + loan.balance;
                                    loan.pending = 0L;
                                    this.game.state.flags[6] = loan.bankerId;
                                    // dueDate is shown as two parts, dueDate / 100 + 1 and dueDate
                                    // % 100 + 1, so a value of 311 is shown as 4 and 12.
                                    this.game.showNewsWith(msgId, loan.dueDate / 100 + 1 + "\t" + (loan.dueDate % 100 + 1) + "\t" + formatAmount(loan.balance));
                                } else {
                                    this.game.earn((long) loan.loanAmount, 6);
                                    loan.dueDate = loan.nextDue();
                                    this.game.state.flags[6] = loan.bankerId;
                                    this.game.showNewsWith(140, loan.dueDate / 100 + 1 + "\t" + (loan.dueDate % 100 + 1) + "\t" + formatAmount((long) loan.repayAmount));
                                }
                                this.pendingDialog = null;
                                return ok;
                            }
                            this.pendingDialog = null;
                        }
                        if (input.isPressed(131072)) {
                            cursor3 = (cursor3 - 1 + itemIds.length) % itemIds.length;
                        }
                        if (input.isPressed(524288)) {
                            cursor3 = (cursor3 + 1 + itemIds.length) % itemIds.length;
                        }
                        if (input.isTapped(1048576)) {
                            Budget loan = this.game.budgets[itemIds[cursor3]];
                            int settled = loan.isSettled() ? 1 : 0;
                            if ((!loan.hasFlag(2) || loan.pending <= 0L ? settled : index) != 0) {
                                long cost = loan.hasFlag(2) ? loan.balance : loan.repayAmount;
                                if (!this.game.canAfford(cost)) {
                                    return showMessage("金钱不足");
                                }
                                return showAmountDialog(loan.name + "的\n贷款返还", "是\t否");
                            }
                            return showAmountDialog(loan.name + "的\n融资接受", "是\t否");
                        } else if (Game.isButton(3)) {
                            return finishPanel();
                        }
                    } else if (mode2 == 49) {
                        // The pickers return an index, or -1 when nothing was picked. Choice 0
                        // from the confirmation dialog creates the issue.
                        if (this.pendingDialog != null) {
                            if (this.pendingDialog.mode2 == 52 && this.pendingDialog.choice != -1) {
                                contract = this.game.articles[this.pendingDialog.choice];
                            } else if (this.pendingDialog.mode2 == 53 && this.pendingDialog.choice != -1) {
                                theme = this.game.themes[this.pendingDialog.choice];
                            } else if (this.pendingDialog.mode2 == 54 && this.pendingDialog.choice != -1) {
                                budget = this.game.styles[this.pendingDialog.choice];
                            } else if (this.pendingDialog.mode2 == 1 && this.pendingDialog.choice == 0) {
                                // The issue's cost is the article, theme and style costs plus the
                                // cost of every serial assigned to a slot. It is paid in full when
                                // the issue is created.
                                int total = contract.cost + theme.cost + budget.cost;
                                for (int row = 0; row < this.game.serialSlots.length; row++) {
                                    if (this.game.serialSlots[row] != -1) {
                                        total += this.game.serials[this.game.serialSlots[row]].cost();
                                    }
                                }
                                this.game.pay((long) total, 1);
                                this.game.showNews(113);
                                this.game.currentIssue = new Deck().init();
                                // The issue number follows flags[24]. The chosen theme, style and
                                // article are mirrored into flags 33, 34 and 32, and each usage
                                // count is capped at 100.
                                this.game.currentIssue.number = this.game.state.flags[24] + 1;
                                this.game.currentIssue.setContents(contract.id, theme.id, budget.id);
                                this.game.currentIssue.cost = total;
                                this.game.state.flags[33] = this.game.currentIssue.themeId;
                                this.game.state.flags[34] = this.game.currentIssue.styleId;
                                this.game.state.flags[32] = this.game.currentIssue.articleId;
                                this.game.themes[this.game.currentIssue.themeId].usage = Game.min(this.game.themes[this.game.currentIssue.themeId].usage + 1, 100);
                                this.game.styles[this.game.currentIssue.styleId].usage = Game.min(this.game.styles[this.game.currentIssue.styleId].usage + 1, 100);
                                this.game.articles[this.game.currentIssue.articleId].usage = Game.min(this.game.articles[this.game.currentIssue.articleId].usage + 1, 100);
                                ArrayUtil.push(this.game.recentThemes, theme.id);
                                ArrayUtil.push(this.game.recentStyles, budget.id);
                                ArrayUtil.push(this.game.recentArticles, contract.id);
                                ActionPanel dialog2 = new ActionPanel(29);
                                dialog2.filter = this.game.currentIssue;
                                onEvent(dialog2);
                                // From the second issue on, one-time news 301 names a random hired
                                // employee. Those whose job status is 1 are preferred, with every
                                // hired employee as the fallback.
                                if (!this.game.hasShown(301) && this.game.currentIssue.number >= 2) {
                                    Vector candidates = new Vector<>();
                                    Vector fallback = new Vector<>();
                                    for (; index < this.game.employees.length; index++) {
                                        if (this.game.employees[index].state == 2) {
                                            Job job = this.game.jobOf(index);
                                            if (job != null && job.status == 1) {
                                                candidates.addElement(new Integer(index));
                                            }
                                            fallback.addElement(new Integer(index));
                                        }
                                    }
                                    if (candidates.size() != 0) {
                                        fallback = candidates;
                                    }
                                    if (fallback.size() > 0) {
                                        int intValue = (Integer) fallback.elementAt(ArrayUtil.random(fallback.size()));
                                        this.game.state.flags[6] = intValue;
                                        this.game.showNewsWith(301, this.game.employees[intValue].name);
                                    }
                                }
                                if (this.game.state.flags[24] >= 2 && !this.game.hasShown(358)) {
                                    this.game.showNews(358);
                                }
                                return finishPanel();
                            }
                            this.pendingDialog = null;
                        }
                        if (input.isPressed(131072)) {
                            cursor3 = (cursor3 - 1 + 5) % 5;
                        } else if (input.isPressed(524288)) {
                            cursor3 = (cursor3 + 1 + 5) % 5;
                        }
                        if (input.isTapped(1048576)) {
                            // Entries 0 to 2 pick the article, theme and style. Each picker gets
                            // the current three so it can show them. Entry 3 opens staff and entry
                            // 4 asks for confirmation.
                            if (cursor3 == 0) {
                                this.pendingDialog = new ActionPanel(52);
                                this.pendingDialog.contract = contract;
                                this.pendingDialog.theme = theme;
                                this.pendingDialog.budget = budget;
                                return onEvent(this.pendingDialog);
                            } else if (cursor3 == 1) {
                                this.pendingDialog = new ActionPanel(53);
                                this.pendingDialog.contract = contract;
                                this.pendingDialog.theme = theme;
                                this.pendingDialog.budget = budget;
                                return onEvent(this.pendingDialog);
                            } else if (cursor3 == 2) {
                                this.pendingDialog = new ActionPanel(54);
                                this.pendingDialog.contract = contract;
                                this.pendingDialog.theme = theme;
                                this.pendingDialog.budget = budget;
                                return onEvent(this.pendingDialog);
                            } else if (cursor3 == 3) {
                                return onEvent(new ActionPanel(76));
                            } else if (cursor3 == 4) {
                                return showAmountDialog("确定这样的内容吗", "是\t否");
                            }
                        } else if (Game.isButton(3)) {
                            return finishPanel();
                        } else if (Game.isButton(33)) {
                            return onEvent(new ActionPanel(36));
                        }
                    } else if (mode2 == 50) {
                        if (this.pendingDialog != null) {
                            if (this.pendingDialog.choice == 0) {
                                Deck.cancel();
                                return finishPanel();
                            }
                            this.pendingDialog = null;
                        }
                        // More than four rows scroll as a jump between the first four and the last
                        // four.
                        if (4 < slotGrid.length && input.isPressed(131072) | input.isPressed(524288)) {
                            if (scrollOffset == 0) {
                                scrollOffset = slotGrid.length - 4;
                            } else {
                                scrollOffset = 0;
                            }
                        }
                        if (input.isTapped(1048576)) {
                            filter.publish();
                            return finishPanel();
                        } else if (Game.isButton(25)) {
                            return createAmount("要结束项目吗", "是\t否");
                        }
                    } else if (mode2 == 51) {
                        if (this.pendingDialog != null) {
                            if (this.pendingDialog.choice == 0) {
                                if (this.pendingDialog.lastAction == 100) {
                                    filter.publish();
                                } else {
                                    Deck.cancel();
                                }
                                return finishPanel();
                            }
                            this.pendingDialog = null;
                        }
                        if (4 < slotGrid.length && input.isPressed(131072) | input.isPressed(524288)) {
                            if (scrollOffset == 0) {
                                scrollOffset = slotGrid.length - 4;
                            } else {
                                scrollOffset = 0;
                            }
                        }
                        if (input.isTapped(1048576)) {
                            // Publishing needs stage 2. With errors left in scores[3], the player
                            // must confirm first.
                            if (filter.stage == 2) {
                                if (filter.scores[3] == 0) {
                                    filter.publish();
                                    return finishPanel();
                                }
                                this.pendingDialog = create2("还有刊误，\n确定发行吗？", "是\t否");
                                this.pendingDialog.lastAction = 100;
                                return onEvent(this.pendingDialog);
                            }
                            this.game.showNews(163);
                        } else if (Game.isButton(25)) {
                            return createAmount("要结束项目吗", "是\t否");
                        } else if (Game.isButton(3)) {
                            return finishPanel();
                        }
                    } else if (mode2 == 52) {
                        if (input.isPressed(65536)) {
                            rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                        } else if (input.isPressed(262144)) {
                            rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                        }
                        int length = slotGrid[rowIndex].length;
                        if (input.isPressed(131072)) {
                            cursor3 = (cursor3 - 1 + length) % length;
                        } else if (input.isPressed(524288)) {
                            cursor3 = (cursor3 + 1 + length) % length;
                        }
                        if (input.isTapped(1048576)) {
                            // -1 marks an empty cell. Picking one does nothing.
                            int slotId = slotGrid[rowIndex][cursor3];
                            if (slotId != -1) {
                                return switchTo(slotId);
                            }
                        } else if (Game.isButton(3)) {
                            return finishPanel();
                        }
                    } else if (mode2 == 53) {
                        if (input.isPressed(65536)) {
                            rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                        } else if (input.isPressed(262144)) {
                            rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                        }
                        int[] cell = slotGrid[rowIndex];
                        if (input.isPressed(131072)) {
                            cursor3 = (cursor3 - 1 + cell.length) % cell.length;
                        } else if (input.isPressed(524288)) {
                            cursor3 = (cursor3 + 1 + cell.length) % cell.length;
                        }
                        if (input.isTapped(1048576)) {
                            if (cell[cursor3] != -1) {
                                return switchTo(cell[cursor3]);
                            }
                        } else if (Game.isButton(3)) {
                            return finishPanel();
                        }
                    } else if (mode2 == 54) {
                        if (input.isPressed(65536)) {
                            rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                        } else if (input.isPressed(262144)) {
                            rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                        }
                        int[] cell = slotGrid[rowIndex];
                        if (input.isPressed(131072)) {
                            cursor3 = (cursor3 - 1 + cell.length) % cell.length;
                        } else if (input.isPressed(524288)) {
                            cursor3 = (cursor3 + 1 + cell.length) % cell.length;
                        }
                        if (input.isTapped(1048576)) {
                            if (cell[cursor3] != -1) {
                                return switchTo(cell[cursor3]);
                            }
                        } else if (Game.isButton(3)) {
                            return finishPanel();
                        }
                    } else if (mode2 == 55) {
                        advanceCursor(itemIds.length, 6);
                        if (input.isTapped(1048576)) {
                            Plan plan = this.game.plans[itemIds[cursor3]];
                            if (!this.game.canAfford((long) plan.cost)) {
                                return showMessage("金钱不足");
                            }
                            this.game.pay((long) plan.cost, 5);
                            // Only the first three issues are boosted, and only kinds 2 to 5. The
                            // boost is capped at 20 and its timer restarts.
                            for (int slot = 0; slot < this.game.issues.size() && slot < 3; slot++) {
                                Deck deck = (Deck) this.game.issues.elementAt(slot);
                                if (deck != null && (deck.kind == 2 || deck.kind == 3 || deck.kind == 4 || deck.kind == 5)) {
                                    deck.boost = Game.min(deck.boost + plan.effects[0], 20);
                                    deck.boostTimer = 0;
                                }
                            }
                            // Mode 55 applies a plan. Each target change gets random variation: up
                            // to 1 extra for changes of 3 or less, up to half for changes up to 8,
                            // and up to a quarter above that. A change of 6 becomes 6..8.
                            int[] deltas = new int[10];
                            boolean changed = false;
                            for (int stat = 0; stat < plan.targets.length; stat++) {
                                int change = plan.targets[stat][0];
                                if (change > 0) {
                                    if (change <= 3) {
                                        change += ArrayUtil.random(2);
                                    } else if (change <= 8) {
                                        change += ArrayUtil.random(change / 2);
                                    } else {
                                        change += ArrayUtil.random(change / 4);
                                    }
                                } else if (change < 0) {
                                    int abs = Math.abs(change);
                                    if (abs <= 3) {
                                        change -= ArrayUtil.random(2);
                                    } else if (abs <= 8) {
                                        change -= ArrayUtil.random(abs / 2);
                                    } else {
                                        change -= ArrayUtil.random(abs / 4);
                                    }
                                }
                                // Only gains are damped, by how far the stat already is toward the
                                // plan's target. At 100% or more a gain is dropped; from 75% it is
                                // halved; from 50% it is halved half the time. A stat of 60
                                // against a target of 100 halves a gain of 6 to 3 on some runs.
                                if (change > 0) {
                                    int pct = this.game.stats[stat] * 100 / plan.targets[stat][1];
                                    if (pct >= 100) {
                                        change = 0;
                                    }
                                    if (pct >= 75) {
                                        change /= 2;
                                    } else if (pct >= 50 && ArrayUtil.random(2) == 0) {
                                        change /= 2;
                                    }
                                }
                                // The change is clamped so the stat stays within 0..999. deltas
                                // has 10 entries, so a plan may have at most 10 targets.
                                deltas[stat] = Game.clamp(change, -this.game.stats[stat], 999 - this.game.stats[stat]);
                                if (deltas[stat] != 0) {
                                    changed = true;
                                }
                            }
                            if (changed) {
                                this.game.showNewsWith(151, plan.name);
                                ActionPanel dialog = new ActionPanel(35);
                                dialog.itemIds = deltas;
                                return onEvent(dialog);
                            }
                            this.game.showNewsWith(355, plan.name);
                        } else if (Game.isButton(3)) {
                            return finishPanel();
                        } else if (Game.isButton(35)) {
                            ActionPanel dialog = new ActionPanel(86);
                            dialog.mode = 1;
                            dialog.rowIndex = 1;
                            return onEvent(dialog);
                        }
                    } else if (mode2 != 56) {
                        if (mode2 == 57) {
                            if (this.pendingDialog != null) {
                                // On return from the detail dialog, the cursor moves to the slot
                                // of the ad the dialog last showed. When the panel was opened with
                                // mode 1, a choice of 1 closes this panel as well.
                                Advertisement ad = this.game.ads[this.pendingDialog.itemIds[this.pendingDialog.rowIndex]];
                                search:
                                for (int row = 0; row < slotGrid.length; row++) {
                                    for (int col = 0; col < slotGrid[row].length; col++) {
                                        if (ad.id == slotGrid[row][col]) {
                                            rowIndex = row;
                                            cursor3 = col;
                                            break search;
                                        }
                                    }
                                }
                                // Opened with mode 1, a choice of 1 from the detail dialog also
                                // closes this list.
                                if (this.pendingDialog.choice == 1 && mode == 1) {
                                    return finishPanel();
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                            }
                            int[] cell = slotGrid[rowIndex];
                            if (input.isPressed(131072)) {
                                cursor3 = (cursor3 - 1 + cell.length) % cell.length;
                            } else if (input.isPressed(524288)) {
                                cursor3 = (cursor3 + 1 + cell.length) % cell.length;
                            }
                            if (input.isTapped(1048576)) {
                                if (cell[cursor3] != -1) {
                                    // The detail dialog receives the non-empty slots in reading
                                    // order, and pos as the index of the tapped slot within that
                                    // list.
                                    Vector list = new Vector<>();
                                    int pos = 0;
                                    for (int row = 0; row < slotGrid.length; row++) {
                                        for (int col = 0; col < slotGrid[row].length; col++) {
                                            int next;
                                            if (slotGrid[row][col] != -1) {
                                                list.addElement(new Integer(slotGrid[row][col]));
                                                if (rowIndex == row && cursor3 == col) {
                                                    next = list.size() - 1;
                                                } else {
                                                    next = pos;
                                                }
                                            } else {
                                                next = pos;
                                            }
                                            pos = next;
                                        }
                                    }
                                    this.pendingDialog = new ActionPanel(58);
                                    this.pendingDialog.itemIds = ArrayUtil.toArray(list);
                                    this.pendingDialog.rowIndex = pos;
                                    this.pendingDialog.mode = mode;
                                    this.pendingDialog.height = height;
                                    return onEvent(this.pendingDialog);
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            } else if (Game.isButton(22)) {
                                actionIndex = (actionIndex + 1) % actionTypes.length;
                            }
                        } else if (mode2 == 59) {
                            if (this.pendingDialog != null) {
                                // Same relocation as for ads: the cursor follows the building the
                                // detail dialog ended on.
                                int target = this.pendingDialog.itemIds[this.pendingDialog.rowIndex];
                                search:
                                for (int row = 0; row < slotGrid.length; row++) {
                                    for (int col = 0; col < slotGrid[row].length; col++) {
                                        if (target == slotGrid[row][col]) {
                                            rowIndex = row;
                                            cursor3 = col;
                                            break search;
                                        }
                                    }
                                }
                                if (this.pendingDialog.choice == 1 && mode == 1) {
                                    return finishPanel();
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                            }
                            int[] cell = slotGrid[rowIndex];
                            if (input.isPressed(131072)) {
                                cursor3 = (cursor3 - 1 + cell.length) % cell.length;
                            } else if (input.isPressed(524288)) {
                                cursor3 = (cursor3 + 1 + cell.length) % cell.length;
                            }
                            if (input.isTapped(1048576)) {
                                if (cell[cursor3] != -1) {
                                    Vector list = new Vector<>();
                                    int pos = 0;
                                    for (int row = 0; row < slotGrid.length; row++) {
                                        for (int col = 0; col < slotGrid[row].length; col++) {
                                            int next;
                                            if (slotGrid[row][col] != -1) {
                                                list.addElement(new Integer(slotGrid[row][col]));
                                                if (rowIndex == row && cursor3 == col) {
                                                    next = list.size() - 1;
                                                } else {
                                                    next = pos;
                                                }
                                            } else {
                                                next = pos;
                                            }
                                            pos = next;
                                        }
                                    }
                                    this.pendingDialog = new ActionPanel(60);
                                    this.pendingDialog.itemIds = ArrayUtil.toArray(list);
                                    this.pendingDialog.rowIndex = pos;
                                    return onEvent(this.pendingDialog);
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            } else if (Game.isButton(22)) {
                                actionIndex = (actionIndex + 1) % actionTypes.length;
                            }
                        } else if (mode2 == 58) {
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice == 0) {
                                    Advertisement ad = this.game.ads[itemIds[rowIndex]];
                                    int buildCost = ad.buildCost;
                                    int picked = -1;
                                    if (mode == 1) {
                                        picked = height;
                                    }
                                    if (!this.game.hasShown(316)) {
                                        this.game.showNewsWith(316, ad.name);
                                    }
                                    this.game.spendBudget((long) buildCost);
                                    // Build time is buildDays * 86400 / 540, or 160 per day, plus
                                    // 80 for each running project. Three days with two projects
                                    // running give 480 + 160 = 640.
                                    Mailbox mail = this.game.director.startBuild(ad.id, picked, ad.buildDays * 24 * 60 * 60 / 540 + this.game.director.activeCount() * 80);
                                    ActionPanel dialog = new ActionPanel(61);
                                    dialog.activeProject = mail;
                                    onEvent(dialog);
                                    return switchTo(1);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            if (input.isTapped(1048576)) {
                                Advertisement ad = this.game.ads[itemIds[rowIndex]];
                                int buildCost = ad.buildCost;
                                // A build is refused when land would overflow, the budget is
                                // short, or the project limit is reached, in that order.
                                if (this.game.director.usedLand + ad.landSize > this.game.director.landSize) {
                                    return showMessage("土地不足");
                                }
                                if (!this.game.hasBudget((long) buildCost)) {
                                    return showMessage("予算不足");
                                }
                                // At most maxProjects() projects can run at the same time; the
                                // message shows that limit.
                                if (Director.maxProjects() <= this.game.director.activeCount()) {
                                    return showMessage("同时可以建设\n最多" + Director.maxProjects() + "件");
                                } else {
                                    return showAmountDialog(ad.name + "的\n商谈要提案吗", "是\t否");
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 60) {
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice == 0) {
                                    Mailbox mail = (Mailbox) this.game.director.buildings.elementAt(itemIds[rowIndex]);
                                    Advertisement ad = mail.getAd();
                                    int fee = ad.demolishCost();
                                    if (!this.game.hasShown(317)) {
                                        this.game.showNewsWith(317, mail.getName());
                                    }
                                    this.game.spendBudget((long) fee);
                                    this.game.director.demolish(mail, ad.demolishDays() * 24 * 60 * 60 / 540 + this.game.director.activeCount() * 80);
                                    ActionPanel dialog = new ActionPanel(61);
                                    dialog.activeProject = mail;
                                    onEvent(dialog);
                                    return switchTo(1);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            if (input.isTapped(1048576)) {
                                Mailbox mail = (Mailbox) this.game.director.buildings.elementAt(itemIds[rowIndex]);
                                Advertisement ad = mail.getAd();
                                // Only buildings carrying flag 16 and in state 0 can be
                                // demolished. Tapping any other building does nothing.
                                if (ad.hasFlag(16) && mail.state == 0) {
                                    int fee = ad.demolishCost();
                                    if (!this.game.hasBudget((long) fee)) {
                                        return showMessage("预算不足");
                                    }
                                    int running = this.game.director.activeCount();
                                    if (running >= Director.maxProjects()) {
                                        return showMessage("同时可以建设\n最多" + Director.maxProjects() + "件");
                                    } else {
                                        return showAmountDialog(mail.getName() + "的\n拆迁要提案吗", "是\t否");
                                    }
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 61) {
                            if (input.isTapped(1048576)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 62) {
                            if (this.pendingDialog != null) {
                                int target = this.pendingDialog.itemIds[this.pendingDialog.rowIndex];
                                buildEntryList();
                                // After a change the list is rebuilt, and the cursor returns to
                                // the same entry. If that entry is gone, the cursor goes to the
                                // first one.
                                cursor3 = ArrayUtil.indexOf(slotGrid[rowIndex], target);
                                if (cursor3 == -1) {
                                    cursor3 = 0;
                                }
                                refresh(slotGrid[rowIndex].length, 6);
                                this.pendingDialog = null;
                            }
                            int prevRow = rowIndex;
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                            }
                            if (prevRow != rowIndex) {
                                cursor3 = 0;
                                scrollOffset = 0;
                            }
                            advanceCursor(slotGrid[rowIndex].length, 6);
                            if (input.isTapped(1048576)) {
                                if (cursor3 < slotGrid[rowIndex].length) {
                                    this.pendingDialog = new ActionPanel(63);
                                    this.pendingDialog.itemIds = slotGrid[rowIndex];
                                    this.pendingDialog.rowIndex = cursor3;
                                    return onEvent(this.pendingDialog);
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 63) {
                            if (this.pendingDialog != null) {
                                // levels[row] holds the scale chosen for each facility row.
                                Facility2 place = this.game.facilities[itemIds[rowIndex]];
                                int level = levels[rowIndex];
                                if (this.pendingDialog.mode2 != 66 && this.pendingDialog.mode2 != 65) {
                                    if (this.pendingDialog.mode2 == 1 && this.pendingDialog.choice == 0) {
                                        int cost = place.costAt(level);
                                        // A facility in state 1 starts at the chosen level; its
                                        // timer uses 160 per day plus 80 per day count. flags[72]
                                        // is set to -1 when it starts.
                                        if (place.state == 1) {
                                            int day = Director.dayCount();
                                            this.game.state.flags[72] = -1;
                                            if (!this.game.hasShown(315)) {
                                                this.game.showNewsWith(315, place.name);
                                            }
                                            this.game.spendBudget((long) cost);
                                            place.level = level;
                                            place.start(2, place.days * 24 * 60 * 60 / 540 + day * 80);
                                            this.game.showNewsWith(152, place.name);
                                            return switchTo(1);
                                        } else if (place.state == 3) {
                                            if (place.level == level) {
                                                this.game.refreshBudget();
                                                place.setState(1);
                                                this.game.showNewsWith(153, place.name);
                                                this.game.director.refresh();
                                                ActionPanel dialog2 = this.game.findEvent(place.name + "的终止");
                                                if (dialog2 != null) {
                                                    onEvent(dialog2);
                                                }
                                            } else {
                                                if (place.level < level) {
                                                    this.game.showNewsWith(157, place.name);
                                                } else {
                                                    this.game.showNewsWith(158, place.name);
                                                }
                                                this.game.refreshBudget();
                                                if (cost > 0) {
                                                    this.game.spendBudget((long) cost);
                                                }
                                                place.level = level;
                                                this.game.director.refresh();
                                                ActionPanel dialog1 = this.game.findEvent(place.name + "的変更");
                                                if (dialog1 != null) {
                                                    onEvent(dialog1);
                                                }
                                            }
                                            return switchTo(1);
                                        }
                                    }
                                } else if (this.pendingDialog.choice == 1) {
                                    return switchTo(1);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            Facility2 place = this.game.facilities[itemIds[rowIndex]];
                            if (place.isScalable() && (place.state == 1 || place.state == 3)) {
                                // Here the 524288 input lowers the level (minimum 1) and the
                                // 131072 input raises it (up to maxLevel). This is the reverse of
                                // the cursor movement in the other modes.
                                if (input.isPressed(524288)) {
                                    levels[rowIndex] = Game.max(levels[rowIndex] - 1, 1);
                                } else if (input.isPressed(131072)) {
                                    levels[rowIndex] = Game.min(levels[rowIndex] + 1, place.maxLevel);
                                }
                            }
                            int level = levels[rowIndex];
                            if (input.isTapped(1048576)) {
                                Facility2 site = this.game.facilities[itemIds[rowIndex]];
                                if (site.state == 1) {
                                    if (Director.isBusy()) {
                                        return showMessage("不能同时开始\n更多项目");
                                    }
                                }
                                if (site.state == 1) {
                                    // Facilities with flag 4 or flag 8 first need a partner
                                    // company, picked through dialog 66 or 65. Those dialogs start
                                    // the facility themselves.
                                    if (site.hasFlag(4)) {
                                        this.pendingDialog = new ActionPanel(66);
                                        this.pendingDialog.business = site;
                                        return onEvent(this.pendingDialog);
                                    } else if (site.hasFlag(8)) {
                                        this.pendingDialog = new ActionPanel(65);
                                        this.pendingDialog.business = site;
                                        return onEvent(this.pendingDialog);
                                    } else if (!this.game.hasBudget((long) site.costAt(level))) {
                                        return showMessage("预算不足");
                                    } else {
                                        return showAmountDialog("<co=60,100,200>" + site.name + "提案</co>的\n的实施", "是\t否");
                                    }
                                } else if (site.state == 3) {
                                    int cost = site.costAt(level);
                                    if (!this.game.hasBudget((long) cost)) {
                                        return showMessage("预算不足");
                                    }
                                    if (site.level == level) {
                                        return createAmount("<co=60,100,200>" + site.name + "提案</co>的\n终止", "是\t否");
                                    } else {
                                        return showAmountDialog("<co=60,100,200>" + site.name + "变更</co>的\n实施规模", "是\t否");
                                    }
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 65) {
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice == 0) {
                                    Company company = this.game.companies[itemIds[rowIndex]];
                                    this.game.spendBudget((long) company.tradeCost());
                                    Facility2 w = this.business;
                                    // Trading and merging start the facility with the company as
                                    // partner. They use the same timing as a normal start: 160 per
                                    // day plus 80 per day count.
                                    int days = this.business.days * 24 * 60 * 60 / 540;
                                    w.start(2, days + Director.dayCount() * 80);
                                    this.business.partnerId = company.id;
                                    this.game.showNewsWith(152, this.business.name);
                                    return switchTo(1);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            if (input.isTapped(1048576)) {
                                Company company = this.game.companies[itemIds[rowIndex]];
                                if (Director.isBusy()) {
                                    return showMessage("不能同时开始\n更多项目");
                                } else if (!this.game.hasBudget((long) company.tradeCost())) {
                                    return showMessage("预算不足");
                                } else {
                                    return showAmountDialog("<co=60,100,200>" + company.name + "开始和</co>\n的交流吗",
                                            "是\t否");
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 66) {
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice == 0) {
                                    Company company = this.game.companies[itemIds[rowIndex]];
                                    this.game.spendBudget((long) company.mergeCost);
                                    Facility2 w = this.business;
                                    int days = this.business.days * 24 * 60 * 60 / 540;
                                    w.start(2, days + Director.dayCount() * 80);
                                    this.business.partnerId = company.id;
                                    this.game.showNewsWith(152, this.business.name);
                                    return switchTo(1);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            if (input.isTapped(1048576)) {
                                Company company = this.game.companies[itemIds[rowIndex]];
                                if (Director.isBusy()) {
                                    return showMessage("不能同时开始\n更多项目");
                                } else if (!this.game.hasBudget((long) company.mergeCost)) {
                                    return showMessage("预算不足");
                                } else {
                                    return showAmountDialog("<co=60,100,200>" + company.name + "进行和</co>\n的合并吗",
                                            "是\t否");
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 95) {
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            if (input.isTapped(1048576)) {
                                return finishPanel();
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 67) {
                            if (this.pendingDialog != null) {
                                // Dialog 88 returns a picked index or -1. On -1, the cursor moves
                                // to the item that dialog last showed.
                                if (this.pendingDialog.mode2 == 88) {
                                    if (this.pendingDialog.choice != -1) {
                                        return switchTo(this.pendingDialog.choice);
                                    }
                                    int target = this.pendingDialog.itemIds[this.pendingDialog.rowIndex];
                                    cursor3 = ArrayUtil.indexOf(itemIds, target);
                                    refresh(itemIds.length, 6);
                                } else if (this.pendingDialog.choice == 0) {
                                    return switchTo(itemIds[cursor3]);
                                }
                                this.pendingDialog = null;
                            }
                            advanceCursor(itemIds.length, 6);
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + actionTypes.length) % actionTypes.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + actionTypes.length) % actionTypes.length;
                            }
                            if (input.isTapped(1048576)) {
                                Vector list = new Vector<>();
                                int pos = 0;
                                for (; index < itemIds.length; index++) {
                                    list.addElement(new Integer(itemIds[index]));
                                    if (cursor3 == index) {
                                        pos = list.size() - 1;
                                    }
                                }
                                this.pendingDialog = new ActionPanel(88);
                                this.pendingDialog.activeContract = activeContract;
                                this.pendingDialog.itemIds = ArrayUtil.toArray(list);
                                this.pendingDialog.rowIndex = pos;
                                return onEvent(this.pendingDialog);
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 68) {
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice == 0) {
                                    // Tapping the serial that is already linked returns -99, which
                                    // mode 36 turns into an empty slot.
                                    if (linkTarget != null && linkTarget.id == itemIds[cursor3]) {
                                        return switchTo(-99);
                                    }
                                    return switchTo(itemIds[cursor3]);
                                }
                                this.pendingDialog = null;
                            }
                            advanceCursor(itemIds.length, 5);
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + actionTypes.length) % actionTypes.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + actionTypes.length) % actionTypes.length;
                            }
                            if (input.isTapped(1048576)) {
                                int id = itemIds[cursor3];
                                if (linkTarget != null && linkTarget.id == id) {
                                    return createAmount("<co=60,100,200>" + linkTarget.title + "终止</co>\n的连载吗",
                                            "是\t否");
                                } else if (!this.game.canAfford((long) this.game.serials[id].fee)) {
                                    return showMessage("金钱不足");
                                } else {
                                    return showAmountDialog("<co=60,100,200>" + this.game.serials[id].title + "开始</co>\n的连载吗",
                                            "是\t否");
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 70) {
                            // Mode 70 settles revenue in two rows. adSlots[0] credits income, then
                            // adSlots[1] credits experience. Each seat is an int array: [0] ad
                            // index, [1] level or experience, [2] amount still to apply, [3]
                            // income; [7], [8] and [9] are animation counters. Tapping before done
                            // applies everything at once.
                            animTick++;
                            int[][] seats = adSlots[rowIndex];
                            boolean skip;
                            if (!done && input.isTapped(1048576)) {
                                skip = true;
                            } else {
                                skip = false;
                            }
                            if (rowIndex == 0) {
                                if (skip && animTick < 21) {
                                    animTick = 21;
                                }
                                if (animTick > 20) {
                                    for (int pos = 0; pos < seats.length; pos++) {
                                        int[] seat = seats[pos];
                                        if (seat[2] == 0) {
                                            seat[9]++;
                                        } else {
                                            Advertisement ad = this.game.ads[seat[0]];
                                            int remaining = seat[2];
                                            // Remaining amounts drain faster once the seat is at
                                            // the ad's maximum level. They move remaining / 5 per
                                            // frame, clamped to 5..100, instead of remaining / 20
                                            // clamped to 1..5. With 200 left that is 40 per frame
                                            // at the top level and 5 otherwise.
                                            int step = seat[1] >= ad.maxLevel() ? Game.clamp(remaining / 5, 5, 100) : Game.clamp(remaining / 20, 1, 5);
                                            if (skip) {
                                                step = remaining;
                                            }
                                            int moved = Game.min(step, remaining);
                                            seat[1] = Game.min(seat[1] + moved, ad.maxLevel());
                                            seat[2] -= moved;
                                            // Income is recalculated from the level after every
                                            // step, so the shown figure tracks the level as it
                                            // climbs.
                                            seat[3] = ad.baseIncome() + ad.incomeAt(seat[1]);
                                        }
                                    }
                                }
                                if (phase == 0) {
                                    boolean allDone = true;
                                    for (int pos = 0; pos < seats.length; pos++) {
                                        if (seats[pos][2] != 0) {
                                            allDone = false;
                                        }
                                    }
                                    if (allDone) {
                                        phase = 1;
                                        cursorSlot = 0;
                                        baseX = 0;
                                        // baseX holds the summed income of all seats. It is what
                                        // gets earned, and what news 291 reports at the end.
                                        for (int pos = 0; pos < seats.length; pos++) {
                                            baseX += seats[pos][3];
                                        }
                                        if (skip) {
                                            cursorSlot = 12;
                                        }
                                        this.game.playEffect(16);
                                    }
                                } else if (phase == 1) {
                                    cursorSlot++;
                                    if (skip && cursorSlot < 12) {
                                        cursorSlot = 12;
                                    }
                                    if (cursorSlot >= 12) {
                                        done = true;
                                    }
                                    if (done && input.isTapped(1048576)) {
                                        this.game.earn((long) baseX, 1);
                                        // Sales on the issue are kept at 10000 times the earned
                                        // figure.
                                        filter.sales += (long) (baseX * 10000);
                                        // With no experience seats the panel ends right after
                                        // earning. index, still 0 until now, is used as the finish
                                        // flag checked below.
                                        if (adSlots[1].length == 0) {
                                            index = 1;
                                        } else {
                                            rowIndex = 1;
                                            phase = 0;
                                            animTick = 0;
                                            cursorSlot = 0;
                                            done = false;
                                        }
                                    }
                                }
                            } else if (rowIndex == 1) {
                                if (skip && animTick < 21) {
                                    animTick = 21;
                                }
                                for (int pos = 0; pos < seats.length; pos++) {
                                    int[] seat = seats[pos];
                                    if (seat[9] != 0) {
                                        seat[9] = (seat[9] + 1) % 20;
                                    }
                                    if (seat[8] > 0) {
                                        seat[7]++;
                                    }
                                }
                                if (animTick > 20) {
                                    for (int pos = 0; pos < seats.length; pos++) {
                                        int[] seat = seats[pos];
                                        if (seat[2] != 0) {
                                            Advertisement ad = this.game.ads[seat[0]];
                                            int remaining = seat[2];
                                            int step = ad.isMaxed() ? Game.clamp(remaining / 5, 5, 100) : Game.clamp(remaining / 20, 1, 5);
                                            if (skip) {
                                                step = remaining;
                                            }
                                            int moved = Game.min(step, remaining);
                                            if (!ad.isMaxed()) {
                                                seat[1] += moved;
                                            }
                                            seat[2] -= moved;
                                            amount = moved + amount;
                                            // Experience carries over: every full expPerLevel
                                            // triggers one level-up, and the remainder stays in
                                            // seat[1]. seat[8] counts level-ups and seat[9] starts
                                            // a flash that cycles up to 19 and back to 0.
                                            while (!ad.isMaxed() && seat[1] >= ad.expPerLevel()) {
                                                seat[1] %= ad.expPerLevel();
                                                int oldRank = ad.rank();
                                                int[] copy = new int[this.game.categories.length];
                                                for (int cat = 0; cat < copy.length; cat++) {
                                                    copy[cat] = ad.bonus(cat);
                                                }
                                                ad.levelUp();
                                                seat[8]++;
                                                seat[9] = 1;
                                                // itemIds is created on the first level-up. Its [0]
                                                // becomes 1 when the ad's rank changed and its [1]
                                                // becomes 1 when any category bonus changed.
                                                if (itemIds == null) {
                                                    itemIds = new int[2];
                                                }
                                                if (oldRank != ad.rank()) {
                                                    itemIds[0] = 1;
                                                }
                                                for (int cat = 0; cat < copy.length; cat++) {
                                                    if (copy[cat] != ad.bonus(cat)) {
                                                        itemIds[1] = 1;
                                                    }
                                                }
                                                // A maxed ad keeps no leftover experience.
                                                if (ad.isMaxed()) {
                                                    seat[1] = 0;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (phase == 0) {
                                    boolean allDone = true;
                                    for (int pos = 0; pos < seats.length; pos++) {
                                        if (seats[pos][2] != 0) {
                                            allDone = false;
                                        }
                                    }
                                    if (allDone) {
                                        phase = 1;
                                        cursorSlot = 0;
                                        if (skip) {
                                            cursorSlot = 12;
                                        }
                                        this.game.playEffect(10);
                                    }
                                } else if (phase == 1) {
                                    cursorSlot++;
                                    if (cursorSlot >= 12) {
                                        done = true;
                                    }
                                    if (done && input.isTapped(1048576)) {
                                        for (int pos = 0; pos < seats.length; pos++) {
                                            int[] seat = seats[pos];
                                            Advertisement ad = this.game.ads[seat[0]];
                                            // Experience is written back to each ad only on the
                                            // final tap. Until then the animation works on the
                                            // seat copy.
                                            ad.exp = seat[1];
                                            if (ad.isMaxed() && !this.game.hasShown(338)) {
                                                this.game.showNewsWith(338, ad.name);
                                            }
                                        }
                                        this.game.director.refresh();
                                        index = 1;
                                    }
                                }
                            }
                            // Both rows end here through the index flag. News 291 with the earned
                            // total appears only the first time.
                            if (index != 0) {
                                if (!this.game.hasShown(291)) {
                                    this.game.showNewsWith(291, formatAmount((long) baseX));
                                }
                                return finishPanel();
                            }
                        } else if (mode2 == 71) {
                            // Any real choice from the trip dialog ends this panel. A -1 result
                            // only moves the cursor to the row that dialog showed.
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice != -1) {
                                    return finishPanel();
                                }
                                cursor3 = this.pendingDialog.rowIndex;
                                refresh(slotGrid.length, 6);
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + actionTypes.length) % actionTypes.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + actionTypes.length) % actionTypes.length;
                            }
                            advanceCursor(slotGrid.length, 6);
                            if (input.isTapped(1048576)) {
                                this.pendingDialog = new ActionPanel(73);
                                this.pendingDialog.slotGrid = slotGrid;
                                this.pendingDialog.rowIndex = cursor3;
                                return onEvent(this.pendingDialog);
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 72) {
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + actionTypes.length) % actionTypes.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + actionTypes.length) % actionTypes.length;
                            }
                            advanceCursor(itemIds.length, 6);
                            if (input.isTapped(1048576)) {
                                // A tap toggles the member under the cursor. The member limit is
                                // checked only when leaving.
                                checked[cursor3] = !checked[cursor3];
                            } else if (Game.isButton(3)) {
                                int capacity = this.game.maxMembers();
                                int checkedCount = 0;
                                for (; index < checked.length; index++) {
                                    if (checked[index]) {
                                        checkedCount++;
                                    }
                                }
                                // More members than maxMembers() blocks leaving until some are
                                // unchecked.
                                if (checkedCount > capacity) {
                                    return showMessage("超过能够参加的\n最大人数");
                                }
                                return finishPanel();
                            }
                        } else if (mode2 == 73) {
                            if (this.pendingDialog != null) {
                                // Returning from member selection stores the checked ids as the
                                // participant list and moves the cursor to the start entry.
                                if (this.pendingDialog.mode2 == 72) {
                                    Vector list = new Vector<>();
                                    for (int pos = 0; pos < this.pendingDialog.itemIds.length; pos++) {
                                        if (this.pendingDialog.checked[pos]) {
                                            list.addElement(new Integer(this.pendingDialog.itemIds[pos]));
                                        }
                                    }
                                    actionState = ArrayUtil.toArray(list);
                                    cursor3 = 1;
                                } else if (this.pendingDialog.choice == 0) {
                                    Article article = this.game.articles[slotGrid[rowIndex][0]];
                                    int stage = slotGrid[rowIndex][1];
                                    int cost = this.game.tripCost(article, stage, actionState);
                                    this.game.pay((long) cost, 2);
                                    this.game.startTrip(article.id, stage, actionState);
                                    this.game.showNewsWith(171, article.name);
                                    return switchTo(0);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                            }
                            if (input.isPressed(131072)) {
                                cursor3 = (cursor3 - 1 + 2) % 2;
                            } else if (input.isPressed(524288)) {
                                cursor3 = (cursor3 + 1 + 2) % 2;
                            }
                            Article article = this.game.articles[slotGrid[rowIndex][0]];
                            int stage = slotGrid[rowIndex][1];
                            if (input.isTapped(1048576)) {
                                if (cursor3 == 0) {
                                    this.pendingDialog = new ActionPanel(72);
                                    this.pendingDialog.contract = article;
                                    this.pendingDialog.actionState = actionState;
                                    this.pendingDialog.baseX = stage;
                                    return onEvent(this.pendingDialog);
                                } else if (cursor3 == 1) {
                                    // A trip needs at least one participant and enough money. Its
                                    // cost depends on the article, the stage and who takes part.
                                    int cost = this.game.tripCost(article, stage, actionState);
                                    if (actionState.length == 0) {
                                        return showMessage("未设定参加者");
                                    }
                                    if (!this.game.canAfford((long) cost)) {
                                        return showMessage("金钱不足");
                                    }
                                    return showAmountDialog(formatAmount((long) cost) + "支付\n" + article.name + "探索", "是\t否");
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            }
                        } else if (mode2 == 74) {
                            int steps = phase != 0 && input.isHeld(1048576) ? 2 : 1;
                            for (int st = 0; st < steps; st++) {
                                animTick++;
                                if (phase == 0) {
                                    if (Game.isButton(34)) {
                                        return finishPanel();
                                    }
                                    if (extraValue == 0) {
                                        buttonVisible = true;
                                        cursor3 = 2;
                                        int direction;
                                        if (input.isPressed(262144)) {
                                            direction = 1;
                                        } else if (input.isPressed(65536)) {
                                            direction = -1;
                                        } else {
                                            direction = 0;
                                        }
                                        if (input.isPressed(131072)) {
                                            cursor3 = (cursor3 - 1 + 1) % 2;
                                            buttonVisible = false;
                                        } else if (input.isPressed(524288)) {
                                            cursor3 = (cursor3 + 1 + 1) % 2;
                                            buttonVisible = false;
                                        }
                                        // holding a direction speeds up the amount change
                                        if (direction == 0) {
                                            dialogState = 0;
                                        } else {
                                            dialogState++;
                                            if (dialogState > 60) {
                                                direction *= 5;
                                            } else if (dialogState > 10) {
                                                direction *= 2;
                                            }
                                        }
                                        if (direction != 0) {
                                            // The amount moves by 1 per frame, by 2 after 10
                                            // frames held, and by 5 after 60. It stays within 0
                                            // and the points available in flags[15].
                                            amount2 = Game.clamp(direction + amount2, 0, this.game.state.flags[15]);
                                        }
                                    } else if (extraValue == 1) {
                                        buttonVisible = false;
                                        if (input.isPressed(262144)) {
                                            cursor3 = (cursor3 - 1 + 2) % 2;
                                        } else if (input.isPressed(65536)) {
                                            cursor3 = (cursor3 + 1 + 2) % 2;
                                        }
                                        if (input.isPressed(262144)) {
                                            cursor3 = (cursor3 - 1 + 2) % 2;
                                        } else if (input.isPressed(65536)) {
                                            cursor3 = (cursor3 + 1 + 2) % 2;
                                        }
                                        if (input.isTapped(1048576)) {
                                            if (cursor3 == 0) {
                                                animTick = 0;
                                                int[] result = computeRates(bank, amount2);
                                                phase = 1;
                                                animTick = 0;
                                                baseX = 0;
                                                // The outcome is fixed when the bet is placed:
                                                // success when random(100) is below result[1].
                                                // flags[36] counts attempts and flags[37] counts
                                                // consecutive failures.
                                                if (ArrayUtil.random(100) < result[1]) {
                                                    baseX = 1;
                                                }
                                                selectedAmount = amount2;
                                                this.game.spendPoints(selectedAmount);
                                                amount2 = 0;
                                                this.game.state.flags[36]++;
                                                if (baseX == 0) {
                                                    this.game.state.flags[37]++;
                                                } else {
                                                    this.game.state.flags[37] = 0;
                                                }
                                            } else if (cursor3 == 1) {
                                                return finishPanel();
                                            } else if (Game.isButton(34)) {
                                                return finishPanel();
                                            }
                                        }
                                    }
                                    if (input.isPressed(131072)) {
                                        extraValue = (extraValue - 1 + 2) % 2;
                                        if (extraValue != 0 && cursor3 != 2) {
                                            buttonVisible = false;
                                        } else {
                                            buttonVisible = true;
                                        }
                                    } else if (input.isPressed(524288)) {
                                        extraValue = (extraValue + 1 + 2) % 2;
                                        if (extraValue != 0 && cursor3 != 2) {
                                            buttonVisible = false;
                                        } else {
                                            buttonVisible = true;
                                        }
                                    }
                                    if (!buttonVisible) {
                                        if (input.isPressed(262144)) {
                                            cursor3 = (cursor3 - 1 + 2) % 2;
                                        } else if (input.isPressed(65536)) {
                                            cursor3 = (cursor3 + 1 + 2) % 2;
                                        }
                                        if (input.isTapped(1048576)) {
                                            if (cursor3 == 0) {
                                                animTick = 0;
                                                int[] result = computeRates(bank, amount2);
                                                phase = 1;
                                                animTick = 0;
                                                baseX = 0;
                                                if (ArrayUtil.random(100) < result[1]) {
                                                    baseX = 1;
                                                }
                                                selectedAmount = amount2;
                                                this.game.spendPoints(selectedAmount);
                                                amount2 = 0;
                                                this.game.state.flags[36]++;
                                                if (baseX == 0) {
                                                    this.game.state.flags[37]++;
                                                } else {
                                                    this.game.state.flags[37] = 0;
                                                }
                                            } else if (Game.isButton(34)) {
                                                return finishPanel();
                                            }
                                        }
                                    }
                                } else if (phase == 1) {
                                    if (animTick == 56) {
                                        animState = new int[]{10, 16, 0, 0};
                                    }
                                    if (animTick >= 58) {
                                        phase = 2;
                                        animTick = 0;
                                    }
                                } else if (phase == 2) {
                                    // After an 80-frame wait, success goes to phase 3 and failure
                                    // to phase 4. Each plays its jingle and waits for a tap.
                                    if (animTick >= 80) {
                                        animTick = 0;
                                        if (baseX == 1) {
                                            phase = 3;
                                        } else {
                                            phase = 4;
                                        }
                                    }
                                } else if (phase == 3) {
                                    if (animTick == 1) {
                                        this.game.playJingle(22);
                                    }
                                    if (animTick == 25) {
                                        this.game.playJingle(8);
                                        done = true;
                                    }
                                    if (done && input.isTapped(1048576)) {
                                        return switchTo(1);
                                    }
                                } else if (phase == 4) {
                                    if (animTick == 1) {
                                        this.game.playJingle(14);
                                    }
                                    if (animTick == 1) {
                                        done = true;
                                    }
                                    if (done && input.isTapped(1048576)) {
                                        return switchTo(0);
                                    }
                                }
                                if (animState != null) {
                                    // animState is {height, velocity, frame, bounces}. Gravity
                                    // takes 2 off the velocity per frame, and a landing reverses
                                    // it at a fifth of its speed. Starting at {10, 16}, the height
                                    // goes 26, 40, 52 and then falls; after two landings it stays
                                    // at rest.
                                    animState[0] += animState[1];
                                    if (animState[0] < 0) {
                                        animState[0] = -animState[0] / 5;
                                        animState[1] = -animState[1] / 5;
                                        animState[3]++;
                                    }
                                    animState[1] -= 2;
                                    if (animState[3] >= 2) {
                                        animState[0] = 0;
                                        animState[1] = 0;
                                    }
                                    animState[2]++;
                                }
                            }
                        } else if (mode2 == 75) {
                            Article article = this.game.articles[this.game.tripArticle];
                            int stage = this.game.tripStage;
                            animTick++;
                            if (animTick > 5 && ++cursorSlot > 20 && cursor3 < 3) {
                                cursor3++;
                                cursorSlot = 0;
                            }
                            if (input.isTapped(1048576)) {
                                if (done) {
                                    // Clearing the current top stage counts a clear and opens the
                                    // next-stage panel, or the final panel after the last stage.
                                    // The rewards list goes with it.
                                    if (stage == article.stage && this.game.tripResult[0] == 0) {
                                        article.clears++;
                                        this.game.showNewsWith(176, article.name + "\t" + article.clears);
                                        ActionPanel dialog2;
                                        if (article.stage + 1 < article.stageCount()) {
                                            dialog2 = new ActionPanel(90);
                                        } else {
                                            dialog2 = new ActionPanel(91);
                                        }
                                        dialog2.contract = article;
                                        stage++;
                                        dialog2.baseX = stage;
                                        dialog2.itemIds = new int[this.game.tripRewards.length];
                                        for (int pos = 0; pos < dialog2.itemIds.length; pos++) {
                                            dialog2.itemIds[pos] = this.game.tripRewards[pos][0];
                                        }
                                        onEvent(dialog2);
                                    }
                                    // News 337 appears only the first time a trip ends with result
                                    // 1.
                                    if (this.game.tripResult[0] == 1 && !this.game.hasShown(337)) {
                                        this.game.showNewsWith(337, article.name);
                                    }
                                    this.game.endTrip();
                                    return finishPanel();
                                }
                                cursor3 = 3;
                                cursorSlot = 20;
                                done = true;
                            }
                        } else if (mode2 == 76) {
                            if (input.isPressed(131072)) {
                                swapCursor[1] = (swapCursor[1] - 1 + 2) % 2;
                            } else if (input.isPressed(524288)) {
                                swapCursor[1] = (swapCursor[1] + 1 + 2) % 2;
                            }
                            if (input.isPressed(65536)) {
                                swapCursor[0] = (swapCursor[0] - 1 + slotGrid[swapCursor[1]].length) % slotGrid[swapCursor[1]].length;
                            } else if (input.isPressed(262144)) {
                                swapCursor[0] = (swapCursor[0] + 1 + slotGrid[swapCursor[1]].length) % slotGrid[swapCursor[1]].length;
                            }
                            if (input.isTapped(1048576)) {
                                // A tap picks up a non-empty slot; a second tap swaps it with the
                                // cursor slot. swapCursor holds {column, row, held column, held
                                // row}.
                                if (phase == 0) {
                                    if (slotGrid[swapCursor[1]][swapCursor[0]] != -1) {
                                        swapCursor[2] = swapCursor[0];
                                        swapCursor[3] = swapCursor[1];
                                        phase = 1;
                                    }
                                } else {
                                    int held = slotGrid[swapCursor[3]][swapCursor[2]];
                                    slotGrid[swapCursor[3]][swapCursor[2]] = slotGrid[swapCursor[1]][swapCursor[0]];
                                    slotGrid[swapCursor[1]][swapCursor[0]] = held;
                                    phase = 0;
                                }
                            } else if (Game.isButton(3)) {
                                // Leaving writes each employee's team from the row they ended in.
                                // Leaving while holding a slot only drops the hold.
                                if (phase == 0) {
                                    for (int row = 0; row < slotGrid.length; row++) {
                                        for (int col = 0; col < slotGrid[row].length; col++) {
                                            if (slotGrid[row][col] != -1) {
                                                this.game.employees[slotGrid[row][col]].team = row;
                                            }
                                        }
                                    }
                                    return finishPanel();
                                }
                                phase = 0;
                            }
                        } else if (mode2 == 77) {
                            // Mode 77 moves the two values in itemIds, held at 100 times scale,
                            // toward slotGrid[1][0] * 100 and slotGrid[1][1] * 100 after a
                            // 40-frame wait. Each value moves at most 10 per frame.
                            animTick++;
                            if (phase == 0) {
                                if (animTick >= 40) {
                                    int dy = slotGrid[1][0] * 100 - itemIds[0];
                                    int dz = slotGrid[1][1] * 100 - itemIds[1];
                                    int stepY;
                                    if (dy > 0) {
                                        stepY = Game.min(10, dy);
                                    } else {
                                        stepY = 0;
                                    }
                                    if (dy < 0) {
                                        stepY = Game.max(-10, dy);
                                    }
                                    int stepZ;
                                    if (dz > 0) {
                                        stepZ = Game.min(10, dz);
                                    } else {
                                        stepZ = 0;
                                    }
                                    if (dz < 0) {
                                        stepZ = Game.max(-10, dz);
                                    }
                                    // When both values move, the one with fewer steps to go is
                                    // slowed so both arrive together. For dy = 100 and dz = 30,
                                    // both steps start at 10, which gives 10 and 3 ticks. The z
                                    // step becomes 10 * 3 / 10 = 3, and both finish in 10 frames.
                                    if (stepY != 0 && stepZ != 0) {
                                        int ticksY = Math.abs(dy / stepY);
                                        int ticksZ = Math.abs(dz / stepZ);
                                        if (ticksY > ticksZ) {
                                            stepZ = stepZ * ticksZ / ticksY;
                                        } else if (ticksY < ticksZ) {
                                            stepY = stepY * ticksY / ticksZ;
                                        }
                                    }
                                    itemIds[0] += stepY;
                                    itemIds[1] += stepZ;
                                    // Both steps are 0 only once each value has reached its
                                    // target. If actionState[0] equals actionState[1], the
                                    // 20-frame pause of phase 1 is skipped.
                                    if (stepY == 0 && stepZ == 0) {
                                        phase = 1;
                                        animTick = 0;
                                        if (actionState[0] == actionState[1]) {
                                            phase = 2;
                                        }
                                    }
                                }
                            } else if (phase == 1) {
                                if (animTick >= 20) {
                                    phase = 2;
                                    animTick = 0;
                                }
                            } else if (phase == 2) {
                                done = true;
                            }
                            if (input.isTapped(1048576)) {
                                if (done) {
                                    if (!this.game.hasShown(179)) {
                                        this.game.showNews(179);
                                    }
                                    return finishPanel();
                                }
                                // A tap before the end snaps both values to their targets and
                                // marks the panel done. News 179 is shown once when the panel
                                // closes.
                                itemIds[0] = slotGrid[1][0] * 100;
                                itemIds[1] = slotGrid[1][1] * 100;
                                phase = 2;
                                done = true;
                            }
                        } else if (mode2 == 78 || mode2 == 85) {
                            // Modes 78 and 85 share one flow. Phase 0 is a yes/no choice, phase 1
                            // sets how many points to spend, phase 2 resolves the result at frame
                            // 80, and phase 3 counts it up.
                            int steps;
                            if (phase < 2) {
                                steps = 1;
                            } else {
                                // skipLatch is set when a phase is confirmed. It blocks the triple
                                // speed until the input is released once, so the press that
                                // confirmed does not also fast-forward the next phase.
                                if (skipLatch && !input.isHeld(1048576)) {
                                    skipLatch = false;
                                }
                                if (!skipLatch && input.isHeld(1048576)) {
                                    steps = 3;
                                } else {
                                    steps = 1;
                                }
                            }
                            for (int st = 0; st < steps; st++) {
                                // battleResult is {outcome, frames since resolution, shown count,
                                // final amount}. Its outcome stays -1 until phase 2 resolves.
                                if (battleResult[0] != -1) {
                                    battleResult[1]++;
                                }
                                if (phase == 0) {
                                    if (input.isPressed(65536)) {
                                        cursor3 = (cursor3 - 1 + 2) % 2;
                                    } else if (input.isPressed(262144)) {
                                        cursor3 = (cursor3 + 1 + 2) % 2;
                                    }
                                    if (input.isTapped(1048576)) {
                                        if (cursor3 == 0) {
                                            if (!this.game.canAfford((long) amount)) {
                                                return showMessage("金钱不足");
                                            }
                                            // The point amount starts at 5, or at the available
                                            // points if fewer, and is kept within 0 and flags[15].
                                            amount2 = Game.min(5, this.game.state.flags[15]);
                                            phase = 1;
                                        } else if (cursor3 == 1) {
                                            // Declining sets the employee's job mood to 7.
                                            this.game.jobOf(player.id).setMood(7);
                                            return finishPanel();
                                        }
                                    }
                                } else if (phase == 1) {
                                    int delta;
                                    if (input.isPressed(262144)) {
                                        delta = KeyRepeat.step(10, mode3);
                                    } else if (input.isPressed(65536)) {
                                        delta = -KeyRepeat.step(10, mode3);
                                    } else {
                                        delta = 0;
                                    }
                                    if (delta != 0) {
                                        amount2 = Game.clamp(delta + amount2, 0, this.game.state.flags[15]);
                                    }
                                    if (input.isTapped(1048576)) {
                                        // Money and points are both taken at this step, before the
                                        // outcome is known. Cancelling from phase 1 costs nothing.
                                        this.game.pay((long) amount, 1);
                                        this.game.spendPoints(amount2);
                                        phase = 2;
                                        animTick = 0;
                                        skipLatch = true;
                                    } else if (Game.isButton(3)) {
                                        phase = 0;
                                    }
                                } else if (phase == 2) {
                                    animTick++;
                                    if (animTick == 80) {
                                        int savedMode = baseX;
                                        int roll;
                                        if (mode2 == 78) {
                                            int[] levelsOut = buildLevels(amount2);
                                            // Success happens when random(100) falls below
                                            // levelsOut[1], the success chance in percent.
                                            if (ArrayUtil.random(100) < levelsOut[1]) {
                                                battleResult[0] = 1;
                                            } else {
                                                battleResult[0] = 0;
                                            }
                                            // a second high-odds failure in a row is turned into a success
                                            if (battleResult[0] == 0 && levelsOut[1] >= 80) {
                                                if (this.game.state.flags[83] != 1) {
                                                    this.game.state.flags[83] = 1;
                                                } else {
                                                    battleResult[0] = 1;
                                                    this.game.state.flags[83] = 0;
                                                }
                                            } else {
                                                this.game.state.flags[83] = 0;
                                            }
                                            // The amount is min(rate / 5, 20) + score / 10 +
                                            // min(points / 2, 20), plus a swing from -5 to 5. Rate
                                            // 50, score 40 and 10 points with no swing give 10 + 4
                                            // + 5 = 19.
                                            roll = Game.min(computeRate() / 5, 20) + filter.scores[savedMode] / 10 + Game.min(amount2 / 2, 20) + (ArrayUtil.random(11) - 5);
                                            // Results below 12 are raised to 11..16, and a failure
                                            // of 18 or more is cut back to 18..22.
                                            if (roll < 12) {
                                                roll = ArrayUtil.random(6) + 11;
                                            }
                                            if (battleResult[0] == 0 && roll >= 18) {
                                                roll = ArrayUtil.random(5) + 18;
                                            }
                                        } else if (mode2 == 85) {
                                            // kind is how often this item has already been used on
                                            // the current issue. Each effect gets weaker as that
                                            // count rises.
                                            int kind = filter.useCounts[item.id];
                                            if (item.kind == 4) {
                                                int count;
                                                if (kind == 0) {
                                                    count = 2;
                                                } else if (kind == 1) {
                                                    count = ArrayUtil.random(2) + 1;
                                                } else {
                                                    count = ArrayUtil.random(2);
                                                }
                                                // Staff are sorted into buckets and picked from the
                                                // highest first. Bucket 3 is the current player, 2
                                                // is staff whose job status is 1, 1 is other free
                                                // staff, and 0 is staff already inspired or busy.
                                                // The first use inspires 2 people, the second 1 or
                                                // 2, and later uses 0 or 1.
                                                Vector[] buckets = new Vector[4];
                                                for (int bucketIndex = 0; bucketIndex < buckets.length; bucketIndex++) {
                                                    buckets[bucketIndex] = new Vector<>();
                                                }
                                                for (int staffIndex = 0; staffIndex < this.game.employees.length; staffIndex++) {
                                                    Employee staff = this.game.employees[staffIndex];
                                                    if (staff.state == 2) {
                                                        int bucket;
                                                        if (player == staff) {
                                                            bucket = 3;
                                                        } else if (staff.inspired) {
                                                            bucket = 0;
                                                        } else {
                                                            Job job = this.game.jobOf(staff.id);
                                                            bucket = job != null && job.status == 1 ? 2 : 1;
                                                            if (staff.isBusy()) {
                                                                bucket = 0;
                                                            }
                                                        }
                                                        buckets[bucket].addElement(new Integer(staff.id));
                                                    }
                                                }
                                                Vector picks = new Vector<>();
                                                for (int bucketIndex = buckets.length - 1; bucketIndex >= 0; bucketIndex--) {
                                                    Vector bucket1 = buckets[bucketIndex];
                                                    while (bucket1.size() > 0 && picks.size() < count) {
                                                        int pick = ArrayUtil.random(bucket1.size());
                                                        picks.addElement(bucket1.elementAt(pick));
                                                        bucket1.removeElementAt(pick);
                                                    }
                                                }
                                                for (int pos = 0; pos < picks.size(); pos++) {
                                                    int intValue = (Integer) picks.elementAt(pos);
                                                    Employee staff = this.game.employees[intValue];
                                                    staff.inspired = true;
                                                    staff.inspireTimer = 10;
                                                    // A job that is already running during stage 1 of
                                                    // publishing is refreshed so the new inspiration
                                                    // takes effect.
                                                    if (this.game.isPublishing() && this.game.currentIssue.stage == 1) {
                                                        Job job = this.game.jobOf(staff.id);
                                                        if (job != null && job.isActive()) {
                                                            job.refresh();
                                                        }
                                                    }
                                                }
                                                roll = picks.size();
                                            } else if (baseX == 3) {
                                                int count;
                                                if (kind == 0) {
                                                    count = filter.scores[3] / 3 + ArrayUtil.random(5);
                                                } else if (kind == 1) {
                                                    count = filter.scores[3] / 6 + ArrayUtil.random(3);
                                                } else {
                                                    count = ArrayUtil.random(3) + 2;
                                                }
                                                int pct = 100;
                                                if (baseX == 3) {
                                                    if (player.type == 3) {
                                                        pct = 150;
                                                    }
                                                    if (player.type == 7) {
                                                        pct = 180;
                                                    }
                                                }
                                                // baseX 3 reduces the score at index 3, so the
                                                // amount is negative. For example, 12 errors on
                                                // first use give 12 / 3 + 0..4.
                                                roll = -(count * pct / 100);
                                            } else {
                                                int count;
                                                if (kind == 0) {
                                                    count = ArrayUtil.random(4) + 12;
                                                } else if (kind == 1) {
                                                    count = ArrayUtil.random(3) + 6;
                                                } else if (kind == 2) {
                                                    count = ArrayUtil.random(3) + 3;
                                                } else {
                                                    count = ArrayUtil.random(3);
                                                }
                                                // Matching employee types raise the gain to 150% or
                                                // 180% for the stat named by baseX. A base of 12
                                                // becomes 18 or 21.
                                                int pct = 100;
                                                if (baseX == 2) {
                                                    if (player.type == 0) {
                                                        pct = 150;
                                                    }
                                                    if (player.type == 4) {
                                                        pct = 180;
                                                    }
                                                }
                                                if (baseX == 0) {
                                                    if (player.type == 1) {
                                                        pct = 150;
                                                    }
                                                    if (player.type == 5) {
                                                        pct = 180;
                                                    }
                                                }
                                                if (baseX == 1) {
                                                    if (player.type == 2) {
                                                        pct = 150;
                                                    }
                                                    if (player.type == 6) {
                                                        pct = 180;
                                                    }
                                                }
                                                roll = count * pct / 100;
                                            }
                                            battleResult[0] = 1;
                                            filter.useCounts[item.id]++;
                                        } else {
                                            roll = 0;
                                        }
                                        // A failure sends the amount to score index 3; a success
                                        // sends it to the row chosen in baseX. applyScore may
                                        // change the amount before it is stored.
                                        int chosen;
                                        if (battleResult[0] == 0) {
                                            chosen = 3;
                                        } else {
                                            chosen = savedMode;
                                        }
                                        if (chosen != -1) {
                                            roll = filter.applyScore(chosen, roll);
                                        }
                                        battleResult[2] = 0;
                                        battleResult[3] = roll;
                                    }
                                    if (animTick == 90) {
                                        done = true;
                                    }
                                    if (input.isTapped(1048576) && done) {
                                        phase = 3;
                                        animTick = 0;
                                        entries = new Vector<>();
                                        done = false;
                                        itemIds = new int[2];
                                        skipLatch = true;
                                        // Mode 78 counts attempts in flags[39] and consecutive
                                        // failures in flags[40], and records the outcome on the
                                        // issue's latest history entry.
                                        if (mode2 == 78) {
                                            this.game.state.flags[39]++;
                                            if (battleResult[0] == 1) {
                                                this.game.state.flags[40] = 0;
                                            } else {
                                                this.game.state.flags[40]++;
                                            }
                                            ((int[]) filter.history.lastElement())[1] = battleResult[0];
                                        }
                                        if (mode2 == 85 && item.kind == 4) {
                                            if (battleResult[3] > 0) {
                                                this.game.showNewsWith(199, String.valueOf(battleResult[3]));
                                            } else {
                                                this.game.showNews(200);
                                            }
                                            return switchTo(1);
                                        }
                                        // An amount of 0, a team item, or an error reduction skips
                                        // the count-up phase and returns at once with a news
                                        // message.
                                        if (battleResult[3] == 0) {
                                            String label = Deck.scoreNames[baseX];
                                            String label2 = baseX == 3 ? label + "数" : label;
                                            this.game.showNewsWith(197, label2);
                                            return switchTo(1);
                                        } else if (mode2 == 85 && baseX == 3) {
                                            filter.scores[3] += battleResult[3];
                                            this.game.showNewsWith(198, String.valueOf(-battleResult[3]));
                                            return switchTo(1);
                                        }
                                    }
                                } else if (phase == 3) {
                                    // Every 6 frames one counter starts at -55 and moves 3 px per
                                    // frame. On reaching 0 it adds to itemIds[0] and starts a
                                    // 5-frame flash in itemIds[1]. Done requires all counters
                                    // shown, none in flight and the flash over.
                                    if (itemIds[1] != 0) {
                                        itemIds[1] = (itemIds[1] + 1) % 5;
                                    }
                                    for (int pos = entries.size() - 1; pos >= 0; pos--) {
                                        int[] entry = (int[]) entries.elementAt(pos);
                                        entry[0] += 3;
                                        if (entry[0] >= 0) {
                                            entries.removeElementAt(pos);
                                            itemIds[0]++;
                                            itemIds[1] = 1;
                                        }
                                    }
                                    animTick = (animTick + 1) % 6;
                                    if (animTick == 1 && battleResult[2] < battleResult[3]) {
                                        battleResult[2]++;
                                        entries.addElement(new int[]{-55});
                                    }
                                    if (battleResult[2] >= battleResult[3] && entries.size() == 0 && itemIds[1] == 0) {
                                        done = true;
                                    }
                                    if (input.isTapped(1048576) && done) {
                                        if (mode2 == 78) {
                                            // The score is applied only on this final tap, so
                                            // leaving earlier does not change it. A success resets
                                            // the job mood; a failure adds 10 stress.
                                            this.game.state.flags[6] = player.id;
                                            if (battleResult[0] == 1) {
                                                filter.scores[baseX] += battleResult[3];
                                                this.game.showNews(ArrayUtil.random(5) + 380);
                                            } else {
                                                filter.scores[3] += battleResult[3];
                                                this.game.showNews(ArrayUtil.random(5) + 390);
                                            }
                                            Job job = this.game.jobOf(player.id);
                                            if (battleResult[0] == 1) {
                                                job.setMood(0);
                                            } else {
                                                job.addStress(10);
                                            }
                                        } else if (mode2 == 85) {
                                            filter.scores[baseX] += battleResult[3];
                                        }
                                        return switchTo(1);
                                    }
                                }
                            }
                        } else if (mode2 == 80) {
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            Product product = this.game.products[itemIds[rowIndex]];
                            if (input.isTapped(1048576)) {
                                int fee = product.price();
                                if (!this.game.canAfford((long) fee)) {
                                    return showMessage("金钱不足");
                                }
                                this.game.pay((long) fee, 6);
                                product.addStock(1);
                                if (!product.inStock()) {
                                    itemIds = ArrayUtil.removeAt(itemIds, rowIndex);
                                    rowIndex = Game.min(rowIndex, itemIds.length - 1);
                                }
                                this.game.showNewsWith(186, product.name);
                                try {
                                    this.game.runScript(product.buyScript, true, null, null, 0);
                                } catch (Exception ex) {
                                }
                                // A visit allows three purchases; the third ends the panel. A
                                // product that is no longer in stock drops out of the list.
                                baseX++;
                                if (baseX >= 3) {
                                    this.game.showNews(185);
                                    return finishPanel();
                                }
                                this.game.showNews(187);
                            } else if (Game.isButton(3)) {
                                this.game.showNews(184);
                                return finishPanel();
                            } else if (Game.isButton(31)) {
                                return onEvent(new ActionPanel(69));
                            }
                        } else {
                            if (mode2 != 81) {
                                return defaultUpdate();
                            }
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice != -1) {
                                    return switchTo(1);
                                }
                                // After a dialog that changed nothing, an item whose count is 0 or
                                // less is removed. An empty list closes the panel.
                                if (this.game.products[itemIds[rowIndex]].count() <= 0) {
                                    itemIds = ArrayUtil.removeAt(itemIds, rowIndex);
                                    rowIndex = Game.min(rowIndex, itemIds.length - 1);
                                    if (itemIds.length == 0) {
                                        return switchTo(1);
                                    }
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(65536)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(262144)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            Product product = this.game.products[itemIds[rowIndex]];
                            if (input.isTapped(1048576)) {
                                // Items with flag 32 need publishing in progress. Items with flag
                                // 16 need staff, and flag 256 further needs someone not busy.
                                if (product.hasFlag(32) && !this.game.isPublishing()) {
                                    this.game.showNews(245);
                                    return ok;
                                } else if (product.hasFlag(16)) {
                                    if (this.game.staffCount() == 0) {
                                        this.game.showNews(243);
                                        return ok;
                                    } else if (product.hasFlag(256)) {
                                        int unemployed = 0;
                                        for (; index < this.game.employees.length; index++) {
                                            Employee staff = this.game.employees[index];
                                            if (staff.state == 2 && !staff.isBusy()) {
                                                unemployed++;
                                            }
                                        }
                                        if (unemployed == 0) {
                                            this.game.showNews(244);
                                            return ok;
                                        }
                                    }
                                    this.pendingDialog = new ActionPanel(83);
                                    this.pendingDialog.item = product;
                                    return onEvent(this.pendingDialog);
                                } else if (product.kind == 9) {
                                    this.game.playEffect(26);
                                    this.game.state.flags[75] = 60;
                                    return switchTo(1);
                                } else if (product.kind == 11) {
                                    Company company = Director.currentPartner();
                                    if (company != null) {
                                        Vector list = new Vector<>();
                                        for (; index < this.game.employees.length; index++) {
                                            if (this.game.employees[index].hasFlag(16)) {
                                                list.addElement(new Integer(index));
                                            }
                                        }
                                        // The news subject is a random employee with flag 16.
                                        // Using the item also takes one from stock and adds 70 to
                                        // the partner's support.
                                        int pick = ArrayUtil.random(list.size());
                                        this.game.state.flags[6] = (Integer) list.elementAt(pick);
                                        this.game.showNewsWith(341, company.name);
                                        product.addStock(-1);
                                        company.support += 70;
                                        return switchTo(1);
                                    }
                                } else {
                                    this.game.runScript(product.useScript, true, null, null, 0);
                                    if (product.kind == 5) {
                                        // This item fully restores every hired employee: stamina
                                        // to its maximum, morale to 99 and energy to 600.
                                        for (int pos = 0; pos < this.game.employees.length; pos++) {
                                            Employee staff = this.game.employees[pos];
                                            if (staff.state == 2) {
                                                staff.stamina = staff.maxStamina(0);
                                                staff.morale = 99;
                                                staff.energy = 600;
                                            }
                                        }
                                        product.addStock(-1);
                                        this.game.showNews(194);
                                        return switchTo(1);
                                    }
                                }
                            } else if (Game.isButton(3)) {
                                return finishPanel();
                            } else if (Game.isButton(38)) {
                                Company company = Director.currentPartner();
                                if (company != null) {
                                    ActionPanel dialog = new ActionPanel(95);
                                    dialog.itemIds = new int[]{company.id};
                                    return onEvent(dialog);
                                }
                            }
                        }
                    }
                } else if (animTick >= 17) {
                    this.game.animations.entries[40].step();
                    if (input.isTapped(1048576)) {
                        return finishPanel();
                    }
                }
            } else {
                // Modes 30 and 31 assign an employee to the issue. Choice 0 on the pending "end
                // project" dialog cancels the whole issue.
                if (this.pendingDialog != null) {
                    if (this.pendingDialog.choice == 0) {
                        Deck.cancel();
                        return finishPanel();
                    }
                    this.pendingDialog = null;
                }
                if (actionTypes != null) {
                    if (input.isPressed(131072)) {
                        scrollOffset = Game.max(scrollOffset - 1, 0);
                    } else if (input.isPressed(524288)) {
                        scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                    }
                }
                if (input.isPressed(65536)) {
                    rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                }
                if (input.isPressed(262144)) {
                    rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                }
                if (input.isTapped(1048576)) {
                    Employee employee = this.game.employees[itemIds[rowIndex]];
                    // Employees with flag 8 cost their fee before they can be assigned. The
                    // panel's mode value is then paid as well.
                    if (employee.hasFlag(8)) {
                        int fee = employee.fee();
                        if (!this.game.canAfford((long) fee)) {
                            return showMessage("金钱不足");
                        }
                        this.game.pay((long) fee, 1);
                    }
                    ActionPanel dialog = null;
                    if (mode2 == 30) {
                        dialog = new ActionPanel(32);
                    } else if (mode2 == 31) {
                        dialog = new ActionPanel(33);
                    }
                    dialog.filter = filter;
                    dialog.player = employee;
                    onEvent(dialog);
                    this.game.pay((long) mode, 1);
                    // The assigned employee is remembered in flags[70] for mode 30 and flags[71]
                    // for mode 31.
                    if (mode2 == 30) {
                        this.game.state.flags[70] = employee.id;
                    } else if (mode2 == 31) {
                        this.game.state.flags[71] = employee.id;
                    }
                    return switchTo(1);
                } else if (Game.isButton(25)) {
                    return createAmount("结束项目", "是\t否");
                } else if (Game.isButton(3)) {
                    return finishPanel();
                }
            }
        } else if (input.isPressed(262144)) {
            cursor3 = (cursor3 + 1) % gridLabels.length;
        } else if (input.isPressed(65536)) {
            cursor3 = (cursor3 - 1 + gridLabels.length) % gridLabels.length;
        } else if (input.isTapped(1048576)) {
            if (mode2 == 87) {
                if (cursor3 == 0) {
                    config.dismiss();
                    this.game.showNews(220);
                    return ok;
                } else if (cursor3 == 1) {
                    // Repeated taps on the second entry of mode 87 show different news on taps 2,
                    // 4, 7, 8 and 9; tap 9 also renames that entry. Tap 10 closes the menu. Any
                    // other tap shows news 219.
                    baseX++;
                    if (baseX == 2) {
                        this.game.showNews(306);
                        return ok;
                    } else if (baseX == 4) {
                        this.game.showNews(307);
                        return ok;
                    } else if (baseX == 7) {
                        this.game.showNews(308);
                        return ok;
                    } else if (baseX == 8) {
                        this.game.showNewsArgs(309, formatAmount(1000L), new int[]{1000});
                        return ok;
                    } else if (baseX == 9) {
                        this.game.showNews(310);
                        gridLabels[1] = "开心";
                        return ok;
                    } else if (baseX == 10) {
                        config.dismiss();
                        this.game.showNews(220);
                        return ok;
                    } else {
                        this.game.showNews(219);
                        return ok;
                    }
                }
            }
            // The chosen entry becomes the panel's choice. In mode 18, entry 0 also opens a page
            // that depends on the language.
            this.choice = cursor3;
            config.dismiss();
            if (mode2 == 18 && this.choice == 0) {
                if (isJapanese()) {
                    Browser.open("http://studio.example/android/faq.html#licence");
                } else {
                    Browser.open("http://studio.example/android/en/faq.html#licence");
                }
            }
        } else if (Game.isButton(3)) {
            config.dismiss();
        }
        layoutCursor();
        return ok;
    }
}
