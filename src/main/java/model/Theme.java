package model;

import core.ArrayUtil;
import core.Game;

import java.io.Serializable;

/**
 * A feature theme an issue is built on. usage counts the issues that used it, at most 100, and
 * level is the know-how they gave (0 to 5). state 1: it can be picked. compatScores rates the
 * theme with each article and styleScores with each style (by id, -2 to 2); a pairing is known
 * once an issue has been published with it.
 */
public final class Theme implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Colours and labels of popularity(), also used for styles.
     */
    public static final int[] popularityColors = {0x0000ff, 0x1e1e1e, 0xff0000};
    public static final String[] popularityLabels = {"高", "中", "低"};
    private static final String[] compatLabels = {"很差", "差", "普通", "好", "很好"};

    public int id;
    public String name;
    public int cost;
    public int usage;
    public int level;
    public int state;
    public int unlock;
    public boolean isNew;
    public int iconId;
    public int[] compatScores;
    public boolean[] compatKnown;
    public int[] styleScores;
    public boolean[] styleKnown;

    /**
     * A row of themes.tsv: id, name, cost, state, icon, scores with each article, scores with
     * each style, first issue.
     */
    public Theme(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        cost = Integer.parseInt(row[2]);
        state = Integer.parseInt(row[3]);
        iconId = Integer.parseInt(row[4]);
        compatScores = ArrayUtil.parse(row[5]);
        compatKnown = new boolean[compatScores.length];
        styleScores = ArrayUtil.parse(row[6]);
        styleKnown = new boolean[styleScores.length];
        unlock = Integer.parseInt(row[7]);
        isNew = state == 1;
    }

    /**
     * Readers tire of a theme used often: 0 high, 1 middle, 2 low.
     */
    public int popularity() {
        return usage < 10 ? 0 : usage < 30 ? 1 : 2;
    }

    public String compatText(int articleId) {
        return compatLabels[Game.clamp(compatScores[articleId], -2, 2) + 2];
    }

    public String styleText(int styleId) {
        return compatLabels[Game.clamp(styleScores[styleId], -2, 2) + 2];
    }

    /**
     * A published issue makes its pairings known and adds know-how: a level every 4 uses.
     */
    public void learn(int articleId, int styleId) {
        compatKnown[articleId] = true;
        styleKnown[styleId] = true;
        level = Game.min(usage / 4, 5);
    }
}
