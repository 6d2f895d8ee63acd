package logic;

import core.Game;

import java.io.Serializable;

import model.Advertisement;

/**
 * A building in the town, of an advertiser's kind. state: 0 standing, 1 being built, 2 being
 * demolished; progress counts the ticks of the work up to duration (160 a day). A standing
 * building pays tax each month.
 */
public final class Mailbox implements Serializable {
    private static final long serialVersionUID = 1L;

    public int adId;
    public int slot;
    public int state;
    public int progress;
    public int duration;
    public long tax;

    public Mailbox(int adId, int slot, int state, int duration) {
        this.adId = adId;
        this.slot = slot;
        this.state = state;
        this.duration = duration;
        tax = getAd().tax;
    }

    public Advertisement getAd() {
        return Game.getInstance().ads[adId];
    }

    public String getName() {
        return getAd().name;
    }
}
