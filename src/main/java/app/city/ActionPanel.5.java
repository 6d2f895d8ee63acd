package app.city;

import frame.Frames;
import game.ArrayUtil;
import game.Game;
import java.util.Vector;
import kairo.android.anim.Easing;
import kairo.android.input.KeyMap;
import kairo.android.ui.Graphics;
import kairo.android.ui.Sprite;
import market.Deck;
import model.Advertisement;
import model.Contract2;
import model.Employee;
import model.Serial;

/**
 * Draws the panel chosen by mode2: 25 training choice, 26 training run, 28 level-up, 36 issue
 * layout and 37 new game. Other modes go to drawRemainingPanels.
 */
public final class ActionPanel extends BasePanel {
	public boolean finished2;
	public int actionIndex;
	public int amount;
	public int amount2;
	public Contract2 bonusTable;
	public int[] animState;
	/**
	 * Shape depends on mode2. In 25 it holds rows of contract indices with -1 for empty. In 26 and
	 * 28 it holds one row per stat, with the value at [0] and the change at [1]; 26 also compares
	 * [0] with [4]. In 36 row 0 holds ads and row 1 holds serials, with -1 for empty.
	 */
	public int[][] slotGrid;
	public int rowIndex;
	private boolean[] dirtyRows;
	public int[] itemIds;
	public String[] labels;
	public int mode2;
	public int phase;
	public boolean showHint;
	private int tick;
	private int cursorSlot;
	private int animTick;
	private int cursor2;
	private int cursor3;
	public Employee player;
	private Sprite[] sprites;
	public int baseX;

	private void refresh(int first, int second) {
		updateScroll(first, second, this.cursor3);
	}

	public static ActionPanel create(String first, String second) {
		return createNamed(1, first, second);
	}

	private void drawPanel2(Graphics g) {
		if (this.mode2 == 25) {
			// Choosing what to train: contract list on the left, stats on the right
			int[] box = drawWindowCounted(g, 218, 154, "选择培养内容", 8, 24, 21, 0, this.rowIndex, this.slotGrid.length);
			// Leaves 70 px at the right for the stats column.
			int listRight = box[7] - 70;
			Contract2 selected;
			if (this.slotGrid[this.rowIndex][this.cursor3] != -1) {
				selected = this.game.contracts[this.slotGrid[this.rowIndex][this.cursor3]];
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
			int[] actions = this.slotGrid[this.rowIndex];
			int y = box[6] + 9;
			int cursorY = 0;
			int cursorX = 0;
			for (int i = 0; i < actions.length; i++) {
				int contractIndex = actions[i];
				int color = i == this.cursor3 ? Game.selectedColor : Graphics.rgb(30, 30, 30);
				if (i == this.cursor3) {
					g.setColor(Game.selectedBorder);
					g.fillBounds(box[9] + 10 - 1, y - 1, listRight - 10 + 1, y + 12 + 1);
					cursorX = listRight - 15;
					cursorY = y;
				}
				Frames.drawBox(g, 11, textX, y - 1, listRight - 40, 13, 0x20000 | i, KeyMap.of(16).withMargins(20, 20, 5, 5));
				if (contractIndex != -1) {
					Contract2 contract = this.game.contracts[contractIndex];
					// Contracts above the player's skill are greyed out.
					if (this.player.skill - contract.requirement < 0) {
						color = Graphics.rgb(128, 128, 128);
					}
					g.setColor(color);
					g.drawString(contract.title, box[9] + 10, y);
					// The price turns red when it can't be afforded.
					if (!this.game.canAfford((long) contract.cost)) {
						g.setColor(255, 0, 0);
					}
					g.drawString(formatMoney((long) contract.cost), listRight - 10, y, 4);
					if (contract.urgent) {
						this.game.icons.drawSprite(g, box[9] + 10 - 6, y - 2, 19);
						// Set on every draw of an urgent contract, so contract.slot must be a
						// valid dirtyRows index.
						this.dirtyRows[contract.slot] = true;
					}
				}
				y += 16;
			}
			int statsX = listRight + 5;
			Game.drawPanelBox(g, statsX, box[6], box[7], box[8]);
			int statY = box[6] + 9;
			for (int i = 0; i < 4; i++) {
				int stat = Contract2.STATS[i];
				int icon = Employee.iconFor(stat);
				if (icon != -1) {
					this.game.icons.drawSprite(g, statsX + 8 - 1, statY - 1, 13, icon);
				}
				this.game.drawValue(g, 34, (long) this.player.stat(stat), box[7] - 14, statY + 1, 0, 4);
				int[] indicator;
				if (selected != null) {
					indicator = selected.getRequirement(stat);
				} else {
					indicator = null;
				}
				if (indicator != null) {
					this.game.icons.drawSprite(g, box[7] - 11, statY, indicator[0], indicator[1]);
				}
				statY += 16;
			}
			if (Game.isSelected(this)) {
				this.game.icons.frames[3].draw(g, cursorX + 20, cursorY - 2 + 6, this.game.icons.tint);
			}
			int footerX = box[9] + 3;
			int footerY = box[8] + 4;
			this.game.icons.drawSprite(g, footerX - 3, footerY + 6, 88);
			this.game.drawRating(g, footerX - 3 + 28, footerY + 6, this.player.skill, this.player.stat(0));
			int numberX = footerX + 100;
			g.setColor(30, 30, 30);
			if (selected != null && this.player.skill - selected.requirement < 0) {
				g.setColor(255, 0, 0);
			}
			g.drawNumberRight((long) this.player.skill, (float) numberX, (float) footerY);
			numberX += 5;
			if (selected != null) {
				// Shown as the cost to skill. A requirement of 30 prints -30 next to the current
				// skill.
				int change = -selected.requirement;
				g.setColor(255, 0, 0);
				g.drawNumber((long) change, (float) numberX, (float) footerY);
			}
			// Centres the figure at 75% of the stats column; statsX 150 and box[7] 230 give 150 +
			// 80*75/100 = 210.
			this.game.drawIcon(g, statsX + (box[7] - statsX) * 75 / 100, footerY + 12, 4, this.game.frameOf(4, this.tick), this.player.imageId);
		} else if (this.mode2 == 26) {
			// Training in progress and its result
			int[] box = drawWindow(g, 218, 166, "培养中", 8, 24, 21, 4);
			int headerY = box[6] - 16;
			g.setColor(30, 30, 30);
			g.drawString(this.player.name, 120.0F, headerY, 2);
			int avatarX = box[9] + 10;
			int avatarY = box[6] + 10;
			int motion = 4;
			int frame = this.game.frameOf(4, this.tick);
			int level;
			if (this.bonusTable != null) {
				level = this.bonusTable.level;
			} else {
				level = 0;
			}
			// Level 0 uses motion 24 instead of 4.
			if (level == 0) {
				motion = 24;
			}
			if (this.phase == 0) {
				frame = this.game.frameOf(motion, this.animTick);
			}
			if (this.phase == 1) {
				frame = 0;
			}
			if (this.phase >= 2) {
				frame = 0;
				if (this.finished2 && this.animTick >= 4) {
					motion = 25;
					frame = this.game.frameOf(25, this.animTick - 4);
				}
				// This check runs after the finished2 one, so a failed result (amount <= 0 with
				// non-negative cost) replaces that motion.
				if (this.bonusTable != null && this.amount <= 0 && this.bonusTable.cost >= 0 && this.animTick >= 4) {
					frame = this.game.frameOf(31, this.animTick - 4);
					motion = 31;
				}
			}
			this.cursor2 = level;
			this.game.avatars.draw(g, avatarX, avatarY, 10, this.cursor2);
			int figureX = avatarX + 24;
			int figureY = avatarY + 66 - 8;
			this.game.drawBadge(g, figureX, figureY, motion, frame, this.player.imageId, 0);
			int effectFrame = -1;
			// Each effect frame shows for 3 ticks, and a 5-frame cycle lasts 15 ticks, so values
			// up to 44 play three cycles. cursorSlot 7 gives frame 2.
			if (this.cursorSlot >= 0 && this.cursorSlot < 45) {
				effectFrame = this.cursorSlot / 3 % 5;
			}
			if (effectFrame != -1) {
				this.game.icons.drawSprite(g, figureX, figureY, 90, effectFrame);
			}
			if (this.phase >= 2 && this.finished2) {
				figureY -= 35;
				this.game.drawArrow(g, figureX, figureY, 0, this.animTick);
			}
			int statsX = avatarX + 48 + 20;
			int statY = box[6] + 10;
			for (int i = 0; i < 4; i++) {
				int stat = Contract2.STATS[i];
				int icon = Employee.iconFor(stat);
				if (icon != -1) {
					this.game.icons.drawSprite(g, statsX, statY - 1, 13, icon);
				}
				g.setColor(60, 100, 200);
				g.drawString(Employee.ROLE_NAMES[stat], statsX + 20, statY);
				int valueStyle = 34;
				// Style 35 marks a value above the [4] reference and 36 one below, the same styles
				// the change figure uses for gains and losses.
				if (this.slotGrid[i][0] > this.slotGrid[i][4]) {
					valueStyle = 35;
				} else if (this.slotGrid[i][0] < this.slotGrid[i][4]) {
					valueStyle = 36;
				}
				this.game.drawValue(g, valueStyle, (long) this.slotGrid[i][0], statsX + 75, statY + 1, 0, 4);
				// The change figure appears from animTick 12 and slides out to the right of the
				// value.
				if (this.phase == 2 && this.slotGrid[i][1] != 0 && this.animTick >= 12) {
					this.game.drawValueText(g, this.slotGrid[i][1] > 0 ? 35 : 36, ";", Math.abs(this.slotGrid[i][1]), "",
							Easing.interpolate(0, 5, 3, this.animTick - 12, 80) + (statsX + 75 + 5), statY + 1, 0);
				}
				statY += 18;
			}
			int messageY = box[8] - 18;
			// Phases 2 and 3, and phase 1 from animTick 10, show the result text. Otherwise the
			// activity label and progress bar show.
			if (this.phase != 0 && (this.phase != 1 || this.animTick >= 10)) {
				if (this.phase == 2) {
					if (this.mode2 == 26) {
						// Text rises from 12 px below the line to the line over 12 ticks; animTick
						// 5 puts it at messageY+7. The clip hides the part below the line.
						int textY = messageY + 12 - Game.min(this.animTick, 12);
						g.setClip(0.0F, messageY, 240.0F, 12.0F);
						// Phases 0, 2 and 3, and phase 1 before animTick 10, read bonusTable here
						// without a null check, so mode 26 needs it set then.
						if (this.bonusTable.cost < 0) {
							g.setColor(Graphics.rgb(30, 30, 30));
							g.drawString("報酬 " + formatMoney((long) this.amount2), 120.0F, textY, 2);
						} else if (this.finished2) {
							g.setColor(Graphics.rgb(0, 0, 255));
							g.drawString("大成功!!", 120.0F, textY, 2);
						} else if (this.amount <= 0 && this.bonusTable.cost >= 0) {
							g.setColor(Graphics.rgb(30, 30, 30));
							g.drawString("失败…", 120.0F, textY, 2);
						} else {
							g.setColor(Graphics.rgb(30, 30, 30));
							g.drawString("结束", 120.0F, textY, 2);
						}
						g.resetClip();
					}
				} else if (this.phase == 3) {
					g.setClip(0.0F, messageY - 1, 240.0F, 14.0F);
					int textY = messageY + 12 - Game.min(this.animTick, 12);
					g.setColor(60, 100, 200);
					if (this.finished2) {
						g.setColor(Graphics.rgb(0, 0, 255));
						g.drawString("能力大幅度提升!!", 120.0F, textY, 2);
					} else if (this.amount <= 0 && this.bonusTable.cost >= 0) {
						g.setColor(Graphics.rgb(30, 30, 30));
						g.drawString("失败…", 120.0F, textY, 2);
					} else {
						g.setColor(Graphics.rgb(30, 30, 30));
						g.drawString("能力提升", 120.0F, textY, 2);
					}
					g.resetClip();
				}
			} else {
				g.setColor(Graphics.rgb(60, 100, 200));
				String label = this.bonusTable.label;
				// A null or empty label falls back to the title plus "中".
				g.drawString(label == null || label.length() == 0 ? this.bonusTable.title + "中" : label, 120.0F, messageY, 2);
				// The bar follows animTick in phase 0 and stays at 40 in phase 1.
				int progress = this.phase == 1 ? 40 : this.animTick;
				this.game.drawBar(g, avatarX, avatarY, 48, progress, 28, 3);
				Frames.setTextPad(5, 20);
			}
			int buttonY = box[8] + 4;
			if (this.showHint) {
				g.setColor(0, 0, 0);
				layoutText(g, "了解", 120, buttonY, 2, true, 10, true);
				Frames.flush();
			}
		} else if (this.mode2 == 28) {
			// Level-up animation with stat gains and the new salary
			int[] box = drawWindow(g, 218, 166, "升级中", 8, 24, 21, 4);
			int headerY = box[6] - 16;
			g.setColor(30, 30, 30);
			g.drawString(this.player.name, 120.0F, headerY, 2);
			int avatarX = box[9] + 10;
			int avatarY = box[6] + 10;
			int frame = this.game.frameOf(24, this.tick);
			int motion;
			if (this.phase >= 2) {
				frame = this.game.frameOf(25, this.animTick);
				motion = 25;
			} else {
				motion = 24;
			}
			// The level-up view always uses avatar frame 0.
			this.cursor2 = 0;
			this.game.avatars.draw(g, avatarX, avatarY, 10, this.cursor2);
			int figureX = avatarX + 24;
			int figureY = avatarY + 66 - 8;
			this.game.drawBadge(g, figureX, figureY, motion, frame, this.player.imageId, 4);
			int effectFrame = -1;
			// The limit is 120 here, so the effect plays eight 15-tick cycles.
			if (this.cursorSlot >= 0 && this.cursorSlot < 120) {
				effectFrame = this.cursorSlot / 3 % 5;
			}
			if (effectFrame != -1) {
				this.game.icons.drawSprite(g, figureX, figureY, 90, effectFrame);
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
				this.game.icons.drawStrip(g, figureX, stripY, 15, 0, 2);
				if (this.phase == 0) {
					g.resetClip();
				}
			}
			int statsX = avatarX + 48 + 20;
			int statY = box[6] + 10;
			for (int i = 0; i < Employee.ROLES.length; i++) {
				int stat = Employee.ROLES[i];
				int icon = Employee.iconFor(stat);
				if (icon != -1) {
					this.game.icons.drawSprite(g, statsX, statY - 1, 13, icon);
				}
				g.setColor(60, 100, 200);
				g.drawString(Employee.ROLE_NAMES[stat], statsX + 20, statY);
				this.game.drawValue(g, 34, (long) this.slotGrid[i][0], statsX + 75, statY + 1, 0, 4);
				// In phase 1 gains appear row by row up to cursor3. The current row's value starts
				// 12 px high and settles by animTick 6 (6*2-12 = 0).
				if (this.phase > 1 || this.phase == 1 && i <= this.cursor3) {
					int valueY = statY + 1;
					if (this.phase == 1 && this.cursor3 == i) {
						valueY += Game.min(this.animTick * 2 - 12, 0);
					}
					g.setClip(0.0F, statY, 240.0F, 12.0F);
					this.game.drawValueText(g, 35, ";", this.slotGrid[i][1], "", statsX + 75 + 5, valueY, 0);
					g.resetClip();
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
			String salaryText = "年薪 " + (this.player.getRaisePercent() - 100) + "%上升 " + formatMoney((long) this.player.lastSalary) + " → "
					+ formatMoney((long) this.amount2);
			// Shows the level being reached, one above getLevel().
			String levelText = this.player.getJob().name + " Lv." + (this.player.getLevel() + 1) + " 达成";
			if (this.phase == 3) {
				int lineY = textY + Game.min(this.animTick * 2, 14);
				g.setColor(30, 30, 30);
				g.drawString("转职可能的职业增加了!!", 120.0F, lineY, 2);
				g.setColor(60, 100, 200);
				g.drawString(salaryText, 120.0F, lineY + 14, 2);
			} else {
				if (this.phase == 1 && this.cursor3 >= Employee.ROLES.length) {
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
			g.resetClip();
			int buttonY = box[8] + 4;
			if (this.phase == 2) {
				g.setColor(0, 0, 0);
				// A non-empty animState means more follows, so a continue prompt replaces the OK
				// button.
				if (this.animState != null && this.animState.length != 0) {
					g.drawString("而且…", 120.0F, buttonY, 2);
					this.game.icons.drawSprite(g, box[7] - 5, box[2] - 3, 40);
					this.game.icons.frames[40].reset();
					Frames.flush();
				} else {
					int[] button = layoutText(g, "了解", 120, buttonY, 2, true, 10, true);
					Frames.drawButton(g, button[0], button[1], button[2], button[3]);
				}
			}
			if (this.phase == 3 && this.showHint) {
				g.setColor(0, 0, 0);
				int[] button = layoutText(g, "了解", 120, buttonY, 2, true, 10, true);
				Frames.drawButton(g, button[0], button[1], button[2], button[3]);
			}
		} else if (this.mode2 == 36) {
			// Issue layout: readership, ad income, fees and the list of ad and serial slots
			int[] box = drawWindow(g, 218, (this.itemIds.length - 3) * 20 + 179, this.game.layout.names[0] + " 版面构成", 8, 24, 21, 4);
			int iconX = box[9] + 10;
			int titleY = box[6] - 16;
			// Index 5 stands for the title, not an item. Any other value must index itemIds,
			// because the info line below reads itemIds[cursor3].
			if (this.cursor3 == -1) {
				this.cursor3 = 5;
			}
			if (this.cursor3 == 5) {
				g.setColor(60, 100, 200);
			} else {
				g.setColor(0, 0, 0);
			}
			int[] titleButton = layoutText(g, this.game.layout.names[0], 120, titleY, 2, this.cursor3 == 5, 10, this.cursor3 == 5);
			int rowY = box[6] + 10;
			int labelX = iconX + 65;
			// A value of -1 falls back to the first ad of type 1. If no such ad exists, coverIndex
			// stays -1 and the ads lookup below fails.
			int coverIndex = this.game.layout.values[32];
			if (coverIndex == -1) {
				for (int i = 0; i < this.game.ads.length; i++) {
					if (this.game.ads[i].type == 1) {
						coverIndex = i;
						break;
					}
				}
			}
			this.game.drawAvatar(g, iconX, rowY + 2, Deck.cost(this.game.pos[0], this.game.pos[1]), this.game.ads[coverIndex].image, true);
			g.setColor(60, 100, 200);
			g.drawString("读者层", labelX, rowY);
			String readers = Deck.label(this.game.pos[0], this.game.pos[1]);
			g.setColor(30, 30, 30);
			g.drawString(readers, box[7] - 10, rowY, 4);
			int adY = rowY + 17;
			g.setColor(60, 100, 200);
			g.drawString("广告费", labelX, adY);
			int income = Deck.total(this.slotGrid[0], this.slotGrid[1]);
			g.setColor(0, 0, 255);
			g.drawString("+" + formatMoney((long) income), box[7] - 10, adY, 4);
			int feeY = adY + 17;
			g.setColor(60, 100, 200);
			g.drawString("原稿费", labelX, feeY);
			int fees = 0;
			// Empty serial slots (-1) add no fee.
			for (int i = 0; i < this.slotGrid[1].length; i++) {
				if (this.slotGrid[1][i] != -1) {
					fees += this.game.serials[this.slotGrid[1][i]].getFee();
				}
			}
			g.setColor(255, 0, 0);
			g.drawString("-" + formatMoney((long) fees), box[7] - 10, feeY, 4);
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
				g.setColor(Game.separatorColor);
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
				if (this.cursor3 == i) {
					int highlightX;
					// Filled rows start the highlight 18 px in, leaving the icon uncovered.
					if (value == -1) {
						highlightX = itemX;
					} else {
						highlightX = itemX + 18;
					}
					g.setColor(Game.selectedBorder);
					g.fillRect(highlightX - 1, itemY - 1, box[7] - 10 - highlightX + 2, 14.0F);
					cursorX = box[7] - 10;
					color = Game.selectedColor;
					cursorY = itemY;
				}
				if (kind == 0) {
					if (value != -1) {
						this.game.drawSponsor(g, itemX + 1, itemY, this.game.sponsors[value], false, false);
						g.setColor(color);
						g.drawString(this.game.sponsors[value].title, itemX + 18, itemY);
						g.setColor(0, 0, 255);
						g.drawString("+" + formatMoney((long) this.game.sponsors[value].getCost()), box[7] - 10, itemY, 4);
					} else {
						g.setColor(color);
						g.drawString("选择刊登的广告", itemX + 18, itemY);
					}
				} else if (kind == 1) {
					if (value != -1) {
						this.game.drawSerial(g, itemX, itemY - 1, value);
						g.setColor(color);
						g.drawString(this.game.serials[value].name, itemX + 18, itemY);
						g.setColor(255, 0, 0);
						g.drawString("-" + formatMoney((long) this.game.serials[value].getFee()), box[7] - 10, itemY, 4);
					} else {
						g.setColor(color);
						g.drawString("刊登连载报道", itemX + 18, itemY);
					}
				}
				// Touch ids are 0x20000 plus the row index, and the title uses 131077, which is
				// 0x20005, so a touch reports the same value that cursor3 uses for the title.
				Frames.drawBox(g, 10, (value == -1 ? itemX : itemX + 18) - 1, itemY - 1, box[7] - 10 - (value == -1 ? itemX : itemX + 18) + 2,
						14, 0x20000 | i, KeyMap.of(256));
				itemY += 19;
			}
			Frames.drawBox(g, 3, titleButton[0], titleButton[1], titleButton[2], titleButton[3], 131077, KeyMap.of(256));
			if (cursorX != Integer.MAX_VALUE) {
				this.game.icons.drawSprite(g, cursorX + 7, cursorY + 6, 3);
			}
			int infoY = box[8] + 4;
			if (this.cursor3 == 5) {
				g.setColor(60, 100, 200);
				g.drawString("点击变更名字", 120.0F, infoY, 2);
			} else {
				int kind = this.itemIds[this.cursor3] / 100;
				int slot = this.itemIds[this.cursor3] % 100;
				int value = this.slotGrid[kind][slot];
				Advertisement sponsor = null;
				Serial serial = null;
				if (kind == 0 && value != -1) {
					sponsor = this.game.sponsors[value];
				}
				if (kind == 1 && value != -1) {
					serial = this.game.serials[value];
				}
				g.setColor(60, 100, 200);
				drawChanges(g, box[9], infoY, sponsor, serial);
				if (kind == 0) {
					this.game.icons.drawSprite(g, 135.0F, infoY, 14, 0);
					if (sponsor != null) {
						this.game.drawAdIcon(g, (sponsor.isActive() ? 15 : 0) + 165, infoY + 1, sponsor.icon, 4);
					}
					if (sponsor == null || !sponsor.isActive()) {
						if (sponsor == null) {
							infoY++;
							this.game.drawBar(g, 170, infoY, box[7] - 170, 0, 100, 3);
						} else if (sponsor.isActive()) {
							infoY++;
							this.game.drawBar(g, 170, infoY, box[7] - 170, 100, 100, 2);
						} else {
							infoY++;
							this.game.drawBar(g, 170, infoY, box[7] - 170, sponsor.minValue, sponsor.getMaxValue(), 3);
						}
					}
				} else if (kind == 1 && serial != null) {
					int[] bonuses = serial.getBonuses();
					// Only the first bonus type is named.
					if (bonuses.length > 0) {
						g.setColor(60, 100, 200);
						g.drawString(Serial.TYPE_NAMES[bonuses[0]], box[7] - 30, infoY, 4);
						g.setColor(30, 30, 30);
						g.drawString(serial.getDescription(), box[7], infoY, 4);
					}
				}
			}
		} else if (this.mode2 == 37) {
			// New game setup: animated scene, name fields and the start button
			int[] box = drawWindow(g, 198, 166, "从头开始", 8, 24, 21, 4);
			int hintY = box[6] - 16;
			String hint = "使用↑↓移动 ";
			if (this.cursor3 == 0) {
				hint = (new StringBuilder()).append("使用↑↓移动 ").append("点击变更").toString();
			} else if (this.cursor3 == 1) {
				hint = (new StringBuilder()).append("使用↑↓移动 ").append("点击变更").toString();
			} else if (this.cursor3 == 2) {
				hint = (new StringBuilder()).append("使用↑↓移动 ").append("点击开始").toString();
			}
			g.setColor(Graphics.rgb(60, 100, 200));
			g.drawString(hint, 120.0F, hintY, 2);
			int scene;
			// The street field (cursor3 0) uses scene 1; the other fields use scene 0.
			if (this.cursor3 == 0) {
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
			for (int i = 0; i < this.game.characters.length; i++) {
				if (this.game.characters[i] != null && this.game.characters[i].hasTag(2)) {
					members.addElement(new Integer(i));
				}
			}
			// Scene 1 always uses entries 0 and 2, and scene 0 uses them after tick 160, so at
			// least three characters need tag 2.
			int[] memberIds = ArrayUtil.toIntArray(members);
			Sprite backdrop = this.sprites[scene];
			if (scene == 0) {
				backdrop.draw(g, sceneWidth / 2 + sceneX, sceneY + 58);
				this.game.drawIcon(g, sceneX + 25, sceneY + 58 + 1, 3, this.game.frameOf(3, this.tick), 0);
				// The walker enters 40 px past the right edge, moves 1 px per tick, and stops at
				// sceneX+50, where it switches from the walking to the standing motion.
				int walkerX = Game.max(sceneX + sceneWidth + 40 - this.tick, sceneX + 50);
				if (walkerX == sceneX + 50) {
					this.game.drawIcon(g, walkerX, sceneY + 58 + 1, 3, this.game.frameOf(3, this.tick + 10), 1);
				} else {
					this.game.drawIcon(g, walkerX, sceneY + 58 + 1, 8, this.game.frameOf(8, this.tick + 10), 1);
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
					this.game.drawIcon(g, x, sceneY + 58 + 1, pose, this.game.frameOf(pose, this.tick + 30), memberIds[2]);
					x += 20;
					this.game.drawIcon(g, x, sceneY + 58 + 1, pose, this.game.frameOf(pose, this.tick + 20), memberIds[0]);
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
				this.game.drawIcon(g, leftX, sceneY + 58 - 8, leftX < runnerX ? 3 : 4, this.game.frameOf(3, this.tick + 20), 1);
				this.game.drawIcon(g, centerX, sceneY + 58 - 6, centerX < runnerX ? 15 : 14, pose, memberIds[2]);
				if (loop < 200) {
					this.game.drawIcon(g, runnerX, sceneY + 58 - 2, 26, loop / 3 % 3 + 1, 0);
				} else {
					this.game.drawIcon(g, runnerX, sceneY + 58 - 2, 27, loop / 3 % 3 + 1, 0);
				}
			}
			g.resetClip();
			int fieldY = box[8] - 35;
			for (int i = 0; i < 2; i++) {
				int rowY = fieldY + i * 17;
				if (i == 0) {
					g.setColor(60, 100, 200);
					g.drawString("你的街道", box[9] + 10, rowY);
					g.setColor(0, 0, 0);
					int[] field = layoutTextDefault(g, this.labels[i], box[7] - 10, rowY, 4, this.cursor3 == 0, this.cursor3 == 0);
					Frames.drawBox(g, 2, field[0], field[1], field[2], field[3], 131072, KeyMap.of(256).withMargins(20, 20, 20, 20));
				} else if (i == 1) {
					g.setColor(60, 100, 200);
					g.drawString("杂志名", box[9] + 10, rowY);
					g.setColor(0, 0, 0);
					int[] field = layoutTextDefault(g, this.labels[i], box[7] - 10, rowY, 4, this.cursor3 == 1, this.cursor3 == 1);
					Frames.drawBox(g, 2, field[0], field[1], field[2], field[3], 131073, KeyMap.of(256).withMargins(20, 20, 20, 5));
				}
			}
			int startY = box[8] + 4;
			if (this.cursor3 == 2) {
				g.setColor(60, 100, 200);
			} else {
				g.setColor(0, 0, 0);
			}
			int[] start = layoutText(g, "开始游戏", 120, startY, 2, this.cursor3 == 2, 1, this.cursor3 == 2);
			// 131072 to 131074 are 0x20000 to 0x20002, matching cursor3 values 0 (street), 1
			// (magazine name) and 2 (start).
			Frames.drawBox(g, 2, start[0], start[1], start[2], start[3], 131074, KeyMap.of(256).withMargins(20, 20, 5, 20));
		} else {
			drawRemainingPanels(g);
		}
	}
}
