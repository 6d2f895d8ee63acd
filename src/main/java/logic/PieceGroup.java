package logic;

import java.io.Serializable;

/**
 * Pieces drawn as one from the base piece; offsets moves them per step, {x, y}. drawId is the
 * sprite last drawn for it.
 */
public final class PieceGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    public Piece base;
    public int drawId;
    public int[][] offsets;

    public PieceGroup(Piece base, int[][] offsets) {
        this.base = base;
        this.offsets = offsets;
    }

    public int[] getOffset(int step) {
        return offsets[step];
    }
}
