package model;

import core.Game;

import java.io.Serializable;

/**
 * A bank loan. A plain loan pays loanAmount and is repaid as repayAmount by dueDate (year * 100 +
 * month, -1 = not borrowed). Flag 2 marks a credit line: pending can be drawn, and balance (what
 * is owed, pending * rate() / 100 per draw) is repaid at once. state 1: the bank can be visited.
 */
public final class Budget implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int bankerId;
    public int flags;
    public int loanAmount;
    public int interest;
    public int termYears;
    public int iconId;
    public int state;
    public int unlock;
    public boolean isNew;
    public int repayAmount;
    public long pending;
    public long balance;
    public int dueDate;
    public int count;

    /**
     * A row of loans.tsv: id, name, banker, flags, amount, interest %, term in years, credit
     * line, due date of the credit line, state, icon, first issue.
     */
    public Budget(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        bankerId = Integer.parseInt(row[2]);
        flags = Integer.parseInt(row[3]);
        loanAmount = Integer.parseInt(row[4]);
        interest = Integer.parseInt(row[5]);
        termYears = Integer.parseInt(row[6]);
        pending = Long.parseLong(row[7]);
        dueDate = Integer.parseInt(row[8]);
        state = Integer.parseInt(row[9]);
        iconId = Integer.parseInt(row[10]);
        unlock = Integer.parseInt(row[11]);
        isNew = state == 1;
        repayAmount = loanAmount * rate() / 100;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /**
     * True while money is owed on it.
     */
    public boolean isOwing() {
        return hasFlag(2) ? balance > 0L : dueDate != -1;
    }

    public int rate() {
        return 100 + interest;
    }

    /**
     * The due date of a loan taken now: termYears after the current month.
     */
    public int nextDue() {
        Game game = Game.getInstance();
        int months = game.month + termYears * 12;
        return (game.year + months / 12) * 100 + months % 12;
    }
}
