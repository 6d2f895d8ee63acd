package model;

import core.ArrayUtil;
import core.Calc;
import core.Game;

import java.io.Serializable;

/**
 * A reporter: a candidate (state 0), on the staff (state 2), dismissed (state 1) or not met yet,
 * waiting at a spot {place, stage, spot} of a trip (state 3). stats are
 * 体力 (the most stamina), 文章, 企划, 校对 and 取材, in that order; stat() adds what items gave
 * (bonuses) and what the current job gives. jobIndex is the job (a Profession); jobLevels holds
 * the level reached in each job, 0 for a job never held.
 */
public final class Employee implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String[] statNames = {"体力", "文章", "企划", "校对", "取材"};
    /**
     * The stats in the order the staff screens show them, and the four skill columns of the
     * staff list.
     */
    public static final int[] statOrder = {4, 1, 2, 3, 0};
    public static final int[] shownStats = {4, 1, 2, 3};
    /**
     * The subscriber table (game.stats) by age row and sex column.
     */
    public static final String[] rowNames = {"少年", "青年", "成人", "中年", "老年"};
    public static final String[] columnNames = {"男性", "女性"};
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
    /**
     * A short description shown in the hiring list.
     */
    public String label;
    public String hireComment;
    public String fireComment;
    public int type;
    public int state;
    /**
     * 0 works on features, 1 on ads.
     */
    public int team;
    public int cost;
    public int flags;
    public boolean isNew;
    public int spriteId;
    public int portraitId;
    public int specialId;
    public int stamina;
    public int morale;
    public int energy;
    /**
     * The average of the four skills.
     */
    public int level;
    public int[] stats;
    public int[] baseStats;
    public int[] bonuses;
    public int jobIndex;
    public int[] jobLevels;
    public boolean[] jobUnlocked;
    public boolean[] jobNew;
    public int[] skillPoints = new int[skillSlots.length];
    public boolean[] skills = new boolean[skillSlots.length];
    public int trainCount;
    /**
     * The yearly salary (年薪); a level-up raises it.
     */
    public int lastPoints;
    public boolean inspired;
    public int inspireTimer;
    /**
     * Out on a trip.
     */
    public boolean away;
    public int[] hireScript;
    public int[] fireScript;
    public int[] spot;

    /**
     * A row of employees.tsv: id, name, type, state, hire cost, flags, salary, stats, hire script
     * rows, dismissal script rows, job, level per job, jobs open to it, team, sprite, portrait,
     * special sprite (-1 none), label, hire comment, dismissal comment, the spot it waits at.
     */
    public Employee(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        type = Integer.parseInt(row[2]);
        state = Integer.parseInt(row[3]);
        cost = Integer.parseInt(row[4]);
        flags = Integer.parseInt(row[5]);
        lastPoints = Integer.parseInt(row[6]);
        stats = ArrayUtil.parse(row[7]);
        baseStats = stats.clone();
        bonuses = new int[stats.length];
        hireScript = ArrayUtil.parse(row[8]);
        fireScript = ArrayUtil.parse(row[9]);
        jobIndex = Integer.parseInt(row[10]);
        jobLevels = ArrayUtil.parse(row[11]);
        jobUnlocked = new boolean[jobLevels.length];
        int[] open = ArrayUtil.parse(row[12]);
        for (int i = 0; i < open.length; i++) {
            jobUnlocked[open[i]] = true;
        }
        jobNew = new boolean[jobLevels.length];
        team = Integer.parseInt(row[13]);
        spriteId = Integer.parseInt(row[14]);
        portraitId = Integer.parseInt(row[15]);
        specialId = Integer.parseInt(row[16]);
        label = row[17];
        hireComment = row[18];
        fireComment = row[19];
        spot = ArrayUtil.parse(row[20]);
        stamina = maxStamina(0);
        morale = 50;
        isNew = state == 2;
        refresh();
    }

    /**
     * 2 joins the staff with full stamina; any other status leaves it and ends an inspiration.
     */
    public void setStatus(int status) {
        state = status;
        if (status == 2) {
            stamina = maxStamina(0);
            morale = 50;
            isNew = true;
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

    /**
     * Not away, with stamina left to work.
     */
    public boolean isReady() {
        return !away && stamina > 0;
    }

    public Profession getJob() {
        return Game.getInstance().professions[jobIndex];
    }

    /**
     * The level reached in the current job.
     */
    public int getLevel() {
        return jobLevels[jobIndex];
    }

    /**
     * The salary after a level-up in the current job, in percent of the one before.
     */
    public int getRaisePercent() {
        return getJob().raise;
    }

    /**
     * A stat with the items' bonuses and the current job's.
     */
    public int stat(int index) {
        return stats[index] + bonuses[index] + getJob().bonuses[index];
    }

    public int maxStamina(int extra) {
        return stats[0] + bonuses[0] + extra;
    }

    /**
     * Works the level out again from the skills.
     */
    public void refresh() {
        level = (stats[1] + stats[2] + stats[3] + stats[4]) / 4;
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

    /**
     * The icon frame (icon sprite 13) of a stat.
     */
    public static int statIcon(int stat) {
        return 20 + stat;
    }
}
