package model;

import core.ArrayUtil;
import core.Game;

import java.io.Serializable;

/**
 * An advertiser. Placed in an issue it pays its fee and earns income, and gains experience and
 * levels; built in the town it is a building with a cost, a build time, a plot size and a tax. Its
 * grades (0 to 4, -1 for none) rate what it gives each town category and in tax.
 */
public final class Advertisement implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The two reader axes, {negative end, positive end}: bias[0] and the reader x run from men
     * to women, bias[1] and the reader y from young to old.
     */
    public static final String[] firstLabels = {"男性", "女性"};
    public static final int[] firstColors = {0x3c64c8, 0xe0507a};
    public static final String[] secondLabels = {"年轻", "年长"};
    public static final int[] secondColors = {0x00a050, 0xc8643c};

    public int id;
    public String name;
    public String description;
    /**
     * Shown for a standing building that cannot be demolished.
     */
    public String statusText;
    public int fee;
    public int ownerId;
    public int[] script;
    /**
     * 1 = under contract, so it can be placed in an issue.
     */
    public int status;
    public boolean isNew;
    public int iconId;
    public int unlock;
    public int levelCap;
    public int income;
    public int level;
    public int exp;
    public int buildCost;
    public int buildDays;
    public int landSize;
    public int tax;
    public int flags;
    /**
     * Bonus per town category at level 0; each level adds the same again.
     */
    public int[] categoryBonus;
    /**
     * How the ad moves the readers, {x, y}.
     */
    public int[] bias;

    /**
     * A row of ads.tsv: id, name, fee, owner, script rows, status, first issue, level cap,
     * income, build cost, build days, plot size, flags, category bonuses, reader bias, tax, icon,
     * description, status text.
     */
    public Advertisement(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        fee = Integer.parseInt(row[2]);
        ownerId = Integer.parseInt(row[3]);
        script = ArrayUtil.parse(row[4]);
        status = Integer.parseInt(row[5]);
        unlock = Integer.parseInt(row[6]);
        levelCap = Integer.parseInt(row[7]);
        income = Integer.parseInt(row[8]);
        buildCost = Integer.parseInt(row[9]);
        buildDays = Integer.parseInt(row[10]);
        landSize = Integer.parseInt(row[11]);
        flags = Integer.parseInt(row[12]);
        categoryBonus = ArrayUtil.parse(row[13]);
        bias = ArrayUtil.parse(row[14]);
        tax = Integer.parseInt(row[15]);
        iconId = Integer.parseInt(row[16]);
        description = row[17];
        statusText = row[18];
        isNew = status == 1;
    }

    /**
     * Offered once the magazine has published its first issue number.
     */
    public boolean isAvailable() {
        return Game.getInstance().state.flags[24] >= unlock;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public int maxLevel() {
        return levelCap;
    }

    public boolean isMaxed() {
        return level >= levelCap;
    }

    /**
     * Experience for the next level, -1 once the level is at its cap.
     */
    public int expPerLevel() {
        return isMaxed() ? -1 : 100 * (level + 1);
    }

    public void levelUp() {
        if (level < levelCap) {
            level++;
        }
    }

    /**
     * Grade 0 to 3 by level.
     */
    public int rank() {
        return level * 3 / levelCap;
    }

    public int bonus(int category) {
        return category < categoryBonus.length ? categoryBonus[category] * (level + 1) : 0;
    }

    /**
     * The grade of what it gives a town category, -1 if nothing.
     */
    public int getGrade(int category) {
        return bonus(category) == 0 ? -1 : Game.min(bonus(category) / 2, 4);
    }

    /**
     * The grade of the tax it pays, -1 if none.
     */
    public int getTaxGrade() {
        return tax == 0 ? -1 : Game.min(tax / 10, 4);
    }

    public int baseIncome() {
        return income;
    }

    /**
     * Extra income for the given level: half the base income per level.
     */
    public int incomeAt(int level) {
        return income * level / 2;
    }

    /**
     * What the advertiser pays for an issue at its level.
     */
    public int income() {
        return baseIncome() + incomeAt(level);
    }

    public int demolishCost() {
        return buildCost / 2;
    }

    public int demolishDays() {
        return (buildDays + 1) / 2;
    }
}
