package model;

import java.io.Serializable;

/**
 * A feature theme an issue is built on. usage counts the issues that used
 * it, at most 100.
 */
public final class Theme implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int cost;
    public int usage;

    /**
     * A row of themes.tsv: id, name, cost.
     */
    public Theme(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        cost = Integer.parseInt(row[2]);
    }
}
