package app.city;

import data.Deck;
import data.Mailbox;
import frame.Frames;
import game.ArrayUtil;
import game.Game;
import kairo.android.anim.Tween;
import kairo.android.math.wave.Wave;
import kairo.android.touch.TouchOption;
import kairo.android.ui.Graphics;
import kairo.android.ui.Sprite;
import model.Advertisement;
import model.Article;
import model.Bank;
import model.Building;
import model.Contract;
import model.Department;
import model.Employee;
import model.Plan;
import model.Serial;

public final class ActionPanel extends BasePanel {

	public Department client;

	public Bank bank;

	public int[] itemIds;

	public int[] actionState;

	public int[] levels;

	public int[] animState;

	public int[][] slotGrid;

	public int[][][] adSlots;

	public int[] actionTypes;

	public int actionIndex;

	public boolean[] checked;

	private int scrollOffset;

	private int extraValue;

	private int tick;

	private int animTick;

	private int cursor;

	private int[] costs;

	private int areaIndex;

	private Sprite[] sprites;

	private long[] amounts;

	private boolean buttonVisible;

	public int baseX;

	public int amount;

	public int itemCount;

	public int phase;

	public boolean showHint;

	public Object payload;

	public String[] labels;

	public int rowIndex;

	public int category;

	public Deck deck;

	public Article contract;

	public Building theme;

	public Serial linkTarget;

	public Mailbox activeProject;

	public Plan plan;

	public Contract assignment;

	public int counter = 0;

	public int panelMode;

	private int selectedRow;

	private int timer;

	/**
	 * Draws the overlay for panelMode 70 to 75. Any other mode is passed to drawMoreModes. Each
	 * mode reads its own set of fields, so a field is only meaningful while its mode is showing.
	 */
	private void drawOverlay(Graphics g) {
		if (panelMode == 70) {
			// 广告效果
			int rows = adSlots[0].length;
			// The dialog height depends on the row count: it loses 44 pixels for each row below 3.
			// With 3 rows the height is 199; with 1 row it is 111. The row count always comes from
			// tab 0, so both tabs keep the same height.
			int[] r = drawDialog(g, 218, 199 - (3 - rows) * 44, deck.name() + " 广告效果", 8, 24, 21, 4);
			int pic = headerTextY(r[6]);
			this.game.uiSprites.draw(g, r[9], pic - 2, 92);
			int tx = r[9] + 46;
			g.setColor(60, 100, 200);
			if (rowIndex == 0) {
				g.drawText("用报道的品质提高广告费", tx + (r[7] - tx) / 2, pic, 2);
			} else {
				g.drawText("店铺知名度上升", tx + (r[7] - tx) / 2, pic, 2);
			}
			int lx = r[9] + 10;
			int ty = r[6] + 12;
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
					Advertisement advertisement = this.game.advertisements[d[0]];
					this.game.drawAdvertisement(g, bx + 2, ty - 1, advertisement, false, false);
					g.setColor(30, 30, 30);
					g.drawLabel(advertisement.title, bx + 24, ty);
					if (rowIndex == 0) {
						g.setColor(60, 100, 200);
						g.drawText("广告费", r[7] - 20, ty, 4);
						int vy = ty + 17;
						g.setColor(30, 30, 30);
						// The fee turns blue once progress d[1] reaches maxProgress. maxProgress
						// must be non-zero, because it is also used as a divisor below.
						if (d[1] >= advertisement.maxProgress()) {
							g.setColor(0, 0, 255);
						}
						g.drawText(formatAmount((long) d[3]), r[7] - 20, vy, 4);
						// 进度条
						int by = vy - 2;
						int w = ex - bx;
						this.game.uiSprites.drawFrame(g, bx, by, 93, 2);
						Game.drawStretched(g, this.game.uiSprites, bx + 3, by, 93, 3, w - 4);
						this.game.uiSprites.drawFrame(g, bx + w - 1, by, 93, 4);
						// Scales progress to the inner bar width. w is 102 here, so the bar is 100
						// pixels wide. For example, d[1] = 30 with a max of 60 gives 50 pixels.
						int pr = d[1] * (w - 2) / advertisement.maxProgress();
						if (pr > 0) {
							// The fill is taken first from frame 5: one leading column, then up to
							// its width minus one more pixels. Only the pixels left over after
							// that are stretched from frame 6.
							int[] part = this.game.uiSprites.animations[93].frameInfo(5, 0);
							g.drawImageRegion(this.game.uiSprites.images[part[1]], bx, by, part[2], part[3], 1, part[5]);
							int n = Game.minimum(pr, part[4] - 1);
							if (n > 0) {
								g.drawImageRegion(this.game.uiSprites.images[part[1]], bx + 1, by, part[2] + 1, part[3], n, part[5]);
							}
							pr -= n;
						}
						if (pr > 0) {
							Game.drawStretched(g, this.game.uiSprites, bx + 3, by, 93, 6, pr);
						}
						if (d[1] >= advertisement.maxProgress()) {
							this.game.uiSprites.drawFrame(g, bx + w - 1, by, 93, 7);
						}
						this.game.drawDigits(g, 85, (long) d[1], bx + w - 26, by + 3, 0, 4);
						int gain = d[2];
						// The "+gain" text appears only after animTick passes 5. It then slides in
						// from 10 pixels to the left over the next 5 ticks.
						if (gain != 0 && animTick > 5) {
							int gx = w + bx - 26 + 3 + Tween.interpolate(-10, 0, 5, animTick - 5, 80);
							g.setColor(0, 0, 255);
							String text = "+" + gain;
							by += 3;
							g.drawLabel(text, gx, by);
						}
						// The percentage is truncated. It stays hidden while a gain d[2] is still
						// being shown.
						int percent = d[1] * 100 / advertisement.maxProgress();
						if (percent > 0 && d[2] == 0) {
							int px = r[7] - 10;
							int py = ty + 17 + 4 + Tween.interpolate(3, 0, 2, d[9], 0);
							this.game.drawLabeledDigits(g, 94, "", percent, ":", px, py, 0, 2);
							this.game.uiSprites.drawFrameAnchored(g, px, py - 9, 51, 0, 2);
						}
						this.game.drawPortrait(g, lx + 4, ty + 34, 2, tick / 10 % 2,
								this.game.employees[advertisement.ownerIndex].portraitId);
						// The pointer is animated only during phase 1, for the first 14 ticks of
						// cursor.
						if (phase == 1 && cursor < 14) {
							this.game.uiSprites.drawFrameAnchored(g, lx + 4 - 1, ty + 3 + ArrayUtil.curve(16, -6, 17, cursor), 82,
									cursor / 2 % this.game.uiSprites.animations[82].frameCount(), 66);
						}
					} else if (rowIndex == 1) {
						this.game.uiSprites.drawFrameAnchored(g, r[7] - 33, ty, 14, 3, 4);
						this.game.drawAdIcon(g, r[7] - 33 + 5 - (advertisement.isUnbounded() ? 2 : 0),
								ty + 1 - (d[9] == 0 ? 0 : ArrayUtil.curve(0, 8, 8, d[9] - 1)), advertisement.iconId);
						if (d[9] != 0 && d[9] - 1 < this.game.uiSprites.animations[70].frameCount()) {
							this.game.uiSprites.drawFrame(g, r[7] - 33 + 10, ty + 5, 70, d[9] - 1);
						}
						int vy = ty + 17;
						int vx = r[7] - 5 - 24 - 2;
						g.setColor(30, 30, 30);
						if (!advertisement.isUnbounded()) {
							g.drawText(d[1] + "/" + advertisement.capacity(), vx, vy, 4);
						}
						int gain = d[2];
						if (gain != 0 && animTick > 5) {
							int gx = vx + 2 + Tween.interpolate(-10, 0, 5, animTick - 5, 80);
							g.setColor(0, 0, 255);
							g.drawLabel("+" + gain, gx, vy);
						}
						// A capacity of -1 is replaced with 100 so the gauge max is never
						// negative. Unbounded ads still draw a full 100/100 gauge.
						int max = advertisement.capacity();
						if (max == -1) {
							max = 100;
						}
						if (advertisement.isUnbounded()) {
							// Both branches move vx 48 pixels left to the gauge's right edge. The
							// gauge width is vx - bx + 2.
							vx -= 48;
							this.game.drawGauge(g, bx - 2, vy, vx - bx + 2, 100, 100, 2);
						} else {
							vx -= 48;
							this.game.drawGauge(g, bx - 2, vy, vx - bx + 2, d[1], max, 3);
						}
						this.game.drawPortrait(g, lx + 4, ty + 34, 2, tick / 10 % 2,
								this.game.employees[advertisement.ownerIndex].portraitId);
						if (d[7] > 0) {
							this.game.iconSprites.drawFrame(g, lx + 4 - 1, ty + 34 - 28 + Tween.interpolate(3, 0, 2, d[7] - 1, 0),
									22, 2);
						}
					}
				}
				// Dividers are drawn only between rows, never after the last one.
				if (i < rows - 1) {
					g.useColor(Game.dividerColor);
					g.drawLine(r[9] + 2, ty + 35, r[7] - 3, ty + 35);
				}
				ty += 44;
			}
			pic = footerY(r[8]);
			if (rowIndex == 0 && phase == 1) {
				// The total is clipped to a 14-pixel strip. It starts 12 pixels below the footer
				// and rises 1 pixel per cursor tick, settling after 12 ticks.
				g.clipRect(0.0F, pic - 1, 240.0F, 14.0F);
				pic += 12;
				int sy = pic - Game.minimum(cursor, 12);
				g.setColor(30, 30, 30);
				g.drawRichText("合计 <co=60,100,200>" + formatWithUnit((long) baseX, "万元") + "</co> 获得了!!",
						120.0F, sy, 2);
				g.resetClip();
				Frames.refresh();
			} else if (rowIndex == 1 && phase == 1) {
				g.clipRect(0.0F, pic - 1, 240.0F, 14.0F);
				pic += 12;
				int sy = pic - Game.minimum(cursor, 12);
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
				g.resetClip();
				Frames.refresh();
			}
			if (showHint) {
				// The hint sprite advances its animation once each time it is drawn.
				this.game.uiSprites.draw(g, r[7], r[2] - 3, 40);
				this.game.uiSprites.animations[40].update();
			}
			Frames.refresh();
		} else if (panelMode == 71) {
			// 探索地域一览
			int[] ds = drawPagedDialog(g, 218, 186, "探索地域一览", 8, 24, 21, 4, rowIndex, actionTypes.length);
			int tx = ds[9] + 10;
			int tab = rowIndex;
			drawRowFrame(g, ds, slotGrid.length, 6, 131072);
			int py = headerTextY(ds[6]);
			g.setColor(60, 100, 200);
			if (tab == 0) {
				g.drawText("探索率", ds[7] - 80 + 6, py, 4);
				g.drawText("费用", ds[7] - 10, py, 4);
			} else {
				g.drawText("探险次数", ds[7] - 80 + 12, py, 4);
				g.drawText("难易度", ds[7] - 10, py, 4);
			}
			int ty = ds[6] + 9;
			// At most 6 rows are listed, starting at scrollOffset.
			for (int i = scrollOffset; i < scrollOffset + 6 && i < slotGrid.length; i++) {
				int area = slotGrid[i][0];
				int level = slotGrid[i][1];
				if (selectedRow == i) {
					g.useColor(Game.highlightColor);
					g.fillBounds(tx + 20 - 1, ty - 1, ds[7] - 10 + 1, ty + 12 + 1);
				}
				// The touch id is 0x20000 with the row index in its low bits. The option areas
				// below use the same base: 131072 for row 0 and 131073 for row 1.
				Frames.addArea(g, 11, tx + 20 - 2, ty - 2, ds[7] - 10 - (tx + 20 - 1) + 3, 16, 0x20000 | i);
				int color;
				if (selectedRow == i) {
					color = Game.selectedTextColor;
				} else {
					color = Game.textColor;
				}
				g.useColor(color);
				Article article = this.game.areas[area];
				this.game.drawAreaIcon(g, tx, ty - 2, article.iconId);
				g.drawLabel(article.levelName(level), tx + 20, ty);
				// The two tabs swap columns. Tab 0 lists rate and cost and puts difficulty and
				// visits in the footer; tab 1 does the opposite.
				if (tab == 0) {
					if (article.explorePercent(level) >= 100) {
						this.game.uiSprites.drawAnchored(g, ds[7] - 80, ty - 2, 52, 4);
					} else {
						g.drawText(article.explorePercent(level) + "%", ds[7] - 80, ty, 4);
					}
					int cost = article.cost(level);
					if (!this.game.canAfford((long) cost)) {
						g.setColor(255, 0, 0);
					}
					g.drawText(formatCost((long) cost), ds[7] - 10, ty, 4);
				} else if (tab == 1) {
					if (article.visits[level] == 0) {
						g.setColor(255, 0, 0);
						g.drawText("初", ds[7] - 80, ty, 4);
					} else {
						g.setColor(30, 30, 30);
						g.drawText(article.visits[level] + "次", ds[7] - 80, ty, 4);
					}
					g.useColor(color);
					// 每颗星代表 2 点难易度
					int n = Article.stars(article.difficulty(level));
					// With 7 points, the stars come out as three full, one single-point frame and
					// one empty. Frame 1 is used when exactly 1 point is left, and frame 2 when 2
					// or more are left.
					for (int j = 0; j < 5; j++) {
						int sx = ds[7] - 10 - 60 + j * 12;
						this.game.uiSprites.drawFrame(g, sx, ty - 1, 68, 0);
						if (n == 1) {
							this.game.uiSprites.drawFrame(g, sx, ty - 1, 68, 1);
						} else if (n >= 2) {
							this.game.uiSprites.drawFrame(g, sx, ty - 1, 68, 2);
						}
						n -= 2;
					}
				}
				// Drawing the new marker also records the level as seen, so drawing this list has
				// a side effect on the area data.
				if (article.isNew[level]) {
					this.game.uiSprites.draw(g, tx - 6, ty - 2, 19);
					article.seen[level] = true;
				}
				// The row cursor is drawn only while this panel is active.
				if (Game.isActive(this) && selectedRow == i) {
					this.game.uiSprites.animations[4].draw(g, tx - 12, ty + 6, this.game.uiSprites.images);
				}
				ty += 19;
			}
			int pic = footerY(ds[8]);
			// selectedRow must index slotGrid even when that row is scrolled out of view, because
			// the footer always describes it.
			Article article = this.game.areas[slotGrid[selectedRow][0]];
			int level = slotGrid[selectedRow][1];
			if (tab == 0) {
				g.setColor(60, 100, 200);
				g.drawLabel("难易度", ds[9], pic);
				int n = Article.stars(article.difficulty(level));
				for (int j = 0; j < 5; j++) {
					int sx = ds[9] + 40 + j * 13;
					this.game.uiSprites.drawFrame(g, sx, pic - 1, 68, 0);
					if (n == 1) {
						this.game.uiSprites.drawFrame(g, sx, pic - 1, 68, 1);
					} else if (n >= 2) {
						this.game.uiSprites.drawFrame(g, sx, pic - 1, 68, 2);
					}
					n -= 2;
				}
				g.setColor(60, 100, 200);
				g.drawText("探险次数", ds[7] - 30, pic, 4);
				if (article.visits[level] == 0) {
					g.setColor(255, 0, 0);
					g.drawText("初", ds[7], pic, 4);
				} else {
					g.setColor(30, 30, 30);
					g.drawText(article.visits[level] + "次", ds[7], pic, 4);
				}
			} else if (tab == 1) {
				g.setColor(60, 100, 200);
				g.drawLabel("探险率", ds[9], pic);
				int percent = article.explorePercent(level);
				g.setColor(30, 30, 30);
				if (percent < 100) {
					g.drawText(percent + "%", ds[9] + 70, pic, 4);
				} else {
					this.game.uiSprites.drawAnchored(g, ds[9] + 70, pic - 2, 52, 4);
				}
				g.setColor(60, 100, 200);
				g.drawText("探险费用", ds[7] - 30 - 24, pic, 4);
				g.setColor(30, 30, 30);
				int cost = article.cost(level);
				if (!this.game.canAfford((long) cost)) {
					g.setColor(255, 0, 0);
				}
				g.drawText(formatCost((long) cost), ds[7], pic, 4);
			}
		} else if (panelMode == 72) {
			// 选择参加者
			int[] ds = drawPagedDialog(g, 218, 186, "选择参加者", 8, 24, 21, 4, actionIndex, actionTypes.length);
			drawTable(g, ds, actionTypes[rowIndex], itemIds, 6, checked);
			int max = this.game.partyLimit();
			int tx = ds[9] + 5;
			int ty = ds[8] - 19;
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
			g.useColor(Game.dividerColor);
			g.drawLine(ds[9] + 1, ty, ds[7] - 2, ty);
			ty += 3;
			g.setColor(60, 100, 200);
			g.drawText("计", tx + 1, ty, 17);
			g.useColor(Game.dividerColor);
			g.drawLine(tx + 14, ty - 3, tx + 14, ty - 4 + 19);
			g.drawLine(tx + 90, ty - 3, tx + 90, ty - 4 + 19);
			g.drawLine(ds[7] - 60, ty - 3, ds[7] - 60, ty - 4 + 19);
			g.setColor(30, 30, 30);
			// A count above the party limit is still shown, but in red.
			if (count > max) {
				g.setColor(200, 0, 0);
			}
			g.drawNumber((long) count, (float) (tx + 85 - 3 - 42), (float) ty);
			g.setColor(30, 30, 30);
			g.drawText(" / " + max + " 人", tx + 85 - 3, ty, 4);
			g.drawNumber((long) power, (float) (ds[7] - 65), (float) ty);
			// The total is the contract cost at baseX plus the fees of the selected members.
			int total = this.contract.cost(baseX) + fee;
			g.setColor(30, 30, 30);
			if (!this.game.canAfford((long) total)) {
				g.setColor(200, 0, 0);
			}
			g.drawText(formatCost((long) total), ds[7] - 10, ty, 4);
			int pic = footerY(ds[8]);
			g.setColor(60, 100, 200);
			g.drawTextAt("请选择参加者", 120.0F, pic, 2);
		} else if (panelMode == 73) {
			// 实施探险
			int[] ds = drawPagedDialog(g, 218, 186, "实施探险", 8, 8, 21, 4, rowIndex, slotGrid.length);
			Article article = this.game.areas[slotGrid[rowIndex][0]];
			int level = slotGrid[rowIndex][1];
			int pic = ds[6] + 8;
			int[] shadows = this.game.areaSprites.animations[0].frameInfo(article.mapId, 0);
			int tx = ds[9] + 5;
			int w = shadows[4];
			int h = shadows[5];
			this.game.areaSprites.drawFrame(g, tx, pic, 0, article.mapId);
			g.clipRect((float) (tx + 1), (float) (pic + 1), (float) (w - 2), (float) (h - 2));
			// The level marker is placed 16 pixels to the right per level past 1, measured from
			// the map centre. It is clipped to the map inset by 1 pixel.
			this.game.fieldSprites.drawFrame(g, w / 2 + tx - 1 + (level - 1) * 16, pic + h, 16, level);
			g.resetClip();
			if (article.visits[level] == 0) {
				this.game.uiSprites.draw(g, tx - 2, pic - 2, 19);
			}
			int lx = ds[9] + 5 + 85;
			int ty = pic + 1;
			int vx = lx + 36 + (ds[7] + 0 - (lx + 36)) / 2;
			g.setColor(30, 30, 30);
			g.drawText(article.levelName(level), (ds[7] - lx) / 2 + lx, ty, 2);
			ty += 18;
			g.setColor(60, 100, 200);
			g.drawLabel("探险率", lx, ty);
			int percent = article.explorePercent(level);
			g.setColor(30, 30, 30);
			if (percent < 100) {
				g.drawText(article.explorePercent(level) + "%", vx, ty, 2);
			} else {
				this.game.uiSprites.drawAnchored(g, vx, ty - 2, 52, 2);
			}
			ty += 16;
			g.setColor(60, 100, 200);
			g.drawLabel("难易度", lx, ty);
			int n = Article.stars(article.difficulty(level));
			for (int j = 0; j < 5; j++) {
				int sx = vx - 24 + j * 12;
				this.game.uiSprites.drawFrameAnchored(g, sx, ty - 1, 68, 0, 2);
				int star = 0;
				if (n >= 2) {
					star = 2;
				} else if (n == 1) {
					star = 1;
				}
				if (star != 0) {
					this.game.uiSprites.drawFrameAnchored(g, sx, ty - 1, 68, star, 2);
				}
				n -= 2;
			}
			ty += 16;
			g.setColor(60, 100, 200);
			g.drawLabel("探险次数", lx, ty);
			if (article.visits[level] == 0) {
				g.setColor(255, 0, 0);
				g.drawText("初", vx, ty, 2);
			} else {
				g.setColor(30, 30, 30);
				g.drawText(article.visits[level] + "次", vx, ty, 2);
			}
			int line = ds[6] + 78;
			g.useColor(Game.dividerColor);
			g.drawLine(ds[9] + 1, line, ds[7] - 1, line);
			int py = line + 5;
			int max = this.game.partyLimit();
			// partyLimit slots are always drawn. Slots with no member in actionState get an empty
			// icon, and members past the limit are not drawn.
			for (int i = 0; i < max; i++) {
				int cx = ds[9] + 15 + i * 20;
				int cy = py + 30;
				if (i < actionState.length) {
					Employee employee = this.game.employees[actionState[i]];
					this.game.drawCharacter(g, cx, cy, 3, this.game.frameFor(3, tick), employee.spriteId);
				} else {
					this.game.iconSprites.draw(g, cx, cy, 23);
				}
			}
			int rx = ds[9] + 100;
			int ry = py + 2;
			g.setColor(60, 100, 200);
			g.drawLabel("参加者", rx, ry);
			g.setColor(30, 30, 30);
			int[] rect = drawLayoutText(g, actionState.length + "/" + this.game.partyLimit() + "人", ds[7] - 10, ry, 4,
					selectedRow == 0, 2, selectedRow == 0);
			Frames.addOptionArea(g, 2, rect[0], rect[1], rect[2], rect[3], 131072, TouchOption.of(256));
			ry += 16;
			g.setColor(60, 100, 200);
			g.drawLabel("探险力", rx, ry);
			int power = 0;
			for (int i = 0; i < actionState.length; i++) {
				power += this.game.employees[actionState[i]].stat(4);
			}
			g.setColor(30, 30, 30);
			g.drawNumber((long) power, (float) (ds[7] - 10), (float) ry);
			int bottom = ds[8] - 21;
			g.useColor(Game.dividerColor);
			g.drawLine(ds[9] + 1, bottom, ds[7] - 1, bottom);
			bottom += 5;
			g.setColor(60, 100, 200);
			g.drawLabel("合计费用", ds[9] + 40, bottom);
			int cost = this.game.expeditionCost(article, level, actionState);
			g.setColor(30, 30, 30);
			if (!this.game.canAfford((long) cost)) {
				g.setColor(255, 0, 0);
			}
			g.drawText(formatCost((long) cost), ds[7] - 40, bottom, 4);
			pic = footerY(ds[8]);
			if (selectedRow == 1) {
				g.setColor(60, 100, 200);
			} else {
				g.setColor(0, 0, 0);
			}
			rect = drawLayoutText(g, "开始探险", 120, pic, 2, selectedRow == 1, 10, selectedRow == 1);
			Frames.addOptionArea(g, 2, rect[0], rect[1], rect[2], rect[3], 131073, TouchOption.of(256));
		} else if (panelMode == 74) {
			// 调查
			int[] ds = drawDialog(g, 218, 186, this.contract.levelName(this.game.currentLevel) + "的调查", 8, 8, 21, 4);
			Article article = this.contract;
			Bank survey = bank;
			int tx = ds[9] + 10;
			int pic = ds[6] + 30;
			int w = ds[10] - 20;
			int groundY = pic + 42;
			// payload must be an int[] whose indexes 2 and 3 give the spot's x and its y offset
			// from the ground line. The view scrolls to keep spot[2] centred.
			int[] spot = (int[]) this.payload;
			int scroll = spot[2] - w / 2;
			g.clipRect(tx, pic, w, 42.0F);
			// 背景地形
			int tileW = this.game.fieldSprites.animations[0].frameInfo(article.groundId, 0)[4];
			// Adding ten tile widths keeps the remainder non-negative for scrolls down to -10
			// tiles. For example, tileW 32 and scroll -40 give 280 % 32 = 24. Drawing one extra
			// tile covers the partly shown one.
			int shift = (tileW * 10 + scroll) % tileW;
			for (int i = 0; i < w + tileW; i += tileW) {
				this.game.fieldSprites.drawFrame(g, tx + i - shift, pic, 0, article.groundId);
			}
			// 背景建物
			int backW = this.game.fieldSprites.animations[1].frameInfo(article.backdropId, 0)[4];
			int backShift = (backW * 10 + scroll) % backW;
			for (int i = 0; i < w + backW; i += backW) {
				this.game.fieldSprites.drawFrame(g, tx + i - backShift, groundY, 1, article.backdropId);
			}
			// 标志
			if (phase <= 2) {
				int mx = spot[2] + tx - scroll;
				int my = spot[3] + groundY;
				this.game.iconSprites.draw(g, mx, my, 23);
			}
			int blink = 0;
			int j = 0;
			for (int i = 0; i < this.game.party.length; i++) {
				// Only party entries whose second value is non-zero are drawn. j counts only the
				// drawn members.
				if (this.game.party[i][1] != 0) {
					Employee employee = this.game.employees[this.game.party[i][0]];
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
						frame = this.game.frameFor(3, tick);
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
							if (frame >= this.game.charSprites.animations[15].frameCount()) {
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
							frame = this.game.frameFor(25, animTick - 10);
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
				this.game.fieldSprites.drawFrame(g, zx, spot[3] + groundY, 19, 0);
				this.game.fieldSprites.drawFrame(g, zx, ArrayUtil.round(Wave.valueAt(tick * 20) * 1.0F) + zy, 12, 0);
			} else if (phase == 1) {
				this.game.fieldSprites.drawFrame(g, zx, spot[3] + groundY, 19, 0);
				this.game.fieldSprites.drawFrame(g, zx, (blink != 0 ? 1 : 0) + zy, 12, blink != 0 ? 1 : 0);
			} else if (phase == 2) {
				int state;
				if (animState[3] > 0) {
					state = 2;
				} else {
					state = 0;
				}
				this.game.fieldSprites.drawFrame(g, zx, spot[3] + groundY, 19, state == 2 ? 1 : 0);
				this.game.fieldSprites.drawFrame(g, zx, zy, 12, state);
			}
			if (phase == 3) {
				this.game.drawSurveyResult(g, zx, zy, animTick, survey);
				if (animTick < this.game.fieldSprites.animations[15].frameCount()) {
					this.game.fieldSprites.drawFrame(g, zx, zy, 15, animTick);
				}
			}
			if (phase == 4 && animTick < this.game.fieldSprites.animations[14].frameCount()) {
				this.game.fieldSprites.drawFrame(g, zx, zy - 20, 14, animTick);
			}
			g.resetClip();
			g.setColor(83, 62, 47);
			g.drawRect(tx - 1, pic - 1, w + 2, 44.0F);
			// The find effect is drawn only for ticks 12 to 71, and only when survey.foundIndex is
			// not -1.
			if (phase == 3 && survey.foundIndex != -1 && 12 <= animTick && animTick < 72) {
				this.game.drawEffect(g, zx, zy - 30, 19, 20);
			}
			if (phase == 0) {
				int ry = pic - 6;
				this.game.drawInfoRow(g, ry);
				int sy = ry - 15;
				int[] rates = computeRates(bank, itemCount);
				g.setColor(60, 100, 200);
				g.drawTextAt("成功率", 125.0F, sy, 4);
				g.setColor(30, 30, 30);
				// rates[0] is the percentage. rates[2] sets the colour: -1 gives red and 1 gives
				// blue.
				if (rates[2] == -1) {
					g.setColor(255, 0, 0);
				} else if (rates[2] == 1) {
					g.setColor(0, 0, 255);
				}
				g.drawTextAt(rates[0] + "%", 155.0F, sy, 4);
				int by = ds[8] - 18 - 24;
				// Selecting row 2 resets extraValue to 0, which shows the arrows again. The
				// buttons are highlighted only when extraValue is 1.
				if (selectedRow == 2) {
					extraValue = 0;
				}
				if (extraValue == 0) {
					this.buttonVisible = true;
					g.useColor(Game.highlightColor);
					g.fillRect(131.0F, by - 6 - 15 + 1, 58.0F, 21.0F);
					Frames.addSpriteArea(g, 23, 117 - tick / 10 % 2, by + 5 - 15, this.game.uiSprites.animations[0], 3, 16,
							TouchOption.create().withMargins(30, 30, 25, 25));
					Frames.addSpriteArea(g, 23, tick / 10 % 2 + 200, by + 5 - 15, this.game.uiSprites.animations[0], 1, 18,
							TouchOption.create().withMargins(30, 30, 25, 25));
				}
				g.setColor(60, 100, 200);
				g.drawTextAt("消耗数据", 70.0F, by - 15, 2);
				int ly = by + 20;
				for (int i = 0; i < 3; i++) {
					if (i == 0) {
						this.buttonVisible = false;
						g.setColor(30, 30, 30);
						int[] rect = drawButtonText(g, "实施", (ds[7] - 125) / 2 + 125, ly, 2,
								selectedRow == 0 && extraValue == 1, selectedRow == 0 && extraValue == 1);
						Frames.addOptionArea(g, 10, rect[0], rect[1], rect[2], rect[3], 131072,
								TouchOption.of(16).withKey(851969).withMargins(20, 20, 0, 25));
					} else if (i == 1) {
						this.buttonVisible = false;
						g.setColor(30, 30, 30);
						int[] rect = drawButtonText(g, "前进", (ds[9] - 115) / 2 + 115, ly, 2,
								selectedRow == 1 && extraValue == 1, selectedRow == 1 && extraValue == 1);
						Frames.addOptionArea(g, 10, rect[0], rect[1], rect[2], rect[3], 131073,
								TouchOption.of(16).withKey(851969).withMargins(20, 20, 0, 25));
					} else if (i == 2) {
						int[] rect = drawButtonText(g, "     ", (ds[7] - 120) / 2 + 120, ly - 35, 2, selectedRow == 2, false);
						Frames.addOptionArea(g, 10, rect[0], rect[1], rect[2], rect[3], 131074,
								TouchOption.create().withMargins(0, 0, 5, 5));
					}
				}
				g.setColor(247, 221, 177);
				g.drawRect(130.0F, ly - 6 - 15 - 20, 60.0F, 23.0F);
				this.game.uiSprites.drawFrame(g, 134.0F, ly - 4 - 15 - 20, 79, 0);
				int count = itemCount;
				drawBadge(g, 185, ly - 15 - 20, count);
				int fy = footerY(ds[8]);
				g.setColor(60, 100, 200);
				if (selectedRow == 0) {
					g.drawTextAt("点击开始调查", 120.0F, fy, 2);
				} else if (selectedRow == 1) {
					g.drawTextAt("这次不调查先前进", 120.0F, fy, 2);
				} else if (selectedRow == 2) {
					g.drawTextAt("多使用可以提高成功率！", 120.0F, fy, 2);
				}
			} else if (phase == 1) {
				int sy = ds[8] - 18 - 24 + 3;
				g.setColor(30, 30, 30);
				g.drawTextAt("调查中", 120.0F, sy, 2);
				int gy = sy + 18;
				// Progress scales 60 ticks to 1000, so animTick 30 gives 500.
				int progress = animTick * 1000 / 60;
				this.game.uiSprites.drawFrame(g, 80.0F, gy, 81, 0);
				this.game.drawProgress(g, 80, gy, this.game.uiSprites.animations[81], this.game.uiSprites.images, 1, progress,
						1000);
			} else if (phase == 2) {
				int sy = ds[8] - 18 - 24 + 3;
				if (25 < animTick && animTick < 60) {
					g.setColor(30, 30, 30);
					g.drawTextAt("结果报告..", 120.0F, sy, 2);
				}
			} else if (phase == 3) {
				int sy = ds[8] - 18 - 24 + 3;
				g.setColor(0, 0, 255);
				g.drawRichText("调查成功!!", 120.0F, sy, 2);
				if (25 < animTick) {
					g.setColor(30, 30, 30);
					String string = this.game.employees[survey.foundIndex].name + "被发现";
					sy += 16;
					g.drawRichText(string, 120.0F, sy, 2);
					Frames.refresh();
				}
			} else if (phase == 4) {
				int sy = ds[8] - 18 - 24 + 3;
				g.setColor(255, 0, 0);
				g.drawRichText("调查失败…", 120.0F, sy, 2);
				if (25 < animTick) {
					g.setColor(30, 30, 30);
					sy += 16;
					g.drawTextAt("什么也没找到", 120.0F, sy, 2);
					Frames.refresh();
				}
			}
			if (showHint) {
				this.game.uiSprites.draw(g, ds[7] - 5, ds[2] - 3, 40);
				this.game.uiSprites.animations[40].update();
			}
		} else if (panelMode == 75) {
			// 探险结果
			Article article = this.game.areas[this.game.currentArea];
			int level = this.game.currentLevel;
			int[] ds = drawDialog(g, 198, 166, article.levelName(level) + "的探险结果", 8, 24, 8, 0);
			int py = headerTextY(ds[6]);
			if (this.game.result[0] == 0) {
				g.setColor(0, 0, 255);
				g.drawTextAt("到达终点!!", 120.0F, py, 2);
			} else {
				// spotCount must be non-zero here. The percentage is truncated.
				int percent = this.game.collected * 100 / article.spotCount(level);
				g.setColor(0, 0, 0);
				g.drawTextAt(percent + "%的地点被征收了", 120.0F, py, 2);
			}
			int tx = ds[9] + 0;
			int pic = ds[6] + 5;
			int w = ds[10] + 0;
			g.clipRect(tx, pic, w, 42.0F);
			// 背景地形
			int tileW = this.game.fieldSprites.animations[0].frameInfo(article.groundId, 0)[4];
			// Without scrolling, this shift is always 0. The formula mirrors the survey view.
			int shift = (tileW * 10 + 0) % tileW;
			for (int i = 0; i < w + tileW; i += tileW) {
				this.game.fieldSprites.drawFrame(g, tx + i - shift, pic, 0, article.groundId);
			}
			// 背景建物
			int backW = this.game.fieldSprites.animations[1].frameInfo(article.backdropId, 0)[4];
			int backShift = (backW * 10 + 0) % backW;
			for (int i = 0; i < w + backW; i += backW) {
				this.game.fieldSprites.drawFrame(g, tx + i - backShift, pic + 42, 1, article.backdropId);
			}
			for (int i = 0; i < this.game.party.length; i++) {
				Employee employee = this.game.employees[this.game.party[i][0]];
				// Members are spaced 24 pixels apart and centred on x = 120. Three members land at
				// 96, 120 and 144.
				int x = i * 24 + (120 - (this.game.party.length - 1) * 24 / 2);
				int[] result = this.game.result;
				int action;
				int frame;
				// Action 25 is used when result[0] is 0, or when result[0] is 1 and result[2] is
				// 1. Every other result uses action 31.
				if (result[0] != 0 && (result[0] != 1 || result[2] != 1)) {
					action = 31;
					frame = this.game.frameFor(31, animTick);
				} else {
					action = 25;
					frame = this.game.frameFor(25, animTick);
				}
				this.game.drawCharacter(g, x, pic + 42 - 7, action, frame, employee.spriteId);
			}
			g.resetClip();
			g.setColor(83, 62, 47);
			g.drawRect(tx - 1, pic - 1, w + 2, 44.0F);
			int ry = pic + 42 + 12;
			for (int i = 0; i < 3; i++) {
				int lx = ds[9] + 10;
				int rx = ds[7] - 10;
				int bx = ds[9];
				int by = ry - 3;
				int bw = ds[10];
				g.setColor(0, 0, 0);
				g.drawRect(bx - 1, by - 1, bw + 2, 20.0F);
				g.setColor(251, 251, 252);
				g.fillRect(bx, by, bw, 18.0F);
				g.pushClip(bx, by, bw, 18.0F);
				if (i == 0) {
					this.game.drawAreaIcon(g, lx, ry - 2, article.iconId);
					g.setColor(60, 100, 200);
					g.drawLabel("探险率", lx + 25, ry);
					int before = article.previousRate[level];
					int rate = article.rate(level);
					// The rate turns blue only if it rose above previousRate for this level.
					if (before < rate) {
						g.setColor(0, 0, 255);
					} else {
						g.setColor(30, 30, 30);
					}
					g.drawText(rate + "%", rx, ry, 4);
				}
				if (i == 1) {
					this.game.uiSprites.drawFrameAnchored(g, lx + 3, ry + 11, 82,
							tick / 2 % this.game.uiSprites.animations[82].frameCount(), 64);
					g.setColor(60, 100, 200);
					g.drawLabel("取得金额", lx + 25, ry);
					g.setColor(30, 30, 30);
					g.drawText(formatCost((long) itemIds[0]), rx, ry, 4);
				}
				if (i == 2) {
					this.game.uiSprites.drawFrameAnchored(g, lx, ry + 11 + 4, 79, 0, 64);
					g.setColor(60, 100, 200);
					g.drawLabel("取得资料", lx + 25, ry);
					this.game.drawDigits(g, 32, (long) itemIds[1], rx, ry, 0, 4);
				}
				// 逐行揭示
				g.setColor(64, 64, 64);
				// Rows before selectedRow are fully shown and rows after it stay covered. The
				// current row uncovers as 4-pixel stripes every 4 pixels that shrink to 0 while
				// cursor runs from 5 to 10. When selectedRow reaches 3, every row is shown and the
				// hint appears.
				if (selectedRow == i) {
					int stripe = Tween.interpolate(4, 0, 5, cursor - 5, 0);
					for (int y = 0; y < 18; y += 4) {
						g.fillRect(bx, by + y, bw, stripe);
					}
				} else if (selectedRow < i) {
					g.fillRect(bx, by, bw, 18.0F);
				}
				g.popClip();
				ry += 22;
			}
			if (selectedRow == 3) {
				showHint = true;
			}
			if (showHint) {
				this.game.uiSprites.draw(g, ds[7] - 5, ds[2] - 3, 40);
				this.game.uiSprites.animations[40].update();
			}
			Frames.refresh();
		} else {
			drawMoreModes(g);
		}
	}
}
