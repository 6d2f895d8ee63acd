package model;

import java.io.Serializable;

/**
 * A writing technique an issue is written in. usage counts the issues that used
 * it, at most 100.
 */
public final class Style implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int cost;
    public int usage;

    /**
     * A row of styles.tsv: id, name, cost.
     */
    public Style(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        cost = Integer.parseInt(row[2]);
    }
}
