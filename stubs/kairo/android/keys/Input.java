// Stand-in for the maker's framework class kairo.android.keys.Input: the keys and the touch screen,
// read once a frame. Key codes: 65536 left, 131072 up, 262144 right, 524288 down, 1048576 confirm.
// Soft buttons have small numbers; 3 is back; the two soft keys are -1 and -2. The window (or a test) feeds raw events; the shell
// calls update() once a frame; touch areas (gfx.Frames) add keys and buttons for the frame.
package kairo.android.keys;

import java.util.ArrayList;

public final class Input {
    public static final int LEFT = 65536;
    public static final int UP = 131072;
    public static final int RIGHT = 262144;
    public static final int DOWN = 524288;
    public static final int CONFIRM = 1048576;
    /** The back button. */
    public static final int BACK = 3;
    /** The phone's left and right soft keys, as buttons: the layer on top says what each presses. */
    public static final int SOFT_LEFT = -1;
    public static final int SOFT_RIGHT = -2;

    private static final int REPEAT_DELAY = 8;
    private static final int REPEAT_PERIOD = 2;

    private static final Input INSTANCE = new Input();

    private final ArrayList<int[]> events = new ArrayList<int[]>();
    private int down;
    private int tapped;
    private int pressed;
    private int held;
    private final int[] heldFrames = new int[32];
    private final ArrayList<Integer> buttons = new ArrayList<Integer>();
    private final ArrayList<int[]> taps = new ArrayList<int[]>();
    private boolean pointerDown;
    private int pointerX;
    private int pointerY;
    private int pressX;
    private int pressY;
    private int pointerFrames;
    private int areaType = -1;
    private int areaTag = -1;

    private Input() {
    }

    public static Input get() {
        return INSTANCE;
    }

    // --- raw events, from any thread ---

    public void keyDown(int code) {
        post(0, code, 0);
    }

    public void keyUp(int code) {
        post(1, code, 0);
    }

    /** A soft button (3 = back) pressed once. */
    public void button(int id) {
        post(2, id, 0);
    }

    /** The pointer goes down at (x, y) of the logical screen. */
    public void pointerDown(int x, int y) {
        post(3, x, y);
    }

    public void pointerMove(int x, int y) {
        post(4, x, y);
    }

    public void pointerUp(int x, int y) {
        post(5, x, y);
    }

    private void post(int kind, int a, int b) {
        synchronized (events) {
            events.add(new int[] {kind, a, b});
        }
    }

    /** Reads the events of the past frame; the shell calls it once a frame. */
    public void update() {
        ArrayList<int[]> now;
        synchronized (events) {
            now = new ArrayList<int[]>(events);
            events.clear();
        }
        tapped = 0;
        buttons.clear();
        for (int[] e : now) {
            switch (e[0]) {
                case 0:
                    if ((down & e[1]) == 0) {
                        tapped |= e[1];
                    }
                    down |= e[1];
                    break;
                case 1:
                    down &= ~e[1];
                    break;
                case 2:
                    buttons.add(e[1]);
                    break;
                case 3:
                    pointerDown = true;
                    pointerX = pressX = e[1];
                    pointerY = pressY = e[2];
                    pointerFrames = 0;
                    break;
                case 4:
                    pointerX = e[1];
                    pointerY = e[2];
                    break;
                default:
                    if (pointerDown) {
                        taps.add(new int[] {pressX, pressY, e[1], e[2]});
                    }
                    pointerDown = false;
                    pointerX = e[1];
                    pointerY = e[2];
                    break;
            }
        }
        if (pointerDown) {
            pointerFrames++;
        }
        pressed = tapped;
        for (int bit = 0; bit < 32; bit++) {
            if ((down & (1 << bit)) != 0 && (tapped & (1 << bit)) == 0) {
                heldFrames[bit]++;
                int n = heldFrames[bit] - REPEAT_DELAY;
                if (n >= 0 && n % REPEAT_PERIOD == 0) {
                    pressed |= 1 << bit;
                }
            } else {
                heldFrames[bit] = 0;
            }
        }
        held = down | tapped;
        areaType = -1;
        areaTag = -1;
    }

    // --- what the game reads ---

    /** Whether the key went down this frame. */
    public boolean isTapped(int key) {
        return (tapped & key) != 0;
    }

    /** Whether the key went down this frame or repeats while held. */
    public boolean isPressed(int key) {
        return (pressed & key) != 0;
    }

    /** Whether the key is down. */
    public boolean isHeld(int key) {
        return (held & key) != 0;
    }

    /** Whether the pointer is held on the touch area (type, tag) of the last paint. */
    public boolean isPressed(int type, int tag) {
        return pointerDown && areaType == type && areaTag == tag;
    }

    /** Whether soft button id was pressed this frame. */
    public boolean isButton(int id) {
        return buttons.contains(id);
    }

    /** Drops the keys and buttons of this frame. */
    public void reset() {
        tapped = 0;
        pressed = 0;
        held = 0;
        buttons.clear();
    }

    /** Drops the keys and buttons of this frame and every event not read yet. */
    public void clear() {
        reset();
        down = 0;
        taps.clear();
        synchronized (events) {
            events.clear();
        }
    }

    // --- for the touch areas (gfx.Frames) ---

    /** Adds a key press (tapped and pressed) to this frame. */
    public void inject(int key) {
        tapped |= key;
        pressed |= key;
        held |= key;
    }

    /** Adds a held key to this frame. */
    public void hold(int key) {
        held |= key;
    }

    /** Adds a soft button press to this frame. */
    public void injectButton(int id) {
        buttons.add(id);
    }

    /** The oldest finished tap not read yet: {down x, down y, up x, up y}, or null. */
    public int[] pollTap() {
        return taps.isEmpty() ? null : taps.remove(0);
    }

    public boolean isPointerDown() {
        return pointerDown;
    }

    public int pointerX() {
        return pointerX;
    }

    public int pointerY() {
        return pointerY;
    }

    /** Frames the pointer has been down. */
    public int pointerFrames() {
        return pointerFrames;
    }

    /** Marks the touch area under the held pointer for isPressed(type, tag). */
    public void setPointerArea(int type, int tag) {
        areaType = type;
        areaTag = tag;
    }
}
