package model;

import java.io.Serializable;

/**
 * A survey on a trip: its success rate is worked out by the panel from the score it requires.
 * foundIndex is the employee a success finds, -1 for none.
 */
public final class Bank implements Serializable {
    private static final long serialVersionUID = 1L;

    public int requirement;
    public int foundIndex;

    public Bank(int requirement, int foundIndex) {
        this.requirement = requirement;
        this.foundIndex = foundIndex;
    }

    public int getRequirement() {
        return requirement;
    }
}
