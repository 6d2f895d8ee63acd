package app.city;

import core.Game;

import gfx.Frames;

import java.io.IOException;

import kairo.android.keys.Input;
import kairo.android.touch.TouchOption;
import kairo.android.ui.Graphics;

import logic.Deck;

/**
 * The ranking (排行榜 of the system menu, scene type 3): the best record kept across games, with the
 * magazine that made it, and this game's issues by copies sold. Confirm, back or a tap closes it.
 */
public final class SubMenuPanel extends BasePanel {
    private Deck[] issues;

    public SubMenuPanel() {
        super(3);
    }

    /**
     * Sorts the issues by copies sold, the best first; the first five are shown.
     */
    protected void setup() {
        issues = new Deck[game.issues.size()];
        game.issues.copyInto(issues);
        for (int i = 1; i < issues.length; i++) {
            for (int j = i; j > 0 && issues[j - 1].copiesSold < issues[j].copiesSold; j--) {
                Deck d = issues[j];
                issues[j] = issues[j - 1];
                issues[j - 1] = d;
            }
        }
    }

    public boolean advance() throws IOException, InterruptedException {
        super.advance();
        if (input.isTapped(Input.CONFIRM) || Game.isButton(Input.BACK)) {
            return finishPanel();
        }
        return true;
    }

    public void paint(Graphics g) {
        g.begin(true, 0, 0);
        g.translate(0, (screen.height() - 240) / 2);
        int[] box = drawWindow(g, 218, 186, "排行榜", 8, 24, 21, 4);
        g.setColor(30, 30, 30);
        g.drawString("最高纪录", box[9] + 4, rowY(box[6]));
        g.setColor(60, 100, 200);
        g.drawString(game.records.names[0], box[9] + 4, box[6] + 4);
        g.drawString(formatAmount(game.getBestSales()) + "P", box[7] - 4, box[6] + 4, 4);
        g.setColor(30, 30, 30);
        g.drawString("出售部数", box[7] - 4, box[6] + 26, 4);
        for (int i = 0; i < issues.length && i < 5; i++) {
            int y = box[6] + 44 + i * 18;
            g.drawString((i + 1) + ". " + issues[i].getTitle(), box[9] + 4, y);
            g.drawString(formatAmount(issues[i].copiesSold) + "部", box[7] - 4, y, 4);
        }
        g.drawString("点击返回", 120, footerY(box[8]), 2);
        Frames.setBackKey(TouchOption.of(2));
        g.end();
    }
}
