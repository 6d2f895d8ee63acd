package model;

import core.ArrayUtil;
import core.Game;

import java.io.Serializable;

/**
 * A place to report on. An issue's article is picked from these (usage counts the issues, level
 * is the know-how they gave, 0 to 3), and trips go to them: stage is the highest stage open for a
 * trip, clears counts the clears of that top stage. Each stage (a level) has its own name and
 * number of spots; the per-stage arrays keep what the trips found there. state 1: it can be
 * picked.
 */
public final class Article implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int cost;
    public int usage;
    public int level;
    public int state;
    public int unlock;
    public int type;
    public boolean isNew;
    public int stage;
    public int clears;
    public int stages;
    public int difficulty;
    /**
     * Product ids a successful trip brings back.
     */
    public int[] rewards;
    public int imageId;
    public int iconId;
    public int mapId;
    public int coverStyle;
    public int groundId;
    public int backdropId;
    public String[] stageNames;
    public int[] spots;
    /**
     * Per stage: the most spots a trip found, the trips made, the explore rate before the last
     * trip, a stage newly opened, and its new mark shown.
     */
    public int[] found;
    public int[] visits;
    public int[] previousRate;
    public boolean[] newFlags;
    public boolean[] seen;

    /**
     * A row of articles.tsv: id, name, cost, stage count, difficulty, reward product ids, state,
     * type, image, icon, map, cover style, ground strip, backdrop strip, stage names, spots per
     * stage, first issue.
     */
    public Article(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        cost = Integer.parseInt(row[2]);
        stages = Integer.parseInt(row[3]);
        difficulty = Integer.parseInt(row[4]);
        rewards = ArrayUtil.parse(row[5]);
        state = Integer.parseInt(row[6]);
        type = Integer.parseInt(row[7]);
        imageId = Integer.parseInt(row[8]);
        iconId = Integer.parseInt(row[9]);
        mapId = Integer.parseInt(row[10]);
        coverStyle = Integer.parseInt(row[11]);
        groundId = Integer.parseInt(row[12]);
        backdropId = Integer.parseInt(row[13]);
        stageNames = row[14].split(",");
        spots = ArrayUtil.parse(row[15]);
        unlock = Integer.parseInt(row[16]);
        found = new int[stages];
        visits = new int[stages];
        previousRate = new int[stages];
        newFlags = new boolean[stages];
        seen = new boolean[stages];
        isNew = state == 1;
        newFlags[0] = state == 1;
    }

    public int stageCount() {
        return stages;
    }

    public String levelName(int level) {
        return stageNames[level];
    }

    /**
     * A trip to a stage costs more the further the stage is.
     */
    public int cost(int level) {
        return cost * (level + 1);
    }

    public int difficulty(int level) {
        return difficulty * (level + 1);
    }

    /**
     * How long a trip to a stage takes, in ticks: two days more than its number.
     */
    public int requiredAmount(int level) {
        return (level + 2) * Game.TICKS_PER_DAY;
    }

    public int spotCount(int level) {
        return spots[level];
    }

    /**
     * The share of a stage's spots found so far, in percent.
     */
    public int explorePercent(int level) {
        return Game.min(found[level] * 100 / spots[level], 100);
    }

    /**
     * How far the whole place is explored, 0 to 100.
     */
    public int progress() {
        int total = 0;
        for (int i = 0; i < stages; i++) {
            total += explorePercent(i);
        }
        return total / stages;
    }

    /**
     * Star points (two to a star, at most 10) for a difficulty.
     */
    public static int stars(int difficulty) {
        return Game.min(difficulty / 10, 10);
    }

    /**
     * A trip to a stage is back with the spots it found.
     */
    public void recordTrip(int level, int spotsFound) {
        previousRate[level] = explorePercent(level);
        found[level] = Game.max(found[level], Game.min(spotsFound, spots[level]));
        visits[level]++;
    }

    /**
     * The next stage opens for trips, marked new.
     */
    public void openStage() {
        stage++;
        newFlags[stage] = true;
    }

    /**
     * A published issue adds know-how: a level every 4 uses.
     */
    public void learn() {
        level = Game.min(usage / 4, 3);
    }
}
