package model;

import core.ArrayUtil;

import java.io.Serializable;

/**
 * A neighbouring street the town trades with or merges. effects has one row per town category:
 * {weight, bonus at 100 friendship}.
 */
public final class Company implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int contactId;
    public int baseTradeCost;
    public int mergeCost;
    public int[][] effects;
    public int friendship;
    public int visits;
    public int support;
    /**
     * Friendship gained in each of the last four reports.
     */
    public int[] history = new int[4];

    /**
     * A row of companies.tsv: id, name, contact employee, trade cost, merge cost, effects as
     * weight:bonus per category.
     */
    public Company(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        contactId = Integer.parseInt(row[2]);
        baseTradeCost = Integer.parseInt(row[3]);
        mergeCost = Integer.parseInt(row[4]);
        String[] cells = row[5].split(",");
        effects = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            effects[i] = ArrayUtil.parse(cells[i].replace(':', ','));
        }
    }

    /**
     * A trade costs less the friendlier the street is: half price at 100.
     */
    public int tradeCost() {
        return baseTradeCost * (200 - friendship) / 200;
    }
}
