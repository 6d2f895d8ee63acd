package model;

import core.ArrayUtil;

import java.io.Serializable;

/**
 * An item: bought in the shop, carried up to limit, used from the item list. kind 4 inspires
 * staff, 5 restores them, 9 starts an effect, 11 supports the partner street.
 */
public final class Product implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int kind;
    public int price;
    public int limit;
    public int flags;
    public int[] buyScript;
    public int[] useScript;
    public int owned;

    /**
     * A row of products.tsv: id, name, kind, price, limit, flags, buy script rows, use script
     * rows, count owned at the start.
     */
    public Product(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        kind = Integer.parseInt(row[2]);
        price = Integer.parseInt(row[3]);
        limit = Integer.parseInt(row[4]);
        flags = Integer.parseInt(row[5]);
        buyScript = ArrayUtil.parse(row[6]);
        useScript = ArrayUtil.parse(row[7]);
        owned = Integer.parseInt(row[8]);
    }

    public int price() {
        return price;
    }

    public void addStock(int amount) {
        owned += amount;
    }

    public int count() {
        return owned;
    }

    /**
     * The shop still sells it: fewer than limit are carried.
     */
    public boolean inStock() {
        return owned < limit;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }
}
