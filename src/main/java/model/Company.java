package model;

import core.ArrayUtil;
import core.Game;

import java.io.Serializable;

/**
 * A neighbouring street the town trades with or merges. effects has one row per town category:
 * {weight (0 to 3), bonus at 100 friendship}. state 2: merged into the town, which then gains its
 * land.
 */
public final class Company implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String description;
    public int contactId;
    public int baseTradeCost;
    public int mergeCost;
    public int upkeep;
    public int population;
    public int land;
    public int iconId;
    public int imageId;
    /**
     * Where its picture strip starts, in percent of the part that does not fit.
     */
    public int scrollX;
    public int[][] effects;
    public int state;
    public int unlock;
    public boolean isNew;
    public int friendship;
    public int visits;
    public int support;
    /**
     * Friendship the trade gained in each week of the month, until the town report applies it.
     */
    public int[] history = new int[4];

    /**
     * A row of companies.tsv: id, name, contact employee, trade cost, merge cost, effects as
     * weight:bonus per category, upkeep of a trade, population, land, icon, picture, picture
     * scroll, state, description, first issue.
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
        upkeep = Integer.parseInt(row[6]);
        population = Integer.parseInt(row[7]);
        land = Integer.parseInt(row[8]);
        iconId = Integer.parseInt(row[9]);
        imageId = Integer.parseInt(row[10]);
        scrollX = Integer.parseInt(row[11]);
        state = Integer.parseInt(row[12]);
        description = row[13];
        unlock = Integer.parseInt(row[14]);
        isNew = state == 1;
    }

    /**
     * A trade costs less the friendlier the street is: half price at 100.
     */
    public int tradeCost() {
        return baseTradeCost * (200 - friendship) / 200;
    }

    /**
     * A street at full friendship that has not merged yet.
     */
    public boolean canMerge() {
        return state != 2 && friendship >= 100;
    }

    /**
     * A street a trade can start with: one that is open (state 1), not locked or merged.
     */
    public boolean canTrade() {
        return state == 1;
    }

    /**
     * The street joins the town: its land becomes the town's.
     */
    public void merge() {
        state = 2;
        Game.getInstance().director.landSize += land;
    }
}
