package model;

import java.io.Serializable;

/**
 * The subject of a completion popup (kind 45): what was finished, its icon and the employee who
 * brought it.
 */
public final class Entry implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int iconId;
    public int ownerIndex;

    public Entry(String name, int iconId, int ownerIndex) {
        this.name = name;
        this.iconId = iconId;
        this.ownerIndex = ownerIndex;
    }
}
