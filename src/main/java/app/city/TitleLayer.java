package app.city;

import core.Game;

import java.io.IOException;

import kairo.android.ui.Graphics;

/**
 * The title screen (kind 1). With a save it opens the title menu (kind 8: 继续游戏, 从头开始, 删除);
 * without one a new game starts with the naming (kind 37). Continuing or a finished naming takes
 * the title off and puts the home screen on; a new game's opening pictures come first.
 */
public final class TitleLayer extends BasePanel {
    private final HomeLayer home;

    public TitleLayer(HomeLayer home) {
        super(1);
        this.home = home;
    }

    public boolean advance() throws IOException, InterruptedException {
        super.advance();
        if (pendingDialog == null) {
            if (Game.hasSave()) {
                // The menu sits in the middle of the title screen, below the name.
                pendingDialog = new ActionPanel(8, 82, 150);
            } else {
                pendingDialog = new ActionPanel(37);
            }
            return open(pendingDialog);
        }
        ActionPanel dialog = pendingDialog;
        pendingDialog = null;
        if (dialog.mode == 8) {
            // 0 continues the save, 1 starts over (the save stays until the new game is saved),
            // 2 deletes the save; a cancelled menu opens again.
            if (dialog.choice == 0) {
                game = Game.loadGame();
                game.townView.refresh();
                return enterHome();
            }
            if (dialog.choice == 1) {
                game = Game.newGame();
                pendingDialog = new ActionPanel(37);
                return open(pendingDialog);
            }
            if (dialog.choice == 2) {
                Game.deleteSave();
                game = Game.newGame();
            }
            return true;
        }
        // The naming (labels: the town, the magazine) ends with 1 from its start entry; cancelled,
        // the title starts again.
        if (dialog.choice == 1) {
            game.state.names[1] = dialog.labels[0];
            game.state.names[0] = dialog.labels[1];
            game.townView.refresh();
            // The story opens with its pictures (kind 10).
            game.events.add(ActionPanel.fromTable("scenes", "开始"), true);
            return enterHome();
        }
        return true;
    }

    private boolean enterHome() {
        home.enter(game);
        finishPanel();
        panels.push(home);
        return true;
    }

    public void paint(Graphics g) {
        g.setColor(59, 93, 133);
        g.fillRect(0, 0, screen.getWidth(), screen.height());
        g.setColor(255, 255, 255);
        g.drawStringOutlined("灵犀相通杂志社", screen.getWidth() / 2, 80, Graphics.rgb(30, 30, 30), 2);
        g.drawString("(C)示例工作室", screen.getWidth() / 2, screen.height() - 24, 2);
    }
}
