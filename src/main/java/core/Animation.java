package core;

/**
 * One looping animation: a frame counter that wraps after its frame count.
 */
public final class Animation {
    public int frame;
    public final int frames;

    public Animation(int frames) {
        this.frames = frames;
    }

    /**
     * Moves to the next frame, back to the first after the last.
     */
    public void step() {
        frame = (frame + 1) % frames;
    }
}
