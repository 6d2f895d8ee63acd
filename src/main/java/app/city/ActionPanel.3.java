package app.city;

import control.Frames;
import core.ArrayUtil;
import core.Game;
import data.Advertisement;
import data.Article;
import data.Budget;
import data.Department;
import data.Employee;
import data.Facility2;
import data.Product;
import model.Deck;

import java.util.Vector;

import kairo.android.app.Scene;
import kairo.android.input.Action;
import kairo.android.ui.Font;
import kairo.android.ui.Graphics;
import kairo.android.ui.SpriteSheet;
import kairo.android.ui.TextBox;

/**
 * A stacked panel whose drawing and buttons depend on mode2, with pageIndex, rowIndex and cursor3
 * selecting the content within a mode.
 */
public final class ActionPanel extends BasePanel {
    /**
     * Exclusive end rows of each clear-point stage within resultTexts and baseValues.
     */
    private static final int[] stageLimits = {6, 12};
    /**
     * Lines taken by each clear-point row's label. Indexed by the same row as resultTexts.
     */
    private static final int[] counts = {2, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1};
    protected static final String[] settingLabels = {"画面", "速度", "BGM", "效果音"};
    protected static final String[][] optionLabels = {{"画面优先", "速度优先"}, {"高速", "普通"}, new String[0], new String[0]};
    /**
     * Each setting's flag sits in bits 16 and up (0x60000 to 0x90000), which leaves the low 16
     * bits for the chosen value.
     */
    protected static final int[] layerFlags = {393216, 458752, 524288, 589824};
    /**
     * Settings whose stored value is the inverse of the option index.
     */
    protected static final boolean[] optionToggles = {true, true, false, false};
    protected static final int[] optionGroupSizes = {2, 2, 6, 6};
    public int[][][] layers;
    public Vector entries;
    public Vector picks;
    public int blockCount;
    public int pageIndex;
    private int[][] rowSlots;
    private String[] gridLabels;
    private int lineIndex;
    private int choiceCount;
    private String title;
    private int genre;
    private int[] buttonIds;
    private int tick;
    private int animTick;
    private int cursorSlot;
    private TextBox panel;
    private int[] costs;
    private String[] columnLabels;
    private int areaIndex;
    private SpriteSheet[] sprites;
    private int menuKind;
    private String[] resultTexts;
    private long[] amounts;
    private long[] baseValues;
    public int phase;
    public Object payload;
    public String title2;
    public String[] labels;
    public int rowIndex;
    public int category;
    public Deck deck;
    public Advertisement activeContract;
    public Department client;
    public int cursor = 0;
    private int rowHeight = 26;
    public boolean active;
    public int mode2;
    private int cursor3;
    private int cursorX;
    private int cursorY;

    private void drawContent(Graphics g) {
        if (active || blockCount > 0) {
            return;
        }
        // Only draw while on top, or while every panel above this one is a layout panel of the same kind
        if (!hasLayoutFlag() && !Game.isActive(this)) {
            Scene top = panelStack.top();
            if (top.getSceneType() != 4) {
                return;
            }
            ActionPanel p = (ActionPanel) top;
            if (!p.hasLayoutFlag() && p.mode2 != mode2) {
                return;
            }
            for (int i = panelStack.count() - 2; i >= 0; i--) {
                Scene pp = panelStack.get(i);
                if (pp == this) {
                    break;
                }
                if (pp.getSceneType() != 4 || !((ActionPanel) pp).hasLayoutFlag()) {
                    return;
                }
            }
        }
        // A layout panel draws only in mode 2 or after it has finished.
        if (hasLayoutFlag() && mode2 != 2 && !isFinished()) {
            return;
        }
        Font fm = g.getFont();
        if (mode2 == 1 || mode2 == 13 || mode2 == 18 || mode2 == 87) {
            game.drawWindow(g, 210, 110, 0, "信息");
            Game.drawBox(g, 26, 90, 213, 148);
            TextBox.drawWrapped(g, title2, 26, 105, 187, 32, Graphics.rgb(6, 6, 6), 6);
            // Choice buttons are drawn in every mode except 13 without menuKind 2.
            if (mode2 != 13 || menuKind == 2) {
                int w = 0;
                for (int i2 = 0; i2 < gridLabels.length; i2++) {
                    int tw = fm.stringWidth(gridLabels[i2]);
                    if (w < tw) {
                        w = tw;
                    }
                }
                int w2 = w + 2;
                for (int i3 = 0; i3 < gridLabels.length; i3++) {
                    // Labels are spaced 65 apart and centred on x 120. Example: 3 labels land at
                    // 55, 120 and 185.
                    int x = 120 - (((gridLabels.length - 1) * 65) / 2) + (i3 * 65);
                    if (i3 == cursor3) {
                        g.setColor(Game.selectionColor);
                        g.fillRoundRect((x - (w2 / 2)) - 5 - 4, 153, w2 + 10 + 8, 16);
                    }
                    g.setColor(Graphics.rgb(7, 7, 7));
                    if (i3 == cursor3) {
                        g.setColor(Game.selectedTextColor);
                    }
                    g.drawString(gridLabels[i3], x, 155, 2);
                    // A single label gets no button of its own, so any input dismisses it.
                    if (gridLabels.length == 1) {
                        Frames.flush();
                    } else {
                        Frames.addButton(g, 2, (x - (w2 / 2)) - 5, 154, w2 + 10, 14, 131072 | i3);
                    }
                }
            }
        } else if (mode2 == 2) {
            if (isFinished()) {
                int idxDraft = -1;
                int idxProduct = -1;
                int idxFacility = -1;
                int idxStudy = -1;
                // If several rows share a type, the last matching row is used.
                for (int i4 = 0; i4 < rowSlots.length; i4++) {
                    idxFacility = rowSlots[i4][0] == 21 ? i4 : idxFacility;
                    idxProduct = rowSlots[i4][0] == 10 ? i4 : idxProduct;
                    idxDraft = rowSlots[i4][0] == 25 ? i4 : idxDraft;
                    idxStudy = rowSlots[i4][0] == 31 ? i4 : idxStudy;
                }
                // Example: a 240-wide display gives rx 85 and rw min(161, 147) = 147. A 320-wide
                // display gives rx 90 and rw 161.
                int rx = display.getWidth() > 240 ? 90 : 85;
                int rw = Game.min(161, (display.getWidth() - rx) - 8);
                // The gauge for row n is drawn at y = 25 * n + 8 with the default rowHeight of 26.
                int ry = rowHeight - 1;
                if (idxProduct != -1 && game.status.values[41] != -1) {
                    int ry2 = (ry * idxProduct) + 8;
                    Budget budget = game.budgets[game.status.values[41]];
                    Game.drawGauge(g, rx, ry2 - 4, game.commonSprites.animations[2], 0, rw, -1);
                    g.setRGB(255, 255, 255);
                    g.drawString(budget.name + " " + ((game.status.values[42] * 100) / game.status.values[43]) + "%", 151, ry2, 2);
                }
                if (idxFacility != -1) {
                    int ry3 = (ry * idxFacility) + 8;
                    int[] productStatus = game.getProductStatus();
                    if (productStatus[1] > 0) {
                        Game.drawGauge(g, rx, ry3 - 4, game.commonSprites.animations[2], 0, rw, -1);
                        g.setRGB(255, 255, 255);
                        Product item = game.products[productStatus[2]];
                        if (productStatus[1] == 1) {
                            g.drawString(item.name + " " + ((item.progress * 100) / item.target) + "%", 151, ry3, 2);
                        } else {
                            g.drawString(item.name + " " + ((item.progress * 100) / item.target) + "% " + productStatus[1] + "件", 151, ry3, 2);
                        }
                    }
                }
                if (idxDraft != -1 && game.articleMode != 0) {
                    int ry4 = (ry * idxDraft) + 8;
                    Article article = game.articles[game.currentArticle];
                    Game.drawGauge(g, rx, ry4 - 4, game.commonSprites.animations[2], 0, rw, -1);
                    g.setRGB(255, 255, 255);
                    g.drawString(article.name + " " + ((game.articleProgress * 100) / article.requiredAmount(game.articleLevel)) + "%", 151, ry4, 2);
                }
                if (idxStudy != -1) {
                    int ry5 = (ry * idxStudy) + 8;
                    Facility2 fevData = null;
                    int fevCount = 0;
                    int fevRate = -1;
                    // Among facilities in state 2, the one with the highest integer progress
                    // percentage is named, and on a tie the first one wins. fevRate starts at -1
                    // so that a facility at 0% is still picked. fevCount counts all of them.
                    for (int f = 0; f < game.facilities.length; f++) {
                        if (game.facilities[f].state == 2) {
                            int rate = (game.facilities[f].progress * 100) / game.facilities[f].target;
                            if (rate > fevRate) {
                                fevRate = rate;
                                fevData = game.facilities[f];
                            }
                            fevCount++;
                        }
                    }
                    if (fevCount > 0) {
                        Game.drawGauge(g, rx, ry5 - 4, game.commonSprites.animations[2], 0, rw, -1);
                        g.setRGB(255, 255, 255);
                        if (fevCount == 1) {
                            g.drawString(fevData.name + " " + fevRate + "%", 151, ry5, 2);
                        } else {
                            g.drawString(fevData.name + " " + fevRate + "% " + fevCount + "件", 151, ry5, 2);
                        }
                    }
                }
            }
            drawRows(g, 0, phase == 0);
            Frames.setBackKey(Action.of(2));
        } else if (mode2 == 3) {
            drawFrame(g, 1);
            Frames.setBackKey(Action.of(2));
        } else if (mode2 == 4) {
            drawFrame(g, 1);
            Frames.setBackKey(Action.of(2));
        } else if (mode2 == 6) {
            drawFrame(g, 1);
            Frames.setBackKey(Action.of(2));
        } else if (mode2 == 5) {
            drawFrame(g, 1);
            Frames.setBackKey(Action.of(2));
        } else if (mode2 == 7) {
            drawFrame(g, 1);
            Frames.setBackKey(Action.of(2));
        } else if (mode2 == 8) {
            drawFrame(g, 1);
            Frames.setBackKey(Action.of(2));
        } else if (mode2 == 9) {
            drawFrame(g, 1);
            Frames.setBackKey(Action.of(2));
        } else if (mode2 == 93) {
            drawFrame(g, 2);
            Frames.setBackKey(Action.of(2));
        } else if (mode2 == 0) {
            Employee employee = null;
            if (category != -1) {
                employee = game.employees[category];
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
                for (int i3 = 0; i3 < users.length; i3++) {
                    if (game.expeditionSlots[i3][0] != -1) {
                        users[i3] = game.expeditionSlots[i3][0];
                    }
                }
            } else if (pageIndex == 9) {
                Vector ids = new Vector();
                for (int i4 = 0; i4 < game.expeditionSlots.length; i4++) {
                    if (game.expeditionSlots[i4][0] != -1 && game.expeditionSlots[i4][1] == 1) {
                        ids.addElement(new Integer(game.expeditionSlots[i4][0]));
                    }
                }
                // If no occupied slot has flag 1, every occupied slot is shown instead.
                if (ids.size() == 0) {
                    for (int i5 = 0; i5 < game.expeditionSlots.length; i5++) {
                        if (game.expeditionSlots[i5][0] != -1) {
                            ids.addElement(new Integer(game.expeditionSlots[i5][0]));
                        }
                    }
                }
                users = ArrayUtil.toIntArray(ids);
            } else if (pageIndex == 5) {
                int[] users2 = game.teamMembers(0);
                int[] users3 = game.teamMembers(1);
                users = new int[users2.length + users3.length];
                System.arraycopy(users2, 0, users, 0, users2.length);
                System.arraycopy(users3, 0, users, users2.length, users3.length);
            }
            int x2 = 0;
            if (users != null && users.length > 0) {
                // Members are drawn at x2 + 186 + i * 15, so the last one always sits at x 186 and
                // the row grows leftwards. Example: 3 users gives x2 = -30, which draws them at
                // 156, 171 and 186.
                x2 = (users.length - 1) * -15;
            }
            game.iconSprites.animations[12].draw(g, x2 + 162, 158, game.iconSprites.image);
            panel.draw(g, 36, 90);
            if (panel.isComplete() && phase == 0) {
                game.iconSprites.animations[40].draw(g, 201, 151, game.iconSprites.image);
            }
            String title3 = "";
            if (pageIndex == 2 || pageIndex == 9) {
                title3 = game.articles[game.currentArticle].name + " 探险队";
            } else if (pageIndex != 3 && (pageIndex != 1 || employee.team != 0)) {
                // Pages 4, and page 1 with a team-1 employee, give 广告组. Page 5 with fewer than 7
                // members gives 编辑部全员, and page 5 with 7 or more gives an empty title. Pages 6-8
                // give the shop name. Any other page gives the employee's name, or empty when
                // there is no employee.
                title3 = (pageIndex == 4 || (pageIndex == 1 && employee.team == 1)) ? "广告组" : (pageIndex != 5 || users.length >= 7) ? (pageIndex != 5 || users.length <= 6) ? (pageIndex == 6 || pageIndex == 7 || pageIndex == 8) ? "森野熊工务店" : employee != null ? employee.name : "" : "" : "编辑部全员 ";
            } else {
                title3 = "特集组";
            }
            if (pageIndex == 6 || pageIndex == 7 || pageIndex == 8) {
                x2 -= 60;
            }
            // The header is centred over the member row, then clamped to x 30. It is then pushed
            // right so that its left edge, with the 18-pixel margin, stays at x 1 or more.
            int headerX = (x2 / 2) + 104;
            int headerX2 = headerX < 30 ? 30 : headerX;
            int tw2 = g.getFont().stringWidth(title3);
            if ((headerX2 - (tw2 / 2)) - 18 < 1) {
                headerX2 = 18 + (tw2 / 2);
            }
            g.setColor(Graphics.rgb(7, 7, 7));
            g.drawString(title3, headerX2, 166, 2);
            int mf = tick;
            if (pageIndex == 0) {
                if (employee.specialId == -1) {
                    // The portrait alternates between 2 frames every 11 ticks.
                    game.drawCharacter(g, 186, 179, 4, (mf / 11) % 2, employee.charaId);
                } else {
                    game.drawSpecialCharacter(g, 186, 179, 0, (mf / 11) % 2, employee.specialId);
                }
            } else if (pageIndex == 2 || pageIndex == 9) {
                int i7 = 0;
                while (i7 < users.length) {
                    game.drawCharacter(g, x2 + 186 + (i7 * 15), 182, 14, ((mf / 11) % 2) + 1, users[i7]);
                    i7++;
                }
            } else if (pageIndex == 6 || pageIndex == 7 || pageIndex == 8) {
                int x3 = 204;
                if (pageIndex == 7) {
                    x3 = kairo.android.anim.Tween.interpolate(-220, 0, 12, animTick, 80) + 204;
                } else if (pageIndex == 8) {
                    x3 = kairo.android.anim.Tween.interpolate(0, 220, 12, cursorSlot, -80) + 204;
                }
                // The clip hides the sliding sprite outside the window interior (x 18 to 222).
                g.setClip(18, 0, 204, 240);
                game.commonSprites.drawAnimation(g, x3, 179, 44, (mf / 3) % game.commonSprites.animations[44].getFrameCount());
                g.clearClip();
            } else if (users != null) {
                int xadj = 0;
                int animId = 4;
                int acc = game.animFrame(4, mf);
                // Page 5 cycles animations 2 to 5, advancing every 2 ticks, with frame 0.
                if (pageIndex == 5) {
                    xadj = 640;
                    animId = ((tick / 2) % 4) + 2;
                    acc = 0;
                }
                for (int i8 = 0; i8 < users.length; i8++) {
                    if (users[i8] != -1) {
                        game.drawMember(g, x2 + 186 + (i8 * 15), 182, animId, acc, users[i8], xadj);
                    }
                }
            }
            Frames.flush();
        } else if (mode2 == 10) {
            if (Game.isActive(this)) {
                game.drawWindow(g, 200, 170, 0, "事件");
                Game.drawBox(g, 26, 54, 212, 199);
                int i9 = buttonIds[rowIndex];
                int baseFrame = cursorSlot;
                // Sheet 3 always shows frame 0 and sheet 7 alternates every 10 ticks. The other
                // sheets follow cursorSlot.
                int frame2 = i9 == 3 ? 0 : baseFrame;
                int frame3 = i9 == 7 ? (tick / 10) % 2 : frame2;
                sprites[i9].animations[0].drawFrame(g, 29, 58, sprites[i9].image, frame3);
                if (i9 == 5) {
                    int[] rclip = sprites[i9].animations[0].getBounds();
                    // The clip is inset 1 pixel inside the frame sprite's bounds so that the scene
                    // does not cover its border.
                    g.setClip(((29 + rclip[0]) + 1), ((58 + rclip[1]) + 1), (rclip[2] - 2), (rclip[3] - 2));
                    sprites[i9].drawAnimation(g, 121, 75, 3, animTick < 20 ? 0 : 1);
                    int i10 = 0;
                    while (i10 < 4) {
                        int offset = i10 * 10;
                        // Each of the 4 figures uses its own block of 10 frames (offset i10 * 10).
                        // Ticks below 20 use +0 and ticks 20 to 29 use +1. From tick 30 a 44-tick
                        // loop runs: 0-9 gives +2, 10-19 gives +3, 20-21 gives +4, 22-33 gives +5
                        // and 34-43 goes back to +2.
                        int frame = animTick < 20 ? offset + 0 : animTick < 30 ? offset + 1 : ((((animTick - 30) % 44) < 10 ? offset + 2 : ((animTick - 30) % 44) < 20 ? offset + 3 : ((animTick - 30) % 44) < 22 ? offset + 4 : ((animTick - 30) % 44) < 34 ? offset + 5 : offset + 2));
                        sprites[i9].drawAnimation(g, (i10 * 25) + 83, 118, 1, frame);
                        i10++;
                    }
                    if (entries != null) {
                        for (int i11 = 0; i11 < entries.size(); i11++) {
                            int[] ext = (int[]) entries.elementAt(i11);
                            game.commonSprites.drawAnimation(g, ext[0] + 29, ext[1] + 58, 17, ext[2]);
                        }
                    }
                    int frame4 = animTick < 20 ? 0 : animTick < 30 ? 1 : 2;
                    sprites[i9].drawAnimation(g, 29, 58, 4, frame4);
                    // Before animTick reaches 62 the left operand is negative, and Java's % then
                    // gives zero or a negative remainder, which always takes the first branch.
                    // Example: animTick 10 gives -52 % 44 = -8. Within each 44-tick loop, ticks 4
                    // to 13 lift the sprite by 1 pixel.
                    int baseui = (animTick - 62) % 44 < 2 ? 0 : (animTick - 62) % 44 < 4 ? 0 : (animTick - 62) % 44 < 14 ? -1 : 0;
                    sprites[i9].drawAnimation(g, 37, baseui + 144, 2, (animTick - 62) % 44 < 2 ? 1 : (animTick - 62) % 44 < 4 ? 1 : (animTick - 62) % 44 < 14 ? 1 : 0);
                    sprites[i9].drawAnimation(g, 29, 148, 2, (animTick - 62) % 44 < 2 ? 2 : (animTick - 62) % 44 < 4 ? 3 : (animTick - 62) % 44 < 14 ? 3 : 2);
                    g.clearClip();
                }
                // Drawing also advances this panel's animation state, so every frame drawn moves
                // the animation on by one tick. cursorSlot wraps at the frame count of animation
                // 0.
                cursorSlot = (cursorSlot + 1) % sprites[i9].animations[0].getFrameCount();
                animTick++;
                int h = animTick * 3;
                // The text area grows with the animation until it reaches its full height
                g.setClip(28, 146, 182, h >= 49 ? 49 : h);
                TextBox.drawWrapped(g, columnLabels[rowIndex], 28, 146, 182, 44, Graphics.rgb(37, 35, 54), 4);
                g.setClip(30, 59, 178, 79);
                if (i9 == 0 || i9 == 1) {
                    int[] ypos;
                    if (i9 == 0) {
                        ypos = new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 4, 3, 2, 1, 0};
                    } else {
                        ypos = new int[]{0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7, 7, 6, 5, 4, 3, 2, 1, 1, 1, 2, 3};
                    }
                    int i12 = 0;
                    // costs acts as a per-item timer that is incremented every frame. A negative
                    // timer holds the item at ypos[0], and once half the timer runs past the table
                    // the item holds its last offset. Example: a timer of 7 reads ypos[3].
                    while (i12 < costs.length) {
                        int yi = ypos[0];
                        if (costs[i12] >= 0) {
                            if (ypos.length > costs[i12] / 2) {
                                yi = ypos[costs[i12] / 2];
                            } else {
                                yi = ypos[ypos.length - 1];
                            }
                        }
                        sprites[i9].animations[1].drawFrame(g, (i12 * 54) + 66, 138 + yi, sprites[i9].image, i12);
                        costs[i12] = costs[i12] + 1;
                        i12++;
                    }
                }
                g.clearClip();
                // 17 is the first tick where 17 * 3 = 51 reaches the clip height of 49, so the
                // prompt icon appears only once the text area is fully open.
                if (animTick >= 17) {
                    game.iconSprites.animations[40].draw(g, 203, 194, game.iconSprites.image);
                }
                Frames.flush();
            }
        } else if (mode2 == 11) {
            int[] ws = drawSettingsPanel(g, 210, 163, "设定", 4, 4, 39, 80);
            int margin = ws[9] + 10;
            int half = ws[6] + 10;
            int half2 = margin + 65;
            int arrowR = ws[7] - 15;
            for (int i13 = 0; i13 < settingLabels.length; i13++) {
                int slh = 36;
                // The volume rows get a wider highlight (54 instead of 36) on compact devices.
                if (i13 == 2 || i13 == 3) {
                    slh = 54;
                }
                if (cursor3 == i13) {
                    g.setRGB(159, 189, 255);
                    if (kairo.android.util.DeviceInfo.isCompact()) {
                        g.fillRoundRect(margin - 1, half - 1, slh + 2, 14);
                    } else {
                        g.fillRoundRect(margin - 1, half - 1, 56, 14);
                    }
                }
                int btnG = margin + 30;
                // The hit area starts at x -120 so that it stretches from the left edge up to the
                // label.
                Frames.addButton(g, 6, -120, half - 6, btnG + 120, 24, 131072 | i13);
                g.setRGB(30, 30, 30);
                g.drawText(settingLabels[i13], margin, half);
                // Toggled options are stored inverted, so the stored value is flipped before it is
                // compared with the option index. A stored 0 for 画面 selects option 1, 速度优先.
                int setting = getStat(layerFlags[i13], 0);
                if (optionToggles[i13]) {
                    setting = (setting + 1) % 2;
                }
                if (i13 == 2 || i13 == 3) {
                    g.setColor(Graphics.rgb(30, 30, 30));
                    g.drawNumber(setting, half2 - 12, half);
                    Frames.addActionButton(g, 21, btnG, (half - 6), (half2 + 20) - btnG, 24, 131072 | i13, Action.create().withKey(65552));
                    Frames.addActionButton(g, 20, arrowR - 20, (half - 6), 240, 24, 131072 | i13, Action.create().withKey(65554));
                    // A horizontal drag range between the two arrow buttons. Its id is the bare
                    // layer flag, with no state packed in.
                    Frames.addActionButton(g, 19, half2 + 25, (half - 6), (arrowR - half2) - 50, 24, layerFlags[i13], Action.range(g.getTranslateX() + half2 + 25, g.getTranslateY(), (arrowR - half2) - 50).horizontal().withKey(131072 | i13));
                } else {
                    for (int i14 = 0; i14 < optionLabels[i13].length; i14++) {
                        int[] bounds = game.optionBounds(half2, arrowR, 2, i14, Game.columnWidth(optionLabels[i13].length, 2));
                        boolean sel = false;
                        if (i13 == 4) {
                            if (i14 == 0 && setting == -1) {
                                sel = true;
                            }
                            if (i14 == 1 && setting != -1) {
                                sel = true;
                            }
                        } else if (setting == i14) {
                            sel = true;
                        }
                        if (sel) {
                            int bw = 48;
                            if (optionLabels[i13].length == 3) {
                                bw = 24;
                            }
                            g.setRGB(159, 189, 255);
                            g.fillRoundRect((bounds[0] + (((bounds[1] - bounds[0]) / 2) - ((bw + 4) / 2))) - 1, half - 1, bw + 4 + 2, 14);
                        }
                        g.setRGB(30, 30, 30);
                        // 高速 is greyed out and gets no button while records.values[11] is 0, in
                        // line with the hint at 502.
                        if (i13 == 1 && i14 == 0 && game.records.values[11] == 0) {
                            g.setRGB(128, 128, 128);
                        }
                        g.drawString(optionLabels[i13][i14], bounds[0] + ((bounds[1] - bounds[0]) / 2), half, 2);
                        if (i13 != 1 || i14 != 0 || game.records.values[11] != 0) {
                            int state = 0;
                            if (i13 == 4) {
                                if (i14 == 0) {
                                    state = -1;
                                } else {
                                    state = audio.getLevel();
                                }
                            } else if (optionToggles[i13]) {
                                // Writes the inverted value back so a toggled option stays
                                // consistent with the read at 429. Option 0 sends 1 and option 1
                                // sends 0.
                                state = (i14 + 1) % 2;
                            } else {
                                state = i14;
                            }
                            if (i14 == 0) {
                                // The button id packs the setting's layer flag in bits 16 and up
                                // with the chosen state in the low 16 bits. The cast and mask bind
                                // before the OR, so -1 becomes 0xffff. Example: 画面 option 0 gives
                                // state 1, so the id is 0x60000 | 1 = 393217.
                                Frames.addActionButton(g, 6, btnG, (half - 6), (bounds[1] + 2) - btnG, 24, layerFlags[i13] | (short) state & 0xffff, Action.create().withKey(131072 | i13));
                            } else if (i14 == optionLabels[i13].length - 1) {
                                // The last option's hit area runs 240 wide to the right edge, and
                                // the first one's reaches back to the label, so together they
                                // cover the whole row.
                                Frames.addActionButton(g, 6, bounds[0] - 2, (half - 6), 240, 24, layerFlags[i13] | (short) state & 0xffff, Action.create().withKey(131072 | i13));
                            } else {
                                Frames.addActionButton(g, 6, bounds[0] - 2, (half - 6), ((bounds[1] - bounds[0]) + 4), 24, layerFlags[i13] | (short) state & 0xffff, Action.create().withKey(131072 | i13));
                            }
                        }
                    }
                    // The arrows bob outwards by 0 to 3 pixels over a 20-tick cycle.
                    game.iconSprites.drawAnimation(g, (half2 - 7) - ((tick % 20) / 5), half + 4, 0, 3);
                    game.iconSprites.drawAnimation(g, arrowR + 0 + ((tick % 20) / 5), half + 4, 0, 1);
                }
                half += 24;
            }
            int t = ws[8] + 4;
            if (cursor3 == 0) {
                g.setColor(Graphics.rgb(30, 30, 30));
                g.drawString("速度优先的情况下一部分的演出", ws[9] + 15, t, 17);
                g.drawString("和显示将会删除", ws[9] + 15, t + 18, 17);
            } else if (cursor3 == 1) {
                g.setColor(Graphics.rgb(30, 30, 30));
                g.drawString("更改游戏速度", ws[9] + 15, t, 17);
                g.setColor(Graphics.rgb(200, 0, 0));
                g.drawText("通关游戏后可以变更", ws[9] + 15, t + 18);
            } else if (cursor3 == 2 || cursor3 == 3) {
                g.setColor(Graphics.rgb(30, 30, 30));
                g.drawString("设定游戏的", ws[9] + 15, t, 17);
                g.drawString("音量", ws[9] + 15, t + 18, 17);
            }
        } else if (mode2 == 12) {
            int tk = animTick;
            int dx = 0;
            if (!kairo.android.util.DeviceInfo.isCompact()) {
                dx = 40;
            }
            game.drawWindow(g, 180, 180, 0, "游戏方法 " + (rowIndex + 1) + "/" + game.helpPages.length);
            Frames.drawArrowButton(g, (44 - ((tk % 20) / 5)) - (dx / 2), 37, game.iconSprites.animations[0], 3, 16);
            Frames.drawArrowButton(g, (((tk % 20) / 5) + 193) + (dx / 2), 37, game.iconSprites.animations[0], 1, 18);
            Game.drawBox(g, 37, 55, 203, 202);
            // The last help page is the about page, drawn in place of the panel text.
            if (rowIndex == game.helpPages.length - 1) {
                g.setColor(Graphics.rgb(30, 30, 30));
                g.drawString("关于本游戏", 120, 70, 2);
                g.setRGB(68, 19, 21);
                g.fillRect(46, 102, 148, 44);
                SpriteSheet sp = sprites[7];
                g.setClip(47, 103, 146, 42);
                sp.draw(g, 120, 155);
                game.drawCharacter(g, 90, 136, 25, game.animFrame(25, tick), 13);
                game.drawCharacter(g, 120, 136, 25, game.animFrame(25, tick), 19);
                game.drawCharacter(g, 150, 136, 25, game.animFrame(25, tick), 26);
                game.drawMember(g, 104, 144, 29, game.animFrame(29, tick), 1, 640);
                game.drawMember(g, 136, 144, 26, ((tick / 3) % 3) + 1, 0, 512);
                g.clearClip();
                g.drawString("灵犀相通杂志社", 120, 162, 2);
                g.drawString("(C)示例工作室", 120, 178, 2);
            } else {
                panel.draw(g, 48, 70);
            }
            Frames.setKey(Action.of(2));
        } else if (mode2 == 14) {
            int[] ws2 = createTable(g, 183, 180, "TM通信", 8, 37, 8, 4, rowIndex, choiceCount);
            int iconY = ws2[6] - 16;
            game.iconSprites.drawPart(g, 29, iconY + 16, 20);
            g.setColor(Graphics.rgb(30, 30, 30));
            // Month and week are stored from zero and shown from one.
            g.drawString((game.status.values[1] + 1) + "月 " + (game.status.values[2] + 1) + "周", 180, iconY + 3, 4);
            // Each page scrolls 6 lines of 18 pixels, which is 108 pixels per rowIndex.
            panel.drawScrolled(g, 47, ws2[6] + 9, (rowIndex * 18) * 6);
            Frames.setKey(Action.of(2));
        } else if (mode2 == 16) {
            int[] ws3 = drawTitledGrid(g, 228, 172, "通关点数", 8, 24, 21, 4);
            int amtX = ws3[9] + 10;
            int wr = ws3[7] - 10;
            int hh = ws3[6] - 16;
            g.setColor(Graphics.rgb(30, 30, 30));
            // rowIndex 0 shows as A and rowIndex 1 as B.
            g.drawString("计算通关点数 " + ((char) (rowIndex + 65)), 120, hh, 2);
            int amtY = ws3[6] + 10;
            int arow = 0;
            // stageLimits splits resultTexts into stage A (rows 0-5) and stage B (rows 6-11). Rows
            // appear only up to cursor3. The last row of each stage (5 or 11) is drawn centred at
            // the bottom as the closing line instead of as a list row.
            for (int rd = rowIndex > 0 ? stageLimits[rowIndex - 1] : 0; rd <= cursor3 && rd < stageLimits[rowIndex]; rd++) {
                if (rd == stageLimits[rowIndex] - 1) {
                    g.setColor(Graphics.rgb(30, 30, 30));
                    g.drawString(resultTexts[rd], 120, ws3[8] + 4, 2);
                    break;
                }
                g.setColor(Graphics.rgb(60, 100, 200));
                g.drawText(resultTexts[rd], amtX, (arow * 16) + amtY);
                // Rows whose count is 2 (rows 0 and 6) have a two-line label, so the amount moves
                // down one extra row.
                if (counts[rd] == 2) {
                    arow++;
                }
                g.setColor(Graphics.rgb(0, 0, 60));
                String sresult = "0,0,60";
                // A negative amount is drawn in red with a minus sign before its absolute value.
                if (baseValues[rd] < 0) {
                    sresult = "255,0,0";
                }
                g.drawRichText(new StringBuilder().append("= <co=").append(sresult).append(">").append(baseValues[rd] >= 0 ? "+" : "-").append(" ").append(formatAmount(Math.abs(baseValues[rd]))).append("P</co>").toString(), wr, (arow * 16) + amtY, 4);
                arow++;
            }
            int fop = ws3[8] + 4;
            // Once cursor3 has passed the last row of the stage, the 往后 prompt is shown.
            if (cursor3 == stageLimits[rowIndex]) {
                g.setRGB(0, 0, 0);
                layoutText(g, "往后", ws3[7] - 1, fop, 4, true, 1, false);
                Frames.flush();
            }
        } else if (mode2 != 15 && mode2 != 17) {
            drawBackground(g);
        }
    }

    private void drawLabel(Graphics g, String s, int x, int y, int boxW, boolean flicker, boolean raised) {
        game.drawPanelLabel(g, s, x, y, boxW, flicker, raised, this, tick);
    }

    /**
     * The labels are the tab-separated fields of the row, while the text box shows the whole row
     * unsplit. The panel starts in mode 0 showing employee 0.
     */
    private static ActionPanel createFromRow(String line) {
        Game.prepare();
        ActionPanel p = new ActionPanel();
        p.title = null;
        p.mode2 = 0;
        p.cursorX = 0;
        p.cursorY = 0;
        p.cursor3 = 0;
        p.category = 0;
        p.genre = -1;
        p.labels = kairo.android.util.StringUtil.split(line, "\t", true);
        p.lineIndex = 0;
        p.panel = new TextBox();
        p.panel.setSize(172, 60);
        p.panel.setCapacity(3000);
        p.panel.setColor(Graphics.rgb(7, 7, 7));
        p.panel.setLineSpacing(4);
        p.panel.setText(line);
        return p;
    }
}
