/*
 * Tracks one employee's work record: the setters, addStress and assign only store values, and
 * refresh derives status from them, so status, and isActive, which reads it, stay stale until
 * refresh is called.
 */
package logic;

import java.io.Serializable;

/**
 * The work record of one employee. status is worked out by refresh(): 0 idle, 1 working, 2
 * stressed, 3 sulking (mood 7).
 */
public final class Job implements Serializable {
    private static final long serialVersionUID = 1L;

    public int employeeId;
    public int state;
    public int status;
    public int mood;
    public int stress;
    public Assignment assignment;

    public Job(int employeeId) {
        this.employeeId = employeeId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public void addStress(int amount) {
        // Stress is capped at 100, and anything from 50 up counts as stressed in refresh.
        stress = Math.min(stress + amount, 100);
    }

    public void assign(Assignment assignment) {
        this.assignment = assignment;
    }

    public boolean isActive() {
        return status == 1;
    }

    public void refresh() {
        // The checks run in priority order: with stress 60 and an assignment, status is 2, not 1.
        if (mood == 7) {
            status = 3;
        } else if (stress >= 50) {
            status = 2;
        } else if (assignment != null || state == 1) {
            status = 1;
        } else {
            status = 0;
        }
    }
}
