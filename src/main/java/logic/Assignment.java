package logic;

import core.ArrayUtil;
import core.Game;

import java.awt.Point;
import java.io.Serializable;

import model.Font;

/**
 * A place on the office floor: a piece of furniture (font) at position, on a floor layer (7
 * desks, 8 seats, 11 meeting seats), covering cells. A job is given one to work at. kind 2 is the
 * staff's own.
 */
public final class Assignment implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int layer;
    public Font font;
    public Point position;
    public Point[][] cells;
    private int kind;

    /**
     * A row of floor.tsv: id, layer, kind, furniture, x, y, cells as x:y.
     */
    public Assignment(String[] row) {
        id = Integer.parseInt(row[0]);
        layer = Integer.parseInt(row[1]);
        kind = Integer.parseInt(row[2]);
        font = Game.getInstance().fonts[Integer.parseInt(row[3])];
        position = new Point(Integer.parseInt(row[4]), Integer.parseInt(row[5]));
        String[] parts = row[6].split(",");
        cells = new Point[1][parts.length];
        for (int i = 0; i < parts.length; i++) {
            int[] cell = ArrayUtil.parse(parts[i].replace(':', ','));
            cells[0][i] = new Point(cell[0], cell[1]);
        }
    }

    public int kind() {
        return kind;
    }
}
