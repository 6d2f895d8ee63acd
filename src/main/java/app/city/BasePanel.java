package app.city;

import core.Game;

import gfx.Frames;

import java.io.IOException;
import java.util.Arrays;

import kairo.android.app.Layer;
import kairo.android.keys.Input;
import kairo.android.touch.TouchOption;
import kairo.android.ui.Graphics;

/**
 * The base of every layer the game puts on the stack: the title (kind 1), the home screen (2), the
 * ranking (3) and the panels (4). A layer opens another with open() and is back on top once that
 * one ends with finishPanel(); it then reads the answer, choice, of the dialog it kept in
 * pendingDialog. The panels share the helpers here: the yes/no dialogs, the number formats and the
 * window frame with its list.
 */
public class BasePanel extends Layer {
    public Game game;
    /**
     * The dialog this layer opened and waits for. Only the dialogs opened through it are kept here;
     * a plain message is not.
     */
    public ActionPanel pendingDialog;
    /**
     * This layer's answer to whoever opened it: the chosen entry, -1 when cancelled.
     */
    public int choice = -1;
    private int frames;
    /**
     * The layer's two soft keys, left and right: the soft button each presses, 0 for none.
     */
    protected int[] softKeys = new int[2];
    /**
     * The soft buttons the keys carry and what each does, as the panels' advance() handles it.
     */
    private static final int[] softKeyIds = {3, 7, 8, 11, 15, 22, 25, 29, 31, 33, 34, 35, 36, 38};
    private static final String[] softKeyLabels = {"返回", "保存", "本公司", "商店", "解除", "切换", "结束", "决定",
            "银行", "版面构成", "前进", "出版情报", "下一个", "邻街"};

    public BasePanel(int kind) {
        super(kind);
        game = Game.getInstance();
    }

    /**
     * Counts the frames the layer has run (see isFinished()), and presses the soft button of the
     * soft key pressed (F1, F2).
     */
    public boolean advance() throws IOException, InterruptedException {
        frames++;
        for (int i = 0; i < 2; i++) {
            if (softKeys[i] != 0 && input.isButton(Input.SOFT_LEFT - i)) {
                input.injectButton(softKeys[i]);
            }
        }
        return true;
    }

    /**
     * While the layer is on top, draws its soft keys in the strip below the layout area; a tap on
     * one presses its soft button.
     */
    public void paint(Graphics g) {
        for (int i = 0; i < 2 && panels.top() == this; i++) {
            int at = Arrays.binarySearch(softKeyIds, softKeys[i]);
            if (at >= 0) {
                int x = i == 0 ? 4 : screen.getWidth() - 68;
                int y = screen.height() - 26;
                g.setColor(43, 43, 43);
                g.fillRect(x, y, 64, 22);
                g.setColor(247, 241, 226);
                g.fillRect(x + 1, y + 1, 62, 20);
                g.setColor(30, 30, 30);
                g.drawString(softKeyLabels[at], x + 32, y + 5, 2);
                Frames.addArea(g, 2, x, y, 64, 22, softKeys[i]);
            }
        }
    }

    /**
     * A layer opens over three frames, as the menus grow in thirds; after that its opening has
     * finished.
     */
    public boolean isFinished() {
        return frames >= 3;
    }

    /**
     * Sets the layer's left and right soft keys (0 for none). Not the list cursor: that is
     * advanceCursor().
     */
    protected void setSoftKeys(int left, int right) {
        softKeys[0] = left;
        softKeys[1] = right;
    }

    /**
     * Builds what the layer shows from the fields its opener has set. open() runs it once, just
     * before the layer goes on the stack.
     */
    protected void setup() {
    }

    /**
     * Opens panel on top of this one. A menu (a panel with the layout flag: kinds 2 to 9 and 93)
     * joins Game.menus, which Game.closeMenu() ends all at once.
     */
    public boolean open(BasePanel panel) {
        panel.setup();
        if (panel.kind() == 4 && ((ActionPanel) panel).hasLayoutFlag()) {
            Game.menus.addElement(panel);
        }
        panels.push(panel);
        return true;
    }

    /**
     * Ends this layer: it leaves the stack and the menus, and close() releases what it holds.
     */
    public boolean finishPanel() {
        Game.menus.removeElement(this);
        return close();
    }

    /**
     * Ends this layer with the answer n.
     */
    public boolean finishWith(int n) {
        choice = n;
        return finishPanel();
    }

    /**
     * Shows text in a message with one button. It is not kept as the pendingDialog, so its answer
     * is never read.
     */
    public boolean showMessage(String text) {
        return open(ActionPanel.createSimple(text));
    }

    /**
     * Asks a question whose buttons are the tab-separated options, the first one chosen: the
     * pendingDialog answers 0 for the first option.
     */
    public boolean ask(String text, String options) {
        pendingDialog = ActionPanel.create(text, options);
        return open(pendingDialog);
    }

    /**
     * The same question with the second option ("否") chosen at first, for what ends or undoes
     * something.
     */
    public boolean askDefaultNo(String text, String options) {
        pendingDialog = ActionPanel.createDefaultNo(text, options);
        return open(pendingDialog);
    }

    /**
     * The settings (game.settings: 画面, 速度, BGM, 效果音) are the values 393216, 458752, 524288
     * and 589824; other values are the layer's own.
     */
    public int getStat(int group, int type) {
        int index = (group >> 16) - 6;
        if (index >= 0 && index < game.settings.length) {
            return game.settings[index];
        }
        return super.getStat(group, type);
    }

    /**
     * Stores a setting (see getStat).
     */
    public void setSetting(int group, int value) {
        game.settings[(group >> 16) - 6] = value;
    }

    /**
     * Empties the list of open menus of those that have left the stack without finishPanel() (a
     * return to the title takes every layer off at once).
     */
    public void pruneMenus() {
        for (int i = Game.menus.size() - 1; i >= 0; i--) {
            if (panels.indexOf(Game.menus.elementAt(i)) == -1) {
                Game.menus.removeElementAt(i);
            }
        }
    }

    /**
     * Whether the screen is wider than the 240 pixels the layouts are made for.
     */
    public boolean useFullWidth() {
        return screen.getWidth() > 240;
    }

    /**
     * Paints the screen as it stands before the modal name editor (form.TextInput) covers it. The
     * editor shows its own title and text, so both are given empty.
     */
    public void showNameEditor(String title, String text) {
        screen.repaint();
    }

    /**
     * Money with its unit: 1234567 becomes "1,234,567元".
     */
    public String formatMoney(long amount) {
        return formatMoney(amount, "元");
    }

    public String formatMoney(long amount, String unit) {
        return formatAmount(amount) + unit;
    }

    /**
     * A number in groups of three digits.
     */
    public String formatAmount(long amount) {
        return Game.formatMoney(amount);
    }

    public String formatPopulation(int population) {
        return formatAmount(population);
    }

    public String formatPercent(int percent, int width) {
        return padNumber(percent, width);
    }

    /**
     * value right-aligned in width characters, padded with spaces.
     */
    public String padNumber(int value, int width) {
        String text = String.valueOf(value);
        while (text.length() < width) {
            text = " " + text;
        }
        return text;
    }

    /**
     * Puts arg in place of "<0>".
     */
    public String formatText(String template, String arg) {
        return game.fillTemplate(template, arg);
    }

    public int[] drawWindow(Graphics g, int width, int height, String title, int margin, int header, int footer,
            int inset) {
        return drawWindow(g, width, height, title, margin, header, footer, inset, 0, 1);
    }

    /**
     * Draws a window of the given size, centred on the 240 x 240 layout area, with title in its
     * title bar, and with page + 1 / pages and two arrows (the left and right keys) when there is
     * more than one page. Below the title bar, header pixels are kept for a heading (rowY), then
     * comes the list down to footer pixels above the bottom (footerY); the list area is white,
     * inset pixels above its top, when inset is not wider than the side margin. The result:
     * [0] left, [1] top, [2] bottom, [3] right of the frame, [4] bottom of the title bar, [5]
     * height, [6] top of the list, [7] right and [9] left of the content (margin inside the frame),
     * [8] bottom of the list, [10] width of the content.
     */
    public int[] drawWindow(Graphics g, int width, int height, String title, int margin, int header, int footer,
            int inset, int page, int pages) {
        int[] box = new int[11];
        box[0] = 120 - width / 2;
        box[1] = 120 - height / 2;
        box[2] = box[1] + height;
        box[3] = box[0] + width;
        box[4] = box[1] + 20;
        box[5] = height;
        box[6] = box[4] + header;
        box[7] = box[3] - margin;
        box[8] = box[2] - footer;
        box[9] = box[0] + margin;
        box[10] = box[7] - box[9];
        g.setColor(43, 43, 43);
        g.fillRect(box[0], box[1], width, height);
        g.setColor(247, 241, 226);
        g.fillRect(box[0] + 1, box[1] + 1, width - 2, height - 2);
        g.setColor(59, 93, 133);
        g.fillRect(box[0] + 1, box[1] + 1, width - 2, 18);
        if (inset > 0 && inset <= margin) {
            g.setColor(255, 255, 255);
            g.fillRect(box[9], box[6] - inset, box[10], box[8] - box[6] + inset);
        }
        g.setColor(255, 255, 255);
        g.drawString(title, 120, box[1] + 3, 2);
        if (pages > 1) {
            g.drawString((page + 1) + "/" + pages, box[3] - 26, box[1] + 3, 4);
            g.drawString("◀", box[0] + 6, box[1] + 3);
            g.drawString("▶", box[3] - 6, box[1] + 3, 4);
            // Soft buttons 16 and 18 press the left and right keys.
            Frames.addArea(g, 2, box[0], box[1], 30, 20, 16);
            Frames.addArea(g, 2, box[3] - 30, box[1], 30, 20, 18);
        }
        return box;
    }

    /**
     * The line of the heading above the list of a window.
     */
    public int rowY(int top) {
        return top - 16;
    }

    /**
     * The line of the footer below the list of a window.
     */
    public int footerY(int bottom) {
        return bottom + 4;
    }

    /**
     * Frames the list of a window and, when it has more rows than visible, draws the scroll bar
     * right of it at the first row shown (getStat(262144)). A tap on the bar picks the row at its
     * height: value group | row.
     */
    public void drawRowFrame(Graphics g, int[] box, int count, int visible, int group) {
        g.setColor(200, 190, 170);
        g.drawRect(box[9], box[6] - 1, box[10], box[8] - box[6] + 1);
        if (count > visible) {
            int x = box[7] + 2;
            int y = box[6] + 1;
            int h = box[8] - box[6] - 2;
            g.setColor(220, 214, 200);
            g.fillRect(x, y, 3, h);
            g.setColor(59, 93, 133);
            g.fillRect(x, y + h * Game.max(getStat(262144, 0), 0) / count, 3, Game.max(h * visible / count, 2));
            Frames.addArea(g, 12, x - 2, y, 7, h, group, TouchOption.of(new int[]{count, visible, group}));
        }
    }
}
