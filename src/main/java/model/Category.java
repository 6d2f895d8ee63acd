package model;

import java.io.Serializable;

/**
 * A town category (商业, 文化, ...); companies, buildings and facilities raise the town per
 * category. iconId is its frame in icon sprite 54.
 */
public final class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int iconId;

    /**
     * A row of categories.tsv: id, name, icon.
     */
    public Category(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        iconId = Integer.parseInt(row[2]);
    }
}
