package app.city;

import data.Brand;
import data.Building;
import data.Facility2;
import data.Product;

import kairo.android.ui.SpriteSet;
import kairo.android.ui.TextBox;

/**
 * This panel draws modal windows chosen by mode2: reports, the bank list, magazine creation and
 * issue info, and unlock popups. box[9] and box[7] serve as the window's left and right edges, and
 * box[6] and box[8] as its top and bottom.
 */
public final class ActionPanel extends BasePanel {
    public data.Renderer anim;
    public int[] bankIds;
    public int[][] rows;
    public int[][][] records;
    public int[] stages;
    private int[][] rowSlots;
    private boolean[] dirtyRows;
    private int[] buttonIds;
    private int scrollOffset;
    private int tick;
    private int animTick;
    private SpriteSet[] sprites;
    public int baseX;
    public int amount;
    public int step;
    public int actionPhase;
    public boolean showHint;
    public Object payload;
    public int rowIndex;
    public data.Employee floatingField2;
    public Product item;
    public core.Deck issue;
    public data.Advertisement activeContract;
    public data.Location location;
    public Building theme;
    public Brand budget;
    public data.Department department;
    public Facility2 amount2;
    public data.Serial selectionIndex;
    public data.Contract assignment;
    public int mode2;
    private int cursor3;

    /**
     * This draws the window for the current mode2. Touch regions are registered while drawing, so
     * they follow the same layout.
     */
    private void drawPanel2(kairo.android.ui.Graphics g) {
        // Modes 38 to 47 draw the unlock popup further down. Every other mode is drawn here, and
        // modes not matched below fall through to drawPanel3.
        if (this.mode2 != 38 && this.mode2 != 40 && this.mode2 != 39 && this.mode2 != 41 && this.mode2 != 42
                && this.mode2 != 45 && this.mode2 != 47 && this.mode2 != 44 && this.mode2 != 43 && this.mode2 != 46) {
            if (this.mode2 == 48) {
                String title = this.game.profile.names[1] + " 调查报告";
                core.Director town = this.game.town;
                int stage = this.stages[this.rowIndex];
                int[][] record = this.records[this.rowIndex];
                int[] box = super.layoutWindow(g, 218, 186, title, 8, 24, 21, 4);
                int barLeft = box[9] + 10;
                int headerY = super.cellY(box[6]);
                // stages[rowIndex] picks the report page: 0 is the population chart, 1 the
                // exchange result. Other values draw only the window.
                if (stage == 0) {
                    this.game.drawCharacter(g, box[9] + 15, headerY + 16, 1, 1, this.game.employees[2].spriteId);
                    g.setColor(60, 100, 200);
                    g.drawString(this.game.town.name + "的人口推移", box[9] + 30, headerY);
                    int baseY = box[8] - 20;
                    int chartHeight = baseY - (box[6] + 3 + 10);
                    g.setColorValue(main.Game.frameColor);
                    g.drawLine(box[9] + 2, baseY, box[7] - 3, baseY);
                    int maxValue = this.amount;
                    int scaledMax = kairo.android.util.Calc.ease(chartHeight / 5, chartHeight, 1000000, maxValue, 80);
                    int prevX = 0;
                    int prevY = 0;

                    for (int column = 0; column < 10; ++column) {
                        int entryIndex = this.baseX + column;
                        // The chart shows up to 10 surveys starting at baseX and stops early when
                        // the history runs out.
                        if (entryIndex >= town.history.size()) {
                            break;
                        }
                        int[] entry = (int[]) town.history.elementAt(entryIndex);
                        // Columns are 19 pixels apart and bars are 10 wide. The newest survey is
                        // drawn blue and all others green.
                        int barX = barLeft + column * 19;
                        int shown = entry[1];
                        // Bars appear one by one; the bar under the cursor grows with the animation.
                        if (this.cursor3 >= column && this.actionPhase != 0) {
                            if (this.cursor3 == column) {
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
                        if (entryIndex == town.history.size() - 1) {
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
                            g.drawStringAt(entry[0] / 100 + 1 + "年", barX + 14, box[8] - 16, 2);
                        }

                        if (shown > 0 && entryIndex == town.history.size() - 1) {
                            // A value label is drawn only above the newest survey's bar.
                            this.game.drawValue(g, 27, (long) shown, barX + 5, baseY - barHeight - 2, 0, 66);
                        }

                        // Only fully grown bars add a point to the trend line, and each new point
                        // joins the previous recorded one. prevX and prevY stay 0 until the first
                        // point is set.
                        if (shown >= entry[1]) {
                            int pointX = barX + 5;
                            // With a zero-height bar, baseY - barHeight + 1 would sit below the
                            // axis; min pins the point to the baseline.
                            int pointY = main.Game.min(baseY - barHeight + 1, baseY);
                            g.setColor(255, 128, 0);
                            if (column > 0) {
                                g.drawSegment(prevX, prevY, pointX, pointY);
                            }
                            prevX = pointX;
                            prevY = pointY;
                        }
                    }

                    int footer = super.footerY(box[8]);
                    if (this.actionPhase == 2) {
                        g.setClip(0.0F, (float) footer, 240.0F, 12.0F);
                        int[] last = (int[]) town.history.elementAt(town.history.size() - 1);
                        // This reads the last two survey entries, so town.history must hold at
                        // least two entries once actionPhase reaches 2.
                        int[] previous = (int[]) town.history.elementAt(town.history.size() - 2);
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
                        g.drawRichString(message, 120.0F, (float) (footer + main.Game.min(this.animTick - 20, 0)), 2);
                        g.clearClip();
                    }
                } else if (stage == 1) {
                    data.Department partner = this.game.departments[record[0][0]];
                    this.game.drawCharacter(g, box[9] + 15, headerY + 16, 1, 1, this.game.employees[2].spriteId);
                    this.game.drawCharacter(g, box[7] - 15, headerY + 16, 1, 0, this.game.employees[partner.ownerIndex].spriteId);
                    g.setColor(60, 100, 200);
                    g.drawString("业务交流的结果", box[9] + 30, headerY);
                    int top = box[6] + 5;
                    int left = box[9] + 20;
                    int right = box[7] - 20;
                    g.setClip(left, top, right - left, 16.0F);
                    this.game.icons.drawAnchored(g, 120.0F, (float) (top + 8), 12, partner.iconId, 34);
                    g.clearClip();
                    g.setColorValue(main.Game.frameColor);
                    g.drawRect(left, top, right - left, 40.0F);
                    g.drawLine(left, top + 16, right - 1, top + 16);
                    if (this.game.profile.values[8] == 1) {
                        g.setColor(255, 255, 255);
                        g.drawStringOutlined(partner.name, 120.0F, (float) (top + 3), kairo.android.ui.Graphics.rgb(0, 0, 0), 2);
                    } else {
                        g.setColor(0, 0, 0);
                        g.drawStringAt(partner.name, 120.0F, (float) (top + 3), 2);
                    }

                    int rowY = top + 22;
                    g.setColor(60, 100, 200);
                    g.drawString("世交", left + 10, rowY);
                    int valueX = right - 10 - 18;
                    g.setColor(30, 30, 30);
                    g.drawNumber((long) partner.friendship, (float) (valueX - 2), (float) rowY);
                    int gaugeX = left + 10 + 24 + 5;
                    this.game.drawGauge(g, gaugeX, rowY, valueX - 2 - 18 - 5 - gaugeX, partner.friendship, 100, 0);
                    // The gain label shows in two cases: when the action is past phase 0 and the
                    // gain is nonzero, or during phase 0 once animTick passes 5. During phase 0 it
                    // slides 10 pixels right into place.
                    if (this.actionPhase != 0 && record[0][1] != 0 || this.actionPhase == 0 && this.animTick > 5) {
                        int gainX = this.actionPhase == 0 ? kairo.android.util.Calc.ease(valueX - 10, valueX, 5, this.animTick - 5, 80) : valueX;
                        g.setColor(0, 0, 255);
                        g.drawString("+" + record[0][1], gainX, rowY);
                    }

                    int townTop = box[8] - 5 - 60;
                    g.setClip(left, townTop, right - left, 16.0F);
                    this.game.icons.drawAnchored(g, 120.0F, (float) (townTop + 8), 12, 0, 34);
                    g.clearClip();
                    g.setColorValue(main.Game.frameColor);
                    g.drawRect(left, townTop, right - left, 60.0F);
                    g.drawLine(left, townTop + 16, right - 1, townTop + 16);
                    if (this.game.profile.values[8] == 1) {
                        g.setColor(255, 255, 255);
                        g.drawStringOutlined(town.name, 120.0F, (float) (townTop + 3), kairo.android.ui.Graphics.rgb(0, 0, 0), 2);
                    } else {
                        g.setColor(0, 0, 0);
                        g.drawStringAt(town.name, 120.0F, (float) (townTop + 3), 2);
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
                        data.Category categoryInfo = this.game.categories[category];
                        this.game.uiSprites.drawFrame(g, cell[0], itemY - 2, 54, categoryInfo.iconId);
                        int numberX = cell[1] - 18;
                        this.game.drawValue(g, 37, (long) town.levels[category], numberX - 2, itemY, 0, 4);
                        if (gain != 0) {
                            g.setColor(0, 0, 255);
                            g.drawString("+" + gain, numberX, itemY);
                        }
                    }

                    this.game.uiSprites.drawAnchored(g, 120.0F, (float) (box[6] + 5 + 40 + 3), 51, 16, 18);
                    int footer = super.footerY(box[8]);
                    if (this.actionPhase == 2) {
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

                        g.setClip(0.0F, (float) footer, 240.0F, 12.0F);
                        g.setColor(30, 30, 30);
                        g.drawRichString(message, 120.0F, (float) (footer + main.Game.min(this.animTick - 20, 0)), 2);
                        g.clearClip();
                    }
                }

                if (this.showHint) {
                    this.game.uiSprites.draw(g, box[7] - 5, box[2] - 3, 40);
                    // While the hint shows, animation 40 is reset on every frame.
                    this.game.uiSprites.animations[40].reset();
                }

                frame.Frames.flush();
            } else if (this.mode2 == 69) {
                // Each bank beyond two adds 63 pixels to a 152-pixel base. With three banks the
                // window is 9 pixels shorter (215 - 9 = 206), which the 61-pixel row step and the
                // 2-pixel-higher start below make room for.
                int height = (this.bankIds.length - 2) * 63 + 152;
                int[] box = super.layoutWindow(g, 228, this.bankIds.length == 3 ? height - 9 : height, "选择想要使用的银行", 8, 2, 2, 0);
                int rowY = box[6] + 5;
                int rowStep;
                if (this.bankIds.length == 3) {
                    rowY -= 2;
                    rowStep = 61;
                } else {
                    rowStep = 63;
                }

                for (int i = 0; i < this.bankIds.length; ++i) {
                    data.Contract bank = this.game.banks[this.bankIds[i]];
                    main.Game.drawPanelBox(g, box[9], rowY, box[7] - 1, rowY + 60 - 1);
                    int infoLeft = box[9] + 50;
                    g.setClip(box[9] + 1, rowY + 1, 50.0F, 58.0F);
                    this.game.icons.drawFrame(g, box[9], rowY, 34, bank.iconId);
                    if (!bank.hasFlag(2)) {
                        // The owner alternates between two frames every 10 ticks. Banks with flag
                        // 2 show no owner.
                        this.game.drawCharacter(g, box[9] + 25 - 10, rowY + 60 - 4, 2, this.tick / 10 % 2, this.game.employees[bank.ownerIndex].spriteId);
                    }

                    if (bank.isNew) {
                        this.game.uiSprites.draw(g, box[9] + 3, rowY + 2, 19);
                        // The flag is stored under the bank's icon id, not under the row index i.
                        this.dirtyRows[bank.iconId] = true;
                    }

                    g.clearClip();
                    g.setColorValue(main.Game.frameColor);
                    g.drawLine(box[9] + 50, rowY + 1, box[9] + 50, rowY + 60 - 2);
                    main.Game.flushDraw();
                    int labelX = infoLeft + 2;
                    int labelY = rowY + 2;
                    int labelWidth = box[7] - 2 - labelX;
                    // The name banner is a stretched middle frame with 3-pixel end caps drawn over
                    // both edges.
                    main.Game.drawStretched(g, this.game.icons, labelX + 3, labelY, 33, 2, labelWidth - 6);
                    this.game.icons.drawFrame(g, labelX, labelY, 33, 1);
                    this.game.icons.drawFrame(g, labelX + labelWidth - 3, labelY, 33, 3);
                    g.setColor(255, 255, 255);
                    g.drawStringAt(bank.name, labelWidth / 2 + labelX, labelY + 3, 2);
                    int textX = box[9] + 50 + 10;
                    int splitX = box[7] - 70;
                    boolean borrowing = bank.isBorrowing();
                    // This chain chooses between three layouts. A bank with flag 2 that is
                    // borrowing with a positive limit shows its remaining balance and a borrow
                    // button. Any other borrowing bank shows its due date and repayment. A bank
                    // that is not borrowing shows its offer terms.
                    if (bank.hasFlag(2) && borrowing && bank.loanLimit > 0L) {
                        int lineY = rowY + 26;
                        g.setColor(60, 100, 200);
                        g.drawString("剩余", textX, lineY);
                        g.setColor(30, 30, 30);
                        g.drawStringAt(formatAmount(bank.balance), splitX - 5, lineY, 4);
                        g.setColor(60, 100, 200);
                        g.drawString("利息", splitX + 5, lineY);
                        g.setColor(30, 30, 30);
                        g.drawStringAt(bank.interestRate() + "%", box[7] - 10, lineY, 4);
                        int secondY = lineY + 17;
                        g.setColor(60, 100, 200);
                        g.drawString("贷款", textX, secondY);
                        g.setColor(30, 30, 30);
                        g.drawStringAt(formatAmount(bank.loanLimit), splitX - 5, secondY, 4);
                        g.setColor(30, 30, 30);
                        this.drawActionButton(g, "借款", splitX + 5, secondY, box[7] - 10 - (splitX + 5), this.cursor3 == i, this.cursor3 == i);
                    } else if (borrowing) {
                        int lineY = rowY + 26;
                        g.setColor(60, 100, 200);
                        g.drawString("期限", textX, lineY);
                        int due = bank.dueDate;
                        g.setColor(30, 30, 30);
                        if (bank.hasFlag(2)) {
                            g.drawStringAt("--------", splitX - 5, lineY, 4);
                        } else {
                            // Dates are packed as year * 100 + month, both counted from zero, and
                            // shown from 1. For example, 305 is shown as year 4, month 6.
                            g.drawStringAt(due / 100 + 1 + "年" + (due % 100 + 1) + "月", splitX - 5, lineY, 4);
                        }

                        if (bank.isBorrowing()) {
                            if (this.game.profile.values[8] == 1) {
                                g.setColor(255, 255, 0);
                                g.drawStringOutlined("融资中", splitX + 5 + (box[7] - 10 - (splitX + 5)) / 2, lineY, kairo.android.ui.Graphics.rgb(60, 60, 0), 2);
                            } else {
                                g.setColor(60, 60, 0);
                                g.drawStringAt("融资中", splitX + 5 + (box[7] - 10 - (splitX + 5)) / 2, lineY, 2);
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
                            repayment = bank.repayment;
                        }

                        g.setColor(30, 30, 30);
                        // The repayment turns red when the player cannot cover it. The cost line
                        // in mode 49 follows the same rule.
                        if (!this.game.canAfford(repayment)) {
                            g.setColor(255, 0, 0);
                        }

                        g.drawStringAt(formatAmount(repayment), splitX - 5, secondY, 4);
                        g.setColor(30, 30, 30);
                        drawTextButton(g, "返还", splitX + 5, secondY, box[7] - 10 - (splitX + 5), this.cursor3 == i, this.cursor3 == i);
                    } else {
                        int lineY = rowY + 26;
                        g.setColor(60, 100, 200);
                        g.drawString("期限", textX, lineY);
                        g.setColor(30, 30, 30);
                        if (bank.hasFlag(2)) {
                            g.drawStringAt("--------", splitX - 5, lineY, 4);
                        } else {
                            g.drawStringAt(bank.termYears + "年", splitX - 5, lineY, 4);
                        }

                        g.setColor(60, 100, 200);
                        g.drawString("利息", splitX + 5, lineY);
                        g.setColor(30, 30, 30);
                        g.drawStringAt(bank.interestRate() + "%", box[7] - 10, lineY, 4);
                        int secondY = lineY + 17;
                        g.setColor(60, 100, 200);
                        g.drawString("贷款", textX, secondY);
                        // A bank with flag 2 offers its loan limit; other banks offer their fixed
                        // loan amount.
                        long loan = bank.hasFlag(2) ? bank.loanLimit : bank.loanAmount;
                        g.setColor(30, 30, 30);
                        g.drawStringAt(formatAmount(loan), splitX - 5, secondY, 4);
                        g.setColor(30, 30, 30);
                        this.drawActionButton(g, "借款", splitX + 5, secondY, box[7] - 10 - (splitX + 5), this.cursor3 == i, this.cursor3 == i);
                    }

                    rowY += rowStep;
                    // The low bits of the touch id hold the bank's position i in bankIds, not the
                    // bank id itself.
                    frame.Frames.register(g, 2, splitX + 5, rowY, box[7] - 10 - (splitX + 5), 2, 0x20000 | i,
                            kairo.android.touch.Hitbox.create(256).expand(20, 10, 40, 0));
                }
            } else if (this.mode2 == 49) {
                int[] box = super.layoutWindow(g, 218, 186, core.Deck.issueName(this.game.profile.values[24] + 1) + "作成", 8, 8, 21, 4);
                int[] mapSize = this.game.drawLocation(g, box[9] + 10, box[6] + 5, 50, this.location.mapId);
                int infoX = box[9] + 10 + mapSize[0];
                int infoY = box[6] + 5 + 3;
                g.setColor(60, 100, 200);
                g.drawString("读者层", infoX + 10, infoY);
                String readers = core.Deck.readerName(this.game.readerRange[0], this.game.readerRange[1]);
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
                        g.drawStringAt(count + "件", cell[1], countY, 4);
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
                        g.drawStringAt(count + "件", cell[1], countY, 4);
                    }
                }

                int costY = countY + 17;
                // The cost is location + theme + method, plus the cost of each filled serial slot.
                // Ad slots are counted but add nothing. For example, 300 + 200 + 100 plus one
                // serial costing 50 comes to 650.
                int baseCost = this.location.cost + this.theme.cost;
                int cost = this.budget.cost + baseCost;

                for (int slot = 0; slot < this.game.serialSlots.length; ++slot) {
                    if (this.game.serialSlots[slot] != -1) {
                        cost += this.game.serials[this.game.serialSlots[slot]].cost();
                    }
                }

                g.setColor(60, 100, 200);
                g.drawString("费用", infoX + 10, costY);
                if (this.game.canAfford((long) cost)) {
                    g.setColor(30, 30, 30);
                } else {
                    g.setColor(255, 0, 0);
                }

                g.drawStringAt(formatAmount((long) cost), box[7] - 10, costY, 4);
                // Integer.MAX_VALUE means "no row under the cursor". The cursor sprite is drawn
                // only if one of the four rows matched cursor3.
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
                    int textColor = kairo.android.ui.Graphics.rgb(30, 30, 30);
                    if (this.cursor3 == i) {
                        g.setColorValue(main.Game.cursorColor);
                        g.fillBox(labelX + 36 + 5 + 1, rowY - 2 + 1, right + 1 - 1, rowY + 12 + 2 - 1);
                        textColor = main.Game.cursorTextColor;
                        cursorY = rowY;
                        cursorX = right;
                    }

                    // The low bits of the touch id carry the row index i, so a touch on this row
                    // selects the same index that cursor3 uses.
                    frame.Frames.register(g, 2, valueX - 4, rowY - 2 + 1, right + 2 - (labelX - 5) - 46 - 3, 14, 0x20000 | i,
                            kairo.android.touch.Hitbox.create(256).expand(5, 20, 3, 4));
                    if (i == 0) {
                        this.game.drawSmallIcon(g, valueX, rowY - 2, this.location.iconId);
                        g.setColorValue(textColor);
                        g.drawString(this.location.name, valueX + 20, rowY);
                    } else if (i == 1) {
                        this.game.uiSprites.drawFrame(g, valueX, rowY - 2, 13, this.theme.iconId);
                        g.setColorValue(textColor);
                        g.drawString(this.theme.name, valueX + 20, rowY);
                    } else if (i == 2) {
                        this.game.uiSprites.drawFrame(g, valueX, rowY - 2, 13, this.budget.iconId);
                        g.setColorValue(textColor);
                        g.drawString(this.budget.name, valueX + 20, rowY);
                    } else if (i == 3) {
                        int specialCount = 0;
                        int adCount = 0;

                        for (int member = 0; member < this.game.employees.length; ++member) {
                            data.Employee employee = this.game.employees[member];
                            if (employee.team == 2) {
                                // Only team 2 is counted, with role 0 as features and role 1 as
                                // ads. Other roles are left out.
                                specialCount = employee.role == 0 ? specialCount + 1 : specialCount;
                                adCount = employee.role == 1 ? adCount + 1 : adCount;
                            }
                        }

                        int[] leftCell = this.game.columnBounds(valueX + 10, right - 10, 10, 0, 2);
                        g.setColorValue(textColor);
                        g.drawString("特集", leftCell[0], rowY);
                        g.drawStringAt(specialCount + "人", leftCell[1], rowY, 4);
                        int[] rightCell = this.game.columnBounds(valueX + 10, right - 10, 10, 1, 2);
                        g.setColorValue(main.Game.frameColor);
                        g.drawLine(rightCell[0] - 6, rowY, rightCell[0] - 6, rowY + 11);
                        g.setColorValue(textColor);
                        g.drawString("广告", rightCell[0], rowY);
                        g.drawStringAt(adCount + "人", rightCell[1], rowY, 4);
                    }

                    rowY += 20;
                }

                if (cursorX != Integer.MAX_VALUE) {
                    SpriteSet cursorSprite = this.game.uiSprites;
                    cursorX += 7;
                    cursorY += 6;
                    cursorSprite.draw(g, cursorX, cursorY, 3);
                }

                int footer = super.footerY(box[8]);
                boolean selected;
                if (this.cursor3 == 4) {
                    selected = true;
                } else {
                    selected = false;
                }

                if (selected) {
                    g.setColor(60, 100, 200);
                } else {
                    g.setColor(0, 0, 0);
                }

                int[] button = super.layoutTextDefault(g, "制作开始", 120, footer, 2, selected, selected);
                // 131076 is 0x20000 | 4, the same id scheme as the four rows, so the start button
                // acts as a fifth row. That matches the cursor3 == 4 test above.
                frame.Frames.register(g, 3, button[0], button[1], button[2], button[3], 131076,
                        kairo.android.touch.Hitbox.create(256).expand(50, 50, 5, 20));
            } else if (this.mode2 == 50 || this.mode2 == 51) {
                int[] box = super.layoutWindow(g, 218, 181, this.mode2 == 51 ? "制作中的杂志情报" : "杂志完成", 8, 4, 21, 4);
                int iconX = box[9] + 10;
                int textX = box[9] + 70;
                super.drawRowFrame(g, box, this.rows.length, 4, 131072);
                int topY = box[6] + 10;
                this.game.uiSprites.draw(g, iconX, topY, 99);
                this.game.drawCover(g, iconX + 8, topY + 3, this.issue.coverStyle(), this.game.covers[this.issue.coverIndex].color, false);

                // The stat columns are 44 pixels apart, in core.Deck.statOrder order.
                for (int i = 0, statX = textX; i < core.Deck.statOrder.length; ++i, statX += 44) {
                    int stat = core.Deck.statOrder[i];
                    this.game.uiSprites.drawFrame(g, statX, topY, 13, core.Deck.statIcons[stat]);
                    this.game.uiSprites.drawFrame(g, statX + 1, topY + 19, 102, stat);
                    this.game.drawValueAt(g, 64, (long) this.issue.stats[stat], statX + 36, topY + 30, 4);
                }

                int lineY = topY + 48;

                for (int i = 0; i < 4; ++i, lineY += 21) {
                    int rowNumber = this.scrollOffset + i;
                    if (rowNumber < this.rows.length) {
                        int[] row = this.rows[rowNumber];
                        // A nonzero row[2] marks a row that continues the previous group. Such a
                        // row gets no divider and no section icon, and it sits 2 pixels higher.
                        // The first visible row (i == 0) always gets both, so a list scrolled into
                        // the middle of a group still shows its section.
                        if (i == 0 || row[2] == 0) {
                            g.setColor(161, 216, 244);
                            g.drawLine(box[9] + 1, lineY, box[7] - 2, lineY);
                        }

                        // row[0] selects the kind of row: 0 is the title, 1 an ad and 2 a serial.
                        // row[1] indexes issue.ads or issue.serialIds accordingly.
                        int entry = row[1];
                        if (i != 0 && row[2] != 0) {
                            // This shift is never undone, so every later continuation row moves
                            // the rest of the list up by another 2 pixels.
                            lineY -= 2;
                        }

                        int textY = lineY + 5;
                        if (row[0] == 0) {
                            if (i == 0 || row[2] == 0) {
                                this.game.uiSprites.draw(g, iconX, textY - 2, 100);
                            }

                            this.game.drawSmallIcon(g, textX - 12, textY - 2, this.issue.coverIndex);
                            g.setColor(30, 30, 30);
                            g.drawString(this.issue.title, textX - 12 + 20, textY);
                        } else if (row[0] == 1) {
                            if (i == 0 || row[2] == 0) {
                                this.game.uiSprites.draw(g, iconX, textY - 2, 92);
                            }

                            int[] ad = this.issue.ads[entry];
                            data.Advertisement advertisement = this.game.advertisements[ad[0]];
                            this.game.drawAdvertisement(g, textX + 2, textY, advertisement, false, false);
                            g.setColor(0, 152, 230);
                            g.drawString(advertisement.caption, textX + 20, textY);
                            this.game.uiSprites.drawAnchored(g, box[7] - 10 - 26, textY + 1, 102, 3, 4);
                            this.game.drawValue(g, 85, (long) ad[1], box[7] - 10, textY, 0, 4);
                        } else if (row[0] == 2) {
                            if (i == 0 || row[2] == 0) {
                                this.game.uiSprites.draw(g, iconX, textY - 2, 101);
                            }

                            data.Serial serial = this.game.serials[this.issue.serialIds[entry]];
                            this.game.drawSerialIcon(g, textX + 1, textY - 1, serial.iconId);
                            g.setColor(30, 30, 30);
                            // A serial that is not ready is listed in grey.
                            if (!this.issue.isSerialReady(entry)) {
                                g.setColor(128, 128, 128);
                            }

                            g.drawString(serial.title, textX + 20, textY);
                        }
                    }
                }

                int footer = super.footerY(box[8]);
                this.game.uiSprites.drawFrame(g, box[9] + 13, footer - 3, 13, core.Deck.statIcons[3]);
                g.setColor(255, 0, 0);
                g.drawString("刊误", box[9] + 35, footer);
                this.game.drawValueAt(g, 64, (long) this.issue.stats[3], box[9] + 90, footer, 4);
                int buttonLeft = box[9] + 90 + 10;
                g.setColor(60, 100, 200);
                // The button is centred in the space between the error count and the window's
                // right edge.
                int[] button = super.layoutButton(g, "发行", buttonLeft + (box[7] - buttonLeft) / 2, footer, 2, true, 10, true);
                frame.Frames.registerDefault(g, button[0], button[1], button[2], button[3]);
            } else {
                this.drawPanel3(g);
            }
        } else if (main.Game.beginPopup(this)) {
            String heading = "";
            if (this.mode2 == 38) {
                heading = "新的建筑物";
            } else if (this.mode2 == 40) {
                heading = "新的主题";
            } else if (this.mode2 == 39) {
                heading = "新的取材地";
            } else if (this.mode2 == 41) {
                heading = "新的手法";
            } else if (this.mode2 == 42) {
                heading = "新的银行";
            } else if (this.mode2 == 44) {
                heading = "新的街道";
            } else if (this.mode2 == 45) {
                heading = "新的奖赏";
            } else if (this.mode2 == 47) {
                heading = "礼物";
            } else if (this.mode2 == 43) {
                heading = "新的连载作品";
            } else if (this.mode2 == 46) {
                heading = "新的业务";
            }

            this.game.drawTitleWindow(g, 200, 170, 0, heading);
            main.Game.drawPaper(g, 26, 54, 212, 199);
            // buttonIds[rowIndex] chooses which sprite set frames the popup.
            int spriteIndex = this.buttonIds[this.rowIndex];
            this.sprites[spriteIndex].animations[0].draw(g, 29.0F, 58.0F, this.sprites[spriteIndex].image, 0);
            // animTick advances on every draw, and the text clip opens 3 pixels per tick. At
            // animTick 10 it is 30 pixels tall; from animTick 17 on it stays at 49.
            ++this.animTick;
            int clipHeight = this.animTick * 3;
            if (clipHeight >= 49) {
                clipHeight = 49;
            }

            if (this.mode2 == 38) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                // The stars take rank * 13 + 1 pixels and are centred on x = 120. Rank 3 is 40
                // wide and starts at 100.
                this.game.drawStars(g, 120 - (this.activeContract.rank * 13 + 1) / 2, 85, this.activeContract);
                g.setColor(0, 0, 0);
                // Black text one pixel lower, then white text over it, gives the name a drop
                // shadow. The same pattern is used in the theme and method branches.
                g.drawStringAt(this.activeContract.name, 120.0F, 104.0F, 2);
                g.setColor(255, 255, 255);
                g.drawStringAt(this.activeContract.name, 120.0F, 103.0F, 2);
            } else if (this.mode2 == 40) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                this.game.uiSprites.drawAnchored(g, 120.0F, 98.0F, 13, this.theme.iconId, 66);
                g.setColor(0, 0, 0);
                g.drawStringAt(this.theme.name, 120.0F, 104.0F, 2);
                g.setColor(255, 255, 255);
                g.drawStringAt(this.theme.name, 120.0F, 103.0F, 2);
            } else if (this.mode2 == 41) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                this.game.uiSprites.drawAnchored(g, 120.0F, 98.0F, 13, this.budget.iconId, 66);
                g.setColor(0, 0, 0);
                g.drawStringAt(this.budget.name, 120.0F, 104.0F, 2);
                g.setColor(255, 255, 255);
                g.drawStringAt(this.budget.name, 120.0F, 103.0F, 2);
            } else if (this.mode2 == 39) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                // Entries 4 and 5 of the frame bounds are used as the map's width and height, so
                // the map is centred on x = 120.
                int[] bounds = this.game.locationSprites.animations[0].frameBounds(this.location.mapId, 0);
                int width = bounds[4];
                int height = bounds[5];
                this.game.drawLocation(g, 120 - width / 2, 66, height, this.location.mapId);
            } else if (this.mode2 == 42) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                this.game.icons.drawFrame(g, 96.0F, 69.0F, 34, this.assignment.iconId);
                boolean showOwner;
                if (this.assignment.hasFlag(2)) {
                    showOwner = false;
                } else {
                    showOwner = true;
                }

                if (showOwner) {
                    this.game.drawCharacter(g, 110, 123, 2, this.tick / 10 % 2, this.game.employees[this.assignment.ownerIndex].spriteId);
                }

                g.setColor(192, 209, 216);
                g.drawRect(95.0F, 68.0F, 51.0F, 60.0F);
            } else if (this.mode2 == 47) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                if (this.floatingField2 != null) {
                    // tick / 10 steps the frame every 10 ticks, and the modulo keeps it inside the
                    // animation's frame count.
                    this.game.drawCharacter(g, 129, 123, 0, this.tick / 10 % this.game.charaSprites.animations[0].frameCount(), this.floatingField2.spriteId);
                    this.game.drawBalloon(g, 129, 92, 13, 0);
                }

                this.game.drawProduct(g, 103, 107, this.item);
            } else if (this.mode2 == 44) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                if (this.floatingField2 != null) {
                    this.game.drawCharacter(g, 105, 123, 2, this.tick / 10 % this.game.charaSprites.animations[2].frameCount(), this.game.employees[2].spriteId);
                    this.game.drawCharacter(g, 135, 123, 0, this.tick / 10 % this.game.charaSprites.animations[0].frameCount(), this.floatingField2.spriteId);
                    this.game.drawBalloon(g, 120, 92, 2, 0);
                }
            } else if (this.mode2 == 45) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                data.Employee owner = this.game.employees[this.anim.ownerIndex];
                g.setTint(0, 0, 0);
                this.game.icons.drawFrame(g, 107.0F, 121.0F, 26, this.anim.iconId);
                g.clearTint();
                this.game.drawCharacter(g, 129, 123, 0, this.tick / 10 % this.game.charaSprites.animations[0].frameCount(), owner.spriteId);
                this.game.drawBalloon(g, 126, 92, 2, 0);
            } else if (this.mode2 == 43) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                data.Employee author = this.game.employees[this.selectionIndex.authorIndex];
                this.game.drawCharacter(g, 120, 122, 0, this.tick / 10 % this.game.charaSprites.animations[0].frameCount(), author.spriteId);
                this.game.drawBalloon(g, 120, 92, 2, 0);
            } else if (this.mode2 == 46) {
                this.sprites[spriteIndex].draw(g, 120.0F, 98.0F, 2);
                if (this.floatingField2 != null) {
                    this.game.drawCharacter(g, 129, 123, 0, this.tick / 10 % this.game.charaSprites.animations[0].frameCount(), this.floatingField2.spriteId);
                    this.game.drawBalloon(g, 129, 92, 2, 0);
                }

                this.game.uiSprites.drawFrame(g, 103.0F, 107.0F, 13, this.amount2.iconId);
            }

            // The street popup (44) leaves out the two side animations.
            if (this.mode2 != 44) {
                this.sprites[spriteIndex].drawFrame(g, 60.0F, 136.0F, 3, this.tick % this.sprites[spriteIndex].animations[3].frameCount());
                this.sprites[spriteIndex].drawFrame(g, 180.0F, 136.0F, 4, this.tick % this.sprites[spriteIndex].animations[4].frameCount());
            }

            g.setClip(28.0F, 146.0F, 182.0F, (float) clipHeight);
            // Each of the ten popup modes listed in the entry test sets a message below. A mode
            // added to that test also needs a message here and a heading above.
            String message = null;
            if (this.mode2 == 38) {
                message = "可以和<co=3c64c8>" + this.activeContract.name + "</co>\n商谈了!!";
            }

            if (this.mode2 == 40) {
                message = "可以将<co=3c64c8>" + this.theme.name + "</co>\n作为主题写了!!";
            }

            if (this.mode2 == 39) {
                message = "可以对<co=3c64c8>" + this.location.name + "</co>\n进行取材了!!";
            }

            if (this.mode2 == 41) {
                message = "可以用<co=3c64c8>" + this.budget.name + "</co>\n作为手法写报道了!!";
            }

            if (this.mode2 == 42) {
                message = "从<co=3c64c8>" + this.assignment.name + "</co>\n获得了融资!!";
            }

            if (this.mode2 == 44) {
                message = "可以和<co=3c64c8>" + this.department.name + "</co>\n开始业务交流!!";
            }

            if (this.mode2 == 45) {
                message = "<co=3c64c8>" + this.anim.name + "</co>\n建成了!!";
            }

            if (this.mode2 == 43) {
                message = "可以连载<co=3c64c8>" + this.selectionIndex.title + "</co>\n了!!";
            }

            if (this.mode2 == 46) {
                message = "可以实施<co=3c64c8>" + this.amount2.name + "</co>\n了!!";
            }

            if (this.mode2 == 47) {
                message = "获得了<co=3c64c8>" + this.item.name + "</co>\n!!";
                // When a giver is set, the message names them ahead of the item.
                if (this.floatingField2 != null) {
                    message = this.floatingField2.name + "处获得\n<co=3c64c8>" + this.item.name + "</co>\n!!";
                }
            }

            TextBox.draw(g, message, 28.0F, 146.0F, 182.0F, 44.0F, kairo.android.ui.Graphics.rgb(37, 35, 54), 4);
            g.clearClip();
            // The prompt appears at animTick 17, the same tick at which the text clip reaches its
            // full 49 pixels.
            if (this.animTick >= 17) {
                this.game.uiSprites.animations[40].drawCurrent(g, 203.0F, 194.0F, this.game.uiSprites.image);
            }

            frame.Frames.flush();
        }
    }

    /**
     * This builds the panel through createNamed(1, ...) and then sets cursor3 to 1.
     */
    public static ActionPanel create2(String first, String second) {
        ActionPanel panel = createNamed(1, first, second);
        panel.cursor3 = 1;
        return panel;
    }

    /**
     * rowSlots is created empty on first use and grows by exactly one pair per call, copying the
     * existing rows each time.
     */
    private void addPair(int first, int second) {
        if (this.rowSlots == null) {
            this.rowSlots = new int[0][];
        }

        int[][] grown = new int[this.rowSlots.length + 1][];
        if (this.rowSlots.length > 0) {
            System.arraycopy(this.rowSlots, 0, grown, 0, this.rowSlots.length);
        }

        grown[grown.length - 1] = new int[]{first, second};
        this.rowSlots = grown;
    }
}
