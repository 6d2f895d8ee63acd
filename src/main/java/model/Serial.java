package model;

import core.ArrayUtil;

import java.io.Serializable;

/**
 * A serial article by an outside author: fee starts it, cost() is paid for each issue it runs in,
 * and level counts the issues it has run in (at most 9). Its effect raises one score of an issue
 * it runs in (EFFECT_NAMES, the scores).
 */
public final class Serial implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String[] EFFECT_NAMES = {"文章力", "情报量", "话题性"};

    public int id;
    public String title;
    public String summary;
    public int fee;
    public int authorId;
    public int[] script;
    /**
     * 1 = offered, so it can be placed in an issue.
     */
    public int status;
    public int unlock;
    public boolean isNew;
    public int iconId;
    public int level;
    public int manuscript;
    public int[] bias;
    /**
     * {score, amount}.
     */
    public int[] effect;

    /**
     * A row of serials.tsv: id, title, fee, author, script rows, status, manuscript fee, reader
     * bias, effect as score,amount, icon, summary, first issue.
     */
    public Serial(String[] row) {
        id = Integer.parseInt(row[0]);
        title = row[1];
        fee = Integer.parseInt(row[2]);
        authorId = Integer.parseInt(row[3]);
        script = ArrayUtil.parse(row[4]);
        status = Integer.parseInt(row[5]);
        manuscript = Integer.parseInt(row[6]);
        bias = ArrayUtil.parse(row[7]);
        effect = ArrayUtil.parse(row[8]);
        iconId = Integer.parseInt(row[9]);
        summary = row[10];
        unlock = Integer.parseInt(row[11]);
        isNew = status == 1;
    }

    public int cost() {
        return manuscript;
    }

    /**
     * Its effects on an issue: {score, amount}.
     */
    public int[] effects() {
        return effect;
    }

    public String effectText() {
        return "+" + effect[1];
    }
}
