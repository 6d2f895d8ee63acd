package logic;

import java.io.Serializable;

import model.Font;

/**
 * Something drawn on the office floor: furniture at a place (owner, with its font), or a person
 * (kind 2, ownerId the employee, type a row of Game.pieceTable). lift raises it, state holds a
 * person's animation {int[] {.., .., counter, face}}. Flag 16 and hidden pieces are not drawn.
 */
public final class Piece implements Serializable {
    private static final long serialVersionUID = 1L;

    public int kind;
    public int ownerId;
    public int type;
    public int variant;
    public int x;
    public int y;
    public int width;
    public int lift;
    public int row;
    public int column;
    public int flags;
    public boolean hidden;
    public int direction;
    public Object[] state;
    public Assignment owner;
    public PieceGroup group;
    private Font font;

    /**
     * The furniture of a place, at row and column of the floor's pieces.
     */
    public Piece(Assignment owner, int row, int column) {
        this.owner = owner;
        this.row = row;
        this.column = column;
        kind = owner.kind();
        ownerId = owner.id;
        font = owner.font;
        x = owner.position.x;
        y = owner.position.y;
        width = 16;
    }

    /**
     * A person or a prop of the meeting.
     */
    public Piece(int kind, int ownerId, int type, int x, int y) {
        this.kind = kind;
        this.ownerId = ownerId;
        this.type = type;
        this.x = x;
        this.y = y;
        width = 16;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public boolean isHidden() {
        return hidden;
    }

    public Font getType() {
        return font;
    }

    public int getDirection() {
        return direction;
    }

    public PieceGroup getGroup() {
        return group;
    }

    /**
     * Sorting depth: 100 per pixel of y on screen.
     */
    public int getDepth(int offsetY) {
        return (y + offsetY) * 100;
    }
}
