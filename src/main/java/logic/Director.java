package logic;

import core.Game;

import java.io.Serializable;
import java.util.Vector;

import model.Advertisement;
import model.Company;
import model.Facility2;

/**
 * The town: its buildings, the land they use, its level per category and what happened since the
 * last report.
 */
public final class Director implements Serializable {
    private static final long serialVersionUID = 1L;

    public Vector buildings = new Vector();
    /**
     * Texts of what happened since the last report, oldest first.
     */
    public Vector events = new Vector();
    /**
     * Per category: what friendship with other streets adds.
     */
    public int[] gains;
    public int[] levels;
    public int usedLand;
    public int landSize;

    public Director(int categories, int landSize) {
        gains = new int[categories];
        levels = new int[categories];
        this.landSize = landSize;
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
    public static int dayCount() {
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
        return dayCount() >= maxProjects();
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

    public Mailbox startBuild(int adId, int slot, int duration) {
        Mailbox mail = new Mailbox(adId, slot, 1, duration);
        buildings.addElement(mail);
        refresh();
        return mail;
    }

    public void demolish(Mailbox mail, int duration) {
        mail.state = 2;
        mail.timer = duration;
    }

    /**
     * Works out the land in use and the level of every category from the buildings, the running
     * facilities and the friendship gains.
     */
    public void refresh() {
        Game game = Game.getInstance();
        usedLand = 0;
        for (int cat = 0; cat < levels.length; cat++) {
            levels[cat] = gains[cat];
        }
        for (int i = 0; i < buildings.size(); i++) {
            Mailbox mail = (Mailbox) buildings.elementAt(i);
            Advertisement ad = mail.getAd();
            usedLand += ad.landSize;
            if (mail.state == 0) {
                for (int cat = 0; cat < levels.length; cat++) {
                    levels[cat] += ad.bonus(cat);
                }
            }
        }
        for (int i = 0; i < game.facilities.length; i++) {
            Facility2 facility = game.facilities[i];
            if (facility.state == 3 && facility.category < levels.length) {
                levels[facility.category] += facility.level * 5;
            }
        }
    }

    /**
     * One tick of game time: builds finish and demolished buildings go, each noted in events.
     */
    public void tick() {
        boolean changed = false;
        for (int i = buildings.size() - 1; i >= 0; i--) {
            Mailbox mail = (Mailbox) buildings.elementAt(i);
            if (mail.state != 0 && --mail.timer <= 0) {
                if (mail.state == 1) {
                    mail.state = 0;
                    events.addElement(mail.getName() + "建成了");
                } else {
                    buildings.removeElementAt(i);
                    events.addElement(mail.getName() + "拆除了");
                }
                changed = true;
            }
        }
        if (changed) {
            refresh();
        }
    }
}
