package app.city;

import core.ArrayUtil;
import core.Calc;
import core.Game;
import core.Particles;

import form.TextInput;

import gfx.Frames;

import java.io.IOException;
import java.util.Vector;

import kairo.android.anim.Tween;
import kairo.android.app.Layer;
import kairo.android.device.Device;
import kairo.android.gfx.ImageOptions;
import kairo.android.keys.Input;
import kairo.android.keys.KeyRepeat;
import kairo.android.math.wave.Wave;
import kairo.android.touch.TouchOption;
import kairo.android.ui.Browser;
import kairo.android.ui.Dialog;
import kairo.android.ui.Effects;
import kairo.android.ui.Element;
import kairo.android.ui.FontMetrics;
import kairo.android.ui.Graphics;
import kairo.android.ui.Image;
import kairo.android.ui.MessageWindow;
import kairo.android.ui.Resource;
import kairo.android.ui.Sprite;
import kairo.android.ui.SpritePart;
import kairo.android.ui.TextBox;
import kairo.android.util.Bits;
import kairo.android.util.ByteUtil;
import kairo.android.util.Debug;
import kairo.android.util.Strings;
import kairo.app.config.AppConfig;
import kairo.res.values.Ids;

import logic.Assignment;
import logic.Deck;
import logic.Director;
import logic.EventQueue;
import logic.Job;
import logic.ListScroll;
import logic.Mailbox;
import logic.Piece;
import logic.PieceGroup;
import logic.Rect;

import model.Advertisement;
import model.Agreement;
import model.Article;
import model.Bank;
import model.Budget;
import model.Category;
import model.Company;
import model.Contract2;
import model.Employee;
import model.Entry;
import model.Facility2;
import model.Font;
import model.Plan;
import model.Product;
import model.Profession;
import model.Recruitment;
import model.Renderer;
import model.Serial;
import model.Structure;
import model.Style;
import model.Theme;

/**
 * One panel type drives many screens. advance() runs once per frame and branches on mode. Most
 * fields change meaning with the mode: itemIds, slotGrid, selectedIndex, baseX, rowIndex, phase and done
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
     * settingLabels, optionLabels, settingIds, optionToggles and optionGroupSizes are parallel
     * arrays indexed by the settings cursor in mode 11, so they must keep the same length.
     */
    protected static final String[] settingLabels = {"画面", "速度", "BGM", "效果音"};
    protected static final String[][] optionLabels = {{"画面优先", "速度优先"}, {"高速", "普通"}, new String[0], new String[0]};
    protected static final int[] settingIds = {393216, 458752, 524288, 589824};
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
    public int[][] statSlots;
    public int[][][] adSlots;
    public int[] choices;
    public int[] actionTypes;
    public int actionIndex;
    public Vector entries;
    public Vector effects;
    public Vector visiblePieces;
    public boolean[] checked;
    public int variant;
    public int plotSlot;
    public int blockCount;
    public int pageIndex;
    private int[][] cellMap;
    private String[] gridLabels;
    private int avatarFrame;
    private boolean finished;
    private int[] challengeResult;
    private int lineIndex;
    private int choiceCount;
    private String title;
    private int nextRow;
    private boolean[][] badgeFlags;
    private boolean[] markers;
    private int[] sheetIds;
    public EventQueue events;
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
    private int frameTick;
    private MessageWindow messageWindow;
    private int[] itemTimers;
    private int pendingJingle;
    private Sprite[] sprites;
    private int saveStep;
    private long[] amounts;
    private long[] baseValues;
    private boolean buttonVisible;
    private int amountHeldFrames;
    private int heldFrames;
    public int baseX;
    public int amount;
    public int amount2;
    public int phase;
    public boolean done;
    public Object attachment;
    public String message;
    public String[] labels;
    public int rowIndex;
    public int speakerId;
    public Job currentJob;
    public Employee player;
    public Product item;
    public Deck issue;
    public Advertisement activeContract;
    public Contract2 training;
    public Article article;
    public Theme theme;
    public Style style;
    public Company targetCompany;
    public Facility2 business;
    public Mailbox activeProject;
    public Serial serial;
    public Budget loan;
    public int originX = 0;
    public int originY = 0;
    public int lastAction = -1;
    public int selectedCol = -1;
    public boolean active;
    public int mode;
    private int selectedIndex;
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
        if (!input.isHeld(Input.UP)) {
            pressed = 0;
        } else {
            pressed = 1;
        }
        if (input.isHeld(Input.DOWN)) {
            pressed++;
        }
        if (input.isHeld(Input.LEFT)) {
            pressed++;
        }
        // more than one direction held at once cancels the input
        if ((input.isHeld(Input.RIGHT) ? pressed + 1 : pressed) > 1) {
            input.reset();
        }
        pruneMenus();
        // The modulo wraps the counter back to 0 one step before Integer.MAX_VALUE, so it never
        // turns negative.
        tick = (tick + 1) % Integer.MAX_VALUE;
        // A pending jingle plays once and is then cleared to -1.
        if (pendingJingle != -1) {
            this.game.playJingle(pendingJingle);
        }
        pendingJingle = -1;
        this.game.animations.entries[3].step();
        this.game.animations.entries[4].step();
        // Within 500 ms of the last tap, frames are flushed at once.
        if (lastTapTime != 0L && System.currentTimeMillis() - lastTapTime < 500L) {
            Frames.instance().flush();
        }
        // Modes 1, 18 and 87 skip this chain and use the grid menu at the end of the method.
        if (mode != 1 && mode != 18 && mode != 87) {
            if (mode == 2) {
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
                        return open(new ActionPanel(3, this.cursorX + 81, this.cursorY + selectedIndex * 25));
                    }
                    if (id == 10) {
                        return open(new ActionPanel(4, this.cursorX + 81, this.cursorY + selectedIndex * 25));
                    }
                    if (id == 21) {
                        return open(new ActionPanel(6, this.cursorX + 81, this.cursorY + selectedIndex * 25));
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
                        open(new ActionPanel(71));
                    } else {
                        if (id == 31) {
                            this.game.guide.setStep(3);
                            return finishPanel();
                        }
                        if (id == 14) {
                            return open(spawnChild(5, this.cursorX + 81, this.cursorY + selectedIndex * 25 + 1, selectedIndex));
                        }
                        if (id == 0) {
                            return open(spawnChild(7, this.cursorX + 81, this.cursorY + selectedIndex * 25 + 1, selectedIndex));
                        }
                    }
                    return Game.closeMenu();
                }
                if (Game.isButton(7)) {
                    open(new ActionPanel(13));
                    return Game.closeMenu();
                }
            } else if (mode == 5) {
                int[] hit = pollSelection();
                if (hit != null) {
                    int id = hit[0];
                    int sub = hit[1];
                    if (id == 29) {
                        open(new ActionPanel(23));
                    } else if (id == 30) {
                        open(new ActionPanel(86));
                    } else if (id == 36) {
                        open(new ActionPanel(95));
                    } else if (id == 33) {
                        open(new ActionPanel(89));
                    } else if (id == 13) {
                        if (sub == 0) {
                            return showMessage("没有过去发行完毕的\n杂志");
                        }
                        open(new ActionPanel(92));
                    }
                    return Game.closeMenu();
                }
            } else if (mode == 7) {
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
                        open(new ActionPanel(13));
                    } else if (id == 2) {
                        open(new ActionPanel(11));
                    } else if (id == 3) {
                        open(new ActionPanel(12));
                    } else if (id == 4) {
                        open(new SubMenuPanel());
                    } else {
                        if (id == 5) {
                            this.pendingDialog = createDefaultNo("要结束游戏吗", "是\t否");
                            return open(this.pendingDialog);
                        }
                        if (id == 9) {
                            this.pendingDialog = createDefaultNo(useFullWidth() ? "不保存返回标题吗?" : "不保存返回标题吗？\n", "是\t否");
                            this.pendingDialog.lastAction = 100;
                            return open(this.pendingDialog);
                        }
                    }
                    return Game.closeMenu();
                }
                if (Game.isButton(11)) {
                    Browser.open(AppConfig.storeLink);
                    return ok;
                }
            } else if (mode == 4) {
                int[] hit = pollSelection();
                if (hit != null) {
                    int id = hit[0];
                    if (hit[1] == 0) {
                        if (id == 11) {
                            if (this.game.state.flags[41] == -1) {
                                return showMessage("没有应聘的记者");
                            }
                            this.game.showNews(189);
                            return ok;
                        }
                        return showMessage("没有雇用记者");
                    }
                    if (id == 16) {
                        // flags[88] makes the introductory hint about reporters appear only once.
                        if (this.game.state.flags[88] == 0) {
                            open(createFromRow("为了制作好的杂志可以培养记者。\n滑动可确认任职经历。"));
                            this.game.state.flags[88] = 1;
                        }
                        open(new ActionPanel(24));
                    } else if (id == 17) {
                        open(new ActionPanel(27));
                    } else if (id == 11) {
                        open(new ActionPanel(79));
                    } else if (id == 12) {
                        open(new ActionPanel(22));
                    } else if (id == 26) {
                        open(new ActionPanel(76));
                    }
                    return Game.closeMenu();
                }
            } else if (mode == 3) {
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
                        open(new ActionPanel(49));
                    } else if (id == 26) {
                        open(new ActionPanel(76));
                    } else if (id == 32) {
                        open(new ActionPanel(51));
                    } else if (id == 24) {
                        if (sub == 0) {
                            this.game.showNewsWith(304, this.game.currentIssue.getTitle());
                            return ok;
                        }
                        open(new ActionPanel(36));
                    }
                    return Game.closeMenu();
                }
            } else if (mode == 6) {
                int[] hit = pollSelection();
                if (hit != null) {
                    int id = hit[0];
                    int sub = hit[1];
                    if (id == 22) {
                        open(new ActionPanel(69));
                    } else if (id == 23) {
                        open(new ActionPanel(55));
                    } else if (id == 28) {
                        if (sub == 0) {
                            if (this.game.state.flags[44] == 0) {
                                this.game.showNews(239);
                                return ok;
                            }
                            this.game.showNews(240);
                            return ok;
                        }
                        open(new ActionPanel(82));
                    } else if (id == 27) {
                        if (sub == 0) {
                            return showMessage("没有物品");
                        }
                        open(new ActionPanel(81));
                    }
                    return Game.closeMenu();
                }
            } else if (mode == 8) {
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
                        this.pendingDialog = createDefaultNo("覆盖现在的\n存档", "是\t否");
                        return open(this.pendingDialog);
                    }
                    if (id == 8) {
                        this.choice = 2;
                        this.pendingDialog = createDefaultNo("删除现在的\n存档", "是\t否");
                        return open(this.pendingDialog);
                    }
                }
            } else if (mode == 0) {
                messageWindow.tick();
                this.game.animations.entries[40].step();
                animTick++;
                if (phase == 1) {
                    frameTick++;
                    if (frameTick > 10) {
                        ok = finishPanel();
                    }
                    return ok;
                }
                // A tap while text is still typing only completes it. A tap after it has finished
                // moves to the next line.
                if (input.isTapped(Input.CONFIRM)) {
                    if (messageWindow.isFinished()) {
                        lineIndex++;
                        if (lineIndex < labels.length) {
                            messageWindow.setText(labels[lineIndex]);
                        } else if (nextRow == -1) {
                            if (pageIndex != 8) {
                                return finishPanel();
                            }
                            phase = 1;
                        } else {
                            // A script row is tab separated: first value, second value, page, next
                            // row, then one or more text lines. "-1\t2\t0\t-1\tHi" sets speakerId
                            // from flags[6] (or 0 if that is also -1), sets selectedCol to 2 and
                            // page to 0, shows one line, and ends the chain. A row needs at least
                            // five fields, because the first text line is shown at once.
                            String scriptRow = Game.scriptRows[nextRow];
                            // When title is set, it is filled into the row before splitting, so it
                            // may also land in the numeric fields.
                            String[] parts = Strings.split(title != null ? this.game.fillTemplate(scriptRow, title) : scriptRow, "\t");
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
                            speakerId = first;
                            this.selectedCol = second;
                            pageIndex = Integer.parseInt(parts[2]);
                            nextRow = Integer.parseInt(parts[3]);
                            labels = new String[parts.length - 4];
                            System.arraycopy(parts, 4, labels, 0, parts.length - 4);
                            lineIndex = 0;
                            messageWindow.setText(labels[lineIndex]);
                        }
                    } else {
                        messageWindow.skip();
                    }
                }
            } else if (mode == 10) {
                if (sheetIds[rowIndex] == 5) {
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
                    if (input.isTapped(Input.CONFIRM)) {
                        rowIndex++;
                        if (rowIndex >= sheetIds.length) {
                            return finishPanel();
                        }
                        try {
                            loadSheet(rowIndex);
                        } catch (Exception ex) {
                            return finishPanel();
                        }
                    }
                }
            } else if (mode == 11) {
                animTick = (animTick + 1) % 20;
                if (input.isPressed(Input.UP)) {
                    // The cursor wraps over the four setting rows.
                    selectedIndex = (selectedIndex - 1 + settingLabels.length) % settingLabels.length;
                }
                if (input.isPressed(Input.DOWN)) {
                    selectedIndex = (selectedIndex + 1) % settingLabels.length;
                }
                // Toggle settings are stored inverted, so they are flipped before display and
                // again before storing.
                int stat = getStat(settingIds[selectedIndex], 0);
                if (optionToggles[selectedIndex]) {
                    stat++;
                    stat %= 2;
                }
                if (selectedIndex != 4) {
                    index = stat;
                } else if (stat != -1) {
                    index = 1;
                }
                int target;
                // While records.flags[11] is 0, the second setting cannot be changed.
                if (selectedIndex == 1 && this.game.records.flags[11] == 0) {
                    target = index;
                } else {
                    if (!input.isPressed(Input.LEFT)) {
                        target = index;
                    } else {
                        target = (index - 1 + optionGroupSizes[selectedIndex]) % optionGroupSizes[selectedIndex];
                    }
                    if (input.isPressed(Input.RIGHT)) {
                        target++;
                        target %= optionGroupSizes[selectedIndex];
                    }
                }
                // A setting is written only when its value actually changed.
                if (index != target) {
                    if (optionToggles[selectedIndex]) {
                        target++;
                        target %= 2;
                    }
                    if (selectedIndex == 4) {
                        if (target == 0) {
                            target = -1;
                        } else {
                            target = audio.currentTrack();
                        }
                    }
                    setSetting(settingIds[selectedIndex], target);
                }
                if (Game.isButton(Input.BACK)) {
                    // A failed config save is ignored, and the panel still closes.
                    try {
                        this.game.saveConfig();
                    } catch (Exception ex) {
                    }
                    return finishPanel();
                }
            } else if (mode == 12) {
                animTick = (animTick + 1) % 20;
                frameTick = (frameTick + 1) % Integer.MAX_VALUE;
                int prevRow = rowIndex;
                if (input.isTapped(Input.CONFIRM) || input.isPressed(Input.RIGHT)) {
                    rowIndex = (rowIndex + 1) % this.game.helpPages.length;
                }
                if (input.isPressed(Input.LEFT)) {
                    rowIndex = (rowIndex - 1 + this.game.helpPages.length) % this.game.helpPages.length;
                }
                if (prevRow != rowIndex) {
                    // A new help page is shown complete at once instead of typing out.
                    messageWindow.setText(this.game.helpPages[rowIndex]);
                    messageWindow.skip();
                }
                if (Game.isButtonOrKey(Input.BACK, Input.CONFIRM)) {
                    return finishPanel();
                }
            } else if (mode == 13) {
                // The first frame only advances the step, so the save runs on the frame after the
                // panel opens. A failure is reported with the game's error code and the exception.
                if (saveStep == 0) {
                    saveStep = 1;
                } else if (saveStep == 1) {
                    try {
                        this.game.saveGame();
                        message = "游戏保存完毕";
                    } catch (Exception ex) {
                        message = "保存失败【" + this.game.saveErrorCode + "】" + ex;
                    }
                    saveStep = 2;
                } else if (saveStep == 2) {
                    if (Game.isButtonOrKey(Input.BACK, Input.CONFIRM)) {
                        return finishPanel();
                    }
                }
            } else if (mode == 14) {
                animTick = (animTick + 1) % 20;
                if (input.isPressed(Input.LEFT)) {
                    rowIndex = (rowIndex - 1 + choiceCount) % choiceCount;
                }
                if (input.isPressed(Input.RIGHT)) {
                    rowIndex = (rowIndex + 1 + choiceCount) % choiceCount;
                }
                if (input.isTapped(Input.CONFIRM)) {
                    // A tap moves to the next choice, and a tap past the last one closes the
                    // panel.
                    rowIndex++;
                    if (rowIndex >= choiceCount) {
                        return finishPanel();
                    }
                }
                if (Game.isButton(Input.BACK)) {
                    return finishPanel();
                }
            } else if (mode == 15) {
                // baseX is used as a frame countdown; the panel closes when it reaches 0.
                baseX--;
                if (baseX <= 0) {
                    return finishPanel();
                }
            } else if (mode == 16) {
                // Mode 16 counts each line up toward amounts[selectedIndex] by its progressSteps entry.
                // With a target of 1000, it shows 400, 800, then 1000. A tap finishes the current
                // line at once.
                if (selectedIndex < stageLimits[rowIndex]) {
                    baseValues[selectedIndex] = Game.minLong(baseValues[selectedIndex] + progressSteps[selectedIndex], amounts[selectedIndex]);
                    if (baseValues[selectedIndex] >= amounts[selectedIndex] || input.isTapped(Input.CONFIRM)) {
                        baseValues[selectedIndex] = amounts[selectedIndex];
                        selectedIndex++;
                    }
                } else if (input.isTapped(Input.CONFIRM)) {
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
            } else if (mode == 20) {
                // Up and down scroll the side list within 0 and its last index; the other pair
                // cycles through the rows.
                if (actionTypes != null) {
                    if (input.isPressed(Input.UP)) {
                        scrollOffset = Game.max(scrollOffset - 1, 0);
                    } else if (input.isPressed(Input.DOWN)) {
                        scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                    }
                }
                if (input.isPressed(Input.LEFT)) {
                    rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                } else if (input.isPressed(Input.RIGHT)) {
                    rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                }
                if (!input.isTapped(Input.CONFIRM)) {
                    if (Game.isButton(Input.BACK)) {
                        if (variant == 1) {
                            this.game.showNews(108);
                        }
                        return finishPanel();
                    }
                }
            } else if (mode == 21) {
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
                        this.game.pay(employee.hireCost(), 4);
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
                if (input.isPressed(Input.LEFT)) {
                    rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                } else if (input.isPressed(Input.RIGHT)) {
                    rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                }
                if (actionTypes != null) {
                    if (input.isPressed(Input.UP)) {
                        scrollOffset = Game.max(scrollOffset - 1, 0);
                    } else if (input.isPressed(Input.DOWN)) {
                        scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                    }
                }
                if (input.isTapped(Input.CONFIRM)) {
                    Employee employee = this.game.employees[itemIds[rowIndex]];
                    if (!this.game.canAfford(employee.hireCost())) {
                        return showMessage("金钱不足");
                    }
                    // When staff are at capacity, the dismissal list opens with mode 1 instead of
                    // hiring. After a dismissal in that mode, control goes back through
                    // finishWith(0).
                    if (this.game.staffCapacity() <= this.game.staffCount()) {
                        this.game.showNewsWith(107, employee.name);
                        this.pendingDialog = new ActionPanel(22);
                        this.pendingDialog.variant = 1;
                        return open(this.pendingDialog);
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
                    this.game.pay(employee.hireCost(), 4);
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
                    return open(this.pendingDialog);
                } else if (Game.isButton(8)) {
                    return open(new ActionPanel(93));
                }
            } else if (mode == 22) {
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
                        if (variant == 1) {
                            return finishWith(0);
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
                if (input.isPressed(Input.LEFT)) {
                    rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                } else if (input.isPressed(Input.RIGHT)) {
                    rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                }
                if (actionTypes != null) {
                    if (input.isPressed(Input.UP)) {
                        scrollOffset = Game.max(scrollOffset - 1, 0);
                    } else if (input.isPressed(Input.DOWN)) {
                        scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                    }
                }
                if (input.isTapped(Input.CONFIRM)) {
                    Employee employee = this.game.employees[itemIds[rowIndex]];
                    // Busy employees cannot be dismissed, and the tap is ignored.
                    if (!employee.isBusy()) {
                        return ask(employee.name + "解雇", "是\t否");
                    }
                } else if (Game.isButton(Input.BACK)) {
                    if (variant == 1) {
                        this.game.showNews(108);
                    }
                    return finishPanel();
                }
            } else if (mode == 23) {
                if (input.isPressed(Input.LEFT)) {
                    actionIndex = (actionIndex - 1 + actionTypes.length) % actionTypes.length;
                } else if (input.isPressed(Input.RIGHT)) {
                    actionIndex = (actionIndex + 1 + actionTypes.length) % actionTypes.length;
                }
                advanceCursor(itemIds.length, 7);
                if (input.isTapped(Input.CONFIRM)) {
                    if (selectedIndex < itemIds.length) {
                        ActionPanel dialog = new ActionPanel(20);
                        dialog.itemIds = itemIds;
                        dialog.rowIndex = selectedIndex;
                        open(dialog);
                        return finishPanel();
                    }
                } else if (Game.isButton(Input.BACK)) {
                    return finishPanel();
                }
            } else if (mode == 29) {
                if (this.pendingDialog != null) {
                    // When a dialog opened from the event queue comes back, the queue's current
                    // event is cleared before the next one is pulled.
                    EventQueue.clearCurrent();
                    this.pendingDialog = null;
                }
                int count;
                // Holding the input pulls up to three events per frame. finished resets whenever
                // the input is released; while it is set, only one event is pulled per frame.
                if (input.isHeld(Input.CONFIRM)) {
                    count = 3;
                } else {
                    finished = false;
                    count = 1;
                }
                if (finished) {
                    count = 1;
                }
                for (; index < count; index++) {
                    this.pendingDialog = this.events.next();
                    if (this.pendingDialog != null) {
                        break;
                    }
                }
                if (this.pendingDialog != null) {
                    return open(this.pendingDialog);
                }
                // The panel closes only once the player reports finished and no dialog is pending.
                if (this.events.finished) {
                    return finishPanel();
                }
            } else if (mode != 30 && mode != 31) {
                // Modes 32 and 33 run the same writing sequence. side is 1 for mode 32 and 0 for
                // mode 33; it only picks which set of spoken lines appears. Here itemIds is a
                // state vector: [0] counts beats, [1] becomes 1 once no more beats will follow,
                // [2] is the score that sizes the bursts, [3] counts down frames to the next beat,
                // [4] is the burst tier 1 to 3, [5] is the number of bursts still to launch, [6]
                // is the frame gap between bursts, and [7] counts down to the next burst.
                if (mode == 32 || mode == 33) {
                    int side;
                    if (mode == 32) {
                        side = 1;
                    } else {
                        side = 0;
                    }
                    // Holding the 1048576 input runs the whole step three times in one frame. done
                    // only changes the value passed to playLoop.
                    int repeats = input.isHeld(Input.CONFIRM) ? 3 : 1;
                    for (int rep = 0; rep < repeats; rep++) {
                        int loop = done ? 6 : 19;
                        this.game.playLoop(loop);
                        // A negative animTick is a start delay. It counts up by one per frame and
                        // nothing else moves until it reaches 0. The return also leaves the repeat
                        // loop, so a held input does not shorten the delay.
                        if (animTick < 0) {
                            animTick++;
                            return ok;
                        }
                        if (mode == 32) {
                            // Each effect is {dx, dy, age} and is dropped after its third frame.
                            // The list is walked from the end so that removing an element does not
                            // skip the next one.
                            for (int idx = effects.size() - 1; idx >= 0; idx--) {
                                int[] effect = (int[]) effects.elementAt(idx);
                                effect[2]++;
                                if (effect[2] > 2) {
                                    effects.removeElementAt(idx);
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
                            message = "";
                        }
                        // A new beat is chosen only when the countdown is 0 and the pose is in
                        // state 1. Until then the countdown just runs down further below.
                        if (itemIds[3] == 0 && actionState[0] == 1) {
                            int score = itemIds[2];
                            String topic = this.game.themes[issue.themeId].name;
                            String style = this.game.styles[issue.styleId].name;
                            String subject = this.game.articles[issue.articleId].name;
                            // Once itemIds[1] is 1 no further beats are chosen, but bursts already
                            // queued and entries in flight still finish.
                            if (itemIds[1] != 1) {
                                int mood = issue.mood;
                                // Beat 1 always uses tier 1. Beat 2 may end the sequence: by
                                // chance on a score of 16 or less, and always when issue.mood is
                                // 0 or 1. Beat 3 may end it by chance, more often on a score of 50
                                // or less. Beat 4 ends it unless the score is above 120 and
                                // random(12) is non-zero. Beat 5 always ends it.
                                itemIds[0]++;
                                if (itemIds[0] == 1) {
                                    if (side != 0) {
                                        message = formatText("那么，开始对<0>的取材吧", topic);
                                    } else {
                                        message = formatText("这次的主题<0>吗…", topic);
                                    }
                                    itemIds[4] = 1;
                                }
                                if (itemIds[0] == 2) {
                                    if (score <= 16 && ArrayUtil.random(2) <= 0) {
                                        if (ArrayUtil.random(2) == 0) {
                                            if (side != 0) {
                                                message = "有没有好新闻呢";
                                            } else {
                                                message = "嗯，还真有点难…";
                                            }
                                            itemIds[4] = 1;
                                        } else {
                                            if (side != 0) {
                                                message = "看起来很轻松嘛";
                                            } else {
                                                message = "好，就用这样的开头";
                                            }
                                            itemIds[4] = 2;
                                        }
                                        itemIds[1] = 1;
                                    } else if (ArrayUtil.random(2) == 0) {
                                        if (side != 0) {
                                            message = formatText("说是<0>…", subject);
                                        } else {
                                            message = formatText("写作手法<0>…", style);
                                        }
                                        itemIds[4] = 1;
                                    } else if (mood != 3 && mood != 4) {
                                        if (mood != 1 && mood != 0) {
                                            if (side != 0) {
                                                message = formatText("<0>在这附近吧", subject);
                                            } else {
                                                message = formatText("<0>有兴趣的是…", style);
                                            }
                                            itemIds[4] = 2;
                                        } else {
                                            if (side != 0) {
                                                message = formatText("这个，<0>…？", subject);
                                            } else {
                                                message = formatText("写作手法<0>是指…", style);
                                            }
                                            itemIds[4] = 2;
                                            itemIds[1] = 1;
                                        }
                                    } else {
                                        if (side != 0) {
                                            message = formatText("<0>好像有好新闻呢", subject);
                                        } else {
                                            message = formatText("<0>让人开心的就是这个吧!!", style);
                                        }
                                        itemIds[4] = 3;
                                    }
                                }
                                if (itemIds[0] >= 3) {
                                    if (itemIds[0] == 3) {
                                        if (score <= 50 && ArrayUtil.random(3) <= 1 || ArrayUtil.random(9) == 0) {
                                            if (ArrayUtil.random(2) == 0) {
                                                if (side != 0) {
                                                    message = "肚子饿了呢…";
                                                } else {
                                                    message = "好，只剩加照片了…";
                                                }
                                                itemIds[1] = 1;
                                                itemIds[4] = 1;
                                            } else {
                                                if (side != 0) {
                                                    message = "呜呜，这个居然是…";
                                                } else {
                                                    message = "那么在这里添加照片吧";
                                                }
                                                itemIds[1] = 1;
                                                itemIds[4] = 2;
                                            }
                                        } else if (ArrayUtil.random(2) == 0) {
                                            if (side != 0) {
                                                message = "不错啊，就这样!!";
                                            } else {
                                                message = "很好，最后再加张照片…";
                                            }
                                            itemIds[4] = 2;
                                        } else {
                                            if (side != 0) {
                                                message = "哦!!大发现";
                                            } else {
                                                message = "这样的话就方便阅读了";
                                            }
                                            itemIds[4] = 3;
                                        }
                                    } else if (itemIds[0] == 4) {
                                        if (score > 120 && ArrayUtil.random(12) != 0) {
                                            if (ArrayUtil.random(2) == 0) {
                                                if (side != 0) {
                                                    message = "好像获得了很多好新闻呢";
                                                } else {
                                                    message = "感觉不错";
                                                }
                                                itemIds[4] = 2;
                                            } else {
                                                if (side != 0) {
                                                    message = "再去挖掘些新闻…";
                                                } else {
                                                    message = "啊，难道说这个…变成了这样的报道!?";
                                                }
                                                itemIds[4] = 3;
                                            }
                                        } else {
                                            if (side != 0) {
                                                message = "好像获得了很多新闻呢";
                                            } else {
                                                message = "感觉不错";
                                            }
                                            itemIds[1] = 1;
                                            itemIds[4] = 2;
                                        }
                                    } else if (itemIds[0] == 5) {
                                        if (ArrayUtil.random(2) == 0) {
                                            if (side != 0) {
                                                message = "哦哦，丑闻来了!!";
                                            } else {
                                                message = "嗯嗯，笔停不下来";
                                            }
                                            itemIds[4] = 2;
                                            itemIds[1] = 1;
                                        } else {
                                            if (side != 0) {
                                                message = "连写模式，看我的!!";
                                            } else {
                                                message = "刷拉拉啦♪";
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
                                            int extra = ArrayUtil.random(6) + 10;
                                            // For tier 3 with a score from 100 up to 229, bursts
                                            // are score / 25 plus 10 to 15. A score of 150 gives 6
                                            // + 10..15 = 16..21.
                                            itemIds[5] = score / 25 + extra;
                                        } else {
                                            int extra = ArrayUtil.random(6) + 22;
                                            score -= 230;
                                            // From 230 upward the excess is scaled by 25/600 on
                                            // top of 22 to 27. A score of 350 gives 120 * 25 / 600
                                            // = 5, so 27..32 bursts.
                                            itemIds[5] = score * 25 / 600 + extra;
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
                                int row;
                                if (mode == 32) {
                                    if (roll <= 5) {
                                        row = 1;
                                    } else if (roll == 6) {
                                        row = 2;
                                    } else {
                                        row = 0;
                                    }
                                } else if (mode == 33) {
                                    if (roll <= 5) {
                                        row = 0;
                                    } else if (roll == 6) {
                                        row = 2;
                                    } else {
                                        row = 0;
                                    }
                                } else {
                                    row = 0;
                                }
                                itemIds[5]--;
                                if (itemIds[5] > 0) {
                                    itemIds[7] = itemIds[6];
                                }
                                // A flying entry is {row, y, frame, direction}. Direction 1 rises
                                // and 2 falls; row picks which slotGrid row is credited when it
                                // lands.
                                entries.addElement(new int[]{row, 0, 0, 1});
                                if (mode == 32) {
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
                        for (int idx = entries.size() - 1; idx >= 0; idx--) {
                            int[] entry = (int[]) entries.elementAt(idx);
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
                                entries.removeElementAt(idx);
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
                                            message = "也就是这样写吧";
                                        } else {
                                            message = "那么，回家吧";
                                        }
                                    } else if (ArrayUtil.random(2) == 0) {
                                        message = "唔，写完了。累死了";
                                    } else {
                                        message = "大概就是这种感觉吧";
                                    }
                                } else if (itemIds[0] == 3) {
                                    if (side != 0) {
                                        if (ArrayUtil.random(2) == 0) {
                                            message = "感觉写得很顺手";
                                        } else {
                                            message = "好像会变成有趣的报道呢";
                                        }
                                    } else if (ArrayUtil.random(2) == 0) {
                                        message = "嗯，有趣极了";
                                    } else {
                                        message = "比想象中还要棒";
                                    }
                                } else if (itemIds[0] >= 4) {
                                    if (side != 0) {
                                        message = "期待完成的那一刻";
                                    } else {
                                        message = "我都感动了";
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
                        // slotGrid must not have more rows than issue.scores has entries.
                        if (done && input.isTapped(Input.CONFIRM)) {
                            for (int row = 0; row < slotGrid.length; row++) {
                                issue.scores[row] += slotGrid[row][0];
                            }
                            return finishPanel();
                        }
                    }
                } else if (mode == 35) {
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
                    if (input.isTapped(Input.CONFIRM)) {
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
                } else if (mode == 64) {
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
                    if (input.isTapped(Input.CONFIRM)) {
                        if (done) {
                            return finishPanel();
                        }
                        phase = 2;
                        animTick = 0;
                        done = true;
                    }
                } else if (mode == 24) {
                    if (this.pendingDialog != null) {
                        rowIndex = this.pendingDialog.actionIndex;
                        this.pendingDialog = null;
                    }
                    if (input.isPressed(Input.LEFT)) {
                        rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                    } else if (input.isPressed(Input.RIGHT)) {
                        rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                    }
                    if (actionTypes != null) {
                        if (input.isPressed(Input.UP)) {
                            scrollOffset = Game.max(scrollOffset - 1, 0);
                        } else if (input.isPressed(Input.DOWN)) {
                            scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                        }
                    }
                    if (input.isTapped(Input.CONFIRM)) {
                        this.pendingDialog = new ActionPanel(25);
                        this.pendingDialog.player = this.game.employees[itemIds[rowIndex]];
                        this.pendingDialog.actionTypes = itemIds;
                        this.pendingDialog.actionIndex = rowIndex;
                        return open(this.pendingDialog);
                    }
                    if (Game.isButton(Input.BACK)) {
                        return finishPanel();
                    }
                } else if (mode == 25) {
                    if (input.isPressed(Input.LEFT)) {
                        rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                    } else if (input.isPressed(Input.RIGHT)) {
                        rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                    }
                    int[] cells = slotGrid[rowIndex];
                    if (input.isPressed(Input.UP)) {
                        selectedIndex = (selectedIndex - 1 + cells.length) % cells.length;
                    } else if (input.isPressed(Input.DOWN)) {
                        selectedIndex = (selectedIndex + 1 + cells.length) % cells.length;
                    }
                    if (input.isTapped(Input.CONFIRM)) {
                        // A training option needs enough stamina and money. Both are taken before
                        // the result panel opens, so leaving that panel does not refund them.
                        if (cells[selectedIndex] != -1) {
                            Contract2 bonus = this.game.bonuses[cells[selectedIndex]];
                            if (player.stamina < bonus.staminaCost) {
                                this.game.state.flags[6] = player.id;
                                this.game.showNews(130);
                                return ok;
                            }
                            if (!this.game.canAfford(bonus.fee)) {
                                return showMessage("金钱不足");
                            }
                            player.stamina -= bonus.staminaCost;
                            this.game.pay(bonus.fee, 4);
                            ActionPanel dialog = new ActionPanel(26);
                            dialog.player = player;
                            dialog.training = bonus;
                            return open(dialog);
                        }
                    } else if (Game.isButton(Input.BACK)) {
                        return finishPanel();
                    } else if (Game.isButton(36)) {
                        // This button cycles to the next employee in actionTypes without leaving
                        // the panel.
                        actionIndex = (actionIndex + 1) % actionTypes.length;
                        player = this.game.employees[actionTypes[actionIndex]];
                    }
                } else if (mode == 27) {
                    if (input.isPressed(Input.LEFT)) {
                        rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                    } else if (input.isPressed(Input.RIGHT)) {
                        rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                    }
                    if (actionTypes != null) {
                        if (input.isPressed(Input.UP)) {
                            scrollOffset = Game.max(scrollOffset - 1, 0);
                        } else if (input.isPressed(Input.DOWN)) {
                            scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                        }
                    }
                    if (input.isTapped(Input.CONFIRM)) {
                        Employee employee = this.game.employees[itemIds[rowIndex]];
                        if (scrollOffset == 0) {
                            int cost = employee.trainCost();
                            // A training cost of -1 means the employee has no training available,
                            // and the tap does nothing. Otherwise the cost comes out of flags[15].
                            if (cost != -1) {
                                if (this.game.state.flags[15] < cost) {
                                    return showMessage("知识资料不足");
                                }
                                this.game.spendPoints(cost);
                                ActionPanel dialog = new ActionPanel(28);
                                dialog.player = this.game.employees[itemIds[rowIndex]];
                                return open(dialog);
                            }
                        }
                    } else if (Game.isButton(Input.BACK)) {
                        return finishPanel();
                    }
                } else if (mode == 26) {
                    // Mode 26 shows a training result in phases: 28 frames, then 18, then the stat
                    // transfer, then the end. Holding the input runs three steps per frame.
                    int steps = input.isHeld(Input.CONFIRM) ? 3 : 1;
                    for (int st = 0; st < steps; st++) {
                        frameTick++;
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
                            if (animTick == 7 && (amount > 0 || training.fee < 0)) {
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
                                        int[] cells = slotGrid[row];
                                        cells[0] = delta + cells[0];
                                    }
                                    settled = false;
                                }
                            }
                            // A negative fee is paid back as earnings once every row has settled.
                            if (settled) {
                                phase = 3;
                                animTick = 0;
                                if (training != null && training.fee < 0) {
                                    this.game.earn(-training.fee, 4);
                                }
                            }
                        } else if (phase == 3) {
                            if (animTick >= 12) {
                                done = true;
                            }
                            // The final gains in slotGrid[index][3] go into both stats and
                            // baseStats. They are routed through Contract2.statIndex, so slotGrid
                            // rows must follow that table's order.
                            if (done && input.isTapped(Input.CONFIRM)) {
                                for (; index < slotGrid.length; index++) {
                                    player.stats[Contract2.statIndex[index]] += slotGrid[index][3];
                                    player.baseStats[Contract2.statIndex[index]] += slotGrid[index][3];
                                }
                                return finishPanel();
                            }
                        }
                    }
                } else if (mode == 28) {
                    // Mode 28 reveals a training result one skill slot at a time. Each step lasts
                    // 20 frames and adds slotGrid[slot][1] into [0] on its fourth frame.
                    int steps = input.isHeld(Input.CONFIRM) ? 3 : 1;
                    for (int st = 0; st < steps; st++) {
                        frameTick++;
                        animTick++;
                        if (phase == 0) {
                            if (animTick > 24) {
                                phase = 1;
                                animTick = 0;
                            }
                        } else if (phase == 1) {
                            if (selectedIndex < Employee.skillSlots.length && animTick == 4) {
                                slotGrid[selectedIndex][0] += slotGrid[selectedIndex][1];
                                this.game.playEffect(10);
                            }
                            if (animTick >= 20) {
                                animTick = 0;
                                selectedIndex++;
                                // One extra step runs after the last slot before skill points, the
                                // level in the current job and newly learned skills are applied. All of this
                                // happens once, on the frame phase becomes 2.
                                if (selectedIndex >= Employee.skillSlots.length + 1) {
                                    animTick = 0;
                                    phase = 2;
                                    for (int slot = 0; slot < Employee.skillSlots.length; slot++) {
                                        player.skillPoints[Employee.skillSlots[slot]] += slotGrid[slot][3];
                                    }
                                    player.jobLevels[player.jobIndex]++;
                                    animState = player.newSkills();
                                }
                            }
                        } else if (phase == 2) {
                            if (input.isTapped(Input.CONFIRM)) {
                                // The raised salary is recorded on the employee. With no new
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
                            if (input.isTapped(Input.CONFIRM) && done) {
                                return finishPanel();
                            }
                        }
                    }
                } else if (mode == 36) {
                    // Mode 36 edits the magazine's ad and serial slots. itemIds maps each cursor
                    // position to row * 100 + column, so 103 is row 1, column 3. Cursor position 5
                    // is the rename entry.
                    if (this.pendingDialog != null) {
                        int row = itemIds[selectedIndex] / 100;
                        int col = itemIds[selectedIndex] % 100;
                        // Dialogs 67 and 68 return the picked ad or serial index. -1 means nothing
                        // changed and -99 means empty the slot. Any other dialog is the release
                        // confirmation, where choice 0 empties the slot.
                        if (this.pendingDialog.mode != 67 && this.pendingDialog.mode != 68) {
                            if (this.pendingDialog.choice == 0) {
                                slotGrid[row][col] = -1;
                            }
                        } else if (this.pendingDialog.choice != -1) {
                            int picked;
                            if (this.pendingDialog.choice == -99) {
                                picked = -1;
                            } else {
                                picked = this.pendingDialog.choice;
                            }
                            if (picked != -1) {
                                if (this.pendingDialog.mode == 67) {
                                    Advertisement ad = this.game.ads[picked];
                                    // Placing an ad or serial pays its fee at once and runs its
                                    // script with flags[6] set to its owner or author.
                                    this.game.pay(ad.fee, 6);
                                    this.game.state.flags[6] = ad.ownerId;
                                    this.game.runScript(ad.script, true, ad.name + "\t" + this.game.employees[ad.ownerId].name, null, 0);
                                } else if (this.pendingDialog.mode == 68) {
                                    Serial serial = this.game.serials[picked];
                                    this.game.pay(serial.fee, 6);
                                    this.game.state.flags[6] = serial.authorId;
                                    this.game.runScript(serial.script, true, serial.title, null, 0);
                                }
                            }
                            slotGrid[row][col] = picked;
                        }
                        this.pendingDialog = null;
                    }
                    if (input.isPressed(Input.UP)) {
                        selectedIndex--;
                    }
                    if (input.isPressed(Input.DOWN)) {
                        selectedIndex++;
                    }
                    if (selectedIndex < 0) {
                        selectedIndex = 5;
                    }
                    if (selectedIndex >= itemIds.length) {
                        selectedIndex = 5;
                    }
                    if (input.isTapped(Input.CONFIRM)) {
                        if (selectedIndex == 5) {
                            showNameEditor("", "");
                            input.clear();
                            try {
                                String newName = new TextInput("杂志名", this.game.state.names[0]).show(input);
                                if (newName != null) {
                                    this.game.state.names[0] = newName;
                                }
                            } finally {
                                layoutCursor();
                            }
                            screen.repaint();
                        } else {
                            int row = itemIds[selectedIndex] / 100;
                            int col = itemIds[selectedIndex] % 100;
                            int current = slotGrid[row][col];
                            Vector list = new Vector<>();
                            if (row == 0) {
                                for (; index < this.game.ads.length; index++) {
                                    Advertisement ad = this.game.ads[index];
                                    // The choice list holds active items not already placed
                                    // elsewhere in the same row. The item in the current slot
                                    // stays listed so it can be kept.
                                    if (ad.status == 1 && ad.isAvailable() && (current == index || ArrayUtil.indexOf(slotGrid[row], index) == -1)) {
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
                                return open(this.pendingDialog);
                            } else if (row == 1) {
                                for (; index < this.game.serials.length; index++) {
                                    if (this.game.serials[index].status == 1 && (current == index || ArrayUtil.indexOf(slotGrid[row], index) == -1)) {
                                        list.addElement(new Integer(index));
                                    }
                                }
                                if (list.size() == 0) {
                                    this.game.showNews(298);
                                    return ok;
                                }
                                this.pendingDialog = new ActionPanel(68);
                                if (current != -1) {
                                    this.pendingDialog.serial = this.game.serials[current];
                                }
                                this.pendingDialog.itemIds = ArrayUtil.toArray(list);
                                return open(this.pendingDialog);
                            }
                        }
                    } else if (Game.isButton(15)) {
                        if (selectedIndex != -1) {
                            int row = itemIds[selectedIndex] / 100;
                            int col = itemIds[selectedIndex] % 100;
                            int current = slotGrid[row][col];
                            if (row == 0 && current != -1) {
                                return askDefaultNo("<co=60,100,200>" + this.game.ads[current].name + "解除和</co>\n的契约", "是\t否");
                            }
                            if (row == 1 && current != -1) {
                                return askDefaultNo("<co=60,100,200>" + this.game.serials[current].title + "终止</co>的\n连载", "是\t否");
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
                        open(dialog);
                        this.game.state.flags[81] = 1;
                        return ok;
                    }
                } else if (mode == 9) {
                    int[] hit = pollSelection();
                    if (hit != null) {
                        int id = hit[0];
                        // Entries 19 and 20 return 0 and 1 through finishWith; anything else closes
                        // the menu.
                        if (id == 19) {
                            return finishWith(0);
                        }
                        if (id == 20) {
                            return finishWith(1);
                        }
                        return Game.closeMenu();
                    }
                } else if (mode == 37) {
                    if (input.isPressed(Input.UP)) {
                        selectedIndex = (selectedIndex - 1 + 3) % 3;
                    } else if (input.isPressed(Input.DOWN)) {
                        selectedIndex = (selectedIndex + 1 + 3) % 3;
                    }
                    if (input.isTapped(Input.CONFIRM)) {
                        if (selectedIndex != 0 && selectedIndex != 1) {
                            if (selectedIndex == 2) {
                                return finishWith(1);
                            }
                        } else {
                            showNameEditor("", "");
                            input.clear();
                            String label = "你的街道";
                            if (selectedIndex == 1) {
                                label = "杂志名";
                                index = 1;
                            }
                            try {
                                // index is 0 for the town name and 1 for the magazine name, so
                                // labels must have at least two entries.
                                String newName = new TextInput(label, labels[index]).show(input);
                                if (newName != null) {
                                    labels[index] = newName;
                                }
                            } finally {
                                layoutCursor();
                            }
                            screen.repaint();
                        }
                    }
                    this.game.townView.refresh();
                    screen.repaint();
                    if (Game.isButton(Input.BACK)) {
                        return finishPanel();
                    }
                } else if (mode != 38 && mode != 40 && mode != 39 && mode != 41 && mode != 42 && mode != 47 && mode != 44 &&
                        mode != 45 && mode != 43 && mode != 46) {
                    // Mode 48 plays back one result row per rowIndex. actionTypes[rowIndex] picks
                    // the kind: 0 reveals director events one by one, 1 applies a company
                    // friendship change. adSlots[rowIndex] holds that row's data. actionTypes and
                    // adSlots must have matching lengths, because the panel ends once rowIndex
                    // reaches actionTypes.length.
                    if (mode == 48) {
                        Director director = this.game.director;
                        int rowKind = actionTypes[rowIndex];
                        int[][] rows = adSlots[rowIndex];
                        int prevRow = rowIndex;
                        animTick++;
                        if (rowKind == 0) {
                            if (phase == 0) {
                                if (animTick > 5) {
                                    phase = 1;
                                    animTick = 0;
                                }
                            } else if (phase == 1) {
                                // Kind 0 reveals one more event every 5 frames until selectedIndex
                                // equals the director's event count.
                                if (animTick == 5) {
                                    selectedIndex++;
                                    animTick = 0;
                                    if (selectedIndex >= director.events.size()) {
                                        phase = 2;
                                    }
                                }
                            } else if (phase == 2) {
                                animTick++;
                                if (animTick >= 20) {
                                    done = true;
                                }
                                if (done && input.isTapped(Input.CONFIRM)) {
                                    rowIndex++;
                                }
                            }
                            // A tap before the end reveals every event at once and jumps to the
                            // done state. News 354 explains this only the first time.
                            if (!done && input.isTapped(Input.CONFIRM)) {
                                selectedIndex = director.events.size();
                                phase = 2;
                                animTick = 20;
                                done = true;
                                if (!this.game.hasShown(354)) {
                                    this.game.showNews(354);
                                }
                            }
                        } else if (rowKind == 1) {
                            if (phase == 0) {
                                if (animTick < 30 && input.isTapped(Input.CONFIRM)) {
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
                                boolean tapped = input.isTapped(Input.CONFIRM);
                                int step = Math.abs(rows[0][1]);
                                if (!tapped) {
                                    if (step > 30) {
                                        step = 3;
                                    } else if (step > 20) {
                                        step = 2;
                                    } else {
                                        step = 1;
                                    }
                                }
                                // The remainder keeps its sign, so a remaining -25 moves
                                // friendship down by 2 this frame.
                                if (rows[0][1] <= 0) {
                                    step = -step;
                                }
                                Company company = this.game.companies[rows[0][0]];
                                int oldLevel = company.friendship;
                                // Friendship is clamped to 0..100, but the remainder below is
                                // still reduced by the full step. Pushing past a bound therefore
                                // uses up the remainder without changing friendship.
                                company.friendship = Game.clamp(company.friendship + step, 0, 100);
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
                                        int change = company.effects[row][1] * company.friendship / 100 - before;
                                        rows[row + 1][1] += change;
                                        int[] gains = director.gains;
                                        gains[row] = change + gains[row];
                                    }
                                }
                                rows[0][1] -= step;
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
                                if (done && input.isTapped(Input.CONFIRM)) {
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
                            selectedIndex = 0;
                            phase = 0;
                            done = false;
                        }
                    } else if (mode == 69) {
                        if (this.pendingDialog != null) {
                            if (this.pendingDialog.choice == 0) {
                                Budget loan = this.game.budgets[itemIds[selectedIndex]];
                                int owing = loan.isOwing() ? 1 : 0;
                                // index is still 0 here. A flagged loan with money pending
                                // therefore always takes the borrowing path; for any other loan,
                                // isOwing() decides between repaying and borrowing.
                                if ((!loan.hasFlag(2) || loan.pending <= 0L ? owing : index) != 0) {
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
                                        itemIds = ArrayUtil.removeAt(itemIds, selectedIndex);
                                        if (itemIds.length == 0) {
                                            return finishPanel();
                                        }
                                        selectedIndex = Game.max(selectedIndex - 1, 0);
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
                                    long owed = loan.pending * loan.rate() / 100L;
                                    int msgId = loan.balance > 0L ? 232 : 230;
                                    this.game.earn(loan.pending, 6);
                                    loan.balance = owed + loan.balance;
                                    loan.pending = 0L;
                                    this.game.state.flags[6] = loan.bankerId;
                                    // dueDate is shown as two parts, dueDate / 100 + 1 and dueDate
                                    // % 100 + 1, so a value of 311 is shown as 4 and 12.
                                    this.game.showNewsWith(msgId, loan.dueDate / 100 + 1 + "\t" + (loan.dueDate % 100 + 1) + "\t" + formatAmount(loan.balance));
                                } else {
                                    this.game.earn(loan.loanAmount, 6);
                                    loan.dueDate = loan.nextDue();
                                    this.game.state.flags[6] = loan.bankerId;
                                    this.game.showNewsWith(140, loan.dueDate / 100 + 1 + "\t" + (loan.dueDate % 100 + 1) + "\t" + formatAmount(loan.repayAmount));
                                }
                                this.pendingDialog = null;
                                return ok;
                            }
                            this.pendingDialog = null;
                        }
                        if (input.isPressed(Input.UP)) {
                            selectedIndex = (selectedIndex - 1 + itemIds.length) % itemIds.length;
                        }
                        if (input.isPressed(Input.DOWN)) {
                            selectedIndex = (selectedIndex + 1 + itemIds.length) % itemIds.length;
                        }
                        if (input.isTapped(Input.CONFIRM)) {
                            Budget loan = this.game.budgets[itemIds[selectedIndex]];
                            int owing = loan.isOwing() ? 1 : 0;
                            if ((!loan.hasFlag(2) || loan.pending <= 0L ? owing : index) != 0) {
                                long cost = loan.hasFlag(2) ? loan.balance : loan.repayAmount;
                                if (!this.game.canAfford(cost)) {
                                    return showMessage("金钱不足");
                                }
                                return ask(loan.name + "的\n贷款返还", "是\t否");
                            }
                            return ask(loan.name + "的\n融资接受", "是\t否");
                        } else if (Game.isButton(Input.BACK)) {
                            return finishPanel();
                        }
                    } else if (mode == 49) {
                        // The pickers return an index, or -1 when nothing was picked. Choice 0
                        // from the confirmation dialog creates the issue.
                        if (this.pendingDialog != null) {
                            if (this.pendingDialog.mode == 52 && this.pendingDialog.choice != -1) {
                                article = this.game.articles[this.pendingDialog.choice];
                            } else if (this.pendingDialog.mode == 53 && this.pendingDialog.choice != -1) {
                                theme = this.game.themes[this.pendingDialog.choice];
                            } else if (this.pendingDialog.mode == 54 && this.pendingDialog.choice != -1) {
                                style = this.game.styles[this.pendingDialog.choice];
                            } else if (this.pendingDialog.mode == 1 && this.pendingDialog.choice == 0) {
                                // The issue's cost is the article, theme and style costs plus the
                                // cost of every serial assigned to a slot. It is paid in full when
                                // the issue is created.
                                int total = article.cost + theme.cost + style.cost;
                                for (int row = 0; row < this.game.serialSlots.length; row++) {
                                    if (this.game.serialSlots[row] != -1) {
                                        total += this.game.serials[this.game.serialSlots[row]].cost();
                                    }
                                }
                                this.game.pay(total, 1);
                                this.game.showNews(113);
                                this.game.currentIssue = new Deck().init();
                                // The issue number follows flags[24]. The chosen theme, style and
                                // article are mirrored into flags 33, 34 and 32, and each usage
                                // count is capped at 100.
                                this.game.currentIssue.number = this.game.state.flags[24] + 1;
                                this.game.currentIssue.setContents(article.id, theme.id, style.id);
                                this.game.currentIssue.cost = total;
                                this.game.state.flags[33] = this.game.currentIssue.themeId;
                                this.game.state.flags[34] = this.game.currentIssue.styleId;
                                this.game.state.flags[32] = this.game.currentIssue.articleId;
                                this.game.themes[this.game.currentIssue.themeId].usage = Game.min(this.game.themes[this.game.currentIssue.themeId].usage + 1, 100);
                                this.game.styles[this.game.currentIssue.styleId].usage = Game.min(this.game.styles[this.game.currentIssue.styleId].usage + 1, 100);
                                this.game.articles[this.game.currentIssue.articleId].usage = Game.min(this.game.articles[this.game.currentIssue.articleId].usage + 1, 100);
                                ArrayUtil.push(this.game.recentThemes, theme.id);
                                ArrayUtil.push(this.game.recentStyles, style.id);
                                ArrayUtil.push(this.game.recentArticles, article.id);
                                ActionPanel eventPanel = new ActionPanel(29);
                                eventPanel.issue = this.game.currentIssue;
                                open(eventPanel);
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
                                        int employeeId = (Integer) fallback.elementAt(ArrayUtil.random(fallback.size()));
                                        this.game.state.flags[6] = employeeId;
                                        this.game.showNewsWith(301, this.game.employees[employeeId].name);
                                    }
                                }
                                if (this.game.state.flags[24] >= 2 && !this.game.hasShown(358)) {
                                    this.game.showNews(358);
                                }
                                return finishPanel();
                            }
                            this.pendingDialog = null;
                        }
                        if (input.isPressed(Input.UP)) {
                            selectedIndex = (selectedIndex - 1 + 5) % 5;
                        } else if (input.isPressed(Input.DOWN)) {
                            selectedIndex = (selectedIndex + 1 + 5) % 5;
                        }
                        if (input.isTapped(Input.CONFIRM)) {
                            // Entries 0 to 2 pick the article, theme and style. Each picker gets
                            // the current three so it can show them. Entry 3 opens staff and entry
                            // 4 asks for confirmation.
                            if (selectedIndex == 0) {
                                this.pendingDialog = new ActionPanel(52);
                                this.pendingDialog.article = article;
                                this.pendingDialog.theme = theme;
                                this.pendingDialog.style = style;
                                return open(this.pendingDialog);
                            } else if (selectedIndex == 1) {
                                this.pendingDialog = new ActionPanel(53);
                                this.pendingDialog.article = article;
                                this.pendingDialog.theme = theme;
                                this.pendingDialog.style = style;
                                return open(this.pendingDialog);
                            } else if (selectedIndex == 2) {
                                this.pendingDialog = new ActionPanel(54);
                                this.pendingDialog.article = article;
                                this.pendingDialog.theme = theme;
                                this.pendingDialog.style = style;
                                return open(this.pendingDialog);
                            } else if (selectedIndex == 3) {
                                return open(new ActionPanel(76));
                            } else if (selectedIndex == 4) {
                                return ask("确定这样的内容吗", "是\t否");
                            }
                        } else if (Game.isButton(Input.BACK)) {
                            return finishPanel();
                        } else if (Game.isButton(33)) {
                            return open(new ActionPanel(36));
                        }
                    } else if (mode == 50) {
                        if (this.pendingDialog != null) {
                            if (this.pendingDialog.choice == 0) {
                                Deck.cancel();
                                return finishPanel();
                            }
                            this.pendingDialog = null;
                        }
                        // More than four rows scroll as a jump between the first four and the last
                        // four.
                        if (4 < slotGrid.length && input.isPressed(Input.UP) | input.isPressed(Input.DOWN)) {
                            if (scrollOffset == 0) {
                                scrollOffset = slotGrid.length - 4;
                            } else {
                                scrollOffset = 0;
                            }
                        }
                        if (input.isTapped(Input.CONFIRM)) {
                            issue.publish();
                            return finishPanel();
                        } else if (Game.isButton(25)) {
                            return askDefaultNo("要结束项目吗", "是\t否");
                        }
                    } else if (mode == 51) {
                        if (this.pendingDialog != null) {
                            if (this.pendingDialog.choice == 0) {
                                if (this.pendingDialog.lastAction == 100) {
                                    issue.publish();
                                } else {
                                    Deck.cancel();
                                }
                                return finishPanel();
                            }
                            this.pendingDialog = null;
                        }
                        if (4 < slotGrid.length && input.isPressed(Input.UP) | input.isPressed(Input.DOWN)) {
                            if (scrollOffset == 0) {
                                scrollOffset = slotGrid.length - 4;
                            } else {
                                scrollOffset = 0;
                            }
                        }
                        if (input.isTapped(Input.CONFIRM)) {
                            // Publishing needs stage 2. With errors left in scores[3], the player
                            // must confirm first.
                            if (issue.stage == 2) {
                                if (issue.scores[3] == 0) {
                                    issue.publish();
                                    return finishPanel();
                                }
                                this.pendingDialog = createDefaultNo("还有刊误，\n确定发行吗？", "是\t否");
                                this.pendingDialog.lastAction = 100;
                                return open(this.pendingDialog);
                            }
                            this.game.showNews(163);
                        } else if (Game.isButton(25)) {
                            return askDefaultNo("要结束项目吗", "是\t否");
                        } else if (Game.isButton(Input.BACK)) {
                            return finishPanel();
                        }
                    } else if (mode == 52) {
                        if (input.isPressed(Input.LEFT)) {
                            rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                        } else if (input.isPressed(Input.RIGHT)) {
                            rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                        }
                        int length = slotGrid[rowIndex].length;
                        if (input.isPressed(Input.UP)) {
                            selectedIndex = (selectedIndex - 1 + length) % length;
                        } else if (input.isPressed(Input.DOWN)) {
                            selectedIndex = (selectedIndex + 1 + length) % length;
                        }
                        if (input.isTapped(Input.CONFIRM)) {
                            // -1 marks an empty cell. Picking one does nothing.
                            int slotId = slotGrid[rowIndex][selectedIndex];
                            if (slotId != -1) {
                                return finishWith(slotId);
                            }
                        } else if (Game.isButton(Input.BACK)) {
                            return finishPanel();
                        }
                    } else if (mode == 53) {
                        if (input.isPressed(Input.LEFT)) {
                            rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                        } else if (input.isPressed(Input.RIGHT)) {
                            rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                        }
                        int[] cells = slotGrid[rowIndex];
                        if (input.isPressed(Input.UP)) {
                            selectedIndex = (selectedIndex - 1 + cells.length) % cells.length;
                        } else if (input.isPressed(Input.DOWN)) {
                            selectedIndex = (selectedIndex + 1 + cells.length) % cells.length;
                        }
                        if (input.isTapped(Input.CONFIRM)) {
                            if (cells[selectedIndex] != -1) {
                                return finishWith(cells[selectedIndex]);
                            }
                        } else if (Game.isButton(Input.BACK)) {
                            return finishPanel();
                        }
                    } else if (mode == 54) {
                        if (input.isPressed(Input.LEFT)) {
                            rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                        } else if (input.isPressed(Input.RIGHT)) {
                            rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                        }
                        int[] cells = slotGrid[rowIndex];
                        if (input.isPressed(Input.UP)) {
                            selectedIndex = (selectedIndex - 1 + cells.length) % cells.length;
                        } else if (input.isPressed(Input.DOWN)) {
                            selectedIndex = (selectedIndex + 1 + cells.length) % cells.length;
                        }
                        if (input.isTapped(Input.CONFIRM)) {
                            if (cells[selectedIndex] != -1) {
                                return finishWith(cells[selectedIndex]);
                            }
                        } else if (Game.isButton(Input.BACK)) {
                            return finishPanel();
                        }
                    } else if (mode == 55) {
                        advanceCursor(itemIds.length, 6);
                        if (input.isTapped(Input.CONFIRM)) {
                            Plan plan = this.game.plans[itemIds[selectedIndex]];
                            if (!this.game.canAfford(plan.cost)) {
                                return showMessage("金钱不足");
                            }
                            this.game.pay(plan.cost, 5);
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
                                return open(dialog);
                            }
                            this.game.showNewsWith(355, plan.name);
                        } else if (Game.isButton(Input.BACK)) {
                            return finishPanel();
                        } else if (Game.isButton(35)) {
                            ActionPanel dialog = new ActionPanel(86);
                            dialog.variant = 1;
                            dialog.rowIndex = 1;
                            return open(dialog);
                        }
                    } else if (mode != 56) {
                        if (mode == 57) {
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
                                            selectedIndex = col;
                                            break search;
                                        }
                                    }
                                }
                                // Opened with variant 1, a choice of 1 from the detail dialog also
                                // closes this list.
                                if (this.pendingDialog.choice == 1 && variant == 1) {
                                    return finishPanel();
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                            }
                            int[] cells = slotGrid[rowIndex];
                            if (input.isPressed(Input.UP)) {
                                selectedIndex = (selectedIndex - 1 + cells.length) % cells.length;
                            } else if (input.isPressed(Input.DOWN)) {
                                selectedIndex = (selectedIndex + 1 + cells.length) % cells.length;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
                                if (cells[selectedIndex] != -1) {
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
                                                if (rowIndex == row && selectedIndex == col) {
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
                                    this.pendingDialog.variant = variant;
                                    this.pendingDialog.plotSlot = plotSlot;
                                    return open(this.pendingDialog);
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            } else if (Game.isButton(22)) {
                                actionIndex = (actionIndex + 1) % actionTypes.length;
                            }
                        } else if (mode == 59) {
                            if (this.pendingDialog != null) {
                                // Same relocation as for ads: the cursor follows the building the
                                // detail dialog ended on.
                                int target = this.pendingDialog.itemIds[this.pendingDialog.rowIndex];
                                search:
                                for (int row = 0; row < slotGrid.length; row++) {
                                    for (int col = 0; col < slotGrid[row].length; col++) {
                                        if (target == slotGrid[row][col]) {
                                            rowIndex = row;
                                            selectedIndex = col;
                                            break search;
                                        }
                                    }
                                }
                                if (this.pendingDialog.choice == 1 && variant == 1) {
                                    return finishPanel();
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                            }
                            int[] cells = slotGrid[rowIndex];
                            if (input.isPressed(Input.UP)) {
                                selectedIndex = (selectedIndex - 1 + cells.length) % cells.length;
                            } else if (input.isPressed(Input.DOWN)) {
                                selectedIndex = (selectedIndex + 1 + cells.length) % cells.length;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
                                if (cells[selectedIndex] != -1) {
                                    Vector list = new Vector<>();
                                    int pos = 0;
                                    for (int row = 0; row < slotGrid.length; row++) {
                                        for (int col = 0; col < slotGrid[row].length; col++) {
                                            int next;
                                            if (slotGrid[row][col] != -1) {
                                                list.addElement(new Integer(slotGrid[row][col]));
                                                if (rowIndex == row && selectedIndex == col) {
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
                                    return open(this.pendingDialog);
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            } else if (Game.isButton(22)) {
                                actionIndex = (actionIndex + 1) % actionTypes.length;
                            }
                        } else if (mode == 58) {
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice == 0) {
                                    Advertisement ad = this.game.ads[itemIds[rowIndex]];
                                    int buildCost = ad.buildCost;
                                    int slot = -1;
                                    if (variant == 1) {
                                        slot = plotSlot;
                                    }
                                    if (!this.game.hasShown(316)) {
                                        this.game.showNewsWith(316, ad.name);
                                    }
                                    this.game.spendBudget(buildCost);
                                    // Build time is buildDays * 86400 / 540, or 160 per day, plus
                                    // 80 for each running project. Three days with two projects
                                    // running give 480 + 160 = 640.
                                    Mailbox building = this.game.director.startBuild(ad.id, slot, ad.buildDays * 24 * 60 * 60 / 540 + this.game.director.activeCount() * 80);
                                    ActionPanel dialog = new ActionPanel(61);
                                    dialog.activeProject = building;
                                    open(dialog);
                                    return finishWith(1);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
                                Advertisement ad = this.game.ads[itemIds[rowIndex]];
                                int buildCost = ad.buildCost;
                                // A build is refused when land would overflow, the budget is
                                // short, or the project limit is reached, in that order.
                                if (this.game.director.usedLand + ad.landSize > this.game.director.landSize) {
                                    return showMessage("土地不足");
                                }
                                if (!this.game.hasBudget(buildCost)) {
                                    return showMessage("予算不足");
                                }
                                // At most maxProjects() projects can run at the same time; the
                                // message shows that limit.
                                if (Director.maxProjects() <= this.game.director.activeCount()) {
                                    return showMessage("同时可以建设\n最多" + Director.maxProjects() + "件");
                                } else {
                                    return ask(ad.name + "的\n商谈要提案吗", "是\t否");
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 60) {
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice == 0) {
                                    Mailbox building = (Mailbox) this.game.director.buildings.elementAt(itemIds[rowIndex]);
                                    Advertisement ad = building.getAd();
                                    int fee = ad.demolishCost();
                                    if (!this.game.hasShown(317)) {
                                        this.game.showNewsWith(317, building.getName());
                                    }
                                    this.game.spendBudget(fee);
                                    this.game.director.demolish(building, ad.demolishDays() * 24 * 60 * 60 / 540 + this.game.director.activeCount() * 80);
                                    ActionPanel dialog = new ActionPanel(61);
                                    dialog.activeProject = building;
                                    open(dialog);
                                    return finishWith(1);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
                                Mailbox building = (Mailbox) this.game.director.buildings.elementAt(itemIds[rowIndex]);
                                Advertisement ad = building.getAd();
                                // Only buildings carrying flag 16 and in state 0 can be
                                // demolished. Tapping any other building does nothing.
                                if (ad.hasFlag(16) && building.state == 0) {
                                    if (!this.game.hasBudget(ad.demolishCost())) {
                                        return showMessage("预算不足");
                                    }
                                    if (this.game.director.activeCount() >= Director.maxProjects()) {
                                        return showMessage("同时可以建设\n最多" + Director.maxProjects() + "件");
                                    } else {
                                        return ask(building.getName() + "的\n拆迁要提案吗", "是\t否");
                                    }
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 61) {
                            if (input.isTapped(Input.CONFIRM)) {
                                return finishPanel();
                            }
                        } else if (mode == 62) {
                            if (this.pendingDialog != null) {
                                int target = this.pendingDialog.itemIds[this.pendingDialog.rowIndex];
                                buildEntryList();
                                // After a change the list is rebuilt, and the cursor returns to
                                // the same entry. If that entry is gone, the cursor goes to the
                                // first one.
                                selectedIndex = ArrayUtil.indexOf(slotGrid[rowIndex], target);
                                if (selectedIndex == -1) {
                                    selectedIndex = 0;
                                }
                                scrollToCursor(slotGrid[rowIndex].length, 6);
                                this.pendingDialog = null;
                            }
                            int prevRow = rowIndex;
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                            }
                            if (prevRow != rowIndex) {
                                selectedIndex = 0;
                                scrollOffset = 0;
                            }
                            advanceCursor(slotGrid[rowIndex].length, 6);
                            if (input.isTapped(Input.CONFIRM)) {
                                if (selectedIndex < slotGrid[rowIndex].length) {
                                    this.pendingDialog = new ActionPanel(63);
                                    this.pendingDialog.itemIds = slotGrid[rowIndex];
                                    this.pendingDialog.rowIndex = selectedIndex;
                                    return open(this.pendingDialog);
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 63) {
                            if (this.pendingDialog != null) {
                                // levels[row] holds the scale chosen for each facility row.
                                Facility2 place = this.game.facilities[itemIds[rowIndex]];
                                int level = levels[rowIndex];
                                if (this.pendingDialog.mode != 66 && this.pendingDialog.mode != 65) {
                                    if (this.pendingDialog.mode == 1 && this.pendingDialog.choice == 0) {
                                        int cost = place.costAt(level);
                                        // A facility in state 1 starts at the chosen level; its
                                        // timer uses 160 per day plus 80 per facility in preparation.
                                        // flags[72] is set to -1 when it starts.
                                        if (place.state == 1) {
                                            int preparing = Director.preparingCount();
                                            this.game.state.flags[72] = -1;
                                            if (!this.game.hasShown(315)) {
                                                this.game.showNewsWith(315, place.name);
                                            }
                                            this.game.spendBudget(cost);
                                            place.level = level;
                                            place.start(2, place.days * 24 * 60 * 60 / 540 + preparing * 80);
                                            this.game.showNewsWith(152, place.name);
                                            return finishWith(1);
                                        } else if (place.state == 3) {
                                            if (place.level == level) {
                                                this.game.refreshBudget();
                                                place.setState(1);
                                                this.game.showNewsWith(153, place.name);
                                                this.game.director.refresh();
                                                ActionPanel eventPanel = this.game.findEvent(place.name + "的终止");
                                                if (eventPanel != null) {
                                                    open(eventPanel);
                                                }
                                            } else {
                                                if (place.level < level) {
                                                    this.game.showNewsWith(157, place.name);
                                                } else {
                                                    this.game.showNewsWith(158, place.name);
                                                }
                                                this.game.refreshBudget();
                                                if (cost > 0) {
                                                    this.game.spendBudget(cost);
                                                }
                                                place.level = level;
                                                this.game.director.refresh();
                                                ActionPanel eventPanel = this.game.findEvent(place.name + "的変更");
                                                if (eventPanel != null) {
                                                    open(eventPanel);
                                                }
                                            }
                                            return finishWith(1);
                                        }
                                    }
                                } else if (this.pendingDialog.choice == 1) {
                                    return finishWith(1);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            Facility2 place = this.game.facilities[itemIds[rowIndex]];
                            if (place.isScalable() && (place.state == 1 || place.state == 3)) {
                                // Here the 524288 input lowers the level (minimum 1) and the
                                // 131072 input raises it (up to maxLevel). This is the reverse of
                                // the cursor movement in the other modes.
                                if (input.isPressed(Input.DOWN)) {
                                    levels[rowIndex] = Game.max(levels[rowIndex] - 1, 1);
                                } else if (input.isPressed(Input.UP)) {
                                    levels[rowIndex] = Game.min(levels[rowIndex] + 1, place.maxLevel);
                                }
                            }
                            int level = levels[rowIndex];
                            if (input.isTapped(Input.CONFIRM)) {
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
                                        return open(this.pendingDialog);
                                    } else if (site.hasFlag(8)) {
                                        this.pendingDialog = new ActionPanel(65);
                                        this.pendingDialog.business = site;
                                        return open(this.pendingDialog);
                                    } else if (!this.game.hasBudget(site.costAt(level))) {
                                        return showMessage("预算不足");
                                    } else {
                                        return ask("<co=60,100,200>" + site.name + "提案</co>的\n的实施", "是\t否");
                                    }
                                } else if (site.state == 3) {
                                    if (!this.game.hasBudget(site.costAt(level))) {
                                        return showMessage("预算不足");
                                    }
                                    if (site.level == level) {
                                        return askDefaultNo("<co=60,100,200>" + site.name + "提案</co>的\n终止", "是\t否");
                                    } else {
                                        return ask("<co=60,100,200>" + site.name + "变更</co>的\n实施规模", "是\t否");
                                    }
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 65) {
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice == 0) {
                                    Company company = this.game.companies[itemIds[rowIndex]];
                                    this.game.spendBudget(company.tradeCost());
                                    // Trading and merging start the facility with the company as
                                    // partner. They use the same timing as a normal start: 160 per
                                    // day plus 80 per day count.
                                    this.business.start(2, this.business.days * 24 * 60 * 60 / 540 + Director.preparingCount() * 80);
                                    this.business.partnerId = company.id;
                                    this.game.showNewsWith(152, this.business.name);
                                    return finishWith(1);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
                                Company company = this.game.companies[itemIds[rowIndex]];
                                if (Director.isBusy()) {
                                    return showMessage("不能同时开始\n更多项目");
                                } else if (!this.game.hasBudget(company.tradeCost())) {
                                    return showMessage("预算不足");
                                } else {
                                    return ask("<co=60,100,200>" + company.name + "开始和</co>\n的交流吗",
                                            "是\t否");
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 66) {
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice == 0) {
                                    Company company = this.game.companies[itemIds[rowIndex]];
                                    this.game.spendBudget(company.mergeCost);
                                    this.business.start(2, this.business.days * 24 * 60 * 60 / 540 + Director.preparingCount() * 80);
                                    this.business.partnerId = company.id;
                                    this.game.showNewsWith(152, this.business.name);
                                    return finishWith(1);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
                                Company company = this.game.companies[itemIds[rowIndex]];
                                if (Director.isBusy()) {
                                    return showMessage("不能同时开始\n更多项目");
                                } else if (!this.game.hasBudget(company.mergeCost)) {
                                    return showMessage("预算不足");
                                } else {
                                    return ask("<co=60,100,200>" + company.name + "进行和</co>\n的合并吗",
                                            "是\t否");
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 95) {
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
                                return finishPanel();
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 67) {
                            if (this.pendingDialog != null) {
                                // Dialog 88 returns a picked index or -1. On -1, the cursor moves
                                // to the item that dialog last showed.
                                if (this.pendingDialog.mode == 88) {
                                    if (this.pendingDialog.choice != -1) {
                                        return finishWith(this.pendingDialog.choice);
                                    }
                                    int target = this.pendingDialog.itemIds[this.pendingDialog.rowIndex];
                                    selectedIndex = ArrayUtil.indexOf(itemIds, target);
                                    scrollToCursor(itemIds.length, 6);
                                } else if (this.pendingDialog.choice == 0) {
                                    return finishWith(itemIds[selectedIndex]);
                                }
                                this.pendingDialog = null;
                            }
                            advanceCursor(itemIds.length, 6);
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + actionTypes.length) % actionTypes.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + actionTypes.length) % actionTypes.length;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
                                Vector list = new Vector<>();
                                int pos = 0;
                                for (; index < itemIds.length; index++) {
                                    list.addElement(new Integer(itemIds[index]));
                                    if (selectedIndex == index) {
                                        pos = list.size() - 1;
                                    }
                                }
                                this.pendingDialog = new ActionPanel(88);
                                this.pendingDialog.activeContract = activeContract;
                                this.pendingDialog.itemIds = ArrayUtil.toArray(list);
                                this.pendingDialog.rowIndex = pos;
                                return open(this.pendingDialog);
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 68) {
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice == 0) {
                                    // Tapping the serial that is already linked returns -99, which
                                    // mode 36 turns into an empty slot.
                                    if (serial != null && serial.id == itemIds[selectedIndex]) {
                                        return finishWith(-99);
                                    }
                                    return finishWith(itemIds[selectedIndex]);
                                }
                                this.pendingDialog = null;
                            }
                            advanceCursor(itemIds.length, 5);
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + actionTypes.length) % actionTypes.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + actionTypes.length) % actionTypes.length;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
                                int serialId = itemIds[selectedIndex];
                                if (serial != null && serial.id == serialId) {
                                    return askDefaultNo("<co=60,100,200>" + serial.title + "终止</co>\n的连载吗",
                                            "是\t否");
                                } else if (!this.game.canAfford(this.game.serials[serialId].fee)) {
                                    return showMessage("金钱不足");
                                } else {
                                    return ask("<co=60,100,200>" + this.game.serials[serialId].title + "开始</co>\n的连载吗",
                                            "是\t否");
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 70) {
                            // Mode 70 settles revenue in two rows. adSlots[0] credits income, then
                            // adSlots[1] credits experience. Each seat is an int array: [0] ad
                            // index, [1] level or experience, [2] amount still to apply, [3]
                            // income; [7], [8] and [9] are animation counters. Tapping before done
                            // applies everything at once.
                            animTick++;
                            int[][] seats = adSlots[rowIndex];
                            boolean skip;
                            if (!done && input.isTapped(Input.CONFIRM)) {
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
                                        frameTick = 0;
                                        baseX = 0;
                                        // baseX holds the summed income of all seats. It is what
                                        // gets earned, and what news 291 reports at the end.
                                        for (int pos = 0; pos < seats.length; pos++) {
                                            baseX += seats[pos][3];
                                        }
                                        if (skip) {
                                            frameTick = 12;
                                        }
                                        this.game.playEffect(16);
                                    }
                                } else if (phase == 1) {
                                    frameTick++;
                                    if (skip && frameTick < 12) {
                                        frameTick = 12;
                                    }
                                    if (frameTick >= 12) {
                                        done = true;
                                    }
                                    if (done && input.isTapped(Input.CONFIRM)) {
                                        this.game.earn(baseX, 1);
                                        // Sales on the issue are kept at 10000 times the earned
                                        // figure.
                                        issue.sales += baseX * 10000;
                                        // With no experience seats the panel ends right after
                                        // earning. index, still 0 until now, is used as the finish
                                        // flag checked below.
                                        if (adSlots[1].length == 0) {
                                            index = 1;
                                        } else {
                                            rowIndex = 1;
                                            phase = 0;
                                            animTick = 0;
                                            frameTick = 0;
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
                                                seat[1] -= ad.expPerLevel();
                                                int oldRank = ad.rank();
                                                int[] oldBonuses = new int[this.game.categories.length];
                                                for (int cat = 0; cat < oldBonuses.length; cat++) {
                                                    oldBonuses[cat] = ad.bonus(cat);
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
                                                for (int cat = 0; cat < oldBonuses.length; cat++) {
                                                    if (oldBonuses[cat] != ad.bonus(cat)) {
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
                                        frameTick = 0;
                                        if (skip) {
                                            frameTick = 12;
                                        }
                                        this.game.playEffect(10);
                                    }
                                } else if (phase == 1) {
                                    frameTick++;
                                    if (frameTick >= 12) {
                                        done = true;
                                    }
                                    if (done && input.isTapped(Input.CONFIRM)) {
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
                                    this.game.showNewsWith(291, formatAmount(baseX));
                                }
                                return finishPanel();
                            }
                        } else if (mode == 71) {
                            // Any real choice from the trip dialog ends this panel. A -1 result
                            // only moves the cursor to the row that dialog showed.
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice != -1) {
                                    return finishPanel();
                                }
                                selectedIndex = this.pendingDialog.rowIndex;
                                scrollToCursor(slotGrid.length, 6);
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + actionTypes.length) % actionTypes.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + actionTypes.length) % actionTypes.length;
                            }
                            advanceCursor(slotGrid.length, 6);
                            if (input.isTapped(Input.CONFIRM)) {
                                this.pendingDialog = new ActionPanel(73);
                                this.pendingDialog.slotGrid = slotGrid;
                                this.pendingDialog.rowIndex = selectedIndex;
                                return open(this.pendingDialog);
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 72) {
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + actionTypes.length) % actionTypes.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + actionTypes.length) % actionTypes.length;
                            }
                            advanceCursor(itemIds.length, 6);
                            if (input.isTapped(Input.CONFIRM)) {
                                // A tap toggles the member under the cursor. The member limit is
                                // checked only when leaving.
                                checked[selectedIndex] = !checked[selectedIndex];
                            } else if (Game.isButton(Input.BACK)) {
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
                        } else if (mode == 73) {
                            if (this.pendingDialog != null) {
                                // Returning from member selection stores the checked ids as the
                                // participant list and moves the cursor to the start entry.
                                if (this.pendingDialog.mode == 72) {
                                    Vector list = new Vector<>();
                                    for (int pos = 0; pos < this.pendingDialog.itemIds.length; pos++) {
                                        if (this.pendingDialog.checked[pos]) {
                                            list.addElement(new Integer(this.pendingDialog.itemIds[pos]));
                                        }
                                    }
                                    actionState = ArrayUtil.toArray(list);
                                    selectedIndex = 1;
                                } else if (this.pendingDialog.choice == 0) {
                                    Article article = this.game.articles[slotGrid[rowIndex][0]];
                                    int stage = slotGrid[rowIndex][1];
                                    int cost = this.game.tripCost(article, stage, actionState);
                                    this.game.pay(cost, 2);
                                    this.game.startTrip(article.id, stage, actionState);
                                    this.game.showNewsWith(171, article.name);
                                    return finishWith(0);
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + slotGrid.length) % slotGrid.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + slotGrid.length) % slotGrid.length;
                            }
                            if (input.isPressed(Input.UP)) {
                                selectedIndex = (selectedIndex - 1 + 2) % 2;
                            } else if (input.isPressed(Input.DOWN)) {
                                selectedIndex = (selectedIndex + 1 + 2) % 2;
                            }
                            Article article = this.game.articles[slotGrid[rowIndex][0]];
                            int stage = slotGrid[rowIndex][1];
                            if (input.isTapped(Input.CONFIRM)) {
                                if (selectedIndex == 0) {
                                    this.pendingDialog = new ActionPanel(72);
                                    this.pendingDialog.article = article;
                                    this.pendingDialog.actionState = actionState;
                                    this.pendingDialog.baseX = stage;
                                    return open(this.pendingDialog);
                                } else if (selectedIndex == 1) {
                                    // A trip needs at least one participant and enough money. Its
                                    // cost depends on the article, the stage and who takes part.
                                    int cost = this.game.tripCost(article, stage, actionState);
                                    if (actionState.length == 0) {
                                        return showMessage("未设定参加者");
                                    }
                                    if (!this.game.canAfford(cost)) {
                                        return showMessage("金钱不足");
                                    }
                                    return ask(formatAmount(cost) + "支付\n" + article.name + "探索", "是\t否");
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            }
                        } else if (mode == 74) {
                            int steps = phase != 0 && input.isHeld(Input.CONFIRM) ? 2 : 1;
                            for (int st = 0; st < steps; st++) {
                                animTick++;
                                if (phase == 0) {
                                    if (Game.isButton(34)) {
                                        return finishPanel();
                                    }
                                    if (extraValue == 0) {
                                        buttonVisible = true;
                                        selectedIndex = 2;
                                        int direction;
                                        if (input.isPressed(Input.RIGHT)) {
                                            direction = 1;
                                        } else if (input.isPressed(Input.LEFT)) {
                                            direction = -1;
                                        } else {
                                            direction = 0;
                                        }
                                        if (input.isPressed(Input.UP)) {
                                            selectedIndex = (selectedIndex - 1 + 1) % 2;
                                            buttonVisible = false;
                                        } else if (input.isPressed(Input.DOWN)) {
                                            selectedIndex = (selectedIndex + 1 + 1) % 2;
                                            buttonVisible = false;
                                        }
                                        // holding a direction speeds up the amount change
                                        if (direction == 0) {
                                            heldFrames = 0;
                                        } else {
                                            heldFrames++;
                                            if (heldFrames > 60) {
                                                direction *= 5;
                                            } else if (heldFrames > 10) {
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
                                        if (input.isPressed(Input.RIGHT)) {
                                            selectedIndex = (selectedIndex - 1 + 2) % 2;
                                        } else if (input.isPressed(Input.LEFT)) {
                                            selectedIndex = (selectedIndex + 1 + 2) % 2;
                                        }
                                        if (input.isPressed(Input.RIGHT)) {
                                            selectedIndex = (selectedIndex - 1 + 2) % 2;
                                        } else if (input.isPressed(Input.LEFT)) {
                                            selectedIndex = (selectedIndex + 1 + 2) % 2;
                                        }
                                        if (input.isTapped(Input.CONFIRM)) {
                                            if (selectedIndex == 0) {
                                                animTick = 0;
                                                int[] rates = computeRates(bank, amount2);
                                                phase = 1;
                                                animTick = 0;
                                                baseX = 0;
                                                // The outcome is fixed when the bet is placed:
                                                // success when random(100) is below rates[1].
                                                // flags[36] counts attempts and flags[37] counts
                                                // consecutive failures.
                                                if (ArrayUtil.random(100) < rates[1]) {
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
                                            } else if (selectedIndex == 1) {
                                                return finishPanel();
                                            } else if (Game.isButton(34)) {
                                                return finishPanel();
                                            }
                                        }
                                    }
                                    if (input.isPressed(Input.UP)) {
                                        extraValue = (extraValue - 1 + 2) % 2;
                                        if (extraValue != 0 && selectedIndex != 2) {
                                            buttonVisible = false;
                                        } else {
                                            buttonVisible = true;
                                        }
                                    } else if (input.isPressed(Input.DOWN)) {
                                        extraValue = (extraValue + 1 + 2) % 2;
                                        if (extraValue != 0 && selectedIndex != 2) {
                                            buttonVisible = false;
                                        } else {
                                            buttonVisible = true;
                                        }
                                    }
                                    // A bet placed above this frame has left phase 0: the same tap
                                    // must not bet again with nothing left to spend.
                                    if (!buttonVisible && phase == 0) {
                                        if (input.isPressed(Input.RIGHT)) {
                                            selectedIndex = (selectedIndex - 1 + 2) % 2;
                                        } else if (input.isPressed(Input.LEFT)) {
                                            selectedIndex = (selectedIndex + 1 + 2) % 2;
                                        }
                                        if (input.isTapped(Input.CONFIRM)) {
                                            if (selectedIndex == 0) {
                                                animTick = 0;
                                                int[] rates = computeRates(bank, amount2);
                                                phase = 1;
                                                animTick = 0;
                                                baseX = 0;
                                                if (ArrayUtil.random(100) < rates[1]) {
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
                                    if (done && input.isTapped(Input.CONFIRM)) {
                                        return finishWith(1);
                                    }
                                } else if (phase == 4) {
                                    if (animTick == 1) {
                                        this.game.playJingle(14);
                                    }
                                    if (animTick == 1) {
                                        done = true;
                                    }
                                    if (done && input.isTapped(Input.CONFIRM)) {
                                        return finishWith(0);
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
                        } else if (mode == 75) {
                            Article article = this.game.articles[this.game.tripArticle];
                            int stage = this.game.tripStage;
                            animTick++;
                            if (animTick > 5 && ++frameTick > 20 && selectedIndex < 3) {
                                selectedIndex++;
                                frameTick = 0;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
                                if (done) {
                                    // Clearing the current top stage counts a clear and opens the
                                    // next-stage panel, or the final panel after the last stage.
                                    // The rewards list goes with it.
                                    if (stage == article.stage && this.game.tripResult[0] == 0) {
                                        article.clears++;
                                        this.game.showNewsWith(176, article.name + "\t" + article.clears);
                                        ActionPanel nextPanel;
                                        if (article.stage + 1 < article.stageCount()) {
                                            nextPanel = new ActionPanel(90);
                                        } else {
                                            nextPanel = new ActionPanel(91);
                                        }
                                        nextPanel.article = article;
                                        stage++;
                                        nextPanel.baseX = stage;
                                        nextPanel.itemIds = new int[this.game.tripRewards.length];
                                        for (int pos = 0; pos < nextPanel.itemIds.length; pos++) {
                                            nextPanel.itemIds[pos] = this.game.tripRewards[pos][0];
                                        }
                                        open(nextPanel);
                                    }
                                    // News 337 appears only the first time a trip ends with result
                                    // 1.
                                    if (this.game.tripResult[0] == 1 && !this.game.hasShown(337)) {
                                        this.game.showNewsWith(337, article.name);
                                    }
                                    this.game.endTrip();
                                    return finishPanel();
                                }
                                selectedIndex = 3;
                                frameTick = 20;
                                done = true;
                            }
                        } else if (mode == 76) {
                            if (input.isPressed(Input.UP)) {
                                swapCursor[1] = (swapCursor[1] - 1 + 2) % 2;
                            } else if (input.isPressed(Input.DOWN)) {
                                swapCursor[1] = (swapCursor[1] + 1 + 2) % 2;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                swapCursor[0] = (swapCursor[0] - 1 + slotGrid[swapCursor[1]].length) % slotGrid[swapCursor[1]].length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                swapCursor[0] = (swapCursor[0] + 1 + slotGrid[swapCursor[1]].length) % slotGrid[swapCursor[1]].length;
                            }
                            if (input.isTapped(Input.CONFIRM)) {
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
                            } else if (Game.isButton(Input.BACK)) {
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
                        } else if (mode == 77) {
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
                            if (input.isTapped(Input.CONFIRM)) {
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
                        } else if (mode == 78 || mode == 85) {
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
                                if (skipLatch && !input.isHeld(Input.CONFIRM)) {
                                    skipLatch = false;
                                }
                                if (!skipLatch && input.isHeld(Input.CONFIRM)) {
                                    steps = 3;
                                } else {
                                    steps = 1;
                                }
                            }
                            for (int st = 0; st < steps; st++) {
                                // challengeResult is {outcome, frames since resolution, shown count,
                                // final amount}. Its outcome stays -1 until phase 2 resolves.
                                if (challengeResult[0] != -1) {
                                    challengeResult[1]++;
                                }
                                if (phase == 0) {
                                    if (input.isPressed(Input.LEFT)) {
                                        selectedIndex = (selectedIndex - 1 + 2) % 2;
                                    } else if (input.isPressed(Input.RIGHT)) {
                                        selectedIndex = (selectedIndex + 1 + 2) % 2;
                                    }
                                    if (input.isTapped(Input.CONFIRM)) {
                                        if (selectedIndex == 0) {
                                            if (!this.game.canAfford(amount)) {
                                                return showMessage("金钱不足");
                                            }
                                            // The point amount starts at 5, or at the available
                                            // points if fewer, and is kept within 0 and flags[15].
                                            amount2 = Game.min(5, this.game.state.flags[15]);
                                            phase = 1;
                                        } else if (selectedIndex == 1) {
                                            // Declining sets the employee's job mood to 7.
                                            this.game.jobOf(player.id).setMood(7);
                                            return finishPanel();
                                        }
                                    }
                                } else if (phase == 1) {
                                    int delta;
                                    if (input.isPressed(Input.RIGHT)) {
                                        delta = KeyRepeat.step(10, amountHeldFrames);
                                    } else if (input.isPressed(Input.LEFT)) {
                                        delta = -KeyRepeat.step(10, amountHeldFrames);
                                    } else {
                                        delta = 0;
                                    }
                                    if (delta != 0) {
                                        amount2 = Game.clamp(delta + amount2, 0, this.game.state.flags[15]);
                                    }
                                    if (input.isTapped(Input.CONFIRM)) {
                                        // Money and points are both taken at this step, before the
                                        // outcome is known. Cancelling from phase 1 costs nothing.
                                        this.game.pay(amount, 1);
                                        this.game.spendPoints(amount2);
                                        phase = 2;
                                        animTick = 0;
                                        skipLatch = true;
                                    } else if (Game.isButton(Input.BACK)) {
                                        phase = 0;
                                    }
                                } else if (phase == 2) {
                                    animTick++;
                                    if (animTick == 80) {
                                        int scoreIndex = baseX;
                                        int gain;
                                        if (mode == 78) {
                                            int[] levelsOut = buildLevels(amount2);
                                            // Success happens when random(100) falls below
                                            // levelsOut[1], the success chance in percent.
                                            if (ArrayUtil.random(100) < levelsOut[1]) {
                                                challengeResult[0] = 1;
                                            } else {
                                                challengeResult[0] = 0;
                                            }
                                            // a second high-odds failure in a row is turned into a success
                                            if (challengeResult[0] == 0 && levelsOut[1] >= 80) {
                                                if (this.game.state.flags[83] != 1) {
                                                    this.game.state.flags[83] = 1;
                                                } else {
                                                    challengeResult[0] = 1;
                                                    this.game.state.flags[83] = 0;
                                                }
                                            } else {
                                                this.game.state.flags[83] = 0;
                                            }
                                            // The amount is min(rate / 5, 20) + score / 10 +
                                            // min(points / 2, 20), plus a swing from -5 to 5. Rate
                                            // 50, score 40 and 10 points with no swing give 10 + 4
                                            // + 5 = 19.
                                            gain = Game.min(computeRate() / 5, 20) + issue.scores[scoreIndex] / 10 + Game.min(amount2 / 2, 20) + (ArrayUtil.random(11) - 5);
                                            // Results below 12 are raised to 11..16, and a failure
                                            // of 18 or more is cut back to 18..22.
                                            if (gain < 12) {
                                                gain = ArrayUtil.random(6) + 11;
                                            }
                                            if (challengeResult[0] == 0 && gain >= 18) {
                                                gain = ArrayUtil.random(5) + 18;
                                            }
                                        } else if (mode == 85) {
                                            // useCount is how often this item has already been used on
                                            // the current issue. Each effect gets weaker as that
                                            // count rises.
                                            int useCount = issue.useCounts[item.id];
                                            if (item.kind == 4) {
                                                int count;
                                                if (useCount == 0) {
                                                    count = 2;
                                                } else if (useCount == 1) {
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
                                                    Vector candidates = buckets[bucketIndex];
                                                    while (candidates.size() > 0 && picks.size() < count) {
                                                        int pick = ArrayUtil.random(candidates.size());
                                                        picks.addElement(candidates.elementAt(pick));
                                                        candidates.removeElementAt(pick);
                                                    }
                                                }
                                                for (int pos = 0; pos < picks.size(); pos++) {
                                                    int staffId = (Integer) picks.elementAt(pos);
                                                    Employee staff = this.game.employees[staffId];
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
                                                gain = picks.size();
                                            } else if (baseX == 3) {
                                                int count;
                                                if (useCount == 0) {
                                                    count = issue.scores[3] / 3 + ArrayUtil.random(5);
                                                } else if (useCount == 1) {
                                                    count = issue.scores[3] / 6 + ArrayUtil.random(3);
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
                                                gain = -(count * pct / 100);
                                            } else {
                                                int count;
                                                if (useCount == 0) {
                                                    count = ArrayUtil.random(4) + 12;
                                                } else if (useCount == 1) {
                                                    count = ArrayUtil.random(3) + 6;
                                                } else if (useCount == 2) {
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
                                                gain = count * pct / 100;
                                            }
                                            challengeResult[0] = 1;
                                            issue.useCounts[item.id]++;
                                            // An item with no knowledge cost is used up by the use.
                                            if (item.knowledgeCost <= 0) {
                                                item.addStock(-1);
                                            }
                                        } else {
                                            gain = 0;
                                        }
                                        // A failure sends the amount to score index 3; a success
                                        // sends it to the row chosen in baseX. applyScore may
                                        // change the amount before it is stored.
                                        int chosen;
                                        if (challengeResult[0] == 0) {
                                            chosen = 3;
                                        } else {
                                            chosen = scoreIndex;
                                        }
                                        if (chosen != -1) {
                                            gain = issue.applyScore(chosen, gain);
                                        }
                                        challengeResult[2] = 0;
                                        challengeResult[3] = gain;
                                    }
                                    if (animTick == 90) {
                                        done = true;
                                    }
                                    if (input.isTapped(Input.CONFIRM) && done) {
                                        phase = 3;
                                        animTick = 0;
                                        entries = new Vector<>();
                                        done = false;
                                        itemIds = new int[2];
                                        skipLatch = true;
                                        // Mode 78 counts attempts in flags[39] and consecutive
                                        // failures in flags[40], and records the outcome on the
                                        // issue's latest history entry.
                                        if (mode == 78) {
                                            this.game.state.flags[39]++;
                                            if (challengeResult[0] == 1) {
                                                this.game.state.flags[40] = 0;
                                            } else {
                                                this.game.state.flags[40]++;
                                            }
                                            ((int[]) issue.history.lastElement())[1] = challengeResult[0];
                                        }
                                        if (mode == 85 && item.kind == 4) {
                                            if (challengeResult[3] > 0) {
                                                this.game.showNewsWith(199, String.valueOf(challengeResult[3]));
                                            } else {
                                                this.game.showNews(200);
                                            }
                                            return finishWith(1);
                                        }
                                        // An amount of 0, a team item, or an error reduction skips
                                        // the count-up phase and returns at once with a news
                                        // message.
                                        if (challengeResult[3] == 0) {
                                            String label = Deck.scoreNames[baseX];
                                            this.game.showNewsWith(197, baseX == 3 ? label + "数" : label);
                                            return finishWith(1);
                                        } else if (mode == 85 && baseX == 3) {
                                            issue.scores[3] += challengeResult[3];
                                            this.game.showNewsWith(198, String.valueOf(-challengeResult[3]));
                                            return finishWith(1);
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
                                    if (animTick == 1 && challengeResult[2] < challengeResult[3]) {
                                        challengeResult[2]++;
                                        entries.addElement(new int[]{-55});
                                    }
                                    if (challengeResult[2] >= challengeResult[3] && entries.size() == 0 && itemIds[1] == 0) {
                                        done = true;
                                    }
                                    if (input.isTapped(Input.CONFIRM) && done) {
                                        if (mode == 78) {
                                            // The score is applied only on this final tap, so
                                            // leaving earlier does not change it. A success resets
                                            // the job mood; a failure adds 10 stress.
                                            this.game.state.flags[6] = player.id;
                                            if (challengeResult[0] == 1) {
                                                issue.scores[baseX] += challengeResult[3];
                                                this.game.showNews(ArrayUtil.random(5) + 380);
                                            } else {
                                                issue.scores[3] += challengeResult[3];
                                                this.game.showNews(ArrayUtil.random(5) + 390);
                                            }
                                            Job job = this.game.jobOf(player.id);
                                            if (challengeResult[0] == 1) {
                                                job.setMood(0);
                                            } else {
                                                job.addStress(10);
                                            }
                                        } else if (mode == 85) {
                                            issue.scores[baseX] += challengeResult[3];
                                        }
                                        return finishWith(1);
                                    }
                                }
                            }
                        } else if (mode == 80) {
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            Product product = this.game.products[itemIds[rowIndex]];
                            if (input.isTapped(Input.CONFIRM)) {
                                int fee = product.price();
                                if (!this.game.canAfford(fee)) {
                                    return showMessage("金钱不足");
                                }
                                this.game.pay(fee, 6);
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
                                // A visit allows three purchases; the third, or one that leaves
                                // nothing to sell, ends the panel. A product that is no longer in
                                // stock drops out of the list.
                                baseX++;
                                if (baseX >= 3 || itemIds.length == 0) {
                                    this.game.showNews(185);
                                    return finishPanel();
                                }
                                this.game.showNews(187);
                            } else if (Game.isButton(Input.BACK)) {
                                this.game.showNews(184);
                                return finishPanel();
                            } else if (Game.isButton(31)) {
                                return open(new ActionPanel(69));
                            }
                        } else {
                            if (mode != 81) {
                                return defaultUpdate();
                            }
                            if (this.pendingDialog != null) {
                                if (this.pendingDialog.choice != -1) {
                                    return finishWith(1);
                                }
                                // After a dialog that changed nothing, an item whose count is 0 or
                                // less is removed. An empty list closes the panel.
                                if (this.game.products[itemIds[rowIndex]].count() <= 0) {
                                    itemIds = ArrayUtil.removeAt(itemIds, rowIndex);
                                    rowIndex = Game.min(rowIndex, itemIds.length - 1);
                                    if (itemIds.length == 0) {
                                        return finishWith(1);
                                    }
                                }
                                this.pendingDialog = null;
                            }
                            if (input.isPressed(Input.LEFT)) {
                                rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                            } else if (input.isPressed(Input.RIGHT)) {
                                rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                            }
                            Product product = this.game.products[itemIds[rowIndex]];
                            if (input.isTapped(Input.CONFIRM)) {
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
                                        int idleCount = 0;
                                        for (; index < this.game.employees.length; index++) {
                                            Employee staff = this.game.employees[index];
                                            if (staff.state == 2 && !staff.isBusy()) {
                                                idleCount++;
                                            }
                                        }
                                        if (idleCount == 0) {
                                            this.game.showNews(244);
                                            return ok;
                                        }
                                    }
                                    this.pendingDialog = new ActionPanel(83);
                                    this.pendingDialog.item = product;
                                    return open(this.pendingDialog);
                                } else if (product.kind == 9) {
                                    this.game.playEffect(26);
                                    this.game.state.flags[75] = 60;
                                    return finishWith(1);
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
                                        return finishWith(1);
                                    }
                                } else {
                                    // Items with a knowledge cost pay it first, as in kind 83.
                                    if (this.game.state.flags[15] < product.knowledgeCost) {
                                        return showMessage("知识资料不足");
                                    }
                                    this.game.spendPoints(product.knowledgeCost);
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
                                        // Used up only with no knowledge cost, as in kind 85.
                                        if (product.knowledgeCost <= 0) {
                                            product.addStock(-1);
                                        }
                                        this.game.showNews(194);
                                        return finishWith(1);
                                    }
                                }
                            } else if (Game.isButton(Input.BACK)) {
                                return finishPanel();
                            } else if (Game.isButton(38)) {
                                Company company = Director.currentPartner();
                                if (company != null) {
                                    ActionPanel dialog = new ActionPanel(95);
                                    dialog.itemIds = new int[]{company.id};
                                    return open(dialog);
                                }
                            }
                        }
                    }
                } else if (animTick >= 17) {
                    this.game.animations.entries[40].step();
                    if (input.isTapped(Input.CONFIRM)) {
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
                    if (input.isPressed(Input.UP)) {
                        scrollOffset = Game.max(scrollOffset - 1, 0);
                    } else if (input.isPressed(Input.DOWN)) {
                        scrollOffset = Game.min(scrollOffset + 1, actionTypes.length - 1);
                    }
                }
                if (input.isPressed(Input.LEFT)) {
                    rowIndex = (rowIndex - 1 + itemIds.length) % itemIds.length;
                }
                if (input.isPressed(Input.RIGHT)) {
                    rowIndex = (rowIndex + 1 + itemIds.length) % itemIds.length;
                }
                if (input.isTapped(Input.CONFIRM)) {
                    Employee employee = this.game.employees[itemIds[rowIndex]];
                    // Employees with flag 8 cost their fee before they can be assigned. The
                    // panel's variant value is then paid as well.
                    if (employee.hasFlag(8)) {
                        int fee = employee.fee();
                        if (!this.game.canAfford(fee)) {
                            return showMessage("金钱不足");
                        }
                        this.game.pay(fee, 1);
                    }
                    ActionPanel dialog = null;
                    if (mode == 30) {
                        dialog = new ActionPanel(32);
                    } else if (mode == 31) {
                        dialog = new ActionPanel(33);
                    }
                    dialog.issue = issue;
                    dialog.player = employee;
                    open(dialog);
                    this.game.pay(variant, 1);
                    // The assigned employee is remembered in flags[70] for mode 30 and flags[71]
                    // for mode 31.
                    if (mode == 30) {
                        this.game.state.flags[70] = employee.id;
                    } else if (mode == 31) {
                        this.game.state.flags[71] = employee.id;
                    }
                    return finishWith(1);
                } else if (Game.isButton(25)) {
                    return askDefaultNo("结束项目", "是\t否");
                } else if (Game.isButton(Input.BACK)) {
                    return finishPanel();
                }
            }
        } else if (input.isPressed(Input.RIGHT)) {
            selectedIndex = (selectedIndex + 1) % gridLabels.length;
        } else if (input.isPressed(Input.LEFT)) {
            selectedIndex = (selectedIndex - 1 + gridLabels.length) % gridLabels.length;
        } else if (input.isTapped(Input.CONFIRM)) {
            if (mode == 87) {
                if (selectedIndex == 0) {
                    config.dismiss();
                    this.game.showNews(220);
                    return ok;
                } else if (selectedIndex == 1) {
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
            this.choice = selectedIndex;
            config.dismiss();
            if (mode == 18 && this.choice == 0) {
                if (isJapanese()) {
                    Browser.open("http://studio.example/android/faq.html#licence");
                } else {
                    Browser.open("http://studio.example/android/en/faq.html#licence");
                }
            }
        } else if (Game.isButton(Input.BACK)) {
            config.dismiss();
        }
        layoutCursor();
        return ok;
    }

    private static final int[][] modeLayouts = {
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
    private static final double[] factors = {
        0.03, -0.05, 30.0, 8.0, 10000.0, 1.0, 0.003, 550.0, 2000.0, 0.15, 3500.0, 1.0
    };
    private static final String[] summaryLabels = {"最终资金  <0>", "贷款      <0>", "知识数据  <0>", "定期订阅  <0>", "获得奖杯 <0>种", "小计 <0>P", "最高销售  <0>部", "特辑主题   <0>种", "取材地    <0>种", "街道人口  <0>人", "店铺等级  <0>", "合计 <0>P !!"};
    /**
     * Lines taken by each clear-point row's label. Indexed by the same row as resultTexts.
     */
    private static final int[] labelLines = {2, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1};
    private static final int[] codes = {82, 75, 42};

    private static int[] emptyInts = new int[0];
    private static int[] scoreBuffer = new int[3];
    private static Object[] tmpObjects = new Object[3];
    public ListScroll listState;
    public int cash;
    public boolean ready;
    private String[] texts;
    private String[] names;
    private Resource resource;
    private ActionPanel parent;
    private int parentIndex;
    public Category facility;
    public Assignment assignment;
    public Structure structure;
    public Agreement agreement;
    private int rowHeight = 26;

    public ActionPanel() {
        super(4);
        active = true;
    }

    public ActionPanel(int mode) {
        super(4);
        this.mode = mode;
        selectedIndex = 0;
        active = true;
    }

    public ActionPanel(int mode, int x, int y) {
        super(4);
        this.mode = mode;
        cursorX = x;
        cursorY = y;
        selectedIndex = 0;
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
     * Builds a panel from a tab-separated text entry in this field order: speaker, color index (kept
     * in selectedCol), page index, next row, then one or more message lines. A non-numeric field
     * makes Integer.parseInt throw NumberFormatException. Fewer than five fields leaves labels
     * empty, so reading labels[0] throws.
     */
    public static ActionPanel createFromTable(int page, String label) {
        final String text = Game.scriptRows[page];
        final Game game = Game.getInstance();
        String source;
        // A null label leaves the table text unformatted and also leaves the title null.
        if (label != null) {
            source = game.fillTemplate(text, label);
        } else {
            source = text;
        }
        String[] fields = Strings.split(source, "\t", true);
        int speaker = Integer.parseInt(fields[0]);
        // A speaker field of -1 means the value is taken from status entry 6. If that is also -1,
        // the panel shows 0.
        if (speaker == -1) {
            speaker = game.state.flags[6];
        }
        if (speaker == -1) {
            speaker = 0;
        }
        int colorIndex = Integer.parseInt(fields[1]);
        ActionPanel panel = new ActionPanel();
        panel.title = label;
        panel.mode = 0;
        panel.cursorX = 0;
        panel.cursorY = 0;
        panel.selectedIndex = 0;
        panel.speakerId = speaker;
        panel.pageIndex = Integer.parseInt(fields[2]);
        panel.selectedCol = colorIndex;
        panel.nextRow = Integer.parseInt(fields[3]);
        panel.labels = new String[fields.length - 4];
        System.arraycopy(fields, 4, panel.labels, 0, fields.length - 4);
        panel.lineIndex = 0;
        int color = Graphics.rgb(7, 7, 7);
        String line = panel.labels[panel.lineIndex];
        MessageWindow box = new MessageWindow();
        box.setSize(172.0F, 60.0F);
        box.setDuration(3000);
        box.setColor(color);
        box.setPadding(4);
        box.setText(line);
        panel.messageWindow = box;
        return panel;
    }

    public static ActionPanel createMessage(int mode, String message, String buttonLabels) {
        ActionPanel panel = new ActionPanel();
        panel.mode = mode;
        panel.setMessage(message, buttonLabels);
        return panel;
    }

    /**
     * Formats the lines in place when label is given, so the caller's array is changed. Reading
     * stops at the first empty line.
     */
    public static ActionPanel createFromLines(int speaker, String[] lines, String label) {
        final Game game = Game.getInstance();
        Vector list = new Vector();
        // Lines are taken up to the first empty one
        for (int i = 0; i < lines.length && lines[i].length() != 0; i++) {
            if (label != null) {
                lines[i] = game.fillTemplate(lines[i], label);
            }
            list.addElement(lines[i]);
        }
        // A single empty line is added so labels[0] always exists for the text box below.
        if (list.size() == 0) {
            list.addElement("");
        }
        if (speaker == -1) {
            speaker = game.state.flags[6];
        }
        ActionPanel panel = new ActionPanel();
        panel.title = label;
        panel.mode = 0;
        panel.cursorX = 0;
        panel.cursorY = 0;
        panel.selectedIndex = 0;
        panel.speakerId = speaker == -1 ? 0 : speaker;
        // Panels built from lines have no next row. -1 marks that.
        panel.nextRow = -1;
        panel.labels = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            panel.labels[i] = (String) list.elementAt(i);
        }
        panel.lineIndex = 0;
        int color = Graphics.rgb(7, 7, 7);
        String text = panel.labels[panel.lineIndex];
        MessageWindow box = new MessageWindow();
        box.setSize(172.0F, 60.0F);
        box.setDuration(3000);
        box.setColor(color);
        box.setPadding(4);
        if (text != null) {
            box.setText(text);
        }
        panel.messageWindow = box;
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

    private void drawVisiblePieces(int screenX, int screenY, int clipX, int clipY, int clipRight, int clipBottom) {
        game.prepareMap();
        game.floor.update();
        // These offsets move world coordinates so that (clipX, clipY) lands at (screenX, screenY).
        int offsetX = screenX - clipX;
        int offsetY = screenY - clipY;

        // The candidate list is built on the first call only and then reused. Later calls with a
        // different clip rectangle only filter this cached list, so it has to be set to null to
        // collect again.
        if (visiblePieces == null) {
            visiblePieces = new Vector();
            for (int row = 0; row < game.floor.pieces.length; row++) {
                for (int col = 0; col < game.floor.pieces[row].length; col++) {
                    Piece item = game.floor.pieces[row][col];
                    if (item.hasFlag(16)) {
                        continue;
                    }
                    if (item.isHidden()) {
                        continue;
                    }
                    int kind = item.kind;
                    if (kind == 13) {
                        continue;
                    }
                    if (kind == 14) {
                        continue;
                    }
                    Font font = item.getType();
                    // spriteId holds the set in its thousands and the sprite in the rest: 2015
                    // picks set 2, sprite 15.
                    short[] bounds = game.spriteSets[font.spriteId / 1000].entries[font.spriteId % 1000]
                            .getBounds(item.getDirection());
                    // Bounds are widened upward by 60 so tall sprites are kept
                    if (kairo.android.geom.Geometry.intersects(item.x + bounds[0], item.y + bounds[1]
                            - 60, bounds[2], bounds[3] + 60, clipX, clipY, clipRight - clipX,
                            clipBottom - clipY)) {
                        visiblePieces.addElement(item);
                    }
                }
            }
        }

        // The second pass tests the exact, unwidened bounds against the clip on every call before
        // drawing.
        for (int i = 0; i < visiblePieces.size(); i++) {
            Piece item = (Piece) visiblePieces.elementAt(i);
            Font font = item.getType();
            short[] bounds = game.spriteSets[font.spriteId / 1000].entries[font.spriteId % 1000]
                    .getBounds(item.getDirection());
            if (kairo.android.geom.Geometry.intersects(item.x + bounds[0], item.y + bounds[1],
                    bounds[2], bounds[3], clipX, clipY, clipRight - clipX, clipBottom
                    - clipY)) {
                drawItem(item, offsetX, offsetY);
            }
        }
    }

    private void drawItem(Piece item, int offsetX, int offsetY) {
        // A piece in a group is drawn from the group's base piece, and the group's draw id is set
        // once per part, so it ends up holding the last part drawn.
        PieceGroup group = item.getGroup();
        if (group != null) {
            item = group.base;
        }
        Font font = item.getType();
        int angle = item.getDirection();
        int drawX = item.x + offsetX;
        int drawY = item.y + offsetY;
        int depth = item.getDepth(offsetY);

        // The group offset also feeds depth at 100 per pixel of y, so sorting follows the shifted
        // position.
        if (font.hasFlag(128)) {
            int shift[] = group.getOffset(0);
            drawX += shift[0];
            drawY += shift[1];
            depth += shift[1] * 100;
        }

        SpritePart parts[] = font.getSprite().getParts(angle, 4);
        for (int i = 0; i < parts.length; i++) {
            SpritePart part = parts[i];
            int layer = part.layer;
            // Parts of a type with flag 2, and very low layers, are raised by 100400. For example,
            // -99950 becomes 450.
            if (font.hasFlag(2) || layer <= -99900) {
                layer += 100400;
            }
            // The id packs category*10000 + row*100 + column. Category 3, row 12, column 5 gives
            // 31205, which stays unique only while row and column are below 100. The last argument
            // puts the frame in the upper 16 bits and the part flags from bit 8.
            int drawn = game.addSprite(3, 6, font.category * 10000 + item.row * 100 + item.column, layer + depth, font.spriteId, angle, drawX, drawY, 0, part.frame << 0x10 | part.getFlags() << 8);

            if (part.effect != null) {
                // The effect gets y scaled by 100, unlike the sprite call above.
                core.effect.Effects.attach(3, drawX, drawY * 100, part.effect, drawn);
            }
            if (group != null) {
                group.drawId = drawn;
            }
        }
    }

    private void drawFrame(Graphics canvas, int style) {
        drawRows(canvas, style, true);
    }

    private void drawBadge(Graphics canvas, int x, int y, int count) {
        game.drawNumber(canvas, 0x20, count, x, y, 2, 4);
    }

    private void drawMeter(Graphics canvas, int x, int y, int w, int h, int value) {
        game.drawMeter(canvas, x, y, w, h, value);
    }

    private void drawMeetingRoom(Graphics canvas, int screenX, int screenY, int x, int y, int x2, int y2) {
        System.currentTimeMillis();
        int width = x2 - x;
        int height = y2 - y;
        game.prepareView();
        System.currentTimeMillis();
        canvas.setColor(0, 0, 0);
        // Fills one pixel beyond the clip on every side so the view gets a black border.
        canvas.fillRect(screenX - 1, screenY - 1, width + 2, height + 2);
        canvas.setClip(screenX, screenY, width, height);
        int[] rect = game.mapLayer.entries[0].frameInfo(0, 0);
        System.currentTimeMillis();
        int originX = (screenX - x) - rect[4] / 2 + 8;
        int originY = (screenY - y) + rect[4] / 4;
        // Anti-aliasing is switched off for the layers and restored in finally, so an exception
        // while drawing still leaves the canvas setting as it was.
        boolean antiAlias = canvas.isAntiAlias();
        canvas.setAntiAlias(false);
        try {
            game.groundLayer.draw(canvas, originX, originY, 0);
            System.currentTimeMillis();
            game.mapLayer.draw(canvas, originX, originY, 0);
            System.currentTimeMillis();
            game.drawSprites(canvas);
            System.currentTimeMillis();
        } finally {
            canvas.setAntiAlias(antiAlias);
        }
        canvas.clearClip();
    }

    private void drawChanges(Graphics canvas, int left, int y, Advertisement ad, Serial serial) {
        // Serial changes win over ad changes. When both are null, nothing is drawn.
        if (serial != null || ad != null) {
            int[] changes = null;
            if (serial != null) {
                changes = serial.bias;
            } else {
                changes = ad.bias;
            }
            // Pass 0 reads changes[0] with the first label and color set, and pass 1 reads
            // changes[1] with the second. A zero entry draws nothing for that pass.
            for (int type = 0; type < 2;) {

                int gap = 10;
                int columnCount = 2;
                int pos[] = game.columnBounds(left, 120, gap, type, columnCount);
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
                        canvas.setColor(Advertisement.firstColors[index]);
                        canvas.drawString(Advertisement.firstLabels[index], pos[0], y);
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
                    canvas.setColor(Advertisement.secondColors[index]);
                    canvas.drawString(Advertisement.secondLabels[index], pos[0], y);
                }
                if (!skip) {
                    // One icon per step, centred left of the column end
                    int startX = ((pos[1] - 8) - 9) - (((delta - 1) * 9) / 2);
                    for (int i = 0; i < delta; i++) {
                        game.animations.draw(canvas, (i * 9) + startX, y, 0x23, 11);
                    }
                }
                type++;
            }
        }
    }

	//computeRatesの結果を入れる共有の配列
	private static int[] rateBuffer=new int[3];
	public int offset1;

	//メニューを描画する。アニメーション中は枠を拡大しながら表示する
	private void drawRows(Graphics graphics, int style, boolean showCursor){
		// Each row is 25 px plus 3 for the border, so 4 items give 103.
		int height=cellMap.length*25+3;
		// style must be 0, 1 or 2, or the lookup throws.
		int width=(new int[]{82,75,42})[style];
		int left;
		// If the menu would run past the right edge, it is shifted left so that it ends at the
		// edge.
		if(graphics.getOriginX()+width>screen.getWidth()){
			left=screen.getWidth()-width-graphics.getOriginX();
		}else{
			left=0;
		}
		int top=graphics.getOriginY()+height>screen.height()?screen.height()-height-graphics.getOriginY():0;
		// Mode 93 is always anchored to the bottom of the display.
		if(mode==93){
			top=screen.height()-height-graphics.getOriginY();
		}
		graphics.setColor(43,43,43);
		graphics.fillRect(left,top,animTick*width/3,animTick*height/3);
		graphics.setColor(59,93,133);
		float innerWidth=(width-1)*animTick/3;
		height--;
		graphics.fillRect(left,top,innerWidth,height*animTick/3);
		graphics.setColor(43,43,43);
		graphics.fillRect(left,top,(width-1)*animTick/3,0.0F);
		for(int row=0;row<cellMap.length;row++){
			int[] item=cellMap[row];
			// animTick runs up to 3; at 3 the frame is full size and the scale is 1000.
			int scale=animTick*1000/3;
			int frame=style*2;
			if(row==selectedIndex){
				frame++;
			}
			game.drawImageScaled(graphics,left+1,row*25+(top+1),game.animations.entries[17],game.animations.images,frame,scale,scale);
			int iconX=left+10;
			if(style==0){
				iconX+=10;
			}
			int rowTop=top+5+row*25;
			int textY=rowTop+4;
			int textX;
			if(mode==2){
				int icon=0;
				int id=item[0];
				if(id==18){
					icon=0;
				}
				if(id==10){
					icon=1;
				}
				if(id==25){
					icon=2;
				}
				if(id==31){
					icon=3;
				}
				if(id==21){
					icon=4;
				}
				if(id==14){
					icon=5;
				}
				if(id==0){
					icon=6;
				}
				if(rowHeight==26){
					Game.drawImageCell(graphics,iconX-17,rowTop-1,game.animations.entries[13],icon,20,20);
				}else{
					Game.drawImageCell(graphics,iconX-16,rowTop+0,game.animations.entries[13],icon,17,17);
				}
				textX=width/2+left+9;
				// The row index is kept in the low bits of the hit id.
				Frames.addArea(graphics,8,left,top+row*25,width,25,0x20000|row);
			}else{
				if(mode==8){
					textX=iconX-4;
				}else if(mode==93){
					textX=iconX-6;
				}else{
					textX=iconX;
				}
				Frames.addArea(graphics,9,left,top+row*25,width,25,0x20000|row);
			}
			if(row==selectedIndex){
				textY--;
			}
			if(item[1]==0){
				graphics.setColor(Graphics.rgb(128,128,128));
			}else if(row!=selectedIndex){
				graphics.setColor(Graphics.rgb(0,0,0));
			}else{
				graphics.setColor(Graphics.rgb(255,255,255));
			}
			if(mode==2){
				graphics.drawString(menuLabels[item[0]],textX,textY,2);
			}else{
				graphics.drawString(menuLabels[item[0]],textX,textY);
			}

			//新着マークを付けるかどうか調べる
			int kind=item[0];
			boolean hasNew=false;
			if(kind==28||kind==21){
				int[] order=game.getProductOrder();
				// Each scan stops at the first hit, and later categories are skipped once one is
				// found; kind 21 combines several categories.
				for(int i=0;i<order.length&&!hasNew;i++){
					hasNew=game.products[order[i]].isNew;
				}
			}
			if(kind==23||kind==21){
				for(int i=0;i<game.plans.length&&!hasNew;i++){
					if(game.plans[i].state==1){
						hasNew=game.plans[i].isNew;
					}
				}
			}
			if(kind==27||kind==21){
				for(int i=0;i<game.products.length&&!hasNew;i++){
					Product product=game.products[i];
					if(product.state==1&&product.category==0&&product.hasFlag(2)&&product.count()>0){
						hasNew=game.products[i].isNew;
					}
				}
			}
			if(kind==22||kind==21){
				for(int i=0;i<game.budgets.length&&!hasNew;i++){
					Budget loan=game.budgets[i];
					if(loan.state==1&&(!loan.hasFlag(2)||loan.balance<=0L&&loan.count<=0L)){
						hasNew=loan.isNew;
					}
				}
			}
			if(kind==10||kind==12){
				for(int i=0;i<game.employees.length&&!hasNew;i++){
					Employee emp=game.employees[i];
					if(emp.state==2){
						hasNew=emp.isNew;
					}
				}
			}
			if(kind==10||kind==16){
				for(int i=0;i<game.bonuses.length&&!hasNew;i++){
					Contract2 contract=game.bonuses[i];
					if(contract.state==1){
						hasNew=contract.isNew;
					}
				}
			}
			if(kind==10||kind==11){
				for(int i=0;i<game.recruitments.length&&!hasNew;i++){
					Recruitment recruitment=game.recruitments[i];
					if(recruitment.state==1){
						hasNew=recruitment.isNew;
					}
				}
			}
			if(kind==25){
				for(int i=0;i<game.articles.length&&!hasNew;i++){
					Article article=game.articles[i];
					if(article.state==1){
						// Only flags up to the current level, and within the count, are
						// considered.
						for(int j=0;j<=article.stage&&j<article.stageCount()&&!hasNew;j++){
							hasNew=article.newFlags[j];
						}
					}
				}
			}
			if(kind==14||kind==36){
				for(int i=0;i<game.companies.length&&!hasNew;i++){
					if(game.companies[i].state==1){
						hasNew=game.companies[i].isNew;
					}
				}
			}
			if(kind==14||kind==33){
				for(int i=0;i<game.trophies.length&&!hasNew;i++){
					if(game.trophies[i].state==1){
						hasNew=game.trophies[i].isNew;
					}
				}
			}
			if(kind==14||kind==29){
				for(int i=0;i<game.employees.length&&!hasNew;i++){
					if(game.employees[i].state==2){
						hasNew=game.employees[i].isNew;
					}
				}
			}
			if(kind==31){
				for(int i=0;i<game.facilities.length&&!hasNew;i++){
					Facility2 facility=game.facilities[i];
					if(facility.state==1&&facility.isNew){
						// A facility with flag 4 or 8 counts as new only if at least one member
						// meets that condition; otherwise the loop moves on to the next facility.
						if(facility.hasFlag(4)){
							int count=0;
							for(int j=0;j<game.companies.length;j++){
								if(game.companies[j].canMerge()){
									count++;
								}
							}
							if(count==0){
								continue;
							}
						}
						if(facility.hasFlag(8)){
							int count=0;
							for(int j=0;j<game.companies.length;j++){
								if(game.companies[j].canTrade()){
									count++;
								}
							}
							if(count==0){
								continue;
							}
						}
						hasNew=true;
						break;
					}
				}
			}
			if(hasNew){
				game.animations.draw(graphics,iconX-18,rowTop-1,19);
			}
			if(row==selectedIndex&&showCursor){
				if(Game.isActive(this)){
					int offsetX=0;
					if(style==2){
						offsetX=3;
					}
					int cursorX;
					if(mode==9){
						cursorX=left-8;
					}else{
						cursorX=left;
					}
					// The cursor goes to the right of a menu near the left side and to the left of
					// one further right, using a different image.
					if(left<120){
						Image image=game.animations.entries[3];
						cursorX++;
						image.draw(graphics,offsetX+(cursorX+width+1),top+5+row*25+8,game.animations.images);
					}else{
						Image image=game.animations.entries[4];
						cursorX-=2;
						image.draw(graphics,cursorX,top+5+row*25+8,game.animations.images);
					}
				}
			}
		}
	}

	private static void addScrollBar(Graphics g, int[] box, int rows, int visibleRows, int tagBase){
		Frames.addArea(g,12,box[7]+2,box[6]+1,3,box[8]-box[6]-2+0,262144,TouchOption.of(new int[]{rows,visibleRows,tagBase}));
	}

	private void drawEmployeeTable(Graphics g,int[] box,int columnSet,int[] employeeIds){
		drawTable(g,box,columnSet,employeeIds,7,null);
	}

	//社員の一覧を表示する
	private void drawTable(Graphics g, int[] box, int columnSet, int[] employeeIds, int visibleRows,boolean[] marked){
		int x=box[9]+10;
		addScrollBar(g,box,employeeIds.length,visibleRows,131072);

		int posy=box[6]-16;

		g.setColor(60,100,200);
		if(columnSet==0){
			g.drawString("\u540d\u5b57",x+20,posy);
			g.drawString("\u804c\u4e1a",x+55,posy);
			game.animations.drawAnchored(g,box[7]-70,posy+4,14,4,2);

			g.drawString("\u5e74\u85aa",box[7]-10,posy,4);
		}else if(columnSet==1){
			g.drawString("\u540d\u5b57",x+20,posy);

			for(int i=0;i<Employee.shownStats.length;i++){
				int stat=Employee.shownStats[i];
				g.drawString(Employee.statNames[stat],box[7]-10+5+(i-Employee.shownStats.length+1)*34,posy,4);
			}
		}else if(columnSet==2){
			g.drawString(Employee.statNames[4],box[7]-65+6,posy,4);
			g.drawString("\u8d39\u7528",box[7]-10,posy,4);
		}

		int startY=box[6]+9;
		// Only the visible window of visibleRows rows starting at scrollOffset is drawn, 16 px apart.
		for(int itemIdx=this.scrollOffset;itemIdx<this.scrollOffset+visibleRows&&itemIdx<employeeIds.length;itemIdx++){
			Employee emp=game.employees[employeeIds[itemIdx]];
			if(this.selectedIndex==itemIdx){
				int right=box[7]-10+1;
				g.setColor(Game.highlightColor);
				g.fillBounds(x+20-1,startY-1,right,startY+12+1);
			}
			Frames.addArea(g,11,x-1,startY-1,box[7]-10-x+2,14,0x20000|itemIdx);
			// The clip keeps the character sprite from drawing above its own row.
			g.setClip(0.0f,startY+13-16,240.0f,240.0f);

			// When marked is not null, it must be at least as long as employeeIds.
			if (marked!=null&&marked[itemIdx]) {
				game.drawCharacter(g,x+7,startY+13,1,0,emp.spriteId,576);
				game.animations.draw(g,x-12,startY,78,0);
			}else{
				game.drawCharacter(g,x+7,startY+13,1,0,emp.spriteId);
			}
			g.clearClip();

			g.setColor((this.selectedIndex==itemIdx)?Game.selectedTextColor:Game.textColor);
			g.setColor((this.selectedIndex==itemIdx)?Game.selectedTextColor:Game.textColor);
			if(columnSet==0){
				Profession job=emp.getJob();
				g.drawString(emp.name,x + 20, startY);
				g.drawString(job.name, x + 55, startY);
				game.drawLevel(g,box[7]-70,startY,emp.getLevel(), 2);
				g.drawString(formatMoney(emp.lastPoints),box[7]-10,startY,4);
			}else if(columnSet==1){
				g.drawString(emp.name,x + 20, startY);

				for(int i=0;i<Employee.shownStats.length;i++){
					int value=emp.stat(Employee.shownStats[i]);

					g.drawNumber(value,box[7]-10+(i-Employee.shownStats.length+1)*34,startY);
				}
			}else if(columnSet==2){
				g.drawString(emp.label,x+20,startY);

				int stat=4;
				g.drawNumber(emp.stat(stat),box[7]-65,startY);
				g.drawString(formatMoney(emp.fee()),box[7]-10,startY, 4);
			}

			if(Game.isActive(this)&&this.selectedIndex==itemIdx){
				// itemIds is indexed by the cursor row, so it must cover every row when it is not
				// empty.
				if(this.itemIds.length>0&&this.itemIds[this.selectedIndex]>-10){
					game.animations.entries[4].draw(g,x-12,startY +6,game.animations.images);
				}
			}
			startY+=16;
		}
	}

	//定期購読の人数の表と増減を表示する
	private void drawTrendFooter(Graphics g, int[] box, boolean refreshFrames){
		int x = box[9]+10;
		int posy = box[6]-16;

		g.setColor(30,30,30);
		g.drawString(game.state.names[0]+"\u7684\u5b9a\u671f\u8ba2\u9605",box[9]+5,posy);
		int sum=Calc.sum(game.stats);
		if (this.phase == 2){
			sum+=Calc.sum(this.itemIds);
		}
		g.setColor(30,30,30);
		g.drawNumber(sum,box[7]-5,posy);
		int rowY=box[6]+8;
		// row=-1 draws the column headers; the rows after it use index row*2+column, 0 to 9, so
		// subscribers and itemIds need at least 10 entries.
		for(int row=-1;row<5;row++){
			if(row>=0){
				g.setColor(60,100,200);
				g.drawString(Employee.rowNames[row],x,rowY);
			}
			for(int column=0;column<2;column++){
				int[] bounds=game.columnBounds(x+40,box[7]-5,5,column,2);
				int mid=bounds[2];
				if(row==-1){
					game.animations.draw(g,mid-22,rowY+12,98,column);
					g.setColor(60,100,200);
					g.drawString(Employee.columnNames[column],mid,rowY,2);
				}else{
					int index=row*2+column;
					int columnX=bounds[0]+18;
					if(this.mode==35){
						if(this.phase==0){
							if(this.itemIds[index]==0){
								
							}else if((8<=this.animTick&&this.animTick<=18)||(28<=this.animTick&&this.animTick<=48)){
								String buf=String.valueOf(this.itemIds[index]);
								if(this.itemIds[index]>0){
									buf="+"+buf;
								}
								if(this.itemIds[index]>0){
									g.setColor(0,0,255);
								}else{
									g.setColor(255,0,0);
								}
								g.drawString(buf,columnX,rowY,4);
							}
						}else if(this.phase==1||this.phase==2){
							int y=rowY;
							if(this.itemIds[index]>0){
								g.setColor(0,0,255);
							}else if(this.itemIds[index]<0){
								g.setColor(255,0,0);
							}else{
								g.setColor(30,30,30);
							}

							//数字を下からせり上げる
							if(this.phase==1){
								// The number starts 12 px low and reaches its row at animTick=12;
								// the clip hides the part below the row.
								y-=Game.min(this.animTick,12)-12;
							}

							g.setClip(0.0f, rowY, 240.0f, 12.0f);
							g.drawNumber(game.stats[index]+itemIds[index],columnX,y);
							g.clearClip();
						}
					}else{
						g.setColor(30,30,30);
						g.drawNumber(game.stats[index],columnX,rowY);
					}
					columnX+=2;
					int count=game.stats[index];
					if(this.mode==35&&this.phase==2){
						count+=this.itemIds[index];
					}
					if(count>0){
						int barW=Tween.interpolate(1,bounds[1]-columnX,999,count,0);
						g.setColor(0,0,0);
						g.fillRect(columnX,rowY+1,barW,10.0f);
						if(barW-1>0){
							g.setColor(60,100,200);
							g.fillRect(columnX,rowY+1,barW-1,9.0f);
						}
					}
				}
			}
			rowY+=20;
		}
		int footY=box[8]+4;
		g.setColor(60,100,200);
		g.drawString("\u53bb\u5e74\u5f00\u59cb\u7684\u5168\u4f53\u4e0a\u5347\u7387",box[9]+10,footY);
		// Change compared with state flag 28; the sign and the absolute value are drawn
		// separately.
		int change=sum-game.state.flags[28];
		g.setColor(30,30,30);
		if(change<0){
			g.setColor(255,0,0);
		}
		g.drawString(change<0?"-":"+",box[7]-14-32-6,footY,4);
		g.drawString(Math.abs(change)+"\u4eba",box[7]-14,footY,4);

		if(this.done){
			game.animations.draw(g,box[7]-5,box[2]-3,40);

			game.animations.entries[40].step();
		}
		if(refreshFrames){
			Frames.refresh();
		}
	}

	//確率を計算して共有の配列に入れて返す(0:現在,1:上限,2:-1/0/1の傾向)
	private int[] computeRates(Bank bank, int cat){
		// Categories up to 5 add nothing; category 9 adds 4*150/100=6 points.
		int base=Game.max(cat-5,0)*150/100;
		// The result is the shared static array, so each call overwrites the previous one; copy
		// the values before calling again.
		int[] result=rateBuffer;
		int score=game.partyPower()+base;
		int req=bank.getRequirement();
		int min=Game.max(req-(req/5+30),0);
		// Maps the score onto a band around the requirement. With req=100: min=50, upper=130, so a
		// score of 90 gives (90-50)*100/80=50.
		int rate=(score-min)*100/(Game.max(req+(req/10+20),0)-min);
		// The rate always ends up between 5 and 95; categories below 5 are scaled down first.
		rate=Game.clamp(cat<5?rate*Tween.interpolate(75,100,5,cat,0)/100:rate,5,95);
		if(min-20<=rate){
			rate=Game.max(rate,5);
		}
		result[0]=rate;
		result[2]=0;
		// Trend is -1 at the floor of 5, 1 at the ceiling of 95, and 0 in between.
		if(rate<=5){
			result[2]=-1;
		}else if(rate>=95){
			result[2]=1;
		}

		int bonus;
		// Bonus for the upper rate: 30 while state flag 36 is 0, otherwise 5, 7 or 10 for level
		// 1, 2 or 3 and 0 for any other level.
		if(game.state.flags[36]==0){
			bonus=30;
		}else{
			int level=game.state.flags[37];
			bonus=level==1?5:0;
			if(level==2){
				bonus=7;
			}
			if(level==3){
				bonus=10;
			}
		}

		int upperScore=bonus+(base+game.partyPower());
		int upperReq=bank.getRequirement();
		int upperMin=Game.max(upperReq-(upperReq/5+30),0);
		int upperRate=(upperScore-upperMin)*100/(Game.max(upperReq+(upperReq/10+20),0)-upperMin);
		upperRate=Game.clamp(cat<5?upperRate*Tween.interpolate(75,100,5,cat,0)/100:upperRate,5,95);
		result[1]=upperMin-20<=upperRate?Game.max(upperRate,5):upperRate;
		// An upper rate of 95 or more is reported as 100.
		if(result[1]>=95){
			result[1]=100;
		}
		return result;
	}

	private int[] layoutText(Graphics graphics, String text, int x, int y, int anchor, boolean wrap, int pad, boolean center){
		return game.drawTextPanel(graphics,text,x,y,anchor,wrap,pad,center,this,extraValue);
	}

	private int[] layoutTextDefault(Graphics graphics, String text, int x, int y, int anchor, boolean wrap, boolean center){
		return layoutText(graphics,text,x,y,anchor,wrap,1,center);
	}

	public static ActionPanel createFromTemplate(int type, String source) {
		Game g=Game.getInstance();
		String title=g.fillTemplate(g.templates[type],source);
		ActionPanel result=new ActionPanel();
		result.mode=14;
		result.cursorX=0;
		result.cursorY=0;
		result.selectedIndex=0;
		result.message=title;
		result.messageWindow=new MessageWindow();
		result.messageWindow.setSize(146.0f,106.0f);
		result.messageWindow.setColor(Graphics.rgb(37,35,54));
		result.messageWindow.setPadding(6);
		result.messageWindow.setText(title);
		result.messageWindow.layout();
		result.rowIndex=0;
		// Rounds the approximate line count up to whole groups of six; a 100 px text gives
		// (106/18+5)/6=1 and a 200 px text gives 2.
		result.choiceCount=((result.messageWindow.getHeight()+6)/18+5)/6;

		return result;
	}

	public static ActionPanel createSimple(String message){
		return createMessage(1,message,"");
	}

	//表示する画像を切り替える。別の画像は解放する
	private void loadSheet(int type){
		int id=this.sheetIds[type];

		// Only one sheet is kept loaded. Switching releases every other sheet first, and the timer
		// and costs are reset only when a new sheet is actually loaded.
		if(this.sprites[id]==null){
			for(int i=0;i<this.sprites.length;i++){
				if(this.sprites[i]!=null){
					this.sprites[i].release();
				}
				this.sprites[i]=null;
			}
			this.sprites[id]=(new Sprite("img"+id+".inf","seb"+id+".inf"));
			this.sprites[id].load(ImageOptions.of(1,2));

			animTick=0;
			if(itemTimers!=null){
				for(int i = 0;i < itemTimers.length; i++){
					itemTimers[i]=0;
				}
			}

			// The start value is set only for these sheet ids while mode is 10; other ids keep
			// the previous pendingJingle.
			if(mode==10){
				if(id==0){
					pendingJingle=8;
				}
				if(id==7){
					pendingJingle=8;
				}
				if(id==5){
					pendingJingle=8;
				}
				if(id==1){
					pendingJingle=9;
				}
			}
		}
	}

    private String[] pageTexts;
    private String[] resultTexts;

    private void drawContent(Graphics g) {
        if (active || blockCount > 0) {
            return;
        }
        // Only draw while on top, or while every panel above this one is a layout panel of the same kind
        if (!hasLayoutFlag() && !Game.isActive(this)) {
            Layer top = panels.top();
            if (top.kind() != 4) {
                return;
            }
            ActionPanel p = (ActionPanel) top;
            if (!p.hasLayoutFlag() && p.mode != mode) {
                return;
            }
            for (int i = panels.count() - 2; i >= 0; i--) {
                Layer layer = panels.get(i);
                if (layer == this) {
                    break;
                }
                if (layer.kind() != 4 || !((ActionPanel) layer).hasLayoutFlag()) {
                    return;
                }
            }
        }
        // A layout panel draws only in mode 2 or after it has finished.
        if (hasLayoutFlag() && mode != 2 && !isFinished()) {
            return;
        }
        FontMetrics fm = g.getFont();
        if (mode == 1 || mode == 13 || mode == 18 || mode == 87) {
            game.drawWindow(g, 210, 110, 0, "信息");
            Game.drawBox(g, 26, 90, 213, 148);
            TextBox.draw(g, message, 26, 105, 187, 32, Graphics.rgb(6, 6, 6), 6);
            // Choice buttons are drawn in every mode except 13 without saveStep 2.
            if (mode != 13 || saveStep == 2) {
                int w = 0;
                for (int i = 0; i < gridLabels.length; i++) {
                    int tw = fm.stringWidth(gridLabels[i]);
                    if (w < tw) {
                        w = tw;
                    }
                }
                int buttonW = w + 2;
                for (int i = 0; i < gridLabels.length; i++) {
                    // Labels are spaced 65 apart and centred on x 120. Example: 3 labels land at
                    // 55, 120 and 185.
                    int x = 120 - (((gridLabels.length - 1) * 65) / 2) + (i * 65);
                    if (i == selectedIndex) {
                        g.setColor(Game.highlightColor);
                        g.fillRoundRect((x - (buttonW / 2)) - 5 - 4, 153, buttonW + 10 + 8, 16);
                    }
                    g.setColor(Graphics.rgb(7, 7, 7));
                    if (i == selectedIndex) {
                        g.setColor(Game.selectedTextColor);
                    }
                    g.drawString(gridLabels[i], x, 155, 2);
                    // A single label gets no button of its own, so any input dismisses it.
                    if (gridLabels.length == 1) {
                        Frames.refresh();
                    } else {
                        Frames.addArea(g, 2, (x - (buttonW / 2)) - 5, 154, buttonW + 10, 14, 131072 | i);
                    }
                }
            }
        } else if (mode == 2) {
            if (isFinished()) {
                int idxDraft = -1;
                int idxProduct = -1;
                int idxFacility = -1;
                int idxStudy = -1;
                // If several rows share a type, the last matching row is used.
                for (int i = 0; i < cellMap.length; i++) {
                    idxFacility = cellMap[i][0] == 21 ? i : idxFacility;
                    idxProduct = cellMap[i][0] == 10 ? i : idxProduct;
                    idxDraft = cellMap[i][0] == 25 ? i : idxDraft;
                    idxStudy = cellMap[i][0] == 31 ? i : idxStudy;
                }
                // Example: a 240-wide display gives rx 85 and rw min(161, 147) = 147. A 320-wide
                // display gives rx 90 and rw 161.
                int rx = screen.getWidth() > 240 ? 90 : 85;
                int rw = Game.min(161, (screen.getWidth() - rx) - 8);
                // The gauge for row n is drawn at y = 25 * n + 8 with the default rowHeight of 26.
                int ry = rowHeight - 1;
                if (idxProduct != -1 && game.state.flags[41] != -1) {
                    int rowY = (ry * idxProduct) + 8;
                    Recruitment recruitment = game.recruitments[game.state.flags[41]];
                    Game.drawGauge(g, rx, rowY - 4, game.commonSprites.entries[2], 0, rw, -1);
                    g.setColor(255, 255, 255);
                    g.drawString(recruitment.name + " " + ((game.state.flags[42] * 100) / game.state.flags[43]) + "%", 151, rowY, 2);
                }
                if (idxFacility != -1) {
                    int rowY = (ry * idxFacility) + 8;
                    int[] productStatus = game.getProductStatus();
                    if (productStatus[1] > 0) {
                        Game.drawGauge(g, rx, rowY - 4, game.commonSprites.entries[2], 0, rw, -1);
                        g.setColor(255, 255, 255);
                        Product product = game.products[productStatus[2]];
                        if (productStatus[1] == 1) {
                            g.drawString(product.name + " " + ((product.progress * 100) / product.duration) + "%", 151, rowY, 2);
                        } else {
                            g.drawString(product.name + " " + ((product.progress * 100) / product.duration) + "% " + productStatus[1] + "件", 151, rowY, 2);
                        }
                    }
                }
                if (idxDraft != -1 && game.articleMode != 0) {
                    int rowY = (ry * idxDraft) + 8;
                    Article article = game.articles[game.tripArticle];
                    Game.drawGauge(g, rx, rowY - 4, game.commonSprites.entries[2], 0, rw, -1);
                    g.setColor(255, 255, 255);
                    g.drawString(article.name + " " + ((game.articleProgress * 100) / article.requiredAmount(game.tripStage)) + "%", 151, rowY, 2);
                }
                if (idxStudy != -1) {
                    int rowY = (ry * idxStudy) + 8;
                    Facility2 topFacility = null;
                    int activeCount = 0;
                    int topRate = -1;
                    // Among facilities in state 2, the one with the highest integer progress
                    // percentage is named, and on a tie the first one wins. topRate starts at -1
                    // so that a facility at 0% is still picked. activeCount counts all of them.
                    for (int f = 0; f < game.facilities.length; f++) {
                        if (game.facilities[f].state == 2) {
                            int rate = (game.facilities[f].progress * 100) / game.facilities[f].duration;
                            if (rate > topRate) {
                                topRate = rate;
                                topFacility = game.facilities[f];
                            }
                            activeCount++;
                        }
                    }
                    if (activeCount > 0) {
                        Game.drawGauge(g, rx, rowY - 4, game.commonSprites.entries[2], 0, rw, -1);
                        g.setColor(255, 255, 255);
                        if (activeCount == 1) {
                            g.drawString(topFacility.name + " " + topRate + "%", 151, rowY, 2);
                        } else {
                            g.drawString(topFacility.name + " " + topRate + "% " + activeCount + "件", 151, rowY, 2);
                        }
                    }
                }
            }
            drawRows(g, 0, phase == 0);
            Frames.setBackKey(TouchOption.of(2));
        } else if (mode == 3) {
            drawFrame(g, 1);
            Frames.setBackKey(TouchOption.of(2));
        } else if (mode == 4) {
            drawFrame(g, 1);
            Frames.setBackKey(TouchOption.of(2));
        } else if (mode == 6) {
            drawFrame(g, 1);
            Frames.setBackKey(TouchOption.of(2));
        } else if (mode == 5) {
            drawFrame(g, 1);
            Frames.setBackKey(TouchOption.of(2));
        } else if (mode == 7) {
            drawFrame(g, 1);
            Frames.setBackKey(TouchOption.of(2));
        } else if (mode == 8) {
            drawFrame(g, 1);
            Frames.setBackKey(TouchOption.of(2));
        } else if (mode == 9) {
            drawFrame(g, 1);
            Frames.setBackKey(TouchOption.of(2));
        } else if (mode == 93) {
            drawFrame(g, 2);
            Frames.setBackKey(TouchOption.of(2));
        } else if (mode == 0) {
            Employee employee = null;
            if (speakerId != -1) {
                employee = game.employees[speakerId];
            }
            game.drawWindow(g, 204, 132, 0, "会话窗口");
            Game.drawBox(g, 26, 81, 213, 158);
            int[] users = null;
            if (pageIndex == 1) {
                users = game.teamMembers(employee.team);
            } else if (pageIndex == 3) {
                users = game.teamMembers(0);
            } else if (pageIndex == 4) {
                users = game.teamMembers(1);
            } else if (pageIndex == 2) {
                users = new int[game.expeditionSlots.length];
                for (int i = 0; i < users.length; i++) {
                    if (game.expeditionSlots[i][0] != -1) {
                        users[i] = game.expeditionSlots[i][0];
                    }
                }
            } else if (pageIndex == 9) {
                Vector ids = new Vector();
                for (int i = 0; i < game.expeditionSlots.length; i++) {
                    if (game.expeditionSlots[i][0] != -1 && game.expeditionSlots[i][1] == 1) {
                        ids.addElement(new Integer(game.expeditionSlots[i][0]));
                    }
                }
                // If no occupied slot has flag 1, every occupied slot is shown instead.
                if (ids.size() == 0) {
                    for (int i = 0; i < game.expeditionSlots.length; i++) {
                        if (game.expeditionSlots[i][0] != -1) {
                            ids.addElement(new Integer(game.expeditionSlots[i][0]));
                        }
                    }
                }
                users = ArrayUtil.toArray(ids);
            } else if (pageIndex == 5) {
                int[] featureTeam = game.teamMembers(0);
                int[] adTeam = game.teamMembers(1);
                users = new int[featureTeam.length + adTeam.length];
                System.arraycopy(featureTeam, 0, users, 0, featureTeam.length);
                System.arraycopy(adTeam, 0, users, featureTeam.length, adTeam.length);
            }
            int shiftX = 0;
            if (users != null && users.length > 0) {
                // Members are drawn at shiftX + 186 + i * 15, so the last one always sits at x 186 and
                // the row grows leftwards. Example: 3 users gives shiftX = -30, which draws them at
                // 156, 171 and 186.
                shiftX = (users.length - 1) * -15;
            }
            game.animations.entries[12].draw(g, shiftX + 162, 158, game.animations.images);
            messageWindow.draw(g, 36, 90);
            if (messageWindow.isFinished() && phase == 0) {
                game.animations.entries[40].draw(g, 201, 151, game.animations.images);
            }
            String header = "";
            if (pageIndex == 2 || pageIndex == 9) {
                header = game.articles[game.tripArticle].name + " 探险队";
            } else if (pageIndex != 3 && (pageIndex != 1 || employee.team != 0)) {
                // Pages 4, and page 1 with a team-1 employee, give 广告组. Page 5 with fewer than 7
                // members gives 编辑部全员, and page 5 with 7 or more gives an empty title. Pages 6-8
                // give the shop name. Any other page gives the employee's name, or empty when
                // there is no employee.
                header = (pageIndex == 4 || (pageIndex == 1 && employee.team == 1)) ? "广告组" : (pageIndex != 5 || users.length >= 7) ? (pageIndex != 5 || users.length <= 6) ? (pageIndex == 6 || pageIndex == 7 || pageIndex == 8) ? "森野熊工务店" : employee != null ? employee.name : "" : "" : "编辑部全员 ";
            } else {
                header = "特集组";
            }
            if (pageIndex == 6 || pageIndex == 7 || pageIndex == 8) {
                shiftX -= 60;
            }
            // The header is centred over the member row, then clamped to x 30. It is then pushed
            // right so that its left edge, with the 18-pixel margin, stays at x 1 or more.
            int headerX = (shiftX / 2) + 104;
            int clampedX = headerX < 30 ? 30 : headerX;
            int tw = g.getFont().stringWidth(header);
            if ((clampedX - (tw / 2)) - 18 < 1) {
                clampedX = 18 + (tw / 2);
            }
            g.setColor(Graphics.rgb(7, 7, 7));
            g.drawString(header, clampedX, 166, 2);
            if (pageIndex == 0) {
                if (employee.specialId == -1) {
                    // The portrait alternates between 2 frames every 11 ticks.
                    game.drawCharacter(g, 186, 179, 4, (tick / 11) % 2, employee.spriteId);
                } else {
                    game.drawSpecialCharacter(g, 186, 179, 0, (tick / 11) % 2, employee.specialId);
                }
            } else if (pageIndex == 2 || pageIndex == 9) {
                int i = 0;
                while (i < users.length) {
                    game.drawCharacter(g, shiftX + 186 + (i * 15), 182, 14, ((tick / 11) % 2) + 1, users[i]);
                    i++;
                }
            } else if (pageIndex == 6 || pageIndex == 7 || pageIndex == 8) {
                int spriteX = 204;
                if (pageIndex == 7) {
                    spriteX = Tween.interpolate(-220, 0, 12, animTick, 80) + 204;
                } else if (pageIndex == 8) {
                    spriteX = Tween.interpolate(0, 220, 12, frameTick, -80) + 204;
                }
                // The clip hides the sliding sprite outside the window interior (x 18 to 222).
                g.setClip(18, 0, 204, 240);
                game.commonSprites.draw(g, spriteX, 179, 44, (tick / 3) % game.commonSprites.entries[44].frameCount());
                g.clearClip();
            } else if (users != null) {
                int flags = 0;
                int animId = 4;
                int frame = game.animFrame(4, tick);
                // Page 5 cycles animations 2 to 5, advancing every 2 ticks, with frame 0.
                if (pageIndex == 5) {
                    flags = 640;
                    animId = ((tick / 2) % 4) + 2;
                    frame = 0;
                }
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != -1) {
                        game.drawCharacter(g, shiftX + 186 + (i * 15), 182, animId, frame, users[i], flags);
                    }
                }
            }
            Frames.refresh();
        } else if (mode == 10) {
            if (Game.isActive(this)) {
                game.drawWindow(g, 200, 170, 0, "事件");
                Game.drawBox(g, 26, 54, 212, 199);
                int sheet = sheetIds[rowIndex];
                int baseFrame = frameTick;
                // Sheet 3 always shows frame 0 and sheet 7 alternates every 10 ticks. The other
                // sheets follow frameTick.
                int frame2 = sheet == 3 ? 0 : baseFrame;
                int frame3 = sheet == 7 ? (tick / 10) % 2 : frame2;
                sprites[sheet].entries[0].drawFrame(g, 29, 58, sprites[sheet].images, frame3);
                if (sheet == 5) {
                    int[] rclip = sprites[sheet].entries[0].getBounds();
                    // The clip is inset 1 pixel inside the frame sprite's bounds so that the scene
                    // does not cover its border.
                    g.setClip(((29 + rclip[0]) + 1), ((58 + rclip[1]) + 1), (rclip[2] - 2), (rclip[3] - 2));
                    sprites[sheet].draw(g, 121, 75, 3, animTick < 20 ? 0 : 1);
                    int figure = 0;
                    while (figure < 4) {
                        int offset = figure * 10;
                        // Each of the 4 figures uses its own block of 10 frames (offset figure * 10).
                        // Ticks below 20 use +0 and ticks 20 to 29 use +1. From tick 30 a 44-tick
                        // loop runs: 0-9 gives +2, 10-19 gives +3, 20-21 gives +4, 22-33 gives +5
                        // and 34-43 goes back to +2.
                        int frame = animTick < 20 ? offset + 0 : animTick < 30 ? offset + 1 : ((((animTick - 30) % 44) < 10 ? offset + 2 : ((animTick - 30) % 44) < 20 ? offset + 3 : ((animTick - 30) % 44) < 22 ? offset + 4 : ((animTick - 30) % 44) < 34 ? offset + 5 : offset + 2));
                        sprites[sheet].draw(g, (figure * 25) + 83, 118, 1, frame);
                        figure++;
                    }
                    if (entries != null) {
                        for (int i = 0; i < entries.size(); i++) {
                            int[] ext = (int[]) entries.elementAt(i);
                            game.commonSprites.draw(g, ext[0] + 29, ext[1] + 58, 17, ext[2]);
                        }
                    }
                    sprites[sheet].draw(g, 29, 58, 4, animTick < 20 ? 0 : animTick < 30 ? 1 : 2);
                    // Before animTick reaches 62 the left operand is negative, and Java's % then
                    // gives zero or a negative remainder, which always takes the first branch.
                    // Example: animTick 10 gives -52 % 44 = -8. Within each 44-tick loop, ticks 4
                    // to 13 lift the sprite by 1 pixel.
                    int liftY = (animTick - 62) % 44 < 2 ? 0 : (animTick - 62) % 44 < 4 ? 0 : (animTick - 62) % 44 < 14 ? -1 : 0;
                    sprites[sheet].draw(g, 37, liftY + 144, 2, (animTick - 62) % 44 < 2 ? 1 : (animTick - 62) % 44 < 4 ? 1 : (animTick - 62) % 44 < 14 ? 1 : 0);
                    sprites[sheet].draw(g, 29, 148, 2, (animTick - 62) % 44 < 2 ? 2 : (animTick - 62) % 44 < 4 ? 3 : (animTick - 62) % 44 < 14 ? 3 : 2);
                    g.clearClip();
                }
                // Drawing also advances this panel's animation state, so every frame drawn moves
                // the animation on by one tick. frameTick wraps at the frame count of animation
                // 0.
                frameTick = (frameTick + 1) % sprites[sheet].entries[0].frameCount();
                animTick++;
                int h = animTick * 3;
                // The text area grows with the animation until it reaches its full height
                g.setClip(28, 146, 182, h >= 49 ? 49 : h);
                TextBox.draw(g, pageTexts[rowIndex], 28, 146, 182, 44, Graphics.rgb(37, 35, 54), 4);
                g.setClip(30, 59, 178, 79);
                if (sheet == 0 || sheet == 1) {
                    int[] ypos;
                    if (sheet == 0) {
                        ypos = new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 4, 3, 2, 1, 0};
                    } else {
                        ypos = new int[]{0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7, 7, 6, 5, 4, 3, 2, 1, 1, 1, 2, 3};
                    }
                    int i = 0;
                    // itemTimers acts as a per-item timer that is incremented every frame. A negative
                    // timer holds the item at ypos[0], and once half the timer runs past the table
                    // the item holds its last offset. Example: a timer of 7 reads ypos[3].
                    while (i < itemTimers.length) {
                        int yi = ypos[0];
                        if (itemTimers[i] >= 0) {
                            if (ypos.length > itemTimers[i] / 2) {
                                yi = ypos[itemTimers[i] / 2];
                            } else {
                                yi = ypos[ypos.length - 1];
                            }
                        }
                        sprites[sheet].entries[1].drawFrame(g, (i * 54) + 66, 138 + yi, sprites[sheet].images, i);
                        itemTimers[i] = itemTimers[i] + 1;
                        i++;
                    }
                }
                g.clearClip();
                // 17 is the first tick where 17 * 3 = 51 reaches the clip height of 49, so the
                // prompt icon appears only once the text area is fully open.
                if (animTick >= 17) {
                    game.animations.entries[40].draw(g, 203, 194, game.animations.images);
                }
                Frames.refresh();
            }
        } else if (mode == 11) {
            int[] box = drawWindow(g, 210, 163, "设定", 4, 4, 39, 80);
            int labelX = box[9] + 10;
            int rowY = box[6] + 10;
            int optionsX = labelX + 65;
            int arrowR = box[7] - 15;
            for (int i = 0; i < settingLabels.length; i++) {
                int highlightW = 36;
                // The volume rows get a wider highlight (54 instead of 36) on compact devices.
                if (i == 2 || i == 3) {
                    highlightW = 54;
                }
                if (selectedIndex == i) {
                    g.setColor(159, 189, 255);
                    if (Device.isCompact()) {
                        g.fillRoundRect(labelX - 1, rowY - 1, highlightW + 2, 14);
                    } else {
                        g.fillRoundRect(labelX - 1, rowY - 1, 56, 14);
                    }
                }
                int buttonX = labelX + 30;
                // The hit area starts at x -120 so that it stretches from the left edge up to the
                // label.
                Frames.addArea(g, 6, -120, rowY - 6, buttonX + 120, 24, 131072 | i);
                g.setColor(30, 30, 30);
                g.drawString(settingLabels[i], labelX, rowY);
                // Toggled options are stored inverted, so the stored value is flipped before it is
                // compared with the option index. A stored 0 for 画面 selects option 1, 速度优先.
                int setting = getStat(settingIds[i], 0);
                if (optionToggles[i]) {
                    setting = (setting + 1) % 2;
                }
                if (i == 2 || i == 3) {
                    g.setColor(Graphics.rgb(30, 30, 30));
                    g.drawNumber(setting, optionsX - 12, rowY);
                    Frames.addArea(g, 21, buttonX, (rowY - 6), (optionsX + 20) - buttonX, 24, 131072 | i, TouchOption.create().withKey(65552));
                    Frames.addArea(g, 20, arrowR - 20, (rowY - 6), 240, 24, 131072 | i, TouchOption.create().withKey(65554));
                    // A horizontal drag range between the two arrow buttons. Its id is the bare
                    // layer flag, with no state packed in.
                    Frames.addArea(g, 19, optionsX + 25, (rowY - 6), (arrowR - optionsX) - 50, 24, settingIds[i], TouchOption.range(g.getOriginX() + optionsX + 25, g.getOriginY(), (arrowR - optionsX) - 50).horizontal().withKey(131072 | i));
                } else {
                    for (int j = 0; j < optionLabels[i].length; j++) {
                        int[] bounds = game.columnBounds(optionsX, arrowR, 2, j, Game.columnCount(optionLabels[i].length, 2));
                        boolean sel = false;
                        if (i == 4) {
                            if (j == 0 && setting == -1) {
                                sel = true;
                            }
                            if (j == 1 && setting != -1) {
                                sel = true;
                            }
                        } else if (setting == j) {
                            sel = true;
                        }
                        if (sel) {
                            int bw = 48;
                            if (optionLabels[i].length == 3) {
                                bw = 24;
                            }
                            g.setColor(159, 189, 255);
                            g.fillRoundRect((bounds[0] + (((bounds[1] - bounds[0]) / 2) - ((bw + 4) / 2))) - 1, rowY - 1, bw + 4 + 2, 14);
                        }
                        g.setColor(30, 30, 30);
                        // 高速 is greyed out and gets no button while records.flags[11] is 0, in
                        // line with the hint below.
                        if (i == 1 && j == 0 && game.records.flags[11] == 0) {
                            g.setColor(128, 128, 128);
                        }
                        g.drawString(optionLabels[i][j], bounds[0] + ((bounds[1] - bounds[0]) / 2), rowY, 2);
                        if (i != 1 || j != 0 || game.records.flags[11] != 0) {
                            int state = 0;
                            if (i == 4) {
                                if (j == 0) {
                                    state = -1;
                                } else {
                                    state = audio.currentTrack();
                                }
                            } else if (optionToggles[i]) {
                                // Writes the inverted value back so a toggled option stays
                                // consistent with the read above. Option 0 sends 1 and option 1
                                // sends 0.
                                state = (j + 1) % 2;
                            } else {
                                state = j;
                            }
                            if (j == 0) {
                                // The button id packs the setting's layer flag in bits 16 and up
                                // with the chosen state in the low 16 bits. The cast and mask bind
                                // before the OR, so -1 becomes 0xffff. Example: 画面 option 0 gives
                                // state 1, so the id is 0x60000 | 1 = 393217.
                                Frames.addArea(g, 6, buttonX, (rowY - 6), (bounds[1] + 2) - buttonX, 24, settingIds[i] | (short) state & 0xffff, TouchOption.create().withKey(131072 | i));
                            } else if (j == optionLabels[i].length - 1) {
                                // The last option's hit area runs 240 wide to the right edge, and
                                // the first one's reaches back to the label, so together they
                                // cover the whole row.
                                Frames.addArea(g, 6, bounds[0] - 2, (rowY - 6), 240, 24, settingIds[i] | (short) state & 0xffff, TouchOption.create().withKey(131072 | i));
                            } else {
                                Frames.addArea(g, 6, bounds[0] - 2, (rowY - 6), ((bounds[1] - bounds[0]) + 4), 24, settingIds[i] | (short) state & 0xffff, TouchOption.create().withKey(131072 | i));
                            }
                        }
                    }
                    // The arrows bob outwards by 0 to 3 pixels over a 20-tick cycle.
                    game.animations.draw(g, (optionsX - 7) - ((tick % 20) / 5), rowY + 4, 0, 3);
                    game.animations.draw(g, arrowR + 0 + ((tick % 20) / 5), rowY + 4, 0, 1);
                }
                rowY += 24;
            }
            int hintY = box[8] + 4;
            if (selectedIndex == 0) {
                g.setColor(Graphics.rgb(30, 30, 30));
                g.drawString("速度优先的情况下一部分的演出", box[9] + 15, hintY, 17);
                g.drawString("和显示将会删除", box[9] + 15, hintY + 18, 17);
            } else if (selectedIndex == 1) {
                g.setColor(Graphics.rgb(30, 30, 30));
                g.drawString("更改游戏速度", box[9] + 15, hintY, 17);
                g.setColor(Graphics.rgb(200, 0, 0));
                g.drawString("通关游戏后可以变更", box[9] + 15, hintY + 18);
            } else if (selectedIndex == 2 || selectedIndex == 3) {
                g.setColor(Graphics.rgb(30, 30, 30));
                g.drawString("设定游戏的", box[9] + 15, hintY, 17);
                g.drawString("音量", box[9] + 15, hintY + 18, 17);
            }
        } else if (mode == 12) {
            int dx = 0;
            if (!Device.isCompact()) {
                dx = 40;
            }
            game.drawWindow(g, 180, 180, 0, "游戏方法 " + (rowIndex + 1) + "/" + game.helpPages.length);
            Frames.addSpriteArea(g, (44 - ((animTick % 20) / 5)) - (dx / 2), 37, game.animations.entries[0], 3, 16);
            Frames.addSpriteArea(g, (((animTick % 20) / 5) + 193) + (dx / 2), 37, game.animations.entries[0], 1, 18);
            Game.drawBox(g, 37, 55, 203, 202);
            // The last help page is the about page, drawn in place of the panel text.
            if (rowIndex == game.helpPages.length - 1) {
                g.setColor(Graphics.rgb(30, 30, 30));
                g.drawString("关于本游戏", 120, 70, 2);
                g.setColor(68, 19, 21);
                g.fillRect(46, 102, 148, 44);
                Sprite sp = sprites[7];
                g.setClip(47, 103, 146, 42);
                sp.draw(g, 120, 155);
                game.drawCharacter(g, 90, 136, 25, game.animFrame(25, tick), 13);
                game.drawCharacter(g, 120, 136, 25, game.animFrame(25, tick), 19);
                game.drawCharacter(g, 150, 136, 25, game.animFrame(25, tick), 26);
                game.drawCharacter(g, 104, 144, 29, game.animFrame(29, tick), 1, 640);
                game.drawCharacter(g, 136, 144, 26, ((tick / 3) % 3) + 1, 0, 512);
                g.clearClip();
                g.drawString("灵犀相通杂志社", 120, 162, 2);
                g.drawString("(C)示例工作室", 120, 178, 2);
            } else {
                messageWindow.draw(g, 48, 70);
            }
            Frames.setKey(TouchOption.of(2));
        } else if (mode == 14) {
            int[] box = drawWindow(g, 183, 180, "TM通信", 8, 37, 8, 4, rowIndex, choiceCount);
            int iconY = box[6] - 16;
            game.animations.draw(g, 29, iconY + 16, 20);
            g.setColor(Graphics.rgb(30, 30, 30));
            // Month and week are stored from zero and shown from one.
            g.drawString((game.state.flags[1] + 1) + "月 " + (game.state.flags[2] + 1) + "周", 180, iconY + 3, 4);
            // Each page scrolls 6 lines of 18 pixels, which is 108 pixels per rowIndex.
            messageWindow.drawScrolled(g, 47, box[6] + 9, (rowIndex * 18) * 6);
            Frames.setKey(TouchOption.of(2));
        } else if (mode == 16) {
            int[] box = drawWindow(g, 228, 172, "通关点数", 8, 24, 21, 4);
            int labelX = box[9] + 10;
            int amountX = box[7] - 10;
            int titleY = box[6] - 16;
            g.setColor(Graphics.rgb(30, 30, 30));
            // rowIndex 0 shows as A and rowIndex 1 as B.
            g.drawString("计算通关点数 " + ((char) (rowIndex + 65)), 120, titleY, 2);
            int topY = box[6] + 10;
            int line = 0;
            // stageLimits splits resultTexts into stage A (rows 0-5) and stage B (rows 6-11). Rows
            // appear only up to selectedIndex. The last row of each stage (5 or 11) is drawn centred at
            // the bottom as the closing line instead of as a list row.
            for (int row = rowIndex > 0 ? stageLimits[rowIndex - 1] : 0; row <= selectedIndex && row < stageLimits[rowIndex]; row++) {
                if (row == stageLimits[rowIndex] - 1) {
                    g.setColor(Graphics.rgb(30, 30, 30));
                    g.drawString(resultTexts[row], 120, box[8] + 4, 2);
                    break;
                }
                g.setColor(Graphics.rgb(60, 100, 200));
                g.drawString(resultTexts[row], labelX, (line * 16) + topY);
                // Rows whose count is 2 (rows 0 and 6) have a two-line label, so the amount moves
                // down one extra row.
                if (labelLines[row] == 2) {
                    line++;
                }
                g.setColor(Graphics.rgb(0, 0, 60));
                String color = "0,0,60";
                // A negative amount is drawn in red with a minus sign before its absolute value.
                if (baseValues[row] < 0) {
                    color = "255,0,0";
                }
                g.drawRichText(new StringBuilder().append("= <co=").append(color).append(">").append(baseValues[row] >= 0 ? "+" : "-").append(" ").append(formatAmount(Math.abs(baseValues[row]))).append("P</co>").toString(), amountX, (line * 16) + topY, 4);
                line++;
            }
            int promptY = box[8] + 4;
            // Once selectedIndex has passed the last row of the stage, the 往后 prompt is shown.
            if (selectedIndex == stageLimits[rowIndex]) {
                g.setColor(0, 0, 0);
                layoutText(g, "往后", box[7] - 1, promptY, 4, true, 1, false);
                Frames.refresh();
            }
        } else if (mode != 15 && mode != 17) {
            drawStaffPanels(g);
        }
    }

    private void drawLabel(Graphics g, String s, int x, int y, int boxW, boolean flicker, boolean raised) {
        game.drawMessage(g, s, x, y, boxW, flicker, raised, this, tick);
    }

    /**
     * The labels are the tab-separated fields of the row, while the text box shows the whole row
     * unsplit. The panel starts in mode 0 showing employee 0.
     */
    private static ActionPanel createFromRow(String line) {
        Game.prepare();
        ActionPanel p = new ActionPanel();
        p.title = null;
        p.mode = 0;
        p.cursorX = 0;
        p.cursorY = 0;
        p.selectedIndex = 0;
        p.speakerId = 0;
        p.nextRow = -1;
        p.labels = Strings.split(line, "\t", true);
        p.lineIndex = 0;
        p.messageWindow = new MessageWindow();
        p.messageWindow.setSize(172, 60);
        p.messageWindow.setDuration(3000);
        p.messageWindow.setColor(Graphics.rgb(7, 7, 7));
        p.messageWindow.setPadding(4);
        p.messageWindow.setText(line);
        return p;
    }

    private void drawStaffPanels(Graphics g) {
        FontMetrics m = g.getFont();

        // These modes share the person-detail layout at the bottom of this method. Every other
        // mode is drawn by the branches below and returns early.
        if (mode != 20 &&
                mode != 21 &&
                mode != 22 &&
                mode != 30 &&
                mode != 31 &&
                mode != 24 &&
                mode != 27 &&
                mode != 83) {

            if (mode == 23) {

                int[] r = drawWindow(g, 218, 186,
                        "\u8bb0\u8005\u4e00\u89c8",
                        8, 24, 21, 4,
                        actionIndex, actionTypes.length);

                // In the window arrays, r[9] and r[7] are used as the inner left and right edges,
                // and r[6] and r[8] as the top and bottom.
                int left = r[9] + 10;

                drawEmployeeTable(g, r, actionTypes[actionIndex], itemIds);

                int tipY = footerY(r[8]);

                g.setColor(60, 100, 200);
                g.drawString("\u70b9\u51fb\u67e5\u770b\u8be6\u7ec6\u60c5\u62a5", 120.0F, tipY, 2);

                // The chosen row's tag: a click opens the details of the reporter chosen.
                Frames.addArea(g, 10, left,
                        tipY,
                        r[7] - 25,
                        10,
                        selectedIndex | 0x20000);

            } else if (mode == 29) {

                System.currentTimeMillis();
                int[] r = drawWindow(g, 230, 206,
                        "\u4f01\u5212\u4f1a\u8bae",
                        4, 8, 8, 4);

                System.currentTimeMillis();

                Rect floor = game.floor;
                int sx = r[9] + 10;
                int sy = r[8] - 104;

                System.currentTimeMillis();
                int ex = Integer.MIN_VALUE;
                int ey = Integer.MIN_VALUE;

                // Find the lower right corner of the people seated in the meeting room.
                for (int i = 0; i < game.floor.layers[11].size(); i++) {

                    Assignment assignment = (Assignment) game.floor.layers[11].elementAt(i);

                    int cellX = assignment.cells[0][0].x;
                    int cellY = assignment.cells[0][0].y;
                    // Each seated assignment counts as extending 16 right and 8 down from its
                    // position. ex and ey end as the largest of these.
                    int seatRight = assignment.position.x + 16;
                    int seatBottom = assignment.position.y + 8;

                    if (seatRight > ex) ex = seatRight;
                    if (seatBottom > ey) ey = seatBottom;
                }

                System.currentTimeMillis();

                // While phase 0 runs, the room's lower edge starts 20 pixels higher and tweens
                // back to ey.
                int bottom = events.phase == 0
                        ? ey + Tween.interpolate(-20, 0, 10, events.frame, 25)
                        : ey;

                System.currentTimeMillis();

                // The visible room is a window of at most 107x95 ending at (cx, cy). Both corners
                // are clamped into the floor rectangle, so the window never reaches outside the
                // floor.
                int cx = Game.clamp(ex + 15, floor.x, floor.x + floor.width);
                int cy = Game.clamp(bottom - 7, floor.y, floor.y + floor.height);
                int cx2 = Game.clamp(cx - 107, floor.x, floor.x + floor.width);
                int cy2 = Game.clamp(cy - 95, floor.y, floor.height + floor.y);
                int cw = cx - cx2;
                int ch = cy - cy2;
                // Adding these converts floor coordinates to screen: screenX = sx + (floorX -
                // cx2).
                int convAnchorX = sx - cx2;
                int convAnchorY = sy - cy2;

                drawVisiblePieces(sx, sy, cx2, cy2, cx, cy);

                System.currentTimeMillis();

                for (int i = 0; i < events.pieces.size(); i++) {
                    Piece p = (Piece) events.pieces.elementAt(i);

                    // Character pieces with no owner are not drawn.
                    if (p.kind == 2 && p.ownerId == -1)
                        continue;

                    int px = convAnchorX + p.x;
                    int py = convAnchorY + p.y;

                    Assignment owner = p.owner;
                    int pW = p.width;
                    int lift = p.lift;

                    if (p.kind == 2) {
                        boolean raised = p.lift > 0;
                        int flags = 0;

                        if (p.state != null) {
                            int[] st = (int[]) p.state[0];
                            Object[] stateList = p.state;
                            if (st[3] != -1) flags = st[3];
                            // Bit 0x200 is set on two of every three counter values. For counter
                            // values 0, 1, 2, 3 it is off, on, on, off, the same test the log uses
                            // below.
                            if (st[2] % 3 > 0) flags |= 0x200;
                        }

                        if (Game.pieceTable[p.type][5] == 1) {
                            // Shadow frames follow the piece type offset by 10, with nonzero
                            // variants using the set 4 further on.
                            int shadowType = p.type - 10;
                            if (p.variant != 0) shadowType += 4;
                            // The shadow's depth is one less than the character's py * 100, so it
                            // sorts directly before that character.
                            int shadowHandle = game.addSprite(3, p.kind, p.ownerId, py * 100 - 1, 13,
                                    shadowType, px, py - lift);
                            Particles.instance.bind(3, owner.id, shadowHandle);
                        }

                        Employee[] staff = game.employees;
                        int ownerId = p.ownerId;
                        int handle = game.addCharacter(p.kind, p.ownerId, py * 100, p.type,
                                p.variant, px, py - lift, flags);

                        if (raised) {
                            Particles.instance.bind(3, owner.id, handle);
                        }

                    } else {

                        // Lift raises depth by 2 per unit, so a lift of 50 sorts like an object
                        // one row (100) further down.
                        int depth = py * 100 + p.lift * 2;
                        int handle = game.addSprite(3, p.kind, p.ownerId, depth, p.type,
                                p.variant, px, py - lift);

                        if (owner != null)
                            Particles.instance.bind(3, owner.id, handle);
                    }
                }

                System.currentTimeMillis();

                drawMeetingRoom(g, sx, sy, cx2, cy2, cx, cy);

                System.currentTimeMillis();

                // Drops that have no position yet start at their seat.
                for (int i = 0; i < events.drops.size(); i++) {

                    int[] drop = (int[]) events.drops.elementAt(i);
                    if (drop[4] != -1) continue;

                    int[] seat = null;

                    for (int j = 0; j < events.seats.length; j++)
                        if (events.seats[j][0] == drop[5]) {
                            seat = events.seats[j];
                            break;
                        }

                    drop[1] = seat[5] + convAnchorX;
                    drop[2] = seat[6] + convAnchorY - 20;
                    drop[4] = 0;
                }

                // Phase 0 fades the room in from black. Phase 2 fades it out, starting at frame 5
                // and taking 6 frames.
                if (events.phase == 0) {

                    int alpha = Tween.interpolate(255, 0, 10, events.frame + 1, 0);
                    g.setBlend(1, alpha, 255 - alpha);
                    g.setColor(0x00, 0x00, 0x00);

                    g.fillRect(sx, sy, cx - cx2, cy - cy2);
                    g.resetBlend();
                }

                if (events.phase == 2) {

                    int alpha = Tween.interpolate(0, 255, 6, events.frame - 5, 0);
                    g.setBlend(1, alpha, 255 - alpha);
                    g.setColor(0x00, 0x00, 0x00);
                    g.fillRect(sx, sy, cx - cx2, cy - cy2);
                    g.resetBlend();
                }

                int barLeft = sx + cw + 5;
                int barRight = r[7] - 5;

                g.setColor(0x00, 0x00, 0x00);
                g.drawRect(barLeft - 1, sy - 1, barRight - barLeft + 2, ch + 2);

                g.setColor(0x3c, 0x64, 0xc8);
                g.fillRect(barLeft, sy, barRight - barLeft, 17.0F);
                g.setColor(0x00, 0x00, 0x00);
                g.drawRect(barLeft - 1, sy - 1, barRight - barLeft + 2, 18.0F);
                int ty = sy + 2;
                g.setColor(0xff, 0xff, 0xff);
                g.pushClip(barLeft, ty - 1, barRight - barLeft, 14.0F);

                // With a null subtitle only the title line is drawn.
                int lines = events.subtitle == null ? 1 : 2;

                for (int i = 0; i < lines; i++) {
                    String s = i == 0 ? events.title : events.subtitle;
                    int barWidth = barRight - barLeft;
                    int iw = m.stringWidth(s);
                    int ix = (barWidth - iw) / 2;
                    // textOffset scrolls both lines inside the 14-pixel clip, so the subtitle can
                    // slide into view.
                    int iy = i * 13 + ty - events.textOffset;

                    // Text wider than the bar scrolls as a marquee, with a gap of 20 between repeats.
                    if (iw > barWidth) {
                        iw += 20;
                        ix = 0;

                        if (i == 0) {
                            // Only the title scrolls. The min keeps it still until marquee drops
                            // below -5. Java's % keeps the result in (-iw, 0], so with iw = 100 a
                            // marquee of -112 gives ix = -7.
                            ix = Game.min(events.marquee + 5, 0) % iw;
                            events.marquee--;
                        }
                    }

                    // A line wider than the bar is drawn repeatedly, every iw pixels, until the
                    // copies pass the bar width, so the marquee has no gap at its edges.
                    if (iw < barWidth)
                        g.drawString(s, ix + barLeft, iy);
                    else
                        for (; ix < barWidth; ix += iw)
                            g.drawString(s, barLeft + ix, iy);
                }

                g.popClip();

                int iw = barRight - barLeft;
                int iy = ty + 15;
                int ih = sy + ch - iy;

                for (int i = 0; i < Deck.statOrder.length; i++) {
                    int kind = Deck.statOrder[i];

                    int[] pos = game.columnBounds(barLeft, barRight, 0, i, Deck.statOrder.length);

                    int slotX = pos[2];
                    int slotY = sy + ch - 42;

                    // Allocated on the first draw and indexed by kind, so every kind in Deck.statOrder
                    // must be below Deck.statOrder.length. The stored slot positions are what drops in
                    // state 1 aim at.
                    if (statSlots == null) statSlots = new int[Deck.statOrder.length][2];

                    statSlots[kind][0] = slotX;
                    statSlots[kind][1] = slotY;

                    int animY = 0;
                    if (events.scores[kind][1] != 0)
                        animY = bounceOffsets[events.scores[kind][1] - 1];

                    game.drawNumber(g, 64, events.scores[kind][0], pos[2],
                            slotY + 23, 2);

                    System.currentTimeMillis();
                    game.animations.drawAnchored(g, slotX, animY + slotY,
                            13, Deck.statIcons[kind], 2);
                    System.currentTimeMillis();
                }

                int panelTop = r[6] + 6;

                g.setColor(104, 151, 240);
                g.setColor(66, 125, 237);
                int logX = r[9] + 2;
                int logY = panelTop - 4;
                int logWidth = r[10] - 5;
                g.setClip(logX, logY, logWidth, 62.0F);

                // Checkered background of the conversation log.
                int off = 0;

                // Ten-pixel cells. Each row shifts its start by -10 on alternate rows, so the
                // colours form a checkerboard rather than stripes.
                for (int y = 0; y < 62; y += 10) {
                    int column = 0;
                    for (int x = 0 - off % 2 * 10; x < logWidth; x += 10, column++) {
                        if (column % 2 == 0) g.setColor(83, 120, 192);
                        else g.setColor(52, 100, 189);
                        g.fillRect(logX + x, logY + y, 10.0F, 10.0F);
                    }
                    off++;
                }

                g.clearClip();

                g.setStroke(Game.lineStyle);
                g.drawLine(r[9] + 2, logY + 62, r[7] - 3, logY + 62);

                g.setClip(0.0F, panelTop, 240.0F, 55.0F);

                // The log stays pinned to its newest entry. For example, a logHeight of 80 in the
                // 55-pixel view gives a scroll of 25.
                events.logScroll = Game.max(events.logHeight - 55, 0);

                int y = panelTop - events.logScroll;

                for (int i = 0; i < events.log.size(); i++) {

                    Object[] logEntry = (Object[]) events.log.elementAt(i);

                    int[] data = (int[]) logEntry[0];
                    TextBox textBox = (TextBox) logEntry[1];
                    int speaker = data[0];
                    boolean left = (data[1] == 0);

                    int textHeight = textBox.getHeight();
                    // An empty text box still takes a 12-pixel row so the spacing holds.
                    if (textHeight == 0) textHeight = 12;

                    Game.min(textBox.getWidth() + 2, textBox.getMaxWidth());

                    int drawW = textBox.getWidth() + 10;
                    int dh = textHeight + 5;

                    // Bubbles on the left grow rightward from the speaker, and bubbles on the
                    // right grow leftward by their width.
                    int dx = left ? 0 : -drawW;

                    // Entries with speaker -1 are centred on the 240-wide screen and have no
                    // character.
                    if (speaker == -1) {
                        int bubbleX = 120 - drawW / 2;

                        if (textBox.getText().length() > 0) {
                            drawMeter(g, bubbleX, y, drawW, dh, -1);

                            textBox.draw(g, bubbleX + 5, y + 2);

                            System.currentTimeMillis();
                        }

                    } else {

                        int sideX = left ? r[9] : r[7];
                        int dir = left ? 1 : -1;

                        int flags = 0;
                        if (data[3] != -1)
                            flags = data[3];

                        if (data[2] % 3 > 0)
                            flags |= 0x200;
                        else
                            flags |= 0x100;

                        // The counter only advances while text is still appearing and rests at 0
                        // once the text has finished.
                        if (textBox.isFinished())
                            data[2] = 0;
                        else
                            data[2]++;

                        game.drawCharacter(g, sideX + dir * 13, y + dh, 1, left ? 2 : 0, speaker, flags);

                        System.currentTimeMillis();

                        if (textBox.getText().length() > 0) {
                            drawMeter(g, dir * 25 + sideX + dx, y,
                                    drawW, dh, left ? 1 : 0);

                            textBox.draw(g, dir * 25 + sideX + dx + 5, y + 2);

                            System.currentTimeMillis();
                        }

                    }

                    y += dh + 2;
                }

                for (int i = 0; i < events.drops.size(); i++) {

                    int[] drop = (int[]) events.drops.elementAt(i);
                    int statKind = drop[0];

                    int dx = drop[1];
                    int dy = drop[2];

                    int icon = Deck.statIcons[statKind];

                    if (drop[4] == 0) {
                        // Falling inside the meeting room.
                        g.setClip(sx, sy, cw, ch);
                        game.animations.drawAnchored(g, dx, dy, 13, icon, 66);

                        g.clearClip();

                        System.currentTimeMillis();

                        // When a drop reaches the room's top edge it switches to state 1 at its
                        // slot column. From then on drop[2] is an offset from the slot row, starting
                        // 50 above it, which relies on statSlots having been filled earlier this
                        // frame.
                        if (dy <= sy + 1) {
                            drop[4] = 1;
                            drop[1] = statSlots[statKind][0];
                            drop[2] = -50;
                        }

                    } else if (drop[4] == 1) {
                        // Moving down to the score row.
                        int my = drop[2] + statSlots[statKind][1];

                        g.setClip(barLeft, iy, iw, ih);
                        game.animations.drawAnchored(g, dx, my, 13, icon, 2);
                        g.clearClip();

                        System.currentTimeMillis();
                    }
                }

                int statusLeft = sx + cw + 5;
                int statusRight = r[7] - 5;
                g.setColor(60, 100, 200);
                String s = events.status;
                g.setColor(60, 100, 200);
                g.drawString(s, statusLeft + (statusRight - statusLeft) / 2, sy + ch - 64, 2);

                System.currentTimeMillis();

                Frames.setHint(5, 20);

            } else if (mode == 32 || mode == 33) {

                int[] r = drawWindow(g, 218, 186 - 24,
                        "" + player.name,
                        8, 24, 21, 4);

                int ty = rowY(r[6]);

                g.setColor(60, 100, 200);
                if (mode == 32)
                    g.drawString("\u53d6\u6750\u4e2d", 120.0F, ty, 2);
                else if (mode == 33)
                    g.drawString("\u6267\u7b14\u4e2d", 120.0F, ty, 2);

                int ix = r[9] + 10;
                int iy = r[8] - 30 + 10 - 62;
                int figX;
                int figY;

                if (mode == 32) {

                    game.gfx.draw(g, ix, iy, 0, game.articles[issue.articleId].imageId);

                    figX = ix + 36 + 5;
                    figY = iy + 62 - 1;

                    int anim = 4;
                    int frame = 0;
                    // actionState[0] is the state, [1] a counter, and [2] the flags passed to the
                    // character.
                    int state = actionState[0];
                    int count = actionState[1];
                    if (state == 0) {
                        anim = 14;
                        frame = count < 4 ? 0 : 1;
                    } else if (state == 1) {
                        anim = 14;
                        frame = 2;
                    } else if (state == 2) {
                        anim = 14;
                        // State 2 alternates frames 1 and 2 every 10 counts (a count of 25 gives
                        // frame 1), and a negative count holds frame 2.
                        frame = count >= 0 ? count / 10 % 2 + 1 : 2;
                    } else if (state == 99) {
                        anim = 4;
                        frame = game.animFrame(4, count);
                    }

                    game.drawCharacter(g, figX, figY, anim, frame, player.id, actionState[2]);

                    g.setBlend(1, 160, 255);
                    for (int i = 0; i < effects.size(); i++) {
                        int[] fx = (int[]) effects.elementAt(i);
                        game.effectImages.draw(g, fx[0] + figX, fx[1] + figY, 33, fx[2]);
                    }
                    g.resetBlend();

                    Frames.setHint(5, 20);

                } else {

                    figX = ix + 36 + 5;
                    figY = iy + 62 - 2 - 5;

                    int deskX = figX - 8;
                    int deskY = figY - 4;

                    // firstElement throws NoSuchElementException on an empty Vector, so layers 8
                    // and 7 must each hold an assignment here.
                    Font deskType = ((Assignment) game.floor.layers[8].firstElement()).font;
                    Font boardType = ((Assignment) game.floor.layers[7].firstElement()).font;

                    game.furnitureSprites[0].draw(g, deskX, deskY, deskType.imageId, 2);

                    game.drawCharacter(g, figX, figY - deskType.offsetY(), 13, 6, player.id);

                    int boardX = deskX + 0;
                    int boardY = deskY + 16;
                    game.furnitureSprites[0].draw(g, boardX, boardY, boardType.imageId, 2);

                    int[] attXY = boardType.anchor(2);

                    int state = actionState[0];
                    int count = actionState[1];
                    int faceType = 6;

                    if (state == 0) {
                        if (count < 4)
                            faceType = 0;
                    } else if (state == 2) {
                        if (count == 0)
                            faceType = 8;
                    } else if (state == 99) {
                        faceType = 0;
                    }

                    // The board prop is drawn before and after the second person pass, with parts
                    // 1 and 3, so the person sits between its layers.
                    if (mode == 33)
                        game.props.draw(g,
                                attXY[0] + boardX,
                                attXY[1] + boardY - boardType.offsetY(),
                                4, 2, 1);

                    game.drawCharacter(g, figX, figY - deskType.offsetY(), 12, faceType, player.id);

                    if (mode == 33)
                        game.props.draw(g,
                                attXY[0] + boardX,
                                attXY[1] + boardY - boardType.offsetY(),
                                4, 2, 3);

                    Frames.setHint(5, 20);
                }

                int slotX = ix + 72 + 10;
                int slotY = r[8] - 30;

                for (int i = 0; i < Deck.statOrder.length; i++) {
                    int kind = Deck.statOrder[i];

                    int animY = 0;
                    if (slotGrid[kind][1] != 0)
                        animY = bounceOffsets[slotGrid[kind][1] - 1];

                    int[] pos = game.columnBounds(slotX, r[7] - 10, 0, i, Deck.statOrder.length);

                    game.drawNumber(g, 64, slotGrid[kind][0], pos[2], slotY, 2);
                    game.animations.drawAnchored(g, pos[2], slotY - 23 + animY,
                            13, Deck.statIcons[kind], 2);
                }

                g.setClip(0.0F, r[6] + 1, 240.0F, 240.0F);

                for (int i = 0; i < entries.size(); i++) {

                    int[] p = (int[]) entries.elementAt(i);

                    // Entries with p[3] == 1 rise over the figure. All others are placed in their
                    // kind's slot column.
                    if (p[3] == 1) {
                        game.animations.drawAnchored(g, figX, figY - 28 + p[1], 13, Deck.statIcons[p[0]], 66);

                    } else {
                        int iconX = game.columnBounds(slotX, r[7] - 10, 0,
                                ArrayUtil.indexOf(Deck.statOrder, p[0]), Deck.statOrder.length)[2];

                        game.animations.drawAnchored(g, iconX, p[1] + (slotY - 23), 13, Deck.statIcons[p[0]], 2);
                    }
                }

                g.clearClip();

                String attCount = "";

                // The count is shown only from 2 upward, and done replaces it with its own text.
                if (itemIds[0] >= 2)
                    attCount = itemIds[0] + "\u6b21";

                if (done) attCount = "\u7ed3\u675f";

                g.setColor(60, 100, 200);
                g.drawString(attCount, slotX + (r[7] - 10 - slotX) / 2, slotY - 48, 2);

                int footY = footerY(r[8]);

                if (message != null) {
                    g.setColor(30, 30, 30);
                    g.drawString(message, 120.0F, footY, 2);
                }

                if (done) {
                    game.animations.draw(g, r[7] - 5, r[2] - 3, 40);
                    game.animations.entries[40].reset();

                    Frames.setHint(4, 20);
                }

            } else if (mode == 35) {
                int[] r = drawWindow(g, 218, 186,
                        "\u5b9a\u671f\u8bfb\u8005\u5c42\u7684\u53d8\u5316",
                        8, 24, 21, 4);

                drawTrendFooter(g, r, true);

            } else
                drawPanel(g);

            return;
        }

        // Defaults apply to mode 20. Each mode below overrides the size and title.
        int w = 218, h = 186;
        String s = "\u8bb0\u8005\u7684\u60c5\u62a5";

        if (mode == 21) {
            w = 218;
            h = 186;
            s = "\u96c7\u7528\u8bb0\u8005";

        } else if (mode == 22) {
            w = 218;
            h = 186;
            s = "\u89e3\u96c7\u8bb0\u8005";

        } else if (mode == 30) {
            s = "\u62dc\u6258\u53d6\u6750\u7684\u4eba";
            w = 198;
            h = 168;

        } else if (mode == 31) {
            s = "\u62dc\u6258\u6267\u7b14\u7684\u4eba";
            w = 198;
            h = 168;

        } else if (mode == 24) {
            h = 186;
            s = "\u9009\u62e9\u8bb0\u8005";
            w = 198;

        } else if (mode == 27) {
            h = 186;
            s = "\u9009\u62e9\u8bb0\u8005";
            w = 198;

        } else if (mode == 83) {
            h = 186;
            s = "\u8981\u9009\u8c01\u5462";
            w = 198;
        }

        int[] r = drawWindow(g, w, h - 21, s,
                8, 24, 21, 4, rowIndex, itemIds.length);

        if (actionTypes != null)
            drawRowFrame(g, r, actionTypes.length, 1, 262144);

        // With no action types, only page 0 exists.
        int page = actionTypes == null ? 0 : actionTypes[scrollOffset];

        int ty = rowY(r[6]);

        // Without an id list the player is shown, and rowIndex is used only when itemIds is
        // present.
        Employee emp = (itemIds == null ? player : game.employees[itemIds[rowIndex]]);

        if (page == 0) {

            int statX = r[7] - 90;

            g.setColor(30, 30, 30);
            g.drawString(emp.name, 83.0F, ty, 2);

            if (mode != 30 && mode != 31) {
                g.setColor(60, 100, 200);
                g.drawString("\u5e74\u85aa", r[7] - 50, ty, 4);
                g.setColor(30, 30, 30);
                g.drawString(formatMoney(emp.lastPoints), r[7], ty, 4);

            } else if (mode == 30 && emp.id == game.state.flags[70] ||
                    mode == 31 && emp.id == game.state.flags[71]) {
                g.setColor(60, 100, 200);
                g.drawString("\u4e0a\u6b21", r[7] - 5, ty, 4);
            }

            int statY = r[6] + 10;
            // Centres the figure between the left margin and the stat column.
            int ix = r[9] + 10 + (statX - (r[9] + 10)) / 2 - 10;
            int iy = statY + 60 - 7;
            int dx = ix + 10;

            int anim = 4;
            int frame = game.animFrame(4, tick);
            if (emp.away) {
                anim = 14;
                frame = tick / 10 % 2 + 1;
            }

            game.drawCharacter(g, dx, iy, anim, frame, emp.id);

            int jobY = statY + 4;

            Profession job = emp.getJob();
            g.setColor(60, 100, 200);
            g.drawString(job.name, r[9] + 10, jobY);

            game.animations.drawAnchored(g, statX - 5 - 12, jobY + 4, 14, 4, 4);

            game.drawLevel(g, statX - 5, jobY, emp.getLevel(), 4);

            int gaugeY = statY + 36 + 18 + 7;

            game.animations.draw(g, r[9] + 7, gaugeY, 88);

            game.drawGauge(g, r[9] + 7 + 28, gaugeY, emp.stamina, emp.stat(0));

            for (int k = 0; k < Employee.statOrder.length; k++) {
                int stat = Employee.statOrder[k];

                // Highlight the stat that the chosen task depends on.
                if (mode == 30 && stat == 2 ||
                        mode == 31 && stat == 1) {
                    int hx = statX + 5;
                    g.setColor(0, 255, 128);
                    g.drawRect(hx - 4, statY - 3, r[7] - 10 - hx + 8, 18.0F);
                }

                int icon = Employee.statIcon(stat);

                if (icon != -1)
                    game.animations.draw(g, statX + 5, statY - 2, 13, icon);

                g.setColor(60, 100, 200);
                g.drawString(Employee.statNames[stat], statX + 5 + 20, statY);

                game.drawNumber(g, 34, emp.stat(stat), r[7] - 10, statY + 1, 0, 4);
                statY += 18;
            }

            int msgY = r[8] - 20;
            g.setColor(60, 100, 200);

            if (mode == 21 || mode == 22)
                g.drawStringBlock(mode == 21
                        ? emp.hireComment : emp.fireComment, 120.0F, msgY, 2);

            else if (mode == 27) {
                if (emp.trainCost() == -1) {
                    g.drawString("\u5df2\u5347\u5230\u6700\u9ad8\u7ea7", 120.0F, msgY, 2);
                } else {
                    int knowledge = emp.trainCost();
                    g.drawString("Lv\u5347\u7ea7", r[9] + 20, msgY);
                    g.drawString("\u4f7f\u7528", r[7] - 20, msgY, 4);
                    game.animations.drawAnchored(g, r[7] - 85, msgY - 4, 79, 0, 4);

                    // Knowledge above state.flags[15] is drawn with number style 39 instead of
                    // 32.
                    int valueStyle = knowledge > game.state.flags[15] ? 39 : 32;
                    game.drawNumber(g, valueStyle, knowledge, r[7] - 55, msgY, 0, 4);
                }

            } else if (mode == 24) {
                g.drawStringBlock("\u9009\u62e9\u57f9\u517b\u7684\u4eba", 120.0F, msgY, 2);

            } else if (mode == 83) {
                if (item.kind == 6)
                    g.drawString("\u9009\u62e9\u8f6c\u804c\u7684\u4eba", 120.0F, msgY, 2);
                else if (item.kind == 10)
                    g.drawString(item.name + "\u4eba\u9009", 120.0F, msgY, 2);
                else if (item.hasFlag(8))
                    g.drawString("\u9009\u62e9\u4f7f\u7528\u6280\u672f\u7684\u4eba", 120.0F, msgY, 2);

            } else if (mode == 20 && variant == 1)
                g.drawString("\u8fd9\u662f\u672c\u516c\u53f8\u8bb0\u8005\u7684\u60c5\u62a5", 120.0F, msgY, 2);

            int footY = footerY(r[8]);

            if (mode == 21) {

                g.setColor(60, 100, 200);
                g.drawString("\u5951\u7ea6\u91d1", r[9] + 10, footY);

                g.setColor(30, 30, 30);

                // The same affordability test colours both the fee and the hire button.
                if (!game.canAfford(emp.hireCost()))
                    g.setColor(255, 0, 0);

                g.drawString(formatMoney(emp.hireCost()), 130.0F, footY, 4);

                g.setColor(0, 0, 0);
                if (!game.canAfford(emp.hireCost()))
                    g.setColor(255, 0, 0);

                int[] button = layoutText(g, "\u96c7\u7528", r[7] - 5 - 15, footY, 4, true, 5, true);

                Frames.addButton(g, button[0], button[1], button[2], button[3]);

            } else if (mode == 22) {
                if (emp.away) {
                    g.setColor(60, 100, 200);
                    g.drawString(game.articles[game.tripArticle].name + "\u63a2\u9669\u4e2d", 120.0F, footY, 2);

                    // An exploring employee gets no button, and the touch frames are cleared.
                    Frames.clear();

                } else {

                    g.setColor(60, 100, 200);
                    int[] button = layoutText(g, "\u89e3\u96c7", 120, footY, 2, true, 10, true);

                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                }

            } else if (mode == 30) {

                g.setColor(0, 0, 0);
                int[] button = layoutText(g, "\u5f00\u59cb\u53d6\u6750", 120, footY, 2, true, 10, true);

                Frames.addButton(g, button[0], button[1], button[2], button[3]);

            } else if (mode == 31) {

                g.setColor(0, 0, 0);
                int[] button = layoutText(g, "\u5f00\u59cb\u6267\u7b14", 120, footY, 2, true, 10, true);

                Frames.addButton(g, button[0], button[1], button[2], button[3]);

            } else if (mode == 24) {

                g.setColor(60, 100, 200);
                int[] button = layoutText(g, "\u57f9\u517b", 120, footY, 2, true, 10, true);

                Frames.addButton(g, button[0], button[1], button[2], button[3]);

            } else if (mode == 27) {

                g.setColor(60, 100, 200);
                int[] button = layoutText(g, "\u5347\u7ea7", 120, footY, 2, true, 10, true);

                Frames.addButton(g, button[0], button[1], button[2], button[3]);

            } else if (mode == 83) {

                // Type 10 cannot be used once stat 0 is 30 or more.
                if (item.kind == 10 && emp.stat(0) >= 30) {

                    g.setColor(60, 100, 200);
                    g.drawString("\u4f53\u529b\u65e0\u6cd5\u518d\u4e0a\u5347\u4e86", 120.0F, footY, 2);

                } else {

                    g.setColor(0, 0, 0);
                    int[] button = layoutText(g, "\u4f7f\u7528", 120, footY, 2, true, 10, true);

                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                }

            } else if (mode == 20) {

                g.setColor(60, 100, 200);
                g.drawString(game.state.names[0] + "\u7684\u8bb0\u8005", 120.0F, footY, 2);
            }

            if (emp.isNew)
                game.animations.draw(g, r[9] + 3, r[6] + 3, 19);
            // Indexed by employee id, so actionState must be longer than every id shown here.
            actionState[emp.id]++;

        } else if (page == 1) {

            g.setColor(30, 30, 30);
            g.drawString(emp.name + " \u804c\u52a1\u5c65\u5386", 125.0F, ty, 2);

            game.drawCharacter(g, r[9] + 20, ty + 12, 1, 2, emp.id);

            int top = r[6] + 11;

            for (int j = 0; j < game.professions.length; j++) {

                // Two columns per row, 23 pixels apart vertically.
                int iy = top + j / 2 * 23;

                int[] bounds = game.columnBounds(r[9] + 4, r[7] - 3, 4, j % 2, 2);

                Profession job = game.professions[j];

                if (emp.jobUnlocked[j]) {

                    g.setColor(240, 240, 240);

                    g.fillRect(bounds[0], iy, bounds[1] - bounds[0], 16.0F);

                    if (emp.jobIndex == j) {
                        g.setColor(0, 255, 128);
                        g.drawRect(bounds[0] - 1, iy - 1, bounds[1] - bounds[0] + 2, 18.0F);
                    }

                    iy += 2;

                    if (emp.jobIndex == j)
                        g.setColor(60, 100, 200);
                    else
                        g.setColor(128, 128, 128);

                    g.drawString(job.name, bounds[0] + 2, iy);

                    if (emp.jobLevels[j] > 0) {
                        game.animations.drawAnchored(g, bounds[1] - 14, iy + 4, 14, 4, 4);
                        game.drawLevel(g, bounds[1] - 2, iy, emp.jobLevels[j], 4);
                    }

                    if (emp.jobNew[j]) {
                        game.animations.draw(g, bounds[0] - 3, iy - 6, 19);
                        // Records that this job's marker has been shown for the employee.
                        badgeFlags[emp.id][j] = true;
                    }
                }
            }

            int footY = footerY(r[8]);
            g.setColor(60, 100, 200);
            g.drawString("\u4f7f\u7528\u7269\u54c1\u53ef\u4ee5\u8f6c\u804c", 120.0F, footY, 2);
        }
    }

    private void drawTalk(Graphics g, String s, int x,
                          int y, int boxW, boolean flicker,
                          boolean raised) {

        game.drawMessage(g, s,
                x, y, boxW,
                flicker,
                raised, this, tick);
    }

    /**
     * Maps the player's rate and a difficulty to three scores. The result is the shared static
     * scoreBuffer, so every call overwrites the previous result; a caller that keeps it must copy
     * it first.
     */
    private int[] buildLevels(int difficulty) {

        int[] scores = scoreBuffer;

        int point = baseX;
        int rate = computeRate();

        if (rate <= 0) rate = 1;
        int diff = Game.max(difficulty - 5, 0);

        // Piecewise curve with fixed steps, all in integer division. For example, a rate of 20 at
        // difficulty 7 gives diff = 2 and point = 10 + 50 / 15 + 2 = 15, which the clamp below
        // then raises to 20.
        if (rate < 15)
            point = rate + diff;
        else if (rate < 30)
            point = 10 + (((rate - 15) * 10) / 15) + diff;
        else if (rate < 60)
            point = 20 + (((rate - 30) * 15) / 30) + diff;
        else if (rate < 100)
            point = 35 + (((rate - 60) * 10) / 40) + diff;
        else if (rate < 150)
            point = 45 + (((rate - 100) * 10) / 50) + (diff * 2);
        else
            point = 50 + (diff * 5);

        // Low difficulties scale the score down to between 50% and 100%.
        if (difficulty < 5)
            point = point * Tween.interpolate(50, 100, 5, difficulty, 0) / 100;

        // Every path ends in 20..80, so scores[2] below can only be -1 at the lower bound, 1 at
        // the upper bound, and 0 in between.
        point = Game.clamp(point, 20, 80);

        scores[1] = point;
        scores[0] = point;

        if (scores[0] <= 20)
            scores[2] = -1;
        else if (scores[0] >= 80)
            scores[2] = 1;
        else
            scores[2] = 0;

        // Only scores[1] is remapped. Points 20..39 shift to 0..19 before the tween, while
        // scores[0] keeps the clamped value.
        if (point < 40) {
            point -= 20;
            scores[1] = Tween.interpolate(5, 40, 20, point, 0);
        }

        return scores;
    }

    /**
     * Moves selectedIndex one step with wrap-around. With no elements the cursor is forced to 0 and
     * updateScroll is not called.
     */
    private void advanceCursor(int elements, int width) {

        int position = selectedIndex;

        if (elements <= 0) {
            position = 0;
        } else {

            // Adding elements before the modulo keeps the result non-negative. Java's % would
            // otherwise give -1 when stepping back from 0.
            if (input.isPressed(Input.UP))
                position = (position - 1 + elements) % elements;
            else if (input.isPressed(Input.DOWN))
                position = (position + 1) % elements;

            updateScroll(elements, width, position);
        }

        selectedIndex = position;
    }


	public boolean greatSuccess;

	private void scrollToCursor(int total, int width) {
		updateScroll(total, width, this.selectedIndex);
	}

	public static ActionPanel create(String message, String buttonLabels) {
		return createMessage(1, message, buttonLabels);
	}

	/**
	 * Draws the panel chosen by mode: 25 training choice, 26 training run, 28 level-up, 36 issue
	 * layout and 37 new game. Other modes go to drawRemainingPanels.
	 */
	private void drawPanel(Graphics g) {
		if (this.mode == 25) {
			// Choosing what to train: contract list on the left, stats on the right
			int[] box = drawWindow(g, 218, 154, "选择培养内容", 8, 24, 21, 0, this.rowIndex, this.slotGrid.length);
			// Leaves 70 px at the right for the stats column.
			int listRight = box[7] - 70;
			Contract2 selected;
			if (this.slotGrid[this.rowIndex][this.selectedIndex] != -1) {
				selected = this.game.bonuses[this.slotGrid[this.rowIndex][this.selectedIndex]];
			} else {
				selected = null;
			}
			int textX = box[9] + 10;
			int headerY = box[6] - 16;
			g.setColor(60, 100, 200);
			g.drawString("记者" + (this.actionIndex + 1), box[9] + 10, headerY);
			g.setColor(30, 30, 30);
			g.drawString(this.player.name, 135.0F, headerY, 2);
			Game.drawPanelBox(g, box[9], box[6], listRight, box[8]);
			int[] contractIndices = this.slotGrid[this.rowIndex];
			int y = box[6] + 9;
			int cursorY = 0;
			int cursorX = 0;
			for (int i = 0; i < contractIndices.length; i++) {
				int contractIndex = contractIndices[i];
				int color = i == this.selectedIndex ? Game.selectedTextColor : Graphics.rgb(30, 30, 30);
				if (i == this.selectedIndex) {
					g.setColor(Game.highlightColor);
					g.fillBounds(box[9] + 10 - 1, y - 1, listRight - 10 + 1, y + 12 + 1);
					cursorX = listRight - 15;
					cursorY = y;
				}
				Frames.addArea(g, 11, textX, y - 1, listRight - 40, 13, 0x20000 | i, TouchOption.of(16).withMargins(20, 20, 5, 5));
				if (contractIndex != -1) {
					Contract2 contract = this.game.bonuses[contractIndex];
					// Contracts above the player's skill are greyed out.
					if (this.player.stamina - contract.staminaCost < 0) {
						color = Graphics.rgb(128, 128, 128);
					}
					g.setColor(color);
					g.drawString(contract.name, box[9] + 10, y);
					// The price turns red when it can't be afforded.
					if (!this.game.canAfford(contract.fee)) {
						g.setColor(255, 0, 0);
					}
					g.drawString(formatMoney(contract.fee), listRight - 10, y, 4);
					if (contract.isNew) {
						this.game.animations.draw(g, box[9] + 10 - 6, y - 2, 19);
						// Set on every draw of a new contract, so contract.id must be a
						// valid markers index.
						this.markers[contract.id] = true;
					}
				}
				y += 16;
			}
			int statsX = listRight + 5;
			Game.drawPanelBox(g, statsX, box[6], box[7], box[8]);
			int statY = box[6] + 9;
			for (int i = 0; i < 4; i++) {
				int stat = Contract2.statIndex[i];
				int icon = Employee.statIcon(stat);
				if (icon != -1) {
					this.game.animations.draw(g, statsX + 8 - 1, statY - 1, 13, icon);
				}
				this.game.drawNumber(g, 34, this.player.stat(stat), box[7] - 14, statY + 1, 0, 4);
				int[] indicator;
				if (selected != null) {
					indicator = selected.statMark(stat);
				} else {
					indicator = null;
				}
				if (indicator != null) {
					this.game.animations.draw(g, box[7] - 11, statY, indicator[0], indicator[1]);
				}
				statY += 16;
			}
			if (Game.isActive(this)) {
				this.game.animations.entries[3].draw(g, cursorX + 20, cursorY - 2 + 6, this.game.animations.images);
			}
			int footerX = box[9] + 3;
			int footerY = box[8] + 4;
			this.game.animations.draw(g, footerX - 3, footerY + 6, 88);
			this.game.drawGauge(g, footerX - 3 + 28, footerY + 6, this.player.stamina, this.player.stat(0));
			int numberX = footerX + 100;
			g.setColor(30, 30, 30);
			if (selected != null && this.player.stamina - selected.staminaCost < 0) {
				g.setColor(255, 0, 0);
			}
			g.drawNumberRight(this.player.stamina, numberX, footerY);
			numberX += 5;
			if (selected != null) {
				// Shown as the cost to skill. A requirement of 30 prints -30 next to the current
				// skill.
				int change = -selected.staminaCost;
				g.setColor(255, 0, 0);
				g.drawNumber(change, numberX, footerY);
			}
			// Centres the figure at 75% of the stats column; statsX 150 and box[7] 230 give 150 +
			// 80*75/100 = 210.
			this.game.drawCharacter(g, statsX + (box[7] - statsX) * 75 / 100, footerY + 12, 4, this.game.animFrame(4, this.tick), this.player.spriteId);
		} else if (this.mode == 26) {
			// Training in progress and its result
			int[] box = drawWindow(g, 218, 166, "培养中", 8, 24, 21, 4);
			int headerY = box[6] - 16;
			g.setColor(30, 30, 30);
			g.drawString(this.player.name, 120.0F, headerY, 2);
			int avatarX = box[9] + 10;
			int avatarY = box[6] + 10;
			int motion = 4;
			int frame = this.game.animFrame(4, this.tick);
			int level;
			if (this.training != null) {
				level = this.training.level;
			} else {
				level = 0;
			}
			// Level 0 uses motion 24 instead of 4.
			if (level == 0) {
				motion = 24;
			}
			if (this.phase == 0) {
				frame = this.game.animFrame(motion, this.animTick);
			}
			if (this.phase == 1) {
				frame = 0;
			}
			if (this.phase >= 2) {
				frame = 0;
				if (this.greatSuccess && this.animTick >= 4) {
					motion = 25;
					frame = this.game.animFrame(25, this.animTick - 4);
				}
				// This check runs after the greatSuccess one, so a failed result (amount <= 0 with
				// non-negative cost) replaces that motion.
				if (this.training != null && this.amount <= 0 && this.training.fee >= 0 && this.animTick >= 4) {
					frame = this.game.animFrame(31, this.animTick - 4);
					motion = 31;
				}
			}
			this.avatarFrame = level;
			this.game.avatars.draw(g, avatarX, avatarY, 10, this.avatarFrame);
			int figureX = avatarX + 24;
			int figureY = avatarY + 66 - 8;
			this.game.drawCharacter(g, figureX, figureY, motion, frame, this.player.spriteId, 0);
			int effectFrame = -1;
			// Each effect frame shows for 3 ticks, and a 5-frame cycle lasts 15 ticks, so values
			// up to 44 play three cycles. frameTick 7 gives frame 2.
			if (this.frameTick >= 0 && this.frameTick < 45) {
				effectFrame = this.frameTick / 3 % 5;
			}
			if (effectFrame != -1) {
				this.game.animations.draw(g, figureX, figureY, 90, effectFrame);
			}
			if (this.phase >= 2 && this.greatSuccess) {
				figureY -= 35;
				this.game.drawArrow(g, figureX, figureY, 0, this.animTick);
			}
			int statsX = avatarX + 48 + 20;
			int statY = box[6] + 10;
			for (int i = 0; i < 4; i++) {
				int stat = Contract2.statIndex[i];
				int icon = Employee.statIcon(stat);
				if (icon != -1) {
					this.game.animations.draw(g, statsX, statY - 1, 13, icon);
				}
				g.setColor(60, 100, 200);
				g.drawString(Employee.statNames[stat], statsX + 20, statY);
				int valueStyle = 34;
				// Style 35 marks a value above the [4] reference and 36 one below, the same styles
				// the change figure uses for gains and losses.
				if (this.slotGrid[i][0] > this.slotGrid[i][4]) {
					valueStyle = 35;
				} else if (this.slotGrid[i][0] < this.slotGrid[i][4]) {
					valueStyle = 36;
				}
				this.game.drawNumber(g, valueStyle, this.slotGrid[i][0], statsX + 75, statY + 1, 0, 4);
				// The change figure appears from animTick 12 and slides out to the right of the
				// value.
				if (this.phase == 2 && this.slotGrid[i][1] != 0 && this.animTick >= 12) {
					this.game.drawLabeledDigits(g, this.slotGrid[i][1] > 0 ? 35 : 36, ";", Math.abs(this.slotGrid[i][1]), "",
							Tween.interpolate(0, 5, 3, this.animTick - 12, 80) + (statsX + 75 + 5), statY + 1, 0);
				}
				statY += 18;
			}
			int messageY = box[8] - 18;
			// Phases 2 and 3, and phase 1 from animTick 10, show the result text. Otherwise the
			// activity label and progress bar show.
			if (this.phase != 0 && (this.phase != 1 || this.animTick >= 10)) {
				if (this.phase == 2) {
					if (this.mode == 26) {
						// Text rises from 12 px below the line to the line over 12 ticks; animTick
						// 5 puts it at messageY+7. The clip hides the part below the line.
						int textY = messageY + 12 - Game.min(this.animTick, 12);
						g.setClip(0.0F, messageY, 240.0F, 12.0F);
						// Phases 0, 2 and 3, and phase 1 before animTick 10, read training here
						// without a null check, so mode 26 needs it set then.
						if (this.training.fee < 0) {
							g.setColor(Graphics.rgb(30, 30, 30));
							g.drawString("報酬 " + formatMoney(this.amount2), 120.0F, textY, 2);
						} else if (this.greatSuccess) {
							g.setColor(Graphics.rgb(0, 0, 255));
							g.drawString("大成功!!", 120.0F, textY, 2);
						} else if (this.amount <= 0 && this.training.fee >= 0) {
							g.setColor(Graphics.rgb(30, 30, 30));
							g.drawString("失败…", 120.0F, textY, 2);
						} else {
							g.setColor(Graphics.rgb(30, 30, 30));
							g.drawString("结束", 120.0F, textY, 2);
						}
						g.clearClip();
					}
				} else if (this.phase == 3) {
					g.setClip(0.0F, messageY - 1, 240.0F, 14.0F);
					int textY = messageY + 12 - Game.min(this.animTick, 12);
					g.setColor(60, 100, 200);
					if (this.greatSuccess) {
						g.setColor(Graphics.rgb(0, 0, 255));
						g.drawString("能力大幅度提升!!", 120.0F, textY, 2);
					} else if (this.amount <= 0 && this.training.fee >= 0) {
						g.setColor(Graphics.rgb(30, 30, 30));
						g.drawString("失败…", 120.0F, textY, 2);
					} else {
						g.setColor(Graphics.rgb(30, 30, 30));
						g.drawString("能力提升", 120.0F, textY, 2);
					}
					g.clearClip();
				}
			} else {
				g.setColor(Graphics.rgb(60, 100, 200));
				String label = this.training.label;
				// A null or empty label falls back to the title plus "中".
				g.drawString(label == null || label.length() == 0 ? this.training.name + "中" : label, 120.0F, messageY, 2);
				// The bar follows animTick in phase 0 and stays at 40 in phase 1.
				int progress = this.phase == 1 ? 40 : this.animTick;
				this.game.drawGauge(g, avatarX, avatarY, 48, progress, 28, 3);
				Frames.setHint(5, 20);
			}
			int buttonY = box[8] + 4;
			if (this.done) {
				g.setColor(0, 0, 0);
				layoutText(g, "了解", 120, buttonY, 2, true, 10, true);
				Frames.refresh();
			}
		} else if (this.mode == 28) {
			// Level-up animation with stat gains and the new salary
			int[] box = drawWindow(g, 218, 166, "升级中", 8, 24, 21, 4);
			int headerY = box[6] - 16;
			g.setColor(30, 30, 30);
			g.drawString(this.player.name, 120.0F, headerY, 2);
			int avatarX = box[9] + 10;
			int avatarY = box[6] + 10;
			int frame = this.game.animFrame(24, this.tick);
			int motion;
			if (this.phase >= 2) {
				frame = this.game.animFrame(25, this.animTick);
				motion = 25;
			} else {
				motion = 24;
			}
			// The level-up view always uses avatar frame 0.
			this.avatarFrame = 0;
			this.game.avatars.draw(g, avatarX, avatarY, 10, this.avatarFrame);
			int figureX = avatarX + 24;
			int figureY = avatarY + 66 - 8;
			this.game.drawCharacter(g, figureX, figureY, motion, frame, this.player.spriteId, 4);
			int effectFrame = -1;
			// The limit is 120 here, so the effect plays eight 15-tick cycles.
			if (this.frameTick >= 0 && this.frameTick < 120) {
				effectFrame = this.frameTick / 3 % 5;
			}
			if (effectFrame != -1) {
				this.game.animations.draw(g, figureX, figureY, 90, effectFrame);
			}
			if (this.phase >= 2) {
				this.game.drawArrow(g, figureX, figureY - 35, 0, this.animTick);
			}
			if (this.phase < 2) {
				int stripY = figureY - 55;
				if (this.phase == 0) {
					// The clip grows around stripY. For example, animTick 5 gives a band from
					// stripY-10 that is 20 px tall.
					g.setClip(0.0F, stripY - this.animTick * 2, 240.0F, this.animTick * 4);
				}
				this.game.animations.drawAnchored(g, figureX, stripY, 15, 0, 2);
				if (this.phase == 0) {
					g.clearClip();
				}
			}
			int statsX = avatarX + 48 + 20;
			int statY = box[6] + 10;
			for (int i = 0; i < Employee.skillSlots.length; i++) {
				int stat = Employee.skillSlots[i];
				int icon = Employee.statIcon(stat);
				if (icon != -1) {
					this.game.animations.draw(g, statsX, statY - 1, 13, icon);
				}
				g.setColor(60, 100, 200);
				g.drawString(Employee.statNames[stat], statsX + 20, statY);
				this.game.drawNumber(g, 34, this.slotGrid[i][0], statsX + 75, statY + 1, 0, 4);
				// In phase 1 gains appear row by row up to selectedIndex. The current row's value starts
				// 12 px high and settles by animTick 6 (6*2-12 = 0).
				if (this.phase > 1 || this.phase == 1 && i <= this.selectedIndex) {
					int valueY = statY + 1;
					if (this.phase == 1 && this.selectedIndex == i) {
						valueY += Game.min(this.animTick * 2 - 12, 0);
					}
					g.setClip(0.0F, statY, 240.0F, 12.0F);
					this.game.drawLabeledDigits(g, 35, ";", this.slotGrid[i][1], "", statsX + 75 + 5, valueY, 0);
					g.clearClip();
				}
				statY += 18;
			}
			int messageY = box[8] - 18;
			g.setClip(0.0F, messageY, 240.0F, 12.0F);
			// The salary line starts one row above the clip and the level line sits on it, so the
			// level shows first; sliding both down 14 px later pushes the salary in and the level
			// out.
			int textY = messageY - 14;
			// getRaisePercent() is a percentage of the old salary, so 115 is shown as "15%".
			String salaryText = "年薪 " + (this.player.getRaisePercent() - 100) + "%上升 " + formatMoney(this.player.lastPoints) + " → "
					+ formatMoney(this.amount2);
			// Shows the level being reached, one above getLevel().
			String levelText = this.player.getJob().name + " Lv." + (this.player.getLevel() + 1) + " 达成";
			if (this.phase == 3) {
				int lineY = textY + Game.min(this.animTick * 2, 14);
				g.setColor(30, 30, 30);
				g.drawString("转职可能的职业增加了!!", 120.0F, lineY, 2);
				g.setColor(60, 100, 200);
				g.drawString(salaryText, 120.0F, lineY + 14, 2);
			} else {
				if (this.phase == 1 && this.selectedIndex >= Employee.skillSlots.length) {
					textY += Game.min(this.animTick * 2, 14);
				} else if (this.phase == 2) {
					textY += 14;
				}
				g.setColor(30, 30, 30);
				g.drawString(salaryText, 120.0F, textY, 2);
				textY += 14;
				g.setColor(60, 100, 200);
				g.drawString(levelText, 120.0F, textY, 2);
			}
			g.clearClip();
			int buttonY = box[8] + 4;
			if (this.phase == 2) {
				g.setColor(0, 0, 0);
				// A non-empty animState means more follows, so a continue prompt replaces the OK
				// button.
				if (this.animState != null && this.animState.length != 0) {
					g.drawString("而且…", 120.0F, buttonY, 2);
					this.game.animations.draw(g, box[7] - 5, box[2] - 3, 40);
					this.game.animations.entries[40].reset();
					Frames.refresh();
				} else {
					int[] button = layoutText(g, "了解", 120, buttonY, 2, true, 10, true);
					Frames.addButton(g, button[0], button[1], button[2], button[3]);
				}
			}
			if (this.phase == 3 && this.done) {
				g.setColor(0, 0, 0);
				int[] button = layoutText(g, "了解", 120, buttonY, 2, true, 10, true);
				Frames.addButton(g, button[0], button[1], button[2], button[3]);
			}
		} else if (this.mode == 36) {
			// Issue layout: readership, ad income, fees and the list of ad and serial slots
			int[] box = drawWindow(g, 218, (this.itemIds.length - 3) * 20 + 179, this.game.state.names[0] + " 版面构成", 8, 24, 21, 4);
			int iconX = box[9] + 10;
			int titleY = box[6] - 16;
			// Index 5 stands for the title, not an item. Any other value must index itemIds,
			// because the info line below reads itemIds[selectedIndex].
			if (this.selectedIndex == -1) {
				this.selectedIndex = 5;
			}
			if (this.selectedIndex == 5) {
				g.setColor(60, 100, 200);
			} else {
				g.setColor(0, 0, 0);
			}
			int[] titleButton = layoutText(g, this.game.state.names[0], 120, titleY, 2, this.selectedIndex == 5, 10, this.selectedIndex == 5);
			int rowY = box[6] + 10;
			int labelX = iconX + 65;
			// A value of -1 falls back to the first article of type 1. If no such article exists,
			// coverIndex stays -1 and the articles lookup below fails.
			int coverIndex = this.game.state.flags[32];
			if (coverIndex == -1) {
				for (int i = 0; i < this.game.articles.length; i++) {
					if (this.game.articles[i].type == 1) {
						coverIndex = i;
						break;
					}
				}
			}
			this.game.drawCover(g, iconX, rowY + 2, Deck.readerPicture(this.game.rankInfo[0], this.game.rankInfo[1]), this.game.articles[coverIndex].imageId, true);
			g.setColor(60, 100, 200);
			g.drawString("读者层", labelX, rowY);
			String readers = Deck.readerName(this.game.rankInfo[0], this.game.rankInfo[1]);
			g.setColor(30, 30, 30);
			g.drawString(readers, box[7] - 10, rowY, 4);
			int adY = rowY + 17;
			g.setColor(60, 100, 200);
			g.drawString("广告费", labelX, adY);
			int income = Deck.adIncome(this.slotGrid[0], this.slotGrid[1]);
			g.setColor(0, 0, 255);
			g.drawString("+" + formatMoney(income), box[7] - 10, adY, 4);
			int feeY = adY + 17;
			g.setColor(60, 100, 200);
			g.drawString("原稿费", labelX, feeY);
			int fees = 0;
			// Empty serial slots (-1) add no fee.
			for (int i = 0; i < this.slotGrid[1].length; i++) {
				if (this.slotGrid[1][i] != -1) {
					fees += this.game.serials[this.slotGrid[1][i]].cost();
				}
			}
			g.setColor(255, 0, 0);
			g.drawString("-" + formatMoney(fees), box[7] - 10, feeY, 4);
			int itemY = box[6] + 65;
			int itemX = iconX + 20;
			// MAX_VALUE stays when the title is selected, so no item arrow is drawn.
			int cursorX = Integer.MAX_VALUE;
			int cursorY = Integer.MAX_VALUE;
			for (int i = 0; i < this.itemIds.length; i++) {
				// Each id encodes the kind (0 = ad, 1 = serial) in the hundreds and the slot below
				int kind = this.itemIds[i] / 100;
				int slot = this.itemIds[i] % 100;
				// For example, id 103 reads slotGrid[1][3]; -1 means the slot is empty.
				int value = this.slotGrid[kind][slot];
				g.setColor(Game.dividerColor);
				g.drawLine(box[9] + 2, itemY - 4, box[7] - 1, itemY - 4);
				if (kind == 0) {
					g.setColor(40, 66, 133);
					Game.fillRoundRect(g, iconX - 2, itemY - 2, 16, 16, 2);
					g.setColor(60, 100, 200);
					Game.fillRoundRect(g, iconX - 1, itemY - 1, 14, 14, 2);
					g.setColor(255, 255, 255);
					g.drawString("广", iconX, itemY);
				} else if (kind == 1) {
					g.setColor(133, 66, 40);
					Game.fillRoundRect(g, iconX - 2, itemY - 2, 16, 16, 2);
					g.setColor(200, 100, 60);
					Game.fillRoundRect(g, iconX - 1, itemY - 1, 14, 14, 2);
					g.setColor(255, 255, 255);
					g.drawString("连", iconX, itemY);
				}
				int color = Graphics.rgb(30, 30, 30);
				if (value == -1) {
					color = Graphics.rgb(60, 100, 200);
				}
				if (this.selectedIndex == i) {
					int highlightX;
					// Filled rows start the highlight 18 px in, leaving the icon uncovered.
					if (value == -1) {
						highlightX = itemX;
					} else {
						highlightX = itemX + 18;
					}
					g.setColor(Game.highlightColor);
					g.fillRect(highlightX - 1, itemY - 1, box[7] - 10 - highlightX + 2, 14.0F);
					cursorX = box[7] - 10;
					color = Game.selectedTextColor;
					cursorY = itemY;
				}
				if (kind == 0) {
					if (value != -1) {
						this.game.drawAdvertisement(g, itemX + 1, itemY, this.game.ads[value], false, false);
						g.setColor(color);
						g.drawString(this.game.ads[value].name, itemX + 18, itemY);
						g.setColor(0, 0, 255);
						g.drawString("+" + formatMoney(this.game.ads[value].income()), box[7] - 10, itemY, 4);
					} else {
						g.setColor(color);
						g.drawString("选择刊登的广告", itemX + 18, itemY);
					}
				} else if (kind == 1) {
					if (value != -1) {
						this.game.drawSerialIcon(g, itemX, itemY - 1, value);
						g.setColor(color);
						g.drawString(this.game.serials[value].title, itemX + 18, itemY);
						g.setColor(255, 0, 0);
						g.drawString("-" + formatMoney(this.game.serials[value].cost()), box[7] - 10, itemY, 4);
					} else {
						g.setColor(color);
						g.drawString("刊登连载报道", itemX + 18, itemY);
					}
				}
				// Touch ids are 0x20000 plus the row index, and the title uses 131077, which is
				// 0x20005, so a touch reports the same value that selectedIndex uses for the title.
				Frames.addArea(g, 10, (value == -1 ? itemX : itemX + 18) - 1, itemY - 1, box[7] - 10 - (value == -1 ? itemX : itemX + 18) + 2,
						14, 0x20000 | i, TouchOption.of(256));
				itemY += 19;
			}
			Frames.addArea(g, 3, titleButton[0], titleButton[1], titleButton[2], titleButton[3], 131077, TouchOption.of(256));
			if (cursorX != Integer.MAX_VALUE) {
				this.game.animations.draw(g, cursorX + 7, cursorY + 6, 3);
			}
			int infoY = box[8] + 4;
			if (this.selectedIndex == 5) {
				g.setColor(60, 100, 200);
				g.drawString("点击变更名字", 120.0F, infoY, 2);
			} else {
				int kind = this.itemIds[this.selectedIndex] / 100;
				int slot = this.itemIds[this.selectedIndex] % 100;
				int value = this.slotGrid[kind][slot];
				Advertisement sponsor = null;
				Serial serial = null;
				if (kind == 0 && value != -1) {
					sponsor = this.game.ads[value];
				}
				if (kind == 1 && value != -1) {
					serial = this.game.serials[value];
				}
				g.setColor(60, 100, 200);
				drawChanges(g, box[9], infoY, sponsor, serial);
				if (kind == 0) {
					this.game.animations.draw(g, 135.0F, infoY, 14, 0);
					if (sponsor != null) {
						this.game.drawAdIcon(g, (sponsor.isMaxed() ? 15 : 0) + 165, infoY + 1, sponsor.iconId, 4);
					}
					if (sponsor == null || !sponsor.isMaxed()) {
						if (sponsor == null) {
							infoY++;
							this.game.drawGauge(g, 170, infoY, box[7] - 170, 0, 100, 3);
						} else if (sponsor.isMaxed()) {
							infoY++;
							this.game.drawGauge(g, 170, infoY, box[7] - 170, 100, 100, 2);
						} else {
							infoY++;
							this.game.drawGauge(g, 170, infoY, box[7] - 170, sponsor.exp, sponsor.expPerLevel(), 3);
						}
					}
				} else if (kind == 1 && serial != null) {
					int[] effect = serial.effects();
					// Only the first bonus type is named.
					if (effect.length > 0) {
						g.setColor(60, 100, 200);
						g.drawString(Serial.EFFECT_NAMES[effect[0]], box[7] - 30, infoY, 4);
						g.setColor(30, 30, 30);
						g.drawString(serial.effectText(), box[7], infoY, 4);
					}
				}
			}
		} else if (this.mode == 37) {
			// New game setup: animated scene, name fields and the start button
			int[] box = drawWindow(g, 198, 166, "从头开始", 8, 24, 21, 4);
			int hintY = box[6] - 16;
			String hint = "使用↑↓移动 ";
			if (this.selectedIndex == 0) {
				hint = (new StringBuilder()).append("使用↑↓移动 ").append("点击变更").toString();
			} else if (this.selectedIndex == 1) {
				hint = (new StringBuilder()).append("使用↑↓移动 ").append("点击变更").toString();
			} else if (this.selectedIndex == 2) {
				hint = (new StringBuilder()).append("使用↑↓移动 ").append("点击开始").toString();
			}
			g.setColor(Graphics.rgb(60, 100, 200));
			g.drawString(hint, 120.0F, hintY, 2);
			int scene;
			// The street field (selectedIndex 0) uses scene 1; the other fields use scene 0.
			if (this.selectedIndex == 0) {
				scene = 1;
			} else {
				scene = 0;
			}
			this.sprites[scene].layers[0].setOffset(0, 0);
			int sceneX = box[9] + 5;
			int sceneY = box[6] + 5;
			int sceneWidth = box[10] - 10;
			g.setColor(68, 19, 21);
			g.drawRect(sceneX - 1, sceneY - 1, sceneWidth + 2, 60.0F);
			g.setClip(sceneX, sceneY, sceneWidth, 58.0F);
			Vector members = new Vector();
			for (int i = 0; i < this.game.employees.length; i++) {
				if (this.game.employees[i] != null && this.game.employees[i].hasFlag(2)) {
					members.addElement(new Integer(i));
				}
			}
			// Scene 1 always uses entries 0 and 2, and scene 0 uses them after tick 160, so at
			// least three characters need tag 2.
			int[] memberIds = ArrayUtil.toArray(members);
			Sprite backdrop = this.sprites[scene];
			if (scene == 0) {
				backdrop.draw(g, sceneWidth / 2 + sceneX, sceneY + 58);
				this.game.drawCharacter(g, sceneX + 25, sceneY + 58 + 1, 3, this.game.animFrame(3, this.tick), 0);
				// The walker enters 40 px past the right edge, moves 1 px per tick, and stops at
				// sceneX+50, where it switches from the walking to the standing motion.
				int walkerX = Game.max(sceneX + sceneWidth + 40 - this.tick, sceneX + 50);
				if (walkerX == sceneX + 50) {
					this.game.drawCharacter(g, walkerX, sceneY + 58 + 1, 3, this.game.animFrame(3, this.tick + 10), 1);
				} else {
					this.game.drawCharacter(g, walkerX, sceneY + 58 + 1, 8, this.game.animFrame(8, this.tick + 10), 1);
				}
				// From tick 160 two more figures walk in and stop after 60 ticks.
				if (this.tick > 160) {
					int offset = Game.min(this.tick - 160, 60);
					int x = sceneX + sceneWidth + 20 - offset;
					int pose;
					if (offset == 60) {
						pose = 4;
					} else {
						pose = 8;
					}
					this.game.drawCharacter(g, x, sceneY + 58 + 1, pose, this.game.animFrame(pose, this.tick + 30), memberIds[2]);
					x += 20;
					this.game.drawCharacter(g, x, sceneY + 58 + 1, pose, this.game.animFrame(pose, this.tick + 20), memberIds[0]);
				}
			} else {
				backdrop.draw(g, sceneWidth / 2 + sceneX, sceneY + 58 + 10);
				backdrop.draw(g, sceneX + 20, sceneY + 58 - 10, 1, this.tick / 10 % 2 + 0);
				backdrop.draw(g, sceneX + 40, sceneY + 58 - 15, 1, this.tick / 10 % 2 + 2);
				backdrop.draw(g, sceneX + sceneWidth - 40, sceneY + 58 - 12, 1, this.tick / 10 % 2 + 4);
				// A 400-tick loop: for 200 ticks the runner crosses right to left at 6 px per
				// tick, then back left to right.
				int loop = this.tick % 400;
				int runnerX;
				if (loop < 200) {
					runnerX = sceneX + sceneWidth + 40 - loop * 6;
				} else {
					runnerX = sceneX - 40 + (loop - 200) * 6;
				}
				int centerX = sceneWidth / 2 + sceneX + 10;
				int pose = loop / 11 % 2 + 1;
				// A non-zero baseX keeps the cycle running until it wraps to 0, so a started
				// 4-step pose run always finishes. baseX goes 1, 2, 3, 0, giving poses 3, 4, 5, 2.
				if (Math.abs(centerX - runnerX) < 65 || this.baseX > 0) {
					this.baseX = (this.baseX + 1) % 4;
					pose = this.baseX + 2;
				}
				int leftX = centerX - 20;
				// Both figures turn to face the runner's side.
				this.game.drawCharacter(g, leftX, sceneY + 58 - 8, leftX < runnerX ? 3 : 4, this.game.animFrame(3, this.tick + 20), 1);
				this.game.drawCharacter(g, centerX, sceneY + 58 - 6, centerX < runnerX ? 15 : 14, pose, memberIds[2]);
				if (loop < 200) {
					this.game.drawCharacter(g, runnerX, sceneY + 58 - 2, 26, loop / 3 % 3 + 1, 0);
				} else {
					this.game.drawCharacter(g, runnerX, sceneY + 58 - 2, 27, loop / 3 % 3 + 1, 0);
				}
			}
			g.clearClip();
			int fieldY = box[8] - 35;
			for (int i = 0; i < 2; i++) {
				int rowY = fieldY + i * 17;
				if (i == 0) {
					g.setColor(60, 100, 200);
					g.drawString("你的街道", box[9] + 10, rowY);
					g.setColor(0, 0, 0);
					int[] field = layoutTextDefault(g, this.labels[i], box[7] - 10, rowY, 4, this.selectedIndex == 0, this.selectedIndex == 0);
					Frames.addArea(g, 2, field[0], field[1], field[2], field[3], 131072, TouchOption.of(256).withMargins(20, 20, 20, 20));
				} else if (i == 1) {
					g.setColor(60, 100, 200);
					g.drawString("杂志名", box[9] + 10, rowY);
					g.setColor(0, 0, 0);
					int[] field = layoutTextDefault(g, this.labels[i], box[7] - 10, rowY, 4, this.selectedIndex == 1, this.selectedIndex == 1);
					Frames.addArea(g, 2, field[0], field[1], field[2], field[3], 131073, TouchOption.of(256).withMargins(20, 20, 20, 5));
				}
			}
			int startY = box[8] + 4;
			if (this.selectedIndex == 2) {
				g.setColor(60, 100, 200);
			} else {
				g.setColor(0, 0, 0);
			}
			int[] start = layoutText(g, "开始游戏", 120, startY, 2, this.selectedIndex == 2, 1, this.selectedIndex == 2);
			// 131072 to 131074 are 0x20000 to 0x20002, matching selectedIndex values 0 (street), 1
			// (magazine name) and 2 (start).
			Frames.addArea(g, 2, start[0], start[1], start[2], start[3], 131074, TouchOption.of(256).withMargins(20, 20, 5, 20));
		} else {
			drawRemainingPanels(g);
		}
	}

    /**
     * This panel draws modal windows chosen by mode: reports, the bank list, magazine creation and
     * issue info, and unlock popups. box[9] and box[7] serve as the window's left and right edges, and
     * box[6] and box[8] as its top and bottom.
     *
     * This draws the window for the current mode. Touch regions are registered while drawing, so
     * they follow the same layout.
     */
    private void drawRemainingPanels(Graphics g) {
        // Modes 38 to 47 draw the unlock popup further down. Every other mode is drawn here, and
        // modes not matched below fall through to drawSelectionPanels.
        if (this.mode != 38 && this.mode != 40 && this.mode != 39 && this.mode != 41 && this.mode != 42
                && this.mode != 45 && this.mode != 47 && this.mode != 44 && this.mode != 43 && this.mode != 46) {
            if (this.mode == 48) {
                String title = this.game.state.names[1] + " 调查报告";
                Director town = this.game.director;
                int page = this.actionTypes[this.rowIndex];
                int[][] record = this.adSlots[this.rowIndex];
                int[] box = drawWindow(g, 218, 186, title, 8, 24, 21, 4);
                int barLeft = box[9] + 10;
                int headerY = rowY(box[6]);
                // actionTypes[rowIndex] picks the report page: 0 is the population chart, 1 the
                // exchange result. Other values draw only the window.
                if (page == 0) {
                    this.game.drawCharacter(g, box[9] + 15, headerY + 16, 1, 1, this.game.employees[2].spriteId);
                    g.setColor(60, 100, 200);
                    g.drawString(this.game.director.name + "的人口推移", box[9] + 30, headerY);
                    int baseY = box[8] - 20;
                    int chartHeight = baseY - (box[6] + 3 + 10);
                    g.setColor(Game.dividerColor);
                    g.drawLine(box[9] + 2, baseY, box[7] - 3, baseY);
                    int maxValue = this.amount;
                    int scaledMax = Tween.interpolate(chartHeight / 5, chartHeight, 1000000, maxValue, 80);
                    int prevX = 0;
                    int prevY = 0;

                    for (int column = 0; column < 10; ++column) {
                        int entryIndex = this.baseX + column;
                        // The chart shows up to 10 surveys starting at baseX and stops early when
                        // the history runs out.
                        if (entryIndex >= town.events.size()) {
                            break;
                        }
                        int[] entry = (int[]) town.events.elementAt(entryIndex);
                        // Columns are 19 pixels apart and bars are 10 wide. The newest survey is
                        // drawn blue and all others green.
                        int barX = barLeft + column * 19;
                        int shown = entry[1];
                        // Bars appear one by one; the bar under the cursor grows with the animation.
                        if (this.selectedIndex >= column && this.phase != 0) {
                            if (this.selectedIndex == column) {
                                // The bar under the cursor grows in fifths of its value as
                                // animTick runs from 0 to 5. The multiply comes before the divide,
                                // so entry 1200 at animTick 2 gives 480, not 0.
                                shown = entry[1] * this.animTick / 5;
                            }
                        } else {
                            shown = 0;
                        }

                        // Bar height scales linearly against this.amount, so amount must be
                        // nonzero or this division throws. For example, shown 500, scaledMax 100
                        // and amount 1000 give a 50-pixel bar.
                        int barHeight = shown * scaledMax / maxValue;
                        boolean latest;
                        if (entryIndex == town.events.size() - 1) {
                            latest = true;
                        } else {
                            latest = false;
                        }

                        if (latest) {
                            g.setColor(50, 100, 243);
                        } else {
                            g.setColor(50, 243, 100);
                        }

                        if (barHeight > 0) {
                            g.fillRect(barX, baseY - barHeight, 10.0F, barHeight);
                        }

                        if (latest) {
                            g.setColor(33, 66, 212);
                        } else {
                            g.setColor(33, 212, 66);
                        }

                        // The inner fill starts 1 pixel lower and is 1 pixel shorter, so it needs
                        // at least 2 pixels of height.
                        if (barHeight >= 2) {
                            g.fillRect(barX + 1, baseY - barHeight + 1, 9.0F, barHeight - 1);
                        }

                        if (latest) {
                            g.setColor(19, 36, 134);
                        } else {
                            g.setColor(19, 134, 36);
                        }

                        if (barHeight > 0) {
                            g.fillRect(barX + 10 - 1, baseY - barHeight, 1.0F, barHeight);
                        }

                        if (column % 2 == 0) {
                            g.setColor(30, 30, 30);
                            // The same year * 100 + month packing is used here, but only the year
                            // is shown, and only under every other column.
                            g.drawString(entry[0] / 100 + 1 + "年", barX + 14, box[8] - 16, 2);
                        }

                        if (shown > 0 && entryIndex == town.events.size() - 1) {
                            // A value label is drawn only above the newest survey's bar.
                            this.game.drawNumber(g, 27, shown, barX + 5, baseY - barHeight - 2, 0, 66);
                        }

                        // Only fully grown bars add a point to the trend line, and each new point
                        // joins the previous recorded one. prevX and prevY stay 0 until the first
                        // point is set.
                        if (shown >= entry[1]) {
                            int pointX = barX + 5;
                            // With a zero-height bar, baseY - barHeight + 1 would sit below the
                            // axis; min pins the point to the baseline.
                            int pointY = Game.min(baseY - barHeight + 1, baseY);
                            g.setColor(255, 128, 0);
                            if (column > 0) {
                                g.drawSegment(prevX, prevY, pointX, pointY);
                            }
                            prevX = pointX;
                            prevY = pointY;
                        }
                    }

                    int footer = footerY(box[8]);
                    if (this.phase == 2) {
                        g.setClip(0.0F, footer, 240.0F, 12.0F);
                        int[] last = (int[]) town.events.elementAt(town.events.size() - 1);
                        // This reads the last two survey entries, so town.events must hold at
                        // least two entries once phase reaches 2.
                        int[] previous = (int[]) town.events.elementAt(town.events.size() - 2);
                        int diff = last[1] - previous[1];
                        String count = "" + Math.abs(diff);
                        String message;
                        if (diff > 0) {
                            message = "比上次调查增加了 <co=0,0,255>" + count + "人</co>";
                        } else if (diff < 0) {
                            message = "比上次调查减少了 <co=255,0,0>" + count + "人</co>";
                        } else {
                            message = "和上次调查相同";
                        }

                        g.setColor(30, 30, 30);
                        // The footer text starts up to 20 pixels above the footer and slides down
                        // into the 12-pixel clip strip until animTick reaches 20. At animTick 15
                        // the offset is -5.
                        g.drawRichText(message, 120.0F, footer + Game.min(this.animTick - 20, 0), 2);
                        g.clearClip();
                    }
                } else if (page == 1) {
                    Company partner = this.game.companies[record[0][0]];
                    this.game.drawCharacter(g, box[9] + 15, headerY + 16, 1, 1, this.game.employees[2].spriteId);
                    this.game.drawCharacter(g, box[7] - 15, headerY + 16, 1, 0, this.game.employees[partner.contactId].spriteId);
                    g.setColor(60, 100, 200);
                    g.drawString("业务交流的结果", box[9] + 30, headerY);
                    int top = box[6] + 5;
                    int left = box[9] + 20;
                    int right = box[7] - 20;
                    g.setClip(left, top, right - left, 16.0F);
                    this.game.gfx.drawAnchored(g, 120.0F, top + 8, 12, partner.iconId, 34);
                    g.clearClip();
                    g.setColor(Game.dividerColor);
                    g.drawRect(left, top, right - left, 40.0F);
                    g.drawLine(left, top + 16, right - 1, top + 16);
                    if (this.game.state.flags[8] == 1) {
                        g.setColor(255, 255, 255);
                        g.drawStringOutlined(partner.name, 120.0F, top + 3, Graphics.rgb(0, 0, 0), 2);
                    } else {
                        g.setColor(0, 0, 0);
                        g.drawString(partner.name, 120.0F, top + 3, 2);
                    }

                    int rowY = top + 22;
                    g.setColor(60, 100, 200);
                    g.drawString("世交", left + 10, rowY);
                    int valueX = right - 10 - 18;
                    g.setColor(30, 30, 30);
                    g.drawNumber(partner.friendship, valueX - 2, rowY);
                    int gaugeX = left + 10 + 24 + 5;
                    this.game.drawGauge(g, gaugeX, rowY, valueX - 2 - 18 - 5 - gaugeX, partner.friendship, 100, 0);
                    // The gain label shows in two cases: when the action is past phase 0 and the
                    // gain is nonzero, or during phase 0 once animTick passes 5. During phase 0 it
                    // slides 10 pixels right into place.
                    if (this.phase != 0 && record[0][1] != 0 || this.phase == 0 && this.animTick > 5) {
                        int gainX = this.phase == 0 ? Tween.interpolate(valueX - 10, valueX, 5, this.animTick - 5, 80) : valueX;
                        g.setColor(0, 0, 255);
                        g.drawString("+" + record[0][1], gainX, rowY);
                    }

                    int townTop = box[8] - 5 - 60;
                    g.setClip(left, townTop, right - left, 16.0F);
                    this.game.gfx.drawAnchored(g, 120.0F, townTop + 8, 12, 0, 34);
                    g.clearClip();
                    g.setColor(Game.dividerColor);
                    g.drawRect(left, townTop, right - left, 60.0F);
                    g.drawLine(left, townTop + 16, right - 1, townTop + 16);
                    if (this.game.state.flags[8] == 1) {
                        g.setColor(255, 255, 255);
                        g.drawStringOutlined(town.name, 120.0F, townTop + 3, Graphics.rgb(0, 0, 0), 2);
                    } else {
                        g.setColor(0, 0, 0);
                        g.drawString(town.name, 120.0F, townTop + 3, 2);
                    }

                    int listY = townTop + 22;

                    // record[0] holds the partner: its department index, its friendship gain and
                    // its change value. Each later entry is a category code with its gain; code %
                    // 100 is the category index.
                    for (int i = 1; i < record.length; ++i) {
                        int slot = i - 1;
                        int[] cell = this.game.columnBounds(left + 10, right - 10, 10, slot % 2, 2);
                        // The items fill two columns, 20 pixels per line. Slot 3 lands in column 1
                        // of the second line, at listY + 20.
                        int itemY = listY + slot / 2 * 20;
                        int category = record[i][0] % 100;
                        int gain = record[i][1];
                        this.game.animations.draw(g, cell[0], itemY - 2, 54, this.game.categories[category].iconId);
                        int numberX = cell[1] - 18;
                        this.game.drawNumber(g, 37, town.levels[category], numberX - 2, itemY, 0, 4);
                        if (gain != 0) {
                            g.setColor(0, 0, 255);
                            g.drawString("+" + gain, numberX, itemY);
                        }
                    }

                    this.game.animations.drawAnchored(g, 120.0F, box[6] + 5 + 40 + 3, 51, 16, 18);
                    int footer = footerY(box[8]);
                    if (this.phase == 2) {
                        int change = record[0][2];
                        String message;
                        // Reaching 100 friendship outranks the change thresholds. Below that, a
                        // change under 10, under 50, and 50 or more each pick their own line.
                        if (partner.friendship >= 100) {
                            message = partner.name + "可以合并了!!";
                        } else if (change < 10) {
                            message = partner.name + "关系编号了";
                        } else if (change < 50) {
                            message = "世交加深了!!";
                        } else {
                            message = partner.name + "亲密度上升!!";
                        }

                        g.setClip(0.0F, footer, 240.0F, 12.0F);
                        g.setColor(30, 30, 30);
                        g.drawRichText(message, 120.0F, footer + Game.min(this.animTick - 20, 0), 2);
                        g.clearClip();
                    }
                }

                if (this.done) {
                    this.game.animations.draw(g, box[7] - 5, box[2] - 3, 40);
                    // While the hint shows, animation 40 is reset on every frame.
                    this.game.animations.entries[40].reset();
                }

                Frames.refresh();
            } else if (this.mode == 69) {
                // Each bank beyond two adds 63 pixels to a 152-pixel base. With three banks the
                // window is 9 pixels shorter (215 - 9 = 206), which the 61-pixel row step and the
                // 2-pixel-higher start below make room for.
                int height = (this.itemIds.length - 2) * 63 + 152;
                int[] box = drawWindow(g, 228, this.itemIds.length == 3 ? height - 9 : height, "选择想要使用的银行", 8, 2, 2, 0);
                int rowY = box[6] + 5;
                int rowStep;
                if (this.itemIds.length == 3) {
                    rowY -= 2;
                    rowStep = 61;
                } else {
                    rowStep = 63;
                }

                for (int i = 0; i < this.itemIds.length; ++i) {
                    Budget bank = this.game.budgets[this.itemIds[i]];
                    Game.drawPanelBox(g, box[9], rowY, box[7] - 1, rowY + 60 - 1);
                    int infoLeft = box[9] + 50;
                    g.setClip(box[9] + 1, rowY + 1, 50.0F, 58.0F);
                    this.game.gfx.draw(g, box[9], rowY, 34, bank.iconId);
                    if (!bank.hasFlag(2)) {
                        // The owner alternates between two frames every 10 ticks. Banks with flag
                        // 2 show no owner.
                        this.game.drawCharacter(g, box[9] + 25 - 10, rowY + 60 - 4, 2, this.tick / 10 % 2, this.game.employees[bank.bankerId].spriteId);
                    }

                    if (bank.isNew) {
                        this.game.animations.draw(g, box[9] + 3, rowY + 2, 19);
                        // The flag is stored under the bank's icon id, not under the row index i.
                        this.markers[bank.iconId] = true;
                    }

                    g.clearClip();
                    g.setColor(Game.dividerColor);
                    g.drawLine(box[9] + 50, rowY + 1, box[9] + 50, rowY + 60 - 2);
                    Game.flushDraw();
                    int labelX = infoLeft + 2;
                    int labelY = rowY + 2;
                    int labelWidth = box[7] - 2 - labelX;
                    // The name banner is a stretched middle frame with 3-pixel end caps drawn over
                    // both edges.
                    Game.drawStretched(g, this.game.gfx, labelX + 3, labelY, 33, 2, labelWidth - 6);
                    this.game.gfx.draw(g, labelX, labelY, 33, 1);
                    this.game.gfx.draw(g, labelX + labelWidth - 3, labelY, 33, 3);
                    g.setColor(255, 255, 255);
                    g.drawString(bank.name, labelWidth / 2 + labelX, labelY + 3, 2);
                    int textX = box[9] + 50 + 10;
                    int splitX = box[7] - 70;
                    boolean borrowing = bank.isOwing();
                    // This chain chooses between three layouts. A bank with flag 2 that is
                    // borrowing with a positive limit shows its remaining balance and a borrow
                    // button. Any other borrowing bank shows its due date and repayment. A bank
                    // that is not borrowing shows its offer terms.
                    if (bank.hasFlag(2) && borrowing && bank.pending > 0L) {
                        int lineY = rowY + 26;
                        g.setColor(60, 100, 200);
                        g.drawString("剩余", textX, lineY);
                        g.setColor(30, 30, 30);
                        g.drawString(formatAmount(bank.balance), splitX - 5, lineY, 4);
                        g.setColor(60, 100, 200);
                        g.drawString("利息", splitX + 5, lineY);
                        g.setColor(30, 30, 30);
                        g.drawString(bank.rate() + "%", box[7] - 10, lineY, 4);
                        int secondY = lineY + 17;
                        g.setColor(60, 100, 200);
                        g.drawString("贷款", textX, secondY);
                        g.setColor(30, 30, 30);
                        g.drawString(formatAmount(bank.pending), splitX - 5, secondY, 4);
                        g.setColor(30, 30, 30);
                        layoutTextDefault(g, "借款", splitX + 5, secondY, box[7] - 10 - (splitX + 5), this.selectedIndex == i, this.selectedIndex == i);
                    } else if (borrowing) {
                        int lineY = rowY + 26;
                        g.setColor(60, 100, 200);
                        g.drawString("期限", textX, lineY);
                        int due = bank.dueDate;
                        g.setColor(30, 30, 30);
                        if (bank.hasFlag(2)) {
                            g.drawString("--------", splitX - 5, lineY, 4);
                        } else {
                            // Dates are packed as year * 100 + month, both counted from zero, and
                            // shown from 1. For example, 305 is shown as year 4, month 6.
                            g.drawString(due / 100 + 1 + "年" + (due % 100 + 1) + "月", splitX - 5, lineY, 4);
                        }

                        if (bank.isOwing()) {
                            if (this.game.state.flags[8] == 1) {
                                g.setColor(255, 255, 0);
                                g.drawStringOutlined("融资中", splitX + 5 + (box[7] - 10 - (splitX + 5)) / 2, lineY, Graphics.rgb(60, 60, 0), 2);
                            } else {
                                g.setColor(60, 60, 0);
                                g.drawString("融资中", splitX + 5 + (box[7] - 10 - (splitX + 5)) / 2, lineY, 2);
                            }
                        }

                        int secondY = lineY + 17;
                        g.setColor(60, 100, 200);
                        g.drawString("还款", textX, secondY);
                        long repayment;
                        // A bank with flag 2 asks for its whole balance; other banks ask for their
                        // set repayment.
                        if (bank.hasFlag(2)) {
                            repayment = bank.balance;
                        } else {
                            repayment = bank.repayAmount;
                        }

                        g.setColor(30, 30, 30);
                        // The repayment turns red when the player cannot cover it. The cost line
                        // in mode 49 follows the same rule.
                        if (!this.game.canAfford(repayment)) {
                            g.setColor(255, 0, 0);
                        }

                        g.drawString(formatAmount(repayment), splitX - 5, secondY, 4);
                        g.setColor(30, 30, 30);
                        layoutTextDefault(g, "返还", splitX + 5, secondY, box[7] - 10 - (splitX + 5), this.selectedIndex == i, this.selectedIndex == i);
                    } else {
                        int lineY = rowY + 26;
                        g.setColor(60, 100, 200);
                        g.drawString("期限", textX, lineY);
                        g.setColor(30, 30, 30);
                        if (bank.hasFlag(2)) {
                            g.drawString("--------", splitX - 5, lineY, 4);
                        } else {
                            g.drawString(bank.termYears + "年", splitX - 5, lineY, 4);
                        }

                        g.setColor(60, 100, 200);
                        g.drawString("利息", splitX + 5, lineY);
                        g.setColor(30, 30, 30);
                        g.drawString(bank.rate() + "%", box[7] - 10, lineY, 4);
                        int secondY = lineY + 17;
                        g.setColor(60, 100, 200);
                        g.drawString("贷款", textX, secondY);
                        // A bank with flag 2 offers its loan limit; other banks offer their fixed
                        // loan amount.
                        long loan = bank.hasFlag(2) ? bank.pending : bank.loanAmount;
                        g.setColor(30, 30, 30);
                        g.drawString(formatAmount(loan), splitX - 5, secondY, 4);
                        g.setColor(30, 30, 30);
                        layoutTextDefault(g, "借款", splitX + 5, secondY, box[7] - 10 - (splitX + 5), this.selectedIndex == i, this.selectedIndex == i);
                    }

                    rowY += rowStep;
                    // The low bits of the touch id hold the bank's position i in itemIds, not the
                    // bank id itself.
                    Frames.addArea(g, 2, splitX + 5, rowY, box[7] - 10 - (splitX + 5), 2, 0x20000 | i,
                            TouchOption.of(256).withMargins(20, 10, 40, 0));
                }
            } else if (this.mode == 49) {
                int[] box = drawWindow(g, 218, 186, Deck.issueName(this.game.state.flags[24] + 1) + "作成", 8, 8, 21, 4);
                int[] mapSize = this.game.drawLocation(g, box[9] + 10, box[6] + 5, 50, this.article.mapId);
                int infoX = box[9] + 10 + mapSize[0];
                int infoY = box[6] + 5 + 3;
                g.setColor(60, 100, 200);
                g.drawString("读者层", infoX + 10, infoY);
                String readers = Deck.readerName(this.game.rankInfo[0], this.game.rankInfo[1]);
                int readersWidth = g.getFont().stringWidth(readers);
                g.setColor(30, 30, 30);
                g.drawString(readers, box[7] - 10 - readersWidth, infoY);
                int countY = infoY + 17;

                for (int i = 0; i < 2; ++i) {
                    int[] cell = this.game.columnBounds(infoX + 10, box[7] - 10, 5, i, 2);
                    if (i == 0) {
                        g.setColor(60, 100, 200);
                        g.drawString("广告", cell[0], countY);
                        int count = 0;

                        // -1 marks an empty slot, both here and in serialSlots.
                        for (int slot = 0; slot < this.game.adSlots.length; ++slot) {
                            if (this.game.adSlots[slot] != -1) {
                                ++count;
                            }
                        }

                        g.setColor(30, 30, 30);
                        g.drawString(count + "件", cell[1], countY, 4);
                    } else {
                        g.setColor(60, 100, 200);
                        g.drawString("连载", cell[0], countY);
                        int count = 0;

                        for (int slot = 0; slot < this.game.serialSlots.length; ++slot) {
                            if (this.game.serialSlots[slot] != -1) {
                                ++count;
                            }
                        }

                        g.setColor(30, 30, 30);
                        g.drawString(count + "件", cell[1], countY, 4);
                    }
                }

                int costY = countY + 17;
                // The cost is location + theme + method, plus the cost of each filled serial slot.
                // Ad slots are counted but add nothing. For example, 300 + 200 + 100 plus one
                // serial costing 50 comes to 650.
                int baseCost = this.article.cost + this.theme.cost;
                int cost = this.style.cost + baseCost;

                for (int slot = 0; slot < this.game.serialSlots.length; ++slot) {
                    if (this.game.serialSlots[slot] != -1) {
                        cost += this.game.serials[this.game.serialSlots[slot]].cost();
                    }
                }

                g.setColor(60, 100, 200);
                g.drawString("费用", infoX + 10, costY);
                if (this.game.canAfford(cost)) {
                    g.setColor(30, 30, 30);
                } else {
                    g.setColor(255, 0, 0);
                }

                g.drawString(formatAmount(cost), box[7] - 10, costY, 4);
                // Integer.MAX_VALUE means "no row under the cursor". The cursor sprite is drawn
                // only if one of the four rows matched selectedIndex.
                int cursorX = Integer.MAX_VALUE;
                int cursorY = Integer.MAX_VALUE;
                int labelX = box[9] + 15;
                int right = box[7] - 11;
                int rowY = box[6] + 5 + mapSize[1] + 8;

                for (int i = 0; i < 4; ++i) {
                    g.setColor(60, 100, 200);
                    if (i == 0) {
                        g.drawString("取材地", labelX, rowY);
                    } else if (i == 1) {
                        g.drawString("主题", labelX, rowY);
                    } else if (i == 2) {
                        g.drawString("手法", labelX, rowY);
                    } else if (i == 3) {
                        g.drawString("负责组", labelX, rowY);
                    }

                    g.setColor(200, 200, 180);
                    g.drawRect(labelX - 5, rowY - 3, right + 2 - (labelX - 5), 18.0F);
                    g.drawRect(labelX - 5, rowY - 3, 46.0F, 18.0F);
                    int valueX = labelX + 36 + 5 + 5;
                    int textColor = Graphics.rgb(30, 30, 30);
                    if (this.selectedIndex == i) {
                        g.setColor(Game.highlightColor);
                        g.fillBounds(labelX + 36 + 5 + 1, rowY - 2 + 1, right + 1 - 1, rowY + 12 + 2 - 1);
                        textColor = Game.selectedTextColor;
                        cursorY = rowY;
                        cursorX = right;
                    }

                    // The low bits of the touch id carry the row index i, so a touch on this row
                    // selects the same index that selectedIndex uses.
                    Frames.addArea(g, 2, valueX - 4, rowY - 2 + 1, right + 2 - (labelX - 5) - 46 - 3, 14, 0x20000 | i,
                            TouchOption.of(256).withMargins(5, 20, 3, 4));
                    if (i == 0) {
                        this.game.drawSmallIcon(g, valueX, rowY - 2, this.article.iconId);
                        g.setColor(textColor);
                        g.drawString(this.article.name, valueX + 20, rowY);
                    } else if (i == 1) {
                        this.game.animations.draw(g, valueX, rowY - 2, 13, this.theme.iconId);
                        g.setColor(textColor);
                        g.drawString(this.theme.name, valueX + 20, rowY);
                    } else if (i == 2) {
                        this.game.animations.draw(g, valueX, rowY - 2, 13, this.style.iconId);
                        g.setColor(textColor);
                        g.drawString(this.style.name, valueX + 20, rowY);
                    } else if (i == 3) {
                        int specialCount = 0;
                        int adCount = 0;

                        for (int member = 0; member < this.game.employees.length; ++member) {
                            Employee employee = this.game.employees[member];
                            if (employee.state == 2) {
                                // Only the staff (state 2) are counted, with team 0 as features
                                // and team 1 as ads.
                                specialCount = employee.team == 0 ? specialCount + 1 : specialCount;
                                adCount = employee.team == 1 ? adCount + 1 : adCount;
                            }
                        }

                        int[] leftCell = this.game.columnBounds(valueX + 10, right - 10, 10, 0, 2);
                        g.setColor(textColor);
                        g.drawString("特集", leftCell[0], rowY);
                        g.drawString(specialCount + "人", leftCell[1], rowY, 4);
                        int[] rightCell = this.game.columnBounds(valueX + 10, right - 10, 10, 1, 2);
                        g.setColor(Game.dividerColor);
                        g.drawLine(rightCell[0] - 6, rowY, rightCell[0] - 6, rowY + 11);
                        g.setColor(textColor);
                        g.drawString("广告", rightCell[0], rowY);
                        g.drawString(adCount + "人", rightCell[1], rowY, 4);
                    }

                    rowY += 20;
                }

                if (cursorX != Integer.MAX_VALUE) {
                    cursorX += 7;
                    cursorY += 6;
                    this.game.animations.draw(g, cursorX, cursorY, 3);
                }

                int footer = footerY(box[8]);
                boolean selected;
                if (this.selectedIndex == 4) {
                    selected = true;
                } else {
                    selected = false;
                }

                if (selected) {
                    g.setColor(60, 100, 200);
                } else {
                    g.setColor(0, 0, 0);
                }

                int[] button = layoutTextDefault(g, "制作开始", 120, footer, 2, selected, selected);
                // 131076 is 0x20000 | 4, the same id scheme as the four rows, so the start button
                // acts as a fifth row. That matches the selectedIndex == 4 test above.
                Frames.addArea(g, 3, button[0], button[1], button[2], button[3], 131076,
                        TouchOption.of(256).withMargins(50, 50, 5, 20));
            } else if (this.mode == 50 || this.mode == 51) {
                int[] box = drawWindow(g, 218, 181, this.mode == 51 ? "制作中的杂志情报" : "杂志完成", 8, 4, 21, 4);
                int iconX = box[9] + 10;
                int textX = box[9] + 70;
                drawRowFrame(g, box, this.slotGrid.length, 4, 131072);
                int topY = box[6] + 10;
                this.game.animations.draw(g, iconX, topY, 99);
                this.game.drawCover(g, iconX + 8, topY + 3, this.issue.coverId(), this.game.articles[this.issue.articleId].coverStyle, false);

                // The stat columns are 44 pixels apart, in logic.Deck.statOrder order.
                for (int i = 0, statX = textX; i < Deck.statOrder.length; ++i, statX += 44) {
                    int stat = Deck.statOrder[i];
                    this.game.animations.draw(g, statX, topY, 13, Deck.statIcons[stat]);
                    this.game.animations.draw(g, statX + 1, topY + 19, 102, stat);
                    this.game.drawNumber(g, 64, this.issue.scores[stat], statX + 36, topY + 30, 4);
                }

                int lineY = topY + 48;

                for (int i = 0; i < 4; ++i, lineY += 21) {
                    int rowNumber = this.scrollOffset + i;
                    if (rowNumber < this.slotGrid.length) {
                        int[] row = this.slotGrid[rowNumber];
                        // A nonzero row[2] marks a row that continues the previous group. Such a
                        // row gets no divider and no section icon, and it sits 2 pixels higher.
                        // The first visible row (i == 0) always gets both, so a list scrolled into
                        // the middle of a group still shows its section.
                        if (i == 0 || row[2] == 0) {
                            g.setColor(161, 216, 244);
                            g.drawLine(box[9] + 1, lineY, box[7] - 2, lineY);
                        }

                        // row[0] selects the kind of row: 0 is the title, 1 an ad and 2 a serial.
                        // row[1] indexes issue.adSlots or issue.serialSlots accordingly.
                        int slot = row[1];
                        if (i != 0 && row[2] != 0) {
                            // This shift is never undone, so every later continuation row moves
                            // the rest of the list up by another 2 pixels.
                            lineY -= 2;
                        }

                        int textY = lineY + 5;
                        if (row[0] == 0) {
                            if (i == 0 || row[2] == 0) {
                                this.game.animations.draw(g, iconX, textY - 2, 100);
                            }

                            this.game.drawSmallIcon(g, textX - 12, textY - 2, this.issue.articleId);
                            g.setColor(30, 30, 30);
                            g.drawString(this.issue.getTitle(), textX - 12 + 20, textY);
                        } else if (row[0] == 1) {
                            if (i == 0 || row[2] == 0) {
                                this.game.animations.draw(g, iconX, textY - 2, 92);
                            }

                            int[] ad = this.issue.adSlots[slot];
                            Advertisement advertisement = this.game.ads[ad[0]];
                            this.game.drawAdvertisement(g, textX + 2, textY, advertisement, false, false);
                            g.setColor(0, 152, 230);
                            g.drawString(advertisement.name, textX + 20, textY);
                            this.game.animations.drawAnchored(g, box[7] - 10 - 26, textY + 1, 102, 3, 4);
                            this.game.drawNumber(g, 85, ad[1], box[7] - 10, textY, 0, 4);
                        } else if (row[0] == 2) {
                            if (i == 0 || row[2] == 0) {
                                this.game.animations.draw(g, iconX, textY - 2, 101);
                            }

                            Serial serial = this.game.serials[this.issue.serialSlots[slot]];
                            this.game.drawSerialIcon(g, textX + 1, textY - 1, serial.iconId);
                            g.setColor(30, 30, 30);
                            // A serial that is not ready is listed in grey.
                            if (!this.issue.isSerialReady(slot)) {
                                g.setColor(128, 128, 128);
                            }

                            g.drawString(serial.title, textX + 20, textY);
                        }
                    }
                }

                int footer = footerY(box[8]);
                this.game.animations.draw(g, box[9] + 13, footer - 3, 13, Deck.statIcons[3]);
                g.setColor(255, 0, 0);
                g.drawString("刊误", box[9] + 35, footer);
                this.game.drawNumber(g, 64, this.issue.scores[3], box[9] + 90, footer, 4);
                int buttonLeft = box[9] + 90 + 10;
                g.setColor(60, 100, 200);
                // The button is centred in the space between the error count and the window's
                // right edge.
                int[] button = layoutText(g, "发行", buttonLeft + (box[7] - buttonLeft) / 2, footer, 2, true, 10, true);
                Frames.addButton(g, button[0], button[1], button[2], button[3]);
            } else {
                this.drawSelectionPanels(g);
            }
        } else if (Game.isActive(this)) {
            String heading = "";
            if (this.mode == 38) {
                heading = "新的建筑物";
            } else if (this.mode == 40) {
                heading = "新的主题";
            } else if (this.mode == 39) {
                heading = "新的取材地";
            } else if (this.mode == 41) {
                heading = "新的手法";
            } else if (this.mode == 42) {
                heading = "新的银行";
            } else if (this.mode == 44) {
                heading = "新的街道";
            } else if (this.mode == 45) {
                heading = "新的奖赏";
            } else if (this.mode == 47) {
                heading = "礼物";
            } else if (this.mode == 43) {
                heading = "新的连载作品";
            } else if (this.mode == 46) {
                heading = "新的业务";
            }

            this.game.drawWindow(g, 200, 170, 0, heading);
            Game.drawBox(g, 26, 54, 212, 199);
            // sheetIds[rowIndex] chooses which sprite set frames the popup.
            int spriteIndex = this.sheetIds[this.rowIndex];
            this.sprites[spriteIndex].entries[0].drawFrame(g, 29.0F, 58.0F, this.sprites[spriteIndex].images, 0);
            // animTick advances on every draw, and the text clip opens 3 pixels per tick. At
            // animTick 10 it is 30 pixels tall; from animTick 17 on it stays at 49.
            ++this.animTick;
            int clipHeight = this.animTick * 3;
            if (clipHeight >= 49) {
                clipHeight = 49;
            }

            if (this.mode == 38) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                // The stars take rank * 13 + 1 pixels and are centred on x = 120. Rank 3 is 40
                // wide and starts at 100.
                this.game.drawStars(g, 120 - (this.activeContract.rank() * 13 + 1) / 2, 85, this.activeContract);
                g.setColor(0, 0, 0);
                // Black text one pixel lower, then white text over it, gives the name a drop
                // shadow. The same pattern is used in the theme and method branches.
                g.drawString(this.activeContract.name, 120.0F, 104.0F, 2);
                g.setColor(255, 255, 255);
                g.drawString(this.activeContract.name, 120.0F, 103.0F, 2);
            } else if (this.mode == 40) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                this.game.animations.drawAnchored(g, 120.0F, 98.0F, 13, this.theme.iconId, 66);
                g.setColor(0, 0, 0);
                g.drawString(this.theme.name, 120.0F, 104.0F, 2);
                g.setColor(255, 255, 255);
                g.drawString(this.theme.name, 120.0F, 103.0F, 2);
            } else if (this.mode == 41) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                this.game.animations.drawAnchored(g, 120.0F, 98.0F, 13, this.style.iconId, 66);
                g.setColor(0, 0, 0);
                g.drawString(this.style.name, 120.0F, 104.0F, 2);
                g.setColor(255, 255, 255);
                g.drawString(this.style.name, 120.0F, 103.0F, 2);
            } else if (this.mode == 39) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                // Entries 4 and 5 of the frame bounds are used as the map's width and height, so
                // the map is centred on x = 120.
                int[] bounds = this.game.areaSprites.entries[0].frameInfo(this.article.mapId, 0);
                int width = bounds[4];
                int height = bounds[5];
                this.game.drawLocation(g, 120 - width / 2, 66, height, this.article.mapId);
            } else if (this.mode == 42) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                this.game.gfx.draw(g, 96.0F, 69.0F, 34, this.loan.iconId);
                boolean showOwner;
                if (this.loan.hasFlag(2)) {
                    showOwner = false;
                } else {
                    showOwner = true;
                }

                if (showOwner) {
                    this.game.drawCharacter(g, 110, 123, 2, this.tick / 10 % 2, this.game.employees[this.loan.bankerId].spriteId);
                }

                g.setColor(192, 209, 216);
                g.drawRect(95.0F, 68.0F, 51.0F, 60.0F);
            } else if (this.mode == 47) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                if (this.player != null) {
                    // tick / 10 steps the frame every 10 ticks, and the modulo keeps it inside the
                    // animation's frame count.
                    this.game.drawCharacter(g, 129, 123, 0, this.tick / 10 % this.game.charaSprites.entries[0].frameCount(), this.player.spriteId);
                    this.game.drawBalloon(g, 129, 92, 13, 0);
                }

                this.game.drawItemIcon(g, 103, 107, this.item);
            } else if (this.mode == 44) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                if (this.player != null) {
                    this.game.drawCharacter(g, 105, 123, 2, this.tick / 10 % this.game.charaSprites.entries[2].frameCount(), this.game.employees[2].spriteId);
                    this.game.drawCharacter(g, 135, 123, 0, this.tick / 10 % this.game.charaSprites.entries[0].frameCount(), this.player.spriteId);
                    this.game.drawBalloon(g, 120, 92, 2, 0);
                }
            } else if (this.mode == 45) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                Employee owner = this.game.employees[this.entry.ownerIndex];
                g.setTint(0, 0, 0);
                this.game.gfx.draw(g, 107.0F, 121.0F, 26, this.entry.iconId);
                g.clearTint();
                this.game.drawCharacter(g, 129, 123, 0, this.tick / 10 % this.game.charaSprites.entries[0].frameCount(), owner.spriteId);
                this.game.drawBalloon(g, 126, 92, 2, 0);
            } else if (this.mode == 43) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                Employee author = this.game.employees[this.serial.authorId];
                this.game.drawCharacter(g, 120, 122, 0, this.tick / 10 % this.game.charaSprites.entries[0].frameCount(), author.spriteId);
                this.game.drawBalloon(g, 120, 92, 2, 0);
            } else if (this.mode == 46) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                if (this.player != null) {
                    this.game.drawCharacter(g, 129, 123, 0, this.tick / 10 % this.game.charaSprites.entries[0].frameCount(), this.player.spriteId);
                    this.game.drawBalloon(g, 129, 92, 2, 0);
                }

                this.game.animations.draw(g, 103.0F, 107.0F, 13, this.business.iconId);
            }

            // The street popup (44) leaves out the two side animations.
            if (this.mode != 44) {
                this.sprites[spriteIndex].draw(g, 60.0F, 136.0F, 3, this.tick % this.sprites[spriteIndex].entries[3].frameCount());
                this.sprites[spriteIndex].draw(g, 180.0F, 136.0F, 4, this.tick % this.sprites[spriteIndex].entries[4].frameCount());
            }

            g.setClip(28.0F, 146.0F, 182.0F, clipHeight);
            // Each of the ten popup modes listed in the entry test sets a message below. A mode
            // added to that test also needs a message here and a heading above.
            String message = null;
            if (this.mode == 38) {
                message = "可以和<co=3c64c8>" + this.activeContract.name + "</co>\n商谈了!!";
            }

            if (this.mode == 40) {
                message = "可以将<co=3c64c8>" + this.theme.name + "</co>\n作为主题写了!!";
            }

            if (this.mode == 39) {
                message = "可以对<co=3c64c8>" + this.article.name + "</co>\n进行取材了!!";
            }

            if (this.mode == 41) {
                message = "可以用<co=3c64c8>" + this.style.name + "</co>\n作为手法写报道了!!";
            }

            if (this.mode == 42) {
                message = "从<co=3c64c8>" + this.loan.name + "</co>\n获得了融资!!";
            }

            if (this.mode == 44) {
                message = "可以和<co=3c64c8>" + this.targetCompany.name + "</co>\n开始业务交流!!";
            }

            if (this.mode == 45) {
                message = "<co=3c64c8>" + this.entry.name + "</co>\n建成了!!";
            }

            if (this.mode == 43) {
                message = "可以连载<co=3c64c8>" + this.serial.title + "</co>\n了!!";
            }

            if (this.mode == 46) {
                message = "可以实施<co=3c64c8>" + this.business.name + "</co>\n了!!";
            }

            if (this.mode == 47) {
                message = "获得了<co=3c64c8>" + this.item.name + "</co>\n!!";
                // When a giver is set, the message names them ahead of the item.
                if (this.player != null) {
                    message = this.player.name + "处获得\n<co=3c64c8>" + this.item.name + "</co>\n!!";
                }
            }

            TextBox.draw(g, message, 28.0F, 146.0F, 182.0F, 44.0F, Graphics.rgb(37, 35, 54), 4);
            g.clearClip();
            // The prompt appears at animTick 17, the same tick at which the text clip reaches its
            // full 49 pixels.
            if (this.animTick >= 17) {
                this.game.animations.entries[40].draw(g, 203.0F, 194.0F, this.game.animations.images);
            }

            Frames.refresh();
        }
    }

    /**
     * This builds the panel through createMessage(1, ...) and then sets selectedIndex to 1.
     */
    public static ActionPanel createDefaultNo(String message, String buttonLabels) {
        ActionPanel panel = createMessage(1, message, buttonLabels);
        panel.selectedIndex = 1;
        return panel;
    }

    /**
     * cellMap is created empty on first use and grows by exactly one pair per call, copying the
     * existing rows each time.
     */
    private void addPair(int first, int second) {
        if (this.cellMap == null) {
            this.cellMap = new int[0][];
        }

        int[][] grown = new int[this.cellMap.length + 1][];
        if (this.cellMap.length > 0) {
            System.arraycopy(this.cellMap, 0, grown, 0, this.cellMap.length);
        }

        grown[grown.length - 1] = new int[]{first, second};
        this.cellMap = grown;
    }


    /**
     * Draws the panel for modes 52 to 61. Any other mode goes to drawTownPanels, so a new mode must
     * either be added here or be handled there. Mode 56 draws nothing and does not fall through.
     */
    private void drawSelectionPanels(Graphics g) {
        switch (this.mode) {
            case 52: {
                // The returned bounds are used as left x [9], top y of the list [6], right x [7]
                // and bottom y [8]. The same indices are used in every case below.
                int[] panelBounds = drawWindow(g, 218, 186, "\u9009\u62e9\u53d6\u6750\u5730", 8, 40, 21, 4, this.rowIndex, this.slotGrid.length);
                int rowTextX = panelBounds[9] + 10;
                int[] slotRow = this.slotGrid[this.rowIndex];
                int yPos = this.rowY(panelBounds[6]);
                // When the cursor sits on an empty slot there is no article, so layout rect 0
                // supplies the header image instead.
                Article courseArticle = slotRow[this.selectedIndex] == -1 ? null : game.articles[slotRow[this.selectedIndex]];
                int[] frame = game.gfx.entries[0].frameInfo(courseArticle == null ? 0 : courseArticle.imageId, 0);
                int iconW = frame[4];
                // The header image is drawn in two pieces: its top 2 rows, then its bottom 35 rows
                // right below. This fits a picture of any height into the 37 px band above the
                // list. For example, an image with frame[5] = 60 is copied from source rows 0–1 and
                // 25–59.
                g.drawRegion(game.gfx.images[frame[1]], panelBounds[9], panelBounds[6] - 37, frame[2], 0, frame[4], 2);
                g.drawRegion(game.gfx.images[frame[1]], panelBounds[9], panelBounds[6] - 37 + 2, frame[2], frame[5] - 35, frame[4], 35);
                if (courseArticle == null) {
                    g.setColor(230, 230, 230);
                    // For an empty slot, a light grey box covers the icon area inside its border.
                    g.fillRect(panelBounds[9] + 2, panelBounds[6] - 37 + 2, frame[4] - 3, 34.0f);
                }
                int nameHeaderX = panelBounds[9] + iconW + 5;
                g.setColor(30, 30, 30);
                // Centred between the right edge of the icon and the right edge of the panel. With
                // nameHeaderX = 60 and a right edge of 220, the centre is x = 140.
                g.drawString("\u9009\u62e9\u53d6\u6750\u5730", nameHeaderX + (panelBounds[7] - nameHeaderX) / 2, yPos - 16, 2);
                g.setColor(60, 100, 200);
                g.drawString("\u8bc0\u7a8d", panelBounds[7] - 70 - 3, yPos, 4);
                g.drawString("\u8d39\u7528", panelBounds[7] - 10, yPos, 4);
                yPos = panelBounds[6] + 9;
                for (int k = 0; k < slotRow.length; ++k) {
                    int articleId = slotRow[k];
                    if (this.selectedIndex == k) {
                        g.setColor(Game.highlightColor);
                        if (articleId != -1) {
                            // The third and fourth arguments are absolute coordinates, matching
                            // the 12 px text row plus a 1 px margin. Filled rows start the
                            // highlight 20 px to the right so the icon column is not covered.
                            g.fillBounds(rowTextX + 20 - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                        } else {
                            g.fillBounds(rowTextX - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                        }
                    }
                    // Touch area id: 0x20000 marks a list row, the low bits hold the row index.
                    Frames.addArea(g, 10, rowTextX + 15, yPos + 2, panelBounds[7] - 25, 10, 131072 | k);
                    int textColor = this.selectedIndex == k ? Game.selectedTextColor : Game.textColor;
                    g.setColor(textColor);
                    if (articleId != -1) {
                        Article article = game.articles[articleId];
                        game.drawArticleIcon(g, rowTextX, yPos - 2, article.id);
                        g.setColor(textColor);
                        g.drawString(article.name, rowTextX + 20, yPos);
                        // The level column has three states: a red marker for an article never
                        // visited, a single icon once level reaches 3, and otherwise an icon
                        // followed by the level number.
                        if (article.usage == 0) {
                            g.setColor(255, 0, 0);
                            g.drawString("\u521d", panelBounds[7] - 70, yPos, 4);
                        } else if (article.level >= 3) {
                            game.animations.drawAnchored(g, panelBounds[7] - 70, yPos + 1, 16, 0, 4);
                        } else {
                            game.animations.drawAnchored(g, panelBounds[7] - 70 - 12, yPos + 1, 14, 2, 4);
                            game.drawNumber(g, 23, article.level, panelBounds[7] - 70, yPos + 1, 0, 4);
                        }
                        g.setColor(textColor);
                        // The cost is drawn in red only when canAfford fails. Otherwise it keeps
                        // the row's text colour.
                        if (!game.canAfford(article.cost)) {
                            g.setColor(255, 0, 0);
                        }
                        g.drawString(formatMoney(article.cost), panelBounds[7] - 10, yPos, 4);
                        if (article.isNew) {
                            game.animations.draw(g, rowTextX - 6, yPos - 2, 19);
                            // markers is indexed by ids of articles here, and by ids of
                            // buildings, brands, plans and shops in the other modes. It must
                            // therefore be at least as long as the largest of those ids.
                            this.markers[article.id] = true;
                        }
                    }
                    // The pointer sprite is drawn only while this panel has focus, so an unfocused
                    // panel shows just the highlight bar.
                    if (Game.isActive(this) && this.selectedIndex == k) {
                        game.animations.entries[4].draw(g, rowTextX - 12, yPos + 6, game.animations.images);
                    }
                    // Rows are 19 px apart. The highlight is 14 px tall, which leaves a 5 px gap
                    // between rows.
                    yPos += 19;
                }
                int footer = this.footerY(panelBounds[8]);
                g.setColor(60, 100, 200);
                g.drawString(this.theme.name + "\u548c\u7ec4\u5408 =", panelBounds[9] + 5, footer);
                Article selectedArticle = slotRow[this.selectedIndex] == -1 ? null : game.articles[slotRow[this.selectedIndex]];
                if (selectedArticle != null) {
                    // A compatibility result is shown only once it is known. A negative score is
                    // red, a positive one blue, and zero stays dark grey. An unknown pairing shows
                    // a grey placeholder label.
                    if (this.theme.compatKnown[selectedArticle.id]) {
                        g.setColor(30, 30, 30);
                        if (this.theme.compatScores[selectedArticle.id] < 0) {
                            g.setColor(255, 0, 0);
                        } else if (this.theme.compatScores[selectedArticle.id] > 0) {
                            g.setColor(0, 0, 255);
                        }
                        g.drawString(this.theme.compatText(selectedArticle.id), panelBounds[7] - 5, footer, 4);
                    } else {
                        g.setColor(128, 128, 128);
                        g.drawString("\u521d\u6311\u6218", panelBounds[7] - 5, footer, 4);
                    }
                }
                break;
            }
            case 53: {
                int[] panelBounds = drawWindow(g, 218, 186, "\u9009\u62e9\u7279\u8f91\u4e3b\u9898", 8, 24, 21, 4, this.rowIndex, this.slotGrid.length);
                int rowTextX = panelBounds[9] + 10;
                int[] slotRow = this.slotGrid[this.rowIndex];
                int yPos = this.rowY(panelBounds[6]);
                game.animations.draw(g, panelBounds[9] + 10, yPos - 1, 13, game.themes[0].iconId);
                g.setColor(60, 100, 200);
                g.drawString("\u8d39\u7528", panelBounds[7] - 10, yPos, 4);
                g.drawString("\u4eba\u6c14", panelBounds[7] - 58 + 6, yPos, 4);
                g.drawString("\u8bc0\u7a8d", panelBounds[7] - 90 - 3, yPos, 4);
                yPos = panelBounds[6] + 9;
                g.setColor(60, 100, 200);
                for (int k = 0; k < slotRow.length; ++k) {
                    int slotValue = slotRow[k];
                    if (this.selectedIndex == k) {
                        g.setColor(Game.highlightColor);
                        g.fillBounds(rowTextX - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                    }
                    Frames.addArea(g, 10, rowTextX + 15, yPos + 2, panelBounds[7] - 25, 10, 131072 | k);
                    int textColor = this.selectedIndex == k ? Game.selectedTextColor : Game.textColor;
                    g.setColor(textColor);
                    if (slotValue != -1) {
                        // A slot value packs the building index in value % 1000 and a group in
                        // value / 1000. For example, 2007 lists building 7 in group 2. Only group
                        // 0 gets the compatibility line in the footer.
                        Theme rowTheme = game.themes[slotValue % 1000];
                        g.drawString(rowTheme.name, panelBounds[9] + 15, yPos);
                        if (rowTheme.usage == 0) {
                            g.setColor(255, 0, 0);
                            g.drawString("\u521d", panelBounds[7] - 90, yPos, 4);
                        } else if (rowTheme.level >= 5) {
                            game.animations.drawAnchored(g, panelBounds[7] - 90, yPos + 1, 16, 0, 4);
                        } else {
                            game.animations.drawAnchored(g, panelBounds[7] - 90 - 12, yPos + 1, 14, 2, 4);
                            game.drawNumber(g, 23, rowTheme.level, panelBounds[7] - 90, yPos + 1, 0, 4);
                        }
                        // popularity() indexes both Theme tables, so its result must stay below
                        // their length. Styles use the same tables.
                        g.setColor(Theme.popularityColors[rowTheme.popularity()]);
                        g.drawString(Theme.popularityLabels[rowTheme.popularity()], panelBounds[7] - 58, yPos, 4);
                        g.setColor(textColor);
                        g.drawString(formatMoney(rowTheme.cost), panelBounds[7] - 10, yPos, 4);
                        if (rowTheme.isNew) {
                            game.animations.draw(g, rowTextX - 6, yPos - 2, 19);
                            this.markers[rowTheme.id] = true;
                        }
                    }
                    if (Game.isActive(this) && this.selectedIndex == k) {
                        game.animations.entries[4].draw(g, rowTextX - 12, yPos + 6, game.animations.images);
                    }
                    yPos += 19;
                }
                int footer = this.footerY(panelBounds[8]);
                g.setColor(60, 100, 200);
                g.drawString(this.article.name + "\u548c\u7ec4\u5408 =", panelBounds[9] + 5, footer);
                // The footer repeats the group test: a selected slot outside group 0 shows no
                // compatibility line.
                if (slotRow[this.selectedIndex] != -1 && slotRow[this.selectedIndex] / 1000 == 0) {
                    Theme selectedTheme = game.themes[slotRow[this.selectedIndex] % 1000];
                    if (selectedTheme.compatKnown[this.article.id]) {
                        g.setColor(30, 30, 30);
                        if (selectedTheme.compatScores[this.article.id] < 0) {
                            g.setColor(255, 0, 0);
                        } else if (selectedTheme.compatScores[this.article.id] > 0) {
                            g.setColor(0, 0, 255);
                        }
                        g.drawString(selectedTheme.compatText(this.article.id), panelBounds[7] - 5, footer, 4);
                    } else {
                        g.setColor(128, 128, 128);
                        g.drawString("\u521d\u6311\u6218", panelBounds[7] - 5, footer, 4);
                    }
                }
                break;
            }
            case 54: {
                int[] panelBounds = drawWindow(g, 218, 186, "\u9009\u62e9\u7279\u8f91\u4e3b\u9898\u7684\u5199\u4f5c\u624b\u6cd5", 8, 24, 21, 4, this.rowIndex, this.slotGrid.length);
                int rowTextX = panelBounds[9] + 10;
                int[] slotRow = this.slotGrid[this.rowIndex];
                int yPos = this.rowY(panelBounds[6]);
                game.animations.draw(g, panelBounds[9] + 10, yPos - 1, 13, game.styles[0].iconId);
                g.setColor(60, 100, 200);
                g.drawString("\u8d39\u7528", panelBounds[7] - 10, yPos, 4);
                g.drawString("\u4eba\u6c14", panelBounds[7] - 58 + 6, yPos, 4);
                g.drawString("\u8bc0\u7a8d", panelBounds[7] - 90 - 3, yPos, 4);
                yPos = panelBounds[6] + 9;
                g.setColor(60, 100, 200);
                for (int k = 0; k < slotRow.length; ++k) {
                    int slotValue = slotRow[k];
                    if (this.selectedIndex == k) {
                        g.setColor(Game.highlightColor);
                        g.fillBounds(rowTextX - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                    }
                    Frames.addArea(g, 10, rowTextX + 15, yPos + 2, panelBounds[7] - 25, 10, 131072 | k);
                    int textColor = this.selectedIndex == k ? Game.selectedTextColor : Game.textColor;
                    g.setColor(textColor);
                    if (slotValue != -1) {
                        Style rowStyle = game.styles[slotValue % 1000];
                        g.drawString(rowStyle.name, panelBounds[9] + 15, yPos);
                        if (rowStyle.usage == 0) {
                            g.setColor(255, 0, 0);
                            g.drawString("\u521d", panelBounds[7] - 90, yPos, 4);
                        } else if (rowStyle.level >= 5) {
                            game.animations.drawAnchored(g, panelBounds[7] - 90, yPos + 1, 16, 0, 4);
                        } else {
                            game.animations.drawAnchored(g, panelBounds[7] - 90 - 12, yPos + 1, 14, 2, 4);
                            game.drawNumber(g, 23, rowStyle.level, panelBounds[7] - 90, yPos + 1, 0, 4);
                        }
                        g.setColor(Theme.popularityColors[rowStyle.popularity()]);
                        g.drawString(Theme.popularityLabels[rowStyle.popularity()], panelBounds[7] - 58, yPos, 4);
                        g.setColor(textColor);
                        g.drawString(formatMoney(rowStyle.cost), panelBounds[7] - 10, yPos, 4);
                        if (rowStyle.isNew) {
                            game.animations.draw(g, rowTextX - 6, yPos - 2, 19);
                            this.markers[rowStyle.id] = true;
                        }
                    }
                    if (Game.isActive(this) && this.selectedIndex == k) {
                        game.animations.entries[4].draw(g, rowTextX - 12, yPos + 6, game.animations.images);
                    }
                    yPos += 19;
                }
                int footer = this.footerY(panelBounds[8]);
                g.setColor(60, 100, 200);
                g.drawString(this.theme.name + "\u548c\u7ec4\u5408 =", panelBounds[9] + 5, footer);
                if (slotRow[this.selectedIndex] != -1) {
                    Style selectedStyle = game.styles[slotRow[this.selectedIndex]];
                    if (this.theme.styleKnown[selectedStyle.id]) {
                        g.setColor(30, 30, 30);
                        if (this.theme.styleScores[selectedStyle.id] < 0) {
                            g.setColor(255, 0, 0);
                        } else if (this.theme.styleScores[selectedStyle.id] > 0) {
                            g.setColor(0, 0, 255);
                        }
                        g.drawString(this.theme.styleText(selectedStyle.id), panelBounds[7] - 5, footer, 4);
                    } else {
                        g.setColor(128, 128, 128);
                        g.drawString("\u521d\u6311\u6218", panelBounds[7] - 5, footer, 4);
                    }
                }
                break;
            }
            case 55: {
                int[] panelBounds = drawWindow(g, 218, 186, "\u5ba3\u4f20\u65b9\u6cd5", 8, 24, 21, 4);
                int rowTextX = panelBounds[9] + 10;
                int visibleRows = 6;
                // Six rows are visible. The loop below shows itemIds[scrollOffset] up to
                // itemIds[scrollOffset + 5], clipped at the end of the list. For example, 10 items
                // at offset 6 show rows 6 to 9.
                drawRowFrame(g, panelBounds, this.itemIds.length, visibleRows, 131072);
                int yPos = this.rowY(panelBounds[6]);
                g.setColor(60, 100, 200);
                g.drawString("\u5ba3\u4f20\u65b9\u6cd5", panelBounds[9] + 10, yPos);
                g.setColor(60, 100, 200);
                g.drawString("\u8d39\u7528", panelBounds[7] - 10, yPos, 4);
                yPos = panelBounds[6] + 9;
                for (int k = this.scrollOffset; k < this.scrollOffset + visibleRows && k < this.itemIds.length; ++k) {
                    int planId = this.itemIds[k];
                    if (this.selectedIndex == k) {
                        g.setColor(Game.highlightColor);
                        g.fillBounds(rowTextX - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                    }
                    // The area id carries the absolute item index k, not the visible row number.
                    Frames.addArea(g, 11, rowTextX - 1, yPos - 1, panelBounds[7] - 10 - rowTextX + 2, 14, 131072 | k, Device.scaled(16));
                    g.setColor(this.selectedIndex == k ? Game.selectedTextColor : Game.textColor);
                    if (planId != -1) {
                        Plan plan = game.plans[planId];
                        g.drawString(plan.name, rowTextX, yPos);
                        if (!game.canAfford(plan.cost)) {
                            g.setColor(255, 0, 0);
                        }
                        g.drawString(formatMoney(plan.cost), panelBounds[7] - 10, yPos, 4);
                        if (plan.isNew) {
                            game.animations.draw(g, rowTextX - 4, yPos - 2, 19);
                            this.markers[plan.id] = true;
                        }
                    }
                    // Unlike the paged lists, the pointer here is drawn whether or not the panel
                    // has focus.
                    if (this.selectedIndex == k) {
                        game.animations.entries[4].draw(g, rowTextX - 12, yPos + 6, game.animations.images);
                    }
                    yPos += 19;
                }
                int footer = this.footerY(panelBounds[8]);
                g.setColor(60, 100, 200);
                g.drawString("\u5b9a\u671f\u8ba2\u9605\u8005\u53d1\u751f\u4e86\u53d8\u5316", 120.0f, footer, 2);
                break;
            }
            case 56: {
                break;
            }
            // Mode 59 lists leased shops: slot values index director.buildings and each Mailbox
            // supplies its Advertisement. Mode 57 lists shops directly, with slot values indexing
            // game.ads.
            case 59: 
            case 57: {
                int[] panelBounds = drawWindow(g, 218, 186, this.mode == 59 ? "\u5e97\u94fa\u4e00\u89c8" : "\u53ef\u4ee5\u5546\u8c08\u7684\u5e97\u94fa\u4e00\u89c8", 8, 24, 21, 4, this.rowIndex, this.slotGrid.length);
                int rowTextX = panelBounds[9] + 10;
                int[] slotRow = this.slotGrid[this.rowIndex];
                // kind picks the columns. 0 shows the built count and lease cost, 1 the demolition
                // fee, 2 the tax per lease, and 3 a grid of facility values plus tax.
                int kind = this.actionTypes[this.actionIndex];
                int yPos = this.rowY(panelBounds[6]);
                Mailbox directorMailbox = null;
                Advertisement cursorShop = null;
                if (this.mode == 59) {
                    directorMailbox = slotRow[this.selectedIndex] != -1 ? (Mailbox)game.director.buildings.elementAt(slotRow[this.selectedIndex]) : null;
                    if (directorMailbox != null) {
                        cursorShop = directorMailbox.getAd();
                    }
                } else {
                    cursorShop = slotRow[this.selectedIndex] != -1 ? game.ads[slotRow[this.selectedIndex]] : null;
                }
                g.setColor(60, 100, 200);
                g.drawString("\u7a7a\u5730", rowTextX - 10, yPos);
                // Free area is landSize − usedLand. In mode 59 the selected shop's area is added
                // in blue, since removing it would free that space. In mode 57 it is subtracted in
                // red. The free number also turns red when the shop would not fit. For example,
                // with total 100, used 90 and area 15, the display reads 10 in red with −15.
                if (this.mode == 59) {
                    g.setColor(30, 30, 30);
                    g.drawNumber(game.director.landSize - game.director.usedLand, rowTextX + 50, yPos);
                    if (cursorShop != null) {
                        g.setColor(0, 0, 255);
                        g.drawString("+" + cursorShop.landSize, rowTextX + 50 + 5, yPos);
                    }
                } else {
                    g.setColor(30, 30, 30);
                    if (cursorShop != null && game.director.usedLand + cursorShop.landSize > game.director.landSize) {
                        g.setColor(255, 0, 0);
                    }
                    g.drawNumber(game.director.landSize - game.director.usedLand, rowTextX + 50, yPos);
                    if (cursorShop != null) {
                        g.setColor(255, 0, 0);
                        g.drawString("-" + cursorShop.landSize, rowTextX + 50 + 5, yPos);
                    }
                }
                if (kind == 2) {
                    g.setColor(60, 100, 200);
                    g.drawString("\u7a0e\u6536", panelBounds[7] - 10, yPos, 4);
                } else if (kind == 0) {
                    g.setColor(60, 100, 200);
                    g.drawString("\u5efa\u8bbe", panelBounds[7] - 80 + 6, yPos, 4);
                    g.drawString("\u8d39\u7528", panelBounds[7] - 10, yPos, 4);
                } else if (kind == 1) {
                    g.setColor(60, 100, 200);
                    g.drawString("\u62c6\u8fc1\u8d39", panelBounds[7] - 10, yPos, 4);
                } else if (kind == 3) {
                    // Facility columns run right to left; every second one gets a shaded band.
                    for (int col = 0; col < game.categories.length; ++col) {
                        Category facility = game.categories[game.categories.length - 1 - col];
                        // Column 0 holds the last facility. With a right edge of 230, column 0
                        // sits at x 195, column 1 at 174 and column 2 at 153. Odd columns get a
                        // band from x0 − 19 to x0 + 4, so column 1 is shaded from 155 to 178.
                        int x0 = panelBounds[7] - 35 - col * 21;
                        game.animations.drawAnchored(g, x0, yPos - 2, 54, facility.iconId, 4);
                        if (col % 2 == 1) {
                            g.setColor(230, 250, 255);
                            g.fillBounds(x0 - 15 - 4, panelBounds[6] + 1, x0 + 4, panelBounds[8]);
                        }
                    }
                    g.setColor(60, 100, 200);
                    g.drawString("\u7a0e\u6536", panelBounds[7] - 1, yPos, 4);
                }
                yPos = panelBounds[6] + 9;
                for (int k = 0; k < slotRow.length; ++k) {
                    Advertisement shop = null;
                    // Reset on every row so a row in mode 57, or an empty slot, never reuses the
                    // previous row's lease.
                    directorMailbox = null;
                    if (this.mode == 59) {
                        directorMailbox = slotRow[k] != -1 ? (Mailbox)game.director.buildings.elementAt(slotRow[k]) : null;
                        if (directorMailbox != null) {
                            shop = directorMailbox.getAd();
                        }
                    } else {
                        shop = slotRow[k] != -1 ? game.ads[slotRow[k]] : null;
                    }
                    if (this.selectedIndex == k) {
                        g.setColor(Game.highlightColor);
                        g.fillBounds(rowTextX + 20 - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                    }
                    Frames.addArea(g, 10, rowTextX + 15, yPos + 2, panelBounds[7] - 25, 10, 131072 | k);
                    int textColor = this.selectedIndex == k ? Game.selectedTextColor : Game.textColor;
                    g.setColor(textColor);
                    // A lease in any nonzero state gets a 3 px progress bar just under its row.
                    if (directorMailbox != null && directorMailbox.state != 0) {
                        Game.drawProgress(g, rowTextX + 20 - 2, yPos + 13, panelBounds[7] - 10 - (rowTextX + 20 - 2) + 2, 3, directorMailbox);
                    }
                    if (shop != null) {
                        if (kind == 2) {
                            game.drawAdIcon(g, rowTextX, yPos, shop);
                            g.setColor(textColor);
                            // Kinds 1 and 2 read the lease's display name and tax. They rely on
                            // directorMailbox, which is set only in mode 59.
                            g.drawString(directorMailbox.getName(), rowTextX + 20, yPos);
                            if (shop.getTaxGrade() == -1) {
                                g.setColor(128, 128, 128);
                                g.drawString("----", panelBounds[7] - 10, yPos, 4);
                            } else {
                                g.drawString(this.formatAmount(directorMailbox.tax), panelBounds[7] - 10, yPos, 4);
                            }
                        } else if (kind == 0) {
                            game.drawAdIcon(g, rowTextX, yPos, shop);
                            g.setColor(textColor);
                            if (game.director.usedLand + shop.landSize > game.director.landSize) {
                                g.setColor(255, 0, 0);
                            }
                            g.drawString(shop.name, rowTextX + 20, yPos);
                            int built = game.director.countOf(shop.id);
                            if (built > 0) {
                                game.drawNumber(g, 35, built, panelBounds[7] - 80, yPos + 1, 0, 4);
                            }
                            int leaseCost = shop.buildCost;
                            if (!game.hasBudget(leaseCost)) {
                                g.setColor(255, 0, 0);
                            }
                            g.drawString(this.formatAmount(leaseCost), panelBounds[7] - 10, yPos, 4);
                        } else if (kind == 1) {
                            game.drawAdIcon(g, rowTextX, yPos, shop);
                            // Only shops with flag 16 can be demolished. Other rows are greyed out
                            // and show dashes instead of a fee.
                            if (!shop.hasFlag(16)) {
                                textColor = Graphics.rgb(128, 128, 128);
                            }
                            g.setColor(textColor);
                            g.drawString(directorMailbox.getName(), rowTextX + 20, yPos);
                            if (shop.hasFlag(16)) {
                                int fee = shop.demolishCost();
                                if (!game.hasBudget(fee)) {
                                    g.setColor(255, 0, 0);
                                }
                                g.drawString(this.formatAmount(fee), panelBounds[7] - 10, yPos, 4);
                            } else {
                                g.drawString("----", panelBounds[7] - 10, yPos, 4);
                            }
                        } else if (kind == 3) {
                            game.drawAdIcon(g, rowTextX, yPos, shop, true);
                            for (int col = 0; col < game.categories.length; ++col) {
                                Category facility = game.categories[game.categories.length - 1 - col];
                                // A facility value of −1 means the shop has none. The cell stays
                                // empty but keeps its x, so the cells line up with the header
                                // icons.
                                if (shop.getGrade(facility.id) == -1) continue;
                                int x0 = panelBounds[7] - 35 - col * 21;
                                game.animations.drawAnchored(g, x0, yPos, 72, shop.getGrade(facility.id), 4);
                            }
                            if (shop.getTaxGrade() != -1) {
                                // The tax icon sits right of the divider drawn at right − 28.
                                game.animations.drawAnchored(g, panelBounds[7] - 5, yPos, 72, shop.getTaxGrade(), 4);
                            }
                        }
                        if (shop.isNew) {
                            game.animations.draw(g, rowTextX - 6, yPos - 2, 19);
                            this.markers[shop.id] = true;
                        }
                    }
                    if (Game.isActive(this) && this.selectedIndex == k) {
                        game.animations.entries[4].draw(g, rowTextX - 12, yPos + 6, game.animations.images);
                    }
                    yPos += 19;
                }
                if (kind == 3) {
                    g.setColor(Game.dividerColor);
                    g.drawLine(panelBounds[7] - 28, panelBounds[6] + 1, panelBounds[7] - 28, panelBounds[8] - 1);
                }
                int footer = this.footerY(panelBounds[8]);
                Advertisement selectedShop = null;
                // The row loop left directorMailbox pointing at the last row. Resolving it again
                // here makes the footer describe the row under the cursor. In mode 57 it stays
                // null, so no demolition fee is drawn.
                if (this.mode == 59) {
                    directorMailbox = slotRow[this.selectedIndex] != -1 ? (Mailbox)game.director.buildings.elementAt(slotRow[this.selectedIndex]) : null;
                    if (directorMailbox != null) {
                        selectedShop = directorMailbox.getAd();
                    }
                } else {
                    selectedShop = slotRow[this.selectedIndex] != -1 ? game.ads[slotRow[this.selectedIndex]] : null;
                }
                if (kind == 2) {
                    int iconY = footer + 1;
                    if (selectedShop != null) {
                        int slot = 0;
                        // Kind 2 packs only the facilities that have a value into consecutive
                        // slots out of 4. Kinds 0 and 1 give every facility a fixed slot out of
                        // facilities.length. pos[0] and pos[1] are used as a slot's left and right
                        // edges. Each value is centred in the space right of its 16 px icon.
                        for (int col = 0; col < game.categories.length; ++col) {
                            if (selectedShop.getGrade(col) == -1) continue;
                            int[] pos = game.columnBounds(panelBounds[9] + 5, panelBounds[7] - 5, 0, slot, 4);
                            game.animations.draw(g, pos[0], iconY - 2, 54, game.categories[col].iconId);
                            int valueX = pos[0] + 16;
                            game.animations.drawAnchored(g, (pos[1] - valueX) / 2 + valueX, iconY + 1, 72, selectedShop.getGrade(col), 2);
                            ++slot;
                        }
                    }
                    g.setColor(60, 100, 200);
                    g.drawString("\u62c6\u8fc1\u8d39", panelBounds[7] - 55, footer, 4);
                    g.setColor(30, 30, 30);
                    if (directorMailbox != null) {
                        // In mode 59, selectedShop is set whenever directorMailbox is, so it can be
                        // dereferenced here.
                        if (!selectedShop.hasFlag(16)) {
                            g.drawString("----", panelBounds[7], footer, 4);
                        } else {
                            int fee = selectedShop.demolishCost();
                            if (!game.hasBudget(fee)) {
                                g.setColor(255, 0, 0);
                            }
                            g.drawString(this.formatAmount(fee), panelBounds[7], footer, 4);
                        }
                    }
                } else if (kind == 0) {
                    int iconY = footer + 1;
                    for (int col = 0; col < game.categories.length; ++col) {
                        int[] pos = game.columnBounds(panelBounds[9] + 5, panelBounds[7] - 5, 0, col, game.categories.length);
                        game.animations.draw(g, pos[0], iconY - 2, 54, game.categories[col].iconId);
                        if (selectedShop == null || selectedShop.getGrade(col) == -1) continue;
                        int valueX = pos[0] + 16;
                        game.animations.drawAnchored(g, (pos[1] - valueX) / 2 + valueX, iconY + 1, 72, selectedShop.getGrade(col), 2);
                    }
                } else if (kind == 1) {
                    int iconY = footer + 1;
                    for (int col = 0; col < game.categories.length; ++col) {
                        int[] pos = game.columnBounds(panelBounds[9] + 5, panelBounds[7] - 5, 0, col, game.categories.length);
                        game.animations.draw(g, pos[0], iconY - 2, 54, game.categories[col].iconId);
                        if (selectedShop == null || selectedShop.getGrade(col) == -1) continue;
                        int valueX = pos[0] + 16;
                        game.animations.drawAnchored(g, (pos[1] - valueX) / 2 + valueX, iconY + 1, 72, selectedShop.getGrade(col), 2);
                    }
                } else if (kind == 3) {
                    g.setColor(30, 30, 30);
                    if (selectedShop != null) {
                        if (game.director.usedLand + selectedShop.landSize > game.director.landSize) {
                            g.setColor(255, 0, 0);
                        }
                        g.drawString(selectedShop.name, panelBounds[9] + 10, footer);
                    }
                    if (this.mode == 59) {
                        g.setColor(60, 100, 200);
                        g.drawString("\u62c6\u8fc1\u8d39", panelBounds[7] - 55, footer, 4);
                        g.setColor(30, 30, 30);
                        if (directorMailbox != null) {
                            if (!selectedShop.hasFlag(16)) {
                                g.drawString("----", panelBounds[7], footer, 4);
                            } else {
                                int fee = selectedShop.demolishCost();
                                if (!game.hasBudget(fee)) {
                                    g.setColor(255, 0, 0);
                                }
                                g.drawString(this.formatAmount(fee), panelBounds[7], footer, 4);
                            }
                        }
                    } else {
                        g.setColor(60, 100, 200);
                        g.drawString("\u8d39\u7528", panelBounds[7] - 55, footer, 4);
                        g.setColor(30, 30, 30);
                        if (selectedShop != null) {
                            if (!game.canAfford(selectedShop.buildCost)) {
                                g.setColor(255, 0, 0);
                            }
                            g.drawString(formatMoney(selectedShop.buildCost), panelBounds[7], footer, 4);
                        }
                    }
                }
                break;
            }
            case 58: {
                int[] panelBounds = drawWindow(g, 192, 171, "\u548c\u5e97\u94fa\u5546\u8c08", 8, 24, 21, 4, this.rowIndex, this.itemIds.length);
                int rowTextX = panelBounds[9] + 10;
                // In this mode each page is a single shop. itemIds holds shop indices and rowIndex
                // picks the one shown.
                Advertisement shop = game.ads[this.itemIds[this.rowIndex]];
                int yPos = this.rowY(panelBounds[6]);
                game.drawAdIcon(g, panelBounds[9] + 3, yPos, shop);
                g.setColor(30, 30, 30);
                g.drawString(shop.name, 110.0f, yPos, 2);
                // A shop with a badge shifts the icon 15 px left to leave room for it.
                int iconPad = shop.isMaxed() ? -15 : 0;
                game.animations.drawAnchored(g, iconPad + (panelBounds[7] - 15), yPos, 14, 0, 4);
                game.drawRank(g, panelBounds[7], yPos + 1, shop.rank(), 4);
                int listY = panelBounds[6] + 10;
                if (shop.isNew) {
                    game.animations.draw(g, rowTextX - 8, listY - 9, 19);
                }
                g.setColor(60, 100, 200);
                g.drawString("\u9762\u79ef", rowTextX, listY);
                g.setColor(30, 30, 30);
                game.drawNumber(g, 33, shop.landSize, 110, listY, 0, 4);
                int rowY = listY + 20;
                g.setColor(60, 100, 200);
                g.drawString("\u7a0e\u6536", rowTextX, rowY);
                g.setColor(30, 30, 30);
                game.animations.drawAnchored(g, 112.0f, rowY, 72, shop.getTaxGrade(), 4);
                rowY += 20;
                g.setColor(60, 100, 200);
                g.drawString("\u671f\u95f4", rowTextX, rowY);
                String dayStr = "";
                // The term is split into buildDays / 4 and buildDays % 4, each with its own
                // suffix. The joiner is added only when both parts are nonzero. For example, 9
                // gives 2 and 1, 8 gives only 2, and 0 leaves the string empty.
                if (shop.buildDays / 4 > 0) {
                    dayStr = shop.buildDays / 4 + "\u4e2a\u6708";
                }
                if (shop.buildDays % 4 > 0) {
                    if (dayStr.length() > 0) {
                        dayStr = dayStr + "\u548c";
                    }
                    dayStr = dayStr + shop.buildDays % 4 + "\u5468";
                }
                g.setColor(30, 30, 30);
                g.drawString(dayStr, 110.0f, rowY, 4);
                rowY += 20;
                g.setColor(60, 100, 200);
                g.drawString("\u5efa\u8bbe", rowTextX, rowY);
                int built = game.director.countOf(shop.id);
                if (built == 0) {
                    g.setColor(0, 0, 255);
                    g.drawString("\u65e0", 110.0f, rowY, 4);
                } else {
                    g.setColor(30, 30, 30);
                    g.drawString(built + "\u4ef6", 110.0f, rowY, 4);
                }
                // Facility values form a second column on the right, starting at the first row.
                for (int k = 0; k < shop.categoryBonus.length; ++k) {
                    Category facility = game.categories[k];
                    game.animations.draw(g, 130.0f, listY - 2, 54, facility.iconId);
                    g.setColor(60, 100, 200);
                    g.drawString(facility.name, 150.0f, listY);
                    if (shop.getGrade(k) != -1) {
                        game.animations.drawAnchored(g, panelBounds[7] - 10, listY + 1, 72, shop.getGrade(k), 4);
                    }
                    listY += 20;
                }
                g.setColor(Game.dividerColor);
                // The vertical divider at x = 120 runs down to the last facility row. The
                // horizontal rule closes off that block.
                g.drawLine(120.0f, panelBounds[6] + 1, 120.0f, listY - 2);
                g.drawLine(panelBounds[9] + 1, listY - 2, panelBounds[7] - 1, listY - 2);
                rowY = panelBounds[8] - 16;
                g.setColor(60, 100, 200);
                g.drawString("\u5546\u8c08\u914d\u7528", 115.0f, rowY, 4);
                int leaseCost = shop.buildCost;
                g.setColor(30, 30, 30);
                if (!game.hasBudget(leaseCost)) {
                    g.setColor(255, 0, 0);
                }
                g.drawString(this.formatAmount(shop.buildCost), 175.0f, rowY, 4);
                rowY = this.footerY(panelBounds[8]);
                // The button is greyed when the shop would exceed the free area, the lease cost
                // cannot be paid, or active deals have reached Director.maxProjects(). The colour set
                // here is the one in effect when drawButton runs.
                boolean exceedsFreeArea = this.mode == 58 && game.director.usedLand + shop.landSize > game.director.landSize;
                g.setColor(0, 0, 0);
                if (exceedsFreeArea || !game.hasBudget(leaseCost) || game.director.activeCount() >= Director.maxProjects()) {
                    g.setColor(128, 128, 128);
                }
                int[] button = layoutText(g, "\u5f00\u59cb\u5546\u8c08", 120, rowY, 2, true, 10, true);
                Frames.addButton(g, button[0], button[1], button[2], button[3]);
                break;
            }
            case 60: {
                int[] panelBounds = drawWindow(g, 192, 171, "\u9009\u62e9\u5e97\u94fa", 8, 24, 21, 4, this.rowIndex, this.itemIds.length);
                int rowTextX = panelBounds[9] + 10;
                // Here itemIds holds indices into director.buildings, not shop indices.
                Mailbox lease = (Mailbox)game.director.buildings.elementAt(this.itemIds[this.rowIndex]);
                Advertisement shop = lease.getAd();
                int yPos = this.rowY(panelBounds[6]);
                game.drawAdIcon(g, panelBounds[9] + 3, yPos, shop);
                g.setColor(30, 30, 30);
                g.drawString(lease.getName(), 110.0f, yPos, 2);
                int iconPad = shop.isMaxed() ? -15 : 0;
                game.animations.drawAnchored(g, iconPad + (panelBounds[7] - 15), yPos, 14, 0, 4);
                game.drawRank(g, panelBounds[7], yPos + 1, shop.rank(), 4);
                int listY = panelBounds[6] + 10;
                if (shop.isNew) {
                    game.animations.draw(g, rowTextX - 8, listY - 9, 19);
                }
                g.setColor(60, 100, 200);
                g.drawString("\u9762\u79ef", rowTextX, listY);
                g.setColor(30, 30, 30);
                game.drawNumber(g, 33, shop.landSize, 110, listY, 0, 4);
                yPos = listY + 20;
                g.setColor(60, 100, 200);
                g.drawString("\u7a0e\u6536", rowTextX, yPos);
                if (shop.getTaxGrade() == -1) {
                    g.setColor(128, 128, 128);
                    g.drawString("\u65e0", 110.0f, yPos, 4);
                } else {
                    g.setColor(30, 30, 30);
                    game.animations.drawAnchored(g, 112.0f, yPos, 72, shop.getTaxGrade(), 4);
                }
                yPos += 20;
                g.setColor(60, 100, 200);
                g.drawString("\u7eb3\u7a0e", rowTextX, yPos);
                if (shop.getTaxGrade() == -1) {
                    g.setColor(128, 128, 128);
                    g.drawString("----", 110.0f, yPos, 4);
                } else {
                    g.setColor(30, 30, 30);
                    g.drawString(this.formatAmount(lease.tax), 110.0f, yPos, 4);
                }
                yPos += 20;
                g.setColor(60, 100, 200);
                g.drawString("\u540c\u79cd", rowTextX, yPos);
                int sameKind = game.director.countOf(shop.id);
                g.setColor(30, 30, 30);
                g.drawString(sameKind + "\u4ef6", 110.0f, yPos, 4);
                for (int k = 0; k < shop.categoryBonus.length; ++k) {
                    Category facility = game.categories[k];
                    game.animations.draw(g, 130.0f, listY - 2, 54, facility.iconId);
                    g.setColor(60, 100, 200);
                    g.drawString(facility.name, 150.0f, listY);
                    if (shop.getGrade(k) != -1) {
                        game.animations.drawAnchored(g, panelBounds[7] - 10, listY + 1, 72, shop.getGrade(k), 4);
                    }
                    listY += 20;
                }
                g.setColor(Game.dividerColor);
                g.drawLine(120.0f, panelBounds[6] + 1, 120.0f, listY - 2);
                g.drawLine(panelBounds[9] + 1, listY - 2, panelBounds[7] - 1, listY - 2);
                yPos = panelBounds[8] - 16;
                int fee = shop.demolishCost();
                // The fee line appears only for an idle lease (state 0) whose shop carries flag
                // 16.
                if (lease.state == 0 && shop.hasFlag(16)) {
                    g.setColor(60, 100, 200);
                    g.drawString("\u62c6\u8fc1\u8d39", 115.0f, yPos, 4);
                    g.setColor(30, 30, 30);
                    if (!game.hasBudget(fee)) {
                        g.setColor(255, 0, 0);
                    }
                    g.drawString(this.formatAmount(fee), 175.0f, yPos, 4);
                }
                yPos = this.footerY(panelBounds[8]);
                g.setColor(0, 0, 0);
                // States 1 and 2 replace the button with a percentage. It uses integer division,
                // so progress 30 of duration 120 reads 25 and 119 of 120 reads 99.
                if (lease.state == 1) {
                    g.setColor(30, 30, 30);
                    g.drawString("\u548c\u5e97\u94fa\u5546\u8c08\u4e2d..." + lease.progress * 100 / lease.duration + "%", 120.0f, yPos, 2);
                    break;
                }
                if (lease.state == 2) {
                    g.setColor(30, 30, 30);
                    g.drawString("\u62c6\u8fc1\u4ea4\u6d89\u4e2d..." + lease.progress * 100 / lease.duration + "%", 120.0f, yPos, 2);
                    break;
                }
                // An idle lease with flag 16 gets the demolition button. Any other idle lease
                // shows the shop's statusText instead.
                if (shop.hasFlag(16)) {
                    if (!game.hasBudget(fee) || game.director.activeCount() >= Director.maxProjects()) {
                        g.setColor(128, 128, 128);
                    }
                    g.setColor(60, 100, 200);
                    int[] button = layoutText(g, "\u5f00\u59cb\u62c6\u8fc1", 120, yPos, 2, true, 10, true);
                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                    break;
                }
                g.setColor(60, 100, 200);
                g.drawStringBlock(shop.statusText, 120.0f, yPos, 2);
                break;
            }
            case 61: {
                String heading;
                // State 1 selects the first title suffix and animation 39. Every other state
                // selects the second suffix and animation 38.
                if (this.activeProject.state == 1) {
                    heading = this.activeProject.getName() + "\u7684\u5efa\u8bbe";
                } else {
                    heading = this.activeProject.getName() + "\u64a4\u9664";
                }
                int[] bgRect = game.dialogs.entries[27].frameInfo(0, 0);
                int bgWidth = bgRect[4];
                int bgHeight = bgRect[5];
                int bgX = 120 - bgWidth / 2;
                int bgY = 120 - bgHeight / 2;
                game.dialogs.draw(g, bgX, bgY, 27, 0);
                int animId = this.activeProject.state == 1 ? 39 : 38;
                // The animation moves on one frame every 4 ticks and wraps at the frame count. For
                // example, tick 13 with 3 frames shows frame 13 / 4 % 3 = 0.
                game.dialogs.draw(g, bgX + 10, bgY + 29, animId, this.animTick / 4 % game.dialogs.entries[animId].frameCount());
                g.setColor(255, 0, 51);
                g.drawString(heading, bgWidth / 2 + bgX, bgY + 6, 2);
                // The tick advances once per draw, after the animation frame has been picked and
                // before the title part is chosen. Ticks below 10 give part 0, 10 to 14 give part
                // 1, and later ticks part 2.
                ++this.animTick;
                int titlePart = this.animTick < 10 ? 0 : (this.animTick < 15 ? 1 : 2);
                game.dialogs.draw(g, bgX + 20, bgY + bgHeight - 8, 28, titlePart);
                g.setColor(60, 100, 200);
                // Every 160 units of duration count as one, because 86400 / 540 = 160. The
                // remainder is dropped, so 319 shows 1 and 320 shows 2.
                g.drawString(this.activeProject.duration * 540 / 86400 + "\u5468\u540e\u7ed3\u675f", bgWidth / 2 + bgX + 10, bgY + bgHeight - 8 - 12, 2);
                Frames.refresh();
                game.animations.draw(g, bgX + bgWidth - 11, bgY + bgHeight - 10, 40);
                game.animations.entries[40].step();
                break;
            }
            default: {
                this.drawTownPanels(g);
            }
        }
    }

    public static Object[] debugEntries() {
        if (Debug.isEnabled()) {}
        return null;
    }

    /**
     * The loaded text is split on tabs into entries of the form "id&label". Each entry needs an
     * integer before the first '&' and some text after it. Otherwise parseInt throws, or the
     * entry[1] access goes out of bounds.
     */
    public static ActionPanel fromTable(String tableName, String rowKey) {
        String[] list = Strings.split(Game.getInstance().loadText(tableName, rowKey), "\t", true);
        ActionPanel panel = new ActionPanel();
        panel.sheetIds = new int[list.length];
        panel.pageTexts = new String[list.length];
        int i = 0;
        while (i < list.length) {
            String[] entry = Strings.split(list[i], "&", false);
            panel.sheetIds[i] = Integer.parseInt(entry[0]);
            panel.pageTexts[i] = entry[1];
            ++i;
        }
        // Mode 10 is not one of the cases in drawSelectionPanels, so a panel built here is drawn by
        // drawTownPanels.
        panel.mode = 10;
        panel.cursorX = 0;
        panel.cursorY = 0;
        panel.selectedIndex = 0;
        // itemTimers starts as four zeros.
        panel.itemTimers = new int[4];
        return panel;
    }


    private void setMessage(String text, String buttonLabels) {
        // Every cursor restarts at the first entry when the panel is reused.
        cursorX = cursorY = selectedIndex = 0;
        message = text;
        // Empty button labels fall back to a single default button. Tab characters separate several
        // button labels.
        buttonLabels = buttonLabels.length() == 0 ? "了解" : buttonLabels;
        gridLabels = Strings.split(buttonLabels, "\t", true);
    }
    
    private void drawTownPanels(Graphics g) {
        // rowIndex 0 lists businesses that can be started. Row 1 lists those that are running,
        // with their upkeep.
        if (mode == 62) {
            int[] layout = drawWindow(g, 218, 186, game.state.names[1] + " 业务计划", 8, 24, 21, 4, rowIndex, slotGrid.length);
            final int x = layout[9] + 10, cx = layout[9] + 5;
            int[] ids = slotGrid[rowIndex];
            drawRowFrame(g, layout, ids.length, 6, 131072);

            int y = rowY(layout[6]);
            g.setColor(60, 100, 200);
            if (rowIndex == 0) {
                g.drawString("开始业务", cx, y);
                g.drawString("费用", layout[7] - 10, y, 4);
            } else if (rowIndex == 1) {
                game.gfx.drawAnchored(g, (cx + 36) - 2, y - 3, 60, 0, 2);
                game.gfx.drawAnchored(g, layout[7] - 80, y - 1, 61, 0, 2);
                g.drawString("维持费", layout[7] - 10, y, 4);
            }
            y = layout[6] + 9;
            Facility2 policy;
            // Shows a window of at most 6 rows from scrollOffset, 19 px apart. It stops early at
            // the end of the list.
            for (int j = scrollOffset; j < scrollOffset + 6 && j < ids.length; j++, y += 19) {
                int id = ids[j];
                // An id of -1 is an empty slot. Nothing is drawn for it apart from the highlight
                // and touch area.
                boolean loaded = id != -1;
                policy = loaded ? game.facilities[id] : null;
                // Rows with an icon shift their text 20 px right to make room for it.
                int tx = loaded && policy.hasFlag(12) ? x + 20 : x;
                if (selectedIndex == j) {
                    g.setColor(Game.highlightColor);
                    g.fillBounds(tx - 1, y - 1, layout[7] - 10 + 1, y + 12 + 1);
                }
                // The touch id packs the row index into the low bits above the 0x20000 flag, so
                // row 5 registers as 0x20005 and the input side can recover which row was hit. The
                // area is still registered for rows whose id is -1, so empty slots stay touchable.
                Frames.addArea(g, 11, x - 2 + 20, y - 2,
                        layout[7] - 10 - (x - 1 + 20) + 3, 16, 0x20000 | j);
                int color = selectedIndex == j ? Game.selectedTextColor : Game.textColor;
                g.setColor(color);
                if (loaded) {
                    if (rowIndex == 0) {
                        if (policy.state == 2) {
                            int barX = x - 1, barW = layout[7] - 10 - barX + 2;
                            Game.drawProgress(g, barX, y + 13, barW, 3, policy);
                        }
                        if (policy.hasFlag(12))
                            game.animations.draw(g, x, y - 1, 13, policy.iconId);
                        g.setColor(color);
                        g.drawString(policy.name, tx, y);
                        if (policy.state == 2)
                            g.drawString((policy.progress * 100 / policy.duration) + "%", layout[7] - 10, y, 4);
                        else {
                            int[] costs = policy.costRange(1);
                            if (!game.hasBudget(costs[0]))
                                g.setColor(255, 0, 0);
                            // When the cost has a range, the minimum is shown followed by "〜". A
                            // single value is shown alone. It turns red when the minimum can't be
                            // paid.
                            g.drawString(costs[0] == costs[1] ? formatMoney(costs[0])
                                    : (formatMoney(costs[0]) + "〜"), layout[7] - 10, y, 4);
                        }
                    } else if (rowIndex == 1) {
                        if (policy.hasFlag(12))
                            game.animations.draw(g, x, y - 1, 13, policy.iconId);
                        g.setColor(color);
                        g.drawString(policy.name, tx, y);
                        game.animations.drawAnchored(g, layout[7] - 80, y + 1,
                                23, policy.level, 2);
                        int cost = policy.upkeep();
                        if (cost > 0)
                            g.drawString(formatMoney(cost), layout[7] - 10, y, 4);
                    }
                    if (policy.isNew) {
                        game.animations.draw(g, x - 6, y - 2, 19);
                        // Rows that are on screen and new are marked by item id, not by row. The
                        // array must therefore cover every id in use.
                        markers[policy.id] = true;
                    }
                }
                if (Game.isActive(this) && selectedIndex == j)
                    game.animations.entries[4].draw(g, x - 12, y + 6, game.animations.images);
            }
            y = footerY(layout[8]);
            if (rowIndex == 0) {
                game.director.refresh();
                // The remaining count comes from a fixed limit of 2 active businesses. Refresh
                // runs first so the count reflects the current state.
                final int count = Director.preparingCount();
                g.setColor(60, 100, 200);
                if (count < 2)
                    g.drawRichText("还有 <co=0,0,0>" + (2 - count) + "件</co> 业务可以开展", 120.0F, y, 2);
                else
                    g.drawRichText("无法开展更多业务", 120.0F, y, 2);
            } else {
                g.setColor(60, 100, 200);
                g.drawString("业务维持费", x, y);
                g.setColor(30, 30, 30);
                g.drawString(ids.length + "件", cx + 120, y, 4);
                g.drawString(formatMoney(Director.totalUpkeep()), layout[7] - 10, y, 4);

            }
        } else if (mode == 63) {
            // itemIds and levels are parallel: the level chosen for the business at rowIndex is
            // levels[rowIndex].
            Facility2 policy = game.facilities[itemIds[rowIndex]];
            String title = policy.state == 3 ? "实施中的业务" : "开始业务";
            final int level = levels[rowIndex];
            // The default height is 194. A running business needs 210 and a 24 px header offset to
            // fit the resize hint row.
            int h = 8 * 24 + 2, header = 8;
            if (policy.state == 3) {
                h = 210;
                header = 24;
            }
            int[] layout = drawWindow(g, 200, h, title, 8, header, 21, 4, rowIndex, itemIds.length);
            final int x = layout[9] + 10;
            int y = rowY(layout[6]);

            if (policy.state == 3) {
                game.gfx.draw(g, layout[9], y - 3, 60);
                g.setColor(30, 30, 30);
                g.drawString("用上下键变更规模", layout[9] + 60, y);
            }
            y = layout[6] + 7 + 6;
            if (policy.isNew)
                game.animations.draw(g, x - 5, y + 2 - 10, 19);
            g.setColor(255, 255, 255);
            g.drawStringOutlined("『" + policy.name + "』", 120.0F, y - 3, Graphics.rgb(0, 160, 0), 2);
            y += 20;
            boolean allowChange = (policy.isScalable());
            if (allowChange) {
                // The up arrow appears only below maxLevel and the down arrow only above 1, so the
                // chosen level stays within 1..maxLevel.
                if (level < policy.maxLevel) {
                    Frames.addArea(g, 4, 90, y - 25, 60, 45, 17);
                    if (input.isPressed(4, 17))
                        game.animations.drawAnchored(g, 33 + 90, y - 1 + 3 - tick / 10 % 2, 103, 2, 10 + 56);
                    else
                        game.animations.drawAnchored(g, 33 + 90, y - 1 + 3 - tick / 10 % 2, 103, 0, 10 + 56);
                }
                if (level > 1) {
                    Frames.addArea(g, 4, 90, y + 20, 60, 45, 19);
                    if (input.isPressed(4, 19))
                        game.animations.drawAnchored(g, 33 + 90, y + 12 + 2 + 15 + tick / 10 % 2, 103, 3, 18);
                    else
                        game.animations.drawAnchored(g, 33 + 90, y + 12 + 2 + 15 + tick / 10 % 2, 103, 1, 18);
                }

                g.setColor(247, 221, 177);
                g.drawRect(60 + 30, y - 6 + 10, 60, 23);
                game.gfx.draw(g, 60 + 33 + 4, y - 1 + 10, 61, 0);
                game.animations.drawAnchored(g, 127 + 12, y + 1 + 10, 23, level, 2);

                // For a running business, an arrow shows whether the chosen level is above or
                // below its current level.
                if (policy.state == 3) {
                    if (policy.level < level)
                        game.animations.drawAnchored(g, 127 + 12 + 24, y - 1 - 2, 73, 0, 2);
                    if (policy.level > level)
                        game.animations.drawAnchored(g, 127 + 12 + 24, y - 1 + 5, 73, 1, 2);
                }
            } else if (policy.hasFlag(12))
                game.animations.drawAnchored(g, 120.0F, y - 1, 13, policy.iconId, 2);
            y += 25;

            String info = policy.description;
            int[][] effectRows = policy.effects(level);
            int textH = 12;
            // With no effect rows to show, the description gets 28 px instead of 12 so that it can
            // use the freed space.
            if (effectRows.length == 0)
                textH = 28;
            int mergeable = 0;
            if (policy.hasFlag(4)) {
                if (policy.state == 3)
                    info += "\n<co=60,100,200>" + game.companies[policy.partnerId].name + "</co>" + "合并中";
                else {
                    // Counts the districts that can currently be merged with, to show how many
                    // choices there are.
                    for (int j = 0; j < game.companies.length; j++)
                        if (game.companies[j].canMerge())
                            ++mergeable;
                    info += "\n和<co=60,100,200>" + mergeable + "</co>个街道合并可能";
                }
            }
            y += 16;
            TextBox.draw(g, info,
                    layout[9] + 5, y, layout[10] - 10, textH, Graphics.rgb(30, 30, 30));
            y += 16;
            for (int j = 0; j < effectRows.length; j++) {
                int[] column = game.columnBounds(layout[9] + 20, layout[7] - 20, 0, j, effectRows.length);
                int code = effectRows[j][0];
                int value = effectRows[j][1];
                // Effect codes in the 1000s name a facility and the rest index STAT_NAMES. For
                // example, 1003 shows facility 3's name and 7 shows STAT_NAMES[7].
                String name = code / 1000 == 1 ? game.categories[code % 1000].name : Facility2.STAT_NAMES[code];
                g.setColor(60, 100, 200);
                g.drawString(name, column[2] - 2, y, 4);
                if (value > 0)
                    g.setColor(30, 30, 30);
                else
                    g.setColor(255, 0, 0);
                // Zero and positive values get a "+" prefix.
                g.drawString((value >= 0 ? "+" : "") + value, column[2], y);
            }
            y = layout[8] - 32 - 2;
            final int[] upkeepRange = policy.upkeepRange(level);
            if (upkeepRange[0] > 0) {
                g.setColor(Graphics.rgb(60, 100, 200));
                g.drawString("维持费", layout[9] + 35, y);
                g.setColor(30, 30, 30);
                g.drawString(formatMoney(upkeepRange[0]), layout[7] - 35, y, 4);
                if (upkeepRange[0] != upkeepRange[1])
                    g.drawString("〜", layout[7] - 35, y);
            }
            y += 16;
            if (policy.state == 3 && policy.hasFlag(8)) {
                g.setColor(60, 100, 200);
                g.drawString("交流地", layout[9] + 35, y);
                g.setColor(30, 30, 30);
                g.drawString(game.companies[policy.partnerId].name, layout[7] - 35, y, 4);
            } else {
                g.setColor(60, 100, 200);
                g.drawString("费用", layout[9] + 35, y);
                // While preparing, there is no cost to show. A running business shows the cost of
                // changing to the chosen level, or dashes when that cost is 0.
                if (policy.state == 2) {
                    g.setColor(128, 128, 128);
                    g.drawString("------", layout[7] - 35, y, 4);
                } else if (policy.state == 3) {
                    int money = policy.costAt(level);
                    if (money == 0) {
                        g.setColor(128, 128, 128);
                        g.drawString("------", layout[7] - 35, y, 4);
                    } else {
                        g.setColor(Graphics.rgb(30, 30, 30));
                        if (!game.hasBudget(money))
                            g.setColor(255, 0, 0);
                        g.drawString(formatMoney(money), layout[7] - 35, y, 4);
                    }
                } else {
                    final int[] costs = policy.costRange(level);
                    g.setColor(Graphics.rgb(30, 30, 30));
                    if (!game.hasBudget(costs[0]))
                        g.setColor(Graphics.rgb(255, 0, 0));
                    if (costs[0] == costs[1])
                        g.drawString(formatMoney(costs[0]), layout[7] - 35, y, 4);
                    else {
                        g.drawString(formatMoney(costs[0]), layout[7] - 35, y, 4);
                        g.drawString("〜", layout[7] - 35, y);
                    }
                }
            }
            y = footerY(layout[8]);
            g.setColor(0, 0, 0);
            if (policy.state == 3) {
                // At the current level the only action is to end the business. Any other level
                // offers a resize, greyed out when its cost can't be paid.
                if (policy.level == level) {
                    g.setColor(Graphics.rgb(255, 0, 0));
                    int[] button = layoutText(g, "业务终止", 120, y, 2, true, 10, true);
                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                } else {
                    g.setColor(0, 0, 0);
                    if (!game.hasBudget(policy.costAt(level))) g.setColor(128, 128, 128);
                    int[] button = layoutText(g, "变更实施规模", 120, y, 2, true, 10, true);
                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                }
            } else {
                // A lock only greys the start buttons. They are still registered, so the tap is
                // handled elsewhere.
                boolean busy = Director.isBusy();
                if (policy.hasFlag(4) && policy.state == 1) {
                    if (busy) g.setColor(128, 128, 128);
                    int[] button = layoutText(g, "选择合并地", 120, y, 2, true, 10, true);
                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                } else if (policy.hasFlag(8) && policy.state == 1) {
                    if (busy) g.setColor(128, 128, 128);
                    int[] button = layoutText(g, "选择交流地", 120, y, 2, true, 10, true);
                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                } else if (policy.state == 1) {
                    if (!game.hasBudget(policy.costAt(level)))
                        g.setColor(128, 128, 128);
                    if (busy)
                        g.setColor(128, 128, 128);
                    int[] button = layoutText(g, "开始业务", 120, y, 2, true, 10, true);
                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                } else if (policy.state == 2) {
                    g.setColor(60, 100, 200);
                    // The percent is padded to width 3 so the progress bar beside it keeps its
                    // position.
                    int[] button = layoutText(g, "准备中..." + formatPercent((policy.progress * 100 / policy.duration), 3) + "%", layout[9], y,
                            1, false, 10, false);
                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                    final int barX = layout[9] + 78 + 5;
                    Game.drawProgress(g, barX, y + 4, layout[7] - barX, 6, policy);
                }
            }
        } else if (mode == 64) {
            int[] layout = drawWindow(g, 188, 194,
                    message != null ? message : "街道发生了变化", 8, 8, 21, 4);
            final int x = layout[9] + 10;
            int y = layout[6] + 3;
            g.setClip(layout[9] + 3, y, layout[10] - 6, 18);
            game.gfx.draw(g, (240 - (layout[10] - 6)) / 2, y - 16, 12, 0);
            g.clearClip();
            g.setColor(217, 206, 190);
            g.drawLine(layout[9] + 2, y + 18, layout[10] - 3, y + 18);
            y += 18 + 7;
            for (int k = 0; k < slotGrid.length; k++) {
                // The population and land values align to the right edge. Facility rows start at x
                // + 70, leaving room for the bar after the value.
                int valueX = k == 0 ? layout[7] - 10 : x + 70;
                if (k == 1)
                    valueX = layout[7] - 10;
                g.setColor(60, 100, 200);
                int[] delta = slotGrid[k];
                if (k == 0)
                    g.drawString("总人口", x, y);
                else if (k == 1)
                    g.drawString("土地", x, y);
                else {
                    Category categoryInfo = game.categories[k - 2];
                    game.animations.draw(g, x, y - 2, 54, categoryInfo.iconId);
                    g.drawString(categoryInfo.name, x + 20, y);
                }
                if (phase == 0) {
                    // In phase 0 the signed change blinks: it is drawn only while animTick is in
                    // 8..18 or 28..48, and rows with no change stay blank.
                    if (delta[2] != 0 && ((8 <= animTick && animTick <= 18) || (28 <= animTick && animTick <= 48))) {
                        String val = String.valueOf(delta[2]);
                        if (delta[2] > 0)
                            val = "+" + val;
                        if (delta[2] > 0)
                            g.setColor(0, 0, 255);
                        else
                            g.setColor(255, 0, 0);
                        g.drawString(val, valueX, y, 4);
                    }
                } else if (phase == 1 || phase == 2) {
                    if (delta[2] > 0) g.setColor(0, 0, 255);
                    else if (delta[2] < 0)
                        g.setColor(255, 0, 0);
                    else
                        g.setColor(30, 30, 30);
                    int dy = y;
                    // In phase 1 the new value slides up into place over 12 ticks. At animTick 0
                    // it sits 12 px below the row, and from tick 12 on it rests on the row. The
                    // clip below hides the part outside the row.
                    if (phase == 1)
                        dy = 12 - Game.min(animTick, 12) + y;

                    String val = String.valueOf(delta[1]);
                    if (k == 0)
                        val = formatPopulation(delta[1]) + "人";
                    if (k == 1)
                        val = delta[1] + "格";
                    g.setClip(0.0F, y, 240.0F, 12.0F);
                    g.drawString(val, valueX, dy, 4);
                    g.clearClip();
                }
                if (k > 0) {
                    final int barX = valueX + 2;
                    // The bar shows the old value (delta[0]) until phase 2, then the new one
                    // (delta[1]). It is skipped when the value is zero or negative.
                    final int v = phase == 2 ? delta[1] : delta[0];
                    if (v > 0) {
                        int barW = Tween.interpolate(1, (layout[7] - 10) - barX, 999, v, 0);
                        g.setColor(0, 0, 0);
                        g.fillRect(barX, y + 1, barW, 10);
                        // The black bar acts as a 1 px outline, so the inner fill is drawn only
                        // when the width leaves room for it.
                        if (barW - 1 > 0) {
                            g.setColor(60, 100, 200);
                            g.fillRect(barX, y + 1, barW - 1, 9);
                        }
                    }
                }
                // Row spacing differs by kind: 18 px after population, 23 after land and 20 after
                // each facility.
                y += k == 0 ? 18 : (k == 1 ? 11 + 12 : 12 + 8);
            }
            y = footerY(layout[8]);
            if (done) {
                g.setColor(0, 0, 0);
                int[] button = layoutText(g, "了解", 120, y, 2, true, 10, true);
                Frames.addButton(g, button[0], button[1], button[2], button[3]);
            }
        }
        else if (mode == 65 || mode == 66 || mode == 95) {
            String title = mode == 65 ? "选择交流地" : "选择合并地";
            final int[] layout = drawWindow(g, 218, 170, 
                    mode == 95 ? "邻街情报" : title, 4, 8, 21, 4, rowIndex, itemIds.length);
            Company company = game.companies[itemIds[rowIndex]];
            int y = layout[6] + 15, x = layout[9] + 10;

            g.setClip(x, y - 2 - 3, 120 - x, 18);
            final int[] frame =
                    game.gfx.entries[12].frameInfo(company.imageId, 0);
            g.drawRegion(
                    game.gfx.images[frame[1]],
                    x,
                    y - 2, Tween.interpolate(0, frame[4] - (120 - x), 2, company.scrollX, 0),
                    frame[3],
                    120 - x, frame[5]);
            g.clearClip();
            // With option 8 set, the name is drawn outlined over the image. Otherwise a
            // translucent white band sits behind plain text.
            if (game.state.flags[8] == 1) {
                g.setColor(255, 255, 255);
                g.drawStringOutlined(company.name, (120 - x) / 2 + x, y - 2 + 2, Graphics.rgb(30, 60, 100), 2);
            } else {
                g.setBlend(1, 128, 128);
                g.setColor(255, 255, 255);
                g.fillRect(x, y - 2, 120 - x, frame[5]);
                g.resetBlend();
                g.setColor(0, 0, 0);
                g.drawString(company.name, (120 - x) / 2 + x, y - 2 + 2, 2);
            }
            if (company.isNew) {
                game.animations.draw(g, x - 6, y - 2 - 3, 19);
                markers[company.id] = true;
            }

            // 右侧各设施等级从顶部开始排列
            int listTop = y;
            y += 18;
            g.setColor(60, 100, 200);
            g.drawString("人口", x, y);
            g.setColor(30, 30, 30);
            g.drawString(formatPopulation(company.population) + "人", 120.0F, y, 4);

            y += 18;
            // A district that has already merged shows a completed stamp in place of the
            // friendship gauge.
            if (mode == 95 && company.state == 2) {
                g.setColor(200, 100, 60);
                g.drawString("合并完成", (120 - x) / 2 + x, y, 2);
                g.drawRect((120 - x) / 2 + x - 24 - 3, y - 2, 48 + 6, 16);
            } else {
                g.setColor(60, 100, 200);
                g.drawString("世交", x, y);
                game.drawGauge(g, x + 24 + 5, y, 96 - (x + 24 + 5), company.friendship, 100, 0);
                g.setColor(30, 30, 30);
                g.drawString(company.friendship * 100 / 100 + "%", 120.0F, y, 4);
            }
            y += 18;

            if (mode == 65) {
                g.setColor(60, 100, 200);
                g.drawString("维持费", x, y);
                g.setColor(30, 30, 30);
                g.drawString(formatMoney(company.upkeep), 120.0F, y, 4);
            } else {
                g.setColor(60, 100, 200);
                g.drawString("土地", x, y);
                g.setColor(30, 30, 30);
                g.drawString(company.land + "格", 120.0F, y, 4);
            }
            for (int i = 0; i < company.effects.length; i++, listTop += 18) {
                Category categoryInfo = game.categories[i];
                game.animations.draw(g, 130.0F, listTop - 2, 54, categoryInfo.iconId);
                g.setColor(60, 100, 200);
                g.drawString(categoryInfo.name, 150.0F, listTop);

                g.setColor(30, 30, 30);
                // Three pips per facility. The first effects[i][0] of them are filled.
                for (int k = 0; k < 3; k++) {
                    final int rightX = layout[7] - 6;
                    game.animations.drawAnchored(g, rightX - (2 - k) * 12, listTop - 1, 68, 0, 4);
                    if (k < company.effects[i][0])
                        game.animations.drawAnchored(g, rightX - (2 - k) * 12, listTop - 1, 68, 2, 4);
                }
            }
            y = layout[8] - 35;
            TextBox.draw(g, company.description, layout[9] + 5, y, layout[10] - 10, 28.0F,
                    Graphics.rgb(60, 100, 200), 4);
            y = footerY(layout[8]);
            if (mode == 95) {
                int merged = 0;
                for (int i = 0; i < itemIds.length; i++) {
                    if (game.companies[itemIds[i]].state == 2)
                        ++merged;
                }
                if (company == Director.currentPartner()) {
                    g.setColor(30, 30, 30);
                    g.drawString("和这个街道进行文化交流", 120.0F, y, 2);
                } else if (merged == 0) {
                    g.setColor(60, 100, 200);
                    g.drawString("用业务交流增进世交", 120.0F, y, 2);
                } else {
                    g.setColor(30, 30, 30);
                    g.drawString("现在 " + merged + "个街道合并完成", 120.0F, y, 2);
                }
            } else {
                g.setColor(60, 100, 200);
                g.drawString("实施费用", layout[9] + 5, y);

                // Exchange uses the computed exchange cost, and merge uses the district's stored
                // merge cost.
                int cost = company.tradeCost();
                if (mode == 66)
                    cost = company.mergeCost;
                g.setColor(30, 30, 30);
                if (!game.hasBudget(cost))
                    g.setColor(255, 0, 0);
                g.drawString(formatMoney(cost), 140.0F, y, 4);

                g.setColor(0, 0, 0);
                if (mode == 65) {
                    int[] button = layoutText(g, "交流开始", layout[7] - 15, y, 4, true, 5, true);
                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                } else {
                    int[] button = layoutText(g, "合并", layout[7] - 15, y, 4, true, 5, true);
                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                }
            }
        } else if (mode == 67) {
            String title = "刊登广告一览";
            int[] layout = drawWindow(g, 218, 186, title, 8, 24, 21,
                    4, rowIndex, actionTypes.length);
            final int x = layout[9] + 10;
            final int type = actionTypes[rowIndex];
            int y;
            drawRowFrame(g, layout, itemIds.length, 6, 131072);
            y = rowY(layout[6]);
            g.setColor(60, 100, 200);
            g.drawString("可以刊登的广告", layout[9] + 0, y);

            if (type == 0) {
                game.animations.drawAnchored(g, layout[7] - 65, y, 14, 3, 4);
                g.drawString("费用", layout[7] - 10, y, 4);
            } else if (type == 1) {
                game.animations.drawAnchored(g, layout[7] - 65, y, 14, 3, 4);
                g.drawString("广告费", layout[7] - 10, y, 4);
            } else if (type == 2) {
                // Tax columns are laid out right to left from the last facility, 21 px apart.
                // Every other column is shaded to make them easier to read.
                for (int i = 0; i < game.categories.length; i++) {
                    Category categoryInfo = game.categories[game.categories.length - 1 - i];
                    int px = layout[7] - 35 - i * 21;
                    game.animations.drawAnchored(g, px, y - 2, 54, categoryInfo.iconId, 4);
                    if (i % 2 == 1) {
                        g.setColor(230, 250, 255);
                        g.fillBounds(px - 15 - 4, layout[6] + 1, px + 4, layout[8]);
                    }
                }
                g.setColor(60, 100, 200);
                g.drawString("税收", layout[7] - 1, y, 4);

            }

            y = layout[6] + 9;
            final int size = 6;
            Advertisement ad = null;
            // MAX_VALUE marks that the cursor row wasn't drawn. The pointer animation is then
            // skipped when the cursor is scrolled out of view.
            int pointerY = Integer.MAX_VALUE;
            int pointerX = Integer.MAX_VALUE;
            for (int index = scrollOffset; index < scrollOffset + size && index < itemIds.length; index++, y += 19) {
                // An id of -99 is the entry that removes the current ad. It maps to a null ad and
                // is drawn as a plain label.
                ad = itemIds[index] == -99 ? null : game.ads[itemIds[index]];
                // The ad now running is framed and tagged so that it stands out from the cursor
                // highlight.
                if (activeContract != null && activeContract == ad) {
                    int px = x + 20;
                    g.setColor(255, 178, 40);
                    g.fillRect(px - 2, y - 2, layout[7] - 10 - (px - 1) + 3, 16);
                    g.setColor(0, 255, 128);
                    g.drawRect(px - 2, y - 2, layout[7] - 10 - (px - 1) + 3, 16);
                    game.animations.draw(g, layout[7] - 8, y, 48);
                }
                if (selectedIndex == index) {
                    int px = ad != null ? x + 20 : x;
                    g.setColor(Game.highlightColor);
                    g.fillBounds(px - 1, y - 1, layout[7] - 10 + 1, y + 12 + 1);
                    pointerY = y;
                    pointerX = x;
                }
                Frames.addArea(g, 11, x + 20 - 2, y - 2,
                        layout[7] - 10 - (x - 1 + 20) + 3, 16, 0x20000 | index);
                int color = selectedIndex == index ? Game.selectedTextColor : Game.textColor;
                if (ad == null) {
                    g.setColor(color);
                    g.drawString("[撤掉广告]", 120.0F, y, 2);
                } else if (type == 0) {
                    game.drawAdIcon(g, x, y - 1, ad);
                    g.setColor(color);
                    g.drawString(ad.name, x + 20, y);
                    game.drawRank(g, layout[7] - 75, y, ad.rank(), 2);
                    if (activeContract != ad) {
                        if (!game.canAfford(ad.fee))
                            g.setColor(255, 0, 0);
                        g.drawString(formatAmount(ad.fee), layout[7] - 10, y, 4);
                    } else
                        g.drawString("----", layout[7] - 10, y, 4);
                } else if (type == 1) {
                    game.drawAdIcon(g, x, y - 1, ad);
                    g.setColor(color);
                    g.drawString(ad.name, x + 20, y);
                    game.drawRank(g, layout[7] - 128 + (ad.isMaxed() ? 10 : 0), y, ad.rank(), 2);

                    if (!ad.isMaxed()) {
                        int gaugeX = layout[7] - 128 + 8;
                        if (ad.isMaxed())
                            game.drawGauge(g, gaugeX, y, layout[7] - 65 - gaugeX, 100, 100, 2);
                        else
                            game.drawGauge(g, gaugeX, y, layout[7] - 65 - gaugeX, ad.exp, ad.expPerLevel(), 3);
                    }
                    g.setColor(0, 0, 255);
                    g.drawString("+" + formatAmount(ad.income()), layout[7] - 10, y, 4);
                } else if (type == 2) {
                    game.drawAdIcon(g, x, y - 1, ad, true);
                    for (int k = 0; k < game.categories.length; k++) {
                        Category categoryInfo = game.categories[game.categories.length - 1 - k];
                        if (ad.getGrade(categoryInfo.id) != -1) {
                            final int px = layout[7] - 35 - k * 21;
                            game.animations.drawAnchored(g, px, y, 72, ad.getGrade(categoryInfo.id), 4);
                        }
                    }
                    if (ad.getTaxGrade() != -1)
                        game.animations.drawAnchored(g, layout[7] - 5, y, 72, ad.getTaxGrade(), 4);
                }

                if (ad != null && ad.isNew) {
                    game.animations.draw(g, x - 6, y - 2, 19);
                    markers[ad.id] = true;
                }
            }
            ad = null;
            // A negative id at the cursor, such as the -99 remove entry, leaves ad null, so the
            // footer shows no ad details.
            if (itemIds[selectedIndex] >= 0)
                ad = game.ads[itemIds[selectedIndex]];
            if (type == 2) {
                g.setColor(Game.dividerColor);
                g.drawLine(layout[7] - 28, layout[6] + 1, layout[7] - 28, y - 1);
            }
            if (pointerX != Integer.MAX_VALUE)
                game.animations.entries[4].draw(g, pointerX - 12, pointerY + 6, game.animations.images);

            y = footerY(layout[8]);
            g.setColor(60, 100, 200);
            drawChanges(g, layout[9], y, ad, null);
            if (type == 0) {
                g.setColor(60, 100, 200);
                g.drawString("广告费", layout[7] - 50, y, 4);
                if (ad != null) {
                    g.setColor(0, 0, 255);
                    g.drawString("+" + (formatAmount(ad.income())), layout[7], y, 4);
                }
            } else if (type != 0 && activeContract != ad) {
                g.setColor(60, 100, 200);
                g.drawString("费用", layout[7] - 50, y, 4);
                if (ad != null) {
                    g.setColor(30, 30, 30);
                    if (!game.canAfford(ad.fee))
                        g.setColor(255, 0, 0);
                    g.drawString(formatAmount(ad.fee), layout[7], y, 4);
                }
            }
        } else if (mode == 68) {
            String title = "连载记事一览";
            int[] layout = drawWindow(g, 218,
                    186, title, 8, 24, 21, 4, rowIndex, actionTypes.length);
            final int x = layout[9] + 10;
            final int type = actionTypes[rowIndex];
            int y = rowY(layout[6]);
            drawRowFrame(g, layout, itemIds.length, 5,
                    131072);
            g.setColor(60, 100, 200);
            g.drawString("可以进行的连载", layout[9], y);

            if (type == 0) {
                game.animations.drawAnchored(g, layout[7] - 63, y + 4, 14, 4, 2);
                g.drawString("费用", layout[7] - 10, y, 4);
            } else if (type == 1) {
                game.animations.drawAnchored(g, layout[7] - 63, y + 4, 14, 4, 2);
                g.drawString("原稿费", layout[7] - 10, y, 4);
            }

            y = layout[6] + 9;
            // Only 5 rows fit here, because the bottom band holds the selected serial's summary.
            final int size = 5, count = itemIds.length;
            Serial selected = null;
            int pointerY = Integer.MAX_VALUE;
            int pointerX = Integer.MAX_VALUE;
            for (int index = scrollOffset; index < scrollOffset + size && index < count; index++, y += 19) {
                Serial serial = itemIds[index] == -99 ? null : game.serials[itemIds[index]];
                if (this.serial != null && this.serial == serial) {
                    int px = x + 20;
                    g.setColor(255, 178, 40);
                    g.fillRect(px - 2, y - 2, layout[7] - 10 - (px - 1) + 3, 16);
                    g.setColor(0, 255, 128);
                    g.drawRect(px - 2, y - 2, layout[7] - 10 - (px - 1) + 3, 16);
                    game.animations.draw(g, layout[7] - 8, y, 48);
                }
                if (selectedIndex == index) {
                    // The highlight is indented by 20 px when it covers an icon row.
                    int px = serial != null ? x + 20 : x;
                    g.setColor(Game.highlightColor);
                    g.fillBounds(px - 1, y - 1, layout[7] - 10 + 1, y + 12 + 1);
                    pointerY = y;
                    pointerX = x;
                }
                Frames.addArea(g, 11, x + 20 - 2, y - 2,
                        layout[7] - 10 - (x - 1 + 20) + 3, 16, 0x20000 | index);
                int color = selectedIndex == index ? Game.selectedTextColor : Game.textColor;
                if (serial == null) {
                    g.setColor(color);
                    g.drawString("[取消连载]", 120.0F, y, 2);
                    // The cancel entry has no serial, so the rest of the row is skipped.
                    continue;
                }
                game.drawSerialIcon(g, x, y - 1, serial.id);
                g.setColor(color);
                g.drawString(serial.title, x + 20, y);
                if (type == 0) {
                    game.animations.drawAnchored(g, layout[7] - 63, y, 23, serial.level, 2);
                    if (serial != this.serial) {
                        if (!game.canAfford(serial.fee))
                            g.setColor(255, 0, 0);
                        g.drawString(formatAmount(serial.fee), layout[7] - 10, y, 4);
                    } else
                        g.drawString("----", layout[7] - 10, y, 4);
                } else if (type == 1) {
                    game.animations.drawAnchored(g, layout[7] - 63, y, 23, serial.level, 2);
                    g.drawString(formatAmount((serial.cost())), layout[7] - 10, y, 4);
                }
                if (serial.isNew) {
                    game.animations.draw(g, x - 6, y - 2, 19);
                    markers[serial.id] = true;
                }
            }
            selected = null;
            if (itemIds[selectedIndex] >= 0)
                selected = game.serials[itemIds[selectedIndex]];
            y = layout[8] - 20;
            g.setColor(Game.dividerColor);
            g.drawLine(layout[9], y, layout[7] - 1, y);
            if (selected != null) {
                g.setColor(60, 100, 200);
                g.drawRichText(selected.summary, 120.0F, y + 4, 2);
            }
            if (pointerX != Integer.MAX_VALUE)
                game.animations.entries[4].draw(g, pointerX - 12, pointerY + 6, game.animations.images);

            y = footerY(layout[8]);
            g.setColor(60, 100, 200);
            drawChanges(g, layout[9], y, null, selected);
            if (selected != null) {
                int[] effectCodes = selected.effects();
                if (effectCodes.length > 0) {
                    g.setColor(60, 100, 200);
                    // Only the first effect code is named in the footer.
                    g.drawString(Serial.EFFECT_NAMES[effectCodes[0]], layout[7] - 30, y, 4);
                    g.setColor(30, 30, 30);
                    g.drawString(selected.effectText(), layout[7], y, 4);
                }
            }
        } else
            drawExpeditionPanels(g);
    }

	public Plan plan;

	/**
	 * Draws the overlay for modes 70 to 75. Any other mode is passed to drawMoreModes. Each
	 * mode reads its own set of fields, so a field is only meaningful while its mode is showing.
	 */
	private void drawExpeditionPanels(Graphics g) {
		if (mode == 70) {
			// 广告效果
			int rows = adSlots[0].length;
			// The dialog height depends on the row count: it loses 44 pixels for each row below 3.
			// With 3 rows the height is 199; with 1 row it is 111. The row count always comes from
			// tab 0, so both tabs keep the same height.
			int[] layout = drawWindow(g, 218, 199 - (3 - rows) * 44, issue.getTitle() + " 广告效果", 8, 24, 21, 4);
			int y = rowY(layout[6]);
			this.game.animations.draw(g, layout[9], y - 2, 92);
			int tx = layout[9] + 46;
			g.setColor(60, 100, 200);
			if (rowIndex == 0) {
				g.drawString("用报道的品质提高广告费", tx + (layout[7] - tx) / 2, y, 2);
			} else {
				g.drawString("店铺知名度上升", tx + (layout[7] - tx) / 2, y, 2);
			}
			int lx = layout[9] + 10;
			int ty = layout[6] + 12;
			for (int i = 0; i < rows; i++) {
				int[] d;
				// A row beyond the end of the current tab's list is drawn blank. It still takes
				// its 44-pixel step and its divider.
				if (i < adSlots[rowIndex].length) {
					d = adSlots[rowIndex][i];
				} else {
					d = null;
				}
				if (d != null) {
					int bx = lx + 20;
					int ex = bx + 20 + 72 + 10;
					Advertisement advertisement = this.game.ads[d[0]];
					this.game.drawAdvertisement(g, bx + 2, ty - 1, advertisement, false, false);
					g.setColor(30, 30, 30);
					g.drawString(advertisement.name, bx + 24, ty);
					if (rowIndex == 0) {
						g.setColor(60, 100, 200);
						g.drawString("广告费", layout[7] - 20, ty, 4);
						int vy = ty + 17;
						g.setColor(30, 30, 30);
						// The fee turns blue once progress d[1] reaches maxLevel. maxLevel
						// must be non-zero, because it is also used as a divisor below.
						if (d[1] >= advertisement.maxLevel()) {
							g.setColor(0, 0, 255);
						}
						g.drawString(formatAmount(d[3]), layout[7] - 20, vy, 4);
						// 进度条
						int by = vy - 2;
						int w = ex - bx;
						this.game.animations.draw(g, bx, by, 93, 2);
						Game.drawStretched(g, this.game.animations, bx + 3, by, 93, 3, w - 4);
						this.game.animations.draw(g, bx + w - 1, by, 93, 4);
						// Scales progress to the inner bar width. w is 102 here, so the bar is 100
						// pixels wide. For example, d[1] = 30 with a max of 60 gives 50 pixels.
						int fill = d[1] * (w - 2) / advertisement.maxLevel();
						if (fill > 0) {
							// The fill is taken first from frame 5: one leading column, then up to
							// its width minus one more pixels. Only the pixels left over after
							// that are stretched from frame 6.
							int[] part = this.game.animations.entries[93].frameInfo(5, 0);
							g.drawRegion(this.game.animations.images[part[1]], bx, by, part[2], part[3], 1, part[5]);
							int n = Game.min(fill, part[4] - 1);
							if (n > 0) {
								g.drawRegion(this.game.animations.images[part[1]], bx + 1, by, part[2] + 1, part[3], n, part[5]);
							}
							fill -= n;
						}
						if (fill > 0) {
							Game.drawStretched(g, this.game.animations, bx + 3, by, 93, 6, fill);
						}
						if (d[1] >= advertisement.maxLevel()) {
							this.game.animations.draw(g, bx + w - 1, by, 93, 7);
						}
						this.game.drawNumber(g, 85, d[1], bx + w - 26, by + 3, 0, 4);
						int gain = d[2];
						// The "+gain" text appears only after animTick passes 5. It then slides in
						// from 10 pixels to the left over the next 5 ticks.
						if (gain != 0 && animTick > 5) {
							int gx = w + bx - 26 + 3 + Tween.interpolate(-10, 0, 5, animTick - 5, 80);
							g.setColor(0, 0, 255);
							String text = "+" + gain;
							by += 3;
							g.drawString(text, gx, by);
						}
						// The percentage is truncated. It stays hidden while a gain d[2] is still
						// being shown.
						int percent = d[1] * 100 / advertisement.maxLevel();
						if (percent > 0 && d[2] == 0) {
							int px = layout[7] - 10;
							int py = ty + 17 + 4 + Tween.interpolate(3, 0, 2, d[9], 0);
							this.game.drawLabeledDigits(g, 94, "", percent, ":", px, py, 0, 2);
							this.game.animations.drawAnchored(g, px, py - 9, 51, 0, 2);
						}
						this.game.drawPortrait(g, lx + 4, ty + 34, 2, tick / 10 % 2,
								this.game.employees[advertisement.ownerId].portraitId);
						// The pointer is animated only during phase 1, for the first 14 ticks of
						// frameTick.
						if (phase == 1 && frameTick < 14) {
							this.game.animations.drawAnchored(g, lx + 4 - 1, ty + 3 + ArrayUtil.curve(16, -6, 17, frameTick), 82,
									frameTick / 2 % this.game.animations.entries[82].frameCount(), 66);
						}
					} else if (rowIndex == 1) {
						this.game.animations.drawAnchored(g, layout[7] - 33, ty, 14, 3, 4);
						this.game.drawAdIcon(g, layout[7] - 33 + 5 - (advertisement.isMaxed() ? 2 : 0),
								ty + 1 - (d[9] == 0 ? 0 : ArrayUtil.curve(0, 8, 8, d[9] - 1)), advertisement.iconId);
						if (d[9] != 0 && d[9] - 1 < this.game.animations.entries[70].frameCount()) {
							this.game.animations.draw(g, layout[7] - 33 + 10, ty + 5, 70, d[9] - 1);
						}
						int vy = ty + 17;
						int vx = layout[7] - 5 - 24 - 2;
						g.setColor(30, 30, 30);
						if (!advertisement.isMaxed()) {
							g.drawString(d[1] + "/" + advertisement.expPerLevel(), vx, vy, 4);
						}
						int gain = d[2];
						if (gain != 0 && animTick > 5) {
							int gx = vx + 2 + Tween.interpolate(-10, 0, 5, animTick - 5, 80);
							g.setColor(0, 0, 255);
							g.drawString("+" + gain, gx, vy);
						}
						// An expPerLevel() of -1 is replaced with 100 so the gauge max is never
						// negative. Maxed ads still draw a full 100/100 gauge.
						int max = advertisement.expPerLevel();
						if (max == -1) {
							max = 100;
						}
						if (advertisement.isMaxed()) {
							// Both branches move vx 48 pixels left to the gauge's right edge. The
							// gauge width is vx - bx + 2.
							vx -= 48;
							this.game.drawGauge(g, bx - 2, vy, vx - bx + 2, 100, 100, 2);
						} else {
							vx -= 48;
							this.game.drawGauge(g, bx - 2, vy, vx - bx + 2, d[1], max, 3);
						}
						this.game.drawPortrait(g, lx + 4, ty + 34, 2, tick / 10 % 2,
								this.game.employees[advertisement.ownerId].portraitId);
						if (d[7] > 0) {
							this.game.iconSprites.draw(g, lx + 4 - 1, ty + 34 - 28 + Tween.interpolate(3, 0, 2, d[7] - 1, 0),
									22, 2);
						}
					}
				}
				// Dividers are drawn only between rows, never after the last one.
				if (i < rows - 1) {
					g.setColor(Game.dividerColor);
					g.drawLine(layout[9] + 2, ty + 35, layout[7] - 3, ty + 35);
				}
				ty += 44;
			}
			y = footerY(layout[8]);
			if (rowIndex == 0 && phase == 1) {
				// The total is clipped to a 14-pixel strip. It starts 12 pixels below the footer
				// and rises 1 pixel per frameTick tick, settling after 12 ticks.
				g.setClip(0.0F, y - 1, 240.0F, 14.0F);
				y += 12;
				int sy = y - Game.min(frameTick, 12);
				g.setColor(30, 30, 30);
				g.drawRichText("合计 <co=60,100,200>" + formatMoney(baseX, "万元") + "</co> 获得了!!",
						120.0F, sy, 2);
				g.clearClip();
				Frames.refresh();
			} else if (rowIndex == 1 && phase == 1) {
				g.setClip(0.0F, y - 1, 240.0F, 14.0F);
				y += 12;
				int sy = y - Game.min(frameTick, 12);
				g.setColor(30, 30, 30);
				// The message depends on which of itemIds[0] and itemIds[1] are positive. When
				// itemIds is null, amount decides the message instead.
				if (itemIds != null) {
					if (itemIds[0] > 0 && itemIds[1] > 0) {
						g.drawRichText("税收和文化度上升!!", 120.0F, sy, 2);
					} else if (itemIds[0] > 0) {
						g.drawRichText("税收和广告费上升!!", 120.0F, sy, 2);
					} else if (itemIds[1] > 0) {
						g.drawRichText("文化度和广告费上升!!", 120.0F, sy, 2);
					} else {
						g.drawRichText("店铺的广告费上升!!", 120.0F, sy, 2);
					}
				} else if (amount > 0) {
					g.drawRichText("店铺的知名度上升!!", 120.0F, sy, 2);
				} else {
					g.drawRichText("对知名度毫无影响…", 120.0F, sy, 2);
				}
				g.clearClip();
				Frames.refresh();
			}
			if (done) {
				// The hint sprite advances its animation once each time it is drawn.
				this.game.animations.draw(g, layout[7], layout[2] - 3, 40);
				this.game.animations.entries[40].step();
			}
			Frames.refresh();
		} else if (mode == 71) {
			// 探索地域一览
			int[] layout = drawWindow(g, 218, 186, "探索地域一览", 8, 24, 21, 4, rowIndex, actionTypes.length);
			int tx = layout[9] + 10;
			int tab = rowIndex;
			drawRowFrame(g, layout, slotGrid.length, 6, 131072);
			int py = rowY(layout[6]);
			g.setColor(60, 100, 200);
			if (tab == 0) {
				g.drawString("探索率", layout[7] - 80 + 6, py, 4);
				g.drawString("费用", layout[7] - 10, py, 4);
			} else {
				g.drawString("探险次数", layout[7] - 80 + 12, py, 4);
				g.drawString("难易度", layout[7] - 10, py, 4);
			}
			int ty = layout[6] + 9;
			// At most 6 rows are listed, starting at scrollOffset.
			for (int i = scrollOffset; i < scrollOffset + 6 && i < slotGrid.length; i++) {
				int area = slotGrid[i][0];
				int level = slotGrid[i][1];
				if (selectedIndex == i) {
					g.setColor(Game.highlightColor);
					g.fillBounds(tx + 20 - 1, ty - 1, layout[7] - 10 + 1, ty + 12 + 1);
				}
				// The touch id is 0x20000 with the row index in its low bits. The option areas
				// below use the same base: 131072 for row 0 and 131073 for row 1.
				Frames.addArea(g, 11, tx + 20 - 2, ty - 2, layout[7] - 10 - (tx + 20 - 1) + 3, 16, 0x20000 | i);
				int color;
				if (selectedIndex == i) {
					color = Game.selectedTextColor;
				} else {
					color = Game.textColor;
				}
				g.setColor(color);
				Article article = this.game.articles[area];
				this.game.drawAreaIcon(g, tx, ty - 2, article.iconId);
				g.drawString(article.levelName(level), tx + 20, ty);
				// The two tabs swap columns. Tab 0 lists rate and cost and puts difficulty and
				// visits in the footer; tab 1 does the opposite.
				if (tab == 0) {
					if (article.explorePercent(level) >= 100) {
						this.game.animations.drawAnchored(g, layout[7] - 80, ty - 2, 52, 4);
					} else {
						g.drawString(article.explorePercent(level) + "%", layout[7] - 80, ty, 4);
					}
					int cost = article.cost(level);
					if (!this.game.canAfford(cost)) {
						g.setColor(255, 0, 0);
					}
					g.drawString(formatMoney(cost), layout[7] - 10, ty, 4);
				} else if (tab == 1) {
					if (article.visits[level] == 0) {
						g.setColor(255, 0, 0);
						g.drawString("初", layout[7] - 80, ty, 4);
					} else {
						g.setColor(30, 30, 30);
						g.drawString(article.visits[level] + "次", layout[7] - 80, ty, 4);
					}
					g.setColor(color);
					// 每颗星代表 2 点难易度
					int n = Article.stars(article.difficulty(level));
					// With 7 points, the stars come out as three full, one single-point frame and
					// one empty. Frame 1 is used when exactly 1 point is left, and frame 2 when 2
					// or more are left.
					for (int j = 0; j < 5; j++) {
						int sx = layout[7] - 10 - 60 + j * 12;
						this.game.animations.draw(g, sx, ty - 1, 68, 0);
						if (n == 1) {
							this.game.animations.draw(g, sx, ty - 1, 68, 1);
						} else if (n >= 2) {
							this.game.animations.draw(g, sx, ty - 1, 68, 2);
						}
						n -= 2;
					}
				}
				// Drawing the new marker also records the level as seen, so drawing this list has
				// a side effect on the area data.
				if (article.newFlags[level]) {
					this.game.animations.draw(g, tx - 6, ty - 2, 19);
					article.seen[level] = true;
				}
				// The row cursor is drawn only while this panel is active.
				if (Game.isActive(this) && selectedIndex == i) {
					this.game.animations.entries[4].draw(g, tx - 12, ty + 6, this.game.animations.images);
				}
				ty += 19;
			}
			int fy = footerY(layout[8]);
			// selectedIndex must index slotGrid even when that row is scrolled out of view, because
			// the footer always describes it.
			Article article = this.game.articles[slotGrid[selectedIndex][0]];
			int level = slotGrid[selectedIndex][1];
			if (tab == 0) {
				g.setColor(60, 100, 200);
				g.drawString("难易度", layout[9], fy);
				int n = Article.stars(article.difficulty(level));
				for (int j = 0; j < 5; j++) {
					int sx = layout[9] + 40 + j * 13;
					this.game.animations.draw(g, sx, fy - 1, 68, 0);
					if (n == 1) {
						this.game.animations.draw(g, sx, fy - 1, 68, 1);
					} else if (n >= 2) {
						this.game.animations.draw(g, sx, fy - 1, 68, 2);
					}
					n -= 2;
				}
				g.setColor(60, 100, 200);
				g.drawString("探险次数", layout[7] - 30, fy, 4);
				if (article.visits[level] == 0) {
					g.setColor(255, 0, 0);
					g.drawString("初", layout[7], fy, 4);
				} else {
					g.setColor(30, 30, 30);
					g.drawString(article.visits[level] + "次", layout[7], fy, 4);
				}
			} else if (tab == 1) {
				g.setColor(60, 100, 200);
				g.drawString("探险率", layout[9], fy);
				int percent = article.explorePercent(level);
				g.setColor(30, 30, 30);
				if (percent < 100) {
					g.drawString(percent + "%", layout[9] + 70, fy, 4);
				} else {
					this.game.animations.drawAnchored(g, layout[9] + 70, fy - 2, 52, 4);
				}
				g.setColor(60, 100, 200);
				g.drawString("探险费用", layout[7] - 30 - 24, fy, 4);
				g.setColor(30, 30, 30);
				int cost = article.cost(level);
				if (!this.game.canAfford(cost)) {
					g.setColor(255, 0, 0);
				}
				g.drawString(formatMoney(cost), layout[7], fy, 4);
			}
		} else if (mode == 72) {
			// 选择参加者
			int[] layout = drawWindow(g, 218, 186, "选择参加者", 8, 24, 21, 4, rowIndex, actionTypes.length);
			drawTable(g, layout, actionTypes[rowIndex], itemIds, 6, checked);
			int max = this.game.maxMembers();
			int tx = layout[9] + 5;
			int ty = layout[8] - 19;
			int fee = 0;
			int count = 0;
			int power = 0;
			// checked runs parallel to itemIds. Only the checked employees add to the fee, head
			// count and power (stat 4).
			for (int i = 0; i < checked.length; i++) {
				if (checked[i]) {
					fee += this.game.employees[itemIds[i]].fee();
					power += this.game.employees[itemIds[i]].stat(4);
					count++;
				}
			}
			g.setColor(Game.dividerColor);
			g.drawLine(layout[9] + 1, ty, layout[7] - 2, ty);
			ty += 3;
			g.setColor(60, 100, 200);
			g.drawString("计", tx + 1, ty, 17);
			g.setColor(Game.dividerColor);
			g.drawLine(tx + 14, ty - 3, tx + 14, ty - 4 + 19);
			g.drawLine(tx + 90, ty - 3, tx + 90, ty - 4 + 19);
			g.drawLine(layout[7] - 60, ty - 3, layout[7] - 60, ty - 4 + 19);
			g.setColor(30, 30, 30);
			// A count above the party limit is still shown, but in red.
			if (count > max) {
				g.setColor(200, 0, 0);
			}
			g.drawNumber(count, tx + 85 - 3 - 42, ty);
			g.setColor(30, 30, 30);
			g.drawString(" / " + max + " 人", tx + 85 - 3, ty, 4);
			g.drawNumber(power, layout[7] - 65, ty);
			// The total is the article's cost at baseX plus the fees of the selected members.
			int total = this.article.cost(baseX) + fee;
			g.setColor(30, 30, 30);
			if (!this.game.canAfford(total)) {
				g.setColor(200, 0, 0);
			}
			g.drawString(formatMoney(total), layout[7] - 10, ty, 4);
			int fy = footerY(layout[8]);
			g.setColor(60, 100, 200);
			g.drawString("请选择参加者", 120.0F, fy, 2);
		} else if (mode == 73) {
			// 实施探险
			int[] layout = drawWindow(g, 218, 186, "实施探险", 8, 8, 21, 4, rowIndex, slotGrid.length);
			Article article = this.game.articles[slotGrid[rowIndex][0]];
			int level = slotGrid[rowIndex][1];
			int y = layout[6] + 8;
			int[] frame = this.game.areaSprites.entries[0].frameInfo(article.mapId, 0);
			int tx = layout[9] + 5;
			int w = frame[4];
			int h = frame[5];
			this.game.areaSprites.draw(g, tx, y, 0, article.mapId);
			g.setClip(tx + 1, y + 1, w - 2, h - 2);
			// The level marker is placed 16 pixels to the right per level past 1, measured from
			// the map centre. It is clipped to the map inset by 1 pixel.
			this.game.fieldSprites.draw(g, w / 2 + tx - 1 + (level - 1) * 16, y + h, 16, level);
			g.clearClip();
			if (article.visits[level] == 0) {
				this.game.animations.draw(g, tx - 2, y - 2, 19);
			}
			int lx = layout[9] + 5 + 85;
			int ty = y + 1;
			int vx = lx + 36 + (layout[7] + 0 - (lx + 36)) / 2;
			g.setColor(30, 30, 30);
			g.drawString(article.levelName(level), (layout[7] - lx) / 2 + lx, ty, 2);
			ty += 18;
			g.setColor(60, 100, 200);
			g.drawString("探险率", lx, ty);
			int percent = article.explorePercent(level);
			g.setColor(30, 30, 30);
			if (percent < 100) {
				g.drawString(article.explorePercent(level) + "%", vx, ty, 2);
			} else {
				this.game.animations.drawAnchored(g, vx, ty - 2, 52, 2);
			}
			ty += 16;
			g.setColor(60, 100, 200);
			g.drawString("难易度", lx, ty);
			int n = Article.stars(article.difficulty(level));
			for (int j = 0; j < 5; j++) {
				int sx = vx - 24 + j * 12;
				this.game.animations.drawAnchored(g, sx, ty - 1, 68, 0, 2);
				int star = 0;
				if (n >= 2) {
					star = 2;
				} else if (n == 1) {
					star = 1;
				}
				if (star != 0) {
					this.game.animations.drawAnchored(g, sx, ty - 1, 68, star, 2);
				}
				n -= 2;
			}
			ty += 16;
			g.setColor(60, 100, 200);
			g.drawString("探险次数", lx, ty);
			if (article.visits[level] == 0) {
				g.setColor(255, 0, 0);
				g.drawString("初", vx, ty, 2);
			} else {
				g.setColor(30, 30, 30);
				g.drawString(article.visits[level] + "次", vx, ty, 2);
			}
			int line = layout[6] + 78;
			g.setColor(Game.dividerColor);
			g.drawLine(layout[9] + 1, line, layout[7] - 1, line);
			int py = line + 5;
			int max = this.game.maxMembers();
			// maxMembers slots are always drawn. Slots with no member in actionState get an empty
			// icon, and members past the limit are not drawn.
			for (int i = 0; i < max; i++) {
				int cx = layout[9] + 15 + i * 20;
				int cy = py + 30;
				if (i < actionState.length) {
					Employee employee = this.game.employees[actionState[i]];
					this.game.drawCharacter(g, cx, cy, 3, this.game.animFrame(3, tick), employee.spriteId);
				} else {
					this.game.iconSprites.draw(g, cx, cy, 23);
				}
			}
			int rx = layout[9] + 100;
			int ry = py + 2;
			g.setColor(60, 100, 200);
			g.drawString("参加者", rx, ry);
			g.setColor(30, 30, 30);
			int[] rect = layoutText(g, actionState.length + "/" + this.game.maxMembers() + "人", layout[7] - 10, ry, 4,
					selectedIndex == 0, 2, selectedIndex == 0);
			Frames.addArea(g, 2, rect[0], rect[1], rect[2], rect[3], 131072, TouchOption.of(256));
			ry += 16;
			g.setColor(60, 100, 200);
			g.drawString("探险力", rx, ry);
			int power = 0;
			for (int i = 0; i < actionState.length; i++) {
				power += this.game.employees[actionState[i]].stat(4);
			}
			g.setColor(30, 30, 30);
			g.drawNumber(power, layout[7] - 10, ry);
			int bottom = layout[8] - 21;
			g.setColor(Game.dividerColor);
			g.drawLine(layout[9] + 1, bottom, layout[7] - 1, bottom);
			bottom += 5;
			g.setColor(60, 100, 200);
			g.drawString("合计费用", layout[9] + 40, bottom);
			int cost = this.game.tripCost(article, level, actionState);
			g.setColor(30, 30, 30);
			if (!this.game.canAfford(cost)) {
				g.setColor(255, 0, 0);
			}
			g.drawString(formatMoney(cost), layout[7] - 40, bottom, 4);
			y = footerY(layout[8]);
			if (selectedIndex == 1) {
				g.setColor(60, 100, 200);
			} else {
				g.setColor(0, 0, 0);
			}
			rect = layoutText(g, "开始探险", 120, y, 2, selectedIndex == 1, 10, selectedIndex == 1);
			Frames.addArea(g, 2, rect[0], rect[1], rect[2], rect[3], 131073, TouchOption.of(256));
		} else if (mode == 74) {
			// 调查
			int[] layout = drawWindow(g, 218, 186, this.article.levelName(this.game.tripStage) + "的调查", 8, 8, 21, 4);
			Bank survey = bank;
			int tx = layout[9] + 10;
			int viewY = layout[6] + 30;
			int w = layout[10] - 20;
			int groundY = viewY + 42;
			// attachment must be an int[] whose indexes 2 and 3 give the spot's x and its y offset
			// from the ground line. The view scrolls to keep spot[2] centred.
			int[] spot = (int[]) this.attachment;
			int scroll = spot[2] - w / 2;
			g.setClip(tx, viewY, w, 42.0F);
			// 背景地形
			int tileW = this.game.fieldSprites.entries[0].frameInfo(article.groundId, 0)[4];
			// Adding ten tile widths keeps the remainder non-negative for scrolls down to -10
			// tiles. For example, tileW 32 and scroll -40 give 280 % 32 = 24. Drawing one extra
			// tile covers the partly shown one.
			int shift = (tileW * 10 + scroll) % tileW;
			for (int i = 0; i < w + tileW; i += tileW) {
				this.game.fieldSprites.draw(g, tx + i - shift, viewY, 0, article.groundId);
			}
			// 背景建物
			int backW = this.game.fieldSprites.entries[1].frameInfo(article.backdropId, 0)[4];
			int backShift = (backW * 10 + scroll) % backW;
			for (int i = 0; i < w + backW; i += backW) {
				this.game.fieldSprites.draw(g, tx + i - backShift, groundY, 1, article.backdropId);
			}
			// 标志
			if (phase <= 2) {
				int mx = spot[2] + tx - scroll;
				int my = spot[3] + groundY;
				this.game.iconSprites.draw(g, mx, my, 23);
			}
			int blink = 0;
			int j = 0;
			for (int i = 0; i < this.game.expeditionSlots.length; i++) {
				// Only party entries whose second value is non-zero are drawn. j counts only the
				// drawn members.
				if (this.game.expeditionSlots[i][1] != 0) {
					Employee employee = this.game.employees[this.game.expeditionSlots[i][0]];
					int cx = tx + w / 2;
					int dir = 1;
					// Members alternate sides: even j goes left, odd j goes right and faces the
					// other way. Each pair steps 12 pixels further out and 6 pixels lower. So j =
					// 0 is at cx - 18, j = 1 at cx + 18, and j = 2 at cx - 30.
					int x = cx + (j % 2 * 2 - 1) * (j / 2 * 12 + 18);
					int y = groundY - 11 + j / 2 * 6;
					if (j % 2 == 1) {
						dir = 2;
					}
					int action = 2;
					int frame = 0;
					if (phase == 0) {
						action = 3;
						frame = this.game.animFrame(3, tick);
					} else if (phase == 1) {
						if (animTick < 5) {
							action = 15;
							frame = 0;
						} else if (animTick < 20) {
							action = 15;
							frame = 1;
						} else if (animTick < 58) {
							// From tick 20 to tick 57 the frame cycles 2, 3, 4, 5, 2, 3, 4, 5, 2,
							// 3. Frames past the animation's length fall back to 2. If any member
							// is on frame 3, blink is set for the rest of this draw.
							frame = (animTick - 20) % 10 % 4 + 2;
							if (frame >= this.game.charaSprites.entries[15].frameCount()) {
								frame = 2;
							}
							blink = frame == 3 ? 1 : blink;
							action = 15;
						} else {
							action = 15;
							frame = 1;
						}
					} else if (phase == 2) {
						if (animTick < 10) {
							action = 15;
							frame = 1;
						} else if (animTick < 15) {
							action = 15;
							frame = 0;
						} else {
							action = 3;
							frame = 0;
						}
					} else if (phase == 3) {
						if (animTick > 10) {
							action = 25;
							frame = this.game.animFrame(25, animTick - 10);
						}
					} else if (phase == 4) {
						// Members are thrown outward 20 pixels per tick along a parabola. y
						// changes by -20t + t², which peaks 100 pixels up at tick 10.
						x = (j % 2 * 2 - 1) * 20 * animTick + x;
						y += animTick * -20 + animTick * animTick;
					}
					int pose = Game.actionFor(action, dir);
					this.game.drawCharacter(g, x, y, pose, frame, employee.spriteId);
					j++;
				}
			}
			int zx = spot[2] + tx - scroll;
			int zy = spot[3] + groundY - 10;
			// animState[0] replaces the default lift of 10 pixels. Phase 2 also reads
			// animState[3], so animState must be set by then.
			if (animState != null) {
				zy = spot[3] + groundY - animState[0];
			}
			if (phase == 0) {
				this.game.fieldSprites.draw(g, zx, spot[3] + groundY, 19, 0);
				this.game.fieldSprites.draw(g, zx, ArrayUtil.round(Wave.valueAt(tick * 20) * 1.0F) + zy, 12, 0);
			} else if (phase == 1) {
				this.game.fieldSprites.draw(g, zx, spot[3] + groundY, 19, 0);
				this.game.fieldSprites.draw(g, zx, (blink != 0 ? 1 : 0) + zy, 12, blink != 0 ? 1 : 0);
			} else if (phase == 2) {
				int state;
				if (animState[3] > 0) {
					state = 2;
				} else {
					state = 0;
				}
				this.game.fieldSprites.draw(g, zx, spot[3] + groundY, 19, state == 2 ? 1 : 0);
				this.game.fieldSprites.draw(g, zx, zy, 12, state);
			}
			if (phase == 3) {
				this.game.drawSurveyResult(g, zx, zy, animTick, survey);
				if (animTick < this.game.fieldSprites.entries[15].frameCount()) {
					this.game.fieldSprites.draw(g, zx, zy, 15, animTick);
				}
			}
			if (phase == 4 && animTick < this.game.fieldSprites.entries[14].frameCount()) {
				this.game.fieldSprites.draw(g, zx, zy - 20, 14, animTick);
			}
			g.clearClip();
			g.setColor(83, 62, 47);
			g.drawRect(tx - 1, viewY - 1, w + 2, 44.0F);
			// The find effect is drawn only for ticks 12 to 71, and only when survey.foundIndex is
			// not -1.
			if (phase == 3 && survey.foundIndex != -1 && 12 <= animTick && animTick < 72) {
				this.game.drawEffect(g, zx, zy - 30, 19, 20);
			}
			if (phase == 0) {
				int ry = viewY - 6;
				this.game.drawInfoRow(g, ry);
				int sy = ry - 15;
				int[] rates = computeRates(bank, amount2);
				g.setColor(60, 100, 200);
				g.drawString("成功率", 125.0F, sy, 4);
				g.setColor(30, 30, 30);
				// rates[0] is the percentage. rates[2] sets the colour: -1 gives red and 1 gives
				// blue.
				if (rates[2] == -1) {
					g.setColor(255, 0, 0);
				} else if (rates[2] == 1) {
					g.setColor(0, 0, 255);
				}
				g.drawString(rates[0] + "%", 155.0F, sy, 4);
				int by = layout[8] - 18 - 24;
				// Selecting row 2 resets extraValue to 0, which shows the arrows again. The
				// buttons are highlighted only when extraValue is 1.
				if (selectedIndex == 2) {
					extraValue = 0;
				}
				if (extraValue == 0) {
					this.buttonVisible = true;
					g.setColor(Game.highlightColor);
					g.fillRect(131.0F, by - 6 - 15 + 1, 58.0F, 21.0F);
					Frames.addSpriteArea(g, 23, 117 - tick / 10 % 2, by + 5 - 15, this.game.animations.entries[0], 3, 16,
							TouchOption.create().withMargins(30, 30, 25, 25));
					Frames.addSpriteArea(g, 23, tick / 10 % 2 + 200, by + 5 - 15, this.game.animations.entries[0], 1, 18,
							TouchOption.create().withMargins(30, 30, 25, 25));
				}
				g.setColor(60, 100, 200);
				g.drawString("消耗数据", 70.0F, by - 15, 2);
				int ly = by + 20;
				for (int i = 0; i < 3; i++) {
					if (i == 0) {
						this.buttonVisible = false;
						g.setColor(30, 30, 30);
						int[] rect = layoutTextDefault(g, "实施", (layout[7] - 125) / 2 + 125, ly, 2,
								selectedIndex == 0 && extraValue == 1, selectedIndex == 0 && extraValue == 1);
						Frames.addArea(g, 10, rect[0], rect[1], rect[2], rect[3], 131072,
								TouchOption.of(16).withKey(851969).withMargins(20, 20, 0, 25));
					} else if (i == 1) {
						this.buttonVisible = false;
						g.setColor(30, 30, 30);
						int[] rect = layoutTextDefault(g, "前进", (layout[9] - 115) / 2 + 115, ly, 2,
								selectedIndex == 1 && extraValue == 1, selectedIndex == 1 && extraValue == 1);
						Frames.addArea(g, 10, rect[0], rect[1], rect[2], rect[3], 131073,
								TouchOption.of(16).withKey(851969).withMargins(20, 20, 0, 25));
					} else if (i == 2) {
						int[] rect = layoutTextDefault(g, "     ", (layout[7] - 120) / 2 + 120, ly - 35, 2, selectedIndex == 2, false);
						Frames.addArea(g, 10, rect[0], rect[1], rect[2], rect[3], 131074,
								TouchOption.create().withMargins(0, 0, 5, 5));
					}
				}
				g.setColor(247, 221, 177);
				g.drawRect(130.0F, ly - 6 - 15 - 20, 60.0F, 23.0F);
				this.game.animations.draw(g, 134.0F, ly - 4 - 15 - 20, 79, 0);
				int count = amount2;
				drawBadge(g, 185, ly - 15 - 20, count);
				int fy = footerY(layout[8]);
				g.setColor(60, 100, 200);
				if (selectedIndex == 0) {
					g.drawString("点击开始调查", 120.0F, fy, 2);
				} else if (selectedIndex == 1) {
					g.drawString("这次不调查先前进", 120.0F, fy, 2);
				} else if (selectedIndex == 2) {
					g.drawString("多使用可以提高成功率！", 120.0F, fy, 2);
				}
			} else if (phase == 1) {
				int sy = layout[8] - 18 - 24 + 3;
				g.setColor(30, 30, 30);
				g.drawString("调查中", 120.0F, sy, 2);
				int gy = sy + 18;
				// Progress scales 60 ticks to 1000, so animTick 30 gives 500.
				int progress = animTick * 1000 / 60;
				this.game.animations.draw(g, 80.0F, gy, 81, 0);
				this.game.drawProgress(g, 80, gy, this.game.animations.entries[81], this.game.animations.images, 1, progress,
						1000);
			} else if (phase == 2) {
				int sy = layout[8] - 18 - 24 + 3;
				if (25 < animTick && animTick < 60) {
					g.setColor(30, 30, 30);
					g.drawString("结果报告..", 120.0F, sy, 2);
				}
			} else if (phase == 3) {
				int sy = layout[8] - 18 - 24 + 3;
				g.setColor(0, 0, 255);
				g.drawRichText("调查成功!!", 120.0F, sy, 2);
				if (25 < animTick) {
					g.setColor(30, 30, 30);
					String text = this.game.employees[survey.foundIndex].name + "被发现";
					sy += 16;
					g.drawRichText(text, 120.0F, sy, 2);
					Frames.refresh();
				}
			} else if (phase == 4) {
				int sy = layout[8] - 18 - 24 + 3;
				g.setColor(255, 0, 0);
				g.drawRichText("调查失败…", 120.0F, sy, 2);
				if (25 < animTick) {
					g.setColor(30, 30, 30);
					sy += 16;
					g.drawString("什么也没找到", 120.0F, sy, 2);
					Frames.refresh();
				}
			}
			if (done) {
				this.game.animations.draw(g, layout[7] - 5, layout[2] - 3, 40);
				this.game.animations.entries[40].step();
			}
		} else if (mode == 75) {
			// 探险结果
			Article article = this.game.articles[this.game.tripArticle];
			int level = this.game.tripStage;
			int[] layout = drawWindow(g, 198, 166, article.levelName(level) + "的探险结果", 8, 24, 8, 0);
			int py = rowY(layout[6]);
			if (this.game.tripResult[0] == 0) {
				g.setColor(0, 0, 255);
				g.drawString("到达终点!!", 120.0F, py, 2);
			} else {
				// spotCount must be non-zero here. The percentage is truncated.
				int percent = this.game.collected * 100 / article.spotCount(level);
				g.setColor(0, 0, 0);
				g.drawString(percent + "%的地点被征收了", 120.0F, py, 2);
			}
			int tx = layout[9] + 0;
			int viewY = layout[6] + 5;
			int w = layout[10] + 0;
			g.setClip(tx, viewY, w, 42.0F);
			// 背景地形
			int tileW = this.game.fieldSprites.entries[0].frameInfo(article.groundId, 0)[4];
			// Without scrolling, this shift is always 0. The formula mirrors the survey view.
			int shift = (tileW * 10 + 0) % tileW;
			for (int i = 0; i < w + tileW; i += tileW) {
				this.game.fieldSprites.draw(g, tx + i - shift, viewY, 0, article.groundId);
			}
			// 背景建物
			int backW = this.game.fieldSprites.entries[1].frameInfo(article.backdropId, 0)[4];
			int backShift = (backW * 10 + 0) % backW;
			for (int i = 0; i < w + backW; i += backW) {
				this.game.fieldSprites.draw(g, tx + i - backShift, viewY + 42, 1, article.backdropId);
			}
			for (int i = 0; i < this.game.expeditionSlots.length; i++) {
				Employee employee = this.game.employees[this.game.expeditionSlots[i][0]];
				// Members are spaced 24 pixels apart and centred on x = 120. Three members land at
				// 96, 120 and 144.
				int x = i * 24 + (120 - (this.game.expeditionSlots.length - 1) * 24 / 2);
				int[] result = this.game.tripResult;
				int action;
				int frame;
				// Action 25 is used when result[0] is 0, or when result[0] is 1 and result[2] is
				// 1. Every other result uses action 31.
				if (result[0] != 0 && (result[0] != 1 || result[2] != 1)) {
					action = 31;
					frame = this.game.animFrame(31, animTick);
				} else {
					action = 25;
					frame = this.game.animFrame(25, animTick);
				}
				this.game.drawCharacter(g, x, viewY + 42 - 7, action, frame, employee.spriteId);
			}
			g.clearClip();
			g.setColor(83, 62, 47);
			g.drawRect(tx - 1, viewY - 1, w + 2, 44.0F);
			int ry = viewY + 42 + 12;
			for (int i = 0; i < 3; i++) {
				int lx = layout[9] + 10;
				int rx = layout[7] - 10;
				int bx = layout[9];
				int by = ry - 3;
				int bw = layout[10];
				g.setColor(0, 0, 0);
				g.drawRect(bx - 1, by - 1, bw + 2, 20.0F);
				g.setColor(251, 251, 252);
				g.fillRect(bx, by, bw, 18.0F);
				g.pushClip(bx, by, bw, 18.0F);
				if (i == 0) {
					this.game.drawAreaIcon(g, lx, ry - 2, article.iconId);
					g.setColor(60, 100, 200);
					g.drawString("探险率", lx + 25, ry);
					int before = article.previousRate[level];
					int rate = article.explorePercent(level);
					// The rate turns blue only if it rose above previousRate for this level.
					if (before < rate) {
						g.setColor(0, 0, 255);
					} else {
						g.setColor(30, 30, 30);
					}
					g.drawString(rate + "%", rx, ry, 4);
				}
				if (i == 1) {
					this.game.animations.drawAnchored(g, lx + 3, ry + 11, 82,
							tick / 2 % this.game.animations.entries[82].frameCount(), 64);
					g.setColor(60, 100, 200);
					g.drawString("取得金额", lx + 25, ry);
					g.setColor(30, 30, 30);
					g.drawString(formatMoney(itemIds[0]), rx, ry, 4);
				}
				if (i == 2) {
					this.game.animations.drawAnchored(g, lx, ry + 11 + 4, 79, 0, 64);
					g.setColor(60, 100, 200);
					g.drawString("取得资料", lx + 25, ry);
					this.game.drawNumber(g, 32, itemIds[1], rx, ry, 0, 4);
				}
				// 逐行揭示
				g.setColor(64, 64, 64);
				// Rows before selectedIndex are fully shown and rows after it stay covered. The
				// current row uncovers as 4-pixel stripes every 4 pixels that shrink to 0 while
				// frameTick runs from 5 to 10. When selectedIndex reaches 3, every row is shown and the
				// hint appears.
				if (selectedIndex == i) {
					int stripe = Tween.interpolate(4, 0, 5, frameTick - 5, 0);
					for (int y = 0; y < 18; y += 4) {
						g.fillRect(bx, by + y, bw, stripe);
					}
				} else if (selectedIndex < i) {
					g.fillRect(bx, by, bw, 18.0F);
				}
				g.popClip();
				ry += 22;
			}
			if (selectedIndex == 3) {
				done = true;
			}
			if (done) {
				this.game.animations.draw(g, layout[7] - 5, layout[2] - 3, 40);
				this.game.animations.entries[40].step();
			}
			Frames.refresh();
		} else {
			drawMoreModes(g);
		}
	}

    /** 按模式绘制面板内容 */
    private void drawMoreModes(Graphics g) {
        if (mode == 76) {
            // In this method box[9]/box[7] act as the left/right edges and box[6]/box[8] as the
            // top/bottom.
            int[] box = drawWindow(g, 218, 186, "变更工作组", 8, 8, 8, 0);
            Game.drawPanelBox(g, box[9], box[6], box[7], box[6] + 60);
            int top = box[6];
            int bottom = box[6] + 60;
            // The clip is one pixel inside the 40-wide portrait area left of the divider and the
            // 60 px frame height.
            g.setClip(box[9] + 1, box[6] + 1, 39.0F, 59.0F);
            game.props.drawAnchored(g, box[9] + 20, bottom + 1, 10, 0, 66);
            // swapCursor[1] is the row and swapCursor[0] the column, and both must index slotGrid. A
            // value of -1 marks an empty slot.
            int selectedId = slotGrid[swapCursor[1]][swapCursor[0]];
            Employee selected;
            if (selectedId != -1) {
                selected = game.employees[selectedId];
                game.drawCharacter(g, box[9] + 20, bottom - 4, 7, game.animFrame(7, tick), selected.spriteId);
            } else {
                selected = null;
            }
            g.clearClip();
            g.setColor(Game.dividerColor);
            g.drawLine(box[9] + 40, top, box[9] + 40, bottom - 1);
            int textX = box[9] + 40 + 10;
            int textY = box[6] + 7;
            g.setColor(30, 30, 30);
            if (selected != null) {
                g.drawString(selected.name, textX, textY);
                Profession job = selected.getJob();
                g.setColor(60, 100, 200);
                g.drawString(job.name, box[7] - 80, textY);
                game.animations.drawAnchored(g, box[7] - 10 - 12, textY + 4, 14, 4, 4);
                game.drawRank(g, box[7] - 10, textY, selected.getLevel(), 4);
            }
            int statTop = textY + 19;
            int row = swapCursor[1];
            for (int n = 0; n < Employee.statOrder.length; n++) {
                int stat = Employee.statOrder[n];
                int cols[] = game.columnBounds(textX, box[7] - 10, 9, n % 2, 2);
                int y = statTop + n / 2 * 17;
                // Stats 1 and 2 are highlighted on every row, and stat 3 only when the focused row
                // is 0, because && binds tighter than ||.
                if (row == 0 && stat == 3 || stat == 1 || stat == 2) {
                    g.setColor(0, 255, 128);
                    g.fillRect(cols[0] - 4, y - 2, cols[1] - cols[0] + 8, 16.0F);
                }
                int icon = Employee.statIcon(stat);
                if (icon != -1)
                    game.animations.draw(g, cols[0] - 1, y - 2, 13, icon);
                g.setColor(60, 100, 200);
                g.drawString(Employee.statNames[stat], cols[0] + 20 - 3, y);
                if (selected != null)
                    game.drawNumber(g, 34, selected.stat(stat), cols[1], y + 1, 0, 4);
            }

            Game.drawPanelBox(g, box[9], box[6] + 60 + 2, box[7], box[8]);
            int rowY = box[6] + 60 + 7;
            int gridLeft = box[9] + 30;
            // The grid has six columns with a 2 px gap; for example, a span of 182 px gives cells
            // 30 wide stepped by 32.
            int cellWidth = (box[7] - 5 - gridLeft - 10) / 6;
            int cellStep = cellWidth + 2;
            // MAX_VALUE marks that no cell was focused, so the cursor icon is drawn only when the
            // focused row and column fall inside slotGrid.
            int cursorX = Integer.MAX_VALUE;
            int cursorY = Integer.MAX_VALUE;
            // Both Vectors must be non-empty, since firstElement throws NoSuchElementException
            // otherwise. The first element is only a default, replaced below by the first
            // placement of kind 2.
            Font seat = ((Assignment) game.floor.layers[8].firstElement()).font;
            Font desk = ((Assignment) game.floor.layers[7].firstElement()).font;

            for (int n = 0; n < game.floor.layers[7].size(); n++)
            {
                Assignment placement = (Assignment) game.floor.layers[7].elementAt(n);
                if (placement.kind() == 2)
                {
                    desk = placement.font;
                    break;
                }
            }

            for (int n = 0; n < game.floor.layers[8].size(); n++)
            {
                Assignment placement = (Assignment) game.floor.layers[8].elementAt(n);
                if (placement.kind() == 2)
                {
                    seat = placement.font;
                    break;
                }
            }

            for (int gridRow = 0; gridRow < slotGrid.length; gridRow++)
            {
                // Centres the row label between the panel's left edge and the grid.
                int labelX = box[9] + (gridLeft - box[9]) / 2 + 2;
                game.props.draw(g, labelX - 10, rowY + 2 - 2, 55, gridRow);
                int cellX = gridLeft;
                for (int col = 0; col < slotGrid[gridRow].length; col++)
                {
                    boolean focused;
                    if (swapCursor[1] == gridRow && swapCursor[0] == col)
                        focused = true;
                    else
                        focused = false;
                    game.props.draw(g, cellX, rowY, 56, focused ? 1 : 0);
                    // Each cell is clipped so its sprites stay inside the 38 px tall cell frame.
                    g.setClip(cellX + 1, rowY + 1, cellWidth - 2, 38.0F);
                    if (focused)
                    {
                        cursorX = cellX + cellWidth + 3;
                        cursorY = rowY + 10;
                    }
                    // 触摸编号：行 | 列 << 8
                    Frames.addArea(g, 26, cellX + 1, rowY + 1, cellWidth - 2, 38, gridRow << 0 | (0x100000 | col << 8));
                    int charX = cellX + cellWidth / 2 + 4;
                    int charY = rowY + 38 + 3;
                    int seatX = charX - 8;
                    int seatY = charY - 4;
                    Employee member = slotGrid[gridRow][col] == -1 ? null : game.employees[slotGrid[gridRow][col]];
                    game.furnitureSprites[0].draw(g, seatX, seatY, seat.imageId, 2);

                    // The cell marked by swapCursor[3]/[2] in phase 1 is the one being moved. Its
                    // occupant is drawn lifted and bobbing by 1 px every 2 ticks.
                    if (phase == 1 && swapCursor[3] == gridRow && swapCursor[2] == col)
                    {
                        if (member != null)
                            game.props.draw(g, charX, charY, 23);
                        // The clip is cleared so the arrow and the lifted character can extend
                        // past the cell, then restored for the desk below.
                        g.clearClip();
                        int arrowY = charY - 28 + tick / 2 % 2;
                        game.animations.draw(g, charX - 1, arrowY - 5, 84);
                        if (member != null)
                        {
                            int liftedY = charY - 3 + tick / 2 % 2 - 5;
                            game.drawCharacter(g, charX - 1, liftedY, 30, 2, member.spriteId);
                        }
                        g.setClip(cellX + 1, rowY + 1, cellWidth - 2, 38.0F);
                    } else
                    if (member != null)
                        game.drawCharacter(g, charX, charY - seat.offsetY(), 13, 6, member.spriteId);
                    int deskX = seatX + 0;
                    int deskY = seatY + 16;
                    game.furnitureSprites[0].draw(g, deskX, deskY, desk.imageId, 2);
                    int anchor[] = desk.anchor(2);
                    if (gridRow == 0)
                        game.props.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 4, 2, 1);
                    else
                        game.props.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 15, member != null ? 3 : 0);
                    // The seated work animation is skipped for the lifted cell, which was already
                    // drawn above.
                    if (member != null && (phase != 1 || swapCursor[3] != gridRow || swapCursor[2] != col))
                    {
                        if (gridRow == 0)
                        {
                            int level = member.level;
                            int speed;
                            if (level < 30)
                                speed = 6;
                            else
                            if (level < 40)
                                speed = 5;
                            else
                            if (level < 50)
                                speed = 4;
                            else
                                speed = 3;
                            // There is one cycle of speed*8 ticks. In the first half the pose
                            // alternates 6/7 every speed ticks, and in the second half it
                            // alternates 6/8. At speed 6 the cycle is 48 ticks, so higher levels
                            // animate faster.
                            int pose = tick % (speed * 8) < speed * 4 ? tick / speed % 2 + 6 : tick / speed % 2 * 2 + 6;
                            game.drawCharacter(g, charX, charY - seat.offsetY(), 12, pose, member.spriteId);
                        } else
                        if (gridRow == 1)
                        {
                            int level = member.level;
                            int speed;
                            if (level < 30)
                                speed = 6;
                            else
                            if (level < 40)
                                speed = 5;
                            else
                            if (level < 50)
                                speed = 4;
                            else
                                speed = 3;
                            // Toggles between poses 12 and 11 every speed ticks; for example, at
                            // level 35 the speed is 5, so the pose flips every 5 ticks.
                            int pose = tick % (speed * 2) < speed ? 12 : 11;
                            int blinkTick = tick % 45;
                            int flags = 0;
                            // Within a 45-tick cycle, flag 512 is set on alternate 3-tick blocks
                            // (ticks 0-2, 6-8, ...) for the first 30 ticks, then stays off for 15.
                            if (blinkTick < 30 && blinkTick / 3 % 2 == 0)
                                flags = 512;
                            game.drawCharacter(g, charX, charY - seat.offsetY(), 12, pose, member.spriteId, flags);
                        }
                    }
                    // This is drawn after the character so it overlays it; row 0 draws frame 1
                    // before the character and frame 3 after.
                    if (gridRow == 0)
                        game.props.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 4, 2, 3);
                    if (gridRow == 1)
                        game.props.draw(g, (anchor[0] + deskX) + 12, (anchor[1] + deskY) - desk.offsetY() + 6, 16, 4);
                    g.clearClip();
                    cellX += cellStep;
                }

                // Rows are stacked 43 px apart: a 38 px cell plus a margin.
                rowY += 43;
            }

            if (cursorX != Integer.MAX_VALUE)
                game.animations.draw(g, cursorX, cursorY, 3, tick % game.animations.entries[3].frameCount());
        } else
        if (mode == 77)
        {
            int[] box = drawWindow(g, 218, 166, "变更读者层", 8, 8, 21, 4);
            int chartX = (box[9] + (box[10] - 64) / 2) + 40;
            int chartY = box[6] + 30;
            game.props.drawAnchored(g, chartX, chartY, 58, 0);
            // Scales the chart coordinate by 9/100 and adds a 5 px inset; for example, a value of
            // 100 lands 14 px from the chart edge.
            int markerX = itemIds[0] * 9 / 100 + chartX + 5;
            int markerY = itemIds[1] * 9 / 100 + chartY + 5;
            if (phase == 0)
            {
                // In phase 0 the marker flashes: frame 1 for 6 ticks out of every 12, during the
                // first 30 ticks only.
                if (animTick < 30 && (animTick / 6) % 2 == 0)
                    game.props.draw(g, markerX, markerY, 59, 1);
                else
                    game.props.draw(g, markerX, markerY, 59, 0);
            } else
            {
                game.props.draw(g, markerX, markerY, 59, 0);
            }
            for (int n = 0; n < Advertisement.firstLabels.length; n++)
            {
                String label = Advertisement.firstLabels[n];
                g.setColor(Advertisement.firstColors[n]);
                int x = (chartX - 12) - 5;
                // Vertical labels are drawn one character per 12 px line, centred on the 64 px
                // chart; a 2-character label starts 20 px down.
                int y = chartY + (64 - label.length() * 12) / 2;
                if (n == 1)
                    x = (chartX + 64) + 5;
                for (int c = 0; c < label.length(); c++)
                {
                    g.drawString(String.valueOf(label.charAt(c)), x, y);
                    y += 12;
                }
            }

            for (int n = 0; n < Advertisement.secondColors.length; n++)
            {
                String label = Advertisement.secondLabels[n];
                g.setColor(Advertisement.secondColors[n]);
                int x = chartX + (64 - g.getFont().stringWidth(label)) / 2;
                int y = (chartY - 12) - 3;
                if (n == 1)
                    y = (chartY + 64) + 3;
                for (int c = 0; c < label.length(); c++)
                {
                    g.drawString(String.valueOf(label.charAt(c)), x, y);
                    x += 12;
                }
            }

            // Phase 2 shows the values after the change (index 1); the other phases show the
            // values before it (index 0).
            int target = actionState[0];
            int readers[] = slotGrid[0];
            if (phase == 2)
            {
                target = actionState[1];
                readers = slotGrid[1];
            }
            int coverX = box[9] + (chartX - 15 - box[9]) / 2;
            // Draws the cover frame with no cover id before drawing the actual cover inside it.
            game.drawCover(g, coverX, chartY, -1, -1, true, 2);
            int coverY = chartY + 3;
            if (phase == 1)
            {
                g.setClip((coverX - 27) + 1, chartY + 1, 53.0F, 40.0F);
                int slide = Game.min(animTick * 3, 45);
                game.drawCover(g, coverX + slide, coverY, target, game.currentTitle().coverStyle, false, 2);
                // The incoming cover (actionState[1]) is drawn 45 px to the left of the outgoing
                // one, so both move together inside the clip.
                game.drawCover(g, slide + coverX - 45, coverY, actionState[1], game.currentTitle().coverStyle, false, 2);
                g.clearClip();
            } else
            {
                game.drawCover(g, coverX, coverY, target, game.currentTitle().coverStyle, false, 2);
            }
            int labelY = chartY + 52;
            g.setColor(60, 100, 200);
            g.drawString("对象读者", coverX, labelY, 2);
            int readerY = labelY + 15;
            g.setColor(30, 30, 30);
            if (phase == 1)
            {
                g.setClip(0.0F, readerY, 240.0F, 13.0F);
                int slide = Game.min(animTick * 1, 13);
                // In phase 1 both reader labels scroll up through a 13 px clip, with the new label
                // sitting one line below the old.
                g.drawString(Deck.readerName(readers[0], readers[1]), coverX, readerY - slide, 2);
                g.drawString(Deck.readerName(slotGrid[1][0], slotGrid[1][1]), coverX, (readerY - slide) + 13, 2);
                g.clearClip();
            } else
            {
                g.drawString(Deck.readerName(readers[0], readers[1]), coverX, readerY, 2);
            }
            int footer = footerY(box[8]);
            g.setColor(30, 30, 30);
            if (phase == 2)
            {
                String message;
                // A changed target shows the completion text. Otherwise the reader shift is
                // described: dx>0 is female, dx<0 male, dy>0 middle-aged, dy<0 young. With dx and
                // dy both 0, direction stays empty.
                if (actionState[0] != actionState[1])
                {
                    message = "杂志的对象读者变更完毕";
                } else
                {
                    String direction = "";
                    int dx = slotGrid[1][0] - slotGrid[0][0];
                    int dy = slotGrid[1][1] - slotGrid[0][1];
                    if (dx == 0)
                    {
                        if (dy > 0)
                            direction = "" + direction + "中年";
                        else
                        if (dy < 0)
                            direction = "" + direction + "年轻人";
                    } else
                    if (dx > 0)
                    {
                        if (dy > 0)
                            direction = "" + direction + "中年女性";
                        else
                        if (dy < 0)
                            direction = "" + direction + "少女";
                        else
                        if (dy == 0)
                            direction = "" + direction + "女性";
                    } else
                    if (dx < 0)
                    {
                        if (dy > 0)
                            direction = "" + direction + "中年男性";
                        else
                        if (dy < 0)
                            direction = "" + direction + "少男";
                        else
                        if (dy == 0)
                            direction = "" + direction + "男性";
                    }
                    message = (new StringBuilder()).append("基本成为<co=60,100,200>").append(direction).append("</co>向了").toString();
                }
                g.drawRichText(message, 120.0F, footer, 2);
            }
            if (done)
            {
                game.animations.draw(g, box[7] - 5, box[2] - 3, 40);
                game.animations.entries[40].step();
            }
            Frames.refresh();
        } else
        if (mode == 78 || mode == 85)
        {
            int[] box = drawWindow(g, 218, 156, "" + player.name, 8, 26, 21, 4);
            int titleY = rowY(box[6]);
            String title = "";
            if (mode == 78)
                title = Deck.scoreNames[baseX] + "上升挑战";
            if (mode == 85)
                title = item.name + "使用中";
            int titleWidth = g.getFont().stringWidth(title);
            g.setColor(60, 100, 200);
            g.drawString(title, 120.0F, titleY, 2);
            if (baseX != -1)
                game.animations.drawAnchored(g, (120 - titleWidth / 2) - 5, titleY - 3, 13, ArrayUtil.challengeIcons[baseX], 4);
            int rowY = box[6] + 15;
            if (phase == 2 || phase == 3)
            {
                game.loadCharacter(player.spriteId);
                Font seat = ((Assignment) game.floor.layers[8].firstElement()).font;
                Font desk = ((Assignment) game.floor.layers[7].firstElement()).font;
                for (int n = 0; n < game.floor.layers[7].size(); n++)
                {
                    Assignment placement = (Assignment) game.floor.layers[7].elementAt(n);
                    if (placement.kind() == 2)
                    {
                        desk = placement.font;
                        break;
                    }
                }

                for (int n = 0; n < game.floor.layers[8].size(); n++)
                {
                    Assignment placement = (Assignment) game.floor.layers[8].elementAt(n);
                    if (placement.kind() == 2)
                    {
                        seat = placement.font;
                        break;
                    }
                }

                int left = box[9] + 10;
                int top = ((box[8] - 30) + 10) - 62;
                // Challenge 3 uses base pose 1 and its own desk sprite, and skips the overlay
                // drawn after the character.
                int basePose = (baseX == 3 ? 1 : 6);
                // During the first 60 ticks of phase 2 the pose flickers to basePose+1 for 2 ticks
                // out of every 4.
                int pose = phase == 2 && animTick < 60 && animTick % 4 < 2 ? basePose + 1 : basePose;
                int charX = left + 36 + 5;
                int charY = (top + 62 - 2) - 5;
                int seatX = charX - 8;
                int seatY = charY - 4;
                if (phase == 2 && animTick < 60)
                    game.props.draw(g, charX, charY, 25, (animTick / 2) % game.props.entries[25].frameCount());
                game.furnitureSprites[0].draw(g, seatX, seatY, seat.imageId, 2);
                game.drawCharacter(g, charX, charY - seat.offsetY(), 13, 6, player.spriteId);
                int effectY = charY - 35;
                if (phase == 2)
                {
                    if (animTick < 40)
                        game.drawEffect(g, charX, effectY, 4, animTick);
                    // In challengeResult[0], -1 is pending, 0 is failure and 1 is success. The
                    // success effect appears only from tick 90, and only in mode 78.
                    if (mode == 78 && challengeResult[0] == 1 && animTick >= 90)
                        game.drawEffect(g, charX, effectY, 0, animTick);
                } else
                if (challengeResult[0] == 0)
                    game.drawEffect(g, charX, charY - 35, 5, animTick);
                else
                    game.drawEffect(g, charX, charY - 35, 6, animTick);
                int deskX = seatX + 0;
                int deskY = seatY + 16;
                game.furnitureSprites[0].draw(g, deskX, deskY, desk.imageId, 2);
                int anchor[] = desk.anchor(2);
                if (challengeResult[0] != 0)
                    if (baseX == 3)
                        game.props.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 8, 2);
                    else
                        game.props.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 4, 2, 1);
                if (challengeResult[0] == -1)
                    game.drawCharacter(g, charX, charY - seat.offsetY(), 12, pose, player.spriteId);
                else
                if (challengeResult[0] == 0)
                {
                    if (phase == 2)
                        game.drawCharacter(g, charX, charY - seat.offsetY(), 12, 4, player.spriteId, 640);
                    else
                        game.drawCharacter(g, charX, charY - seat.offsetY(), 12, 0, player.spriteId, 544);
                } else
                if (challengeResult[0] == 1)
                {
                    if (phase == 2)
                    {
                        // Alternates with pose 5 every 10 steps of challengeResult[1]; mode 85 always
                        // keeps the base pose.
                        int finalPose = challengeResult[1] % 20 < 10 ? basePose : 5;
                        if (mode == 85)
                            finalPose = basePose;
                        game.drawCharacter(g, charX, charY - seat.offsetY(), 12, finalPose, player.spriteId, 576);
                    } else
                    {
                        game.drawCharacter(g, charX, charY - seat.offsetY(), 12, basePose, player.spriteId, 320);
                    }
                }
                if (challengeResult[0] != 0 && baseX != 3)
                    game.props.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 4, 2, 3);

                if (phase == 2 && challengeResult[0] == 0)
                {
                    // The failure effect starts at tick 80 and stops once its frames are used up.
                    int frame = animTick - 80;
                    if (frame < game.effects.entries[14].frameCount())
                        game.effects.draw(g, (anchor[0] + deskX) + 10, ((anchor[1] + deskY) - desk.offsetY()) - 20, 14, frame);
                }
                Frames.setHint(5, 20);

                if (phase == 2)
                {
                    game.drawTimer(g, (box[7] - 100), box[6] + 30, 80, animTick, 60, 0);
                    int resultX = (box[7] - 100) + 40;
                    int resultY = (box[6] + 30) + 18;
                    if (mode == 78)
                    {
                        if (challengeResult[0] == 0)
                        {
                            g.setColor(255, 0, 0);
                            g.drawString("失败…", resultX, resultY, 2);
                        } else
                        if (challengeResult[0] == 1)
                        {
                            g.setColor(0, 0, 255);
                            g.drawString("成功!!", resultX, resultY, 2);
                        }
                    } else
                    if (challengeResult[0] == 0)
                    {
                        g.setColor(255, 0, 0);
                        g.drawString("失败…", resultX, resultY, 2);
                    } else
                    if (challengeResult[0] == 1)
                    {
                        g.setColor(0, 0, 255);
                        g.drawString("结束!!", resultX, resultY, 2);
                    }
                } else
                if (phase == 3)
                {
                    int challenge = baseX;
                    // On failure the icon and number style switch to index 3, regardless of baseX.
                    if (challengeResult[0] == 0)
                        challenge = 3;
                    int iconX = (box[7] - 100) + 40;
                    int iconY = box[8] - 50;
                    int bounce = ArrayUtil.curve(0, 2, 5, itemIds[1]);
                    game.animations.drawAnchored(g, iconX, bounce + iconY, 13, ArrayUtil.challengeIcons[challenge], 2);
                    game.drawNumber(g, challenge == 3 ? 66 : 64, itemIds[0], iconX, iconY + 23, 2);
                    g.setClip(0.0F, box[6] + 1, 240.0F, 240.0F);
                    for (int n = 0; n < entries.size(); n++)
                    {
                        int entry[] = (int[]) entries.elementAt(n);
                        game.animations.drawAnchored(g, iconX, entry[0] + iconY, 13, ArrayUtil.challengeIcons[challenge], 2);
                    }

                    g.clearClip();
                }
                int footer = footerY(box[8]);
                if (phase == 2)
                {
                    if (mode == 78 && challengeResult[0] == -1)
                    {
                        g.setColor(60, 100, 200);
                        g.drawString("挑战中…", 120.0F, footer, 2);
                    }
                } else
                if (phase == 3 && done)
                {
                    if (challengeResult[0] == 0)
                    {
                        g.setColor(255, 0, 0);
                        g.drawString("刊误 " + challengeResult[3] + "增加了…", 120.0F, footer, 2);
                    } else
                    {
                        g.setColor(0, 0, 255);
                        g.drawString(Deck.scoreNames[baseX] + " " + challengeResult[3] + "上升了!!", 120.0F, footer, 2);
                    }
                    Frames.refresh();
                }
            } else
            {
                int statX = box[7] - 100;
                g.setColor(60, 100, 200);
                g.drawString("费用", box[9] + 10, rowY);
                g.setColor(30, 30, 30);
                // The cost turns red when the player cannot afford it.
                if (!game.canAfford(amount))
                    g.setColor(255, 0, 0);
                g.drawString(formatMoney(amount), statX - 10, rowY, 4);
                int charX = box[9] + 5 + (statX - (box[9] + 10)) / 2 - 10;
                int charY = box[8] - 20;
                game.drawCharacter(g, charX + 10, charY, 4, game.animFrame(4, tick), player.spriteId);
                if (phase == 0)
                {
                    for (int n = 0; n < Employee.statOrder.length; n++)
                    {
                        int stat = Employee.statOrder[n];
                        int icon = Employee.statIcon(stat);
                        if (icon != -1)
                            game.animations.draw(g, statX + 5, rowY - 2, 13, icon);
                        g.setColor(60, 100, 200);
                        g.drawString(Employee.statNames[stat], statX + 5 + 20, rowY);
                        game.drawNumber(g, 34, player.stat(stat), box[7] - 10, rowY + 1, 0, 4);
                        rowY += 18;
                    }

                } else
                if (phase == 1)
                {
                    int labelX = statX + 10;
                    g.setColor(60, 100, 200);
                    g.drawString("使用知识资料", labelX + 5, rowY);
                    int arrowY = rowY + 28;
                    // The left and right arrows wiggle 1 px in opposite directions every 10 ticks.
                    Frames.addSpriteArea(g, 23, (box[7] - 95) - (tick / 10) % 2, arrowY + 4, game.animations.entries[0], 3, 16, TouchOption.create().withMargins(30, 30, 25, 25));
                    int rightX = box[7] - 10;
                    Frames.addSpriteArea(g, 23, (tick / 10) % 2 + rightX, arrowY + 4, game.animations.entries[0], 1, 18, TouchOption.create().withMargins(30, 30, 25, 25));
                    g.setColor(247, 221, 177);
                    g.fillRect(labelX + 10, arrowY - 6, 60.0F, 23.0F);
                    game.animations.draw(g, labelX + 13, arrowY - 4, 79, 0);
                    drawBadge(g, box[7] - 25, arrowY, amount2);
                    int rateY = rowY + 54;
                    int levels[] = buildLevels(amount2);
                    g.setColor(60, 100, 200);
                    g.drawString("成功率", labelX, rateY);
                    g.setColor(30, 30, 30);
                    // A levels[2] of -1 colours the rate red, 1 colours it blue, and any other
                    // value leaves it dark grey.
                    if (levels[2] == -1)
                        g.setColor(255, 0, 0);
                    else
                    if (levels[2] == 1)
                        g.setColor(0, 0, 255);
                    g.drawString(levels[0] + "%", box[7] - 10, rateY, 4);
                }
                int footer = footerY(box[8]);
                if (phase == 0)
                {
                    g.setColor(0, 0, 0);
                    int yes[] = layoutText(g, "是", 80, footer, 2, selectedIndex == 0, 5, selectedIndex == 0);
                    // Ids 0x20000 and 0x20001 distinguish yes from no; the list rows in mode 82
                    // use the same 0x20000 tag with their index.
                    Frames.addArea(g, 10, yes[0], yes[1], yes[2], yes[3], 0x20000, TouchOption.create().withMargins(20, 20, 20, 20));
                    g.setColor(0, 0, 0);
                    int no[] = layoutText(g, "否", 160, footer, 2, selectedIndex == 1, 5, selectedIndex == 1);
                    Frames.addArea(g, 10, no[0], no[1], no[2], no[3], 0x20001, TouchOption.create().withMargins(20, 20, 20, 20));
                } else
                if (phase == 1)
                {
                    g.setColor(30, 30, 30);
                    int start[] = layoutText(g, "挑战开始", 120, footer, 2, true, 5, true);
                    Frames.addButton(g, start[0], start[1], start[2], start[3]);
                }
            }
            if (done)
            {
                game.animations.draw(g, box[7] - 5, box[2] - 3, 40);
                game.animations.entries[40].step();
            }
        } else
        if (mode == 80 || mode == 81)
        {
            int[] box = drawWindow(g, 198, 132, "物品一览", 8, 24, 21, 4, rowIndex, itemIds.length);
            Product product = game.products[itemIds[rowIndex]];
            int titleY = rowY(box[6]);
            g.setColor(30, 30, 30);
            g.drawString(product.name, 120.0F, titleY, 2);
            int iconX = box[9] + 7;
            int iconY = box[6] + 7;
            game.animations.draw(g, iconX, iconY, 86, product.icon);
            if (product.isNew)
            {
                game.animations.draw(g, iconX - 6, iconY - 2, 19);
                // While the new badge is shown, the item's group is flagged in markers.
                markers[product.group] = true;
            }
            int textX = iconX + 46 + 10;
            TextBox.draw(g, product.description, textX, iconY + 8, box[7] - 8 - textX, 28.0F, Graphics.rgb(60, 100, 200), 4);
            int infoY = box[8] - 17;
            if (mode == 80)
            {
                g.setColor(60, 100, 200);
                g.drawString("拥有", iconX - 1, infoY);
                g.setColor(30, 30, 30);
                // A count of 0 is shown as text instead of a number.
                g.drawString(product.count() == 0 ? "无" : product.count() + "个", iconX + 46 + 2, infoY, 4);
                g.setColor(30, 30, 30);
                g.drawString("费用", textX + 10, infoY);
                int price = product.price();
                g.setColor(30, 30, 30);
                if (!game.canAfford(price))
                    g.setColor(255, 0, 0);
                g.drawString(formatMoney(price, "万元"), box[7] - 8 - 10, infoY, 4);
                int footer = footerY(box[8]);
                g.setColor(0, 0, 0);
                int button[] = layoutText(g, "购买", 120, footer, 2, true, 10, true);
                Frames.addButton(g, button[0], button[1], button[2], button[3]);
            } else
            {
                g.setColor(60, 100, 200);
                g.drawString("拥有", iconX - 1, infoY);
                g.setColor(30, 30, 30);
                g.drawString(product.isFinished() ? "完毕" : product.count() + "个", iconX + 46 + 2, infoY, 4);
                // Kind 9 items never run out. Items with no knowledge cost use up their count.
                // Other items show their knowledge cost, in style 32 when it is within
                // state.flags[15] and 39 when it is not.
                if (product.kind == 9)
                {
                    g.setColor(255, 63, 171);
                    g.drawString("可以一直使用", (box[7] - 8 - textX) / 2 + textX, infoY, 2);
                } else
                if (product.knowledgeCost <= 0)
                {
                    g.setColor(255, 63, 171);
                    g.drawString("使用的话数量会减少", (box[7] - 8 - textX) / 2 + textX, infoY, 2);
                } else
                {
                    game.animations.draw(g, textX, infoY - 4, 79);
                    g.setColor(30, 30, 30);
                    g.drawString("技能知识", textX + 25, infoY);
                    game.drawNumber(g, product.knowledgeCost <= game.state.flags[15] ? 32 : 39, product.knowledgeCost, box[7] - 8, infoY, 0, 4);
                }
                int footer = footerY(box[8]);
                // Kind 11 needs a current town, so the button appears only when
                // Director.currentPartner() is not null.
                if (product.kind == 11)
                {
                    Company town = Director.currentPartner();
                    if (town != null)
                    {
                        g.setColor(0, 0, 0);
                        int button[] = layoutText(g, town.name + "招待民众", 120, footer, 2, true, 10, true);
                        Frames.addButton(g, button[0], button[1], button[2], button[3]);
                    } else
                    {
                        g.setColor(60, 100, 200);
                        g.drawString("在和邻街交流时可以使用", 120.0F, footer, 2);
                    }
                } else
                {
                    g.setColor(60, 100, 200);
                    int button[] = layoutText(g, "使用", 120, footer, 2, true, 10, true);
                    Frames.addButton(g, button[0], button[1], button[2], button[3]);
                }
            }
        } else
        if (mode == 82)
        {
            int[] box = drawWindow(g, 218, 186, "研究室", 8, 24, 21, 4);
            int listX = box[9] + 10;
            drawRowFrame(g, box, itemIds.length, 5, 131072);
            int titleY = rowY(box[6]);
            g.setColor(60, 100, 200);
            g.drawString("全", box[9] + 10, titleY);
            g.drawString(itemIds.length + "种", box[9] + 10 + 42, titleY, 4);
            g.setColor(60, 100, 200);
            g.drawString("费用", box[7] - 10, titleY, 4);
            int rowY = box[6] + 9;
            // 每页显示5行
            int index = scrollOffset;
            // Shows a window of five rows starting at scrollOffset, cut short at the end of
            // itemIds.
            while (index < scrollOffset + 5 && index < itemIds.length)
            {
                Product product = game.products[itemIds[index]];
                if (selectedIndex == index)
                {
                    g.setColor(Game.highlightColor);
                    g.drawRect(listX + 20 - 1, rowY - 1, box[7] - 10 - (listX + 20) + 1, 14.0F);
                }
                game.drawItemIcon(g, listX, rowY - 2, product);
                g.setColor(30, 30, 30);
                g.drawString(product.name, listX + 20, rowY);
                if (product.state == 2)
                {
                    // Shows progress as a whole percentage; for example, progress 30 of duration
                    // 120 shows 25%.
                    int percent = product.progress * 100 / product.duration;
                    g.setColor(30, 30, 30);
                    g.drawString(percent + "%", box[7] - 10, rowY, 4);
                    int barX = listX - 1;
                    int barWidth = box[7] - 10 - barX + 2;
                    Game.drawProgress(g, barX, rowY + 13, barWidth, product);
                } else
                if (product.costType() == 0)
                {
                    int cost = product.cost();
                    g.setColor(30, 30, 30);
                    if (!game.canAfford(cost))
                        g.setColor(255, 0, 0);
                    g.drawString(formatMoney(cost), box[7] - 10, rowY, 4);
                } else
                {
                    int cost = product.cost();
                    game.animations.drawAnchored(g, box[7] - 50, rowY - 4, 79, 0, 4);
                    int numberStyle = 32;
                    // The number style switches to 39 when the cost exceeds state.flags[15].
                    if (cost > game.state.flags[15])
                        numberStyle = 39;
                    game.drawNumber(g, numberStyle, cost, box[7] - 10, rowY, 0, 4);
                }
                if (product.isNew)
                {
                    game.animations.draw(g, listX - 6, rowY - 2, 19);
                    // This runs on every drawn frame for every visible new entry, so
                    // actionState[group] counts draws, not distinct items.
                    actionState[product.group]++;
                }
                if (selectedIndex == index)
                {
                    game.animations.entries[4].draw(g, listX - 10, rowY + 6, game.animations.images);
                }
                Frames.addArea(g, 11, listX + 20 - 2, rowY - 2, box[7] - 10 - (listX + 20 - 1) + 3, 16, 0x20000 | index);
                index++;
                rowY += 19;
            }
            int lineY = box[8] - 16 - 7;
            g.setColor(Graphics.rgb(153, 153, 153));
            g.drawLine(box[9] + 2, lineY, box[7] - 3, lineY);
            int detailY = lineY + 5;
            Product focused = null;
            // The bounds check leaves focused null when the list is empty or the cursor lies past
            // the end.
            if (selectedIndex < itemIds.length)
                focused = game.products[itemIds[selectedIndex]];
            if (focused != null)
            {
                if (focused.kind == 1)
                {
                    Advertisement advertisement = focused.getAdvertisement();
                    g.setColor(60, 100, 200);
                    // Adds one column beyond the grades for the tax grade; genres[n] supplies the
                    // icon for grade n.
                    for (int n = 0; n < advertisement.categoryBonus.length + 1; n++)
                    {
                        int cols[] = game.columnBounds(box[9] + 5, box[7] - 5, 3, n, advertisement.categoryBonus.length + 1);
                        if (n < advertisement.categoryBonus.length)
                        {
                            game.animations.draw(g, cols[0], detailY - 2, 54, game.categories[n].iconId);
                            // A grade of -1 means no grade, so nothing is drawn for it.
                            if (advertisement.getGrade(n) != -1)
                                game.animations.drawAnchored(g, cols[1], detailY + 1, 72, advertisement.getGrade(n), 4);
                        } else
                        {
                            g.setColor(60, 100, 200);
                            g.drawString("税", cols[0], detailY);
                            if (advertisement.getTaxGrade() != -1)
                                game.animations.drawAnchored(g, cols[1], detailY + 1, 72, advertisement.getTaxGrade(), 4);
                        }
                    }
                } else
                {
                    TextBox.draw(g, focused.description, box[9] + 5, detailY, box[7] - 5 - (box[9] + 5), 12.0F,
                            Graphics.rgb(30, 30, 30));
                }
            }
            int footer = footerY(box[8]);
            int research[] = game.researchSlots();
            // Counts the research slots still free; at 0 a refusal text replaces the count.
            int remaining = Game.maxResearch() - research[1];
            g.setColor(Graphics.rgb(60, 100, 200));
            if (remaining == 0)
            {
                g.drawString("无法同时进行更多的研究", 120.0F, footer, 2);
            } else
            {
                g.drawRichText("还有 <co=30,30,30>" + remaining + "件</co>可以同时研究", 120.0F, footer, 2);
            }
        }
        else drawOtherContent(g);
    }

    /**
     * Paints the body of the window for the current mode; every handled mode returns from its own
     * branch, and any other mode paints nothing. itemIds, slotGrid, rowIndex and scrollOffset
     * mean different things per mode, as noted in each branch.
     */
    private void drawOtherContent(Graphics g) {
        if (this.mode == 79) {
            int[] rect = drawWindow(g, 218, 186, "用什么寻找呢", 8, 24, 21, 4);
            int textX = rect[9] + 10;
            // Six rows are visible. Each row's touch tag is 131072 | row, so a row index must stay
            // below 131072 to keep the base bit distinct.
            drawRowFrame(g, rect, this.itemIds.length, 6, 131072);
            int headerY = rowY(rect[6]);
            g.setClip(0.0f, headerY - 20, 240.0f, 33.0f);
            // The icon alternates between frames 11 and 12 every 8 ticks: ticks 0-7 show 11, 8-15
            // show 12.
            this.game.drawCharacter(g, rect[9] + 15, headerY + 18, 11, (this.tick / 8) % 2 == 0 ? 11 : 12, 1);
            g.clearClip();
            g.setColor(60, 100, 200);
            g.drawString("募集方法", rect[9] + 40, headerY);
            g.drawString("费用", rect[7] - 10, headerY, 4);
            int rowY = rect[6] + 10;
            int row = this.scrollOffset;
            while (row < this.scrollOffset + 6 && row < this.itemIds.length) {
                int itemId = this.itemIds[row];
                Recruitment recruitment = this.game.recruitments[itemId];
                int textColor = this.selectedIndex == row ? Game.selectedTextColor : Game.textColor;
                if (this.selectedIndex == row) {
                    g.setColor(Game.highlightColor);
                    g.fillRect(textX - 1, rowY - 1, (rect[7] - 10) - textX + 1, 14.0f);
                }
                g.setColor(textColor);
                g.drawString(recruitment.name, textX, rowY);
                // The red set here only colours the cost. The next row resets its own colour
                // before drawing.
                if (!this.game.canAfford(recruitment.cost)) {
                    g.setColor(255, 0, 0);
                }
                g.drawString(formatMoney(recruitment.cost), rect[7] - 10, rowY, 4);
                if (recruitment.isNew) {
                    this.game.animations.draw(g, textX - 6, rowY - 2, 19);
                    // The "new" badge has been shown once.
                    this.markers[recruitment.id] = true;
                }
                if (this.selectedIndex == row) {
                    this.game.animations.entries[4].draw(g, textX - 10, rowY + 6, this.game.animations.images);
                }
                Frames.addArea(g, 11, textX, rowY - 2, (rect[7] - (textX + 15 - 1)) + 3, 16, 131072 | row, TouchOption.of(16));
                row++;
                rowY += 18;
            }
            int footerY = footerY(rect[8]);
            g.setColor(60, 100, 200);
            // This needs a non-empty itemIds and a selectedIndex inside it.
            g.drawString(this.game.recruitments[this.itemIds[this.selectedIndex]].description, 120.0f, footerY, 2);
            return;
        }
        if (this.mode == 84) {
            int[] rect = drawWindow(g, 218, 186, this.player.name + " 转职", 8, 42, 8, 0);
            int headerY = rowY(rect[6]);
            Profession currentJob = this.player.getJob();
            int jobLevel = this.player.getLevel();
            g.setColor(30, 30, 30);
            g.drawString(currentJob.name + " Lv." + jobLevel, 120.0f, headerY - 16, 2);
            int listLeft = rect[9];
            int textX = listLeft + 10;
            int listHeaderY = rowY(rect[6]);
            Game.drawPanelBox(g, listLeft, rect[6], 117, rect[8]);
            // This is the scrollbar strip: itemIds.length rows, 6 visible, row tags based at
            // 131072.
            Frames.addArea(g, 12, 120, rect[6] + 1, 3, (rect[8] - rect[6]) - 2, 262144, TouchOption.of(new int[]{this.itemIds.length, 6, 131072}));
            g.setColor(60, 100, 200);
            g.drawString("转职职业", textX, listHeaderY);
            this.game.animations.drawAnchored(g, 107.0f, listHeaderY + 4, 14, 4, 4);
            int rowY = rect[6] + 10;
            for (int row = this.scrollOffset; row < this.scrollOffset + 6 && row < this.itemIds.length; row++) {
                int textColor = this.selectedIndex == row ? Game.selectedTextColor : Game.textColor;
                if (this.selectedIndex == row) {
                    g.setColor(Game.highlightColor);
                    g.fillRect(textX - 1, rowY - 1, 107 - textX + 7, 14.0f);
                }
                Frames.addArea(g, 11, textX, rowY - 1, (117 - textX) - 5, 13, 131072 | row, TouchOption.of(16).withMargins(20, 10, 10, 8));
                // A -1 entry is an empty row. It still gets a touch area and can hold the cursor,
                // and the stats column then shows only current values.
                if (this.itemIds[row] != -1) {
                    Profession job = this.game.professions[this.itemIds[row]];
                    g.setColor(textColor);
                    g.drawString(job.name, textX, rowY);
                    if (this.player.jobLevels[job.id] == 0) {
                        g.setColor(255, 0, 0);
                        g.drawString("初", 107.0f, rowY, 4);
                    } else {
                        this.game.drawLevel(g, 107, rowY, this.player.jobLevels[job.id], 4);
                    }
                    if (this.player.jobNew[job.id]) {
                        this.game.animations.draw(g, textX - 5, rowY - 4, 19);
                        // The seen flag is stored by list row, not by job index, so it depends on
                        // the row order of itemIds.
                        this.badgeFlags[this.player.id][row] = true;
                    }
                }
                if (this.selectedIndex == row) {
                    this.game.animations.entries[4].draw(g, textX - 10, rowY + 6, this.game.animations.images);
                }
                rowY += 18;
            }
            int statsRight = rect[7];
            int statsHeaderY = rowY(rect[6]);
            Game.drawPanelBox(g, 133, rect[6], statsRight, rect[8] - 35);
            g.setColor(60, 100, 200);
            g.drawString("能力変化", 133 + ((statsRight - 133) / 2), statsHeaderY, 2);
            Profession selectedJob = this.itemIds[this.selectedIndex] != -1 ? this.game.professions[this.itemIds[this.selectedIndex]] : null;
            if (selectedJob != null) {
                // Read the stats the employee would have in the selected job, then restore the current job.
                this.player.jobIndex = selectedJob.id;
                for (int stat = 0; stat < 5; stat++) {
                    this.slotGrid[1][stat] = this.player.stat(stat);
                }
                this.player.jobIndex = currentJob.id;
            }
            int statY = rect[6] + 10;
            for (int i = 0; i < Employee.statOrder.length; i++) {
                int stat = Employee.statOrder[i];
                int icon = Employee.statIcon(stat);
                this.game.animations.draw(g, 140.0f, statY - 2, 13, icon);
                g.setColor(30, 30, 30);
                // slotGrid[0] holds the current stats and is never written here. It must be
                // filled before this mode is painted.
                g.drawNumber(this.slotGrid[0][stat], statsRight - 39, statY);
                // slotGrid[1] may hold values from an earlier selection. It is only drawn when a
                // job is selected, so stale values never show.
                if (selectedJob != null) {
                    g.setColor(30, 30, 30);
                    g.drawNumber(this.slotGrid[1][stat], statsRight - 7, statY);
                    // Arrow frame 2 marks a rise, 0 a drop and 1 no change.
                    int arrow = this.slotGrid[0][stat] < this.slotGrid[1][stat] ? 2 : this.slotGrid[0][stat] > this.slotGrid[1][stat] ? 0 : 1;
                    this.game.animations.draw(g, (statsRight - 39) + 2, statY, 87, arrow);
                }
                statY += 18;
            }
            this.game.drawCharacter(g, statsRight - 5, rect[8], 4, this.game.animFrame(4, this.tick), this.player.id);
            this.game.drawEffect(g, statsRight - 50, rect[8] - 8, 12, this.tick);
            return;
        }
        if (this.mode == 86) {
            int[] rect = drawWindow(g, 218, 186, "出版情报", 8, 24, 21, 4, this.rowIndex, 3);
            int textX = rect[9] + 10;
            int headerY = rowY(rect[6]);
            if (this.rowIndex == 0) {
                // The shown area is picked at random once and cached in article. Later paints
                // reuse it until article is cleared. At least one article must have state 1, or
                // elementAt on the empty vector throws.
                if (this.article == null) {
                    Vector openArticles = new Vector();
                    for (int i = 0; i < this.game.articles.length; i++) {
                        if (this.game.articles[i].state == 1) {
                            openArticles.addElement(this.game.articles[i]);
                        }
                    }
                    this.article = (Article) openArticles.elementAt(ArrayUtil.random(openArticles.size()));
                }
                g.setColor(30, 30, 30);
                g.drawString(this.game.state.names[0], 120.0f, headerY, 2);
                int topY = rect[6] + 10;
                int clipX = rect[9] + 1;
                int clipY = rect[6] + 1;
                int clipWidth = rect[10] - 2;
                g.setClip(clipX, clipY, clipWidth, 42.0f);
                Article area = this.article;
                // Scroll the two background strips with the tick.
                int upperWidth = this.game.fieldSprites.entries[0].frameInfo(area.groundId, 0)[4];
                // Adding ten tile widths keeps the modulo non-negative for any tick down to minus
                // ten widths. With width 32 and tick 70 the shift is (70 + 320) % 32 = 6, so the
                // strip slides left one pixel per tick and wraps every 32 ticks.
                int upperShift = (this.tick + upperWidth * 10) % upperWidth;
                // One extra tile past the clip width fills the gap that the shift opens on the
                // right edge.
                for (int x = 0; x < clipWidth + upperWidth; x += upperWidth) {
                    this.game.fieldSprites.draw(g, x + clipX - upperShift, clipY, 0, area.groundId);
                }
                int lowerWidth = this.game.fieldSprites.entries[1].frameInfo(area.backdropId, 0)[4];
                int lowerShift = (this.tick + lowerWidth * 10) % lowerWidth;
                for (int x = 0; x < clipWidth + lowerWidth; x += lowerWidth) {
                    this.game.fieldSprites.draw(g, x + clipX - lowerShift, clipY + 42, 1, area.backdropId);
                }
                // Characters fan out from x 113 in the order 0, +17, -17, +34, -34. Odd indices go
                // right, even ones left, and each pair sits one step further out.
                for (int i = 0; i < this.itemIds.length; i++) {
                    int offset = 0;
                    if (i > 0) {
                        offset = ((i + 1) / 2) * 17;
                    }
                    if (i % 2 == 0) {
                        offset = -offset;
                    }
                    this.game.drawCharacter(g, offset + 113, (clipY + 42) - 7, 7, this.game.animFrame(7, this.tick), this.itemIds[i]);
                }
                g.clearClip();
                int rateY = topY + 40;
                g.setColor(60, 100, 200);
                g.drawString("探索达成率", textX, rateY);
                int maxProgress = 0;
                int progress = 0;
                // Every article adds 100 to the maximum. For example, 3 articles with progress
                // summing to 250 show 250*100/300 = 83%, truncated. An empty articles array would
                // divide by zero at the percentage.
                for (int i = 0; i < this.game.articles.length; i++) {
                    Article article = this.game.articles[i];
                    maxProgress += 100;
                    progress += article.progress();
                }
                int gaugeX = textX + 68;
                int gaugeY = rateY + 4;
                int gaugeWidth = this.game.fieldSprites.entries[2].frameInfo(0, 0)[4];
                this.game.fieldSprites.draw(g, gaugeX, gaugeY, 2);
                this.game.fieldSprites.draw(g, Tween.interpolate(gaugeX + 7, (gaugeX + gaugeWidth) - 8, maxProgress, progress, 0), gaugeY + 5, 3);
                g.setColor(30, 30, 30);
                g.drawString(((progress * 100) / maxProgress) + "%", rect[7] - 10, rateY, 4);
                int popularityY = rateY + 19;
                g.setColor(60, 100, 200);
                g.drawString("杂志人气", textX, popularityY);
                g.setColor(30, 30, 30);
                g.drawNumber(this.game.state.flags[68], 110.0f, popularityY);
                this.game.animations.draw(g, 125.0f, popularityY - 2, 13, this.game.themes[0].iconId);
                g.setColor(60, 100, 200);
                g.drawString("主题", 146.0f, popularityY);
                int themeCount = 0;
                for (int i = 0; i < this.game.themes.length; i++) {
                    if (this.game.themes[i].state == 1) {
                        themeCount++;
                    }
                }
                g.setColor(30, 30, 30);
                g.drawNumber(themeCount, rect[7] - 10, popularityY);
                int salaryY = popularityY + 19;
                g.setColor(60, 100, 200);
                g.drawString("年薪", rect[9] + 10, salaryY);
                g.setColor(30, 30, 30);
                g.drawString(formatMoney(this.game.yearlySalary()), 110.0f, salaryY, 4);
                this.game.drawArticleIcon(g, 125, salaryY - 2, this.article.id);
                g.setColor(60, 100, 200);
                g.drawString("取材地", 146.0f, salaryY);
                int areaCount = 0;
                // This counts the same state-1 articles that the random pick above draws from.
                for (int i = 0; i < this.game.articles.length; i++) {
                    if (this.game.articles[i].state == 1) {
                        areaCount++;
                    }
                }
                g.setColor(30, 30, 30);
                g.drawNumber(areaCount, rect[7] - 10, salaryY);
                int bestSalesY = salaryY + 19;
                g.setColor(60, 100, 200);
                g.drawString("最高销售部数", textX, bestSalesY);
                g.setColor(30, 30, 30);
                g.drawString(formatAmount(this.game.state.flags[60]) + "部", rect[7] - 10, bestSalesY, 4);
                int footerY = footerY(rect[8]);
                int trophyCount = 0;
                for (int i = 0; i < this.game.trophies.length; i++) {
                    if (this.game.trophies[i].winCount > 0) {
                        trophyCount++;
                    }
                }
                g.setColor(60, 100, 200);
                if (trophyCount == 0) {
                    g.drawString("没有获得奖杯", 120.0f, footerY, 2);
                } else {
                    g.drawString("合计 " + trophyCount + "种奖杯入手", 120.0f, footerY, 2);
                }
            } else if (this.rowIndex == 1) {
                drawTrendFooter(g, rect, false);
            } else if (this.rowIndex == 2) {
                String[] periodLabels = {"月收支", "年收支"};
                drawRowFrame(g, rect, 2, 1, 262144);
                g.setColor(Graphics.rgb(60, 100, 200));
                // In this page the two-row frame shows one row at a time, so scrollOffset is 0 or
                // 1. It picks both the period label and the balanceHistory slice.
                g.drawString(periodLabels[this.scrollOffset], textX, headerY, 17);
                g.drawString("收入", textX + 83 + 6, headerY, 17);
                g.drawString("支出", textX + 156, headerY, 17);
                int left = rect[9] - 5;
                int top = rect[6];
                long incomeTotal = 0;
                long expenseTotal = 0;
                // Within the slice, balance[0] holds income and balance[1] holds expense for the
                // seven categories 0..6.
                long[][] balance = this.game.balanceHistory[this.scrollOffset];
                for (int i = 0; i <= 6; i++) {
                    int rowY = top + 9 + (i * 16);
                    String label = Game.balanceLabels[i];
                    long income = balance[0][i];
                    long expense = balance[1][i];
                    // Totals add every category, including values whose flag keeps them from being
                    // drawn on their row.
                    incomeTotal += income;
                    expenseTotal += expense;
                    g.setColor(Graphics.rgb(60, 100, 200));
                    g.drawString(label, left + 53 + 6, rowY, 4);
                    if (Bits.isSet(Game.balanceFlags[i], 1)) {
                        g.setColor(Graphics.rgb(30, 30, 230));
                        g.drawString(formatMoney(income), left + 119 + 6, rowY, 4);
                    }
                    if (Bits.isSet(Game.balanceFlags[i], 2)) {
                        g.setColor(Graphics.rgb(230, 30, 30));
                        g.drawString(formatMoney(expense), left + 197, rowY, 4);
                    }
                    g.setColor(Graphics.rgb(240, 240, 255));
                    g.drawLine(left + 24, rowY + 12, rect[7] - 6, rowY + 12);
                }
                int footerY = footerY(rect[8]);
                g.setColor(Graphics.rgb(30, 30, 30));
                g.drawString("合计", left + 53, footerY, 4);
                g.setColor(Graphics.rgb(30, 30, 230));
                g.drawString(formatMoney(incomeTotal), left + 119 + 6, footerY, 4);
                g.setColor(Graphics.rgb(230, 30, 30));
                g.drawString(formatMoney(expenseTotal), left + 197, footerY, 4);
                return;
            }
            return;
        }
        if (this.mode == 88) {
            int[] rect = drawWindow(g, 218, 186, "选择广告", 8, 8, 21, 4, this.rowIndex, this.itemIds.length);
            int textX = rect[9] + 10;
            // rowIndex pages through itemIds one advertisement at a time.
            Advertisement adv = this.game.ads[this.itemIds[this.rowIndex]];
            int rowY = rect[6] + 10;
            int valueX = rect[7] - 70;
            int iconX = textX + 3;
            this.game.drawAdvertisement(g, iconX, rowY, adv);
            if (adv.isNew) {
                this.game.animations.draw(g, iconX - 6, rowY - 2, 19);
            }
            int nameLeft = textX + 20;
            g.setColor(30, 30, 30);
            g.drawString(adv.name, nameLeft + ((valueX - nameLeft) / 2), rowY, 2);
            int levelY = rowY + 18;
            this.game.animations.drawAnchored(g, textX, levelY, 14, 0);
            // The grade is nudged 2 pixels right at max level, where the gauge is drawn full.
            this.game.drawGrade(g, textX + 40 + (adv.isMaxed() ? 2 : 0), levelY + 2, adv.rank(), 4);
            int gaugeX = textX + 45;
            int gaugeWidth = (valueX - gaugeX) - 45;
            // At max level the gauge is pinned to 100/100 and the counter reads "---" instead of
            // level/max.
            if (adv.isMaxed()) {
                this.game.drawGauge(g, gaugeX, levelY, gaugeWidth, 100, 100, 2);
            } else {
                this.game.drawGauge(g, gaugeX, levelY, gaugeWidth, adv.level, adv.maxLevel(), 3);
            }
            g.setColor(30, 30, 30);
            if (adv.isMaxed()) {
                g.drawString("---", valueX, levelY, 4);
            } else {
                g.drawString(adv.level + "/" + adv.maxLevel(), valueX, levelY, 4);
            }
            int feeY = levelY + 18;
            g.setColor(60, 100, 200);
            g.drawString("广告费", textX, feeY);
            g.setColor(0, 0, 255);
            g.drawString("+" + formatMoney(adv.income()), valueX, feeY, 4);
            int qualityY = feeY + 18;
            g.setColor(60, 100, 200);
            g.drawString("期待品质", textX, qualityY);
            g.setColor(30, 30, 30);
            g.drawNumber(adv.maxLevel(), valueX, qualityY);
            int biasY = qualityY + 18;
            g.setColor(60, 100, 200);
            g.drawString("读者倾向", textX, biasY);
            for (int side = 0; side < 2; side++) {
                // Passing 1 - side places side 0 in the second column and side 1 in the first.
                int[] columns = this.game.columnBounds(textX + 48, valueX, 0, 1 - side, 2);
                // A bias of 0 draws no label. A negative bias picks label 0, a positive one label
                // 1.
                if (adv.bias[side] != 0) {
                    g.setColor(30, 30, 30);
                    if (side == 0) {
                        g.drawString(Advertisement.firstLabels[adv.bias[side] < 0 ? 0 : 1], columns[1], biasY, 4);
                    } else {
                        g.drawString(Advertisement.secondLabels[adv.bias[side] < 0 ? 0 : 1], columns[1], biasY, 4);
                    }
                }
            }
            int ratingX = valueX + 20;
            int i = 0;
            // The loop runs one row past the facility rates, and that last row shows tax.
            // game.categories must have at least categoryBonus.length entries. A rating of -1
            // leaves the row without a rating icon.
            while (i < adv.categoryBonus.length + 1) {
                if (i < adv.categoryBonus.length) {
                    Category townCategory = this.game.categories[i];
                    this.game.animations.draw(g, ratingX, rowY - 2, 54, townCategory.iconId);
                    if (adv.getGrade(i) != -1) {
                        this.game.animations.drawAnchored(g, rect[7] - 10, rowY + 1, 72, adv.getGrade(i), 4);
                    }
                } else {
                    g.setColor(60, 100, 200);
                    g.drawString("税", ratingX, rowY);
                    if (adv.getTaxGrade() != -1) {
                        this.game.animations.drawAnchored(g, rect[7] - 10, rowY + 1, 72, adv.getTaxGrade(), 4);
                    }
                }
                i++;
                rowY += 18;
            }
            int descriptionY = rect[8] - 35;
            TextBox.draw(g, adv.description, (rect[9] + 5) - 3, descriptionY + 1, (rect[7] - rect[9]) - 10, 28.0f, Graphics.rgb(60, 100, 200));
            g.setColor(Game.dividerColor);
            g.drawLine(rect[9], descriptionY - 6, rect[7] - 1, descriptionY - 6);
            g.drawLine(ratingX - 10, rect[6], ratingX - 10, descriptionY - 6);
            // The portrait advances one frame every 10 ticks and wraps at the sheet's frame count.
            this.game.drawPortrait(g, rect[7] - 2, rect[8] + 1, 0, (this.tick / 10) % this.game.charaSprites.entries[0].frameCount(), this.game.employees[adv.ownerId].portraitId);
            int footerY = footerY(rect[8]);
            g.setColor(60, 100, 200);
            g.drawString("契约费用", rect[9], footerY);
            int cost = adv.fee;
            g.setColor(30, 30, 30);
            // When this advertisement is the active contract, only the cancel button is offered.
            // The affordability check is skipped.
            if (this.activeContract == adv) {
                g.drawString("----", 130.0f, footerY, 4);
                g.setColor(Graphics.rgb(255, 0, 0));
                int[] button = layoutText(g, "解除契约", (rect[7] - 10) - 5, footerY, 4, true, 5, true);
                Frames.addButton(g, button[0], button[1], button[2], button[3]);
                return;
            }
            // If the cost is not affordable, the amount turns red and the sign button turns grey.
            // The button still gets a touch area.
            if (!this.game.canAfford(cost)) {
                g.setColor(255, 0, 0);
            }
            g.drawString(formatMoney(cost, "万元"), 130.0f, footerY, 4);
            g.setColor(0, 0, 0);
            if (!this.game.canAfford(cost)) {
                g.setColor(128, 128, 128);
            }
            int[] button = layoutText(g, "缔结契约", (rect[7] - 10) - 5, footerY, 4, true, 5, true);
            Frames.addButton(g, button[0], button[1], button[2], button[3]);
            return;
        }
        if (this.mode == 89) {
            int[] rect = drawWindow(g, 218, 162, "奖杯", 8, 24, 21, 4, this.rowIndex, this.itemIds.length);
            int textX = rect[9] + 10;
            Renderer trophy = this.game.trophies[this.itemIds[this.rowIndex]];
            int headerY = rowY(rect[6]);
            g.setColor(60, 100, 200);
            g.drawString("全国城市杂志杯 " + trophy.name, 120.0f, headerY, 2);
            int rowY = rect[6] + 8;
            if (trophy.isNew) {
                this.game.animations.draw(g, textX - 4, rowY - 2, 19);
                this.markers[trophy.id] = true;
            }
            // With no wins, the description is drawn roughly centred in the window. Otherwise up
            // to 5 winners are listed.
            if (trophy.winCount == 0) {
                TextBox.draw(g, trophy.description, rect[9] + 5, (rect[6] + ((rect[8] - rect[6]) / 2)) - 14, rect[10] - 10, 28.0f, Graphics.rgb(60, 100, 200), 4);
            } else {
                for (int i = 0; i < 5; i++) {
                    String winner = trophy.winnerNames[i];
                    int year = trophy.winYears[i];
                    // Empty slots (year -1) still advance rowY, so each slot keeps a fixed line.
                    // Years are stored zero-based and shown plus one.
                    if (year != -1) {
                        g.setColor(30, 30, 30);
                        g.drawString(winner, textX + 25, rowY);
                        g.drawString((year + 1) + "年", rect[7] - 5, rowY, 4);
                    }
                    rowY += 18;
                }
                this.game.drawTrophy(g, trophy, textX + 8, rect[8] - 6, this.tick);
            }
            int footerY = footerY(rect[8]);
            g.setColor(30, 30, 30);
            if (trophy.winCount == 0) {
                g.drawString("还未获奖", 120.0f, footerY, 2);
                return;
            } else {
                g.drawString("过去 " + trophy.winCount + "次获奖", 120.0f, footerY, 2);
                return;
            }
        }
        if (this.mode == 90 || this.mode == 91) {
            Article area = this.article;
            int[] rect = drawWindow(g, 198, 150, this.mode == 91 ? "破限" : "前往下一赛道", 4, 8, 8, 4);
            int sceneX = rect[9] + 5;
            int sceneY = rect[6] + 5;
            int sceneWidth = rect[10] - 10;
            int groundY = rect[6] + 5 + 42;
            g.setClip(sceneX, sceneY, sceneWidth, 42.0f);
            int upperWidth = this.game.fieldSprites.entries[0].frameInfo(area.groundId, 0)[4];
            // No tick term here, so the shift is always 0 and the strips stand still in modes 90
            // and 91.
            int upperShift = (upperWidth * 10) % upperWidth;
            for (int x = 0; x < sceneWidth + upperWidth; x += upperWidth) {
                this.game.fieldSprites.draw(g, sceneX + x - upperShift, sceneY, 0, area.groundId);
            }
            int lowerWidth = this.game.fieldSprites.entries[1].frameInfo(area.backdropId, 0)[4];
            int lowerShift = (lowerWidth * 10) % lowerWidth;
            for (int x = 0; x < sceneWidth + lowerWidth; x += lowerWidth) {
                this.game.fieldSprites.draw(g, sceneX + x - lowerShift, sceneY + 42, 1, area.backdropId);
            }
            if (this.mode == 90) {
                // baseX is one-based here, so it must be at least 1 for the frame index to be
                // valid.
                this.game.fieldSprites.draw(g, 120.0f, groundY - 14, 16, this.baseX - 1);
            } else {
                this.game.fieldSprites.draw(g, (sceneX + sceneWidth) - 30, groundY - 9, 11, this.tick % this.game.fieldSprites.entries[11].frameCount());
            }
            for (int i = 0; i < this.itemIds.length; i++) {
                Employee employee = this.game.employees[this.itemIds[i]];
                if (this.mode == 90) {
                    // Walk frames alternate between 1 and 2 every 11 ticks.
                    int walkFrame = 1 + ((this.tick / 11) % 2);
                    this.game.drawCharacter(g, 100 - (i * 20), (sceneY + 42) - 7, 15, walkFrame, employee.id);
                } else {
                    // Characters are centred on x 120 by the entrants count, not by itemIds. With
                    // 3 entrants they land at 96, 120 and 144.
                    int charX = i * 24 + (120 - ((this.game.expeditionSlots.length - 1) * 24) / 2);
                    this.game.drawCharacter(g, charX, (sceneY + 42) - 7, 25, this.game.animFrame(25, this.tick), employee.id);
                    // This overlay frame counts down 4, 3, 2, 1, 0, one step every 3 ticks.
                    this.game.animations.draw(g, charX, (sceneY + 42) - 7, 90, 4 - ((this.tick / 3) % 5));
                }
            }
            g.clearClip();
            g.setColor(83, 62, 47);
            g.drawRect(sceneX - 1, sceneY - 1, sceneWidth + 2, 44.0f);
            int textY = sceneY + 42 + 12;
            if (this.mode != 90) {
                g.setColor(30, 30, 30);
                TextBox.draw(g, "而且，\n参加者们充满了自信，\n能力上升了!!", rect[9] + 5, textY + 2, rect[10] - 10, 44.0f, Graphics.rgb(37, 35, 54), 4);
            } else {
                g.setColor(60, 100, 200);
                g.drawString("『 " + area.levelName(this.baseX) + " 』", 120.0f, textY, 2);
                g.setColor(30, 30, 30);
                TextBox.draw(g, "发现新的\n赛道。", rect[9] + 5, textY + 20, rect[10] - 10, 28.0f, Graphics.rgb(37, 35, 54), 4);
            }
            this.game.animations.draw(g, rect[7] - 5, rect[2] - 3, 40);
            // The sprite's animation advances once per paint.
            this.game.animations.entries[40].step();
            Frames.refresh();
            return;
        }
        if (this.mode == 92) {
            // In this mode slotGrid is a list of pages, one per rowIndex, and each page holds
            // issue ids, with -1 for an empty row.
            int[] rect = drawWindow(g, 218, 186, "过刊", 8, 24, 21, 4, this.rowIndex, this.slotGrid.length);
            int textX = rect[9] + 10;
            int headerY = rowY(rect[6]);
            g.setColor(60, 100, 200);
            g.drawString("标题", rect[9] + 10, headerY);
            g.drawString("出售部数", rect[7] - 10, headerY, 4);
            int rowY = rect[6] + 9;
            int[] issueIds = this.slotGrid[this.rowIndex];
            // If selectedIndex is not on this page, the cursor stays at 0,0. It is only drawn while the
            // panel has focus.
            int cursorX = 0;
            int cursorY = 0;
            for (int i = 0; i < issueIds.length; i++) {
                int issueId = issueIds[i];
                if (i == this.selectedIndex) {
                    g.setColor(Game.highlightColor);
                    g.fillBounds((rect[9] + 10) - 1, rowY - 1, rect[7] - 10 + 1, rowY + 12);
                    cursorX = rect[7] - 15;
                    cursorY = rowY;
                }
                Frames.addArea(g, 10, textX + 15, rowY, rect[7] - 25, 10, 131072 | i);
                if (issueId != -1) {
                    Deck deck = (Deck) this.game.issues.elementAt(issueId);
                    this.game.drawArticleIcon(g, textX, rowY - 2, deck.articleId);
                    g.setColor(30, 30, 30);
                    g.drawString(deck.getTitle(), textX + 20, rowY);
                    g.drawString(formatAmount(deck.copiesSold) + "部", rect[7] - 10, rowY, 4);
                }
                rowY += 19;
            }
            if (Game.isActive(this)) {
                this.game.animations.entries[3].draw(g, cursorX + 20, (cursorY - 2) + 6, this.game.animations.images);
            }
            int footerY = footerY(rect[8]);
            g.setColor(60, 100, 200);
            g.drawString("记录了过去的32部作品", 120.0f, footerY, 2);
            return;
        }
        if (this.mode == 94) {
            int[] rect = drawWindow(g, 218, 186, "杂志情报", 8, 24, 21, 4, this.rowIndex, this.itemIds.length);
            int textX = rect[9] + 10;
            Deck deck = (Deck) this.game.issues.elementAt(this.itemIds[this.rowIndex]);
            int headerY = rowY(rect[6]);
            g.setColor(30, 30, 30);
            g.drawString(deck.getTitle(), rect[9] + 10, headerY);
            g.drawString(formatAmount(deck.copiesSold) + "部", rect[7] - 10, headerY, 4);
            int headlineY = rect[6] + 10;
            Article article = this.game.articles[deck.articleId];
            Theme featureTheme = this.game.themes[deck.themeId];
            Style style = this.game.styles[deck.styleId];
            g.setColor(60, 100, 200);
            g.drawString(deck.headline, 120.0f, headlineY, 2);
            this.game.drawCover(g, rect[9] + 22, rect[6] + 33, deck.coverId(), article.coverStyle, true);
            int infoX = textX + 88;
            int articleY = headlineY + 20;
            this.game.drawArticleIcon(g, infoX, articleY - 2, article.id);
            g.setColor(30, 30, 30);
            g.drawString(article.name, infoX + 20, articleY);
            int themeY = articleY + 18;
            this.game.animations.draw(g, infoX, themeY - 2, 13, featureTheme.iconId);
            g.setColor(30, 30, 30);
            g.drawString(featureTheme.name, infoX + 20, themeY);
            int styleY = themeY + 18;
            this.game.animations.draw(g, infoX, styleY - 2, 13, style.iconId);
            g.setColor(30, 30, 30);
            g.drawString(style.name, infoX + 20, styleY);
            int costY = rect[8] - 37;
            g.setColor(60, 100, 200);
            g.drawString("制作费", infoX, costY);
            g.setColor(30, 30, 30);
            g.drawString(formatMoney(deck.cost), rect[7] - 10, costY, 4);
            int salesY = costY + 19;
            g.setColor(60, 100, 200);
            g.drawString("销售额", infoX, salesY);
            g.setColor(30, 30, 30);
            // Sales are stored at 10000 times the scale of the production cost. For example,
            // 1,230,000 is shown as 123.
            g.drawString(formatMoney(deck.sales / 10000L), rect[7] - 10, salesY, 4);
            int adY = salesY - 19;
            g.setColor(60, 100, 200);
            g.drawString("广告", textX, adY);
            Vector placed = new Vector();
            for (int i = 0; i < deck.adSlots.length; i++) {
                if (deck.adSlots[i][0] != -1) {
                    placed.addElement(this.game.ads[deck.adSlots[i][0]]);
                }
            }
            // Drawing from the last collected entry outward puts the first slot leftmost, each
            // icon 17 pixels left of the one before.
            for (int i = 0; i < placed.size(); i++) {
                Advertisement adv = (Advertisement) placed.elementAt((placed.size() - 1) - i);
                this.game.drawAdvertisement(g, infoX - 10 - 16 - i * 17, adY, adv, false, false);
            }
            int serialY = adY + 19;
            g.setColor(60, 100, 200);
            g.drawString("连载", textX, serialY);
            // The vector is reused for the serial icons and must be emptied first.
            placed.removeAllElements();
            for (int i = 0; i < deck.serialSlots.length; i++) {
                if (deck.serialSlots[i] != -1) {
                    placed.addElement(this.game.serials[deck.serialSlots[i]]);
                }
            }
            for (int i = 0; i < placed.size(); i++) {
                Serial serial = (Serial) placed.elementAt((placed.size() - 1) - i);
                this.game.drawSerialIcon(g, ((infoX - 10) - 16) - (17 * i) - 1, serialY - 1, serial.id);
            }
            int footerY = footerY(rect[8]);
            // The release date packs year, month and week into one number.
            int year = deck.releaseDate / 1000;
            int month = (deck.releaseDate % 1000) / 10;
            int week = deck.releaseDate % 10;
            g.setColor(60, 100, 200);
            g.drawString("发售 " + padNumber(year + 1, 2) + "年 " + padNumber(month + 1, 2) + "月 " + padNumber(week + 1, 1) + "周", rect[9] + 10, footerY);
            g.drawString("最高", (rect[7] - 10) - 30, footerY, 4);
            g.setColor(30, 30, 30);
            // A negative rank shows "--位", and 100 means unranked. Any other rank is stored
            // zero-based and shown plus one.
            if (deck.bestRank < 0) {
                g.drawString("--位", rect[7] - 10, footerY, 4);
            } else if (deck.bestRank == 100) {
                g.drawString("未上榜", rect[7] - 10, footerY, 4);
            } else {
                g.drawString((deck.bestRank + 1) + "位", rect[7] - 10, footerY, 4);
            }
        }
    }

    public int id = 0;

    private int cursor;


    // ─── Main input handler ──────────────────────────────────────

    private boolean defaultUpdate() {

        // ── Research: start researching the chosen product
        if(mode == 82) {
            // Confirmation returned
            if(pendingDialog != null) {
                // Result 0 is the first option, "是", of the confirm dialog. Any other result just
                // clears the child without spending anything.
                if(pendingDialog.choice == 0) {
                    // Start research and pay its cost
                    Product product = game.products[itemIds[selectedIndex]];
                    // Cost type 0 is paid in cash; every other type is paid in knowledge. This
                    // must match the check made before the dialog was shown.
                    if(product.costType() == 0) {
                        game.pay(product.cost(),3);
                    } else {
                        game.spendPoints(product.cost());
                    }
                    int[] slots = game.researchSlots();
                    product.progress = 0;
                    // Research length grows with the second date field: 200 plus 97 per step, so a
                    // value of 3 gives 200 + 291 = 491 ticks. Progress restarts at 0 here.
                    product.duration = 200+97 * slots[1];
                    product.setState(2);
                    game.state.flags[44]++;
                    game.showNewsWith(238,product.name);
                }
                pendingDialog = null;
            }

            advanceCursor(itemIds.length,5);
            if(input.isTapped(Input.CONFIRM)) {
                Product product = game.products[itemIds[selectedIndex]];
                int[] slots = game.researchSlots();

                // Item is being researched — show remaining progress
                if(product.state == 2) {
                    // Integer percentage: progress 245 of duration 491 shows 49%. Duration is at
                    // least 200 once research has started, so this never divides by zero.
                    return showMessage("研究 "+(product.progress*100/product.duration)+"% 进行中");
                }

                // No new research after the limit
                if(slots[1] >= Game.maxResearch()) {
                    return showMessage("到现在的研究结束为止\n请稍作等待。");
                }

                // Ask to pay the cost and start
                int cost = product.cost();
                if(product.costType() == 0) {
                    // Paid research (costs cash upfront)
                    if(!game.canAfford(cost)) return showMessage("金钱不足");
                    return ask(formatMoney(cost)+"消耗，\n开始研究","是\t否");
                }
                // Research paid with knowledge
                if(game.state.flags[15]<cost) return showMessage("知识资料不足");
                return ask("消耗知识资料，\n开始研究","是\t否");

            } else if(Game.isButton(Input.BACK)) {
                return finishPanel();
            }
        } else
        // ── Buy the selected budget entry
        if(mode == 79) {
            advanceCursor(itemIds.length,6);
            if(input.isTapped(Input.CONFIRM)) {
                Recruitment recruitment = game.recruitments[itemIds[selectedIndex]];
                if(!game.canAfford(recruitment.cost)) return showMessage("金钱不足");
                game.pay(recruitment.cost,4);
                game.state.flags[41] = recruitment.id;
                game.state.flags[42] = 0;
                // Budget length is stored as 160 ticks per duration unit, so a duration of 3 gives
                // 480. The elapsed counter is reset to 0 just above.
                game.state.flags[43] = Game.TICKS_PER_DAY*recruitment.duration;
                // Exceptions from the scene are swallowed, so the purchase is kept and the panel
                // still shows the message and closes.
                try {
                    game.runScript(recruitment.scene,true,recruitment.title,null,0);
                } catch(Exception x) {}
                game.showNews(358);
                return finishPanel();

            } else if(Game.isButton(Input.BACK)) {
                return finishPanel();
            }
        } else if(mode == 83) {
            // ── Use an item on the chosen employee
            if(pendingDialog != null) {
                // The child sets choice to -1 when cancelled. Any other value ends this panel with
                // 1; a cancelled child is only dropped.
                if(pendingDialog.choice != -1)
                    return finishWith(1);
                pendingDialog = null;
            }
            if(actionTypes != null) {
                if(input.isPressed(Input.UP)) {
                    scrollOffset = Game.max(scrollOffset-1,0);
                } else if(input.isPressed(Input.DOWN)) {
                    // Horizontal movement is clamped to the ends rather than wrapped.
                    scrollOffset = Game.min(scrollOffset+1,actionTypes.length-1);
                }
            }
            if(input.isPressed(Input.LEFT)) {
                // Adding the length before % keeps the index non-negative, since Java's % keeps
                // the dividend's sign. With 5 rows, 0 goes to (0-1+5)%5 = 4. itemIds must not be
                // empty, or this divides by zero.
                rowIndex=(rowIndex-1+itemIds.length)%itemIds.length;
            } else if(input.isPressed(Input.RIGHT)) {
                rowIndex=(rowIndex+1+itemIds.length)%itemIds.length;
            }
            if(input.isTapped(Input.CONFIRM)) {
                if(item.kind == 6) {
                    pendingDialog = new ActionPanel(84);
                    pendingDialog.player = game.employees[itemIds[rowIndex]];
                    pendingDialog.item = item;
                    return open(pendingDialog);

                }

                if(item.kind == 10) {
                    Employee employee = game.employees[itemIds[rowIndex]];
                    // The item is consumed only when stat 0 is below 30. Otherwise nothing happens
                    // and the panel stays open.
                    if(employee.stat(0)<30) {
                        item.addStock(-1);
                        game.state.flags[6] = employee.id;
                        employee.bonuses[0]++;
                        game.showNewsWith(332,employee.name);
                        return finishPanel();
                    }

                } else {

                    // Items with a knowledge cost pay it first
                    if(item.knowledgeCost>0) {
                        if(game.state.flags[15]<item.knowledgeCost) return showMessage("知识资料不足");
                        game.spendPoints(item.knowledgeCost);
                    }

                    pendingDialog = new ActionPanel(85);
                    pendingDialog.issue = game.currentIssue;
                    pendingDialog.player = game.employees[itemIds[rowIndex]];
                    pendingDialog.item = item;
                    return open(pendingDialog);
                }
            } else if(Game.isButton(Input.BACK)) {
                return finishPanel();
            }

        } else if(mode == 84) {
            // ── Assign the employee to the chosen company
            advanceCursor(itemIds.length,6);
            if(input.isTapped(Input.CONFIRM)) {
                // -1 marks an empty slot; accept does nothing there.
                if(itemIds[selectedIndex] == -1) return true;

                Profession profession = game.professions[itemIds[selectedIndex]];
                player.jobIndex = profession.id;
                // The company is marked known only the first time; an existing non-zero value is
                // left as is.
                if(player.jobLevels[profession.id] == 0) {
                    player.jobLevels[profession.id] = 1;
                }
                game.state.flags[6] = player.id;
                game.showNewsWith(196,profession.name);
                item.addStock(-1);
                return finishWith(1);
            } else if(Game.isButton(Input.BACK)) {
                return finishPanel();
            }

        } else
        // ── Three rows; row 2 has two options
        if(mode == 86) {
            int previousRow=rowIndex;
            if(input.isPressed(Input.LEFT)) {
                rowIndex=(rowIndex-1+3)%3;
            } else if(input.isPressed(Input.RIGHT)) {
                rowIndex=(rowIndex+1+3)%3;
            }
            // Clear the article when moving back to row 0
            if(previousRow != rowIndex && rowIndex == 0) article = null;
            // Row 2: toggle between two options
            if(rowIndex == 2) {
                if(input.isPressed(Input.UP)) {
                    scrollOffset=(scrollOffset-1+2)%2;
                } else if(input.isPressed(Input.DOWN)) {
                    scrollOffset=(scrollOffset+1+2)%2;
                }
            }
            if(input.isTapped(Input.CONFIRM)) {
                return finishPanel();
            } else if(Game.isButton(Input.BACK)) {
                return finishPanel();
            }
        } else
        // ── Advertisement choice
        if(mode == 88) {
            if(input.isPressed(Input.LEFT)) {
                rowIndex=(rowIndex-1+itemIds.length)%itemIds.length;
            }
            if(input.isPressed(Input.RIGHT)) {
                rowIndex=(rowIndex+(1+itemIds.length))%itemIds.length;
            }
            if(input.isTapped(Input.CONFIRM)) {
                Advertisement ad = game.ads[itemIds[rowIndex]];
                // Choosing the ad that is already active returns -99 before the money check, so no
                // funds are needed for it.
                if(ad == activeContract) return finishWith(-99);
                if(!game.canAfford(ad.fee)) return showMessage("金钱不足");
                return finishWith(ad.id);
            } else if(Game.isButton(Input.BACK)) {
                return finishPanel();
            }
        } else if(mode == 89) {
            if(input.isPressed(Input.LEFT)) {
                rowIndex = (rowIndex-1+itemIds.length)%itemIds.length;
            }
            if(input.isPressed(Input.RIGHT)) {
                rowIndex = (rowIndex+1+itemIds.length)%itemIds.length;
            }
            if(input.isTapped(Input.CONFIRM)) {
            } else if(Game.isButton(Input.BACK)) {
                return finishPanel();
            }
        } else if(mode == 90) {
            if(input.isTapped(Input.CONFIRM)) {
                return finishPanel();
            }

        } else if(mode == 91) {
            // Add the grid values to each listed employee
            if(input.isTapped(Input.CONFIRM)) {
                for(int i = 0; i<itemIds.length; i++) {
                    Employee employee = game.employees[itemIds[i]];
                    // slotGrid rows run parallel to itemIds. Column j of row i is added to stat j
                    // of employee i.
                    for(int j = 0; j<slotGrid[i].length; j++)
                        employee.stats[j] += slotGrid[i][j];
                    employee.trainCount++;
                }
                return finishPanel();
            }
        }

        else if(mode == 92) {
            if(pendingDialog != null) {
                // Returned from the list: focus the chosen entry
                int chosenId = pendingDialog.itemIds[pendingDialog.rowIndex];
                // The labelled break leaves both loops at the first match. If nothing matches,
                // rowIndex and selectedIndex keep their previous values.
                search: for(int i = 0; i<slotGrid.length; i++) {
                    for(int j = 0; j<slotGrid[i].length; j++) {
                        if(slotGrid[i][j] == chosenId) {
                            rowIndex = i;
                            selectedIndex = j;
                            break search;
                        }
                    }
                }
                pendingDialog = null;
            }
            // Move focus with vertical navigation (per-row column sizes may differ)
            if(input.isPressed(Input.LEFT)) {
                rowIndex=(rowIndex-1+slotGrid.length)%slotGrid.length;
            }
            if(input.isPressed(Input.RIGHT)) {
                rowIndex=(rowIndex+(1+slotGrid.length))%slotGrid.length;
            }
            int[] row = slotGrid[rowIndex];
            if(input.isPressed(Input.UP)) {
                selectedIndex=(selectedIndex-1+row.length)%row.length;
            } else if(input.isPressed(Input.DOWN)) {
                selectedIndex = (selectedIndex+1+row.length)%row.length;
            }
            // Accept: open the list at the selected entry
            if(input.isTapped(Input.CONFIRM)) {
                if(row[selectedIndex] != -1) {
                    pendingDialog = new ActionPanel(94);
                    // The child shares this array rather than a copy.
                    pendingDialog.itemIds = itemIds;
                    pendingDialog.rowIndex = ArrayUtil.indexOf(itemIds,row[selectedIndex]);
                    // An id missing from itemIds falls back to the first row.
                    if(pendingDialog.rowIndex == -1) pendingDialog.rowIndex = 0;
                    return open(pendingDialog);
                }
                // Empty slot: nothing to open
            } else if(Game.isButton(Input.BACK)) {
                return finishPanel();
            }

        }

        else if(mode == 93) {
            int[] hit = pollSelection();
            if(hit != null) {

                switch(hit[0]) {
                    case 34:
                        game.showNews(292);
                        ActionPanel child = new ActionPanel(20);
                        child.variant = 1;
                        // The new panel is opened first, then this one closes.
                        open(child);
                        return finishPanel();
                    case 35:
                        open(new ActionPanel(69));
                        return finishPanel();
                }
            }
        } else if (mode == 94) {
            if(input.isPressed(Input.LEFT)) {
                rowIndex = (rowIndex-1+itemIds.length)%itemIds.length;
            }
            if(input.isPressed(Input.RIGHT)) {
                rowIndex = (rowIndex+(1+itemIds.length))%itemIds.length;
            }
            if(input.isTapped(Input.CONFIRM)) {
                return finishPanel();
            } else if(Game.isButton(Input.BACK)) {
                return finishPanel();
            }
        }

        layoutCursor();
        return true;

    }

    // ─── 调整光标位置 ────────────────────────────────────────────
    private void layoutCursor() {
        int leftKey = modeLayouts[mode][0], rightKey = modeLayouts[mode][1];
        if(mode == 36 && selectedIndex>=0 && selectedIndex<itemIds.length) {
            // Entries encode group*100 + position. For example, 103 means slotGrid[1][3].
            int group = itemIds[selectedIndex]/100;
            int slot = itemIds[selectedIndex]%100; int content = slotGrid[group][slot];
            if(group == 0 && content != -1)
                leftKey = 15;
            if(group == 1 && content != -1)
                leftKey = 15;
        }
        if(mode == 74 && phase != 0)
            rightKey = 0;
        if(mode == 78 && phase == 1)
            rightKey = 3;
        if(mode == 25 && actionTypes.length>1)
            leftKey = 36;
        if(mode == 86 && variant == 1)
            leftKey = 3;
        if(mode == 81 && game.products[itemIds[rowIndex]].kind == 11) {
            if(Director.currentPartner() != null)
                leftKey = 38;
        }
        // Cursor moves
        setSoftKeys(Game.softButtons[leftKey],Game.softButtons[rightKey]);
    }


    // ─── Menu selection: returns the chosen row, or null ─────────
    private int[] pollSelection() {
        animTick++;
        // animTick counts up to 3 and stays there. Accepting jumps straight to 3.
        if(animTick > 3) animTick = 3;
        int[] selected = null;
        panels.sync();
        if(input.isPressed(Input.UP))
            selectedIndex = (cellMap.length+selectedIndex-1)%cellMap.length;
        if(input.isPressed(Input.DOWN))
            selectedIndex = (1+selectedIndex)%cellMap.length;
        // True for the main menu or a menu opened right above it
        boolean besideMainMenu;
        if(mode == 2) besideMainMenu = true;
        else {
            int index = panels.indexOf(this);
            if(index>0) {
                Layer below = panels.get(index-1);
                // The kind is checked before the cast, so only a kind-4 layer is treated as an
                // ActionPanel.
                besideMainMenu = below.kind() == 4&&((ActionPanel)below).mode == 2;
            } else besideMainMenu = false;
        }
        // Beside the main menu, right also accepts and left also goes back.
        if(input.isTapped(Input.CONFIRM) || besideMainMenu &(input.isTapped(Input.RIGHT)))  {
            animTick = 3;
            panels.sync();
            selected = cellMap[selectedIndex];
        } else if(Game.isButton(Input.BACK)||besideMainMenu &&input.isTapped(Input.LEFT)) {
            // Return to the upper menu
            choice=-1;
            finishPanel();
        } else if(Game.isButton(11))
            Effects.play(Ids.CANCEL);
        return selected;
    }

    private void buildEntryList() {
        Vector listed = new Vector();
        for(int i = 0;i<game.facilities.length;i++) {
            Facility2 place = game.facilities[i];
            // Only states 1, 2 and 3 are listed at all.
            boolean shown = place.state == 1
                           ||place.state == 3 || place.state == 2;
            if(shown) {
                // Flag 4 needs at least one qualified unit
                if(place.hasFlag(4)) {
                    int count=0;

                    for(int j = 0;j < game.companies.length; j++) {
                        if(game.companies[j].canMerge()) count++;
                    }
                    // A flag-4 facility is dropped when no unit qualifies.
                    if(count==0) shown = false;
                }

                // Flag 8 needs at least one unit it can trade with
                if(place.hasFlag(8)) {
                    int count=0;

                    for(int j = 0;j < game.companies.length; j++) {
                        if(game.companies[j].canTrade()) count++;
                    }

                    if(count==0) shown = false;
                }
                if(shown) listed.addElement(new Integer(i));
            }
        }

        // Convert the listed indexes to an integer array
        int[] indexes = ArrayUtil.toArray(listed);

        // Sort keys: facility ids
        int[] keys = new int[indexes.length];
        for(int i = 0;i<indexes.length; i++) {
            Facility2 place = game.facilities[indexes[i]];
            // Ids are the sort keys. Subtracting 10000 puts state 2 first, so id 5 in state 2 (key
            // -9995) sorts before id 1 (key 1).
            keys[i] = place.id;

            // Facilities in state 2 come first
            if(place.state == 2)
                keys[i] -= 10000;
        }

        // Sort the available facilities
        for(int j=0;j<indexes.length-1;j++) {
            // Bubble sort from the end. Both arrays are swapped together so keys stay paired with
            // indexes. The strict > keeps equal keys in order.
            for(int i = indexes.length-1;i>j;i--) {
                if(keys[i-1]>keys[i]) {
                    ArrayUtil.swap(indexes, i-1,i);
                    ArrayUtil.swap(keys, i-1,i);
                }
            }
        }

        // Group 0: state 1 or 2; group 1: the rest
        slotGrid = new int[2][];
        for(int i = 0;i<slotGrid.length; i++) {
            Vector group = new Vector();
            for(int j = 0;j <indexes.length; j++) {
                Facility2 place = game.facilities[indexes[j]];
                boolean firstGroup = place.state == 1
                                 ||place.state == 2;
                // Group 1 therefore holds only state-3 facilities. Both groups keep the sorted
                // order.
                if( i == 0 && firstGroup ||  i == 1 && (!firstGroup))
                    group.addElement(new Integer(place.id));
            }
            slotGrid[i] = ArrayUtil.toArray(group);

        }
    }

    private int computeRate() {
        int rate = 0;
        // 80% of one stat plus 20% of another, chosen by baseX
        if(baseX == 2) rate=player.stat(3)*80/100
                                     + player.stat(4) * 20 / 100 ;

        else if(baseX == 0) rate = player.stat(1)*80/100
                                     + player.stat(3) * 20 / 100 ;

        else if(baseX == 1) rate = player.stat(2)*80/100
                                     + player.stat(4) * 20 / 100 ;

        return rate;
    }




    private boolean hasUnmetRequirement() {
        boolean unmet = false;
        for(int i = 0; i<game.employees.length; i++) {
            Employee employee=game.employees[i];
            // Only employees with state 2 are checked. The first one not ready answers true.
            if(employee.state != 2) continue;
            if(!employee.isReady()) {
                unmet=true;
                break;
            }
        }
        return unmet;
    }




    // ─── State query ─────────────────────────────────────────────
    @Override
    public final int getStat(int group, int type) {
        int value = 1;
        // The low 16 bits are ignored, so 131075 selects the same case as 131072.
        group &= ~0xffff;
        if (group == 131072) {
            value = selectedIndex;
        } else if (group == 262144) {
            value = scrollOffset;
        } else if (group == 851968) {
            value = extraValue;
        } else if (group == 917504) {
            // The result stays 1 unless the home layer is disabled.
            if (!game.homeLayer.enabled)
                value = 0;
        } else if (group == 1048576) {
            // swapCursor needs at least two entries, and each is cut to its low 8 bits.
            value = ByteUtil.combine((byte) swapCursor[0], (byte) swapCursor[1]);
        } else {
            value = super.getStat(group, type);
        }
        return value;
    }



    // ─── Paint ───────────────────────────────────────────────────
    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        int available;
        if(mode==2||parent!=null) {
            available = screen.height();
            if(banner.state()==2) {
                // Leave room for the banner
                int bannerHeight = 44*banner.height()/screen.pixelHeight()+10;
                available -= bannerHeight;
            }
            // Use tighter rows if the menu would not fit
            int menuBottom=cursorY+cellMap.length*26;
            // A sub-menu is measured against its parent's top and row count at 25 per row, not
            // against its own rows.
            if(available<(parent!=null?
                        parent.cursorY+parent.cellMap.length*25:menuBottom))
                rowHeight=24;
            else rowHeight=26;

            // Place a sub-menu beside its parent's row
            if(parent!=null) {
                // The sub-menu starts level with the parent row it came from, at rowHeight-1 per
                // row.
                cursorY=parent.cursorY+parentIndex*(rowHeight-1);
            }
        }
        int x=cursorX,y=cursorY;

        if(panels.get(0) == game.homeLayer)
            y+=modeLayouts[mode][2];
        if((screen.getWidth()>240||screen.height()>240)) {
            int bottomKind = panels.get(0).kind();

            if(bottomKind==2&&isAnchored()){}
            else if(bottomKind==1&&mode==8) {
                // Layout is designed for 240 wide; a 480-wide screen shifts it by 120.
                x+=(screen.getWidth()-240)/2;
                if(screen.height()>240) {
                    // On big screens, shift down
                    y+=35-Game.clamp(310-screen.height(),0,10);
                }
            } else if(bottomKind==1&&screen.height()>240) {
                y+=40;
            } else if(mode==11) {
                x+=(screen.getWidth()-240)/2;y+=(screen.height()-240)/2;
                // Content is about 213 tall. If centering would push it past the bottom, it is
                // re-centred with a 216 height.
                if(y+213>=screen.height()) y=(screen.height()-216)/2;
            } else {
                x+=(screen.getWidth()-240)/2;y+=(screen.height()-240)/2;
            }
        }

        g.begin(true,48,48);
        g.translate(x,y);
        // The finally block makes sure end() always matches begin(), even when drawing throws.
        try {
        	drawContent(g);
        } finally {
            g.translate(0,0);
            g.end();
            // For 500 ms after a tap, every paint forces a frame update.
            if(lastTapTime != 0&&System.currentTimeMillis()-lastTapTime<500) {
                Frames.instance().flush();
            }
        }

    }


    private Dialog dialog;

    /** Releases this form's resources, clears the flags it set and restores the saved list state. */
    @Override
    public final boolean close() {
        // The dialog and sprites are nulled after release, so a second close skips them.
        super.close();
        if (this.dialog != null) {
            this.dialog.dispose();
            this.dialog = null;
        }
        if (this.sprites != null) {
            // Every slot is nulled, even empty ones, before the array is dropped.
            for (int i = this.sprites.length - 1; i >= 0; --i) {
                if (this.sprites[i] != null) {
                    this.sprites[i].release();
                }
                this.sprites[i] = null;
            }
            this.sprites = null;
        }
        // actionState is read as one entry per member. A value above zero marks a member this form
        // selected, so only those members are deselected.
        if (this.mode == 20 || this.mode == 21 || this.mode == 22 || this.mode == 24 || this.mode == 27 || this.mode == 83 || this.mode == 30 || this.mode == 31) {
            for (int i = 0; i < this.actionState.length; ++i) {
                if (this.actionState[i] > 0) {
                    game.employees[i].isNew = false;
                }
            }
        }
        // Rows follow game.employees and columns follow each member's jobNew. Only slots
        // flagged here are cleared, so selections made elsewhere are kept.
        if (badgeFlags != null) {
            for (int i = 0; i < badgeFlags.length; ++i) {
                for (int j = 0; j < badgeFlags[i].length; ++j) {
                    if (badgeFlags[i][j]) {
                        game.employees[i].jobNew[j] = false;
                    }
                }
            }
        }
        if (mode == 82) {
            for (int i = 0; i < actionState.length; ++i) {
                if (actionState[i] > 0) {
                    game.products[i].isNew = false;
                }
            }
        }
        // Each mode block below reads markers as one flag per element of its own game array.
        // Index i must stay within that array. The modes differ, so at most one block (or shared
        // group) runs.
        if (mode == 52) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.articles[i].isNew = false;
                }
            }
        }
        if (mode == 53) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.themes[i].isNew = false;
                }
            }
        }
        if (mode == 54) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.styles[i].isNew = false;
                }
            }
        }
        if (mode == 67) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.ads[i].isNew = false;
                }
            }
        }
        if (mode == 68) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.serials[i].isNew = false;
                }
            }
        }
        if (mode == 25) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.bonuses[i].isNew = false;
                }
            }
        }
        if (mode == 79) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.recruitments[i].isNew = false;
                }
            }
        }
        if (mode == 55) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.plans[i].isNew = false;
                }
            }
        }
        if (mode == 69) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.budgets[i].isNew = false;
                }
            }
        }
        // Modes 80 and 81 reset the same unit flag as mode 82, but they take the rows from
        // markers instead of actionState.
        if (mode == 80 || mode == 81) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.products[i].isNew = false;
                }
            }
        }
        if (mode == 62) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.facilities[i].isNew = false;
                }
            }
        }
        if (mode == 65 || mode == 66 || mode == 95) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.companies[i].isNew = false;
                }
            }
        }
        if (mode == 89) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.trophies[i].isNew = false;
                }
            }
        }
        // Unlike the other modes, this reads each article's own seen flags instead of markers. It
        // walks every article regardless of what this form touched.
        if (mode == 71) {
            for (int i = 0; i < game.articles.length; ++i) {
                for (int j = 0; j < game.articles[i].newFlags.length; ++j) {
                    if (game.articles[i].seen[j]) {
                        game.articles[i].newFlags[j] = false;
                    }
                }
            }
        }
        if (mode == 59 || mode == 57) {
            for (int i = 0; i < markers.length; ++i) {
                if (markers[i]) {
                    game.ads[i].isNew = false;
                }
            }
        }
        // This runs last, so the reopened form sees the flags already cleared. Slot 7 is reset to
        // -1 on every restore.
        if (this.listState != null) {
            game.state.flags[6] = this.listState.selection;
            game.state.flags[7] = -1;
            game.showForm(this.listState.formType, true, this.listState.page, this.listState.offset, this.listState.option);
        }
        return true;
    }

    /**
     * modeLayouts is indexed by mode, so mode must be a valid row index.
     */
    public final boolean hasLayoutFlag() {
        return modeLayouts[mode][3] == 1;
    }

    public final boolean hasSkinFlag() {
        return modeLayouts[mode][4] == 1;
    }

    @Override
    public final String toString() {
        return "SubForm:" + this.mode;
    }


    /**
     * Builds what the kind's drawing and input read and its opener does not set: the id lists,
     * grids, tabs, flags and results. open() runs it once, just before the panel goes on the
     * stack. Fields an opener sets are kept; the lists of staff, themes, places and so on come from
     * the game's arrays, filtered as the kind's input implies.
     */
    @Override
    protected void setup() {
        if (mode == 2) {
            // Main menu. 探险 is greyed while a trip is under way or there is nowhere to go.
            int places = 0;
            for (int i = 0; i < this.game.articles.length; i++) {
                if (this.game.articles[i].state == 1) {
                    places++;
                }
            }
            addPair(18, 1);
            addPair(10, 1);
            addPair(21, 1);
            addPair(25, this.game.state.flags[66] == 0 && places > 0 ? 1 : 0);
            addPair(31, 1);
            addPair(14, 1);
            addPair(0, 1);
        } else if (mode == 3) {
            // 制作状况 is offered only while an issue is in production, since its panel shows that
            // issue.
            addPair(15, this.game.staffCount() > 0 && !this.game.isPublishing() ? 1 : 0);
            addPair(26, 1);
            if (this.game.isPublishing()) {
                addPair(32, 1);
            }
            addPair(24, this.game.isPublishing() ? 0 : 1);
        } else if (mode == 4) {
            int staff = this.game.staffCount() > 0 ? 1 : 0;
            // 雇用 opens the recruiting methods: none may be running (flags[41] != -1), one must
            // be on offer and a candidate (state 0) must wait to be found.
            int methods = 0;
            for (int i = 0; i < this.game.recruitments.length; i++) {
                if (this.game.recruitments[i].state == 1) {
                    methods++;
                }
            }
            int candidates = 0;
            for (int i = 0; i < this.game.employees.length; i++) {
                if (this.game.employees[i].state == 0) {
                    candidates++;
                }
            }
            addPair(16, staff);
            addPair(17, staff);
            addPair(11, this.game.state.flags[41] == -1 && methods > 0 && candidates > 0 ? 1 : 0);
            addPair(12, staff);
            addPair(26, staff);
        } else if (mode == 5) {
            addPair(29, 1);
            addPair(30, 1);
            addPair(36, 1);
            addPair(33, 1);
            addPair(13, this.game.issues.size() > 0 ? 1 : 0);
        } else if (mode == 6) {
            int items = 0;
            for (int i = 0; i < this.game.products.length; i++) {
                if (this.game.products[i].count() > 0 && this.game.products[i].hasFlag(2)) {
                    items++;
                }
            }
            addPair(22, 1);
            addPair(23, 1);
            addPair(28, this.game.getProductOrder().length > 0 ? 1 : 0);
            addPair(27, items > 0 ? 1 : 0);
        } else if (mode == 7) {
            addPair(1, 1);
            addPair(2, 1);
            addPair(3, 1);
            addPair(4, 1);
            addPair(5, 1);
            addPair(9, 1);
        } else if (mode == 8) {
            addPair(6, 1);
            addPair(7, 1);
            addPair(8, 1);
        } else if (mode == 9) {
            addPair(19, 1);
            addPair(20, 1);
        } else if (mode == 93) {
            addPair(34, 1);
            addPair(35, 1);
        } else if (mode == 10) {
            // One slot per sheet id; the first sheet is loaded now, the others on each tap.
            int size = 0;
            for (int i = 0; i < sheetIds.length; i++) {
                size = Game.max(size, sheetIds[i] + 1);
            }
            sprites = new Sprite[size];
            loadSheet(0);
        } else if (mode == 12) {
            // The last help page shows sheet 7 instead of text.
            sheetIds = new int[]{7};
            sprites = new Sprite[8];
            loadSheet(0);
            messageWindow = new MessageWindow();
            messageWindow.setSize(150.0F, 128.0F);
            messageWindow.setColor(Graphics.rgb(30, 30, 30));
            messageWindow.setPadding(4);
            messageWindow.setText(this.game.helpPages[0]);
            messageWindow.skip();
        } else if (mode == 13) {
            // The save result replaces the empty text; the button shows once it is done.
            setMessage("", "");
        } else if (mode == 16) {
            // Clear points: each row's value times its factor, subtotals in rows 5 and 11.
            long owed = 0L;
            for (int i = 0; i < this.game.budgets.length; i++) {
                Budget loan = this.game.budgets[i];
                owed += loan.balance;
                if (!loan.hasFlag(2) && loan.dueDate != -1) {
                    owed += loan.repayAmount;
                }
            }
            int trophies = 0;
            for (int i = 0; i < this.game.trophies.length; i++) {
                if (this.game.trophies[i].winCount > 0) {
                    trophies++;
                }
            }
            int themes = 0;
            for (int i = 0; i < this.game.themes.length; i++) {
                if (this.game.themes[i].state == 1) {
                    themes++;
                }
            }
            int places = 0;
            for (int i = 0; i < this.game.articles.length; i++) {
                if (this.game.articles[i].state == 1) {
                    places++;
                }
            }
            int shops = 0;
            for (int i = 0; i < this.game.ads.length; i++) {
                shops += this.game.ads[i].level;
            }
            long[] values = {this.game.money, owed, this.game.state.flags[15], Calc.sum(this.game.stats), trophies, 0L,
                    this.game.state.flags[60], themes, places, townValues()[0], shops, 0L};
            amounts = new long[values.length];
            baseValues = new long[values.length];
            resultTexts = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                if (i == 5) {
                    amounts[5] = amounts[0] + amounts[1] + amounts[2] + amounts[3] + amounts[4];
                    values[5] = amounts[5];
                } else if (i == 11) {
                    amounts[11] = amounts[5] + amounts[6] + amounts[7] + amounts[8] + amounts[9] + amounts[10];
                    values[11] = amounts[11];
                } else {
                    amounts[i] = (long) (values[i] * factors[i]);
                }
                resultTexts[i] = this.game.fillTemplate(summaryLabels[i], Game.formatMoney(values[i]));
            }
        } else if (mode == 20 || mode == 21 || mode == 22 || mode == 24 || mode == 27 || mode == 30 || mode == 31 || mode == 83) {
            // The person lists: candidates to hire (21), the staff on the issue's jobs with
            // freelancers (30, 31), the staff free for the item (83, flag 256), else the staff.
            if (issue == null && (mode == 30 || mode == 31)) {
                issue = this.game.currentIssue;
            }
            if (itemIds == null) {
                Vector list = new Vector();
                for (int i = 0; i < this.game.employees.length; i++) {
                    Employee employee = this.game.employees[i];
                    if (mode == 21 ? employee.state == 0
                            : mode == 30 || mode == 31 ? employee.state == 2 || employee.hasFlag(8)
                            : employee.state == 2 && (mode != 83 || !item.hasFlag(256) || !employee.isBusy())) {
                        list.addElement(new Integer(i));
                    }
                }
                itemIds = ArrayUtil.toArray(list);
            }
            // Staff get a second tab with their job history.
            if (mode != 21) {
                actionTypes = new int[]{0, 1};
                badgeFlags = new boolean[this.game.employees.length][this.game.professions.length];
            }
            actionState = new int[this.game.employees.length];
        } else if (mode == 23) {
            itemIds = staffIds();
            actionTypes = new int[]{0, 1, 2};
        } else if (mode == 25) {
            Vector list = new Vector();
            for (int i = 0; i < this.game.bonuses.length; i++) {
                if (this.game.bonuses[i].state == 1) {
                    list.addElement(new Integer(i));
                }
            }
            slotGrid = toPages(ArrayUtil.toArray(list), 6);
            markers = new boolean[this.game.bonuses.length];
        } else if (mode == 26) {
            // One row per trained stat: {value, still to add, 0, gain, value before}. One in ten
            // is a great success (double), one in ten a failure (nothing).
            int roll = ArrayUtil.random(10);
            greatSuccess = roll == 0;
            slotGrid = new int[Contract2.statIndex.length][];
            for (int i = 0; i < slotGrid.length; i++) {
                int stat = Contract2.statIndex[i];
                int gain = roll == 0 ? training.gains[i] * 2 : roll == 1 ? 0 : training.gains[i];
                slotGrid[i] = new int[]{player.stats[stat], gain, 0, gain, player.stats[stat]};
                amount += gain;
            }
            amount2 = -training.fee;
        } else if (mode == 28) {
            // One row per skill column: {points, gain, 0, gain}; the new salary in amount2.
            slotGrid = new int[Employee.skillSlots.length][];
            for (int i = 0; i < slotGrid.length; i++) {
                int col = Employee.skillSlots[i];
                int gain = 10 + ArrayUtil.random(11) + player.stats[col] / 20;
                slotGrid[i] = new int[]{player.skillPoints[col], gain, 0, gain};
            }
            amount2 = player.lastPoints * player.getRaisePercent() / 100;
        } else if (mode == 29) {
            events = this.game.events;
        } else if (mode == 32 || mode == 33) {
            // The beat state vector; [2] is the reporter's 取材 (32) or 文章 (33). One slot row
            // per score the run adds to.
            itemIds = new int[8];
            itemIds[2] = player.stats[mode == 32 ? 0 : 1];
            slotGrid = new int[3][2];
            actionState = new int[3];
            entries = new Vector();
            effects = new Vector();
        } else if (mode == 36) {
            // Row 0 the ad slots, row 1 the serial slots; itemIds lists them as row * 100 + slot.
            slotGrid = new int[][]{(int[]) this.game.adSlots.clone(), (int[]) this.game.serialSlots.clone()};
            itemIds = new int[slotGrid[0].length + slotGrid[1].length];
            for (int i = 0; i < itemIds.length; i++) {
                itemIds[i] = i < slotGrid[0].length ? i : 100 + i - slotGrid[0].length;
            }
        } else if (mode == 37) {
            // The names to edit, and the two scenes behind them.
            if (labels == null) {
                labels = new String[]{this.game.state.names[1], this.game.state.names[0]};
            }
            sprites = new Sprite[2];
            for (int i = 0; i < sprites.length; i++) {
                sprites[i] = new Sprite("img" + i + ".inf", "seb" + i + ".inf");
                sprites[i].load(ImageOptions.of(1, 2));
            }
        } else if (mode >= 38 && mode <= 47) {
            // The unlock popups share sheet 6.
            sheetIds = new int[]{6};
            sprites = new Sprite[7];
            loadSheet(0);
        } else if (mode == 48) {
            // Page 0 the population chart, then one page per street traded with since the last
            // report: {street, friendship still to apply, friendship gained}, then {category,
            // gain} per category.
            Vector history = this.game.director.events;
            Vector pages = new Vector();
            pages.addElement(new int[0][]);
            for (int i = 0; i < this.game.companies.length; i++) {
                Company company = this.game.companies[i];
                if (company.visits > 0) {
                    int[][] rows = new int[this.game.categories.length + 1][];
                    rows[0] = new int[]{company.id, Calc.sum(company.history), Calc.sum(company.history)};
                    for (int c = 0; c < this.game.categories.length; c++) {
                        rows[c + 1] = new int[]{c, 0};
                    }
                    pages.addElement(rows);
                }
            }
            adSlots = new int[pages.size()][][];
            pages.copyInto(adSlots);
            actionTypes = new int[adSlots.length];
            for (int i = 1; i < actionTypes.length; i++) {
                actionTypes[i] = 1;
            }
            // The chart scales to the largest survey and shows the last ten.
            amount = 1;
            for (int i = 0; i < history.size(); i++) {
                amount = Game.max(amount, ((int[]) history.elementAt(i))[1]);
            }
            baseX = Game.max(history.size() - 10, 0);
        } else if (mode == 49) {
            // The first place, theme and style on offer, until the pickers change them.
            for (int i = this.game.articles.length - 1; i >= 0; i--) {
                if (this.game.articles[i].state == 1) {
                    article = this.game.articles[i];
                }
            }
            for (int i = this.game.themes.length - 1; i >= 0; i--) {
                if (this.game.themes[i].state == 1) {
                    theme = this.game.themes[i];
                }
            }
            for (int i = this.game.styles.length - 1; i >= 0; i--) {
                if (this.game.styles[i].state == 1) {
                    style = this.game.styles[i];
                }
            }
        } else if (mode == 50 || mode == 51) {
            // Rows {0 title / 1 ad / 2 serial, index in the issue, 1 for a continuation row}.
            if (issue == null) {
                issue = this.game.currentIssue;
            }
            Vector rows = new Vector();
            rows.addElement(new int[]{0, 0, 0});
            int count = 0;
            for (int i = 0; i < issue.adSlots.length; i++) {
                if (issue.adSlots[i][0] != -1) {
                    rows.addElement(new int[]{1, i, count++ > 0 ? 1 : 0});
                }
            }
            count = 0;
            for (int i = 0; i < issue.serialSlots.length; i++) {
                if (issue.serialSlots[i] != -1) {
                    rows.addElement(new int[]{2, i, count++ > 0 ? 1 : 0});
                }
            }
            slotGrid = new int[rows.size()][];
            rows.copyInto(slotGrid);
        } else if (mode == 52 || mode == 53 || mode == 54) {
            // Pages of six places (52), themes (53) or styles (54) on offer.
            int size = mode == 52 ? this.game.articles.length : mode == 53 ? this.game.themes.length : this.game.styles.length;
            Vector list = new Vector();
            for (int i = 0; i < size; i++) {
                if ((mode == 52 ? this.game.articles[i].state : mode == 53 ? this.game.themes[i].state : this.game.styles[i].state) == 1) {
                    list.addElement(new Integer(i));
                }
            }
            slotGrid = toPages(ArrayUtil.toArray(list), 6);
            markers = new boolean[size];
        } else if (mode == 55) {
            Vector list = new Vector();
            for (int i = 0; i < this.game.plans.length; i++) {
                if (this.game.plans[i].state == 1) {
                    list.addElement(new Integer(i));
                }
            }
            itemIds = ArrayUtil.toArray(list);
            markers = new boolean[this.game.plans.length];
        } else if (mode == 57 || mode == 59) {
            // 57: pages of the advertisers that can build; 59: pages of the town's buildings. The
            // column sets are those each list can show (57 has no building for 1 and 2).
            Vector list = new Vector();
            for (int i = 0; i < (mode == 57 ? this.game.ads.length : this.game.director.buildings.size()); i++) {
                if (mode == 59 || this.game.ads[i].status == 1) {
                    list.addElement(new Integer(i));
                }
            }
            slotGrid = toPages(ArrayUtil.toArray(list), 6);
            actionTypes = mode == 57 ? new int[]{0, 3} : new int[]{1, 2, 3};
            markers = new boolean[this.game.ads.length];
        } else if (mode == 62) {
            buildEntryList();
            markers = new boolean[this.game.facilities.length];
        } else if (mode == 63) {
            // The scale chosen per business starts at its current level.
            levels = new int[itemIds.length];
            for (int i = 0; i < levels.length; i++) {
                levels[i] = this.game.facilities[itemIds[i]].level;
            }
        } else if (mode == 64) {
            // Rows {before, now, change}; the opener keeps townValues() from before the change in
            // itemIds.
            int[] now = townValues();
            slotGrid = new int[now.length][];
            for (int i = 0; i < now.length; i++) {
                slotGrid[i] = new int[]{itemIds[i], now[i], now[i] - itemIds[i]};
            }
        } else if (mode == 65 || mode == 66 || mode == 95) {
            // Streets to trade with (65), to merge (66), or every known one (95).
            if (itemIds == null) {
                Vector list = new Vector();
                for (int i = 0; i < this.game.companies.length; i++) {
                    Company company = this.game.companies[i];
                    if (mode == 65 ? company.canTrade() : mode == 66 ? company.canMerge() : company.state >= 1) {
                        list.addElement(new Integer(i));
                    }
                }
                itemIds = ArrayUtil.toArray(list);
            }
            markers = new boolean[this.game.companies.length];
        } else if (mode == 67) {
            actionTypes = new int[]{0, 1, 2};
            markers = new boolean[this.game.ads.length];
        } else if (mode == 68) {
            actionTypes = new int[]{0, 1};
            markers = new boolean[this.game.serials.length];
        } else if (mode == 69) {
            // Every loan on offer, but a credit line with nothing left to draw or repay is done.
            Vector list = new Vector();
            for (int i = 0; i < this.game.budgets.length; i++) {
                Budget loan = this.game.budgets[i];
                if (loan.state == 1 && !(loan.hasFlag(2) && loan.pending <= 0L && loan.balance <= 0L)) {
                    list.addElement(new Integer(i));
                }
            }
            itemIds = ArrayUtil.toArray(list);
            markers = new boolean[this.game.budgets.length];
        } else if (mode == 70) {
            // Row 0 the income, row 1 the experience of each ad in the issue. A seat is {ad, value,
            // still to add, income, ..., flash counters}; the issue's quality is what gets added.
            if (issue == null) {
                issue = (Deck) this.game.issues.firstElement();
            }
            int quality = (issue.scores[0] + issue.scores[1] + issue.scores[2]) / 10;
            Vector seats = new Vector();
            for (int i = 0; i < issue.adSlots.length; i++) {
                if (issue.adSlots[i][0] != -1) {
                    seats.addElement(this.game.ads[issue.adSlots[i][0]]);
                }
            }
            adSlots = new int[2][seats.size()][];
            for (int i = 0; i < seats.size(); i++) {
                Advertisement ad = (Advertisement) seats.elementAt(i);
                adSlots[0][i] = new int[]{ad.id, 0, Game.min(quality, ad.maxLevel()), ad.baseIncome(), 0, 0, 0, 0, 0, 0};
                adSlots[1][i] = new int[]{ad.id, ad.exp, quality, 0, 0, 0, 0, 0, 0, 0};
            }
        } else if (mode == 71) {
            // A row {place, stage} for every stage open on every place on offer.
            Vector rows = new Vector();
            for (int i = 0; i < this.game.articles.length; i++) {
                Article article = this.game.articles[i];
                for (int stage = 0; article.state == 1 && stage <= article.stage; stage++) {
                    rows.addElement(new int[]{i, stage});
                }
            }
            slotGrid = new int[rows.size()][];
            rows.copyInto(slotGrid);
            actionTypes = new int[]{0, 1};
        } else if (mode == 72) {
            // The staff free to travel, the members already chosen checked.
            Vector list = new Vector();
            for (int i = 0; i < this.game.employees.length; i++) {
                if (this.game.employees[i].state == 2 && !this.game.employees[i].isBusy()) {
                    list.addElement(new Integer(i));
                }
            }
            itemIds = ArrayUtil.toArray(list);
            checked = new boolean[itemIds.length];
            for (int i = 0; i < itemIds.length; i++) {
                checked[i] = ArrayUtil.indexOf(actionState, itemIds[i]) != -1;
            }
            actionTypes = new int[]{2, 1};
        } else if (mode == 73) {
            actionState = new int[0];
        } else if (mode == 74) {
            animState = new int[4];
        } else if (mode == 75) {
            // {money found, knowledge found}.
            itemIds = new int[]{this.game.tripResult[3], this.game.tripResult[1]};
        } else if (mode == 76) {
            // Row 0 the feature team, row 1 the ad team, five seats each; a full row passes the
            // rest to the other.
            slotGrid = new int[2][5];
            ArrayUtil.fill(slotGrid[0], -1);
            ArrayUtil.fill(slotGrid[1], -1);
            int[] seated = new int[2];
            for (int i = 0; i < this.game.employees.length; i++) {
                if (this.game.employees[i].state == 2) {
                    int row = this.game.employees[i].team == 1 ? 1 : 0;
                    if (seated[row] == 5) {
                        row = 1 - row;
                    }
                    slotGrid[row][seated[row]++] = i;
                }
            }
            swapCursor = new int[4];
        } else if (mode == 77) {
            // The marker starts at the first position, scaled by 100; the covers before and after.
            itemIds = new int[]{slotGrid[0][0] * 100, slotGrid[0][1] * 100};
            actionState = new int[]{Deck.readerPicture(slotGrid[0][0], slotGrid[0][1]), Deck.readerPicture(slotGrid[1][0], slotGrid[1][1])};
        } else if (mode == 78 || mode == 85) {
            // No result yet. A challenge costs the reporter's fee; an item raises the score its
            // kind names (0 to 3), and inspiring (kind 4) none.
            challengeResult = new int[]{-1, 0, 0, 0};
            if (mode == 78) {
                amount = player.fee();
            } else {
                baseX = item.kind < 4 ? item.kind : -1;
            }
        } else if (mode == 79) {
            Vector list = new Vector();
            for (int i = 0; i < this.game.recruitments.length; i++) {
                if (this.game.recruitments[i].state == 1) {
                    list.addElement(new Integer(i));
                }
            }
            itemIds = ArrayUtil.toArray(list);
            markers = new boolean[this.game.recruitments.length];
        } else if (mode == 80 || mode == 81) {
            // The shop sells what is on offer and not carried to the limit; the item list holds
            // the usable items carried.
            Vector list = new Vector();
            for (int i = 0; i < this.game.products.length; i++) {
                Product product = this.game.products[i];
                if (mode == 80 ? product.state == 1 && product.inStock() : product.count() > 0 && product.hasFlag(2)) {
                    list.addElement(new Integer(i));
                }
            }
            itemIds = ArrayUtil.toArray(list);
            markers = new boolean[this.game.products.length];
        } else if (mode == 82) {
            itemIds = this.game.getProductOrder();
            actionState = new int[this.game.products.length];
        } else if (mode == 84) {
            // The jobs the employee has opened, and the stats now beside the preview.
            Vector list = new Vector();
            for (int i = 0; i < this.game.professions.length; i++) {
                if (player.jobUnlocked[i]) {
                    list.addElement(new Integer(i));
                }
            }
            itemIds = ArrayUtil.toArray(list);
            slotGrid = new int[2][player.stats.length];
            for (int i = 0; i < player.stats.length; i++) {
                slotGrid[0][i] = player.stat(i);
            }
            badgeFlags = new boolean[this.game.employees.length][itemIds.length];
        } else if (mode == 86) {
            itemIds = staffIds();
        } else if (mode == 89) {
            itemIds = new int[this.game.trophies.length];
            for (int i = 0; i < itemIds.length; i++) {
                itemIds[i] = i;
            }
            markers = new boolean[this.game.trophies.length];
        } else if (mode == 91) {
            // Each member gains 1 to 3 in every stat.
            slotGrid = new int[itemIds.length][];
            for (int i = 0; i < itemIds.length; i++) {
                slotGrid[i] = new int[this.game.employees[itemIds[i]].stats.length];
                for (int j = 0; j < slotGrid[i].length; j++) {
                    slotGrid[i][j] = ArrayUtil.random(3) + 1;
                }
            }
        } else if (mode == 92) {
            // Every published issue, newest first, six to a page.
            itemIds = new int[this.game.issues.size()];
            for (int i = 0; i < itemIds.length; i++) {
                itemIds[i] = i;
            }
            slotGrid = toPages(itemIds, 6);
        }
    }

    private int[] staffIds() {
        Vector list = new Vector();
        for (int i = 0; i < this.game.employees.length; i++) {
            if (this.game.employees[i].state == 2) {
                list.addElement(new Integer(i));
            }
        }
        return ArrayUtil.toArray(list);
    }

    /**
     * Splits ids into pages of size cells, the last one filled up with -1. An empty list still
     * gives one empty page.
     */
    private static int[][] toPages(int[] ids, int size) {
        int[][] pages = new int[Game.max((ids.length + size - 1) / size, 1)][size];
        for (int i = 0; i < pages.length * size; i++) {
            pages[i / size][i % size] = i < ids.length ? ids[i] : -1;
        }
        return pages;
    }

    /**
     * What the town-change report (kind 64) compares: the population, the land, then the level of
     * each category. Its opener keeps this in itemIds before the change.
     */
    public static int[] townValues() {
        Game game = Game.getInstance();
        int[] values = new int[game.categories.length + 2];
        values[0] = game.director.population;
        values[1] = game.director.landSize;
        for (int i = 0; i < game.categories.length; i++) {
            values[i + 2] = game.director.levels[i];
        }
        return values;
    }
}
