package logic;

import app.city.ActionPanel;

import core.Game;

import java.io.Serializable;
import java.util.Vector;

import model.Advertisement;
import model.Company;
import model.Entry;
import model.Facility2;

/**
 * The town: its name, its buildings, the land they use, its population and its level per
 * category. events holds the population surveys, oldest first, as {year * 100 + month,
 * population}.
 */
public final class Director implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public Vector buildings = new Vector();
    public Vector events = new Vector();
    /**
     * Per category: what friendship with other streets adds.
     */
    public int[] gains;
    public int[] levels;
    public int usedLand;
    public int landSize;
    public int population;

    public Director(int categories, int landSize) {
        gains = new int[categories];
        levels = new int[categories];
        this.landSize = landSize;
        refresh();
        survey();
    }

    /**
     * At most this many building projects at once: one more than the level of the main facility
     * (the builder).
     */
    public static int maxProjects() {
        return 1 + Game.getInstance().mainFacility.level;
    }

    /**
     * Facilities being prepared; each one delays a new start by 80 ticks.
     */
    public static int preparingCount() {
        Facility2[] facilities = Game.getInstance().facilities;
        int count = 0;
        for (int i = 0; i < facilities.length; i++) {
            if (facilities[i].state == 2) {
                count++;
            }
        }
        return count;
    }

    public static boolean isBusy() {
        return preparingCount() >= maxProjects();
    }

    /**
     * The monthly upkeep of every running facility.
     */
    public static int totalUpkeep() {
        Facility2[] facilities = Game.getInstance().facilities;
        int total = 0;
        for (int i = 0; i < facilities.length; i++) {
            if (facilities[i].state == 3) {
                total += facilities[i].upkeep();
            }
        }
        return total;
    }

    /**
     * The street the trading facility is running with, or null.
     */
    public static Company currentPartner() {
        Game game = Game.getInstance();
        Facility2 facility = game.activeFacility;
        if (facility != null && facility.state == 3 && facility.partnerId != -1) {
            return game.companies[facility.partnerId];
        }
        return null;
    }

    public int activeCount() {
        int count = 0;
        for (int i = 0; i < buildings.size(); i++) {
            if (((Mailbox) buildings.elementAt(i)).state != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * The buildings of one advertiser's kind.
     */
    public int countOf(int adId) {
        int count = 0;
        for (int i = 0; i < buildings.size(); i++) {
            if (((Mailbox) buildings.elementAt(i)).adId == adId) {
                count++;
            }
        }
        return count;
    }

    public Mailbox startBuild(int adId, int slot, int duration) {
        Mailbox building = new Mailbox(adId, slot, 1, duration);
        buildings.addElement(building);
        refresh();
        return building;
    }

    public void demolish(Mailbox building, int duration) {
        building.state = 2;
        building.progress = 0;
        building.duration = duration;
    }

    /**
     * Works out the land in use and the level of every category from the buildings, the running
     * facilities and the friendship gains, and the population from the levels and the streets
     * merged in.
     */
    public void refresh() {
        Game game = Game.getInstance();
        name = game.state.names[1];
        usedLand = 0;
        for (int cat = 0; cat < levels.length; cat++) {
            levels[cat] = gains[cat];
        }
        for (int i = 0; i < buildings.size(); i++) {
            Mailbox building = (Mailbox) buildings.elementAt(i);
            Advertisement ad = building.getAd();
            usedLand += ad.landSize;
            if (building.state == 0) {
                for (int cat = 0; cat < levels.length; cat++) {
                    levels[cat] += ad.bonus(cat);
                }
            }
        }
        for (int i = 0; i < game.facilities.length; i++) {
            Facility2 facility = game.facilities[i];
            if (facility.state == 3) {
                int[][] effects = facility.effects(facility.level);
                for (int row = 0; row < effects.length; row++) {
                    if (effects[row][0] / 1000 == 1 && effects[row][0] % 1000 < levels.length) {
                        levels[effects[row][0] % 1000] += effects[row][1];
                    }
                }
            }
        }
        population = 1000;
        for (int cat = 0; cat < levels.length; cat++) {
            population += levels[cat] * 100;
        }
        for (int i = 0; i < game.companies.length; i++) {
            if (game.companies[i].state == 2) {
                population += game.companies[i].population;
            }
        }
    }

    /**
     * Records the population of this month.
     */
    public void survey() {
        Game game = Game.getInstance();
        events.addElement(new int[]{game.year * 100 + game.month, population});
    }

    /**
     * One tick of game time: builds finish and demolished buildings go.
     */
    public void tick() {
        boolean changed = false;
        for (int i = buildings.size() - 1; i >= 0; i--) {
            Mailbox building = (Mailbox) buildings.elementAt(i);
            if (building.state != 0 && ++building.progress >= building.duration) {
                if (building.state == 1) {
                    building.state = 0;
                    // The advertiser's owner tells that the building is up (kind 45).
                    Advertisement ad = building.getAd();
                    ActionPanel notice = new ActionPanel(45);
                    notice.entry = new Entry(ad.name, ad.iconId, ad.ownerId);
                    Game.getInstance().events.add(notice, true);
                } else {
                    buildings.removeElementAt(i);
                }
                changed = true;
            }
        }
        if (changed) {
            refresh();
            Game.getInstance().townView.refresh();
        }
    }
}
