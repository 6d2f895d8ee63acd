package app.city;

import core.CityFunct;
import input.Frames;
import java.util.Vector;

import kairo.android.math.Ratio;
import kairo.android.ui.Graphics;
import kairo.android.ui.TextBox;
import kairo.android.util.Strings;
import logic.Director;
import logic.Job;
import model.Advertisement;
import model.Contract;
import model.Department;
import model.Employee;
import model.Facility;
import model.Facility2;
import model.Renderer;
import model.Serial;

/**
 * Draws the management panels chosen by mode2. Modes 62 and 63 cover the business list and a
 * business's details. Mode 64 is the city change report, modes 65, 66 and 95 are partner selection
 * or info, 67 is ads and 68 is serials. Any other mode falls through to the overlay.
 */
public final class ActionPanel extends BasePanel {
    public boolean active;
    public Serial linkTarget;
    public int mode2; // 模块ID
    private int tick;           // 计数器
    private int animTick;
    public int amount;
    public int amount2;
    /**
     * Indexed by item id. Set when a new item is on screen.
     */
    private boolean dirtyRows[];
    public int[] levels;
    public Job cityInfo;
    public int phase;
    public Employee player;
    public boolean showHint;
    public Object payload;
    public Contract assignment;
    public Renderer building;
    public int[] actionState;
    public String title2;
    public int[] itemIds;
    public int[] animState;
    private int scrollOffset;        // 首个可见行
    public Department client;
    public int category;
    public Advertisement activeContract;
    public int[][] slotGrid;
    public int[] actionTypes; // 显示行的样式
    private int[][] rowSlots;
    public int rowIndex;
    public int pageIndex;
    private String[] gridLabels;
    public String[] labels;
    public Facility2 business;
    public Vector queue;
    public int cursor = 0;
	private int cursorX, cursorY , cursor3;

    private void init(String txt, String label) {
        // Every cursor restarts at the first entry when the panel is reused.
        cursorX = cursorY = cursor3 = 0;
        title2 = txt;
        // An empty label falls back to a single default button. Tab characters separate several
        // button labels.
        label = label.length() == 0 ? "了解" : label;
        gridLabels = Strings.split(label, "\t", true);
    }
    
    private void drawContent2(Graphics gfx) {
        // rowIndex 0 lists businesses that can be started. Row 1 lists those that are running,
        // with their upkeep.
        if (mode2 == 62) {
            int[] layout = layoutPanel(gfx, 218, 186, game.settings.names[1] + " 业务计划", 8, 24, 21, 4, rowIndex, slotGrid.length);
            final int x = layout[9] + 10, cx = layout[9] + 5;
            int[] data = slotGrid[rowIndex];
            drawRowFrame(gfx, layout, data.length, 6, 131072);

            int y = rowY(layout[6]);
            gfx.setColor(60, 100, 200);
            if (rowIndex == 0) {
                gfx.drawString("开始业务", cx, y);
                gfx.drawString("费用", layout[7] - 10, y, 4);
            } else if (rowIndex == 1) {
                game.gfx.drawFrame(gfx, (cx + 36) - 2, y - 3, 60, 0, 2);
                game.gfx.drawFrame(gfx, layout[7] - 80, y - 1, 61, 0, 2);
                gfx.drawString("维持费", layout[7] - 10, y, 4);
            }
            y = layout[6] + 9;
            Facility2 buffer;
            // Shows a window of at most 6 rows from scrollOffset, 19 px apart. It stops early at
            // the end of the list.
            for (int j = scrollOffset; j < scrollOffset + 6 && j < data.length; j++, y += 19) {
                int id = data[j];
                // An id of -1 is an empty slot. Nothing is drawn for it apart from the highlight
                // and touch area.
                boolean loaded = id != -1;
                buffer = loaded ? game.branches[id] : null;
                // Rows with an icon shift their text 20 px right to make room for it.
                int tx = loaded && buffer.hasFlag(12) ? x + 20 : x;
                if (cursor3 == j) {
                    gfx.setColor(CityFunct.highlightFrame);
                    gfx.fillRectTo(tx - 1, y - 1, layout[7] - 10 + 1, y + 12 + 1);
                }
                // The touch id packs the row index into the low bits above the 0x20000 flag, so
                // row 5 registers as 0x20005 and the input side can recover which row was hit. The
                // area is still registered for rows whose id is -1, so empty slots stay touchable.
                Frames.registerArea(gfx, 11, x - 2 + 20, y - 2,
                        layout[7] - 10 - (x - 1 + 20) + 3, 16, 0x20000 | j);
                int color = cursor3 == j ? CityFunct.selectedFrame : CityFunct.normalFrame;
                gfx.setColor(color);
                if (loaded) {
                    if (rowIndex == 0) {
                        if (buffer.state == 2) {
                            int x55 = x - 1, w55 = layout[7] - 10 - x55 + 2;
                            CityFunct.drawProgress(gfx, x55, y + 13, w55, 3, buffer);
                        }
                        if (buffer.hasFlag(12))
                            game.icons.drawSprite(gfx, x, y - 1, 13, buffer.icon);
                        gfx.setColor(color);
                        gfx.drawString(buffer.name, tx, y);
                        if (buffer.state == 2)
                            gfx.drawString((buffer.progress * 100 / buffer.duration) + "%", layout[7] - 10, y, 4);
                        else {
                            int[] costs = buffer.costRange(1);
                            if (!game.canPay(costs[0]))
                                gfx.setColor(255, 0, 0);
                            // When the cost has a range, the minimum is shown followed by "〜". A
                            // single value is shown alone. It turns red when the minimum can't be
                            // paid.
                            gfx.drawString(costs[0] == costs[1] ? formatMoney(costs[0])
                                    : (formatMoney(costs[0]) + "〜"), layout[7] - 10, y, 4);
                        }
                    } else if (rowIndex == 1) {
                        if (buffer.hasFlag(12))
                            game.icons.drawSprite(gfx, x, y - 1, 13, buffer.icon);
                        gfx.setColor(color);
                        gfx.drawString(buffer.name, tx, y);
                        game.icons.drawFrame(gfx, layout[7] - 80, y + 1,
                                23, buffer.level, 2);
                        int cost = buffer.upkeep();
                        if (cost > 0)
                            gfx.drawString(formatMoney(cost), layout[7] - 10, y, 4);
                    }
                    if (buffer.isNew) {
                        game.icons.draw(gfx, x - 6, y - 2, 19);
                        // Rows that are on screen and new are marked by item id, not by row. The
                        // array must therefore cover every id in use.
                        dirtyRows[buffer.id] = true;
                    }
                }
                if (CityFunct.isActive(this) && cursor3 == j)
                    game.icons.animations[4].draw(gfx, x - 12, y + 6, game.icons.images);
            }
            y = footerY(layout[8]);
            if (rowIndex == 0) {
                Director.refresh();
                // The remaining count comes from a fixed limit of 2 active businesses. Refresh
                // runs first so the count reflects the current state.
                final int count = Director.activeCount();
                gfx.setColor(60, 100, 200);
                if (count < 2)
                    gfx.drawTaggedString("还有 <co=0,0,0>" + (2 - count) + "件</co> 业务可以开展", 120.0F, y, 2);
                else
                    gfx.drawTaggedString("无法开展更多业务", 120.0F, y, 2);
            } else {
                gfx.setColor(60, 100, 200);
                gfx.drawString("业务维持费", x, y);
                gfx.setColor(30, 30, 30);
                gfx.drawString(data.length + "件", cx + 120, y, 4);
                gfx.drawString(formatTotal(Director.totalUpkeep()), layout[7] - 10, y, 4);

            }
        } else if (mode2 == 63) {
            // itemIds and levels are parallel: the level chosen for the business at rowIndex is
            // levels[rowIndex].
            Facility2 buffer = game.branches[itemIds[rowIndex]];
            String title = buffer.state == 3 ? "实施中的业务" : "开始业务";
            final int level = levels[rowIndex];
            // The default height is 194. A running business needs 210 and a 24 px header offset to
            // fit the resize hint row.
            int h = 8 * 24 + 2, h2 = 8;
            if (buffer.state == 3) {
                h = 210;
                h2 = 24;
            }
            int[] layout = layoutPanel(gfx, 200, h, title, 8, h2, 21, 4, rowIndex, itemIds.length);
            final int x = layout[9] + 10;
            int y = rowY(layout[6]);

            if (buffer.state == 3) {
                game.gfx.draw(gfx, layout[9], y - 3, 60);
                gfx.setColor(30, 30, 30);
                gfx.drawString("用上下键变更规模", layout[9] + 60, y);
            }
            y = layout[6] + 7 + 6;
            if (buffer.isNew)
                game.icons.draw(gfx, x - 5, y + 2 - 10, 19);
            gfx.setColor(255, 255, 255);
            gfx.drawOutlinedString("『" + buffer.name + "』", 120.0F, y - 3, Graphics.rgb(0, 160, 0), 2);
            y += 20;
            boolean allowChange = (buffer.canResize());
            if (allowChange) {
                // The up arrow appears only below maxLevel and the down arrow only above 1, so the
                // chosen level stays within 1..maxLevel.
                if (level < buffer.maxLevel) {
                    Frames.registerArea(gfx, 4, 90, y - 25, 60, 45, 17);
                    if (touch.isPressed(4, 17))
                        game.icons.drawFrame(gfx, 33 + 90, y - 1 + 3 - tick / 10 % 2, 103, 2, 10 + 56);
                    else
                        game.icons.drawFrame(gfx, 33 + 90, y - 1 + 3 - tick / 10 % 2, 103, 0, 10 + 56);
                }
                if (level > 1) {
                    Frames.registerArea(gfx, 4, 90, y + 20, 60, 45, 19);
                    if (touch.isPressed(4, 19))
                        game.icons.drawFrame(gfx, 33 + 90, y + 12 + 2 + 15 + tick / 10 % 2, 103, 3, 18);
                    else
                        game.icons.drawFrame(gfx, 33 + 90, y + 12 + 2 + 15 + tick / 10 % 2, 103, 1, 18);
                }

                gfx.setColor(247, 221, 177);
                gfx.drawRect(60 + 30, y - 6 + 10, 60, 23);
                game.gfx.drawSprite(gfx, 60 + 33 + 4, y - 1 + 10, 61, 0);
                game.icons.drawFrame(gfx, 127 + 12, y + 1 + 10, 23, level, 2);

                // For a running business, an arrow shows whether the chosen level is above or
                // below its current level.
                if (buffer.state == 3) {
                    if (buffer.level < level)
                        game.icons.drawFrame(gfx, 127 + 12 + 24, y - 1 - 2, 73, 0, 2);
                    if (buffer.level > level)
                        game.icons.drawFrame(gfx, 127 + 12 + 24, y - 1 + 5, 73, 1, 2);
                }
            } else if (buffer.hasFlag(12))
                game.icons.drawFrame(gfx, 120.0F, y - 1, 13, buffer.icon, 2);
            y += 25;

            String info = buffer.description;
            int[][] allItems = buffer.effects(level);
            int h3 = 12;
            // With no effect rows to show, the description gets 28 px instead of 12 so that it can
            // use the freed space.
            if (allItems.length == 0)
                h3 = 28;
            int openedCount = 0;
            if (buffer.hasFlag(4)) {
                if (buffer.state == 3)
                    info += "\n<co=60,100,200>" + game.departments[buffer.partner].name + "</co>" + "合并中";
                else {
                    // Counts the districts that can currently be merged with, to show how many
                    // choices there are.
                    for (int j = 0; j < game.departments.length; j++)
                        if (game.departments[j].canMerge())
                            ++openedCount;
                    info += "\n和<co=60,100,200>" + openedCount + "</co>个街道合并可能";
                }
            }
            y += 16;
            TextBox.draw(gfx, info,
                    layout[9] + 5, y, layout[10] - 10, h3, Graphics.rgb(30, 30, 30));
            y += 16;
            for (int j = 0; j < allItems.length; j++) {
                int[] offXY = game.columnPositions(layout[9] + 20, layout[7] - 20, 0, j, allItems.length);
                int pt1 = allItems[j][0];
                int item = allItems[j][1];
                // Effect codes in the 1000s name a facility and the rest index STAT_NAMES. For
                // example, 1003 shows facility 3's name and 7 shows STAT_NAMES[7].
                String name = pt1 / 1000 == 1 ? game.facilities[pt1 % 1000].name : Facility2.STAT_NAMES[pt1];
                gfx.setColor(60, 100, 200);
                gfx.drawString(name, offXY[2] - 2, y, 4);
                if (item > 0)
                    gfx.setColor(30, 30, 30);
                else
                    gfx.setColor(255, 0, 0);
                // Zero and positive values get a "+" prefix.
                gfx.drawString((item >= 0 ? "+" : "") + item, offXY[2], y);
            }
            y = layout[8] - 32 - 2;
            final int[] mxx = buffer.upkeepRange(level);
            if (mxx[0] > 0) {
                gfx.setColor(Graphics.rgb(60, 100, 200));
                gfx.drawString("维持费", layout[9] + 35, y);
                gfx.setColor(30, 30, 30);
                gfx.drawString(formatMoney(mxx[0]), layout[7] - 35, y, 4);
                if (mxx[0] != mxx[1])
                    gfx.drawString("〜", layout[7] - 35, y);
            }
            y += 16;
            if (buffer.state == 3 && buffer.hasFlag(8)) {
                gfx.setColor(60, 100, 200);
                gfx.drawString("交流地", layout[9] + 35, y);
                gfx.setColor(30, 30, 30);
                gfx.drawString(game.departments[buffer.partner].name, layout[7] - 35, y, 4);
            } else {
                gfx.setColor(60, 100, 200);
                gfx.drawString("费用", layout[9] + 35, y);
                // While preparing, there is no cost to show. A running business shows the cost of
                // changing to the chosen level, or dashes when that cost is 0.
                if (buffer.state == 2) {
                    gfx.setColor(128, 128, 128);
                    gfx.drawString("------", layout[7] - 35, y, 4);
                } else if (buffer.state == 3) {
                    int money = buffer.changeCost(level);
                    if (money == 0) {
                        gfx.setColor(128, 128, 128);
                        gfx.drawString("------", layout[7] - 35, y, 4);
                    } else {
                        gfx.setColor(Graphics.rgb(30, 30, 30));
                        if (!game.canPay(money))
                            gfx.setColor(255, 0, 0);
                        gfx.drawString(formatMoney(money), layout[7] - 35, y, 4);
                    }
                } else {
                    final int[] costs = buffer.costRange(level);
                    gfx.setColor(Graphics.rgb(30, 30, 30));
                    if (!game.canPay(costs[0]))
                        gfx.setColor(Graphics.rgb(255, 0, 0));
                    if (costs[0] == costs[1])
                        gfx.drawString(formatMoney(costs[0]), layout[7] - 35, y, 4);
                    else {
                        gfx.drawString(formatMoney(costs[0]), layout[7] - 35, y, 4);
                        gfx.drawString("〜", layout[7] - 35, y);
                    }
                }
            }
            y = footerY(layout[8]);
            gfx.setColor(0, 0, 0);
            if (buffer.state == 3) {
                // At the current level the only action is to end the business. Any other level
                // offers a resize, greyed out when its cost can't be paid.
                if (buffer.level == level) {
                    gfx.setColor(Graphics.rgb(255, 0, 0));
                    int[] button = layoutText(gfx, "业务终止", 120, y, 2, true, 10, true);
                    Frames.registerButton(gfx, button[0], button[1], button[2], button[3]);
                } else {
                    gfx.setColor(0, 0, 0);
                    int money = buffer.changeCost(level);
                    if (!game.canPay(money)) gfx.setColor(128, 128, 128);
                    int[] button = layoutText(gfx, "变更实施规模", 120, y, 2, true, 10, true);
                    Frames.registerButton(gfx, button[0], button[1], button[2], button[3]);
                }
            } else {
                // A lock only greys the start buttons. They are still registered, so the tap is
                // handled elsewhere.
                boolean senseLock = Director.isLocked();
                if (buffer.hasFlag(4) && buffer.state == 1) {
                    if (senseLock) gfx.setColor(128, 128, 128);
                    int[] button = layoutText(gfx, "选择合并地", 120, y, 2, true, 10, true);
                    Frames.registerButton(gfx, button[0], button[1], button[2], button[3]);
                } else if (buffer.hasFlag(8) && buffer.state == 1) {
                    if (senseLock) gfx.setColor(128, 128, 128);
                    int[] button = layoutText(gfx, "选择交流地", 120, y, 2, true, 10, true);
                    Frames.registerButton(gfx, button[0], button[1], button[2], button[3]);
                } else if (buffer.state == 1) {
                    int money = buffer.changeCost(level);
                    if (!game.canPay(money))
                        gfx.setColor(128, 128, 128);
                    if (senseLock)
                        gfx.setColor(128, 128, 128);
                    int[] button = layoutText(gfx, "开始业务", 120, y, 2, true, 10, true);
                    Frames.registerButton(gfx, button[0], button[1], button[2], button[3]);
                } else if (buffer.state == 2) {
                    gfx.setColor(60, 100, 200);
                    // The percent is padded to width 3 so the progress bar beside it keeps its
                    // position.
                    int[] button = layoutText(gfx, "准备中..." + formatPercent((buffer.progress * 100 / buffer.duration), 3) + "%", layout[9], y,
                            1, false, 10, false);
                    Frames.registerButton(gfx, button[0], button[1], button[2], button[3]);
                    final int xxx = layout[9] + 78 + 5;
                    CityFunct.drawProgress(gfx, xxx, y + 4, layout[7] - xxx, 6, buffer);
                }
            }
        } else if (mode2 == 64) {
            int[] layout = layoutPanel(gfx, 188, 194,
                    title2 != null ? title2 : "街道发生了变化", 8, 8, 21, 4);
            final int x = layout[9] + 10;
            int y = layout[6] + 3;
            gfx.setClip(layout[9] + 3, y, layout[10] - 6, 18);
            game.gfx.drawSprite(gfx, (240 - (layout[10] - 6)) / 2, y - 16, 12, 0);
            gfx.clearClip();
            gfx.setColor(217, 206, 190);
            gfx.drawLine(layout[9] + 2, y + 18, layout[10] - 3, y + 18);
            y += 18 + 7;
            for (int k = 0; k < slotGrid.length; k++) {
                // The population and land values align to the right edge. Facility rows start at x
                // + 70, leaving room for the bar after the value.
                int x2 = k == 0 ? layout[7] - 10 : x + 70;
                if (k == 1)
                    x2 = layout[7] - 10;
                gfx.setColor(60, 100, 200);
                int[] delta = slotGrid[k];
                if (k == 0)
                    gfx.drawString("总人口", x, y);
                else if (k == 1)
                    gfx.drawString("土地", x, y);
                else {
                    Facility fd = game.facilities[k - 2];
                    game.icons.drawSprite(gfx, x, y - 2, 54, fd.icon);
                    gfx.drawString(fd.name, x + 20, y);
                }
                if (phase == 0) {
                    // In phase 0 the signed change blinks: it is drawn only while animTick is in
                    // 8..18 or 28..48, and rows with no change stay blank.
                    if (delta[2] != 0 && ((8 <= animTick && animTick <= 18) || (28 <= animTick && animTick <= 48))) {
                        String val = String.valueOf(delta[2]);
                        if (delta[2] > 0)
                            val = "+" + val;
                        if (delta[2] > 0)
                            gfx.setColor(0, 0, 255);
                        else
                            gfx.setColor(255, 0, 0);
                        gfx.drawString(val, x2, y, 4);
                    }
                } else if (phase == 1 || phase == 2) {
                    if (delta[2] > 0) gfx.setColor(0, 0, 255);
                    else if (delta[2] < 0)
                        gfx.setColor(255, 0, 0);
                    else
                        gfx.setColor(30, 30, 30);
                    int dy = y;
                    // In phase 1 the new value slides up into place over 12 ticks. At animTick 0
                    // it sits 12 px below the row, and from tick 12 on it rests on the row. The
                    // clip below hides the part outside the row.
                    if (phase == 1)
                        dy = 12 - CityFunct.min(animTick, 12) + y;

                    String val = String.valueOf(delta[1]);
                    if (k == 0)
                        val = formatPopulation(delta[1]) + "人";
                    if (k == 1)
                        val = delta[1] + "格";
                    gfx.setClip(0.0F, y, 240.0F, 12.0F);
                    gfx.drawString(val, x2, dy, 4);
                    gfx.clearClip();
                }
                if (k > 0) {
                    final int xx = x2 + 2;
                    // The bar shows the old value (delta[0]) until phase 2, then the new one
                    // (delta[1]). It is skipped when the value is zero or negative.
                    final int v = phase == 2 ? delta[1] : delta[0];
                    if (v > 0) {
                        int w3 = Ratio.scale(1, (layout[7] - 10) - xx, 999, v, 0);
                        gfx.setColor(0, 0, 0);
                        gfx.fillRect(xx, y + 1, w3, 10);
                        // The black bar acts as a 1 px outline, so the inner fill is drawn only
                        // when the width leaves room for it.
                        if (w3 - 1 > 0) {
                            gfx.setColor(60, 100, 200);
                            gfx.fillRect(xx, y + 1, w3 - 1, 9);
                        }
                    }
                }
                // Row spacing differs by kind: 18 px after population, 23 after land and 20 after
                // each facility.
                y += k == 0 ? 18 : (k == 1 ? 11 + 12 : 12 + 8);
            }
            y = footerY(layout[8]);
            if (showHint) {
                gfx.setColor(0, 0, 0);
                int[] button = layoutText(gfx, "了解", 120, y, 2, true, 10, true);
                Frames.registerButton(gfx, button[0], button[1], button[2], button[3]);
            }
        }
        else if (mode2 == 65 || mode2 == 66 || mode2 == 95) {
            String title = mode2 == 65 ? "选择交流地" : "选择合并地";
            final int[] layout = layoutPanel(gfx, 218, 170, 
                    mode2 == 95 ? "邻街情报" : title, 4, 8, 21, 4, rowIndex, itemIds.length);
            Department info = game.departments[itemIds[rowIndex]];
            int y = layout[6] + 15, x = layout[9] + 10;

            gfx.setClip(x, y - 2 - 3, 120 - x, 18);
            final int[] rcr =
                    game.gfx.animations[12].getFrame(info.imageId, 0);
            gfx.drawRegion(
                    game.gfx.images[rcr[1]],
                    x,
                    y - 2, Ratio.scale(0, rcr[4] - (120 - x), 2, info.scrollX, 0),
                    rcr[3],
                    120 - x, rcr[5]);
            gfx.clearClip();
            // With option 8 set, the name is drawn outlined over the image. Otherwise a
            // translucent white band sits behind plain text.
            if (game.settings.options[8] == 1) {
                gfx.setColor(255, 255, 255);
                gfx.drawOutlinedString(info.name, (120 - x) / 2 + x, y - 2 + 2, Graphics.rgb(30, 60, 100), 2);
            } else {
                gfx.setBlend(1, 128, 128);
                gfx.setColor(255, 255, 255);
                gfx.fillRect(x, y - 2, 120 - x, rcr[5]);
                gfx.clearBlend();
                gfx.setColor(0, 0, 0);
                gfx.drawString(info.name, (120 - x) / 2 + x, y - 2 + 2, 2);
            }
            if (info.isNew) {
                game.icons.draw(gfx, x - 6, y - 2 - 3, 19);
                dirtyRows[info.id] = true;
            }

            // 右侧各设施等级从顶部开始排列
            int listTop = y;
            y += 18;
            gfx.setColor(60, 100, 200);
            gfx.drawString("人口", x, y);
            gfx.setColor(30, 30, 30);
            gfx.drawString(formatPopulation(info.population) + "人", 120.0F, y, 4);

            y += 18;
            // A district that has already merged shows a completed stamp in place of the
            // friendship gauge.
            if (mode2 == 95 && info.state == 2) {
                gfx.setColor(200, 100, 60);
                gfx.drawString("合并完成", (120 - x) / 2 + x, y, 2);
                gfx.drawRect((120 - x) / 2 + x - 24 - 3, y - 2, 48 + 6, 16);
            } else {
                gfx.setColor(60, 100, 200);
                gfx.drawString("世交", x, y);
                game.drawGauge(gfx, x + 24 + 5, y, 96 - (x + 24 + 5), info.friendship, 100, 0);
                gfx.setColor(30, 30, 30);
                gfx.drawString(info.friendship * 100 / 100 + "%", 120.0F, y, 4);
            }
            y += 18;

            if (mode2 == 65) {
                gfx.setColor(60, 100, 200);
                gfx.drawString("维持费", x, y);
                gfx.setColor(30, 30, 30);
                gfx.drawString(formatMoney(info.upkeep), 120.0F, y, 4);
            } else {
                gfx.setColor(60, 100, 200);
                gfx.drawString("土地", x, y);
                gfx.setColor(30, 30, 30);
                gfx.drawString(info.land + "格", 120.0F, y, 4);
            }
            for (int i = 0; i < info.facilityLevels.length; i++, listTop += 18) {
                Facility fd = game.facilities[i];
                game.icons.drawSprite(gfx, 130.0F, listTop - 2, 54, fd.icon);
                gfx.setColor(60, 100, 200);
                gfx.drawString(fd.name, 150.0F, listTop);

                gfx.setColor(30, 30, 30);
                // Three pips per facility. The first facilityLevels[i][0] of them are filled.
                for (int k = 0; k < 3; k++) {
                    final int xx = layout[7] - 6;
                    game.icons.drawFrame(gfx, xx - (2 - k) * 12, listTop - 1, 68, 0, 4);
                    if (k < info.facilityLevels[i][0])
                        game.icons.drawFrame(gfx, xx - (2 - k) * 12, listTop - 1, 68, 2, 4);
                }
            }
            y = layout[8] - 35;
            TextBox.draw(gfx, info.description, layout[9] + 5, y, layout[10] - 10, 28.0F,
                    Graphics.rgb(60, 100, 200), 4);
            y = footerY(layout[8]);
            if (mode2 == 95) {
                int wg = 0;
                for (int i = 0; i < itemIds.length; i++) {
                    info = game.departments[itemIds[i]];
                    if (info.state == 2)
                        ++wg;
                }
                if (info == Director.exchangePartner()) {
                    gfx.setColor(30, 30, 30);
                    gfx.drawString("和这个街道进行文化交流", 120.0F, y, 2);
                } else if (wg == 0) {
                    gfx.setColor(60, 100, 200);
                    gfx.drawString("用业务交流增进世交", 120.0F, y, 2);
                } else {
                    gfx.setColor(30, 30, 30);
                    gfx.drawString("现在 " + wg + "个街道合并完成", 120.0F, y, 2);
                }
            } else {
                gfx.setColor(60, 100, 200);
                gfx.drawString("实施费用", layout[9] + 5, y);

                // Exchange uses the computed exchange cost, and merge uses the district's stored
                // merge cost.
                int costs = info.exchangeCost();
                if (mode2 == 66)
                    costs = info.mergeCost;
                gfx.setColor(30, 30, 30);
                if (!game.canPay(costs))
                    gfx.setColor(255, 0, 0);
                gfx.drawString(formatMoney(costs), 140.0F, y, 4);

                gfx.setColor(0, 0, 0);
                if (mode2 == 65) {
                    int[] button = layoutText(gfx, "交流开始", layout[7] - 15, y, 4, true, 5, true);
                    Frames.registerButton(gfx, button[0], button[1], button[2], button[3]);
                } else {
                    int[] button = layoutText(gfx, "合并", layout[7] - 15, y, 4, true, 5, true);
                    Frames.registerButton(gfx, button[0], button[1], button[2], button[3]);
                }
            }
        } else if (mode2 == 67) {
            String title = "刊登广告一览";
            int[] layout = layoutPanel(gfx, 218, 186, title, 8, 24, 21,
                    4, rowIndex, actionTypes.length);
            final int x = layout[9] + 10;
            final int type = actionTypes[rowIndex];
            int y;
            drawRowFrame(gfx, layout, itemIds.length, 6, 131072);
            y = rowY(layout[6]);
            gfx.setColor(60, 100, 200);
            gfx.drawString("可以刊登的广告", layout[9] + 0, y);

            if (type == 0) {
                game.icons.drawFrame(gfx, layout[7] - 65, y, 14, 3, 4);
                gfx.drawString("费用", layout[7] - 10, y, 4);
            } else if (type == 1) {
                game.icons.drawFrame(gfx, layout[7] - 65, y, 14, 3, 4);
                gfx.drawString("广告费", layout[7] - 10, y, 4);
            } else if (type == 2) {
                // Tax columns are laid out right to left from the last facility, 21 px apart.
                // Every other column is shaded to make them easier to read.
                for (int i = 0; i < game.facilities.length; i++) {
                    Facility fd = game.facilities[game.facilities.length - 1 - i];
                    int px = layout[7] - 35 - i * 21;
                    game.icons.drawFrame(gfx, px, y - 2, 54, fd.icon, 4);
                    if (i % 2 == 1) {
                        gfx.setColor(230, 250, 255);
                        gfx.fillRectTo(px - 15 - 4, layout[6] + 1, px + 4, layout[8]);
                    }
                }
                gfx.setColor(60, 100, 200);
                gfx.drawString("税收", layout[7] - 1, y, 4);

            }

            y = layout[6] + 9;
            final int size = 6;
            Advertisement ad = null;
            // MAX_VALUE marks that the cursor row wasn't drawn. The pointer animation is then
            // skipped when the cursor is scrolled out of view.
            int y2 = Integer.MAX_VALUE;
            int x2 = Integer.MAX_VALUE;
            for (int index = scrollOffset; index < scrollOffset + size && index < itemIds.length; index++, y += 19) {
                // An id of -99 is the entry that removes the current ad. It maps to a null ad and
                // is drawn as a plain label.
                ad = itemIds[index] == -99 ? null : game.ads[itemIds[index]];
                // The ad now running is framed and tagged so that it stands out from the cursor
                // highlight.
                if (activeContract != null && activeContract == ad) {
                    int px = x + 20;
                    gfx.setColor(255, 178, 40);
                    gfx.fillRect(px - 2, y - 2, layout[7] - 10 - (px - 1) + 3, 16);
                    gfx.setColor(0, 255, 128);
                    gfx.drawRect(px - 2, y - 2, layout[7] - 10 - (px - 1) + 3, 16);
                    game.icons.draw(gfx, layout[7] - 8, y, 48);
                }
                if (cursor3 == index) {
                    int px = ad != null ? x + 20 : x;
                    gfx.setColor(CityFunct.highlightFrame);
                    gfx.fillRectTo(px - 1, y - 1, layout[7] - 10 + 1, y + 12 + 1);
                    y2 = y;
                    x2 = x;
                }
                Frames.registerArea(gfx, 11, x + 20 - 2, y - 2,
                        layout[7] - 10 - (x - 1 + 20) + 3, 16, 0x20000 | index);
                int color = cursor3 == index ? CityFunct.selectedFrame : CityFunct.normalFrame;
                if (ad == null) {
                    gfx.setColor(color);
                    gfx.drawString("[撤掉广告]", 120.0F, y, 2);
                } else if (type == 0) {
                    game.drawAdIcon(gfx, x, y - 1, ad);
                    gfx.setColor(color);
                    gfx.drawString(ad.name, x + 20, y);
                    game.drawRank(gfx, layout[7] - 75, y, ad.rank, 2);
                    if (activeContract != ad) {
                        if (!game.canAfford(ad.cost))
                            gfx.setColor(255, 0, 0);
                        gfx.drawString(formatAmount((long) (ad.cost)), layout[7] - 10, y, 4);
                    } else
                        gfx.drawString("----", layout[7] - 10, y, 4);
                } else if (type == 1) {
                    game.drawAdIcon(gfx, x, y - 1, ad);
                    gfx.setColor(color);
                    gfx.drawString(ad.sponsor, x + 20, y);
                    game.drawRank(gfx, layout[7] - 128 + (ad.isComplete() ? 10 : 0), y, ad.rank, 2);

                    if (!ad.isComplete()) {
                        int xx = layout[7] - 128 + 8;
                        if (ad.isComplete())
                            game.drawGauge(gfx, xx, y, layout[7] - 65 - xx, 100, 100, 2);
                        else
                            game.drawGauge(gfx, xx, y, layout[7] - 65 - xx, ad.progress, ad.duration(), 3);
                    }
                    gfx.setColor(0, 0, 255);
                    gfx.drawString("+" + formatAmount(ad.income()), layout[7] - 10, y, 4);
                } else if (type == 2) {
                    game.drawAdIcon(gfx, x, y - 1, ad, true);
                    for (int k = 0; k < game.facilities.length; k++) {
                        Facility fd = game.facilities[game.facilities.length - 1 - k];
                        if (ad.taxLevel(fd.id) != -1) {
                            final int px = layout[7] - 35 - k * 21;
                            game.icons.drawFrame(gfx, px, y, 72, ad.taxLevel(fd.id), 4);
                        }
                    }
                    if (ad.baseTax() != -1)
                        game.icons.drawFrame(gfx, layout[7] - 5, y, 72, ad.baseTax(), 4);
                }

                if (ad != null && ad.isNew) {
                    game.icons.draw(gfx, x - 6, y - 2, 19);
                    dirtyRows[ad.id] = true;
                }
            }
            ad = null;
            // A negative id at the cursor, such as the -99 remove entry, leaves ad null, so the
            // footer shows no ad details.
            if (itemIds[cursor3] >= 0)
                ad = game.ads[itemIds[cursor3]];
            if (type == 2) {
                gfx.setColor(CityFunct.lineColor);
                gfx.drawLine(layout[7] - 28, layout[6] + 1, layout[7] - 28, y - 1);
            }
            if (x2 != Integer.MAX_VALUE)
                game.icons.animations[4].draw(gfx, x2 - 12, y2 + 6, game.icons.images);

            y = footerY(layout[8]);
            gfx.setColor(60, 100, 200);
            drawChanges(gfx, layout[9], y, ad, null);
            if (type == 0) {
                gfx.setColor(60, 100, 200);
                gfx.drawString("广告费", layout[7] - 50, y, 4);
                if (ad != null) {
                    gfx.setColor(0, 0, 255);
                    gfx.drawString("+" + (formatAmount(ad.income())), layout[7], y, 4);
                }
            } else if (type != 0 && activeContract != ad) {
                gfx.setColor(60, 100, 200);
                gfx.drawString("费用", layout[7] - 50, y, 4);
                if (ad != null) {
                    gfx.setColor(30, 30, 30);
                    if (!game.canAfford(ad.cost))
                        gfx.setColor(255, 0, 0);
                    gfx.drawString(formatAmount(ad.cost), layout[7], y, 4);
                }
            }
        } else if (mode2 == 68) {
            String title = "连载记事一览";
            int[] layout = layoutPanel(gfx, 218,
                    186, title, 8, 24, 21, 4, rowIndex, actionTypes.length);
            final int x = layout[9] + 10;
            final int type = actionTypes[rowIndex];
            int y = rowY(layout[6]);
            drawRowFrame(gfx, layout, itemIds.length, 5,
                    131072);
            gfx.setColor(60, 100, 200);
            gfx.drawString("可以进行的连载", layout[9], y);

            if (type == 0) {
                game.icons.drawFrame(gfx, layout[7] - 63, y + 4, 14, 4, 2);
                gfx.drawString("费用", layout[7] - 10, y, 4);
            } else if (type == 1) {
                game.icons.drawFrame(gfx, layout[7] - 63, y + 4, 14, 4, 2);
                gfx.drawString("原稿费", layout[7] - 10, y, 4);
            }

            y = layout[6] + 9;
            // Only 5 rows fit here, because the bottom band holds the selected serial's summary.
            final int size = 5, pageMax = itemIds.length;
            Serial linkFunction = null;
            int y2 = Integer.MAX_VALUE;
            int x2 = Integer.MAX_VALUE;
            for (int index = scrollOffset; index < scrollOffset + size && index < pageMax; index++, y += 19) {
                Serial rel = itemIds[index] == -99 ? null : game.serials[itemIds[index]];
                if (linkTarget != null && linkTarget == rel) {
                    int head = x + 20;
                    gfx.setColor(255, 178, 40);
                    gfx.fillRect(head - 2, y - 2, layout[7] - 10 - (head - 1) + 3, 16);
                    gfx.setColor(0, 255, 128);
                    gfx.drawRect(head - 2, y - 2, layout[7] - 10 - (head - 1) + 3, 16);
                    game.icons.draw(gfx, layout[7] - 8, y, 48);
                }
                if (cursor3 == index) {
                    // The highlight is indented by 20 px when it covers an icon row.
                    int px = linkTarget != null ? x + 20 : x;
                    gfx.setColor(CityFunct.highlightFrame);
                    gfx.fillRectTo(px - 1, y - 1, layout[7] - 10 + 1, y + 12 + 1);
                    y2 = y;
                    x2 = x;
                }
                Frames.registerArea(gfx, 11, x + 20 - 2, y - 2,
                        layout[7] - 10 - (x - 1 + 20) + 3, 16, 0x20000 | index);
                int color = cursor3 == index ? CityFunct.selectedFrame : CityFunct.normalFrame;
                if (rel == null) {
                    gfx.setColor(color);
                    gfx.drawString("[取消连载]", 120.0F, y, 2);
                    // The cancel entry has no serial, so the rest of the row is skipped.
                    continue;
                }
                game.drawSerialIcon(gfx, x, y - 1, rel.id);
                gfx.setColor(color);
                gfx.drawString(rel.title, x + 20, y);
                if (type == 0) {
                    game.icons.drawFrame(gfx, layout[7] - 63, y, 23, rel.level, 2);
                    if (rel != linkTarget) {
                        if (!game.canAfford(rel.cost))
                            gfx.setColor(255, 0, 0);
                        gfx.drawString(formatAmount(rel.cost), layout[7] - 10, y, 4);
                    } else
                        gfx.drawString("----", layout[7] - 10, y, 4);
                } else if (type == 1) {
                    game.icons.drawFrame(gfx, layout[7] - 63, y, 23, rel.level, 2);
                    gfx.drawString(formatAmount((rel.fee())), layout[7] - 10, y, 4);
                }
                if (rel.isNew) {
                    game.icons.draw(gfx, x - 6, y - 2, 19);
                    dirtyRows[rel.id] = true;
                }
            }
            linkFunction = null;
            if (itemIds[cursor3] >= 0)
                linkFunction = game.serials[itemIds[cursor3]];
            y = layout[8] - 20;
            gfx.setColor(CityFunct.lineColor);
            gfx.drawLine(layout[9], y, layout[7] - 1, y);
            if (linkFunction != null) {
                gfx.setColor(60, 100, 200);
                gfx.drawTaggedString(linkFunction.summary, 120.0F, y + 4, 2);
            }
            if (x2 != Integer.MAX_VALUE)
                game.icons.animations[4].draw(gfx, x2 - 12, y2 + 6, game.icons.images);

            y = footerY(layout[8]);
            gfx.setColor(60, 100, 200);
            drawChanges(gfx, layout[9], y, null, linkFunction);
            if (linkFunction != null) {
                int[] damecos = linkFunction.effects();
                if (damecos.length > 0) {
                    gfx.setColor(60, 100, 200);
                    // Only the first effect code is named in the footer.
                    gfx.drawString(Serial.EFFECT_NAMES[damecos[0]], layout[7] - 30, y, 4);
                    gfx.setColor(30, 30, 30);
                    gfx.drawString(linkFunction.effectText(), layout[7], y, 4);
                }
            }
        } else
            drawOverlay(gfx);
    }
}
