package model;

import java.io.Serializable;

/**
 * A town policy run from the budget. state: 0 stopped, 1 can start, 2 preparing (timer counts
 * down), 3 running. Flag 4 needs a street to merge with, flag 8 one to trade with.
 */
public final class Facility2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int cost;
    public int days;
    public int maxLevel;
    public int flags;
    public int category;
    public int state;
    public int level = 1;
    public int partnerId = -1;
    public int timer;

    /**
     * A row of facilities.tsv: id, name, cost per level, days, top level, flags, category, state.
     */
    public Facility2(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        cost = Integer.parseInt(row[2]);
        days = Integer.parseInt(row[3]);
        maxLevel = Integer.parseInt(row[4]);
        flags = Integer.parseInt(row[5]);
        category = Integer.parseInt(row[6]);
        state = Integer.parseInt(row[7]);
    }

    public void setState(int state) {
        this.state = state;
        timer = 0;
    }

    /**
     * Starts in the given state for duration ticks (160 a day).
     */
    public void start(int state, int duration) {
        this.state = state;
        timer = duration;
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

    public boolean isScalable() {
        return maxLevel > 1;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /**
     * One tick of game time: preparation ends in the running state.
     */
    public void tick() {
        if (state == 2 && --timer <= 0) {
            setState(3);
        }
    }
}
