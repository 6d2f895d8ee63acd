package model;

import core.ArrayUtil;

import java.io.Serializable;

/**
 * A way to look for new reporters (募集方法). Paid for, it runs its scene script with title and
 * searches for duration days (state.flags[41] is the method, [42] the ticks gone, [43] the ticks
 * it takes). state 1: it can be chosen.
 */
public final class Recruitment implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String title;
    public String description;
    public int cost;
    public int duration;
    public int[] scene;
    public int state;
    public boolean isNew;

    /**
     * A row of recruitments.tsv: id, name, cost, days, scene script rows, state, script title,
     * description.
     */
    public Recruitment(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        cost = Integer.parseInt(row[2]);
        duration = Integer.parseInt(row[3]);
        scene = ArrayUtil.parse(row[4]);
        state = Integer.parseInt(row[5]);
        title = row[6];
        description = row[7];
        isNew = state == 1;
    }
}
