package logic;

import java.io.Serializable;
import java.util.Vector;

/**
 * The office floor: its places by layer (7 desks, 8 seats, 11 meeting seats), their furniture as
 * pieces (one row per layer), and the area they take, x, y, width and height.
 */
public final class Rect implements Serializable {
    private static final long serialVersionUID = 1L;

    public int x;
    public int y;
    public int width;
    public int height;
    public Vector[] layers = new Vector[12];
    public Piece[][] pieces;

    public Rect(Assignment[] places) {
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new Vector();
        }
        for (int i = 0; i < places.length; i++) {
            layers[places[i].layer].addElement(places[i]);
        }
        pieces = new Piece[layers.length][];
        for (int row = 0; row < layers.length; row++) {
            pieces[row] = new Piece[layers[row].size()];
            for (int col = 0; col < pieces[row].length; col++) {
                pieces[row][col] = new Piece((Assignment) layers[row].elementAt(col), row, col);
            }
        }
        update();
    }

    /**
     * The pieces follow their places, and the area is worked out again.
     */
    public void update() {
        int right = 0;
        int bottom = 0;
        x = Integer.MAX_VALUE;
        y = Integer.MAX_VALUE;
        for (int row = 0; row < pieces.length; row++) {
            for (int col = 0; col < pieces[row].length; col++) {
                Piece piece = pieces[row][col];
                piece.x = piece.owner.position.x;
                piece.y = piece.owner.position.y;
                x = Math.min(x, piece.x);
                y = Math.min(y, piece.y);
                right = Math.max(right, piece.x + 16);
                bottom = Math.max(bottom, piece.y + 16);
            }
        }
        if (x > right) {
            x = 0;
            y = 0;
        }
        width = right - x;
        height = bottom - y;
    }
}
