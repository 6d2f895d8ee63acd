package gfx;

import java.util.ArrayList;

import kairo.android.app.Layer;
import kairo.android.app.Shell;
import kairo.android.keys.Input;
import kairo.android.touch.TouchOption;
import kairo.android.ui.Graphics;
import kairo.android.ui.Image;

/**
 * The touch areas of the screen. While painting, a layer registers the areas it draws (a row, a
 * button, an arrow) with a type and a tag; a tap then hits the areas registered by the top layer in
 * the last paint, the one registered last first.
 *
 * A tag below 0x10000, or 0x10000|n, is soft button n: Game.isButton(n) is true for that frame, and
 * buttons 16, 17, 18, 19, 20 also press the keys left, up, right, down and confirm. Any other tag is
 * group|n (group = the high 16 bits, such as 0x20000 for the row cursor): the tap moves the value
 * behind the group, {@code layer.getStat(group, type)}, to n with one direction key a frame (0x20000
 * up/down, 0x40000 and the settings 0x60000 to 0x90000 left/right, 0x100000 both: n and the value
 * hold column << 8 | row; a scroll bar steps up/down, and a row of buttons, where the one chosen
 * stands on the tapped one's line, left/right). An area's key (TouchOption.withKey) is a cursor tag
 * reached first, or a soft button pressed once the tag is reached; a tap on a slider only reaches
 * its key. A button (option value 256 or more, or no option and not a list row of type 11) then
 * confirms; a list row confirms only when the tap lands on the row already chosen, a scroll bar
 * never. A tap that hits nothing is the back button after setBackKey, confirm after setKey or
 * refresh, and after setHint when it was let go before the hint held confirm.
 */
public final class Frames implements Shell.Hook {
    private static final int CONFIRM = Input.CONFIRM;
    private static final int MAX_STEPS = 64;

    private static final Frames INSTANCE = new Frames();

    static {
        Shell.get().addHook(INSTANCE);
    }

    /** One registered area on the screen. */
    private static final class Area {
        Layer owner;
        int type;
        int x;
        int y;
        int w;
        int h;
        int tag;
        TouchOption option;
        boolean confirmOnly;
        /** {x, y, w, h} before the option's margins widen it. */
        int[] own;
    }

    private final ArrayList<Area> areas = new ArrayList<Area>();
    private Layer backKeyOwner;
    private Layer keyOwner;
    private Layer anywhereOwner;
    private Layer hintOwner;
    private int hintDelay;
    private int hintPeriod;
    private boolean hinted;

    // the tap being carried out
    private Layer tapLayer;
    private int tapType;
    private int[] targets;
    private int targetIndex;
    private int steps;
    private int lastValue;
    private int still;
    private boolean tapConfirms;
    private Area tapArea;
    private int tapTag;

    private Frames() {
    }

    public static Frames instance() {
        return INSTANCE;
    }

    /** Carries out a waiting tap at once, without waiting for the next frame. */
    public void flush() {
        Input input = Input.get();
        Layer top = Shell.get().stack().top();
        int[] tap = targets == null ? input.pollTap() : null;
        if (tap != null) {
            startTap(top, tap);
        }
        if (targets != null) {
            carryOn(top, input);
        }
    }

    // --- registering, while painting ---

    /** An area with a tag. */
    public static void addArea(Graphics g, int type, int x, int y, int w, int h, int tag) {
        INSTANCE.add(g, type, x, y, w, h, tag, null, false);
    }

    /** An area with a tag and an option. */
    public static void addArea(Graphics g, int type, int x, int y, int w, int h, int tag, TouchOption option) {
        INSTANCE.add(g, type, x, y, w, h, tag, option, false);
    }

    /** An area with a tag and the option TouchOption.of(value). */
    public static void addArea(Graphics g, int type, int x, int y, int w, int h, int tag, int value) {
        INSTANCE.add(g, type, x, y, w, h, tag, TouchOption.of(value), false);
    }

    /** A button that confirms. */
    public static void addButton(Graphics g, int x, int y, int w, int h) {
        INSTANCE.add(g, 2, x, y, w, h, 0, TouchOption.of(256), true);
    }

    /** Draws frame of an animation at (x, y) and makes the frame an area with a tag. */
    public static void addSpriteArea(Graphics g, int type, int x, int y, Image anim, int frame, int tag,
            TouchOption option) {
        anim.drawFrame(g, x, y, null, frame);
        int[] info = anim.frameInfo(frame, 0);
        INSTANCE.add(g, type, x, y, info[4], info[5], tag, option, false);
    }

    /** The same with type 23 and no option. */
    public static void addSpriteArea(Graphics g, int x, int y, Image anim, int frame, int tag) {
        addSpriteArea(g, 23, x, y, anim, frame, tag, null);
    }

    /** A tap anywhere outside the areas confirms. */
    public static void refresh() {
        INSTANCE.anywhereOwner = Shell.get().paintingLayer();
    }

    /** A tap outside the areas is the back button. */
    public static void setBackKey(TouchOption option) {
        INSTANCE.backKeyOwner = Shell.get().paintingLayer();
    }

    /** A tap outside the areas confirms. */
    public static void setKey(TouchOption option) {
        INSTANCE.keyOwner = Shell.get().paintingLayer();
    }

    /** Holding the pointer down holds confirm after delay frames and confirms every period frames. */
    public static void setHint(int delay, int period) {
        INSTANCE.hintOwner = Shell.get().paintingLayer();
        INSTANCE.hintDelay = delay;
        INSTANCE.hintPeriod = period;
    }

    /** Drops every area registered so far in this paint. */
    public static void clear() {
        INSTANCE.areas.clear();
    }

    private void add(Graphics g, int type, int x, int y, int w, int h, int tag, TouchOption option,
            boolean confirmOnly) {
        Area a = new Area();
        a.owner = Shell.get().paintingLayer();
        a.type = type;
        a.x = g.getOriginX() + x;
        a.y = g.getOriginY() + y;
        a.w = w;
        a.h = h;
        a.tag = tag;
        a.option = option;
        a.confirmOnly = confirmOnly;
        a.own = new int[] {a.x, a.y, w, h};
        if (option != null) {
            a.x -= option.left();
            a.y -= option.top();
            a.w += option.left() + option.right();
            a.h += option.top() + option.bottom();
        }
        areas.add(a);
    }

    // --- the shell's hook ---

    @Override
    public void beforePaint() {
        areas.clear();
        backKeyOwner = null;
        keyOwner = null;
        anywhereOwner = null;
        hintOwner = null;
    }

    @Override
    public void beforeFrame() {
        Input input = Input.get();
        Layer top = Shell.get().stack().top();
        if (input.isPointerDown()) {
            Area a = hit(top, input.pointerX(), input.pointerY());
            if (a != null) {
                input.setPointerArea(a.type, a.tag);
            } else if (hintOwner != null && hintOwner == top && input.pointerFrames() >= hintDelay) {
                input.hold(CONFIRM);
                hinted = true;
                int n = input.pointerFrames() - hintDelay;
                if (hintPeriod > 0 && n > 0 && n % hintPeriod == 0) {
                    input.inject(CONFIRM);
                }
            }
        }
        flush();
    }

    /**
     * The area tapped: a tap inside an area's own rectangle wins over another area's margins. A
     * scroll bar whose rows all show has nothing to scroll and takes no tap.
     */
    private Area hit(Layer top, int x, int y) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = areas.size() - 1; i >= 0; i--) {
                Area a = areas.get(i);
                int[] r = pass == 0 ? a.own : new int[] {a.x, a.y, a.w, a.h};
                int[] bar = bar(a);
                if (a.owner == top && (bar == null || bar[0] > bar[1]) && x >= r[0] && x < r[0] + r[2]
                        && y >= r[1] && y < r[1] + r[3]) {
                    return a;
                }
            }
        }
        return null;
    }

    private void startTap(Layer top, int[] tap) {
        boolean held = hinted;
        hinted = false;
        Area a = hit(top, tap[0], tap[1]);
        if (a == null) {
            if (top != null && backKeyOwner == top) {
                Input.get().injectButton(Input.BACK);
            } else if (top != null && (keyOwner == top || anywhereOwner == top || hintOwner == top && !held)) {
                Input.get().inject(CONFIRM);
            }
            return;
        }
        int slop = a.option != null && a.option.value() >= 0 ? a.option.value() : 16;
        if (Math.abs(tap[2] - tap[0]) > slop || Math.abs(tap[3] - tap[1]) > slop) {
            return;
        }
        if (a.confirmOnly) {
            Input.get().inject(CONFIRM);
            return;
        }
        int tag = a.tag;
        int[] values = bar(a);
        if (values != null && values.length >= 3 && a.h > 0) {
            // a scroll bar: the tap picks the row at its height
            int row = (tap[1] - a.y) * Math.max(1, values[0]) / a.h;
            tag = values[2] | Math.max(0, Math.min(values[0] - 1, row));
        }
        int key = a.option != null ? a.option.key() : -1;
        if (a.option != null && a.option.range() != null) {
            // a slider is dragged: a tap on it only reaches its key
            targets = new int[] {key};
        } else if (key >= 0 && (key & ~0xffff) <= 0x10000) {
            // a soft button as the key is pressed once the tag is reached
            targets = new int[] {tag, key};
        } else {
            targets = key >= 0 ? new int[] {key, tag} : new int[] {tag};
        }
        targetIndex = 0;
        steps = 0;
        still = 0;
        tapLayer = top;
        tapType = a.type;
        tapArea = a;
        tapTag = tag;
        boolean button = a.option != null ? a.option.value() >= 256 : a.type != 11;
        tapConfirms = button || values == null && reached(top, a.type, tag);
    }

    /** The {rows, visible rows, tag base} of a scroll bar, or null when a is none. */
    private static int[] bar(Area a) {
        return a.option != null ? a.option.values() : null;
    }

    /**
     * Whether the tapped tag's value, now cur, steps left/right: not on a scroll bar, and for the row
     * cursor only when the area chosen (tag group|cur, not a bar) stands on the tapped one's line.
     */
    private boolean across(Layer top, int group, int cur) {
        if (bar(tapArea) != null) {
            return false;
        }
        int mid = tapArea.own[1] + tapArea.own[3] / 2;
        for (Area b : areas) {
            if (b.owner == top && b.tag == (group | cur) && bar(b) == null && b.own[1] <= mid
                    && mid < b.own[1] + b.own[3]) {
                return true;
            }
        }
        return group != 0x20000;
    }

    private boolean reached(Layer layer, int type, int tag) {
        int group = tag & ~0xffff;
        if (layer == null || group == 0 || group == 0x10000) {
            return false;
        }
        return layer.getStat(group, type) == (tag & 0xffff);
    }

    private void carryOn(Layer top, Input input) {
        if (top != tapLayer) {
            targets = null;
            return;
        }
        while (targetIndex < targets.length) {
            int t = targets[targetIndex];
            int group = t & ~0xffff;
            int n = t & 0xffff;
            if (group == 0 || group == 0x10000) {
                input.injectButton(n);
                if (n >= 16 && n <= 20) {
                    input.inject(1 << n);
                }
                targetIndex++;
                if (targetIndex == targets.length) {
                    targets = null;
                }
                return;
            }
            int cur = top.getStat(group, tapType);
            int key = stepKey(group, n, cur, t == tapTag ? across(top, group, cur) : group != 0x20000);
            if (key == 0) {
                targetIndex++;
                steps = 0;
                still = 0;
                continue;
            }
            // give up when the value does not follow the keys
            still = steps > 0 && cur == lastValue ? still + 1 : 0;
            if (++steps > MAX_STEPS || still >= 2) {
                targets = null;
                return;
            }
            lastValue = cur;
            input.inject(key);
            return;
        }
        targets = null;
        if (tapConfirms) {
            input.inject(CONFIRM);
        }
    }

    /**
     * The direction key that moves value cur of a group toward n, or 0 when there or not movable;
     * across: 0x20000 and 0x40000 step left/right, else up/down.
     */
    private static int stepKey(int group, int n, int cur, boolean across) {
        if (cur < 0 || cur == n) {
            return 0;
        }
        if (group == 0x20000 || group == 0x40000) {
            if (across) {
                return n > cur ? Input.RIGHT : Input.LEFT;
            }
            return n > cur ? Input.DOWN : Input.UP;
        }
        if (group >= 0x60000 && group <= 0x90000) {
            return n > cur ? Input.RIGHT : Input.LEFT;
        }
        if (group == 0x100000) {
            int col = n >> 8 & 0xff;
            int curCol = cur >> 8 & 0xff;
            if (col != curCol) {
                return col > curCol ? Input.RIGHT : Input.LEFT;
            }
            return (n & 0xff) > (cur & 0xff) ? Input.DOWN : Input.UP;
        }
        return 0;
    }
}
