package model;

import core.ArrayUtil;

import java.io.Serializable;

/**
 * A training option: it costs stamina and a fee (a negative fee is paid back), and raises the
 * stats its gains name. level 0 is a light training; label is shown while it runs (empty: the
 * name and "中"). state 1: it can be chosen.
 */
public final class Contract2 implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The employee stat each training result row raises.
     */
    public static final int[] statIndex = {4, 1, 2, 3};

    public int id;
    public String name;
    public String label;
    public int staminaCost;
    public int fee;
    public int level;
    public int state;
    public boolean isNew;
    /**
     * Per result row (statIndex order): how much it raises that stat.
     */
    public int[] gains;

    /**
     * A row of bonuses.tsv: id, name, stamina cost, fee, level, state, gains per result row,
     * label.
     */
    public Contract2(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        staminaCost = Integer.parseInt(row[2]);
        fee = Integer.parseInt(row[3]);
        level = Integer.parseInt(row[4]);
        state = Integer.parseInt(row[5]);
        gains = ArrayUtil.parse(row[6]);
        label = row[7];
        isNew = state == 1;
    }

    /**
     * The mark for a stat it raises, {icon sprite, frame}, or null.
     */
    public int[] statMark(int stat) {
        for (int i = 0; i < statIndex.length; i++) {
            if (statIndex[i] == stat && gains[i] > 0) {
                return new int[]{73, 0};
            }
        }
        return null;
    }
}
