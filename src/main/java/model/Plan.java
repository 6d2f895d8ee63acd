package model;

import core.ArrayUtil;

import java.io.Serializable;

/**
 * A promotion. effects[0] boosts the issues on sale; targets has one row per town stat:
 * {change, target the change is damped toward}. state 1: it can be chosen.
 */
public final class Plan implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int cost;
    public int[] effects;
    public int[][] targets;
    public int state;
    public boolean isNew;

    /**
     * A row of plans.tsv: id, name, cost, effects, targets as change:target per stat, state.
     */
    public Plan(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        cost = Integer.parseInt(row[2]);
        effects = ArrayUtil.parse(row[3]);
        String[] cells = row[4].split(",");
        targets = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            targets[i] = ArrayUtil.parse(cells[i].replace(':', ','));
        }
        state = Integer.parseInt(row[5]);
        isNew = state == 1;
    }
}
