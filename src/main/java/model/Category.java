package model;

import java.io.Serializable;

/**
 * A town category (商业, 文化, ...); companies and buildings raise the town per category.
 */
public final class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;

    /**
     * A row of categories.tsv: id, name.
     */
    public Category(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
    }
}
