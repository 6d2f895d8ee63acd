package model;

import core.ArrayUtil;
import core.Game;

import java.io.Serializable;

/**
 * An item: bought in the shop, carried up to limit, used from the item list, or researched in the
 * lab. kind 1 is research that opens a building (adId), 4 inspires staff, 5 restores them, 6
 * changes a job, 9 starts an effect and is kept for good, 10 raises stamina, 11 supports the
 * partner street. state: 0 not offered, 1 offered, 2 being researched (progress counts up to
 * duration). Research costs money (costType 0) or knowledge; using it may cost knowledge.
 */
public final class Product implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String description;
    public int kind;
    public int category;
    /**
     * Its index for the new marks of the item lists.
     */
    public int group;
    public int icon;
    public int price;
    public int limit;
    public int flags;
    public int[] buyScript;
    public int[] useScript;
    public int owned;
    public int state;
    public boolean isNew;
    public int progress;
    public int duration;
    public int knowledgeCost;
    private int currency;
    private int researchCost;
    private int adId;

    /**
     * A row of products.tsv: id, name, kind, price, limit, flags, buy script rows, use script
     * rows, count owned at the start, state, category, group, icon, research currency (0 money, 1
     * knowledge), research cost, knowledge per use, building (ad) opened, description.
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
        state = Integer.parseInt(row[9]);
        category = Integer.parseInt(row[10]);
        group = Integer.parseInt(row[11]);
        icon = Integer.parseInt(row[12]);
        currency = Integer.parseInt(row[13]);
        researchCost = Integer.parseInt(row[14]);
        knowledgeCost = Integer.parseInt(row[15]);
        adId = Integer.parseInt(row[16]);
        description = row[17];
        isNew = state == 1;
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

    /**
     * A kind-9 item, once owned, is kept for good.
     */
    public boolean isFinished() {
        return kind == 9 && owned > 0;
    }

    /**
     * 0: research is paid in money, otherwise in knowledge.
     */
    public int costType() {
        return currency;
    }

    public int cost() {
        return researchCost;
    }

    /**
     * The building a kind-1 research opens.
     */
    public Advertisement getAdvertisement() {
        return Game.getInstance().ads[adId];
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * One tick of game time: a finished research is offered again with one more in stock, and
     * the building it opens can be built.
     */
    public void tick() {
        if (state == 2 && ++progress >= duration) {
            state = 1;
            isNew = true;
            owned++;
            if (kind == 1) {
                getAdvertisement().status = 1;
                getAdvertisement().isNew = true;
            }
        }
    }
}
