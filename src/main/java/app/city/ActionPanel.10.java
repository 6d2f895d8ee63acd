package app.city;

import model.Advertisement;
import model.Company;
import model.Employee;
import model.Font;
import model.Item;
import model.Town;

import data.ArrayUtil;
import data.Assignment;
import data.Job;
import data.TownList;
import game.Easing;
import game.Game;
import input.TouchAreas;
import java.util.Vector;

import kairo.android.geom.RectPool;
import kairo.android.ui.Graphics;
import kairo.android.ui.TextWrap;

/**
 * Draws the panels for the action modes held in mode2; each mode reads phase, slotGrid, itemOrder
 * and itemIds in its own way.
 */
public final class ActionPanel extends BasePanel {
    public int mode2;
    public Employee player;
    public int baseX;
    public int amount;
    public int phase;
    public int category;
    public Job cityInfo;
    public Item item;
    public int rowIndex;
    public int amount2;
    public int itemIds[];
    public int actionState[];
    private int itemOrder[];
    public int slotGrid[][];

    protected static final int layerFlags[] = {
        0x60000, 0x70000, 0x80000, 0x90000
    };
    public Vector entries;
    private boolean[] dirtyRows;
    private int scrollOffset;
    public boolean showHint;
    private int[] battleResult;
    private int cursor3;
    private int tick;
    private int animTick;
    public Object payload;
    public String labels[];

    /** 按模式绘制面板内容 */
    private void drawContent3(Graphics g) {
        if (mode2 == 76) {
            // In this method box[9]/box[7] act as the left/right edges and box[6]/box[8] as the
            // top/bottom.
            int[] box = layoutPanel(g, 218, 186, "变更工作组", 8, 8, 8, 0);
            Game.drawFrame(g, box[9], box[6], box[7], box[6] + 60);
            int top = box[6];
            int bottom = box[6] + 60;
            // The clip is one pixel inside the 40-wide portrait area left of the divider and the
            // 60 px frame height.
            g.setClip(box[9] + 1, box[6] + 1, 39.0F, 59.0F);
            game.sprites.drawAligned(g, box[9] + 20, bottom + 1, 10, 0, 66);
            // itemOrder[1] is the row and itemOrder[0] the column, and both must index slotGrid. A
            // value of -1 marks an empty slot.
            int selectedId = slotGrid[itemOrder[1]][itemOrder[0]];
            Employee selected;
            if (selectedId != -1) {
                selected = game.employees[selectedId];
                game.drawCharacter(g, box[9] + 20, bottom - 4, 7, game.walkFrame(7, tick), selected.look);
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
                Company company = selected.getCompany();
                g.setColor(60, 100, 200);
                g.drawString(company.name, box[7] - 80, textY);
                game.icons.drawAligned(g, box[7] - 10 - 12, textY + 4, 14, 4, 4);
                game.drawRank(g, box[7] - 10, textY, selected.getRank(), 4);
            }
            int statTop = textY + 19;
            int row = itemOrder[1];
            for (int n = 0; n < Employee.statIds.length; n++) {
                int stat = Employee.statIds[n];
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
                    game.icons.draw(g, cols[0] - 1, y - 2, 13, icon);
                g.setColor(60, 100, 200);
                g.drawString(Employee.statNames[stat], cols[0] + 20 - 3, y);
                if (selected != null)
                    game.drawNumber(g, 34, (long) selected.getStat(stat), cols[1], y + 1, 0, 4);
            }

            Game.drawFrame(g, box[9], box[6] + 60 + 2, box[7], box[8]);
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
            Font seat = ((Assignment) game.floor.placements[8].firstElement()).font;
            Font desk = ((Assignment) game.floor.placements[7].firstElement()).font;

            for (int n = 0; n < game.floor.placements[7].size(); n++)
            {
                Assignment placement = (Assignment) game.floor.placements[7].elementAt(n);
                if (placement.kind() == 2)
                {
                    desk = placement.font;
                    break;
                }
            }

            for (int n = 0; n < game.floor.placements[8].size(); n++)
            {
                Assignment placement = (Assignment) game.floor.placements[8].elementAt(n);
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
                game.sprites.draw(g, labelX - 10, rowY + 2 - 2, 55, gridRow);
                int cellX = gridLeft;
                for (int col = 0; col < slotGrid[gridRow].length; col++)
                {
                    boolean focused;
                    if (itemOrder[1] == gridRow && itemOrder[0] == col)
                        focused = true;
                    else
                        focused = false;
                    game.sprites.draw(g, cellX, rowY, 56, focused ? 1 : 0);
                    // Each cell is clipped so its sprites stay inside the 38 px tall cell frame.
                    g.setClip(cellX + 1, rowY + 1, cellWidth - 2, 38.0F);
                    if (focused)
                    {
                        cursorX = cellX + cellWidth + 3;
                        cursorY = rowY + 10;
                    }
                    // 触摸编号：行 | 列 << 8
                    TouchAreas.add(g, 26, cellX + 1, rowY + 1, cellWidth - 2, 38, gridRow << 0 | (0x100000 | col << 8));
                    int charX = cellX + cellWidth / 2 + 4;
                    int charY = rowY + 38 + 3;
                    int seatX = charX - 8;
                    int seatY = charY - 4;
                    Employee member = slotGrid[gridRow][col] == -1 ? null : game.employees[slotGrid[gridRow][col]];
                    game.furnitureSprites[0].draw(g, seatX, seatY, seat.imageId, 2);

                    // The cell marked by itemOrder[3]/[2] in phase 1 is the one being moved. Its
                    // occupant is drawn lifted and bobbing by 1 px every 2 ticks.
                    if (phase == 1 && itemOrder[3] == gridRow && itemOrder[2] == col)
                    {
                        if (member != null)
                            game.sprites.draw(g, charX, charY, 23);
                        // The clip is cleared so the arrow and the lifted character can extend
                        // past the cell, then restored for the desk below.
                        g.clearClip();
                        int arrowY = charY - 28 + tick / 2 % 2;
                        game.icons.draw(g, charX - 1, arrowY - 5, 84);
                        if (member != null)
                        {
                            int liftedY = charY - 3 + tick / 2 % 2 - 5;
                            game.drawCharacter(g, charX - 1, liftedY, 30, 2, member.look);
                        }
                        g.setClip(cellX + 1, rowY + 1, cellWidth - 2, 38.0F);
                    } else
                    if (member != null)
                        game.drawCharacter(g, charX, charY - seat.offsetY(), 13, 6, member.look);
                    int deskX = seatX + 0;
                    int deskY = seatY + 16;
                    game.furnitureSprites[0].draw(g, deskX, deskY, desk.imageId, 2);
                    int anchor[] = desk.anchor(2);
                    if (gridRow == 0)
                        game.sprites.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 4, 2, 1);
                    else
                        game.sprites.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 15, member != null ? 3 : 0);
                    // The seated work animation is skipped for the lifted cell, which was already
                    // drawn above.
                    if (member != null && (phase != 1 || itemOrder[3] != gridRow || itemOrder[2] != col))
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
                            game.drawCharacter(g, charX, charY - seat.offsetY(), 12, pose, member.look);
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
                            game.drawCharacter(g, charX, charY - seat.offsetY(), 12, pose, member.look, flags);
                        }
                    }
                    // This is drawn after the character so it overlays it; row 0 draws frame 1
                    // before the character and frame 3 after.
                    if (gridRow == 0)
                        game.sprites.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 4, 2, 3);
                    if (gridRow == 1)
                        game.sprites.draw(g, (anchor[0] + deskX) + 12, (anchor[1] + deskY) - desk.offsetY() + 6, 16, 4);
                    g.clearClip();
                    cellX += cellStep;
                }

                // Rows are stacked 43 px apart: a 38 px cell plus a margin.
                rowY += 43;
            }

            if (cursorX != Integer.MAX_VALUE)
                game.icons.draw(g, cursorX, cursorY, 3, tick % game.icons.animations[3].frameCount());
        } else
        if (mode2 == 77)
        {
            int[] box = layoutPanel(g, 218, 166, "变更读者层", 8, 8, 21, 4);
            int chartX = (box[9] + (box[10] - 64) / 2) + 40;
            int chartY = box[6] + 30;
            game.sprites.drawAligned(g, chartX, chartY, 58, 0);
            // Scales the chart coordinate by 9/100 and adds a 5 px inset; for example, a value of
            // 100 lands 14 px from the chart edge.
            int markerX = itemIds[0] * 9 / 100 + chartX + 5;
            int markerY = itemIds[1] * 9 / 100 + chartY + 5;
            if (phase == 0)
            {
                // In phase 0 the marker flashes: frame 1 for 6 ticks out of every 12, during the
                // first 30 ticks only.
                if (animTick < 30 && (animTick / 6) % 2 == 0)
                    game.sprites.draw(g, markerX, markerY, 59, 1);
                else
                    game.sprites.draw(g, markerX, markerY, 59, 0);
            } else
            {
                game.sprites.draw(g, markerX, markerY, 59, 0);
            }
            for (int n = 0; n < Advertisement.verticalLabels.length; n++)
            {
                String label = Advertisement.verticalLabels[n];
                g.setColor(Advertisement.verticalColors[n]);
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

            for (int n = 0; n < Advertisement.horizontalColors.length; n++)
            {
                String label = Advertisement.horizontalLabels[n];
                g.setColor(Advertisement.horizontalColors[n]);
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
                int slide = Game.slide(animTick * 3, 45);
                game.drawCover(g, coverX + slide, coverY, target, game.currentTitle().design, false, 2);
                // The incoming cover (actionState[1]) is drawn 45 px to the left of the outgoing
                // one, so both move together inside the clip.
                game.drawCover(g, slide + coverX - 45, coverY, actionState[1], game.currentTitle().design, false, 2);
                g.clearClip();
            } else
            {
                game.drawCover(g, coverX, coverY, target, game.currentTitle().design, false, 2);
            }
            int labelY = chartY + 52;
            g.setColor(60, 100, 200);
            g.drawString("对象读者", coverX, labelY, 2);
            int readerY = labelY + 15;
            g.setColor(30, 30, 30);
            if (phase == 1)
            {
                g.setClip(0.0F, readerY, 240.0F, 13.0F);
                int slide = Game.slide(animTick * 1, 13);
                // In phase 1 both reader labels scroll up through a 13 px clip, with the new label
                // sitting one line below the old.
                g.drawString(ArrayUtil.readerLabel(readers[0], readers[1]), coverX, readerY - slide, 2);
                g.drawString(ArrayUtil.readerLabel(slotGrid[1][0], slotGrid[1][1]), coverX, (readerY - slide) + 13, 2);
                g.clearClip();
            } else
            {
                g.drawString(ArrayUtil.readerLabel(readers[0], readers[1]), coverX, readerY, 2);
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
                g.drawRichString(message, 120.0F, footer, 2);
            }
            if (showHint)
            {
                game.icons.draw(g, box[7] - 5, box[2] - 3, 40);
                game.icons.animations[40].update();
            }
            TouchAreas.addAnywhere();
        } else
        if (mode2 == 78 || mode2 == 85)
        {
            int[] box = layoutPanel(g, 218, 156, "" + player.name, 8, 26, 21, 4);
            int titleY = headerY(box[6]);
            String title = "";
            if (mode2 == 78)
                title = ArrayUtil.challengeNames[baseX] + "上升挑战";
            if (mode2 == 85)
                title = item.name + "使用中";
            int titleWidth = g.getFont().stringWidth(title);
            g.setColor(60, 100, 200);
            g.drawString(title, 120.0F, titleY, 2);
            if (baseX != -1)
                game.icons.drawAligned(g, (120 - titleWidth / 2) - 5, titleY - 3, 13, ArrayUtil.challengeIcons[baseX], 4);
            int rowY = box[6] + 15;
            if (phase == 2 || phase == 3)
            {
                game.loadCharacter(player.look);
                Font seat = ((Assignment) game.floor.placements[8].firstElement()).font;
                Font desk = ((Assignment) game.floor.placements[7].firstElement()).font;
                for (int n = 0; n < game.floor.placements[7].size(); n++)
                {
                    Assignment placement = (Assignment) game.floor.placements[7].elementAt(n);
                    if (placement.kind() == 2)
                    {
                        desk = placement.font;
                        break;
                    }
                }

                for (int n = 0; n < game.floor.placements[8].size(); n++)
                {
                    Assignment placement = (Assignment) game.floor.placements[8].elementAt(n);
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
                    game.sprites.draw(g, charX, charY, 25, (animTick / 2) % game.sprites.animations[25].frameCount());
                game.furnitureSprites[0].draw(g, seatX, seatY, seat.imageId, 2);
                game.drawCharacter(g, charX, charY - seat.offsetY(), 13, 6, player.look);
                int effectY = charY - 35;
                if (phase == 2)
                {
                    if (animTick < 40)
                        game.drawEffect(g, charX, effectY, 4, animTick);
                    // In battleResult[0], -1 is pending, 0 is failure and 1 is success. The
                    // success effect appears only from tick 90, and only in mode 78.
                    if (mode2 == 78 && battleResult[0] == 1 && animTick >= 90)
                        game.drawEffect(g, charX, effectY, 0, animTick);
                } else
                if (battleResult[0] == 0)
                    game.drawEffect(g, charX, charY - 35, 5, animTick);
                else
                    game.drawEffect(g, charX, charY - 35, 6, animTick);
                int deskX = seatX + 0;
                int deskY = seatY + 16;
                game.furnitureSprites[0].draw(g, deskX, deskY, desk.imageId, 2);
                int anchor[] = desk.anchor(2);
                if (battleResult[0] != 0)
                    if (baseX == 3)
                        game.sprites.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 8, 2);
                    else
                        game.sprites.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 4, 2, 1);
                if (battleResult[0] == -1)
                    game.drawCharacter(g, charX, charY - seat.offsetY(), 12, pose, player.look);
                else
                if (battleResult[0] == 0)
                {
                    if (phase == 2)
                        game.drawCharacter(g, charX, charY - seat.offsetY(), 12, 4, player.look, 640);
                    else
                        game.drawCharacter(g, charX, charY - seat.offsetY(), 12, 0, player.look, 544);
                } else
                if (battleResult[0] == 1)
                {
                    if (phase == 2)
                    {
                        // Alternates with pose 5 every 10 steps of battleResult[1]; mode 85 always
                        // keeps the base pose.
                        int blinkPose = battleResult[1] % 20 < 10 ? basePose : 5;
                        int finalPose = blinkPose;
                        if (mode2 == 85)
                            finalPose = basePose;
                        game.drawCharacter(g, charX, charY - seat.offsetY(), 12, finalPose, player.look, 576);
                    } else
                    {
                        game.drawCharacter(g, charX, charY - seat.offsetY(), 12, basePose, player.look, 320);
                    }
                }
                if (battleResult[0] != 0 && baseX != 3)
                    game.sprites.draw(g, anchor[0] + deskX, (anchor[1] + deskY) - desk.offsetY(), 4, 2, 3);

                if (phase == 2 && battleResult[0] == 0)
                {
                    // The failure effect starts at tick 80 and stops once its frames are used up.
                    int frame = animTick - 80;
                    if (frame < game.effects.animations[14].frameCount())
                        game.effects.draw(g, (anchor[0] + deskX) + 10, ((anchor[1] + deskY) - desk.offsetY()) - 20, 14, frame);
                }
                TouchAreas.setWait(5, 20);

                if (phase == 2)
                {
                    game.drawTimer(g, (box[7] - 100), box[6] + 30, 80, animTick, 60, 0);
                    int resultX = (box[7] - 100) + 40;
                    int resultY = (box[6] + 30) + 18;
                    if (mode2 == 78)
                    {
                        if (battleResult[0] == 0)
                        {
                            g.setColor(255, 0, 0);
                            g.drawString("失败…", resultX, resultY, 2);
                        } else
                        if (battleResult[0] == 1)
                        {
                            g.setColor(0, 0, 255);
                            g.drawString("成功!!", resultX, resultY, 2);
                        }
                    } else
                    if (battleResult[0] == 0)
                    {
                        g.setColor(255, 0, 0);
                        g.drawString("失败…", resultX, resultY, 2);
                    } else
                    if (battleResult[0] == 1)
                    {
                        g.setColor(0, 0, 255);
                        g.drawString("结束!!", resultX, resultY, 2);
                    }
                } else
                if (phase == 3)
                {
                    int challenge = baseX;
                    // On failure the icon and number style switch to index 3, regardless of baseX.
                    if (battleResult[0] == 0)
                        challenge = 3;
                    int iconX = (box[7] - 100) + 40;
                    int iconY = box[8] - 50;
                    int bounce = Easing.bounce(0, 2, 5, itemIds[1]);
                    game.icons.drawAligned(g, iconX, bounce + iconY, 13, ArrayUtil.challengeIcons[challenge], 2);
                    game.drawNumber(g, challenge == 3 ? 66 : 64, (long) itemIds[0], iconX, iconY + 23, 2);
                    g.setClip(0.0F, box[6] + 1, 240.0F, 240.0F);
                    for (int n = 0; n < entries.size(); n++)
                    {
                        int entry[] = (int[]) entries.elementAt(n);
                        game.icons.drawAligned(g, iconX, entry[0] + iconY, 13, ArrayUtil.challengeIcons[challenge], 2);
                    }

                    g.clearClip();
                }
                int footer = footerY(box[8]);
                if (phase == 2)
                {
                    if (mode2 == 78 && battleResult[0] == -1)
                    {
                        g.setColor(60, 100, 200);
                        g.drawString("挑战中…", 120.0F, footer, 2);
                    }
                } else
                if (phase == 3 && showHint)
                {
                    if (battleResult[0] == 0)
                    {
                        g.setColor(255, 0, 0);
                        g.drawString("刊误 " + battleResult[3] + "增加了…", 120.0F, footer, 2);
                    } else
                    {
                        g.setColor(0, 0, 255);
                        g.drawString(ArrayUtil.challengeNames[baseX] + " " + battleResult[3] + "上升了!!", 120.0F, footer, 2);
                    }
                    TouchAreas.addAnywhere();
                }
            } else
            {
                int statX = box[7] - 100;
                g.setColor(60, 100, 200);
                g.drawString("费用", box[9] + 10, rowY);
                g.setColor(30, 30, 30);
                // The cost turns red when the player cannot afford it.
                if (!game.canAfford((long) amount))
                    g.setColor(255, 0, 0);
                g.drawString(formatMoney((long) amount), statX - 10, rowY, 4);
                int charX = box[9] + 5 + (statX - (box[9] + 10)) / 2 - 10;
                int charY = box[8] - 20;
                game.drawCharacter(g, charX + 10, charY, 4, game.walkFrame(4, tick), player.look);
                if (phase == 0)
                {
                    for (int n = 0; n < Employee.statIds.length; n++)
                    {
                        int stat = Employee.statIds[n];
                        int icon = Employee.statIcon(stat);
                        if (icon != -1)
                            game.icons.draw(g, statX + 5, rowY - 2, 13, icon);
                        g.setColor(60, 100, 200);
                        g.drawString(Employee.statNames[stat], statX + 5 + 20, rowY);
                        game.drawNumber(g, 34, (long) player.getStat(stat), box[7] - 10, rowY + 1, 0, 4);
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
                    TouchAreas.addIcon(g, 23, (box[7] - 95) - (tick / 10) % 2, arrowY + 4, game.icons.animations[0], 3, 16, RectPool.getInstance().obtain(30, 30, 25, 25));
                    int rightX = box[7] - 10;
                    TouchAreas.addIcon(g, 23, (tick / 10) % 2 + rightX, arrowY + 4, game.icons.animations[0], 1, 18, RectPool.getInstance().obtain(30, 30, 25, 25));
                    g.setColor(247, 221, 177);
                    g.fillRect(labelX + 10, arrowY - 6, 60.0F, 23.0F);
                    game.icons.draw(g, labelX + 13, arrowY - 4, 79, 0);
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
                    int yes[] = layoutText(g, "是", 80, footer, 2, cursor3 == 0, 5, cursor3 == 0);
                    // Ids 0x20000 and 0x20001 distinguish yes from no; the list rows in mode 82
                    // use the same 0x20000 tag with their index.
                    TouchAreas.add(g, 10, yes[0], yes[1], yes[2], yes[3], 0x20000, RectPool.getInstance().obtain(20, 20, 20, 20));
                    g.setColor(0, 0, 0);
                    int no[] = layoutText(g, "否", 160, footer, 2, cursor3 == 1, 5, cursor3 == 1);
                    TouchAreas.add(g, 10, no[0], no[1], no[2], no[3], 0x20001, RectPool.getInstance().obtain(20, 20, 20, 20));
                } else
                if (phase == 1)
                {
                    g.setColor(30, 30, 30);
                    int start[] = layoutText(g, "挑战开始", 120, footer, 2, true, 5, true);
                    TouchAreas.addButton(g, start[0], start[1], start[2], start[3]);
                }
            }
            if (showHint)
            {
                game.icons.draw(g, box[7] - 5, box[2] - 3, 40);
                game.icons.animations[40].update();
            }
        } else
        if (mode2 == 80 || mode2 == 81)
        {
            int[] box = layoutPanel(g, 198, 132, "物品一览", 8, 24, 21, 4, rowIndex, itemIds.length);
            Item entry = game.items[itemIds[rowIndex]];
            int titleY = headerY(box[6]);
            g.setColor(30, 30, 30);
            g.drawString(entry.name, 120.0F, titleY, 2);
            int iconX = box[9] + 7;
            int iconY = box[6] + 7;
            game.icons.draw(g, iconX, iconY, 86, entry.icon);
            if (entry.isNew)
            {
                game.icons.draw(g, iconX - 6, iconY - 2, 19);
                // While the new badge is shown, the item's group is flagged in dirtyRows.
                dirtyRows[entry.group] = true;
            }
            int textX = iconX + 46 + 10;
            TextWrap.drawWrapped(g, entry.description, textX, iconY + 8, box[7] - 8 - textX, 28.0F, Graphics.rgb(60, 100, 200), 4);
            int infoY = box[8] - 17;
            if (mode2 == 80)
            {
                g.setColor(60, 100, 200);
                g.drawString("拥有", iconX - 1, infoY);
                g.setColor(30, 30, 30);
                // A count of 0 is shown as text instead of a number.
                g.drawString(entry.getCount() == 0 ? "无" : entry.getCount() + "个", iconX + 46 + 2, infoY, 4);
                g.setColor(30, 30, 30);
                g.drawString("费用", textX + 10, infoY);
                int price = entry.getPrice();
                g.setColor(30, 30, 30);
                if (!game.canAfford((long) price))
                    g.setColor(255, 0, 0);
                g.drawString(formatMoney((long) price, "万元"), box[7] - 8 - 10, infoY, 4);
                int footer = footerY(box[8]);
                g.setColor(0, 0, 0);
                int button[] = layoutText(g, "购买", 120, footer, 2, true, 10, true);
                TouchAreas.addButton(g, button[0], button[1], button[2], button[3]);
            } else
            {
                g.setColor(60, 100, 200);
                g.drawString("拥有", iconX - 1, infoY);
                g.setColor(30, 30, 30);
                g.drawString(entry.isFinished() ? "完毕" : entry.getCount() + "个", iconX + 46 + 2, infoY, 4);
                // Effect 9 items never run out. Items with no knowledge cost use up their count.
                // Other items show their knowledge cost, in style 32 when it is within
                // stats.values[15] and 39 when it is not.
                if (entry.effect == 9)
                {
                    g.setColor(255, 63, 171);
                    g.drawString("可以一直使用", (box[7] - 8 - textX) / 2 + textX, infoY, 2);
                } else
                if (entry.knowledgeCost <= 0)
                {
                    g.setColor(255, 63, 171);
                    g.drawString("使用的话数量会减少", (box[7] - 8 - textX) / 2 + textX, infoY, 2);
                } else
                {
                    game.icons.draw(g, textX, infoY - 4, 79);
                    g.setColor(30, 30, 30);
                    g.drawString("技能知识", textX + 25, infoY);
                    game.drawNumber(g, entry.knowledgeCost <= game.stats.values[15] ? 32 : 39, (long) entry.knowledgeCost, box[7] - 8, infoY, 0, 4);
                }
                int footer = footerY(box[8]);
                // Effect 11 needs a current town, so the button appears only when
                // TownList.current() is not null.
                if (entry.effect == 11)
                {
                    Town town = TownList.current();
                    if (town != null)
                    {
                        g.setColor(0, 0, 0);
                        int button[] = layoutText(g, town.name + "招待民众", 120, footer, 2, true, 10, true);
                        TouchAreas.addButton(g, button[0], button[1], button[2], button[3]);
                    } else
                    {
                        g.setColor(60, 100, 200);
                        g.drawString("在和邻街交流时可以使用", 120.0F, footer, 2);
                    }
                } else
                {
                    g.setColor(60, 100, 200);
                    int button[] = layoutText(g, "使用", 120, footer, 2, true, 10, true);
                    TouchAreas.addButton(g, button[0], button[1], button[2], button[3]);
                }
            }
        } else
        if (mode2 == 82)
        {
            int[] box = layoutPanel(g, 218, 186, "研究室", 8, 24, 21, 4);
            int listX = box[9] + 10;
            drawScrollBar(g, box, itemIds.length, 5, 131072);
            int titleY = headerY(box[6]);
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
                Item entry = game.items[itemIds[index]];
                if (cursor3 == index)
                {
                    g.setColor(Game.highlightColor);
                    g.drawRect(listX + 20 - 1, rowY - 1, box[7] - 10 - (listX + 20) + 1, 14.0F);
                }
                game.drawItemIcon(g, listX, rowY - 2, entry);
                g.setColor(30, 30, 30);
                g.drawString(entry.name, listX + 20, rowY);
                if (entry.state == 2)
                {
                    // Shows progress as a whole percentage; for example, progress 30 of duration
                    // 120 shows 25%.
                    int percent = entry.progress * 100 / entry.duration;
                    g.setColor(30, 30, 30);
                    g.drawString(percent + "%", box[7] - 10, rowY, 4);
                    int barX = listX - 1;
                    int barWidth = box[7] - 10 - barX + 2;
                    Game.drawProgress(g, barX, rowY + 13, barWidth, entry);
                } else
                if (entry.costType() == 0)
                {
                    int cost = entry.getCost();
                    g.setColor(30, 30, 30);
                    if (!game.canAfford((long) cost))
                        g.setColor(255, 0, 0);
                    g.drawString(formatMoney((long) cost), box[7] - 10, rowY, 4);
                } else
                {
                    int cost = entry.getCost();
                    game.icons.drawAligned(g, box[7] - 50, rowY - 4, 79, 0, 4);
                    int numberStyle = 32;
                    // The number style switches to 39 when the cost exceeds stats.values[15].
                    if (cost > game.stats.values[15])
                        numberStyle = 39;
                    game.drawNumber(g, numberStyle, (long) cost, box[7] - 10, rowY, 0, 4);
                }
                if (entry.isNew)
                {
                    game.icons.draw(g, listX - 6, rowY - 2, 19);
                    // This runs on every drawn frame for every visible new entry, so
                    // actionState[group] counts draws, not distinct items.
                    actionState[entry.group]++;
                }
                if (cursor3 == index)
                {
                    game.icons.animations[4].draw(g, listX - 10, rowY + 6, game.icons.timer);
                }
                TouchAreas.add(g, 11, listX + 20 - 2, rowY - 2, box[7] - 10 - (listX + 20 - 1) + 3, 16, 0x20000 | index);
                index++;
                rowY += 19;
            }
            int lineY = box[8] - 16 - 7;
            g.setColor(Graphics.rgb(153, 153, 153));
            g.drawLine(box[9] + 2, lineY, box[7] - 3, lineY);
            int detailY = lineY + 5;
            Item focused = null;
            // The bounds check leaves focused null when the list is empty or the cursor lies past
            // the end.
            if (cursor3 < itemIds.length)
                focused = game.items[itemIds[cursor3]];
            if (focused != null)
            {
                if (focused.type == 1)
                {
                    Advertisement advertisement = focused.getAdvertisement();
                    g.setColor(60, 100, 200);
                    // Adds one column beyond the grades for the tax grade; genres[n] supplies the
                    // icon for grade n.
                    for (int n = 0; n < advertisement.grades.length + 1; n++)
                    {
                        int cols[] = game.columnBounds(box[9] + 5, box[7] - 5, 3, n, advertisement.grades.length + 1);
                        if (n < advertisement.grades.length)
                        {
                            game.icons.draw(g, cols[0], detailY - 2, 54, game.genres[n].icon);
                            // A grade of -1 means no grade, so nothing is drawn for it.
                            if (advertisement.getGrade(n) != -1)
                                game.icons.drawAligned(g, cols[1], detailY + 1, 72, advertisement.getGrade(n), 4);
                        } else
                        {
                            g.setColor(60, 100, 200);
                            g.drawString("税", cols[0], detailY);
                            if (advertisement.getTaxGrade() != -1)
                                game.icons.drawAligned(g, cols[1], detailY + 1, 72, advertisement.getTaxGrade(), 4);
                        }
                    }
                } else
                {
                    TextWrap.drawWrapped(g, focused.description, box[9] + 5, detailY, box[7] - 5 - (box[9] + 5), 12.0F,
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
                g.drawRichString("还有 <co=30,30,30>" + remaining + "件</co>可以同时研究", 120.0F, footer, 2);
            }
        }
        else drawOtherContent(g);
    }
}
