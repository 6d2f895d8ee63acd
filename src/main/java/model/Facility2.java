package model;

import core.ArrayUtil;
import core.Game;

import java.io.Serializable;

/**
 * A town policy (a business) run from the budget. state: 0 stopped, 1 can start, 2 preparing
 * (progress counts up to duration, 160 ticks a day), 3 running. Flag 4 needs a street to merge
 * with, flag 8 one to trade with; such a business (hasFlag(12)) shows its icon. Each level adds
 * its effects again: a code of 1000 + category raises that town category, a lower code that
 * subscriber group (STAT_NAMES).
 */
public final class Facility2 implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String[] STAT_NAMES = {"少年男性", "少年女性", "青年男性", "青年女性", "成人男性", "成人女性", "中年男性", "中年女性", "老年男性", "老年女性"};

    public int id;
    public String name;
    public String description;
    public int cost;
    public int days;
    public int maxLevel;
    public int flags;
    public int state;
    public int unlock;
    public int level = 1;
    public int partnerId = -1;
    public int iconId;
    public boolean isNew;
    public int progress;
    public int duration;
    /**
     * {code, amount per level} rows.
     */
    public int[][] effects;

    /**
     * A row of facilities.tsv: id, name, cost per level, days, top level, flags, state, icon,
     * effects as code:amount, description, first issue.
     */
    public Facility2(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        cost = Integer.parseInt(row[2]);
        days = Integer.parseInt(row[3]);
        maxLevel = Integer.parseInt(row[4]);
        flags = Integer.parseInt(row[5]);
        state = Integer.parseInt(row[6]);
        iconId = Integer.parseInt(row[7]);
        String[] cells = row[8].length() == 0 ? new String[0] : row[8].split(",");
        effects = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            effects[i] = ArrayUtil.parse(cells[i].replace(':', ','));
        }
        description = row[9];
        unlock = Integer.parseInt(row[10]);
        isNew = state == 1;
    }

    public void setState(int state) {
        this.state = state;
        progress = 0;
        duration = 0;
    }

    /**
     * Starts in the given state for duration ticks.
     */
    public void start(int state, int duration) {
        this.state = state;
        this.duration = duration;
        progress = 0;
    }

    /**
     * A stopped facility runs again.
     */
    public void restart() {
        setState(3);
    }

    public int costAt(int level) {
        return cost * level;
    }

    /**
     * The cost of starting at a level, {lowest, highest}: a merge or a trade costs what the
     * chosen street asks, over the streets it may choose (canMerge, canTrade).
     */
    public int[] costRange(int level) {
        int[] range = {costAt(level), costAt(level)};
        if (hasFlag(4) || hasFlag(8)) {
            Company[] companies = Game.getInstance().companies;
            boolean first = true;
            for (int i = 0; i < companies.length; i++) {
                if (hasFlag(4) ? companies[i].canMerge() : companies[i].canTrade()) {
                    int total = hasFlag(4) ? companies[i].mergeCost : companies[i].tradeCost();
                    range[0] = first ? total : Game.min(range[0], total);
                    range[1] = first ? total : Game.max(range[1], total);
                    first = false;
                }
            }
        }
        return range;
    }

    /**
     * What it costs to keep running a month: a quarter of its cost, and for a trade the
     * partner's upkeep.
     */
    public int upkeep() {
        int amount = costAt(level) / 4;
        if (hasFlag(8) && partnerId != -1) {
            amount += Game.getInstance().companies[partnerId].upkeep;
        }
        return amount;
    }

    /**
     * The upkeep at a level, {lowest, highest}: a trade not yet started runs over the streets it
     * may go to, one under way or running has its partner's.
     */
    public int[] upkeepRange(int level) {
        int[] range = {costAt(level) / 4, costAt(level) / 4};
        if (hasFlag(8)) {
            Company[] companies = Game.getInstance().companies;
            boolean first = true;
            for (int i = 0; i < companies.length; i++) {
                if (state == 1 ? companies[i].canTrade() : i == partnerId) {
                    int total = costAt(level) / 4 + companies[i].upkeep;
                    range[0] = first ? total : Game.min(range[0], total);
                    range[1] = first ? total : Game.max(range[1], total);
                    first = false;
                }
            }
        }
        return range;
    }

    /**
     * Its effects at a level: {code, amount} rows.
     */
    public int[][] effects(int level) {
        int[][] rows = new int[effects.length][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new int[]{effects[i][0], effects[i][1] * level};
        }
        return rows;
    }

    public boolean isScalable() {
        return maxLevel > 1;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /**
     * One tick of game time: preparation ends in the running state; a merge instead takes the
     * street in and is done, free to start again with another street.
     */
    public void tick() {
        if (state == 2 && ++progress >= duration) {
            state = 3;
            if (hasFlag(4) && partnerId != -1) {
                Game.getInstance().companies[partnerId].merge();
                partnerId = -1;
                setState(1);
            }
        }
    }
}
