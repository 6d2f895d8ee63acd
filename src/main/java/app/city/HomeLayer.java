package app.city;

import core.Game;

import gfx.Frames;

import java.io.IOException;

import kairo.android.keys.Input;
import kairo.android.ui.Graphics;

import logic.EventQueue;
import logic.Mailbox;

/**
 * The home screen (kind 2), at the bottom of the stack while a game runs. While it is on top the
 * calendar runs and the queued news are shown one by one; confirm or a tap opens the main menu
 * (kind 2). It is disabled, and the calendar stops, once the game is over.
 */
public final class HomeLayer extends BasePanel {
    public HomeLayer() {
        super(2);
    }

    /**
     * Makes this the home screen of game.
     */
    void enter(Game game) {
        this.game = game;
        game.homeLayer = this;
        pendingDialog = null;
    }

    public boolean advance() throws IOException, InterruptedException {
        super.advance();
        if (pendingDialog != null) {
            // A survey (kind 74) that succeeded makes the reporter it found a candidate.
            if (pendingDialog.mode == 74 && pendingDialog.choice == 1) {
                game.employees[pendingDialog.bank.foundIndex].setStatus(0);
            }
            EventQueue.clearCurrent();
            pendingDialog = null;
        }
        pendingDialog = game.events.next();
        if (pendingDialog != null) {
            return open(pendingDialog);
        }
        enabled = !game.gameOver;
        if (enabled) {
            // The speed setting is stored inverted: 1 is 高速, which runs the calendar twice as fast.
            game.advanceTime(game.settings[1] == 1 ? 2 : 1);
        }
        if (game.guide.moved) {
            game.guide.moved = false;
            if (game.guide.step == 3) {
                // 议会 shows the town, with the business plans (kind 62) open first.
                return open(new ActionPanel(62));
            }
        }
        if (game.guide.step == 3) {
            // The town view: a building opens the shop list (59), the free plot the shops to
            // negotiate with for it (57).
            if (Game.isButton(40)) {
                return open(new ActionPanel(59));
            }
            if (Game.isButton(41)) {
                ActionPanel shops = new ActionPanel(57);
                shops.variant = 1;
                shops.plotSlot = game.director.buildings.size();
                return open(shops);
            }
        }
        if (input.isTapped(Input.CONFIRM)) {
            return open(new ActionPanel(2, 4, 30));
        }
        return true;
    }

    public void paint(Graphics g) {
        int w = screen.getWidth();
        g.setColor(120, 170, 90);
        g.fillRect(0, 0, w, screen.height());
        g.setColor(59, 93, 133);
        g.fillRect(0, 0, w, 24);
        g.setColor(255, 255, 255);
        g.drawString(game.state.names[0], 6, 6);
        g.drawString(formatMoney(game.money), w - 6, 6, 4);
        g.setColor(30, 30, 30);
        g.drawString((game.year + 1) + "年 " + (game.month + 1) + "月 " + (game.week % 4 + 1) + "周", w - 6, 28, 4);
        g.drawStringOutlined(game.townView.name, w / 2, 120, Graphics.rgb(255, 255, 255), 2);
        g.drawString("建筑 " + game.townView.buildings, w / 2, 140, 2);
        if (game.guide.step == 3) {
            // The town view: one plot per building, then a free plot.
            int count = game.director.buildings.size();
            for (int i = 0; i <= count; i++) {
                int x = 8 + i % 5 * 46;
                int y = 170 + i / 5 * 30;
                g.setColor(255, 255, 255);
                g.fillRect(x, y, 42, 26);
                g.setColor(30, 30, 30);
                g.drawString(i < count ? ((Mailbox) game.director.buildings.elementAt(i)).getName() : "空地", x + 21, y + 7, 2);
                Frames.addArea(g, 2, x, y, 42, 26, i < count ? 40 : 41);
            }
        }
        // A tap anywhere opens the main menu.
        Frames.refresh();
    }
}
