package app.city;

import core.Game;
import input.Frames;
import kairo.android.device.Device;
import kairo.android.ui.Graphics;
import kairo.android.util.Debug;
import kairo.android.util.Strings;
import model.Article;
import model.Brand;
import model.Building;
import model.Facility;
import model.Plan;
import model.Shop;
import world.Deck;
import world.Director;
import world.Mailbox;

public final class ActionPanel extends BasePanel {
    public int[] itemIds;
    /**
     * Pages of slot values. rowIndex picks the page and cursorX picks the entry within it. A value
     * of -1 marks an empty slot, which is drawn as a blank row.
     */
    public int[][] slotGrid;
    public int[] actionTypes;
    public int actionIndex;
    // Set for every entry whose "new" badge has been drawn.
    private boolean[] dirtyRows;
    private int[] entryIds;
    private int scrollOffset;
    private int animTick;
    private int[] costs;
    private String[] labels;
    public int phase;
    public Object payload;
    public String[] messages;
    public int rowIndex;
    public Deck deck;
    public Article contract;
    public Building theme;
    public Mailbox activeProject;
    public int mode2;
    /**
     * In the paged modes this is an index into the current slotGrid row. In mode 55 it is an
     * absolute index into itemIds, compared against the scrolled k.
     */
    private int cursorX;
    private int cursorY;
    private int secondaryIndex;

    /**
     * Draws the panel for modes 52 to 61. Any other mode goes to drawContent2, so a new mode must
     * either be added here or be handled there. Mode 56 draws nothing and does not fall through.
     */
    private void drawPanel3(Graphics g) {
        Game city = this.game;
        switch (this.mode2) {
            case 52: {
                // The returned bounds are used as left x [9], top y of the list [6], right x [7]
                // and bottom y [8]. The same indices are used in every case below.
                int[] panelBounds = this.drawDialogFrame(g, 218, 186, "\u9009\u62e9\u53d6\u6750\u5730", 8, 40, 21, 4, this.rowIndex, this.slotGrid.length);
                int rowTextX = panelBounds[9] + 10;
                int[] slotRow = this.slotGrid[this.rowIndex];
                int yPos = this.rowY(panelBounds[6]);
                // When the cursor sits on an empty slot there is no article, so layout rect 0
                // supplies the header image instead.
                Article courseArticle = slotRow[this.cursorX] == -1 ? null : city.articles[slotRow[this.cursorX]];
                int[] fmt = city.backdrops.layouts[0].rect(courseArticle == null ? 0 : courseArticle.imageId, 0);
                int iconW = fmt[4];
                // The header image is drawn in two pieces: its top 2 rows, then its bottom 35 rows
                // right below. This fits a picture of any height into the 37 px band above the
                // list. For example, an image with fmt[5] = 60 is copied from source rows 0–1 and
                // 25–59.
                g.drawRegion(city.backdrops.images[fmt[1]], panelBounds[9], panelBounds[6] - 37, fmt[2], 0, fmt[4], 2);
                g.drawRegion(city.backdrops.images[fmt[1]], panelBounds[9], panelBounds[6] - 37 + 2, fmt[2], fmt[5] - 35, fmt[4], 35);
                if (courseArticle == null) {
                    g.setColor(230, 230, 230);
                    // For an empty slot, a light grey box covers the icon area inside its border.
                    g.fillBox(panelBounds[9] + 2, panelBounds[6] - 37 + 2, fmt[4] - 3, 34.0f);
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
                    int entry = slotRow[k];
                    if (this.cursorX == k) {
                        g.setRgb(Game.highlightColor);
                        if (entry != -1) {
                            // The third and fourth arguments are absolute coordinates, matching
                            // the 12 px text row plus a 1 px margin. Filled rows start the
                            // highlight 20 px to the right so the icon column is not covered.
                            g.fillRect(rowTextX + 20 - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                        } else {
                            g.fillRect(rowTextX - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                        }
                    }
                    // Touch area id: 0x20000 marks a list row, the low bits hold the row index.
                    Frames.addArea(g, 10, rowTextX + 15, yPos + 2, panelBounds[7] - 25, 10, 131072 | k);
                    int textColor = this.cursorX == k ? Game.activeTextColor : Game.textColor;
                    g.setRgb(textColor);
                    if (entry != -1) {
                        Article ap = city.articles[entry];
                        city.drawArticleIcon(g, rowTextX, yPos - 2, ap.id);
                        g.setRgb(textColor);
                        g.drawText(ap.name, rowTextX + 20, yPos);
                        // The level column has three states: a red marker for an article never
                        // visited, a single icon once level reaches 3, and otherwise an icon
                        // followed by the level number.
                        if (ap.visits == 0) {
                            g.setColor(255, 0, 0);
                            g.drawString("\u521d", panelBounds[7] - 70, yPos, 4);
                        } else if (ap.level >= 3) {
                            city.icons.drawAnchored(g, panelBounds[7] - 70, yPos + 1, 16, 0, 4);
                        } else {
                            city.icons.drawAnchored(g, panelBounds[7] - 70 - 12, yPos + 1, 14, 2, 4);
                            city.drawNumber(g, 23, (long)ap.level, panelBounds[7] - 70, yPos + 1, 0, 4);
                        }
                        g.setRgb(textColor);
                        // The cost is drawn in red only when canAfford fails. Otherwise it keeps
                        // the row's text colour.
                        if (!city.canAfford((long)ap.cost)) {
                            g.setColor(255, 0, 0);
                        }
                        g.drawString(this.formatCost((long)ap.cost), panelBounds[7] - 10, yPos, 4);
                        if (ap.isNew) {
                            city.icons.draw(g, rowTextX - 6, yPos - 2, 19);
                            // dirtyRows is indexed by ids of articles here, and by ids of
                            // buildings, brands, plans and shops in the other modes. It must
                            // therefore be at least as long as the largest of those ids.
                            this.dirtyRows[ap.id] = true;
                        }
                    }
                    // The pointer sprite is drawn only while this panel has focus, so an unfocused
                    // panel shows just the highlight bar.
                    if (Game.isFocused(this) && this.cursorX == k) {
                        city.icons.sprites[4].draw(g, rowTextX - 12, yPos + 6, city.icons.animFrame);
                    }
                    // Rows are 19 px apart. The highlight is 14 px tall, which leaves a 5 px gap
                    // between rows.
                    yPos += 19;
                }
                int nextYPos = this.footerY(panelBounds[8]);
                g.setColor(60, 100, 200);
                g.drawText(this.theme.name + "\u548c\u7ec4\u5408 =", panelBounds[9] + 5, nextYPos);
                Article selectedArticle = slotRow[this.cursorX] == -1 ? null : city.articles[slotRow[this.cursorX]];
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
                        g.drawString(this.theme.compatText(selectedArticle.id), panelBounds[7] - 5, nextYPos, 4);
                    } else {
                        g.setColor(128, 128, 128);
                        g.drawString("\u521d\u6311\u6218", panelBounds[7] - 5, nextYPos, 4);
                    }
                }
                break;
            }
            case 53: {
                int[] panelBounds = this.drawDialogFrame(g, 218, 186, "\u9009\u62e9\u7279\u8f91\u4e3b\u9898", 8, 24, 21, 4, this.rowIndex, this.slotGrid.length);
                int detX = panelBounds[9] + 10;
                int[] slotRow = this.slotGrid[this.rowIndex];
                int yPos = this.rowY(panelBounds[6]);
                city.icons.drawFrame(g, panelBounds[9] + 10, yPos - 1, 13, city.buildings[0].iconId);
                g.setColor(60, 100, 200);
                g.drawString("\u8d39\u7528", panelBounds[7] - 10, yPos, 4);
                g.drawString("\u4eba\u6c14", panelBounds[7] - 58 + 6, yPos, 4);
                g.drawString("\u8bc0\u7a8d", panelBounds[7] - 90 - 3, yPos, 4);
                yPos = panelBounds[6] + 9;
                g.setColor(60, 100, 200);
                for (int k = 0; k < slotRow.length; ++k) {
                    int flags = slotRow[k];
                    if (this.cursorX == k) {
                        g.setRgb(Game.highlightColor);
                        g.fillRect(detX - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                    }
                    Frames.addArea(g, 10, detX + 15, yPos + 2, panelBounds[7] - 25, 10, 131072 | k);
                    int textColor = this.cursorX == k ? Game.activeTextColor : Game.textColor;
                    g.setRgb(textColor);
                    if (flags != -1) {
                        // A slot value packs the building index in value % 1000 and a group in
                        // value / 1000. For example, 2007 lists building 7 in group 2. Only group
                        // 0 gets the compatibility line in the footer.
                        Building sb = city.buildings[flags % 1000];
                        g.drawText(sb.name, panelBounds[9] + 15, yPos);
                        if (sb.uses == 0) {
                            g.setColor(255, 0, 0);
                            g.drawString("\u521d", panelBounds[7] - 90, yPos, 4);
                        } else if (sb.level >= 5) {
                            city.icons.drawAnchored(g, panelBounds[7] - 90, yPos + 1, 16, 0, 4);
                        } else {
                            city.icons.drawAnchored(g, panelBounds[7] - 90 - 12, yPos + 1, 14, 2, 4);
                            city.drawNumber(g, 23, (long)sb.level, panelBounds[7] - 90, yPos + 1, 0, 4);
                        }
                        // popularity() indexes both Building tables, so its result must stay below
                        // their length. Brands use the same tables.
                        g.setRgb(Building.popularityColors[sb.popularity()]);
                        g.drawString(Building.popularityLabels[sb.popularity()], panelBounds[7] - 58, yPos, 4);
                        g.setRgb(textColor);
                        g.drawString(this.formatCost((long)sb.cost), panelBounds[7] - 10, yPos, 4);
                        if (sb.isNew) {
                            city.icons.draw(g, detX - 6, yPos - 2, 19);
                            this.dirtyRows[sb.id] = true;
                        }
                    }
                    if (Game.isFocused(this) && this.cursorX == k) {
                        city.icons.sprites[4].draw(g, detX - 12, yPos + 6, city.icons.animFrame);
                    }
                    yPos += 19;
                }
                int nextYPos = this.footerY(panelBounds[8]);
                g.setColor(60, 100, 200);
                g.drawText(this.contract.name + "\u548c\u7ec4\u5408 =", panelBounds[9] + 5, nextYPos);
                // The footer repeats the group test: a selected slot outside group 0 shows no
                // compatibility line.
                if (slotRow[this.cursorX] != -1 && slotRow[this.cursorX] / 1000 == 0) {
                    Building sb = city.buildings[slotRow[this.cursorX] % 1000];
                    if (sb.compatKnown[this.contract.id]) {
                        g.setColor(30, 30, 30);
                        if (sb.compatScores[this.contract.id] < 0) {
                            g.setColor(255, 0, 0);
                        } else if (sb.compatScores[this.contract.id] > 0) {
                            g.setColor(0, 0, 255);
                        }
                        g.drawString(sb.compatText(this.contract.id), panelBounds[7] - 5, nextYPos, 4);
                    } else {
                        g.setColor(128, 128, 128);
                        g.drawString("\u521d\u6311\u6218", panelBounds[7] - 5, nextYPos, 4);
                    }
                }
                break;
            }
            case 54: {
                int[] panelBounds = this.drawDialogFrame(g, 218, 186, "\u9009\u62e9\u7279\u8f91\u4e3b\u9898\u7684\u5199\u4f5c\u624b\u6cd5", 8, 24, 21, 4, this.rowIndex, this.slotGrid.length);
                int rowX = panelBounds[9] + 10;
                int[] slotRow = this.slotGrid[this.rowIndex];
                int yPos = this.rowY(panelBounds[6]);
                city.icons.drawFrame(g, panelBounds[9] + 10, yPos - 1, 13, city.brands[0].iconId);
                g.setColor(60, 100, 200);
                g.drawString("\u8d39\u7528", panelBounds[7] - 10, yPos, 4);
                g.drawString("\u4eba\u6c14", panelBounds[7] - 58 + 6, yPos, 4);
                g.drawString("\u8bc0\u7a8d", panelBounds[7] - 90 - 3, yPos, 4);
                yPos = panelBounds[6] + 9;
                g.setColor(60, 100, 200);
                for (int k = 0; k < slotRow.length; ++k) {
                    int flags = slotRow[k];
                    if (this.cursorX == k) {
                        g.setRgb(Game.highlightColor);
                        g.fillRect(rowX - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                    }
                    Frames.addArea(g, 10, rowX + 15, yPos + 2, panelBounds[7] - 25, 10, 131072 | k);
                    int textColor = this.cursorX == k ? Game.activeTextColor : Game.textColor;
                    g.setRgb(textColor);
                    if (flags != -1) {
                        Brand expr = city.brands[flags % 1000];
                        g.drawText(expr.name, panelBounds[9] + 15, yPos);
                        if (expr.uses == 0) {
                            g.setColor(255, 0, 0);
                            g.drawString("\u521d", panelBounds[7] - 90, yPos, 4);
                        } else if (expr.level >= 5) {
                            city.icons.drawAnchored(g, panelBounds[7] - 90, yPos + 1, 16, 0, 4);
                        } else {
                            city.icons.drawAnchored(g, panelBounds[7] - 90 - 12, yPos + 1, 14, 2, 4);
                            city.drawNumber(g, 23, (long)expr.level, panelBounds[7] - 90, yPos + 1, 0, 4);
                        }
                        g.setRgb(Building.popularityColors[expr.popularity()]);
                        g.drawString(Building.popularityLabels[expr.popularity()], panelBounds[7] - 58, yPos, 4);
                        g.setRgb(textColor);
                        g.drawString(this.formatCost((long)expr.cost), panelBounds[7] - 10, yPos, 4);
                        if (expr.isNew) {
                            city.icons.draw(g, rowX - 6, yPos - 2, 19);
                            this.dirtyRows[expr.id] = true;
                        }
                    }
                    if (Game.isFocused(this) && this.cursorX == k) {
                        city.icons.sprites[4].draw(g, rowX - 12, yPos + 6, city.icons.animFrame);
                    }
                    yPos += 19;
                }
                int nextYPos = this.footerY(panelBounds[8]);
                g.setColor(60, 100, 200);
                g.drawText(this.theme.name + "\u548c\u7ec4\u5408 =", panelBounds[9] + 5, nextYPos);
                if (slotRow[this.cursorX] != -1) {
                    Brand expr = city.brands[slotRow[this.cursorX]];
                    if (this.theme.styleKnown[expr.id]) {
                        g.setColor(30, 30, 30);
                        if (this.theme.styleScores[expr.id] < 0) {
                            g.setColor(255, 0, 0);
                        } else if (this.theme.styleScores[expr.id] > 0) {
                            g.setColor(0, 0, 255);
                        }
                        g.drawString(this.theme.styleText(expr.id), panelBounds[7] - 5, nextYPos, 4);
                    } else {
                        g.setColor(128, 128, 128);
                        g.drawString("\u521d\u6311\u6218", panelBounds[7] - 5, nextYPos, 4);
                    }
                }
                break;
            }
            case 55: {
                int[] panelBounds = this.drawSimpleFrame(g, 218, 186, "\u5ba3\u4f20\u65b9\u6cd5", 8, 24, 21, 4);
                int rowTextX = panelBounds[9] + 10;
                int tab = 6;
                // Six rows are visible. The loop below shows itemIds[scrollOffset] up to
                // itemIds[scrollOffset + 5], clipped at the end of the list. For example, 10 items
                // at offset 6 show rows 6 to 9.
                this.drawScrollList(g, panelBounds, this.itemIds.length, tab, 131072);
                int yPos = this.rowY(panelBounds[6]);
                g.setColor(60, 100, 200);
                g.drawText("\u5ba3\u4f20\u65b9\u6cd5", panelBounds[9] + 10, yPos);
                g.setColor(60, 100, 200);
                g.drawString("\u8d39\u7528", panelBounds[7] - 10, yPos, 4);
                yPos = panelBounds[6] + 9;
                for (int k = this.scrollOffset; k < this.scrollOffset + tab && k < this.itemIds.length; ++k) {
                    int entry = this.itemIds[k];
                    if (this.cursorX == k) {
                        g.setRgb(Game.highlightColor);
                        g.fillRect(rowTextX - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                    }
                    // The area id carries the absolute item index k, not the visible row number.
                    Frames.addScrollArea(g, 11, rowTextX - 1, yPos - 1, panelBounds[7] - 10 - rowTextX + 2, 14, 131072 | k, Device.scaled(16));
                    g.setRgb(this.cursorX == k ? Game.activeTextColor : Game.textColor);
                    if (entry != -1) {
                        Plan plan = city.plans[entry];
                        g.drawText(plan.name, rowTextX, yPos);
                        if (!city.canAfford((long)plan.cost)) {
                            g.setColor(255, 0, 0);
                        }
                        g.drawString(this.formatCost((long)plan.cost), panelBounds[7] - 10, yPos, 4);
                        if (plan.isNew) {
                            city.icons.draw(g, rowTextX - 4, yPos - 2, 19);
                            this.dirtyRows[plan.id] = true;
                        }
                    }
                    // Unlike the paged lists, the pointer here is drawn whether or not the panel
                    // has focus.
                    if (this.cursorX == k) {
                        city.icons.sprites[4].draw(g, rowTextX - 12, yPos + 6, city.icons.animFrame);
                    }
                    yPos += 19;
                }
                int nextYPos = this.footerY(panelBounds[8]);
                g.setColor(60, 100, 200);
                g.drawString("\u5b9a\u671f\u8ba2\u9605\u8005\u53d1\u751f\u4e86\u53d8\u5316", 120.0f, nextYPos, 2);
                break;
            }
            case 56: {
                break;
            }
            // Mode 59 lists leased shops: slot values index district.leases and each Mailbox
            // supplies its Shop. Mode 57 lists shops directly, with slot values indexing
            // city.shops.
            case 59: 
            case 57: {
                int[] panelBounds = this.drawDialogFrame(g, 218, 186, this.mode2 == 59 ? "\u5e97\u94fa\u4e00\u89c8" : "\u53ef\u4ee5\u5546\u8c08\u7684\u5e97\u94fa\u4e00\u89c8", 8, 24, 21, 4, this.rowIndex, this.slotGrid.length);
                int rowTextX = panelBounds[9] + 10;
                int[] slotRow = this.slotGrid[this.rowIndex];
                // kind picks the columns. 0 shows the built count and lease cost, 1 the demolition
                // fee, 2 the tax per lease, and 3 a grid of facility values plus tax.
                int kind = this.actionTypes[this.actionIndex];
                int yPos = this.rowY(panelBounds[6]);
                Mailbox directorMailbox = null;
                Shop row = null;
                if (this.mode2 == 59) {
                    directorMailbox = slotRow[this.cursorX] != -1 ? (Mailbox)city.district.leases.elementAt(slotRow[this.cursorX]) : null;
                    if (directorMailbox != null) {
                        row = directorMailbox.shop();
                    }
                } else {
                    row = slotRow[this.cursorX] != -1 ? city.shops[slotRow[this.cursorX]] : null;
                }
                g.setColor(60, 100, 200);
                g.drawText("\u7a7a\u5730", rowTextX - 10, yPos);
                // Free area is totalArea − usedArea. In mode 59 the selected shop's area is added
                // in blue, since removing it would free that space. In mode 57 it is subtracted in
                // red. The free number also turns red when the shop would not fit. For example,
                // with total 100, used 90 and area 15, the display reads 10 in red with −15.
                if (this.mode2 == 59) {
                    g.setColor(30, 30, 30);
                    g.drawNumber((long)(city.district.totalArea - city.district.usedArea), (float)(rowTextX + 50), (float)yPos);
                    if (row != null) {
                        g.setColor(0, 0, 255);
                        g.drawText("+" + row.area, rowTextX + 50 + 5, yPos);
                    }
                } else {
                    g.setColor(30, 30, 30);
                    if (row != null && city.district.usedArea + row.area > city.district.totalArea) {
                        g.setColor(255, 0, 0);
                    }
                    g.drawNumber((long)(city.district.totalArea - city.district.usedArea), (float)(rowTextX + 50), (float)yPos);
                    if (row != null) {
                        g.setColor(255, 0, 0);
                        g.drawText("-" + row.area, rowTextX + 50 + 5, yPos);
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
                    for (int col = 0; col < city.facilities.length; ++col) {
                        Facility facility = city.facilities[city.facilities.length - 1 - col];
                        // Column 0 holds the last facility. With a right edge of 230, column 0
                        // sits at x 195, column 1 at 174 and column 2 at 153. Odd columns get a
                        // band from x0 − 19 to x0 + 4, so column 1 is shaded from 155 to 178.
                        int x0 = panelBounds[7] - 35 - col * 21;
                        city.icons.drawAnchored(g, x0, yPos - 2, 54, facility.iconId, 4);
                        if (col % 2 == 1) {
                            g.setColor(230, 250, 255);
                            g.fillRect(x0 - 15 - 4, panelBounds[6] + 1, x0 + 4, panelBounds[8]);
                        }
                    }
                    g.setColor(60, 100, 200);
                    g.drawString("\u7a0e\u6536", panelBounds[7] - 1, yPos, 4);
                }
                yPos = panelBounds[6] + 9;
                for (int k = 0; k < slotRow.length; ++k) {
                    Shop ap = null;
                    // Reset on every row so a row in mode 57, or an empty slot, never reuses the
                    // previous row's lease.
                    directorMailbox = null;
                    if (this.mode2 == 59) {
                        directorMailbox = slotRow[k] != -1 ? (Mailbox)city.district.leases.elementAt(slotRow[k]) : null;
                        if (directorMailbox != null) {
                            ap = directorMailbox.shop();
                        }
                    } else {
                        ap = slotRow[k] != -1 ? city.shops[slotRow[k]] : null;
                    }
                    if (this.cursorX == k) {
                        g.setRgb(Game.highlightColor);
                        g.fillRect(rowTextX + 20 - 1, yPos - 1, panelBounds[7] - 10 + 1, yPos + 12 + 1);
                    }
                    Frames.addArea(g, 10, rowTextX + 15, yPos + 2, panelBounds[7] - 25, 10, 131072 | k);
                    int textColor = this.cursorX == k ? Game.activeTextColor : Game.textColor;
                    g.setRgb(textColor);
                    // A lease in any nonzero state gets a 3 px progress bar just under its row.
                    if (directorMailbox != null && directorMailbox.state != 0) {
                        Game.drawProgress(g, rowTextX + 20 - 2, yPos + 13, panelBounds[7] - 10 - (rowTextX + 20 - 2) + 2, 3, directorMailbox);
                    }
                    if (ap != null) {
                        if (kind == 2) {
                            city.drawShopIcon(g, rowTextX, yPos, ap);
                            g.setRgb(textColor);
                            // Kinds 1 and 2 read the lease's display name and tax. They rely on
                            // directorMailbox, which is set only in mode 59.
                            g.drawText(directorMailbox.displayName(), rowTextX + 20, yPos);
                            if (ap.taxIncome() == -1) {
                                g.setColor(128, 128, 128);
                                g.drawString("----", panelBounds[7] - 10, yPos, 4);
                            } else {
                                g.drawString(this.formatAmount(directorMailbox.tax), panelBounds[7] - 10, yPos, 4);
                            }
                        } else if (kind == 0) {
                            city.drawShopIcon(g, rowTextX, yPos, ap);
                            g.setRgb(textColor);
                            if (city.district.usedArea + ap.area > city.district.totalArea) {
                                g.setColor(255, 0, 0);
                            }
                            g.drawText(ap.name, rowTextX + 20, yPos);
                            int onSet = city.district.countOf(ap.id);
                            if (onSet > 0) {
                                city.drawNumber(g, 35, (long)onSet, panelBounds[7] - 80, yPos + 1, 0, 4);
                            }
                            int rent = ap.leaseCost;
                            if (!city.canPay((long)rent)) {
                                g.setColor(255, 0, 0);
                            }
                            g.drawString(this.formatAmount((long)rent), panelBounds[7] - 10, yPos, 4);
                        } else if (kind == 1) {
                            city.drawShopIcon(g, rowTextX, yPos, ap);
                            // Only shops with flag 16 can be demolished. Other rows are greyed out
                            // and show dashes instead of a fee.
                            if (!ap.hasFlag(16)) {
                                textColor = Graphics.rgb(128, 128, 128);
                            }
                            g.setRgb(textColor);
                            g.drawText(directorMailbox.displayName(), rowTextX + 20, yPos);
                            if (ap.hasFlag(16)) {
                                int fee = ap.demolitionCost();
                                if (!city.canPay((long)fee)) {
                                    g.setColor(255, 0, 0);
                                }
                                g.drawString(this.formatAmount((long)fee), panelBounds[7] - 10, yPos, 4);
                            } else {
                                g.drawString("----", panelBounds[7] - 10, yPos, 4);
                            }
                        } else if (kind == 3) {
                            city.drawShopBadge(g, rowTextX, yPos, ap, true);
                            for (int col = 0; col < city.facilities.length; ++col) {
                                Facility facility = city.facilities[city.facilities.length - 1 - col];
                                // A facility value of −1 means the shop has none. The cell stays
                                // empty but keeps its x, so the cells line up with the header
                                // icons.
                                if (ap.facilityValue(facility.id) == -1) continue;
                                int x0 = panelBounds[7] - 35 - col * 21;
                                city.icons.drawAnchored(g, x0, yPos, 72, ap.facilityValue(facility.id), 4);
                            }
                            if (ap.taxIncome() != -1) {
                                // The tax icon sits right of the divider drawn at right − 28.
                                city.icons.drawAnchored(g, panelBounds[7] - 5, yPos, 72, ap.taxIncome(), 4);
                            }
                        }
                        if (ap.isNew) {
                            city.icons.draw(g, rowTextX - 6, yPos - 2, 19);
                            this.dirtyRows[ap.id] = true;
                        }
                    }
                    if (Game.isFocused(this) && this.cursorX == k) {
                        city.icons.sprites[4].draw(g, rowTextX - 12, yPos + 6, city.icons.animFrame);
                    }
                    yPos += 19;
                }
                if (kind == 3) {
                    g.setRgb(Game.gridColor);
                    g.drawLine(panelBounds[7] - 28, panelBounds[6] + 1, panelBounds[7] - 28, panelBounds[8] - 1);
                }
                int nextYPos = this.footerY(panelBounds[8]);
                Shop selectedRow = null;
                // The row loop left directorMailbox pointing at the last row. Resolving it again
                // here makes the footer describe the row under the cursor. In mode 57 it stays
                // null, so no demolition fee is drawn.
                if (this.mode2 == 59) {
                    directorMailbox = slotRow[this.cursorX] != -1 ? (Mailbox)city.district.leases.elementAt(slotRow[this.cursorX]) : null;
                    if (directorMailbox != null) {
                        selectedRow = directorMailbox.shop();
                    }
                } else {
                    selectedRow = slotRow[this.cursorX] != -1 ? city.shops[slotRow[this.cursorX]] : null;
                }
                if (kind == 2) {
                    int iconY = nextYPos + 1;
                    if (selectedRow != null) {
                        int slotX = 0;
                        // Kind 2 packs only the facilities that have a value into consecutive
                        // slots out of 4. Kinds 0 and 1 give every facility a fixed slot out of
                        // facilities.length. pos[0] and pos[1] are used as a slot's left and right
                        // edges. Each value is centred in the space right of its 16 px icon.
                        for (int col = 0; col < city.facilities.length; ++col) {
                            if (selectedRow.facilityValue(col) == -1) continue;
                            int[] pos = city.columnBounds(panelBounds[9] + 5, panelBounds[7] - 5, 0, slotX, 4);
                            city.icons.drawFrame(g, pos[0], iconY - 2, 54, city.facilities[col].iconId);
                            int valueX = pos[0] + 16;
                            city.icons.drawAnchored(g, (pos[1] - valueX) / 2 + valueX, iconY + 1, 72, selectedRow.facilityValue(col), 2);
                            ++slotX;
                        }
                    }
                    g.setColor(60, 100, 200);
                    g.drawString("\u62c6\u8fc1\u8d39", panelBounds[7] - 55, nextYPos, 4);
                    g.setColor(30, 30, 30);
                    if (directorMailbox != null) {
                        // In mode 59, selectedRow is set whenever directorMailbox is, so it can be
                        // dereferenced here.
                        if (!selectedRow.hasFlag(16)) {
                            g.drawString("----", panelBounds[7], nextYPos, 4);
                        } else {
                            int fee = selectedRow.demolitionCost();
                            if (!city.canPay((long)fee)) {
                                g.setColor(255, 0, 0);
                            }
                            g.drawString(this.formatAmount((long)fee), panelBounds[7], nextYPos, 4);
                        }
                    }
                } else if (kind == 0) {
                    int iconY = nextYPos + 1;
                    for (int col = 0; col < city.facilities.length; ++col) {
                        int[] pos = city.columnBounds(panelBounds[9] + 5, panelBounds[7] - 5, 0, col, city.facilities.length);
                        city.icons.drawFrame(g, pos[0], iconY - 2, 54, city.facilities[col].iconId);
                        if (selectedRow == null || selectedRow.facilityValue(col) == -1) continue;
                        int valueX = pos[0] + 16;
                        city.icons.drawAnchored(g, (pos[1] - valueX) / 2 + valueX, iconY + 1, 72, selectedRow.facilityValue(col), 2);
                    }
                } else if (kind == 1) {
                    int iconY = nextYPos + 1;
                    for (int col = 0; col < city.facilities.length; ++col) {
                        int[] pos = city.columnBounds(panelBounds[9] + 5, panelBounds[7] - 5, 0, col, city.facilities.length);
                        city.icons.drawFrame(g, pos[0], iconY - 2, 54, city.facilities[col].iconId);
                        if (selectedRow == null || selectedRow.facilityValue(col) == -1) continue;
                        int valueX = pos[0] + 16;
                        city.icons.drawAnchored(g, (pos[1] - valueX) / 2 + valueX, iconY + 1, 72, selectedRow.facilityValue(col), 2);
                    }
                } else if (kind == 3) {
                    g.setColor(30, 30, 30);
                    if (selectedRow != null) {
                        if (city.district.usedArea + selectedRow.area > city.district.totalArea) {
                            g.setColor(255, 0, 0);
                        }
                        g.drawText(selectedRow.name, panelBounds[9] + 10, nextYPos);
                    }
                    if (this.mode2 == 59) {
                        g.setColor(60, 100, 200);
                        g.drawString("\u62c6\u8fc1\u8d39", panelBounds[7] - 55, nextYPos, 4);
                        g.setColor(30, 30, 30);
                        if (directorMailbox != null) {
                            if (!selectedRow.hasFlag(16)) {
                                g.drawString("----", panelBounds[7], nextYPos, 4);
                            } else {
                                int fee = selectedRow.demolitionCost();
                                if (!city.canPay((long)fee)) {
                                    g.setColor(255, 0, 0);
                                }
                                g.drawString(this.formatAmount((long)fee), panelBounds[7], nextYPos, 4);
                            }
                        }
                    } else {
                        g.setColor(60, 100, 200);
                        g.drawString("\u8d39\u7528", panelBounds[7] - 55, nextYPos, 4);
                        g.setColor(30, 30, 30);
                        if (selectedRow != null) {
                            if (!city.canAfford((long)selectedRow.leaseCost)) {
                                g.setColor(255, 0, 0);
                            }
                            g.drawString(this.formatCost((long)selectedRow.leaseCost), panelBounds[7], nextYPos, 4);
                        }
                    }
                }
                break;
            }
            case 58: {
                int[] panelBounds = this.drawDialogFrame(g, 192, 171, "\u548c\u5e97\u94fa\u5546\u8c08", 8, 24, 21, 4, this.rowIndex, this.itemIds.length);
                int rowTextX = panelBounds[9] + 10;
                // In this mode each page is a single shop. itemIds holds shop indices and rowIndex
                // picks the one shown.
                Shop ap = city.shops[this.itemIds[this.rowIndex]];
                int yPos = this.rowY(panelBounds[6]);
                city.drawShopIcon(g, panelBounds[9] + 3, yPos, ap);
                g.setColor(30, 30, 30);
                g.drawString(ap.name, 110.0f, yPos, 2);
                // A shop with a badge shifts the icon 15 px left to leave room for it.
                int iconPad = ap.hasBadge() ? -15 : 0;
                city.icons.drawAnchored(g, iconPad + (panelBounds[7] - 15), yPos, 14, 0, 4);
                city.drawRank(g, panelBounds[7], yPos + 1, ap.rank, 4);
                int listY = panelBounds[6] + 10;
                if (ap.isNew) {
                    city.icons.draw(g, rowTextX - 8, listY - 9, 19);
                }
                g.setColor(60, 100, 200);
                g.drawText("\u9762\u79ef", rowTextX, listY);
                g.setColor(30, 30, 30);
                city.drawNumber(g, 33, (long)ap.area, 110, listY, 0, 4);
                int rowY = listY + 20;
                g.setColor(60, 100, 200);
                g.drawText("\u7a0e\u6536", rowTextX, rowY);
                g.setColor(30, 30, 30);
                city.icons.drawAnchored(g, 112.0f, rowY, 72, ap.taxIncome(), 4);
                rowY += 20;
                g.setColor(60, 100, 200);
                g.drawText("\u671f\u95f4", rowTextX, rowY);
                String dayStr = "";
                // The term is split into termWeeks / 4 and termWeeks % 4, each with its own
                // suffix. The joiner is added only when both parts are nonzero. For example, 9
                // gives 2 and 1, 8 gives only 2, and 0 leaves the string empty.
                if (ap.termWeeks / 4 > 0) {
                    dayStr = ap.termWeeks / 4 + "\u4e2a\u6708";
                }
                if (ap.termWeeks % 4 > 0) {
                    if (dayStr.length() > 0) {
                        dayStr = dayStr + "\u548c";
                    }
                    dayStr = dayStr + ap.termWeeks % 4 + "\u5468";
                }
                g.setColor(30, 30, 30);
                g.drawString(dayStr, 110.0f, rowY, 4);
                rowY += 20;
                g.setColor(60, 100, 200);
                g.drawText("\u5efa\u8bbe", rowTextX, rowY);
                int built = city.district.countOf(ap.id);
                if (built == 0) {
                    g.setColor(0, 0, 255);
                    g.drawString("\u65e0", 110.0f, rowY, 4);
                } else {
                    g.setColor(30, 30, 30);
                    g.drawString(built + "\u4ef6", 110.0f, rowY, 4);
                }
                // Facility values form a second column on the right, starting at the first row.
                for (int k = 0; k < ap.facilityLevels.length; ++k) {
                    Facility facility = city.facilities[k];
                    city.icons.drawFrame(g, 130.0f, listY - 2, 54, facility.iconId);
                    g.setColor(60, 100, 200);
                    g.drawText(facility.name, 150.0f, listY);
                    if (ap.facilityValue(k) != -1) {
                        city.icons.drawAnchored(g, panelBounds[7] - 10, listY + 1, 72, ap.facilityValue(k), 4);
                    }
                    listY += 20;
                }
                g.setRgb(Game.gridColor);
                // The vertical divider at x = 120 runs down to the last facility row. The
                // horizontal rule closes off that block.
                g.drawLine(120.0f, panelBounds[6] + 1, 120.0f, listY - 2);
                g.drawLine(panelBounds[9] + 1, listY - 2, panelBounds[7] - 1, listY - 2);
                rowY = panelBounds[8] - 16;
                g.setColor(60, 100, 200);
                g.drawString("\u5546\u8c08\u914d\u7528", 115.0f, rowY, 4);
                int leaseCost = ap.leaseCost;
                g.setColor(30, 30, 30);
                if (!city.canPay((long)leaseCost)) {
                    g.setColor(255, 0, 0);
                }
                g.drawString(this.formatAmount((long)ap.leaseCost), 175.0f, rowY, 4);
                rowY = this.footerY(panelBounds[8]);
                // The button is greyed when the shop would exceed the free area, the lease cost
                // cannot be paid, or active deals have reached Director.maxDeals(). The colour set
                // here is the one in effect when drawButton runs.
                boolean isMax = this.mode2 == 58 && city.district.usedArea + ap.area > city.district.totalArea;
                g.setColor(0, 0, 0);
                if (isMax || !city.canPay((long)leaseCost) || city.district.activeDeals() >= Director.maxDeals()) {
                    g.setColor(128, 128, 128);
                }
                int[] pos = this.drawButton(g, "\u5f00\u59cb\u5546\u8c08", 120, rowY, 2, true, 10, true);
                Frames.addButton(g, pos[0], pos[1], pos[2], pos[3]);
                break;
            }
            case 60: {
                int[] panelBounds = this.drawDialogFrame(g, 192, 171, "\u9009\u62e9\u5e97\u94fa", 8, 24, 21, 4, this.rowIndex, this.itemIds.length);
                int rowTextX = panelBounds[9] + 10;
                // Here itemIds holds indices into district.leases, not shop indices.
                Mailbox mb = (Mailbox)city.district.leases.elementAt(this.itemIds[this.rowIndex]);
                Shop ap = mb.shop();
                int yPos = this.rowY(panelBounds[6]);
                city.drawShopIcon(g, panelBounds[9] + 3, yPos, ap);
                g.setColor(30, 30, 30);
                g.drawString(mb.displayName(), 110.0f, yPos, 2);
                int iconPad = ap.hasBadge() ? -15 : 0;
                city.icons.drawAnchored(g, iconPad + (panelBounds[7] - 15), yPos, 14, 0, 4);
                city.drawRank(g, panelBounds[7], yPos + 1, ap.rank, 4);
                int listY = panelBounds[6] + 10;
                if (ap.isNew) {
                    city.icons.draw(g, rowTextX - 8, listY - 9, 19);
                }
                g.setColor(60, 100, 200);
                g.drawText("\u9762\u79ef", rowTextX, listY);
                g.setColor(30, 30, 30);
                city.drawNumber(g, 33, (long)ap.area, 110, listY, 0, 4);
                yPos = listY + 20;
                g.setColor(60, 100, 200);
                g.drawText("\u7a0e\u6536", rowTextX, yPos);
                if (ap.taxIncome() == -1) {
                    g.setColor(128, 128, 128);
                    g.drawString("\u65e0", 110.0f, yPos, 4);
                } else {
                    g.setColor(30, 30, 30);
                    city.icons.drawAnchored(g, 112.0f, yPos, 72, ap.taxIncome(), 4);
                }
                yPos += 20;
                g.setColor(60, 100, 200);
                g.drawText("\u7eb3\u7a0e", rowTextX, yPos);
                if (ap.taxIncome() == -1) {
                    g.setColor(128, 128, 128);
                    g.drawString("----", 110.0f, yPos, 4);
                } else {
                    g.setColor(30, 30, 30);
                    g.drawString(this.formatAmount(mb.tax), 110.0f, yPos, 4);
                }
                yPos += 20;
                g.setColor(60, 100, 200);
                g.drawText("\u540c\u79cd", rowTextX, yPos);
                int sameKind = city.district.countOf(ap.id);
                g.setColor(30, 30, 30);
                g.drawString(sameKind + "\u4ef6", 110.0f, yPos, 4);
                for (int k = 0; k < ap.facilityLevels.length; ++k) {
                    Facility facility = city.facilities[k];
                    city.icons.drawFrame(g, 130.0f, listY - 2, 54, facility.iconId);
                    g.setColor(60, 100, 200);
                    g.drawText(facility.name, 150.0f, listY);
                    if (ap.facilityValue(k) != -1) {
                        city.icons.drawAnchored(g, panelBounds[7] - 10, listY + 1, 72, ap.facilityValue(k), 4);
                    }
                    listY += 20;
                }
                g.setRgb(Game.gridColor);
                g.drawLine(120.0f, panelBounds[6] + 1, 120.0f, listY - 2);
                g.drawLine(panelBounds[9] + 1, listY - 2, panelBounds[7] - 1, listY - 2);
                yPos = panelBounds[8] - 16;
                int fee = ap.demolitionCost();
                // The fee line appears only for an idle lease (state 0) whose shop carries flag
                // 16.
                if (mb.state == 0 && ap.hasFlag(16)) {
                    g.setColor(60, 100, 200);
                    g.drawString("\u62c6\u8fc1\u8d39", 115.0f, yPos, 4);
                    g.setColor(30, 30, 30);
                    if (!city.canPay((long)fee)) {
                        g.setColor(255, 0, 0);
                    }
                    g.drawString(this.formatAmount((long)fee), 175.0f, yPos, 4);
                }
                yPos = this.footerY(panelBounds[8]);
                g.setColor(0, 0, 0);
                // States 1 and 2 replace the button with a percentage. It uses integer division,
                // so progress 30 of duration 120 reads 25 and 119 of 120 reads 99.
                if (mb.state == 1) {
                    g.setColor(30, 30, 30);
                    g.drawString("\u548c\u5e97\u94fa\u5546\u8c08\u4e2d..." + mb.progress * 100 / mb.duration + "%", 120.0f, yPos, 2);
                    break;
                }
                if (mb.state == 2) {
                    g.setColor(30, 30, 30);
                    g.drawString("\u62c6\u8fc1\u4ea4\u6d89\u4e2d..." + mb.progress * 100 / mb.duration + "%", 120.0f, yPos, 2);
                    break;
                }
                // An idle lease with flag 16 gets the demolition button. Any other idle lease
                // shows the shop's statusText instead.
                if (ap.hasFlag(16)) {
                    if (!city.canPay((long)fee) || city.district.activeDeals() >= Director.maxDeals()) {
                        g.setColor(128, 128, 128);
                    }
                    g.setColor(60, 100, 200);
                    int[] pos = this.drawButton(g, "\u5f00\u59cb\u62c6\u8fc1", 120, yPos, 2, true, 10, true);
                    Frames.addButton(g, pos[0], pos[1], pos[2], pos[3]);
                    break;
                }
                g.setColor(60, 100, 200);
                g.drawWrapped(ap.statusText, 120.0f, yPos, 2);
                break;
            }
            case 61: {
                String str;
                // State 1 selects the first title suffix and animation 39. Every other state
                // selects the second suffix and animation 38.
                if (this.activeProject.state == 1) {
                    str = this.activeProject.displayName() + "\u7684\u5efa\u8bbe";
                } else {
                    str = this.activeProject.displayName() + "\u64a4\u9664";
                }
                int[] bgRect = city.dialogs.sprites[27].rect(0, 0);
                int bgWidth = bgRect[4];
                int bgHeight = bgRect[5];
                int bgX = 120 - bgWidth / 2;
                int bgY = 120 - bgHeight / 2;
                city.dialogs.drawFrame(g, bgX, bgY, 27, 0);
                int animId = this.activeProject.state == 1 ? 39 : 38;
                // The animation moves on one frame every 4 ticks and wraps at the frame count. For
                // example, tick 13 with 3 frames shows frame 13 / 4 % 3 = 0.
                city.dialogs.drawFrame(g, bgX + 10, bgY + 29, animId, this.animTick / 4 % city.dialogs.sprites[animId].frameCount());
                g.setColor(255, 0, 51);
                g.drawString(str, bgWidth / 2 + bgX, bgY + 6, 2);
                // The tick advances once per draw, after the animation frame has been picked and
                // before the title part is chosen. Ticks below 10 give part 0, 10 to 14 give part
                // 1, and later ticks part 2.
                ++this.animTick;
                int titlePart = this.animTick < 10 ? 0 : (this.animTick < 15 ? 1 : 2);
                city.dialogs.drawFrame(g, bgX + 20, bgY + bgHeight - 8, 28, titlePart);
                g.setColor(60, 100, 200);
                // Every 160 units of duration count as one, because 86400 / 540 = 160. The
                // remainder is dropped, so 319 shows 1 and 320 shows 2.
                g.drawString(this.activeProject.duration * 540 / 86400 + "\u5468\u540e\u7ed3\u675f", bgWidth / 2 + bgX + 10, bgY + bgHeight - 8 - 12, 2);
                Frames.reset();
                city.icons.draw(g, bgX + bgWidth - 11, bgY + bgHeight - 10, 40);
                city.icons.sprites[40].advance();
                break;
            }
            default: {
                this.drawContent2(g);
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
    public static ActionPanel fromTable(String tsvPath, String boundsKey) {
        String[] list = Strings.split(Game.getInstance().loadText(tsvPath, boundsKey), "\t", true);
        ActionPanel panel = new ActionPanel();
        panel.entryIds = new int[list.length];
        panel.labels = new String[list.length];
        int i = 0;
        while (i < list.length) {
            String[] entry = Strings.split(list[i], "&", false);
            panel.entryIds[i] = Integer.parseInt(entry[0]);
            panel.labels[i] = entry[1];
            ++i;
        }
        // Mode 10 is not one of the cases in drawPanel3, so a panel built here is drawn by
        // drawContent2.
        panel.mode2 = 10;
        panel.cursorY = 0;
        panel.secondaryIndex = 0;
        panel.cursorX = 0;
        // costs starts as four zeros.
        panel.costs = new int[4];
        return panel;
    }

}
