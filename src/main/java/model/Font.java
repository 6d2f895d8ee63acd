package model;

import core.ArrayUtil;
import core.Game;

import java.io.Serializable;

import kairo.android.ui.Image;

/**
 * A kind of office furniture (a sprite type): spriteId holds its sprite set in the thousands and
 * the sprite in the rest; imageId is its picture in the furniture sprites. offsetY raises whoever
 * sits on it, and anchor(n) is the point where attachment n goes. Flag 2 draws it above the
 * floor layers, flag 128 moves it with its group.
 */
public final class Font implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int spriteId;
    public int category;
    public int flags;
    public int imageId;
    private int height;
    private int[][] anchors;

    /**
     * A row of fonts.tsv: id, sprite, category, flags, picture, seat height, anchors as x:y.
     */
    public Font(String[] row) {
        id = Integer.parseInt(row[0]);
        spriteId = Integer.parseInt(row[1]);
        category = Integer.parseInt(row[2]);
        flags = Integer.parseInt(row[3]);
        imageId = Integer.parseInt(row[4]);
        height = Integer.parseInt(row[5]);
        String[] cells = row[6].split(",");
        anchors = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            anchors[i] = ArrayUtil.parse(cells[i].replace(':', ','));
        }
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public Image getSprite() {
        return Game.getInstance().spriteSets[spriteId / 1000].entries[spriteId % 1000];
    }

    public int offsetY() {
        return height;
    }

    public int[] anchor(int index) {
        return anchors[index];
    }
}
