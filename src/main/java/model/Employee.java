package model;

import core.ArrayUtil;
import core.Calc;
import core.Game;

import java.io.Serializable;

/**
 * A reporter: a candidate (state 0), on the staff (state 2) or dismissed (state 1). stats are
 * 取材, 文章, 企划, 校对 and 体力, in that order.
 */
public final class Employee implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The skill columns a training shows, one per result row.
     */
    public static final int[] skillSlots = {0, 1, 2, 3};
    /**
     * Points at which a skill column is learned, and the most a column takes.
     */
    private static final int SKILL_POINTS = 100;
    private static final int SKILL_MAX = 300;

    public int id;
    public String name;
    public int type;
    public int state;
    public int team;
    public int cost;
    public int flags;
    public int stamina;
    public int baseStamina;
    public int morale;
    public int energy;
    public int[] stats;
    public int[] baseStats;
    public int[] skillPoints = new int[skillSlots.length];
    public boolean[] skills = new boolean[skillSlots.length];
    public int[] typeCounts = new int[8];
    public int lastPoints;
    public boolean inspired;
    public int inspireTimer;
    /**
     * Out on a trip.
     */
    public boolean away;
    public int[] hireScript;
    public int[] fireScript;

    /**
     * A row of employees.tsv: id, name, type, state, hire cost, flags, stamina, stats, hire script
     * rows, dismissal script rows.
     */
    public Employee(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        type = Integer.parseInt(row[2]);
        state = Integer.parseInt(row[3]);
        cost = Integer.parseInt(row[4]);
        flags = Integer.parseInt(row[5]);
        baseStamina = Integer.parseInt(row[6]);
        stats = ArrayUtil.parse(row[7]);
        baseStats = (int[]) stats.clone();
        hireScript = ArrayUtil.parse(row[8]);
        fireScript = ArrayUtil.parse(row[9]);
        stamina = maxStamina(0);
        morale = 50;
    }

    /**
     * 2 joins the staff with full stamina; any other status leaves it and ends an inspiration.
     */
    public void setStatus(int status) {
        state = status;
        if (status == 2) {
            stamina = maxStamina(0);
            morale = 50;
        } else {
            inspired = false;
            inspireTimer = 0;
        }
    }

    public int hireCost() {
        return cost;
    }

    /**
     * What a freelancer (flag 8) is paid for one job.
     */
    public int fee() {
        return cost / 10;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /**
     * Away on a trip, or gathering or writing for the issue in production.
     */
    public boolean isBusy() {
        Game game = Game.getInstance();
        return away || game.isPublishing() && (game.state.flags[70] == id || game.state.flags[71] == id);
    }

    public int maxStamina(int extra) {
        return baseStamina + stats[4] / 2 + extra;
    }

    /**
     * Knowledge needed for the next training, or -1 once every skill column is full.
     */
    public int trainCost() {
        int total = Calc.sum(skillPoints);
        if (total >= SKILL_MAX * skillPoints.length) {
            return -1;
        }
        return 5 + total / 30;
    }

    /**
     * The skill columns that have just reached the learning threshold; each is reported once.
     */
    public int[] newSkills() {
        int count = 0;
        int[] found = new int[skills.length];
        for (int i = 0; i < skills.length; i++) {
            if (!skills[i] && skillPoints[i] >= SKILL_POINTS) {
                skills[i] = true;
                found[count++] = i;
            }
        }
        int[] result = new int[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }
}
