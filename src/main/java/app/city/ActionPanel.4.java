package app.city;

import data.Budget;
import data.Building;
import data.Company;
import data.Employee;
import data.Font;
import data.Product;

import office.Assignment;
import office.Deck;
import office.Mailbox;
import office.Meeting;
import office.Piece;
import office.Rect;
import core.ArrayUtil;
import core.Game;
import core.Particles;
import touch.Frames;
import java.util.Vector;

import kairo.android.ui.FontMetrics;
import kairo.android.ui.Graphics;
import kairo.android.ui.TextBox;
import kairo.android.util.Tween;

public final class ActionPanel extends Panel {

    public int[] itemIds;
    public int[] actionState;
    public int[][] slotGrid;
    public int[][] gridSizes;
    public int[] actionTypes;
    public int actionIndex;
    public Vector entries;
    public Vector effects;
    public int mode;
    private boolean[][] font7;
    public Meeting effectPlayer;
    private int scrollOffset;
    private int tick;
    public int baseX;
    public int cursorX;
    public boolean hint2;
    public String hint;
    public int rowIndex;
    public Mailbox filter;
    public Employee player;
    public Product item;
    public Deck deck;
    public Budget budget;
    public Building building;
    public boolean active;
    public int mode2;
    private int cursor3;
    private int cursorY;

    private void drawDialog(Graphics gc) {
        FontMetrics m = gc.getFont();

        // These modes share the person-detail layout at the bottom of this method. Every other
        // mode is drawn by the branches below and returns early.
        if (mode2 != 20 &&
                mode2 != 21 &&
                mode2 != 22 &&
                mode2 != 30 &&
                mode2 != 31 &&
                mode2 != 24 &&
                mode2 != 27 &&
                mode2 != 83) {

            if (mode2 == 23) {

                int[] r = drawListWindow(gc, 218, 186,
                        "\u8bb0\u8005\u4e00\u89c8",
                        8, 24, 21, 4,
                        actionIndex, actionTypes.length);

                // In the window arrays, r[9] and r[7] are used as the inner left and right edges,
                // and r[6] and r[8] as the top and bottom.
                int left = r[9] + 10;

                drawHeaderRow(gc, r, actionTypes[actionIndex], itemIds);

                int tipY = textY(r[8]);

                gc.setColor(60, 100, 200);
                gc.drawString("\u70b9\u51fb\u67e5\u770b\u8be6\u7ec6\u60c5\u62a5", 120.0F, tipY, 2);

                // The action type is or-ed with 0x20000, so type values must stay below that bit
                // to remain distinct.
                Frames.addList(gc, 10, left,
                        tipY,
                        r[7] - 25,
                        10,
                        actionTypes[actionIndex] | 0x20000);

            } else if (mode2 == 29) {

                System.currentTimeMillis();
                int[] r = drawWindow(gc, 230, 206,
                        "\u4f01\u5212\u4f1a\u8bae",
                        4, 8, 8, 4);

                System.currentTimeMillis();

                Rect dialogRect = game.floor;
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
                    int w2 = assignment.position.x + 16;
                    int h2 = assignment.position.y + 8;

                    if (w2 > ex) ex = w2;
                    if (h2 > ey) ey = h2;
                }

                System.currentTimeMillis();

                // While phase 0 runs, the room's lower edge starts 20 pixels higher and tweens
                // back to ey.
                int bottom = effectPlayer.phase == 0
                        ? ey + Tween.interpolate(-20, 0, 10, effectPlayer.frame, 25)
                        : ey;

                System.currentTimeMillis();

                // The visible room is a window of at most 107x95 ending at (cx, cy). Both corners
                // are clamped into the floor rectangle, so the window never reaches outside the
                // floor.
                int cx = Game.clamp(ex + 15, dialogRect.x, dialogRect.x + dialogRect.width);
                int cy = Game.clamp(bottom - 7, dialogRect.y, dialogRect.y + dialogRect.height);
                int cx2 = Game.clamp(cx - 107, dialogRect.x, dialogRect.x + dialogRect.width);
                int cy2 = Game.clamp(cy - 95, dialogRect.y, dialogRect.height + dialogRect.y);
                int cw = cx - cx2;
                int ch = cy - cy2;
                // Adding these converts floor coordinates to screen: screenX = sx + (floorX -
                // cx2).
                int convAnchorX = sx - cx2;
                int convAnchorY = sy - cy2;

                collectVisible(sx, sy, cx2, cy2, cx, cy);

                System.currentTimeMillis();

                for (int i = 0; i < effectPlayer.pieces.size(); i++) {
                    Piece p = (Piece) effectPlayer.pieces.elementAt(i);

                    // Character pieces with no owner are not drawn.
                    if (p.kind == 2 && p.ownerId == -1)
                        continue;

                    int px = convAnchorX + p.x;
                    int py = convAnchorY + p.y;

                    Assignment aa = p.owner;
                    int pW = p.width;
                    int pH = p.lift;

                    if (p.kind == 2) {
                        boolean raised = p.lift > 0;
                        int ss = 0;

                        if (p.state != null) {
                            int[] st = (int[]) p.state[0];
                            Object[] stateList = p.state;
                            if (st[3] != -1) ss = st[3];
                            // Bit 0x200 is set on two of every three counter values. For counter
                            // values 0, 1, 2, 3 it is off, on, on, off, the same test the log uses
                            // below.
                            if (st[2] % 3 > 0) ss |= 0x200;
                        }

                        if (Game.pieceTable[p.type][5] == 1) {
                            // Shadow frames follow the piece type offset by 10, with nonzero
                            // variants using the set 4 further on.
                            int shadowType = p.type - 10;
                            if (p.variant != 0) shadowType += 4;
                            // The shadow's depth is one less than the character's py * 100, so it
                            // sorts directly before that character.
                            int shadowHandle = game.addSprite(3, p.kind, p.ownerId, py * 100 - 1, 13,
                                    shadowType, px, py - pH);
                            Particles.instance.bind(3, aa.id, shadowHandle);
                        }

                        Employee[] staff = game.employees;
                        int ownerId = p.ownerId;
                        int ai = game.addCharacter(p.kind, p.ownerId, py * 100, p.type,
                                p.variant, px, py - pH, ss);

                        if (raised) {
                            Particles.instance.bind(3, aa.id, ai);
                        }

                    } else {

                        // Lift raises depth by 2 per unit, so a lift of 50 sorts like an object
                        // one row (100) further down.
                        int depth = py * 100 + p.lift * 2;
                        int ai = game.addSprite(3, p.kind, p.ownerId, depth, p.type,
                                p.variant, px, py - pH);

                        if (aa != null)
                            Particles.instance.bind(3, aa.id, ai);
                    }
                }

                System.currentTimeMillis();

                drawMeetingRoom(gc, sx, sy, cx2, cy2, cx, cy);

                System.currentTimeMillis();

                // Drops that have no position yet start at their seat.
                for (int i = 0; i < effectPlayer.drops.size(); i++) {

                    int[] p = (int[]) effectPlayer.drops.elementAt(i);
                    if (p[4] != -1) continue;

                    int[] fs = null;

                    for (int j = 0; j < effectPlayer.seats.length; j++)
                        if (effectPlayer.seats[j][0] == p[5]) {
                            fs = effectPlayer.seats[j];
                            break;
                        }

                    p[1] = fs[5] + convAnchorX;
                    p[2] = fs[6] + convAnchorY - 20;
                    p[4] = 0;
                }

                // Phase 0 fades the room in from black. Phase 2 fades it out, starting at frame 5
                // and taking 6 frames.
                if (effectPlayer.phase == 0) {

                    int alpha = Tween.interpolate(255, 0, 10, effectPlayer.frame + 1, 0);
                    gc.setBlend(1, alpha, 255 - alpha);
                    gc.setColor(0x00, 0x00, 0x00);

                    gc.fillRect(sx, sy, cx - cx2, cy - cy2);
                    gc.resetBlend();
                }

                if (effectPlayer.phase == 2) {

                    int alpha = Tween.interpolate(0, 255, 6, effectPlayer.frame - 5, 0);
                    gc.setBlend(1, alpha, 255 - alpha);
                    gc.setColor(0x00, 0x00, 0x00);
                    gc.fillRect(sx, sy, cx - cx2, cy - cy2);
                    gc.resetBlend();
                }

                int tx = sx + cw + 5;
                int ty2 = r[7] - 5;

                gc.setColor(0x00, 0x00, 0x00);
                gc.drawRect(tx - 1, sy - 1, ty2 - tx + 2, ch + 2);

                gc.setColor(0x3c, 0x64, 0xc8);
                gc.fillRect(tx, sy, ty2 - tx, 17.0F);
                gc.setColor(0x00, 0x00, 0x00);
                gc.drawRect(tx - 1, sy - 1, ty2 - tx + 2, 18.0F);
                int ty = sy + 2;
                gc.setColor(0xff, 0xff, 0xff);
                gc.pushClip(tx, ty - 1, ty2 - tx, 14.0F);

                // With a null subtitle only the title line is drawn.
                int lines = effectPlayer.subtitle == null ? 1 : 2;

                for (int i = 0; i < lines; i++) {
                    String s = i == 0 ? effectPlayer.title : effectPlayer.subtitle;
                    int iw2 = ty2 - tx;
                    int iw = m.stringWidth(s);
                    int ix = (iw2 - iw) / 2;
                    // textOffset scrolls both lines inside the 14-pixel clip, so the subtitle can
                    // slide into view.
                    int iy = i * 13 + ty - effectPlayer.textOffset;

                    // Text wider than the bar scrolls as a marquee, with a gap of 20 between repeats.
                    if (iw > iw2) {
                        iw += 20;
                        ix = 0;

                        if (i == 0) {
                            // Only the title scrolls. The min keeps it still until marquee drops
                            // below -5. Java's % keeps the result in (-iw, 0], so with iw = 100 a
                            // marquee of -112 gives ix = -7.
                            ix = Game.min(effectPlayer.marquee + 5, 0) % iw;
                            effectPlayer.marquee--;
                        }
                    }

                    // A line wider than the bar is drawn repeatedly, every iw pixels, until the
                    // copies pass the bar width, so the marquee has no gap at its edges.
                    if (iw < iw2)
                        gc.drawText(s, ix + tx, iy);
                    else
                        for (; ix < iw2; ix += iw)
                            gc.drawText(s, tx + ix, iy);
                }

                gc.popClip();

                int iw = ty2 - tx;
                int iy = ty + 15;
                int ih = sy + ch - iy;

                for (int i = 0; i < Deck.order.length; i++) {
                    int kind = Deck.order[i];

                    int[] pos = game.layoutColumns(tx, ty2, 0, i, Deck.order.length);

                    int tx2 = pos[2];
                    int slotY = sy + ch - 42;

                    // Allocated on the first draw and indexed by kind, so every kind in Deck.order
                    // must be below Deck.order.length. The stored slot positions are what drops in
                    // state 1 aim at.
                    if (gridSizes == null) gridSizes = new int[Deck.order.length][2];

                    gridSizes[kind][0] = tx2;
                    gridSizes[kind][1] = slotY;

                    int animY = 0;
                    if (effectPlayer.scores[kind][1] != 0)
                        animY = bounceOffsets[effectPlayer.scores[kind][1] - 1];

                    game.drawNumber(gc, 64, (long) effectPlayer.scores[kind][0], pos[2],
                            slotY + 23, 2);

                    System.currentTimeMillis();
                    game.icons.drawIcon(gc, tx2, animY + slotY,
                            13, Deck.icons[kind], 2);
                    System.currentTimeMillis();
                }

                int panelTop = r[6] + 6;

                gc.setColor(104, 151, 240);
                gc.setColor(66, 125, 237);
                int sx2 = r[9] + 2;
                int sy2 = panelTop - 4;
                int sw2 = r[10] - 5;
                gc.setClip(sx2, sy2, sw2, 62.0F);

                // Checkered background of the conversation log.
                int off = 0;

                // Ten-pixel cells. Each row shifts its start by -10 on alternate rows, so the
                // colours form a checkerboard rather than stripes.
                for (int y = 0; y < 62; y += 10) {
                    int ii = 0;
                    for (int x = 0 - off % 2 * 10; x < sw2; x += 10, ii++) {
                        if (ii % 2 == 0) gc.setColor(83, 120, 192);
                        else gc.setColor(52, 100, 189);
                        gc.fillRect(sx2 + x, sy2 + y, 10.0F, 10.0F);
                    }
                    off++;
                }

                gc.clearClip();

                gc.setStroke(Game.lineStyle);
                gc.drawLine(r[9] + 2, sy2 + 62, r[7] - 3, sy2 + 62);

                gc.setClip(0.0F, panelTop, 240.0F, 55.0F);

                // The log stays pinned to its newest entry. For example, a logHeight of 80 in the
                // 55-pixel view gives a scroll of 25.
                int mst = Game.max(effectPlayer.logHeight - 55, 0);
                effectPlayer.logScroll = mst;

                int y = panelTop - effectPlayer.logScroll;

                for (int i = 0; i < effectPlayer.log.size(); i++) {

                    Object[] ds = (Object[]) effectPlayer.log.elementAt(i);

                    int[] data = (int[]) ds[0];
                    TextBox comp = (TextBox) ds[1];
                    int ii = data[0];
                    boolean left = (data[1] == 0);

                    int ih2 = comp.getHeight();
                    // An empty text box still takes a 12-pixel row so the spacing holds.
                    if (ih2 == 0) ih2 = 12;

                    Game.min(comp.getWidth() + 2, comp.getMaxWidth());

                    int drawW = comp.getWidth() + 10;
                    int dh = ih2 + 5;

                    // Bubbles on the left grow rightward from the speaker, and bubbles on the
                    // right grow leftward by their width.
                    int dx = left ? 0 : -drawW;

                    // Entries with speaker -1 are centred on the 240-wide screen and have no
                    // character.
                    if (ii == -1) {
                        int x1 = 120 - drawW / 2;

                        if (comp.getText().length() > 0) {
                            drawCounter(gc, x1, y, drawW, dh, -1);

                            comp.draw(gc, x1 + 5, y + 2);

                            System.currentTimeMillis();
                        }

                    } else {

                        int colR = left ? r[9] : r[7];
                        int dir = left ? 1 : -1;

                        int s_0 = 0;
                        if (data[3] != -1)
                            s_0 = data[3];

                        if (data[2] % 3 > 0)
                            s_0 |= 0x200;
                        else
                            s_0 |= 0x100;

                        // The counter only advances while text is still appearing and rests at 0
                        // once the text has finished.
                        if (comp.isFinished())
                            data[2] = 0;
                        else
                            data[2]++;

                        game.drawCharacter(gc, colR + dir * 13, y + dh, 1, left ? 2 : 0, ii, s_0);

                        System.currentTimeMillis();

                        if (comp.getText().length() > 0) {
                            drawCounter(gc, dir * 25 + colR + dx, y,
                                    drawW, dh, left ? 1 : 0);

                            comp.draw(gc, dir * 25 + colR + dx + 5, y + 2);

                            System.currentTimeMillis();
                        }

                    }

                    y += dh + 2;
                }

                for (int i = 0; i < effectPlayer.drops.size(); i++) {

                    int[] p = (int[]) effectPlayer.drops.elementAt(i);
                    int ii = p[0];

                    int dx = p[1];
                    int dy = p[2];

                    int icon = Deck.icons[ii];

                    if (p[4] == 0) {
                        // Falling inside the meeting room.
                        gc.setClip((float) sx, (float) sy, (float) cw, (float) ch);
                        game.icons.drawIcon(gc, dx, dy, 13, icon, 66);

                        gc.clearClip();

                        System.currentTimeMillis();

                        // When a drop reaches the room's top edge it switches to state 1 at its
                        // slot column. From then on p[2] is an offset from the slot row, starting
                        // 50 above it, which relies on gridSizes having been filled earlier this
                        // frame.
                        if (dy <= sy + 1) {
                            p[4] = 1;
                            p[1] = gridSizes[ii][0];
                            p[2] = -50;
                        }

                    } else if (p[4] == 1) {
                        // Moving down to the score row.
                        int my = p[2] + gridSizes[ii][1];

                        gc.setClip((float) tx, (float) iy, (float) iw, (float) ih);
                        game.icons.drawIcon(gc, dx, my, 13, icon, 2);
                        gc.clearClip();

                        System.currentTimeMillis();
                    }
                }

                int statusLeft = sx + cw + 5;
                int statusRight = r[7] - 5;
                gc.setColor(60, 100, 200);
                String s = effectPlayer.status;
                gc.setColor(60, 100, 200);
                gc.drawString(s, statusLeft + (statusRight - statusLeft) / 2, sy + ch - 64, 2);

                System.currentTimeMillis();

                Frames.setHint(5, 20);

            } else if (mode2 == 32 || mode2 == 33) {

                int[] r = drawWindow(gc, 218, 186 - 24,
                        "" + player.name,
                        8, 24, 21, 4);

                int ty = rowY(r[6]);

                gc.setColor(60, 100, 200);
                if (mode2 == 32)
                    gc.drawString("\u53d6\u6750\u4e2d", 120.0F, ty, 2);
                else if (mode2 == 33)
                    gc.drawString("\u6267\u7b14\u4e2d", 120.0F, ty, 2);

                int ix = r[9] + 10;
                int iy = r[8] - 30 + 10 - 62;
                int figX;
                int figY;

                if (mode2 == 32) {

                    game.portraits.draw(gc, ix, iy, 0, game.places[deck.placeIndex].image);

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
                        frame = game.getAnimFrame(4, count);
                    }

                    game.drawCharacter(gc, figX, figY, anim, frame, player.id, actionState[2]);

                    gc.setBlend(1, 160, 255);
                    for (int i = 0; i < effects.size(); i++) {
                        int[] fx = (int[]) effects.elementAt(i);
                        game.effectImages.draw(gc, fx[0] + figX, fx[1] + figY, 33, fx[2]);
                    }
                    gc.resetBlend();

                    Frames.setHint(5, 20);

                } else {

                    figX = ix + 36 + 5;
                    figY = iy + 62 - 2 - 5;

                    int deskX = figX - 8;
                    int deskY = figY - 4;

                    // firstElement throws NoSuchElementException on an empty Vector, so layers 8
                    // and 7 must each hold an assignment here.
                    Font fa = ((Assignment) game.floor.layers[8].firstElement()).sprite;
                    Font fb = ((Assignment) game.floor.layers[7].firstElement()).sprite;

                    game.sprites[0].draw(gc, deskX, deskY, fa.imageId, 2);

                    game.drawPerson(gc, figX, figY - fa.getHeight(), 13, 6, player.id);

                    int boardX = deskX + 0;
                    int boardY = deskY + 16;
                    game.sprites[0].draw(gc, boardX, boardY, fb.imageId, 2);

                    int[] attXY = fb.getPoint(2);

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
                    if (mode2 == 33)
                        game.props.draw(gc,
                                attXY[0] + boardX,
                                attXY[1] + boardY - fb.getHeight(),
                                4, 2, 1);

                    game.drawPerson(gc, figX, figY - fa.getHeight(), 12, faceType, player.id);

                    if (mode2 == 33)
                        game.props.draw(gc,
                                attXY[0] + boardX,
                                attXY[1] + boardY - fb.getHeight(),
                                4, 2, 3);

                    Frames.setHint(5, 20);
                }

                int slotX = ix + 72 + 10;
                int slotY = r[8] - 30;

                for (int i = 0; i < Deck.order.length; i++) {
                    int kind = Deck.order[i];

                    int animY = 0;
                    if (slotGrid[kind][1] != 0)
                        animY = bounceOffsets[slotGrid[kind][1] - 1];

                    int[] pos = game.layoutColumns(slotX, r[7] - 10, 0, i, Deck.order.length);

                    game.drawNumber(gc, 64, (long) slotGrid[kind][0], pos[2], slotY, 2);
                    game.icons.drawIcon(gc, pos[2], slotY - 23 + animY,
                            13, Deck.icons[kind], 2);
                }

                gc.setClip(0.0F, r[6] + 1, 240.0F, 240.0F);

                for (int i = 0; i < entries.size(); i++) {

                    int[] p = (int[]) entries.elementAt(i);

                    // Entries with p[3] == 1 rise over the figure. All others are placed in their
                    // kind's slot column.
                    if (p[3] == 1) {
                        int ty2 = figY - 28 + p[1];

                        game.icons.drawIcon(gc, figX, ty2, 13, Deck.icons[p[0]], 66);

                    } else {
                        int dx = game.layoutColumns(slotX, r[7] - 10, 0,
                                ArrayUtil.indexOf(Deck.order, p[0]), Deck.order.length)[2];

                        int ty2 = p[1] + (slotY - 23);

                        game.icons.drawIcon(gc, dx, ty2, 13, Deck.icons[p[0]], 2);
                    }
                }

                gc.clearClip();

                String attCount = "";

                // The count is shown only from 2 upward, and hint2 replaces it with its own text.
                if (itemIds[0] >= 2)
                    attCount = itemIds[0] + "\u6b21";

                if (hint2) attCount = "\u7ed3\u675f";

                gc.setColor(60, 100, 200);
                gc.drawString(attCount, slotX + (r[7] - 10 - slotX) / 2, slotY - 48, 2);

                int sy = textY(r[8]);

                if (hint != null) {
                    gc.setColor(30, 30, 30);
                    gc.drawString(hint, 120.0F, sy, 2);
                }

                if (hint2) {
                    game.icons.drawImage(gc, r[7] - 5, r[2] - 3, 40);
                    game.icons.images[40].restart();

                    Frames.setHint(4, 20);
                }

            } else if (mode2 == 35) {
                int[] r = drawWindow(gc, 218, 186,
                        "\u5b9a\u671f\u8bfb\u8005\u5c42\u7684\u53d8\u5316",
                        8, 24, 21, 4);

                drawTrendFooter(gc, r, true);

            } else
                drawPanel(gc);

            return;
        }

        // Defaults apply to mode 20. Each mode below overrides the size and title.
        int w = 218, h = 186;
        String s = "\u8bb0\u8005\u7684\u60c5\u62a5";

        if (mode2 == 21) {
            w = 218;
            h = 186;
            s = "\u96c7\u7528\u8bb0\u8005";

        } else if (mode2 == 22) {
            w = 218;
            h = 186;
            s = "\u89e3\u96c7\u8bb0\u8005";

        } else if (mode2 == 30) {
            s = "\u62dc\u6258\u53d6\u6750\u7684\u4eba";
            w = 198;
            h = 168;

        } else if (mode2 == 31) {
            s = "\u62dc\u6258\u6267\u7b14\u7684\u4eba";
            w = 198;
            h = 168;

        } else if (mode2 == 24) {
            h = 186;
            s = "\u9009\u62e9\u8bb0\u8005";
            w = 198;

        } else if (mode2 == 27) {
            h = 186;
            s = "\u9009\u62e9\u8bb0\u8005";
            w = 198;

        } else if (mode2 == 83) {
            h = 186;
            s = "\u8981\u9009\u8c01\u5462";
            w = 198;
        }

        int[] r = drawListWindow(gc, w, h - 21, s,
                8, 24, 21, 4, rowIndex, itemIds.length);

        if (actionTypes != null)
            drawRowFrame(gc, r, actionTypes.length, 1, 262144);

        // With no action types, only page 0 exists.
        int page = actionTypes == null ? 0 : actionTypes[scrollOffset];

        int ty = rowY(r[6]);

        // Without an id list the player is shown, and rowIndex is used only when itemIds is
        // present.
        Employee emp = (itemIds == null ? player : game.employees[itemIds[rowIndex]]);

        if (page == 0) {

            int tx = r[7] - 90;

            gc.setColor(30, 30, 30);
            gc.drawString(emp.name, 83.0F, ty, 2);

            if (mode2 != 30 && mode2 != 31) {
                gc.setColor(60, 100, 200);
                gc.drawString("\u5e74\u85aa", r[7] - 50, ty, 4);
                gc.setColor(30, 30, 30);
                gc.drawString(formatMoney((long) emp.salary), r[7], ty, 4);

            } else if (mode2 == 30 && emp.id == game.progress.values[70] ||
                    mode2 == 31 && emp.id == game.progress.values[71]) {
                gc.setColor(60, 100, 200);
                gc.drawString("\u4e0a\u6b21", r[7] - 5, ty, 4);
            }

            int statY = r[6] + 10;
            // Centres the figure between the left margin and the stat column.
            int ix = r[9] + 10 + (tx - (r[9] + 10)) / 2 - 10;
            int iy = statY + 60 - 7;
            int dx = ix + 10;

            int anim = 4;
            int frame = game.getAnimFrame(4, tick);
            if (emp.isExploring()) {
                anim = 14;
                frame = tick / 10 % 2 + 1;
            }

            game.drawPerson(gc, dx, iy, anim, frame, emp.id);

            int jobY = statY + 4;

            Company comp = emp.getJob();
            gc.setColor(60, 100, 200);
            gc.drawText(comp.name, r[9] + 10, jobY);

            game.icons.drawIcon(gc, tx - 5 - 12, jobY + 4, 14, 4, 4);

            game.drawLevel(gc, tx - 5, jobY, emp.getLevel(), 4);

            int gaugeY = statY + 36 + 18 + 7;

            game.icons.drawImage(gc, r[9] + 7, gaugeY, 88);

            game.drawGauge(gc, r[9] + 7 + 28, gaugeY, emp.staminaMax, emp.getStat(0));

            for (int k = 0; k < Employee.statOrder.length; k++) {
                int n = Employee.statOrder[k];

                // Highlight the stat that the chosen task depends on.
                if (mode2 == 30 && n == 2 ||
                        mode2 == 31 && n == 1) {
                    int hx = tx + 5;
                    gc.setColor(0, 255, 128);
                    gc.drawRect(hx - 4, statY - 3, r[7] - 10 - hx + 8, 18.0F);
                }

                int ii = Employee.getStatIcon(n);

                if (ii != -1)
                    game.icons.drawFrame(gc, tx + 5, statY - 2, 13, ii);

                gc.setColor(60, 100, 200);
                gc.drawText(Employee.statNames[n], tx + 5 + 20, statY);

                game.drawNumberAligned(gc, 34, (long) emp.getStat(n), r[7] - 10, statY + 1, 0, 4);
                statY += 18;
            }

            int msgY = r[8] - 20;
            gc.setColor(60, 100, 200);

            if (mode2 == 21 || mode2 == 22)
                gc.drawStringBlock(mode2 == 21
                        ? emp.hireComment : emp.fireComment, 120.0F, msgY, 2);

            else if (mode2 == 27) {
                if (emp.getUpgradePoints() == -1) {
                    gc.drawString("\u5df2\u5347\u5230\u6700\u9ad8\u7ea7", 120.0F, msgY, 2);
                } else {
                    int level = emp.getUpgradePoints();
                    gc.drawText("Lv\u5347\u7ea7", r[9] + 20, msgY);
                    gc.drawString("\u4f7f\u7528", r[7] - 20, msgY, 4);
                    game.icons.drawIcon(gc, r[7] - 85, msgY - 4, 79, 0, 4);

                    // A level above progress.values[15] is drawn with number style 39 instead of
                    // 32.
                    int id = level > game.progress.values[15] ? 39 : 32;
                    game.drawNumberAligned(gc, id, (long) level, r[7] - 55, msgY, 0, 4);
                }

            } else if (mode2 == 24) {
                gc.drawStringBlock("\u9009\u62e9\u57f9\u517b\u7684\u4eba", 120.0F, msgY, 2);

            } else if (mode2 == 83) {
                if (item.type == 6)
                    gc.drawString("\u9009\u62e9\u8f6c\u804c\u7684\u4eba", 120.0F, msgY, 2);
                else if (item.type == 10)
                    gc.drawString(item.name + "\u4eba\u9009", 120.0F, msgY, 2);
                else if (item.hasEffect(8))
                    gc.drawString("\u9009\u62e9\u4f7f\u7528\u6280\u672f\u7684\u4eba", 120.0F, msgY, 2);

            } else if (mode2 == 20 && mode == 1)
                gc.drawString("\u8fd9\u662f\u672c\u516c\u53f8\u8bb0\u8005\u7684\u60c5\u62a5", 120.0F, msgY, 2);

            int footY = textY(r[8]);

            if (mode2 == 21) {

                gc.setColor(60, 100, 200);
                gc.drawText("\u5951\u7ea6\u91d1", r[9] + 10, footY);

                gc.setColor(30, 30, 30);

                // The same affordability test colours both the fee and the hire button.
                if (!game.canAfford((long) emp.getContractFee()))
                    gc.setColor(255, 0, 0);

                gc.drawString(formatMoney((long) emp.getContractFee()), 130.0F, footY, 4);

                gc.setColor(0, 0, 0);
                if (!game.canAfford((long) emp.getContractFee()))
                    gc.setColor(255, 0, 0);

                int[] c = layoutText(gc, "\u96c7\u7528", r[7] - 5 - 15, footY, 4, true, 5, true);

                Frames.addButton(gc, c[0], c[1], c[2], c[3]);

            } else if (mode2 == 22) {
                if (emp.isExploring()) {
                    gc.setColor(60, 100, 200);
                    gc.drawString(game.places[game.currentPlace].name + "\u63a2\u9669\u4e2d", 120.0F, footY, 2);

                    // An exploring employee gets no button, and the touch frames are cleared.
                    Frames.clear();

                } else {

                    gc.setColor(60, 100, 200);
                    int[] c = layoutText(gc, "\u89e3\u96c7", 120, footY, 2, true, 10, true);

                    Frames.addButton(gc, c[0], c[1], c[2], c[3]);
                }

            } else if (mode2 == 30) {

                gc.setColor(0, 0, 0);
                int[] c = layoutText(gc, "\u5f00\u59cb\u53d6\u6750", 120, footY, 2, true, 10, true);

                Frames.addButton(gc, c[0], c[1], c[2], c[3]);

            } else if (mode2 == 31) {

                gc.setColor(0, 0, 0);
                int[] c = layoutText(gc, "\u5f00\u59cb\u6267\u7b14", 120, footY, 2, true, 10, true);

                Frames.addButton(gc, c[0], c[1], c[2], c[3]);

            } else if (mode2 == 24) {

                gc.setColor(60, 100, 200);
                int[] c = layoutText(gc, "\u57f9\u517b", 120, footY, 2, true, 10, true);

                Frames.addButton(gc, c[0], c[1], c[2], c[3]);

            } else if (mode2 == 27) {

                gc.setColor(60, 100, 200);
                int[] c = layoutText(gc, "\u5347\u7ea7", 120, footY, 2, true, 10, true);

                Frames.addButton(gc, c[0], c[1], c[2], c[3]);

            } else if (mode2 == 83) {

                // Type 10 cannot be used once stat 0 is 30 or more.
                if (item.type == 10 && emp.getStat(0) >= 30) {

                    gc.setColor(60, 100, 200);
                    gc.drawString("\u4f53\u529b\u65e0\u6cd5\u518d\u4e0a\u5347\u4e86", 120.0F, footY, 2);

                } else {

                    gc.setColor(0, 0, 0);
                    int[] c = layoutText(gc, "\u4f7f\u7528", 120, footY, 2, true, 10, true);

                    Frames.addButton(gc, c[0], c[1], c[2], c[3]);
                }

            } else if (mode2 == 20) {

                gc.setColor(60, 100, 200);
                gc.drawString(game.progress.names[0] + "\u7684\u8bb0\u8005", 120.0F, footY, 2);
            }

            if (emp.isNew)
                game.icons.drawImage(gc, r[9] + 3, r[6] + 3, 19);
            // Indexed by employee id, so actionState must be longer than every id shown here.
            actionState[emp.id]++;

        } else if (page == 1) {

            gc.setColor(30, 30, 30);
            gc.drawString(emp.name + " \u804c\u52a1\u5c65\u5386", 125.0F, ty, 2);

            game.drawPerson(gc, r[9] + 20, ty + 12, 1, 2, emp.id);

            int top = r[6] + 11;

            for (int j = 0; j < game.jobs.length; j++) {

                // Two columns per row, 23 pixels apart vertically.
                int iy = top + j / 2 * 23;

                int[] x = game.layoutColumns(r[9] + 4, r[7] - 3, 4, j % 2, 2);

                Company comp = game.jobs[j];

                if (emp.jobUnlocked[j]) {

                    gc.setColor(240, 240, 240);

                    gc.fillRect(x[0], iy, x[1] - x[0], 16.0F);

                    if (emp.jobIndex == j) {
                        gc.setColor(0, 255, 128);
                        gc.drawRect(x[0] - 1, iy - 1, x[1] - x[0] + 2, 18.0F);
                    }

                    iy += 2;

                    if (emp.jobIndex == j)
                        gc.setColor(60, 100, 200);
                    else
                        gc.setColor(128, 128, 128);

                    gc.drawText(comp.name, x[0] + 2, iy);

                    if (emp.jobLevels[j] > 0) {
                        game.icons.drawIcon(gc, x[1] - 14, iy + 4, 14, 4, 4);
                        game.drawLevel(gc, x[1] - 2, iy, emp.jobLevels[j], 4);
                    }

                    if (emp.jobNew[j]) {
                        game.icons.drawImage(gc, x[0] - 3, iy - 6, 19);
                        // Records that this job's marker has been shown for the employee.
                        font7[emp.id][j] = true;
                    }
                }
            }

            int footY = textY(r[8]);
            gc.setColor(60, 100, 200);
            gc.drawString("\u4f7f\u7528\u7269\u54c1\u53ef\u4ee5\u8f6c\u804c", 120.0F, footY, 2);
        }
    }

    private void drawTalk(Graphics gc, String s, int ix,
                          int iy, int flag, boolean bCanDrawEmo,
                          boolean bDrawArrow) {

        game.drawMessage(gc, s,
                ix, iy, flag,
                bCanDrawEmo,
                bDrawArrow, this, tick);
    }

    /**
     * Maps the player's rate and a difficulty to three scores. The result is the shared static
     * scoreBuffer, so every call overwrites the previous result; a caller that keeps it must copy
     * it first.
     */
    private int[] computeScores(int difficulty) {

        int[] scores = scoreBuffer;

        Employee emp = player;
        int point = baseX;
        int level = computeRate();

        if (level <= 0) level = 1;
        int diff = Game.max(difficulty - 5, 0);

        // Piecewise curve with fixed steps, all in integer division. For example, a rate of 20 at
        // difficulty 7 gives diff = 2 and point = 10 + 50 / 15 + 2 = 15, which the clamp below
        // then raises to 20.
        if (level < 15)
            point = level + diff;
        else if (level < 30)
            point = 10 + (((level - 15) * 10) / 15) + diff;
        else if (level < 60)
            point = 20 + (((level - 30) * 15) / 30) + diff;
        else if (level < 100)
            point = 35 + (((level - 60) * 10) / 40) + diff;
        else if (level < 150)
            point = 45 + (((level - 100) * 10) / 50) + (diff * 2);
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
     * Moves cursor3 one step with wrap-around. With no elements the cursor is forced to 0 and
     * updateScroll is not called.
     */
    private void moveCursor(int elements, int selected) {

        int movement = cursor3;

        if (elements <= 0) {
            movement = 0;
        } else {

            // Adding elements before the modulo keeps the result non-negative. Java's % would
            // otherwise give -1 when stepping back from 0.
            if (input.isPressed(131072))
                movement = (movement - 1 + elements) % elements;
            else if (input.isPressed(524288))
                movement = (movement + 1) % elements;

            updateScroll(elements, selected, movement);
        }

        cursor3 = movement;
    }

    /**
     * Indexed by a bounce counter minus one, so counters must be 1..8 and 0 means no bounce. The
     * offset rises to 3 and falls back to 0.
     */
    private static int[] bounceOffsets = {
            0, 1, 2, 3, 3, 2, 1, 0};

    private static int[] scoreBuffer = new int[3];

}
