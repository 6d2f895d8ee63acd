package core;

/**
 * The shared animations of the interface (the blinking prompt, cursors and such), by number.
 */
public final class AnimationSet {
    public final Animation[] entries;

    /**
     * No art ships, so every animation gets the same frame count.
     */
    public AnimationSet(int count, int frames) {
        entries = new Animation[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new Animation(frames);
        }
    }
}
