package app.city;

import data.Advertisement;
import data.Article;
import data.Brand;
import data.Budget;
import data.Building;
import data.Company;
import data.Employee;
import data.Facility;
import data.Renderer;
import data.Serial;

import game.Game;
import game.RandomUtil;

import input.Frames;

import java.util.Vector;

import kairo.android.math.MathUtil;
import kairo.android.touch.TouchOption;
import kairo.android.ui.Graphics;
import kairo.android.ui.TextBox;
import kairo.android.util.Bits;

import magazine.Deck;
import magazine.Mailbox;

// Paints the panel's content for each mode.
public final class ActionPanel extends BasePanel {

    public int[] itemIds;
    public int[][] rowValues;
    private boolean[][] jobSeen;
    private boolean[] itemSeen;
    private int scrollOffset;
    private int tick;
    public int stageIndex;
    public int auxValue;
    public String[] labels;
    public int rowIndex;
    public Mailbox mailbox;
    public Employee player;
    public Advertisement activeContract;
    public Article contract;
    public int mode;
    private int cursor3;

    /**
     * Paints the body of the window for the current mode; every handled mode returns from its own
     * branch, and any other mode paints nothing. itemIds, rowValues, rowIndex and scrollOffset
     * mean different things per mode, as noted in each branch.
     */
    private void paintContent(Graphics g) {
        if (this.mode == 79) {
            int[] rect = drawWindow(g, 218, 186, "用什么寻找呢", 8, 24, 21, 4);
            int textX = rect[9] + 10;
            // Six rows are visible. Each row's touch tag is 131072 | row, so a row index must stay
            // below 131072 to keep the base bit distinct.
            drawRowFrame(g, rect, this.itemIds.length, 6, 131072);
            int headerY = titleRow(rect[6]);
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
                Budget budget = this.game.budgets[itemId];
                int textColor = this.cursor3 == row ? Game.selectedTextColor : Game.normalTextColor;
                if (this.cursor3 == row) {
                    g.applyColor(Game.cursorBarColor);
                    g.fillRect(textX - 1, rowY - 1, (rect[7] - 10) - textX + 1, 14.0f);
                }
                g.applyColor(textColor);
                g.drawString(budget.name, textX, rowY);
                // The red set here only colours the cost. The next row resets its own colour
                // before drawing.
                if (!this.game.canAfford((long) budget.cost)) {
                    g.setColor(255, 0, 0);
                }
                g.drawString(formatMoney((long) budget.cost), rect[7] - 10, rowY, 4);
                if (budget.isNew) {
                    this.game.icons.draw(g, textX - 6, rowY - 2, 19);
                    // The "new" badge has been shown once.
                    this.itemSeen[budget.index] = true;
                }
                if (this.cursor3 == row) {
                    this.game.icons.sprites[4].draw(g, textX - 10, rowY + 6, this.game.icons.frame);
                }
                Frames.addTouch(g, 11, textX, rowY - 2, (rect[7] - (textX + 15 - 1)) + 3, 16, 131072 | row, TouchOption.of(16));
                row++;
                rowY += 18;
            }
            int footerY = footerRow(rect[8]);
            g.setColor(60, 100, 200);
            // This needs a non-empty itemIds and a cursor3 inside it.
            g.drawText(this.game.budgets[this.itemIds[this.cursor3]].description, 120.0f, footerY, 2);
            return;
        }
        if (this.mode == 84) {
            int[] rect = drawWindow(g, 218, 186, this.player.name + " 转职", 8, 42, 8, 0);
            int headerY = titleRow(rect[6]);
            Company currentJob = this.player.currentJob();
            int jobLevel = this.player.currentJobLevel();
            g.setColor(30, 30, 30);
            g.drawString(currentJob.name + " Lv." + jobLevel, 120.0f, headerY - 16, 2);
            int listLeft = rect[9];
            int textX = listLeft + 10;
            int listHeaderY = titleRow(rect[6]);
            Game.drawPanelFrame(g, listLeft, rect[6], 117, rect[8]);
            // This is the scrollbar strip: itemIds.length rows, 6 visible, row tags based at
            // 131072.
            Frames.addTouch(g, 12, 120, rect[6] + 1, 3, (rect[8] - rect[6]) - 2, 262144, TouchOption.of(new int[]{this.itemIds.length, 6, 131072}));
            g.setColor(60, 100, 200);
            g.drawString("转职职业", textX, listHeaderY);
            this.game.icons.drawAnchored(g, 107.0f, listHeaderY + 4, 14, 4, 4);
            int rowY = rect[6] + 10;
            for (int row = this.scrollOffset; row < this.scrollOffset + 6 && row < this.itemIds.length; row++) {
                int textColor = this.cursor3 == row ? Game.selectedTextColor : Game.normalTextColor;
                if (this.cursor3 == row) {
                    g.applyColor(Game.cursorBarColor);
                    g.fillRect(textX - 1, rowY - 1, 107 - textX + 7, 14.0f);
                }
                Frames.addTouch(g, 11, textX, rowY - 1, (117 - textX) - 5, 13, 131072 | row, TouchOption.of(16).padding(20, 10, 10, 8));
                // A -1 entry is an empty row. It still gets a touch area and can hold the cursor,
                // and the stats column then shows only current values.
                if (this.itemIds[row] != -1) {
                    Company job = this.game.companies[this.itemIds[row]];
                    g.applyColor(textColor);
                    g.drawString(job.name, textX, rowY);
                    if (this.player.jobLevels[job.index] == 0) {
                        g.setColor(255, 0, 0);
                        g.drawString("初", 107.0f, rowY, 4);
                    } else {
                        this.game.drawLevel(g, 107, rowY, this.player.jobLevels[job.index], 4);
                    }
                    if (this.player.jobNew[job.index]) {
                        this.game.icons.draw(g, textX - 5, rowY - 4, 19);
                        // The seen flag is stored by list row, not by job index, so it depends on
                        // the row order of itemIds.
                        this.jobSeen[this.player.index][row] = true;
                    }
                }
                if (this.cursor3 == row) {
                    this.game.icons.sprites[4].draw(g, textX - 10, rowY + 6, this.game.icons.frame);
                }
                rowY += 18;
            }
            int statsRight = rect[7];
            int statsHeaderY = titleRow(rect[6]);
            Game.drawPanelFrame(g, 133, rect[6], statsRight, rect[8] - 35);
            g.setColor(60, 100, 200);
            g.drawString("能力変化", 133 + ((statsRight - 133) / 2), statsHeaderY, 2);
            Company selectedJob = this.itemIds[this.cursor3] != -1 ? this.game.companies[this.itemIds[this.cursor3]] : null;
            if (selectedJob != null) {
                // Read the stats the employee would have in the selected job, then restore the current job.
                this.player.jobIndex = selectedJob.index;
                for (int stat = 0; stat < 5; stat++) {
                    this.rowValues[1][stat] = this.player.stat(stat);
                }
                this.player.jobIndex = currentJob.index;
            }
            int statY = rect[6] + 10;
            for (int i = 0; i < Employee.statOrder.length; i++) {
                int stat = Employee.statOrder[i];
                int icon = Employee.statIcon(stat);
                this.game.icons.draw(g, 140.0f, statY - 2, 13, icon);
                g.setColor(30, 30, 30);
                // rowValues[0] holds the current stats and is never written here. It must be
                // filled before this mode is painted.
                g.drawNumber((long) this.rowValues[0][stat], (float) (statsRight - 39), (float) statY);
                // rowValues[1] may hold values from an earlier selection. It is only drawn when a
                // job is selected, so stale values never show.
                if (selectedJob != null) {
                    g.setColor(30, 30, 30);
                    g.drawNumber((long) this.rowValues[1][stat], (float) (statsRight - 7), (float) statY);
                    // Arrow frame 2 marks a rise, 0 a drop and 1 no change.
                    int arrow = this.rowValues[0][stat] < this.rowValues[1][stat] ? 2 : this.rowValues[0][stat] > this.rowValues[1][stat] ? 0 : 1;
                    this.game.icons.draw(g, (statsRight - 39) + 2, statY, 87, arrow);
                }
                statY += 18;
            }
            this.game.drawCharacter(g, statsRight - 5, rect[8], 4, this.game.animFrame(4, this.tick), this.player.index);
            this.game.drawEffect(g, statsRight - 50, rect[8] - 8, 12, this.tick);
            return;
        }
        if (this.mode == 86) {
            int[] rect = drawWindow(g, 218, 186, "出版情报", 8, 24, 21, 4, this.rowIndex, 3);
            int textX = rect[9] + 10;
            int headerY = titleRow(rect[6]);
            if (this.rowIndex == 0) {
                // The shown area is picked at random once and cached in contract. Later paints
                // reuse it until contract is cleared. At least one article must have state 1, or
                // elementAt on the empty vector throws.
                if (this.contract == null) {
                    Vector vector = new Vector();
                    for (int i = 0; i < this.game.articles.length; i++) {
                        if (this.game.articles[i].state == 1) {
                            vector.addElement(this.game.articles[i]);
                        }
                    }
                    this.contract = (Article) vector.elementAt(RandomUtil.nextInt(vector.size()));
                }
                g.setColor(30, 30, 30);
                g.drawString(this.game.stats.labels[0], 120.0f, headerY, 2);
                int topY = rect[6] + 10;
                int clipX = rect[9] + 1;
                int clipY = rect[6] + 1;
                int clipWidth = rect[10] - 2;
                g.setClip(clipX, clipY, clipWidth, 42.0f);
                Article area = this.contract;
                // Scroll the two background strips with the tick.
                int upperWidth = this.game.sceneSprites.sprites[0].frameRect(area.upperTile, 0)[4];
                // Adding ten tile widths keeps the modulo non-negative for any tick down to minus
                // ten widths. With width 32 and tick 70 the shift is (70 + 320) % 32 = 6, so the
                // strip slides left one pixel per tick and wraps every 32 ticks.
                int upperShift = (this.tick + upperWidth * 10) % upperWidth;
                // One extra tile past the clip width fills the gap that the shift opens on the
                // right edge.
                for (int x = 0; x < clipWidth + upperWidth; x += upperWidth) {
                    this.game.sceneSprites.draw(g, x + clipX - upperShift, clipY, 0, area.upperTile);
                }
                int lowerWidth = this.game.sceneSprites.sprites[1].frameRect(area.lowerTile, 0)[4];
                int lowerShift = (this.tick + lowerWidth * 10) % lowerWidth;
                for (int x = 0; x < clipWidth + lowerWidth; x += lowerWidth) {
                    this.game.sceneSprites.draw(g, x + clipX - lowerShift, clipY + 42, 1, area.lowerTile);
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
                int gaugeWidth = this.game.sceneSprites.sprites[2].frameRect(0, 0)[4];
                this.game.sceneSprites.draw(g, gaugeX, gaugeY, 2);
                this.game.sceneSprites.draw(g, MathUtil.interpolate(gaugeX + 7, (gaugeX + gaugeWidth) - 8, maxProgress, progress, 0), gaugeY + 5, 3);
                g.setColor(30, 30, 30);
                g.drawString(((progress * 100) / maxProgress) + "%", rect[7] - 10, rateY, 4);
                int popularityY = rateY + 19;
                g.setColor(60, 100, 200);
                g.drawString("杂志人气", textX, popularityY);
                g.setColor(30, 30, 30);
                g.drawNumber(this.game.stats.values[68], 110.0f, popularityY);
                this.game.icons.draw(g, 125.0f, popularityY - 2, 13, this.game.buildings[0].iconFrame);
                g.setColor(60, 100, 200);
                g.drawString("主题", 146.0f, popularityY);
                int themeCount = 0;
                for (int i = 0; i < this.game.buildings.length; i++) {
                    if (this.game.buildings[i].state == 1) {
                        themeCount++;
                    }
                }
                g.setColor(30, 30, 30);
                g.drawNumber((long) themeCount, (float) (rect[7] - 10), (float) popularityY);
                int salaryY = popularityY + 19;
                g.setColor(60, 100, 200);
                g.drawString("年薪", rect[9] + 10, salaryY);
                g.setColor(30, 30, 30);
                g.drawString(formatMoney((long) this.game.yearlySalary()), 110.0f, salaryY, 4);
                this.game.drawArticleIcon(g, 125, salaryY - 2, this.contract.index);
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
                g.drawNumber((long) areaCount, (float) (rect[7] - 10), (float) salaryY);
                int bestSalesY = salaryY + 19;
                g.setColor(60, 100, 200);
                g.drawString("最高销售部数", textX, bestSalesY);
                g.setColor(30, 30, 30);
                g.drawString(formatAmount((long) this.game.stats.values[60]) + "部", rect[7] - 10, bestSalesY, 4);
                int footerY = footerRow(rect[8]);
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
                drawRowFrame(g, rect, 2, 1, 131072);
                g.applyColor(Graphics.rgb(60, 100, 200));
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
                    g.applyColor(Graphics.rgb(60, 100, 200));
                    g.drawString(label, left + 53 + 6, rowY, 4);
                    if (Bits.isSet(Game.balanceFlags[i], 1)) {
                        g.applyColor(Graphics.rgb(30, 30, 230));
                        g.drawString(formatMoney(income), left + 119 + 6, rowY, 4);
                    }
                    if (Bits.isSet(Game.balanceFlags[i], 2)) {
                        g.applyColor(Graphics.rgb(230, 30, 30));
                        g.drawString(formatMoney(expense), left + 197, rowY, 4);
                    }
                    g.applyColor(Graphics.rgb(240, 240, 255));
                    g.drawLine(left + 24, rowY + 12, rect[7] - 6, rowY + 12);
                }
                int footerY = footerRow(rect[8]);
                g.applyColor(Graphics.rgb(30, 30, 30));
                g.drawString("合计", left + 53, footerY, 4);
                g.applyColor(Graphics.rgb(30, 30, 230));
                g.drawString(formatMoney(incomeTotal), left + 119 + 6, footerY, 4);
                g.applyColor(Graphics.rgb(230, 30, 30));
                g.drawString(formatMoney(expenseTotal), left + 197, footerY, 4);
                return;
            }
            return;
        }
        if (this.mode == 88) {
            int[] rect = drawWindow(g, 218, 186, "选择广告", 8, 8, 21, 4, this.rowIndex, this.itemIds.length);
            int textX = rect[9] + 10;
            // rowIndex pages through itemIds one advertisement at a time.
            Advertisement adv = this.game.advertisements[this.itemIds[this.rowIndex]];
            int rowY = rect[6] + 10;
            int valueX = rect[7] - 70;
            int iconX = textX + 3;
            this.game.drawAdvertisement(g, iconX, rowY, adv);
            if (adv.isNew) {
                this.game.icons.draw(g, iconX - 6, rowY - 2, 19);
            }
            int nameLeft = textX + 20;
            g.setColor(30, 30, 30);
            g.drawString(adv.name, nameLeft + ((valueX - nameLeft) / 2), rowY, 2);
            int levelY = rowY + 18;
            this.game.icons.drawAnchored(g, textX, levelY, 14, 0);
            // The grade is nudged 2 pixels right at max level, where the gauge is drawn full.
            this.game.drawGrade(g, textX + 40 + (adv.isMaxLevel() ? 2 : 0), levelY + 2, adv.grade, 4);
            int gaugeX = textX + 45;
            int gaugeWidth = (valueX - gaugeX) - 45;
            // At max level the gauge is pinned to 100/100 and the counter reads "---" instead of
            // level/max.
            if (adv.isMaxLevel()) {
                this.game.drawGauge(g, gaugeX, levelY, gaugeWidth, 100, 100, 2);
            } else {
                this.game.drawGauge(g, gaugeX, levelY, gaugeWidth, adv.level, adv.maxLevel(), 3);
            }
            g.setColor(30, 30, 30);
            if (adv.isMaxLevel()) {
                g.drawString("---", valueX, levelY, 4);
            } else {
                g.drawString(adv.level + "/" + adv.maxLevel(), valueX, levelY, 4);
            }
            int feeY = levelY + 18;
            g.setColor(60, 100, 200);
            g.drawString("广告费", textX, feeY);
            g.setColor(0, 0, 255);
            g.drawString("+" + formatCash((long) adv.fee()), valueX, feeY, 4);
            int qualityY = feeY + 18;
            g.setColor(60, 100, 200);
            g.drawString("期待品质", textX, qualityY);
            g.setColor(30, 30, 30);
            g.drawNumber((long) adv.expectedQuality(), (float) valueX, (float) qualityY);
            int biasY = qualityY + 18;
            g.setColor(60, 100, 200);
            g.drawString("读者倾向", textX, biasY);
            for (int side = 0; side < 2; side++) {
                // Passing 1 - side places side 0 in the second column and side 1 in the first.
                int[] columns = this.game.columnLayout(textX + 48, valueX, 0, 1 - side, 2);
                // A bias of 0 draws no label. A negative bias picks label 0, a positive one label
                // 1.
                if (adv.readerBias[side] != 0) {
                    g.setColor(30, 30, 30);
                    if (side == 0) {
                        g.drawString(Advertisement.firstBiasLabels[adv.readerBias[side] < 0 ? 0 : 1], columns[1], biasY, 4);
                    } else {
                        g.drawString(Advertisement.secondBiasLabels[adv.readerBias[side] < 0 ? 0 : 1], columns[1], biasY, 4);
                    }
                }
            }
            int ratingX = valueX + 20;
            int i = 0;
            // The loop runs one row past the facility rates, and that last row shows tax.
            // game.facilities must have at least facilityRates.length entries. A rating of -1
            // leaves the row without a rating icon.
            while (i < adv.facilityRates.length + 1) {
                if (i < adv.facilityRates.length) {
                    Facility facility = this.game.facilities[i];
                    this.game.icons.draw(g, ratingX, rowY - 2, 54, facility.iconFrame);
                    if (adv.facilityRating(i) != -1) {
                        this.game.icons.drawAnchored(g, rect[7] - 10, rowY + 1, 72, adv.facilityRating(i), 4);
                    }
                } else {
                    g.setColor(60, 100, 200);
                    g.drawString("税", ratingX, rowY);
                    if (adv.taxRating() != -1) {
                        this.game.icons.drawAnchored(g, rect[7] - 10, rowY + 1, 72, adv.taxRating(), 4);
                    }
                }
                i++;
                rowY += 18;
            }
            int descriptionY = rect[8] - 35;
            TextBox.draw(g, adv.description, (rect[9] + 5) - 3, descriptionY + 1, (rect[7] - rect[9]) - 10, 28.0f, Graphics.rgb(60, 100, 200));
            g.applyColor(Game.lineColor);
            g.drawLine(rect[9], descriptionY - 6, rect[7] - 1, descriptionY - 6);
            g.drawLine(ratingX - 10, rect[6], ratingX - 10, descriptionY - 6);
            // The portrait advances one frame every 10 ticks and wraps at the sheet's frame count.
            this.game.drawPortrait(g, rect[7] - 2, rect[8] + 1, 0, (this.tick / 10) % this.game.characterSprites.sprites[0].frameCount(), this.game.employees[adv.employeeIndex].portraitId);
            int footerY = footerRow(rect[8]);
            g.setColor(60, 100, 200);
            g.drawString("契约费用", rect[9], footerY);
            int cost = adv.contractCost;
            g.setColor(30, 30, 30);
            // When this advertisement is the active contract, only the cancel button is offered.
            // The affordability check is skipped.
            if (this.activeContract == adv) {
                g.drawString("----", 130.0f, footerY, 4);
                g.applyColor(Graphics.rgb(255, 0, 0));
                int[] button = layoutText(g, "解除契约", (rect[7] - 10) - 5, footerY, 4, true, 5, true);
                Frames.addButtonTouch(g, button[0], button[1], button[2], button[3]);
                return;
            }
            // If the cost is not affordable, the amount turns red and the sign button turns grey.
            // The button still gets a touch area.
            if (!this.game.canAfford((long) cost)) {
                g.setColor(255, 0, 0);
            }
            g.drawString(formatAmountUnit((long) cost, "万元"), 130.0f, footerY, 4);
            g.setColor(0, 0, 0);
            if (!this.game.canAfford((long) cost)) {
                g.setColor(128, 128, 128);
            }
            int[] button = layoutText(g, "缔结契约", (rect[7] - 10) - 5, footerY, 4, true, 5, true);
            Frames.addButtonTouch(g, button[0], button[1], button[2], button[3]);
            return;
        }
        if (this.mode == 89) {
            int[] rect = drawWindow(g, 218, 162, "奖杯", 8, 24, 21, 4, this.rowIndex, this.itemIds.length);
            int textX = rect[9] + 10;
            Renderer trophy = this.game.trophies[this.itemIds[this.rowIndex]];
            int headerY = titleRow(rect[6]);
            g.setColor(60, 100, 200);
            g.drawString("全国城市杂志杯 " + trophy.name, 120.0f, headerY, 2);
            int rowY = rect[6] + 8;
            if (trophy.isNew) {
                this.game.icons.draw(g, textX - 4, rowY - 2, 19);
                this.itemSeen[trophy.index] = true;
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
            int footerY = footerRow(rect[8]);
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
            Article area = this.contract;
            int[] rect = drawWindow(g, 198, 150, this.mode == 91 ? "破限" : "前往下一赛道", 4, 8, 8, 4);
            int sceneX = rect[9] + 5;
            int sceneY = rect[6] + 5;
            int sceneWidth = rect[10] - 10;
            int groundY = rect[6] + 5 + 42;
            g.setClip(sceneX, sceneY, sceneWidth, 42.0f);
            int upperWidth = this.game.sceneSprites.sprites[0].frameRect(area.upperTile, 0)[4];
            // No tick term here, so the shift is always 0 and the strips stand still in modes 90
            // and 91.
            int upperShift = (upperWidth * 10) % upperWidth;
            for (int x = 0; x < sceneWidth + upperWidth; x += upperWidth) {
                this.game.sceneSprites.draw(g, sceneX + x - upperShift, sceneY, 0, area.upperTile);
            }
            int lowerWidth = this.game.sceneSprites.sprites[1].frameRect(area.lowerTile, 0)[4];
            int lowerShift = (lowerWidth * 10) % lowerWidth;
            for (int x = 0; x < sceneWidth + lowerWidth; x += lowerWidth) {
                this.game.sceneSprites.draw(g, sceneX + x - lowerShift, sceneY + 42, 1, area.lowerTile);
            }
            if (this.mode == 90) {
                // stageIndex is one-based here, so it must be at least 1 for the frame index to be
                // valid.
                this.game.sceneSprites.draw(g, 120.0f, groundY - 14, 16, this.stageIndex - 1);
            } else {
                this.game.sceneSprites.draw(g, (sceneX + sceneWidth) - 30, groundY - 9, 11, this.tick % this.game.sceneSprites.sprites[11].frameCount());
            }
            for (int i = 0; i < this.itemIds.length; i++) {
                Employee employee = this.game.employees[this.itemIds[i]];
                if (this.mode == 90) {
                    // Walk frames alternate between 1 and 2 every 11 ticks.
                    int walkFrame = 1 + ((this.tick / 11) % 2);
                    this.game.drawCharacter(g, 100 - (i * 20), (sceneY + 42) - 7, 15, walkFrame, employee.index);
                } else {
                    // Characters are centred on x 120 by the entrants count, not by itemIds. With
                    // 3 entrants they land at 96, 120 and 144.
                    int charX = i * 24 + (120 - ((this.game.entrants.length - 1) * 24) / 2);
                    this.game.drawCharacter(g, charX, (sceneY + 42) - 7, 25, this.game.animFrame(25, this.tick), employee.index);
                    // This overlay frame counts down 4, 3, 2, 1, 0, one step every 3 ticks.
                    this.game.icons.draw(g, charX, (sceneY + 42) - 7, 90, 4 - ((this.tick / 3) % 5));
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
                g.drawString("『 " + area.courseName(this.stageIndex) + " 』", 120.0f, textY, 2);
                g.setColor(30, 30, 30);
                TextBox.draw(g, "发现新的\n赛道。", rect[9] + 5, textY + 20, rect[10] - 10, 28.0f, Graphics.rgb(37, 35, 54), 4);
            }
            this.game.icons.draw(g, rect[7] - 5, rect[2] - 3, 40);
            // The sprite's animation advances once per paint.
            this.game.icons.sprites[40].update();
            Frames.addScreenTouch();
            return;
        }
        if (this.mode == 92) {
            // In this mode rowValues is a list of pages, one per rowIndex, and each page holds
            // issue ids, with -1 for an empty row.
            int[] rect = drawWindow(g, 218, 186, "过刊", 8, 24, 21, 4, this.rowIndex, this.rowValues.length);
            int textX = rect[9] + 10;
            int headerY = titleRow(rect[6]);
            g.setColor(60, 100, 200);
            g.drawString("标题", rect[9] + 10, headerY);
            g.drawString("出售部数", rect[7] - 10, headerY, 4);
            int rowY = rect[6] + 9;
            int[] issueIds = this.rowValues[this.rowIndex];
            // If cursor3 is not on this page, the cursor stays at 0,0. It is only drawn while the
            // panel has focus.
            int cursorX = 0;
            int cursorY = 0;
            for (int i = 0; i < issueIds.length; i++) {
                int issueId = issueIds[i];
                if (i == this.cursor3) {
                    g.applyColor(Game.cursorBarColor);
                    g.fillBetween((rect[9] + 10) - 1, rowY - 1, rect[7] - 10 + 1, rowY + 12);
                    cursorX = rect[7] - 15;
                    cursorY = rowY;
                }
                Frames.addTouch(g, 10, textX + 15, rowY, rect[7] - 25, 10, 131072 | i);
                if (issueId != -1) {
                    Deck deck = (Deck) this.game.issues.elementAt(issueId);
                    this.game.drawArticleIcon(g, textX, rowY - 2, deck.articleIndex);
                    g.setColor(30, 30, 30);
                    g.drawString(deck.title(), textX + 20, rowY);
                    g.drawString(formatAmount((long) deck.copiesSold) + "部", rect[7] - 10, rowY, 4);
                }
                rowY += 19;
            }
            if (Game.isFocused(this)) {
                this.game.icons.sprites[3].draw(g, cursorX + 20, (cursorY - 2) + 6, this.game.icons.frame);
            }
            int footerY = footerRow(rect[8]);
            g.setColor(60, 100, 200);
            g.drawString("记录了过去的32部作品", 120.0f, footerY, 2);
            return;
        }
        if (this.mode == 94) {
            int[] rect = drawWindow(g, 218, 186, "杂志情报", 8, 24, 21, 4, this.rowIndex, this.itemIds.length);
            int textX = rect[9] + 10;
            Deck deck = (Deck) this.game.issues.elementAt(this.itemIds[this.rowIndex]);
            int headerY = titleRow(rect[6]);
            g.setColor(30, 30, 30);
            g.drawString(deck.title(), rect[9] + 10, headerY);
            g.drawString(formatAmount((long) deck.copiesSold) + "部", rect[7] - 10, headerY, 4);
            int headlineY = rect[6] + 10;
            Article article = this.game.articles[deck.articleIndex];
            Building building = this.game.buildings[deck.buildingIndex];
            Brand brand = this.game.brands[deck.brandIndex];
            g.setColor(60, 100, 200);
            g.drawString(deck.headline, 120.0f, headlineY, 2);
            this.game.drawCover(g, rect[9] + 22, rect[6] + 33, deck.coverId(), article.coverStyle, true);
            int infoX = textX + 88;
            int articleY = headlineY + 20;
            this.game.drawArticleIcon(g, infoX, articleY - 2, article.index);
            g.setColor(30, 30, 30);
            g.drawString(article.name, infoX + 20, articleY);
            int buildingY = articleY + 18;
            this.game.icons.draw(g, infoX, buildingY - 2, 13, building.iconFrame);
            g.setColor(30, 30, 30);
            g.drawString(building.name, infoX + 20, buildingY);
            int brandY = buildingY + 18;
            this.game.icons.draw(g, infoX, brandY - 2, 13, brand.iconFrame);
            g.setColor(30, 30, 30);
            g.drawString(brand.name, infoX + 20, brandY);
            int costY = rect[8] - 37;
            g.setColor(60, 100, 200);
            g.drawString("制作费", infoX, costY);
            g.setColor(30, 30, 30);
            g.drawString(formatMoney((long) deck.productionCost), rect[7] - 10, costY, 4);
            int salesY = costY + 19;
            g.setColor(60, 100, 200);
            g.drawString("销售额", infoX, salesY);
            g.setColor(30, 30, 30);
            // Sales are stored at 10000 times the scale of the production cost. For example,
            // 1,230,000 is shown as 123.
            g.drawString(formatMoney(deck.salesAmount / 10000L), rect[7] - 10, salesY, 4);
            int adY = salesY - 19;
            g.setColor(60, 100, 200);
            g.drawString("广告", textX, adY);
            Vector vector = new Vector();
            for (int i = 0; i < deck.adSlots.length; i++) {
                if (deck.adSlots[i][0] != -1) {
                    vector.addElement(this.game.advertisements[deck.adSlots[i][0]]);
                }
            }
            // Drawing from the last collected entry outward puts the first slot leftmost, each
            // icon 17 pixels left of the one before.
            for (int i = 0; i < vector.size(); i++) {
                Advertisement adv = (Advertisement) vector.elementAt((vector.size() - 1) - i);
                this.game.drawAdvertisement(g, infoX - 10 - 16 - i * 17, adY, adv, false, false);
            }
            int serialY = adY + 19;
            g.setColor(60, 100, 200);
            g.drawString("连载", textX, serialY);
            // The vector is reused for the serial icons and must be emptied first.
            vector.removeAllElements();
            for (int i = 0; i < deck.serialSlots.length; i++) {
                if (deck.serialSlots[i] != -1) {
                    vector.addElement(this.game.serials[deck.serialSlots[i]]);
                }
            }
            for (int i = 0; i < vector.size(); i++) {
                Serial serial = (Serial) vector.elementAt((vector.size() - 1) - i);
                this.game.drawSerialIcon(g, ((infoX - 10) - 16) - (17 * i) - 1, serialY - 1, serial.index);
            }
            int footerY = footerRow(rect[8]);
            // The release date packs year, month and week into one number.
            int year = deck.releaseDate / 1000;
            int month = (deck.releaseDate % 1000) / 10;
            int week = deck.releaseDate % 10;
            g.setColor(60, 100, 200);
            g.drawString("发售 " + padNumber(year + 1, 2) + "年 " + padNumber(month + 1, 2) + "月 " + padNumber(week + 1, 1) + "周", rect[9] + 10, footerY);
            g.drawString("最高", (rect[7] - 10) - 30, footerY, 4);
            g.setColor(30, 30, 30);
            // A rank of 0 or less shows "--位", and 100 means unranked. Any other rank is stored
            // zero-based and shown plus one.
            if (deck.bestRank <= 0) {
                g.drawString("--位", rect[7] - 10, footerY, 4);
            } else if (deck.bestRank == 100) {
                g.drawString("未上榜", rect[7] - 10, footerY, 4);
            } else {
                g.drawString((deck.bestRank + 1) + "位", rect[7] - 10, footerY, 4);
            }
        }
    }

}
