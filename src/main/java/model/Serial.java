package model;

import core.ArrayUtil;

import java.io.Serializable;

/**
 * A serial article by an outside author: fee starts it, cost() is paid for each issue it runs in.
 */
public final class Serial implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public int fee;
    public int authorId;
    public int[] script;
    /**
     * 1 = offered, so it can be placed in an issue.
     */
    public int status;
    public int manuscript;
    public int[] bias;

    /**
     * A row of serials.tsv: id, title, fee, author, script rows, status, manuscript fee, reader
     * bias.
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
    }

    public int cost() {
        return manuscript;
    }
}
