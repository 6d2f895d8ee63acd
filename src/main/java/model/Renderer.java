package model;

import java.io.Serializable;

/**
 * A trophy of the national city magazine cup. winCount counts the magazine's wins (state 1 once
 * it has won); winnerNames and winYears keep the last five winners, newest first, with year -1
 * for an empty place.
 */
public final class Renderer implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String description;
    public int state;
    public boolean isNew;
    public int winCount;
    public String[] winnerNames = new String[5];
    public int[] winYears = {-1, -1, -1, -1, -1};

    /**
     * A row of trophies.tsv: id, name, description, past winners as name:year, newest first.
     */
    public Renderer(String[] row) {
        id = Integer.parseInt(row[0]);
        name = row[1];
        description = row[2];
        String[] cells = row[3].length() == 0 ? new String[0] : row[3].split(",");
        for (int i = 0; i < cells.length && i < winYears.length; i++) {
            String[] parts = cells[i].split(":");
            winnerNames[i] = parts[0];
            winYears[i] = Integer.parseInt(parts[1]);
        }
    }

    /**
     * The magazine wins the trophy in a year; it goes to the top of the winners.
     */
    public void win(String magazine, int year) {
        winCount++;
        state = 1;
        isNew = true;
        System.arraycopy(winnerNames, 0, winnerNames, 1, winnerNames.length - 1);
        System.arraycopy(winYears, 0, winYears, 1, winYears.length - 1);
        winnerNames[0] = magazine;
        winYears[0] = year;
    }
}
