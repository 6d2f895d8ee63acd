package model;

import java.io.Serializable;

/**
 * A training option: it costs stamina and a fee (a negative fee is paid back).
 */
public final class Contract2 implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The employee stat each training result row raises.
     */
    public static final int[] statIndex = {0, 1, 2, 3};

    public int id;
    public String name;
    public int staminaCost;
    public int fee;

    /**
     * A row of bonuses.tsv: id, name, stamina cost, fee.
     */
    public Contract2(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        staminaCost = Integer.parseInt(row[2]);
        fee = Integer.parseInt(row[3]);
    }
}
