package logic;

import core.Game;

import java.io.Serializable;

import model.Advertisement;

/**
 * A building in the town, of an advertiser's kind. state: 0 standing, 1 being built, 2 being
 * demolished; timer counts the ticks left (160 a day).
 */
public final class Mailbox implements Serializable {
    private static final long serialVersionUID = 1L;

    public int adId;
    public int slot;
    public int state;
    public int timer;

    public Mailbox(int adId, int slot, int state, int timer) {
        this.adId = adId;
        this.slot = slot;
        this.state = state;
        this.timer = timer;
    }

    public Advertisement getAd() {
        return Game.getInstance().ads[adId];
    }

    public String getName() {
        return getAd().name;
    }
}
