package model;

import core.ArrayUtil;

import java.io.Serializable;

/**
 * A job a reporter holds (职业): it adds bonuses to the reporter's stats, and a level-up in it
 * raises the salary by raise percent.
 */
public final class Profession implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int raise;
    /**
     * Added to each stat, in Employee.statNames order.
     */
    public int[] bonuses;

    /**
     * A row of professions.tsv: id, name, salary raise %, stat bonuses.
     */
    public Profession(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        raise = Integer.parseInt(row[2]);
        bonuses = ArrayUtil.parse(row[3]);
    }
}
