package model;

import core.ArrayUtil;

import java.io.Serializable;

/**
 * A place to report on. An issue's article is picked from these, and trips go to them: stage is
 * the highest stage open for a trip, clears counts the clears of that top stage.
 */
public final class Article implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int cost;
    public int usage;
    public int stage;
    public int clears;
    public int stages;
    public int difficulty;
    /**
     * Product ids a successful trip brings back.
     */
    public int[] rewards;

    /**
     * A row of articles.tsv: id, name, cost, stage count, difficulty, reward product ids.
     */
    public Article(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        cost = Integer.parseInt(row[2]);
        stages = Integer.parseInt(row[3]);
        difficulty = Integer.parseInt(row[4]);
        rewards = ArrayUtil.parse(row[5]);
    }

    public int stageCount() {
        return stages;
    }
}
