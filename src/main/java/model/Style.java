package model;

import core.Game;

import java.io.Serializable;

/**
 * A writing technique an issue is written in. usage counts the issues that used it, at most
 * 100, and level is the know-how they gave (0 to 5). state 1: it can be picked.
 */
public final class Style implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int cost;
    public int usage;
    public int level;
    public int state;
    public int unlock;
    public boolean isNew;
    public int iconId;

    /**
     * A row of styles.tsv: id, name, cost, state, icon, first issue.
     */
    public Style(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        cost = Integer.parseInt(row[2]);
        state = Integer.parseInt(row[3]);
        iconId = Integer.parseInt(row[4]);
        unlock = Integer.parseInt(row[5]);
        isNew = state == 1;
    }

    /**
     * Readers tire of a style used often; indexes Theme.popularityLabels.
     */
    public int popularity() {
        return usage < 10 ? 0 : usage < 30 ? 1 : 2;
    }

    /**
     * A published issue adds know-how: a level every 4 uses.
     */
    public void learn() {
        level = Game.min(usage / 4, 5);
    }
}
